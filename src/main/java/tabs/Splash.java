/*
 * Splash screen that prepares the app before handing over to the tab host. On the first run it
 * stores the app's version name and code in "MyPreference". It then makes sure the download and
 * thumbnail folders exist on external storage, starts MusicNotificationService, and logs whether a
 * music notification already exists. A timer opens Mp3DownloaderAndPlayerActivity after two
 * seconds and finishes the splash.
 */
package tabs;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dreamzappz.mp3musicdownloader.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import player.MusicNotification;
import player.MusicNotificationService;

public class Splash extends Activity
{
	Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);		
		
		preferences.getInt("firsttimeflag", 0);
		
		Boolean versionFlag = preferences.getBoolean("versionInfoFlag", false);
		
		// versionInfoFlag is set to true after the lookup even when the lookup throws, so the
		// version is written at most once and a failed lookup is not retried.
		if(versionFlag==false)
		{
			SharedPreferences.Editor MyEdit1 = preferences.edit();
			PackageManager   manager = getApplicationContext().getPackageManager();
		    PackageInfo  info;
		    int versionCode;
			try 
			{
				 info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
				 versionCode = info.versionCode;

				// Release name
				 String versionName = info.versionName;
				 MyEdit1.putString("myAppVersionName", versionName);
				 MyEdit1.putInt("myAppVersionCode", versionCode);
				 MyEdit1.commit();
				 
				 Log.e("myerror_version_name",versionName);
				 
			  } 
			catch (PackageManager.NameNotFoundException e) 
			{} 
			catch (Exception e) 
			{}
		    
		     
		     MyEdit1.putBoolean("versionInfoFlag", true);
		     MyEdit1.commit();
			
		}
		
		 // mkdir creates only the last path segment and its result is not checked, so if external
		 // storage is unavailable the folders stay missing with no error raised.
		 File direct=new File(Environment.getExternalStorageDirectory()+ "/MP3MusicDownloads");
        if (!direct.exists()) 
        {
         	direct.mkdir();
        }
		
        direct=new File(Environment.getExternalStorageDirectory()+ "/MP3MusicDownloadsThumbnails");
        if (!direct.exists()) 
        {
         	direct.mkdir();
        }
        
        try
		{
		  // The service is started before the main activity exists; failures are logged and the
		  // splash carries on.
		  Intent i1=new Intent(getApplicationContext(),MusicNotificationService.class);
		  startService(i1);
		}
		catch(Exception e)
		{
			Log.e("myerror",e.toString());
		}
        
        Notification nf;
        try
        {
			nf = MusicNotification.getInstance(this).getNotification();
			if(nf==null)
			{
				Log.e("myerror"," notif null");
			}
			else
				Log.e("myerror","notif not null");
		}
		catch(Exception e)
		{
			Log.e("myerror",e.toString());
		}
        
        
		// After 2000 ms the main activity is started from the timer thread. Finishing the splash
		// keeps it out of the back stack. onDestroy cancels the timer, so a splash left by back
		// starts nothing and the timer's thread ends.
		timer=new Timer();
		timer.schedule(new TimerTask() 
			{
				
				@Override
				public void run() 
				{
					Intent in = new Intent(Splash.this, Mp3DownloaderAndPlayerActivity.class);
					startActivity(in);
					finish();
								
				}
			}, 2000);
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Because finish() in the timer task leads here, cancelling also ends the timer's thread
		// after a normal handover.
		timer.cancel();
	}
	
		
		
}
