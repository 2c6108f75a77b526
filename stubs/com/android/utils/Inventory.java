// Stand-in for Google's in-app billing helper classes (not available here).
package com.android.utils;

import java.util.HashMap;
import java.util.Map;

/** The products the store lists and the ones the user owns. */
public class Inventory
{
	Map<String,SkuDetails> mSkuMap=new HashMap<String,SkuDetails>();
	Map<String,Purchase> mPurchaseMap=new HashMap<String,Purchase>();
	
	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	
	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
}
