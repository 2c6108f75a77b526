// Stand-in for Google's in-app billing helper classes (not available here).
package com.android.utils;

/** A product the store sells. */
public class SkuDetails
{
	String mSku,mTitle,mPrice;
	
	SkuDetails(String sku, String title, String price)
	{
		mSku=sku;
		mTitle=title;
		mPrice=price;
	}
	
	public String getSku() { return mSku; }
	
	public String getTitle() { return mTitle; }
	
	public String getPrice() { return mPrice; }
}
