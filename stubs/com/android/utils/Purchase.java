// Stand-in for Google's in-app billing helper classes (not available here).
package com.android.utils;

/** A product the user owns. */
public class Purchase
{
	String mSku,mDeveloperPayload;
	
	Purchase(String sku, String developerPayload)
	{
		mSku=sku;
		mDeveloperPayload=developerPayload;
	}
	
	public String getSku() { return mSku; }
	
	public String getDeveloperPayload() { return mDeveloperPayload; }
}
