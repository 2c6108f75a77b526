package constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.inmobi.monetization.IMBanner;

/**
 * Ad helpers shared by the Browser, Downloads and Player screens.
 */
public class Utilities
{
	/**
	 * Ads show unless the remove-ads product was bought (MyPreference "isPremium"). When they
	 * don't, the ad container is hidden so it takes no room.
	 */
	public static boolean iaAdvToBeShown(Context context, LinearLayout adcontainer)
	{
		SharedPreferences preferences=context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		boolean isPremium=preferences.getBoolean("isPremium",false);
		
		adcontainer.setVisibility(isPremium ? LinearLayout.GONE : LinearLayout.VISIBLE);
		return !isPremium;
	}
	
	/**
	 * Loads the banner that the screen's layout holds.
	 */
	public static void showInMobiAds(Context context, IMBanner banner)
	{
		banner.loadBanner();
	}
}
