/*
 * Handles the notification's button broadcasts. Each recognized action is first saved under
 * notification_action in MyPreference and announced with a com.dreamzappz.notificationAction
 * broadcast. Play/pause, next and previous are then carried out through PlayerFunctions. Clear
 * instead cancels the notification, stops MusicNotificationService and saves the playlist and
 * current path.
 */
package player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dreamzappz.mp3musicdownloader.R;

import tabs.SaveList;

import utilities.PlayerFunctions;

public class MusicNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Actions are matched against the same string resources MusicNotification used when
		// building its PendingIntents.
		if (intent.getAction().compareTo(context.getString(R.string.action_play_pause)) == 0) {
			Log.e("myerror@", "playpause");
			setNotificationAction(context, "playpause");
			passBroadcast(context);
			PlayerFunctions pf = PlayerFunctions.getInstance(context);
			pf.playpause();
			
			

		}else if (intent.getAction().compareTo(context.getString(R.string.action_forward)) == 0) {
			Log.e("myerror@", "next");
			setNotificationAction(context, "forward");
			passBroadcast(context);
			PlayerFunctions pf = PlayerFunctions.getInstance(context);
			pf.playNextSong();
			
			
		}else if (intent.getAction().compareTo(context.getString(R.string.action_previous)) == 0) {
			Log.e("myerror@", "previous");
			setNotificationAction(context, "previous");
			passBroadcast(context);
			PlayerFunctions pf = PlayerFunctions.getInstance(context);
			pf.playPreviousSong();
			
		}else if (intent.getAction().compareTo(context.getString(R.string.action_clear)) == 0) {
			Log.e("myerror@", "clear");
			setNotificationAction(context, "clear");
			passBroadcast(context);
			clearNotification(context);
			
			/** save the current song playlist **/
					saveList(context);
			
			
		}else
		{
			Log.e("myerror@", "null");
			// An unrecognized action only records "null", with no broadcast or player call.
			setNotificationAction(context, "null");
		}

	}
	
	private void saveList(Context context){
		try{
			// The object is created for its constructor's effect; the reference is not kept.
			new SaveList(context);
			SharedPreferences preference = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor MyEdit = preference.edit();
			// Stores AudioPlayer's current song path under mySavedCurrentPath; any exception while
			// saving is swallowed.
			MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
			MyEdit.commit();
			
		}catch(Exception e){}
	}

	
	private void clearNotification(Context context)
	{
		MusicNotification.getInstance(context).clearNotification();
		Intent i = new Intent(context, MusicNotificationService.class);
		context.stopService(i);
	}
	
	private void setNotificationAction(Context ctx,String action){
		
		SharedPreferences pref = ctx.getSharedPreferences("MyPreference",
				Context.MODE_PRIVATE);// get source shared preference instance
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("notification_action", action);
		// commit writes synchronously, so the action is stored before the broadcast that follows
		// is sent.
		ed.commit();
	}
	private void passBroadcast(Context ctx)
	{
		Intent myIntent = new Intent();
		myIntent.setAction("com.dreamzappz.notificationAction");
		ctx.sendBroadcast(myIntent);
	}

}
