// Stand-in for the InMobi ad SDK's banner (not available here): no network; once loaded it
// shows a plain "Ad" placeholder.
package com.inmobi.monetization;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IMBanner extends LinearLayout
{
	String appId;
	int adSize;
	TextView placeholder;
	
	public IMBanner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setAppId(String id)
	{
		appId=id;
	}
	
	public void setAdSize(int size)
	{
		adSize=size;
	}
	
	public void loadBanner()
	{
		if(placeholder==null)
		{
			placeholder=new TextView(getContext());
			placeholder.setText("Ad");
			placeholder.setTextColor(Color.DKGRAY);
			placeholder.setBackgroundColor(Color.LTGRAY);
			placeholder.setGravity(Gravity.CENTER);
			placeholder.setPadding(0,16,0,16);
			addView(placeholder,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		}
		setVisibility(VISIBLE);
	}
}
