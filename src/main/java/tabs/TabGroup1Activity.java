/*
 * Browser tab group that opens BrowserWindow as its first child. It mirrors the hardware volume
 * keys onto the player's volume bar before passing each key to TabGroupActivity.
 */
package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import browser.BrowserWindow;

import player.AudioPlayer;

public class TabGroup1Activity extends TabGroupActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Browser", new Intent(this, BrowserWindow.class));
	}
	
	   public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {		
	    	if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	    	{
	    		// Volume up moves the bar one step and sets the secondary progress to the
	    		// remainder. For example, with max 15, progress 10 becomes 11 with remainder 4.
	    		// From max-2 (13) it jumps straight to 15 with remainder 0.
	    		int progress = AudioPlayer.volControl.getProgress();
	    		
	    		if(progress<AudioPlayer.volControl.getMax() && progress!=AudioPlayer.volControl.getMax()-2)
	    		{
	    				AudioPlayer.volControl.setProgress(progress+1);
	    				AudioPlayer.volControl.setSecondaryProgress((AudioPlayer.volControl.getMax())-(progress+1));
	    		}
	    		if(progress==AudioPlayer.volControl.getMax()-2)
	    		{
	    			AudioPlayer.volControl.setProgress(AudioPlayer.volControl.getMax());
    				AudioPlayer.volControl.setSecondaryProgress(0);
	    		}
    			
	    		
	    	}
	    	
	    	if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
	    	{
	    		// Volume down mirrors this: progress 5 becomes 4 with remainder 11 (for max 15).
	    		// From 2 it drops straight to 0 with remainder equal to max, so going down skips
	    		// 1.
	    		int progress = AudioPlayer.volControl.getProgress();
	    		
	    		if(progress>0 && progress!=2)
	    		{
	    				AudioPlayer.volControl.setProgress(progress-1);
	    				AudioPlayer.volControl.setSecondaryProgress((AudioPlayer.volControl.getMax())-(progress-1));
	    		}
	    		if(progress==2)
	    		{
	    			AudioPlayer.volControl.setProgress(0);
    				AudioPlayer.volControl.setSecondaryProgress(AudioPlayer.volControl.getMax());
	    		}
    			
	    		
	    	}
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				Log.e("myerror","onbacktab1");
				
			}
			// Every key, back included, still goes to the superclass handler.
			return super.onKeyDown(keyCode, event);
		}
}
