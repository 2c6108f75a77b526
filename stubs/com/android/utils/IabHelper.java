// Stand-in for Google's in-app billing helper (no Play store here). It answers as a store where
// the user has bought nothing: setup succeeds, the inventory lists the remove-ads product with no
// purchase, and a purchase flow fails. Listeners are called at once, on the caller's thread.
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	
	static final String SKU_REMOVE_ADS="com.dreamzappz.mp3musicdownloader.removeads";
	
	Context mContext;
	String mSignatureBase64;
	boolean mSetupDone=false;
	
	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext=ctx;
		mSignatureBase64=base64PublicKey;
	}
	
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		mSetupDone=true;
		listener.onIabSetupFinished(new IabResult(0,"Setup successful."));
	}
	
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		if(!mSetupDone)
		{
			listener.onQueryInventoryFinished(new IabResult(6,"IAB helper is not set up."),null);
			return;
		}
		Inventory inv=new Inventory();
		inv.mSkuMap.put(SKU_REMOVE_ADS,new SkuDetails(SKU_REMOVE_ADS,"Remove Ads","$0.99"));
		listener.onQueryInventoryFinished(new IabResult(0,"Inventory refresh successful."),inv);
	}
	
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		launchPurchaseFlow(act,sku,requestCode,listener,"");
	}
	
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		listener.onIabPurchaseFinished(new IabResult(3,"Billing unavailable."),null);
	}
	
	/** No purchase is ever left waiting for an activity result, so none is handled here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	public void dispose()
	{
		mSetupDone=false;
	}
}
