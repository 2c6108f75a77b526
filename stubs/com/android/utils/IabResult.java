// Stand-in for Google's in-app billing helper classes (not available here).
package com.android.utils;

/** The outcome of a billing call: response 0 is success. */
public class IabResult
{
	int mResponse;
	String mMessage;
	
	public IabResult(int response, String message)
	{
		mResponse=response;
		mMessage=message;
	}
	
	public String getMessage() { return mMessage; }
	
	public boolean isSuccess() { return mResponse==0; }
	
	public boolean isFailure() { return !isSuccess(); }
	
	public String toString() { return "IabResult: "+mMessage+" (response: "+mResponse+")"; }
}
