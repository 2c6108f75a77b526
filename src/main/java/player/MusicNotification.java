/*
 * Builds and posts the ongoing player notification for the current song, as a process-wide
 * singleton. createNotification starts MusicNotificationService and reads the playlist, index and
 * MediaPlayer from AudioPlayer. It then fills a custom layout with the song title, artwork and
 * four buttons, each sending a broadcast action. The built notification is kept so the services
 * can pass it to startForeground. clearNotification cancels it and drops the reference, after
 * which MusicNotificationService's start command leaves foreground.
 */
package player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dreamzappz.mp3musicdownloader.R;

import java.io.File;
import java.util.ArrayList;

import tabs.Mp3DownloaderAndPlayerActivity;

import utilities.ConstantsUtils;

public class MusicNotification {

	private static MusicNotification mInstanceNotification = null;
	private NotificationManager mNM;
	private RemoteViews contentView;
	/**
	 * Holds the application context, taken in the constructor, which getInstance calls only once.
	 */
	private static Context mContext;
	/**
	 * The same value is hard-coded in both services' startForeground calls.
	 */
	private final int NOTIFICATION_ID = 1000;
	private Notification notification;
	MediaPlayer mp;
	/**
	 * Each row is one song; index 1 is used as the title and index 3 as the artwork path or the
	 * text "null".
	 */
	ArrayList<ArrayList<Object>> myplaylist;
	int mycurSongIndex;

	private MusicNotification(Context ctx) {
		mContext = ctx.getApplicationContext();
		mNM = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	public Notification getNotification() {

		return notification;

	}

	public static MusicNotification getInstance(Context context) {
		if (mInstanceNotification == null) {

			mInstanceNotification = new MusicNotification(context);

		}
		return mInstanceNotification;
	}

	public void clearNotification() {
		// Dropping the reference makes later getNotification calls return null.
		mNM.cancel(NOTIFICATION_ID);notification=null;
	}

	public void createNotification() {

		try {
			Intent i = new Intent(mContext, MusicNotificationService.class);
			// The service is started before the notification exists and checks getNotification
			// when its start command runs.
			mContext.startService(i);

		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}

		mp = AudioPlayer.mp;// obtain music player object for current song....
		AudioPlayer audioPlayer = AudioPlayer.getInstance(mContext);
		myplaylist = new ArrayList<ArrayList<Object>>();
		// Replaces the list created on the previous line.
		myplaylist = AudioPlayer.getCurrentPlaylist(mContext);
		mycurSongIndex = AudioPlayer.getCurIndex();

		// Must follow the playlist and index assignments, which getImageBitmap reads.
		Bitmap bmThumbnail = getImageBitmap();

		if (audioPlayer != null) {

			if (bmThumbnail == null) {

				bmThumbnail = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.ic_launcher);

			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

			// FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of creating
			// another.
			Intent i = new Intent(mContext,
					Mp3DownloaderAndPlayerActivity.class);// on notification
															// click open
															// activity
			PendingIntent pIntent = PendingIntent.getActivity(
					mContext, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setSmallIcon(R.drawable.ticker).setAutoCancel(false).setOngoing(true)
					.setTicker(
							myplaylist
									.get(mycurSongIndex).get(1).toString());
			builder.setContentIntent(pIntent);
			contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.custom_notification);
			contentView.setTextViewText(R.id.notificationTitle, myplaylist
					.get(mycurSongIndex).get(1).toString());
			contentView.setImageViewBitmap(R.id.notificationImg, bmThumbnail);
			builder.setContent(contentView);
			Intent myintentplaypause = new Intent();
			myintentplaypause.setAction(mContext.getString(R.string.action_play_pause));
			
			int resPlaypause = R.drawable.play_notification;
			// Shows the stop image while playing and the play image otherwise, as the state was at
			// build time; mp must be non-null here.
			if(mp.isPlaying())
			{
				resPlaypause = R.drawable.stop_noification;
			}

			contentView.setImageViewResource(R.id.notificationPlayPause,
					resPlaypause);

		
			// The four broadcast PendingIntents share request code 0 but have different actions,
			// so Android keeps them as separate PendingIntents.
			PendingIntent mypendingIntentplaypause = PendingIntent
					.getBroadcast(mContext, 0, myintentplaypause, 0);
			contentView.setOnClickPendingIntent(R.id.notificationPlayPause,
					mypendingIntentplaypause);
			Intent myintentforward = new Intent();
			myintentforward.setAction(mContext.getString(R.string.action_forward));

			PendingIntent mypendingIntentforward = PendingIntent
					.getBroadcast(mContext, 0, myintentforward, 0);
			contentView.setOnClickPendingIntent(R.id.notificationNext,
					mypendingIntentforward);
			
			Intent myintentprevious = new Intent();
			myintentprevious.setAction(mContext.getString(R.string.action_previous));

			PendingIntent mypendingIntentprevious = PendingIntent
					.getBroadcast(mContext, 0, myintentprevious, 0);
			contentView.setOnClickPendingIntent(R.id.notificationPrevious,
					mypendingIntentprevious);
			
			Intent myintentclear = new Intent();
			myintentclear.setAction(mContext.getString(R.string.action_clear));

			PendingIntent mypendingIntentclear = PendingIntent
					.getBroadcast(mContext, 0, myintentclear, 0);
			contentView
					.setOnClickPendingIntent(R.id.notificationClear,
							mypendingIntentclear);

			notification = builder.getNotification();
			
			mNM.notify(NOTIFICATION_ID, notification);
			ConstantsUtils.is_notification_received_action_called_flag = true;

			
		}

	}

	public Bitmap getImageBitmap() {

		 Bitmap bmThumbnail = null;
		 // The artwork column holds the text "null" when there is no thumbnail, and a missing file
		 // also leaves the result null; the caller then uses the launcher icon.
		 if (!myplaylist.get(mycurSongIndex).get(3).toString()
					.equals("null")) {
				File imgFile = new File(myplaylist.get(mycurSongIndex).get(3).toString());
				if (imgFile.exists()) {

					bmThumbnail = BitmapFactory.decodeFile(myplaylist.get(mycurSongIndex).get(3).toString());
				}
			} 
		
		return bmThumbnail;
	}
}
