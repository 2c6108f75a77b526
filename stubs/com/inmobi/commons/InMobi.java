// Stand-in for the InMobi ad SDK (not available here): it keeps the app id and loads no ads.
package com.inmobi.commons;

import android.content.Context;

public class InMobi
{
	static String appId;
	
	public static void initialize(Context context, String id)
	{
		appId=id;
	}
}
