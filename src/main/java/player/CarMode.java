/*
 * Runs a full-screen driving mode player that shares playback state with AudioPlayer through its
 * static fields: the MediaPlayer, the playlist of row lists, the current index, and the shuffle
 * and repeat settings. A tap on the gesture overlay toggles play and pause, and recognized strokes
 * go to the previous or next song, replay, shuffle or exit, each flashing a small dialog for 500
 * ms. Every track change picks an index, saves the path, skips missing files, refreshes the title
 * and art, bumps the play counters, then resets, prepares, seeks to a bookmark and starts the
 * player. completeSongFunc, hooked to the player's completion in onResume, chooses the next step
 * by shuffle and repeat mode. A handler task refreshes the progress bar and times between onResume
 * and onPause, and a receiver registered in onCreate refreshes the labels when notification
 * actions arrive.
 */
package player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CarMode extends Activity implements OnGesturePerformedListener{
	ImageView ivthumb;
	TextView tvcurrentLength,tvtotalLength,tvTitle,tvAlbumArtist;
	SeekBar seekSongProgress,seekVol;
	/**
	 * Runs mUpdateTimeTask on the UI thread, so the task can touch views directly.
	 */
	public Handler mHandler = new Handler();
	
	/**
	 * Opened in onCreate and closed in onDestroy, so it is only usable between those two.
	 */
	ApplicationDatabase db;
	ViewFlipper imageSwitcher;
	
	/**
	 * Created in onResume, and the seek listener and the progress task both read it, so neither
	 * may run before onResume.
	 */
	private Utilities utils;
	
	private GestureLibrary mLibrary;
	
	/**
	 * Static and set in onCreate; the volume bar and the volume key handling both go through it.
	 */
	public static AudioManager audioManager ; 
	/**
	 * Holds the volume popup created when a drag on seekVol starts, so the progress and stop
	 * callbacks of that drag can update and dismiss it.
	 */
	Dialog dialog ;
	/**
	 * Set to true by a hardware volume key so the seekVol progress callback leaves the stream and
	 * the popup alone; set back to false when a touch drag starts.
	 */
	public static boolean keycodeFlag ;

	public static CarMode objCarMode;
	/**
	 * Set in onCreate to the same MediaPlayer that AudioPlayer holds, so pausing or resetting here
	 * also affects AudioPlayer.
	 */
	MediaPlayer mp ;
	ImageView ivCloseCarMode ;
	// Missing files skipped in a row; the skipping stops after one pass over the list.
	int skippedMissing = 0;
	NotificationBroadcastReceiver myReceiver = new NotificationBroadcastReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.carmode);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		IntentFilter myFilter = new IntentFilter();

		myFilter.addAction("com.dreamzappz.notificationplaypause");
		myFilter.addAction("com.dreamzappz.notification_forward");
		myFilter.addAction("com.dreamzappz.notification_clear");
		myFilter.addAction("com.dreamzappz.notification_previous");
		
		// Unregistered in onDestroy; the receiver only refreshes text and art.
		registerReceiver(myReceiver, myFilter);

		mp=AudioPlayer.mp;
		
		db = new ApplicationDatabase(this);

		seekSongProgress = (SeekBar) findViewById(R.id.seek);
		seekVol = (SeekBar) findViewById(R.id.seeksongvol);
		
		tvcurrentLength = (TextView) findViewById(R.id.tvcurrent);
		tvtotalLength = (TextView) findViewById(R.id.tvtotal);
		tvTitle = (TextView) findViewById(R.id.tvTitlecar);
		ivCloseCarMode = (ImageView)findViewById(R.id.ivCloseCarMode);
		
		imageSwitcher = (ViewFlipper)findViewById(R.id.image_switcher_car);
		tvAlbumArtist = (TextView)findViewById(R.id.tvArtistcar);
		ivthumb = (ImageView)findViewById(R.id.ivThumbimage);

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		// finish only schedules the close, so the rest of onCreate still runs when the gesture
		// library fails to load.
		if (!mLibrary.load()) {
			finish();
		}

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(this);
		// Both stroke colors are transparent, so the user sees no trace of a drawn gesture.
		gestures.setGestureColor(Color.TRANSPARENT);
		gestures.setUncertainGestureColor(Color.TRANSPARENT);
		gestures.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		 		
				// A playing player is paused and anything else is started, and either way a layout
				// flashes for 500 ms.
				if(mp.isPlaying())
		 		{
		 			if(mp!=null)
		 			{
		 				pauseMediaPlayer();
		 				final Dialog dialog = new Dialog(CarMode.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarpause);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
						dialog.show();    
						
						// The timer cancels itself after its single run, so its thread does not
						// stay alive.
						final Timer t = new Timer();
						t.schedule(new TimerTask() {
							  public void run() {
							   dialog.dismiss(); 
							    t.cancel();
							  }
							 }, 500);
		 			}
		 		}
		 		else
		 		{
		 			if(mp!=null)
		 			{
		 				startMediaPlayer();
		 				final Dialog dialog = new Dialog(CarMode.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialogcarplay);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
						dialog.show();    
						
						final Timer t = new Timer();
						t.schedule(new TimerTask() {
							  public void run() {
							   dialog.dismiss(); 
							    t.cancel();
							  }
							 }, 500);
		 			}
		 		}
				
				try
				{
					// Rebuilt after each toggle so the notification shows the new state; a failure
					// is only logged.
					MusicNotification.getInstance(CarMode.this.getApplicationContext()).createNotification();
				}
				catch(Exception err)
				{
					Log.e("myerror", err.toString());
				}
		        
			}
		});

	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// The playlist is checked first because setTextAndImages and the progress task index into
		// it.
		if(AudioPlayer.myPlayerPlaylist.size()!=0)   {updateProgressBar();setTextAndImages();}
		utils = new Utilities();
		// Set again on every resume, replacing any earlier listener on the shared player with this
		// screen's completeSongFunc.
		mp.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				completeSongFunc();
				
			}
		});
		
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekVol.setMax(maxVolume);
		seekVol.setProgress(curVolume);
		// The secondary progress holds the remaining part of the scale, e.g. max 15 and current 6
		// give 9.
		seekVol.setSecondaryProgress(maxVolume-curVolume);
		
		ivCloseCarMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		seekSongProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// Stops the progress task first so it cannot overwrite the bar while the player
				// seeks.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mp.getDuration();
				// Turns the bar position and the duration into a position for seekTo, after which
				// the task starts again.
				int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
				 // forward or backward to certain seconds
				mp.seekTo(currentPosition);
				 
				 // update timer progress again
				 if(AudioPlayer.myPlayerPlaylist.size()!=0)   {updateProgressBar();}
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				 // remove message Handler from updating progress bar
				 mHandler.removeCallbacks(mUpdateTimeTask);
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				seekSongProgress.setProgress(progress);
				// The secondary progress fills the rest of a 0 to 100 scale, e.g. progress 30
				// gives 70.
				seekSongProgress.setSecondaryProgress(100-progress);
				
			}
		});
		
		
		seekVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try
				{
					// Applies the final bar value to the stream and closes the popup opened when
					// the drag began; any exception is only logged.
					int curVolume = seekVol.getProgress();
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
					
					dialog.dismiss();
				}
				catch(Exception err)
				{
					Log.e("myerror", err.toString());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				// Clearing the flag lets the progress callbacks of this drag push each value to
				// the stream.
				keycodeFlag = false ;
				try
				{
					int curVolume = seekVol.getProgress();
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume ,0);
					
					// A new popup is made for every drag and kept in the field, so the progress
					// and stop callbacks reach the same one.
					dialog= new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarblank);
					
					int maxVolumecar = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int curVolumecar = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					Button btnVolStatus = (Button)dialog.findViewById(R.id.btnvolstatus);
					
					// Shows the stream's level after the change over its maximum, e.g. "Volume\n6
					// / 15".
					btnVolStatus.setText("Volume\n"+Integer.toString(curVolumecar)+" / "+Integer.toString(maxVolumecar));
					
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
					dialog.show();  
				}
				catch(Exception err)
				{
					Log.e("myerror", err.toString());
				}
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only touch drags get here; key presses set the flag, so their bar moves neither
				// change the stream nor read the popup.
				if(keycodeFlag == false)
				{
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
						int maxVolumecar = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int curVolumecar = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						Button btnVolStatus = (Button)dialog.findViewById(R.id.btnvolstatus);
						
						btnVolStatus.setText("Volume\n"+Integer.toString(curVolumecar)+" / "+Integer.toString(maxVolumecar));
						
						seekVol.setProgress(progress);
						// Keeps the secondary progress as max minus progress, e.g. max 15 and
						// progress 10 give 5.
						seekVol.setSecondaryProgress(seekBar.getMax()-progress);
					
				}
				
			}
		});
		
	}

	/**
	 * Column 1 of the current row is the title and column 6 the second label, while column 3 is an
	 * art path where the string "null" means none. The default album_car image is used when the
	 * path is "null", the file is missing or decoding returns null. The playlist must not be empty
	 * and the current index must be in range.
	 */
	public void setTextAndImages()
	{
		tvTitle.setText(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(1).toString());
		tvTitle.setSelected(true);
		tvAlbumArtist.setText(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(6).toString());
		
			if(!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(3).toString().equals("null"))
			{
				File file1 = new File(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(3).toString());
				if(file1.exists())
				{
					Bitmap bmp = decodeFile(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(3).toString());
					if(bmp!=null)
					{
						ivthumb.setImageBitmap(bmp);
					}
					else
					{
						ivthumb.setBackgroundDrawable(null);
						ivthumb.setImageResource(R.drawable.album_car);
					}
					
				}
				else
				{
					ivthumb.setBackgroundDrawable(null);
					ivthumb.setImageResource(R.drawable.album_car);
				}
			}
			else
			{
				ivthumb.setBackgroundDrawable(null);
				ivthumb.setImageResource(R.drawable.album_car);
			}
		
	}

	
	/**
	 * Saves the path first, then skips missing files, updates the labels and counters, and loads,
	 * seeks and starts the track before rebuilding the notification.
	 */
	public void playShuffledSong()
	{
		Random rand = new Random();
		// Picks any index in 0..size-1, which can repeat the current song. nextInt throws on an
		// empty playlist, so callers check the size first. After a missing file the following
		// index is tried instead, so each index is tried once.
		int num = skippedMissing == 0 ? rand.nextInt(AudioPlayer.myPlayerPlaylist.size()) : (AudioPlayer.mycurrent_song_index+1) % AudioPlayer.myPlayerPlaylist.size();
		AudioPlayer.mycurrent_song_index = num;
		
		// Column 4 of a row is the audio file path, and it also serves as the database key below.
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();				
		// The path is saved under mySavedCurrentPath before the file check, so even a missing
		// file's path gets stored.
		SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
		Editor MyEdit=preference.edit();
		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		MyEdit.commit();
		
		File file = new File(AudioPlayer.mycurrentsongpath);
		if (file.exists())
		{				
		}
		else
		{
			// While shuffle is on, completeSongFunc comes straight back here. For example, with 3
			// songs all missing, two more tries follow before the counter is cleared and the chain
			// ends.
			if(++skippedMissing < AudioPlayer.myPlayerPlaylist.size()) completeSongFunc();
			skippedMissing = 0;return;
		}
		
		// Copies the list source and path of the track about to load into AudioPlayer's temp
		// fields.
		AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
		
		setTextAndImages();
	
		
		
		//---------------updation for no of times played--------------------------	
		
		updationsForCounterAndLastplayed();
		
		try {
			
			// MediaPlayer needs the order reset, setDataSource and prepare; prepare is
			// synchronous, so the bookmark seek acts on a ready player. Any failure is logged and
			// the track does not start.
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();		
			getBookmark();	
			startMediaPlayer();
		
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
		
		try
		{
			MusicNotification.getInstance(CarMode.this.getApplicationContext()).createNotification();
			
		}
		catch(Exception err)
		{
			Log.e("myerror", err.toString());
		}
	
		
	}
	
	/**
	 * Reloads the current index from the start or its bookmark. A missing file moves on to
	 * playNextSong instead. This path neither saves the preference nor rebuilds the notification.
	 */
	public void playSameSong()
	{
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();	
		File file = new File(AudioPlayer.mycurrentsongpath);
		if (file.exists())
		{				
		}
		else
		{
			playNextSong();return;
		}
		
		setTextAndImages();
		
		
		
		//---------------updation for no of times played--------------------------	
		
		updationsForCounterAndLastplayed();
		
		try {
			
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();		
			getBookmark();
			startMediaPlayer();;
		
			
			
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
	}
	
	public void playNextSong()
	{
		
		if(AudioPlayer.myPlayerPlaylist.size() != 0)
		{
			if(AudioPlayer.isShuffle == true)
			{
				playShuffledSong();
			}
			else
			{
				
				// Wraps past the end, e.g. with 4 songs index 3 becomes 4 and then 0.
				AudioPlayer.mycurrent_song_index++;
				if(AudioPlayer.mycurrent_song_index == AudioPlayer.myPlayerPlaylist.size())
				{
					AudioPlayer.mycurrent_song_index = 0;
				}
				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();
				
				SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
				Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();
				
				
				File file = new File(AudioPlayer.mycurrentsongpath);
				if (file.exists())
				{				
				}
				else
				{
					// Each nested call steps one more index forward. The shared counter ends the
					// chain once as many files as the playlist holds have been tried.
					if(++skippedMissing < AudioPlayer.myPlayerPlaylist.size()) playNextSong();
					skippedMissing = 0;return;
				}
			
				AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
				
				setTextAndImages();
				
				
				//---------------updation for no of times played--------------------------	
				
				updationsForCounterAndLastplayed();
								
				try {
					
					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();		
					getBookmark();	
					startMediaPlayer();
					
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				
			}
		}
	
		else
		{
			// An empty list shows the alert and nothing plays.
			showalertPlaylistEmpty();
		}
		
		// Runs on every branch, including shuffle and the empty list, so the notification is
		// rebuilt after any next action.
		try
		{
			MusicNotification.getInstance(CarMode.this.getApplicationContext()).createNotification();
			
		}
		catch(Exception err)
		{
			Log.e("myerror", err.toString());
		}
		
	}
	
	public void playPreviousSong()
	{
		
		if(AudioPlayer.myPlayerPlaylist.size() != 0)
		{
			if(AudioPlayer.isShuffle == true)
			{
				playShuffledSong();
			}
			else
			{
				// Wraps below the start, e.g. index 0 becomes -1 and then size-1. Unlike
				// playNextSong, this method does not rebuild the notification.
				AudioPlayer.mycurrent_song_index--;
				
				if(AudioPlayer.mycurrent_song_index == -1)
				{
					AudioPlayer.mycurrent_song_index = AudioPlayer.myPlayerPlaylist.size()-1;
				}
				
				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();				
				SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
				Editor MyEdit=preference.edit();
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();
				
				File file = new File(AudioPlayer.mycurrentsongpath);
				if (file.exists())
				{				
				}
				else
				{
					// Each nested call steps one index further back, bounded by the same counter
					// as the forward skip.
					if(++skippedMissing < AudioPlayer.myPlayerPlaylist.size()) playPreviousSong();
					skippedMissing = 0;return;
				}
				
				AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
				
				setTextAndImages();
				
				
				//---------------updation for no of times played--------------------------	
				
				updationsForCounterAndLastplayed();
				
				try {
					
					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();		
					getBookmark();
					startMediaPlayer();
					
				
				} catch (Exception e) {
					Log.e("myerror", e.toString());
				}
				
			}
		}

		else
		{
			showalertPlaylistEmpty();
		}
		
		
	}

	/**
	 * Column 14 holds a position in milliseconds for seekTo, and "0" means start at the beginning.
	 * A non-numeric value throws, which the callers' try blocks catch before startMediaPlayer
	 * runs.
	 */
	public void getBookmark()
	{
		if(!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		{
			mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString()));
		}
	}
	
	/**
	 * Column 2 decides what happens: "downloaded" rows and all other rows except "external" get
	 * their count from column 15 raised by one, e.g. 4 becomes 5. That count and the time,
	 * formatted as yyyy-MM-dd HH:mm:ss, are written to both tables, keyed by the column 4 path.
	 * The refreshed row then replaces the old one at the same index, so the order is unchanged.
	 * "external" rows are left alone, and any exception is logged.
	 */
	public void updationsForCounterAndLastplayed()
	{
		if(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded"))
		{
			ArrayList<Object> al = new ArrayList<Object>();
			
			try{
				
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());
				int updated_count = count+1;
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());
				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),updated_count,date);
				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),updated_count,date);	
					
				al = db.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());					
				// Removing and then adding at the same index replaces the row in place.
				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
					
				AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);						
					
				}catch(Exception err)
				{
					Log.e("myerror", err.toString());
				}
				
		}
		else if(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("external"))
		{
		}
		else
		{
			ArrayList<Object> al = new ArrayList<Object>();
			
			try{
				
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());
				int updated_count = count+1;
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(c.getTime());
				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),updated_count,date);
				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(),updated_count,date);	
					
				// Rows that are not downloaded are read back from the playlist table by the column
				// 0 id, the column 2 source and the column 4 path.
				al = db.tbl_songs_in_playlist_row(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(0).toString()), 
							AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString(),
							AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());					
				AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
					
				AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);						
					
				}catch(Exception err)
				{
					Log.e("myerror", err.toString());
				}
			
		}
	}
	
	/**
	 * Shuffle overrides repeat. Otherwise mode 1 advances with wraparound, mode 2 replays the
	 * current song, and mode 0 advances only until the last index; e.g. with 5 songs, index 4
	 * shows the finished toast and stops.
	 */
	public void completeSongFunc()
	{
		if(AudioPlayer.myPlayerPlaylist.size() != 0)
		{
			if(AudioPlayer.isShuffle==true)
			{
				playShuffledSong();
			}
			else
			{
				if(AudioPlayer.myrepeattemp==1)
				{
					playNextSong();
				}
				if(AudioPlayer.myrepeattemp==2)
				{
					playSameSong();
				}
				if(AudioPlayer.myrepeattemp==0)
				{
					if(AudioPlayer.mycurrent_song_index<AudioPlayer.myPlayerPlaylist.size()-1)
					{
						playNextSong();
					}
					else
					{
						Toast.makeText(CarMode.this,"Current Playlist is finished.",10).show();
					}
				}
			}
		}
		else
		{
			showalertPlaylistEmpty();
		}
	}
	

	/**
	 * Ignored on an empty playlist. Only the top prediction counts, and only if its score is above
	 * 1.0. Each flash dialog is shown before the track changes.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		
		if(AudioPlayer.myPlayerPlaylist.size()!=0)
		{
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
			if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
				String action = predictions.get(0).name;
				// These four stroke names go to the previous song and the next block's four go to
				// the next; a name can match at most one block.
				if (action.equals("left_right") || action.equals("leftup_rightdown") || action.equals("topleft_bottomright") || action.equals("bottomleft_topright") ) {
					
					final Dialog dialog = new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarprevious);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
					dialog.show();    
					
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						  public void run() {
						   dialog.dismiss(); 
						    t.cancel();
						  }
						 }, 500);
					
					
					playPreviousSong();
					
				} 
			 if (action.equals("right_left") || action.equals("bottomright_topleft") || action.equals("topright_bottomleft") || action.equals("rightup_leftdown") ) {
					
					final Dialog dialog = new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarnext);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
					dialog.show();    
					
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						  public void run() {
						   dialog.dismiss(); 
						    t.cancel();
						  }
						 }, 500);
					
					playNextSong();
					
				}
			 if (action.equals("Repeat")) {
				
				 final Dialog dialog = new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarrepeat);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
					dialog.show();    
					
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						  public void run() {
						   dialog.dismiss(); 
						    t.cancel();
						  }
						 }, 500);
				 
				 playSameSong();

			} 
			 if (action.equals("shuffle")) {
				
				 final Dialog dialog = new Dialog(CarMode.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialogcarshuffle);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
					dialog.show();    
					
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						  public void run() {
						   dialog.dismiss(); 
						    t.cancel();
						  }
						 }, 500);
				 
				 // Runs a shuffled pick even when AudioPlayer.isShuffle is off; the flag itself is
				 // not changed.
				 playShuffledSong();
				 
			}
			 if (action.equals("exit")) {
					finish();
			}

			}
		}	
		
	}

	

	
	
	
	/**
	 * Each call starts a chain that reposts itself every 10 ms. removeCallbacks in onPause and in
	 * the seek listener clears all pending posts of the task.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 10);
		}

		Runnable mUpdateTimeTask = new Runnable() {
		   public void run() {
		     // Both values come from the shared player. For example, duration 200000 and position
		     // 50000 give a remaining label built from 150000 ms with a leading minus.
		     long totalDuration = mp.getDuration();
		     long currentDuration = mp.getCurrentPosition();

		      int progress = utils.getProgressPercentage(currentDuration, totalDuration);      
		      seekSongProgress.setProgress(progress);
		      seekSongProgress.setSecondaryProgress(100-progress);
		      tvcurrentLength.setText(""+utils.milliSecondsToTimer(currentDuration));
		      tvtotalLength.setText("-"+utils.milliSecondsToTimer(totalDuration-currentDuration));
		      mHandler.postDelayed(this, 10);
		      
		   }
	};
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	      // The bar is kept within 0..max and moves one step per press. The key is still passed on
	      // to the default handling afterwards.
	      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	    	  // The flag is set before the bar moves so the seekVol progress callback leaves the
	    	  // stream and the popup alone.
	    	  keycodeFlag = true ;
	    	  int progress = seekVol.getProgress();
	    	  if(progress < seekVol.getMax())
	    	  {
	    		  // The stream is set to the value read before the step, and then the bar moves
	    		  // one step up; at the maximum, e.g. 15 of 15, nothing changes here.
	    		  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			      seekVol.setProgress(progress+1);
			      seekVol.setSecondaryProgress(seekVol.getMax()-(progress+1));
	    	  }
	      }

	      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	    	  keycodeFlag = true ;
	    	  int progress = seekVol.getProgress();
	    	  if(progress > 0)
	    	  {
	    		  // The stream is set to the value read before the step, and then the bar moves
	    		  // one step down; at 0 nothing changes here.
	    		  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	    		  seekVol.setProgress(progress-1);
			      seekVol.setSecondaryProgress(seekVol.getMax()-(progress-1));
	    	  }
	    	  
	      }

	      return super.onKeyDown(keyCode, event);
  }
	  
	  /**
	   * Reads the image bounds first without decoding pixels, then decodes at a power-of-two
	   * sample size. Any exception returns null, which setTextAndImages turns into the default
	   * image.
	   */
	  private  Bitmap decodeFile(String path)
	    {
	    Bitmap bitmap = null;
	    try
	    {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	         
	        FileInputStream stream1 = new FileInputStream(path);
	        BitmapFactory.decodeStream(stream1,null,o);
	        stream1.close();
	         
	        //The new size you want to scale to
	        final int REQUIRED_SIZE = 1280;
	         
	        //Find the correct scale value. It should be the power of 2.
	        int width_tmp = o.outWidth;
	        int height_tmp = o.outHeight;
	        int scale = 1;
	        if(width_tmp>REQUIRED_SIZE || height_tmp>REQUIRED_SIZE)
	        {
	            // Rounds log2 of the overshoot, e.g. a 3000 px side gives 1280/3000, about 0.43,
	            // so 2^round(1.23) = 2, and 5000 px gives 2^round(1.97) = 4. Images with no side
	            // above 1280 keep scale 1.
	            scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE /
	               (double) Math.max(height_tmp, width_tmp)) / Math.log(0.5)));
	        }
	         
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	         
	        FileInputStream stream2 = new FileInputStream(path);
	        bitmap = BitmapFactory.decodeStream(stream2, null, o2);
	        stream2.close();
	         
	          
	    }
	    catch(Exception ex)
	    {
	        Log.v("Exception in decodeFile() ", ex.toString());
	    }
	    return bitmap;
	    }
	  
	  /**
	   * The progress task posted by onResume stops while the screen is away.
	   */
	  @Override
		protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mUpdateTimeTask);
		}
	  
	  @Override
		protected void onDestroy() {
		
		super.onDestroy();
		// Closes the database before unregistering; any error while unregistering is only logged.
		db.closeDB();
		
		try
		{
			if (myReceiver != null) 
			{
				unregisterReceiver(myReceiver);
			}
		}
		catch(Exception err)
		{
			Log.e("myerror", err.toString());
		}
		
		}
		
		public void showalertPlaylistEmpty()
		{
			// The dialog uses the parent activity as its context and cannot be cancelled, so only
			// its OK button closes it.
			final Dialog dialog = new Dialog(this.getParent());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_alert_message);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
			dialog.show(); 
			   
			TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
			Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
			
			tvMessage.setText("Playlist is Empty.");
			btnOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		/**
		 * Returns the static objCarMode, creating it with the plain constructor on the first call;
		 * the Context argument is not used.
		 */
		public static CarMode getInstance(Context Mycontext)
		{		
		     if(objCarMode==null)
		     {		
		    	 objCarMode=new CarMode();
		     }
	     
		     return objCarMode;   
		}

		/**
		 * Matches the action against the app's string resources; play-pause, forward and previous
		 * only refresh the labels and art through setTextAndImages, and clear does nothing.
		 */
		class NotificationBroadcastReceiver extends BroadcastReceiver 
		{
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if (intent.getAction().compareTo( context.getString(R.string.action_play_pause) ) == 0) 
				{	
					handlePlayPauseAction();
				}
				else if ( intent.getAction().compareTo(context.getString(R.string.action_forward)) == 0) 
				{	
					handleForwrdAction();
				}
				else if ( intent.getAction().compareTo(context.getString(R.string.action_clear)) == 0) 
				{	
					handleClearAction();
				}
				else if ( intent.getAction().compareTo(context.getString(R.string.action_previous)) == 0) 
				{	
					handlePreviousAction();
				}
				
			}
		}
		
		public void	handlePreviousAction()
		{
			setTextAndImages();
						
		}
		
		public void	handlePlayPauseAction()
		{
			setTextAndImages();
						
		}
		
		public void	handleClearAction()
		{
			
		}
		
		
		public void	handleForwrdAction()
		{
			setTextAndImages();
						
		}
		
		/**
		 * Both wrappers skip a null player, and the click, gesture and track change paths all
		 * start and pause through them.
		 */
		public void startMediaPlayer()
		{
			if(mp!=null)
			{
				mp.start();
			}
		}
		public void pauseMediaPlayer()
		{
			if(mp!=null)
			{
				mp.pause();
			}
		}
		
		public void playpause()
		{
		}
		
	
}
