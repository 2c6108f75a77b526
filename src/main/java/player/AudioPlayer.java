/*
 * Runs the music player screen. It drives one shared MediaPlayer through a static queue whose rows
 * are lists of song fields read by position, and most methods act on the row at
 * mycurrent_song_index. onCreate binds views, restores a saved queue and wires the swipe gestures.
 * onResume applies a file handed in by another app, reloads mp when the queue or song has changed
 * since the last onPause, and attaches the button listeners. Track changes go through
 * playNextSong, playPreviousSong, playShuffledSong and playSameSong: each updates labels, art and
 * bookmark state, bumps the play count in the database, then resets, prepares and starts mp, while
 * a 10 ms handler loop mirrors the position on the seek bar. The metadata dialog writes edits to
 * the database, the in-memory row and the file's tags.
 */
package player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;
import com.inmobi.monetization.IMBanner;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import database.ApplicationDatabase;

import facebook.facebookActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.datatype.Artwork;

import playlists.ImageLoader;

import settings.LimitForSettings;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;

import wheel.SleepTimer;
import wheel.StopSleepTimer;

/**
 * Implements the song seek bar's listener itself, while the volume bar gets its own anonymous
 * listener in onResume. It also implements the legacy SensorListener for shake detection, which is
 * registered in onResume and removed in onPause.
 */
public class AudioPlayer extends Activity implements SeekBar.OnSeekBarChangeListener, SensorListener{
public Uri mCapturedImageURI;
ScrollView scrollviewMetaSong;
/**
 * Both bars are static. songProgressBar runs 0..100, with its max set in onCreate; volControl runs
 * from 0 to the music stream's maximum volume. Each bar keeps its secondary progress at max minus
 * progress, so the two fills together always span the bar.
 */
public static SeekBar songProgressBar,volControl;
TextView tvTimer,songTitle,songArtist,songCurrentDurationLabel,songTotalDurationLabel,tvLabelMetaLyrics,tvCurTotalLabel;
LinearLayout adscontainer,top_layout_to_hidden,bottom_layout_to_be_hidden;
IMBanner banner;
/**
 * Set to true just before showCurrentPlaylist opens the current-playlist screen inside the tab
 * group.
 */
public static boolean flagPlaylistIntent=false;
/**
 * Shared equalizer. onCreate releases any previous instance before creating a new one, so
 * re-creating the activity does not leave an old instance attached.
 */
public static Equalizer eq =null;
public static boolean flag_equalize_flat_decider_flag=false;
/**
 * The playing queue. Each row is a list of song fields read by index: 0 an integer passed first to
 * tbl_songs_in_playlist_row, 1 title, 2 source kind ("downloaded", "external" or another value), 3
 * image path or "null", 4 file path, 5 artist, 6 album artist, 7 album, 8 track, 9 year, 10
 * lyrics, 14 bookmark position in ms with "0" meaning none, and 15 play count.
 */
public static ArrayList<ArrayList<Object>>myPlayerPlaylist=new ArrayList<ArrayList<Object>>();
/**
 * The string "null", not Java null, means a queue exists but no song has been loaded into mp yet;
 * playpause then loads mycurrentsongpath and sets this to "NotNull". The value "playlist" makes
 * onPause keep temp_pid as tempPlaylistId.
 */
public static String mycurrentlist_src="null";
/**
 * Path of the song at mycurrent_song_index. Each track change also writes it to preferences as
 * mySavedCurrentPath, which onCreate reads back when it restores the saved queue.
 */
public static String mycurrentsongpath="null";
public static int mycurrent_song_index=0;
/**
 * onPause copies temp_pid into tempPlaylistId when the source is "playlist" and stores -1
 * otherwise.
 */
public static int temp_pid,tempPlaylistId;
/**
 * tempSource and tempPath hold the source and song that were loaded at the last pause or track
 * change. onResume reloads mp only when the current values differ from them.
 */
public static String temp_parent,tempSource,tempPath;
public static AudioManager  audioManager;
private Utilities utils;
/**
 * Static player that outlives this activity and is shared by any class reading AudioPlayer.mp. The
 * completion listener set in onResume routes the end of each song to completeSongFunc.
 */
public static MediaPlayer mp=null;
/**
 * repeatingflag is the state the repeat button moves to next, and myrepeattemp is the mode
 * completeSongFunc obeys: 0 stops at the end of the list, 1 moves on to the next song, 2 replays
 * the same song. Pressing repeat from off gives mode 1, then 2, then 0 again.
 */
public static int repeatingflag=1,myrepeattemp=0;
/**
 * repeatfunc and shufflefunc keep these two exclusive: turning one on clears the other.
 */
public static boolean isShuffle=false,isRepeat=false;
/**
 * True while a sleep timer runs. The tick loop in showTimewithTimer cancels itself as soon as it
 * sees this turn false.
 */
public static boolean isTimerSet=false;
/**
 * Holds the tick timer started by showTimewithTimer so that onPause can cancel it.
 */
Timer timerTicks;
ImageView btnPrevious,btnNext,btnPlay,btnRepeat,btnShuffle,btnMetadata,btnAB,btnBookmark,btnMetaDataEdit,btnCarMode,btnSleepTimer,btnPlaylist,btnfbLogin,btnTwitterLogin,btnEqualizer;
LinearLayout linearnext,linearprevious,linearplay,linearRepeat,linearShuffle,linearMetadata,linearAB,linearBookmark,linearMetadataEdit,linearCarMode,linearSleepTimer,linearPlaylist,linearfbLogin,linearTwitterLogin,linearEqualizer,linearMetadataImage,svSongLyrics,linearShare;
int current_volume; 
ImageView ivBookmarkArrow,ivmymetaimage;
/**
 * Parity counter: odd values hide the top and bottom control bars, even values show them again.
 */
public static int counterHiddenLayouts=0;
/**
 * A-B loop state: 0 off, 1 point A set, 2 looping between setA and setB. Both points are positions
 * in milliseconds and stay -1 until first set.
 */
public static int a_b=0;
public static int setA=-1;
public static int setB=-1;
public AudioFile f=null;
ApplicationDatabase db;
public static String mymp3label;
public static Context mContext;
  DBInsertionFromImport objImportClass;
  /**
   * Parity counter for showMetaData: odd values show the lyrics panel, even values show the
   * artwork.
   */
  public static int countermetalyrics=0;
  /**
   * Image view in the edit dialog. handleActivityResult also writes to it, and the save steps read
   * its bitmap as the new artwork.
   */
  ImageView iv_for_metaeditdialog;
  /**
   * Song path and image path of the row the edit dialog shows. handleActivityResult replaces
   * metaimagepath with a picked or captured picture, and a save stores it as that row's artwork
   * path.
   */
  public static String metasongpath,metaimagepath;
  /**
   * Row index the edit dialog shows. It starts at the playing song and moves with the dialog's
   * arrows without changing what plays.
   */
  public static int metacurrentindex;
  ImageLoader iloader;
  com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
  BroadcastReceiver updateUIReciver;
  public CountDownTimer timerPlayer;
  public  Handler mHandler = new Handler();
  /**
   * Accelerometer readings from the last accepted sample, which onSensorChanged compares against
   * to measure motion.
   */
  private float last_x,last_y,last_z;
  /**
   * Starts at -1, so the first sensor sample always passes the 100 ms gate.
   */
  private long lastUpdate = -1;
  /**
   * Compared with the scaled speed computed in onSensorChanged; a larger value means a harder
   * shake is needed to skip a track.
   */
  private static final int SHAKE_THRESHOLD = 3000;
  private float x,y,z;
  private SensorManager sensorMgr;
  public Tag tag=null;
  public Tag newTag=null;
  /**
   * onCreate sets this when it restores a saved queue but nothing has been loaded into mp yet.
   */
  public boolean mp3FlagStatePause=false;
  // keeps playback inside the A-B range while the loop is active
  final Runnable abloop = new Runnable(){
	public void run(){
		if(a_b!=0)
		{
			// Leaving past B and sitting before A both return playback to A, so a manual seek out
			// of the range is pulled back in.
			if(mp.getCurrentPosition()>=setB)
    		{
    			mp.seekTo(setA);
    		}
    		if(mp.getCurrentPosition()<setA)
    		{
    			mp.seekTo(setA);
    		}
    		// Reposts with zero delay, so the check runs again on every pass of the main loop. It
    		// stops once a_b returns to 0, because only this branch reposts.
    		mHandler.postDelayed(this,0);
			}
	     }
	};
  /**
   * Polls mp for position and duration and mirrors them on the seek bar and both time labels, then
   * reposts itself every 10 ms until a callback removes it. If mp throws, both values stay 0 and
   * the labels show zero times.
   */
  Runnable mUpdateTimeTask = new Runnable() {
    	   public void run() {
    	      long totalDuration=0,currentDuration=0;
    	      try{
				totalDuration = mp.getDuration();
		        currentDuration = mp.getCurrentPosition();
    	      }catch(Exception e)
    	      {
    	    	  Log.e("myerror!!",e.toString());
    	      }

	          // Updating progress bar
	          int progress = utils.getProgressPercentage(currentDuration, totalDuration);
	          // setProgress fires onProgressChanged, which removes any pending copies of this
	          // task. That removal happens before the repost at the end of this method, so the
	          // loop keeps running.
	          songProgressBar.setProgress(progress);
	          songProgressBar.setSecondaryProgress(100-progress);
	          songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));
	          // The right-hand label counts down: at 60000 ms into a 180000 ms song it shows the
	          // remaining 120000 ms with a leading minus sign.
	          songTotalDurationLabel.setText("-"+utils.milliSecondsToTimer(totalDuration-currentDuration));
	          // Running this thread after 10 milliseconds
	          mHandler.postDelayed(this, 10);
    	   }
    	};
  /**
   * Starts mp as soon as preparation ends. It is not set on mp: every path here calls prepare()
   * synchronously and starts mp itself.
   */
  MediaPlayer.OnPreparedListener mPrepareListener = new MediaPlayer.OnPreparedListener() {
	  public void onPrepared(MediaPlayer player) {
		  player.start();
	  }
  };


    	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaudioplayer);
        // Hardware volume keys act on the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Static context that other classes can read; getInstance also overwrites it.
        mContext=this;
        Log.e("myerror","oncreateplayer");
        // Closed again in onDestroy.
        db= new ApplicationDatabase(getApplicationContext());
        if(eq!=null)eq.release();
        eq=new Equalizer(0,0);
        tvLabelMetaLyrics = (TextView) findViewById(R.id.tvmetalyricsshow);
    	tvCurTotalLabel = (TextView) findViewById(R.id.tvCurTotalratio);
    	tvTimer = (TextView) findViewById(R.id.txtTimer);
    	songArtist=(TextView) findViewById(R.id.tvArtist);
        songTitle = (TextView) findViewById(R.id.tvTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
        btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
        btnMetadata=(ImageView)findViewById(R.id.btnMetadata);
        btnAB=(ImageView)findViewById(R.id.btnAB);
        btnBookmark=(ImageView)findViewById(R.id.btnBookmark);
        btnMetaDataEdit=(ImageView)findViewById(R.id.btnMetadataEdit);
        btnCarMode=(ImageView)findViewById(R.id.btnCarmode);
        btnSleepTimer=(ImageView)findViewById(R.id.btnTimer);
        btnPlaylist=(ImageView)findViewById(R.id.btnPlaylist);
        btnfbLogin=(ImageView)findViewById(R.id.btnFBlogin);
        btnTwitterLogin=(ImageView)findViewById(R.id.btnTwitterlogin);
        btnEqualizer=(ImageView)findViewById(R.id.btnEqualizer);
        banner= (IMBanner) findViewById(R.id.bannerView);
        linearnext=(LinearLayout) findViewById(R.id.linearNext);
        linearprevious=(LinearLayout) findViewById(R.id.linearPrevious);
        linearplay=(LinearLayout) findViewById(R.id.linearPlay);
        linearRepeat=(LinearLayout) findViewById(R.id.linearRepeat);
        linearShuffle=(LinearLayout) findViewById(R.id.linearShuffle);
        linearMetadata=(LinearLayout) findViewById(R.id.linearMetadata);
        linearAB=(LinearLayout) findViewById(R.id.linearAB);
        linearBookmark=(LinearLayout) findViewById(R.id.LinearBookmark);
        linearMetadataEdit=(LinearLayout) findViewById(R.id.linearMetadataEdit);
        linearCarMode=(LinearLayout) findViewById(R.id.linearCarMode);
        linearSleepTimer=(LinearLayout) findViewById(R.id.linearTimer);
        linearPlaylist=(LinearLayout) findViewById(R.id.linearPlaylist);
        linearfbLogin= (LinearLayout) findViewById(R.id.linearFBlogin);
        linearTwitterLogin= (LinearLayout) findViewById(R.id.linearTwitterlogin);
        linearEqualizer=(LinearLayout) findViewById(R.id.LinearEqualizer);
        linearMetadataImage= (LinearLayout) findViewById(R.id.linearmetadataimage);
        svSongLyrics= (LinearLayout) findViewById(R.id.SCROLLER_ID);
        top_layout_to_hidden=(LinearLayout)findViewById(R.id.player_top_layout_to_be_hidden);
        bottom_layout_to_be_hidden=(LinearLayout)findViewById(R.id.player_bottom_layout_to_be_hidden);
        linearShare=(LinearLayout) findViewById(R.id.linearShare);
        ivBookmarkArrow=(ImageView)findViewById(R.id.ivBookmarkArrow);
        ivmymetaimage=(ImageView)findViewById(R.id.ivmetadataimage);
        songProgressBar=(SeekBar)findViewById(R.id.songProgressBar);
        volControl = (SeekBar) findViewById(R.id.volumeProgressBar);
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        adscontainer = (LinearLayout)findViewById(R.id.layout_ad);
        scrollviewMetaSong=(ScrollView)findViewById(R.id.scrollViewMetaSong);
    	// Listeners
    	songProgressBar.setProgress(0);
    	// A fresh bar starts at 0 with the secondary fill at 100, matching the max of 100 set on
    	// the next line.
    	songProgressBar.setSecondaryProgress(100);
        songProgressBar.setMax(100);
    	// The activity itself handles drags on the song bar; see onStartTrackingTouch and
    	// onStopTrackingTouch below.
    	songProgressBar.setOnSeekBarChangeListener(this); // Important
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);        
        volControl.setMax(maxVolume);
        volControl.setProgress(curVolume);
        // Same layout as the song bar: primary fill shows the volume level, secondary fill the
        // headroom that is left.
        volControl.setSecondaryProgress(maxVolume-curVolume);
	    
    	 ////////////////////////brodcastreciever for notifications///////////////
	      IntentFilter filter = new IntentFilter();
	      // The action to perform is not carried in the intent. onReceive reads it from the
	      // notification_action preference, so a sender must write that key before broadcasting.
	      filter.addAction("com.dreamzappz.notificationAction");
	      updateUIReciver = new BroadcastReceiver() {
	   	   @Override
	   	   public void onReceive(Context context, Intent intent) {
	   		   String notif_action=getSharedPreferences("MyPreference",MODE_PRIVATE).getString("notification_action", "null");
	   		   Log.e("myerror11111",notif_action);
	   		   // These handlers only redraw labels, art and icons from mycurrent_song_index; none
	   		   // of them starts, pauses or reloads mp.
	   		   if(notif_action.equalsIgnoreCase("playpause"))
	   		   {
	   			   handlePlayPauseAction();

	   		   }
	   		   else if(notif_action.equalsIgnoreCase("forward"))
	   		   {
	   			  handleForwrdAction();

	   		   }
	   		   else if(notif_action.equalsIgnoreCase("previous"))
	   		   {
	   			  handlePreviousAction();

	   		   }
	   		   else if(notif_action.equalsIgnoreCase("clear"))
	   		   {
                  handleClearAction();

	   		   }
	   	   }
	   	};
	   	// Unregistered in onDestroy; the receiver lives as long as the activity.
	   	registerReceiver(updateUIReciver, filter);
	    ///////////////////////ends////////////////////////////////////////////
	try{
	      // Get singletone instance of ImageLoader
	         imageLoaderss = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	         // Initialize ImageLoader with the default configuration. Do it once.
	         imageLoaderss.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	    }catch(Exception e) {
	    }
	     //restoring the saved player playlist when not started from a file
		try{
	        // getType() is null when the activity was not launched for a file, so a file opened
	        // from another app takes priority over the saved queue.
	        if(myPlayerPlaylist.size()==0 && getIntent().getType()==null)
	        {
	        	myPlayerPlaylist=db.getAllRows_tbl_savelist();
	        	// Restores the path saved by the last track change; "null" is the default when
	        	// nothing was saved.
	        	mycurrentsongpath=getApplicationContext().getSharedPreferences("MyPreference",MODE_PRIVATE).getString("mySavedCurrentPath", "null");
	         int mysavelistSize=0;
	         try{
	        	 // A failed count leaves 0, which is treated the same as an empty saved list.
	        	 mysavelistSize=db.get_number_of_rows_myplayerplaylist();
	         }catch(Exception e)
	         {}
	         // A non-empty saved list while the source is still "null" means the queue exists but
	         // mp holds no song yet.
	         if(mysavelistSize!=0 && mycurrentlist_src.equalsIgnoreCase("null"))
	         {
	        	 mp3FlagStatePause=true;
	         }
	         else
	         {
	        	 mp3FlagStatePause=false;
	         }
	         
	        }
		}catch(Exception e)
		{
			Log.e("myerror",e.toString());
		}
	  //swipelisteners
	    scrollviewMetaSong.setOnTouchListener(new onSwipeTouchListener() {
		    public void onSwipeRight() {
		        super.onSwipeRight();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playPreviousSong();
		        }
		        else 
		        {	
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeLeft() {
		        super.onSwipeLeft();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playNextSong();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onClickView()
		    {
		    	super.onClickView();
		    	if(myPlayerPlaylist.size()!=0 )
		        {
		    			HideLayoutsfunc();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		});
	    // Same gestures on the lyrics label, so swipes still work when the label takes the touch
	    // before the scroller does.
	    tvLabelMetaLyrics.setOnTouchListener(new onSwipeTouchListener() {
		    public void onSwipeRight() {
		        super.onSwipeRight();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playPreviousSong();
		        }
		        else 
		        {	
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeLeft() {
		        super.onSwipeLeft();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playNextSong();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onClickView()
		    {
		    	super.onClickView();
		    	if(myPlayerPlaylist.size()!=0 )
		        {
		    			HideLayoutsfunc();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		});
	    // The artwork also takes vertical swipes: up seeks forward and down seeks back by the
	    // configured limit (see swipe_top and swipe_bottom).
	    ivmymetaimage.setOnTouchListener(new onSwipeTouchListener() {
		    public void onSwipeRight() {
		        super.onSwipeRight();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playPreviousSong();
		        }
		        else 
		        {	
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeLeft() {
		        super.onSwipeLeft();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playNextSong();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeTop()
		    {
		    	super.onSwipeTop();
		    	swipe_top();
		    	
		    }
		    public void onSwipeBottom()
		    {
		    	super.onSwipeBottom();
			    swipe_bottom();
			    
		    }
		    public void onClickView()
		    {
		    	super.onClickView();
		    	if(myPlayerPlaylist.size()!=0)
		        {
		    			HideLayoutsfunc();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		});
	    // Same gestures on the artwork's container, so touches outside the image itself still seek
	    // and change track.
	    linearMetadataImage.setOnTouchListener(new onSwipeTouchListener() {
		    public void onSwipeRight() {
		        super.onSwipeRight();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playPreviousSong();
		        }
		        else 
		        {	
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeLeft() {
		        super.onSwipeLeft();
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	playNextSong();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		    public void onSwipeTop()
		    {
		    	super.onSwipeTop();
		    	swipe_top();
		    	
		    }
		    public void onSwipeBottom()
		    {
		    	super.onSwipeBottom();
			    swipe_bottom();
			    
		    }
		    public void onClickView()
		    {
		    	super.onClickView();
		    	if(myPlayerPlaylist.size()!=0 )
		        {
		    			HideLayoutsfunc();
		        }
		        else
		        {
		        	showPlaylistEmptydialog();
		        }
		    }
		});
    }
    
   /**
    * Each call flips the visibility of both control bars using the parity of counterHiddenLayouts.
    * For example, the first tap makes it 1 and hides the bars, and the second makes it 2 and shows
    * them.
    */
   public void HideLayoutsfunc()
   {
	  if(myPlayerPlaylist.size()==0)
	  {
		  showPlaylistEmptydialog();
	  }
	  else
	  {
	 counterHiddenLayouts++;
	 if(counterHiddenLayouts%2!=0)
	 {
		top_layout_to_hidden.setVisibility(LinearLayout.INVISIBLE);
    bottom_layout_to_be_hidden.setVisibility(LinearLayout.INVISIBLE);
	 }
	 else
	 {
		top_layout_to_hidden.setVisibility(LinearLayout.VISIBLE);
	    bottom_layout_to_be_hidden.setVisibility(LinearLayout.VISIBLE);
	 }
	  }
   }
   /**
    * Clearing from the notification changes nothing on this screen.
    */
   protected void handleClearAction() {
	   
}
   /**
    * Forward and previous share setTextAndImage, so both redraw the screen in the same way.
    */
   protected void handleForwrdAction() {
	   setTextAndImage();
			
}

protected void handlePreviousAction() {
	   setTextAndImage();
			
}

/**
 * Sets the button icon from mp's actual state, so the icon is correct whichever side toggled
 * playback.
 */
protected void handlePlayPauseAction() {
	   btnPlay.setBackgroundResource(mp.isPlaying()?R.drawable.pause:R.drawable.play);
			
}

    /**
     * Runs on every return to the screen. It applies a file handed in by another app and offers to
     * import it, re-reads volume and sleep-timer state, reloads mp if the queue or song changed
     * while away, then re-attaches the click listeners. Each call replaces the listeners set by
     * the previous call.
     */
    @Override
	protected void onResume() {

		super.onResume();
		Log.e("myerror","onplayerresume");
		setFB_Twittericons();
		try{
			
			// Must run before the intent check below: when the picker flag is set, it swaps in the
			// application's stored intent so the file branch sees it.
			checkSetIntentForFilePicker();
	      
		if(getIntent()!=null)
		{
			if(getIntent().getType()!=null)
			{				
				String strExtraIntentData=getIntent().getDataString();
				if(strExtraIntentData.contains("file://"))
				{
					strExtraIntentData=strExtraIntentData.replace("file://", "");
					try{
						 strExtraIntentData=URLDecoder.decode(strExtraIntentData,"UTF-8");
					 }catch(Exception e)
					 {
						 Log.e("myerror",e.toString());
					 }
				}	
			mycurrentsongpath=strExtraIntentData;
			try{   
				 // Builds a new queue around the opened file and makes it current at index 0. The
				 // source becomes "NotNull", so later code treats mp as loaded.
				 myPlayerPlaylist = PlayerPlaylistFetcherFilePicker.getInstance(getParent()).getResultantPlayerList(getParent(),strExtraIntentData);
			     mycurrentlist_src="NotNull";
			     mycurrent_song_index=0;
			     // reset returns mp to the idle state that setDataSource requires, whatever it was
			     // doing before. prepare is synchronous, so mp is ready to start on the next line.
			     mp.reset();
				 mp.setDataSource(mycurrentsongpath);
				 mp.prepare();
				 startMediaPlayer();
				 updationsForCounterAndLastplayed();
				 updateProgressBar();
			}catch(Exception e)
			{
				e.toString();
				Log.e("myerror",e.toString());
			}
		     	Log.e("myerror!!",strExtraIntentData);
			}
		else 
		{
			// No MIME type means a normal launch, so any pending picker flag is dropped and no
			// import question appears.
			Mp3DownloaderAndPlayerActivity.flagFilePicker=false;
		}
		
		}
		}catch(Exception e)
		{Log.e("myerror",e.toString());}
		
		// Asks whether to import the opened file. Yes starts DBInsertionFromImport, which copies
		// the file and then inserts it into the database. The flag is cleared right after the
		// dialog is shown, so the question comes once per opened file.
		if(Mp3DownloaderAndPlayerActivity.flagFilePicker==true )
		{
			final Dialog dialog = new Dialog(getParent());
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    dialog.setContentView(R.layout.dialog_no_yes);
		    
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		    dialog.show();
		   
		    
		    final TextView tvLabelDelete = (TextView) dialog.findViewById(R.id.tvDialogLabel);
		    final Button btnNo = (Button) dialog.findViewById(R.id.btnNoAppp);
		    final Button btnYes = (Button) dialog.findViewById(R.id.btnYesAppp);
		    
		    tvLabelDelete.setText("\nDo you want to import the song to this application?");
		    //if decline button is clicked, close the custom dialog
		    btnNo.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	// Close dialog
		        	dialog.dismiss();
		        }
		    });
		    btnYes.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	// Close dialog
		        	dialog.dismiss();
		        	objImportClass=new DBInsertionFromImport();
		        	objImportClass.execute();
		        	
		        }
		    });
		    Mp3DownloaderAndPlayerActivity.flagFilePicker=false;
		}
		
		// Also called from handleActivityResult, so the screen returns to portrait after the
		// camera or gallery.
		setOrientation();   
		  
		  // The position loop was stopped in onPause. It restarts only when a song is actually
		  // loaded, meaning the source is not "null".
		  if(myPlayerPlaylist.size()!=0 && !mycurrentlist_src.equalsIgnoreCase("null"))
    	    {  
    		  updateProgressBar();
    	    }
		  songTitle.setSelected(true);
		  // Shows the banner only when the utility reports that ads should appear in this
		  // container.
		  boolean adsShown = constants.Utilities.iaAdvToBeShown(getApplicationContext(), adscontainer);
	 	  if(adsShown)
	 	  {
	 		  constants.Utilities.showInMobiAds(getApplicationContext(), banner);
	 	  }
		  // utils must exist before mUpdateTimeTask first runs. The task was posted with a 10 ms
		  // delay on this same main thread, so it cannot run before this method returns.
		  utils = new Utilities();
		  //set timer
		  if(isTimerSet)
		  {
			  showTimewithTimer();
		  }
		  else
		  {
			  tvTimer.setText(" ");
		  }
		   // The label holds a single space when no timer runs. The timer button appears only in
		   // that case, so a running countdown takes its place on screen.
		   if( tvTimer.getText().toString().equalsIgnoreCase(" "))
	       {
	    	   btnSleepTimer.setVisibility(LinearLayout.VISIBLE);
	       }
	       else
	       {
	    	   btnSleepTimer.setVisibility(LinearLayout.GONE);
	       }
		  sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
	      // registerListener returns false when the device has no accelerometer; the listener is
	      // then removed again.
	      boolean accelSupported = sensorMgr.registerListener(this,
	            SensorManager.SENSOR_ACCELEROMETER,
	            SensorManager.SENSOR_DELAY_GAME);

	      if (!accelSupported) {
	            // no accelerometer on this device
	            sensorMgr.unregisterListener(this, 
	              SensorManager.SENSOR_ACCELEROMETER);
	      }
	      // The volume may have changed on other screens, so the bar is read again from the stream
	      // on every resume.
	      int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	      int curVolume =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	      current_volume=curVolume;
	      volControl.setMax(maxVolume);
	      volControl.setProgress(curVolume);
	      volControl.setSecondaryProgress(maxVolume-curVolume);
		if(myPlayerPlaylist.size()!=0)
		{
			
			// Realigns the index with mycurrentsongpath, which other screens may have changed
			// while this one was paused.
			mycurrent_song_index=processCurrentIndex();
			 // Shows the 1-based position, e.g. index 2 in a 12-song queue reads "3 / 12".
			 tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
				   if(myPlayerPlaylist.size()!=0)
				   {
					   songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
					   songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
					   tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
				   }
			try{
				
				// A differing source or path means a new song was chosen elsewhere since onPause;
				// if both match, the song already in mp keeps playing untouched. No reload happens
				// while the source is still "null" or when the screen was opened for a file, since
				// the file branch above has already loaded it.
				if(!mycurrentlist_src.equalsIgnoreCase(tempSource) || !mycurrentsongpath.equalsIgnoreCase(tempPath))
				{
			    	  if(!mycurrentlist_src.equalsIgnoreCase("null"))
				      {
			    		  if(getIntent()==null)
					      {
			    			  mp.reset();
							  mp.setDataSource(mycurrentsongpath);
							  mp.prepare();
							  mp.start();
					      }
			    		  else if(getIntent().getType()==null)
					      {
			    			  mp.reset();
							  mp.setDataSource(mycurrentsongpath);
							  mp.prepare();
							  mp.start();
					      }
			    	    
	    	       }
			    	  // Counts the play once per newly chosen song. It runs even when the reload
			    	  // was skipped, as long as the song differs from the one recorded at pause.
			    	  updationsForCounterAndLastplayed();
			     } 
				}catch(Exception e)
				{
					Log.e("myerror",e.toString());
				}
			// Redraws icons and art, and seeks to a saved bookmark when the song is new.
			setResumeIconimages();
			// Refreshes the playback notification to match the song now shown.
			MusicNotification.getInstance(getParent()).createNotification();
		}
		else 
		 {
			 tvCurTotalLabel.setText("0 / 0");		//no playlist data
		 }
		linearShare.setOnClickListener(new View.OnClickListener() 
	    {
			
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()==0)
				{
					showPlaylistEmptydialog();
				}
				else
				{
						try
						{
							File f = new File(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
							Intent share = new Intent();
							share.setAction(Intent.ACTION_SEND);
							share.setType("audio/*");
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
							startActivity(share);
						}catch(Exception e)
						{
							Log.e("myerror",e.toString());
						}
						
				}
			}
		});
		btnPlaylist.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showCurrentPlaylist();
			}
		});
		linearPlaylist.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showCurrentPlaylist();
			}
	    });
		btnfbLogin.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showfblogging();
			}
		});
		linearfbLogin.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showfblogging();
			}
		});
		btnEqualizer.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			     showEqualizer();
			}
		});
		linearEqualizer.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showEqualizer();	
			}
	    });
		btnTwitterLogin.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showTwitterlogging();
			}
		});
		linearTwitterLogin.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showTwitterlogging();
			}
		});
		btnCarMode.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showCarMode();
			}
		});
		linearCarMode.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showCarMode();
			}
	    });
		// The A-B control needs a song in mp, so it opens the empty-playlist dialog when the queue
		// is empty.
		btnAB.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					showABloop();
				}
				else 
				{
					showPlaylistEmptydialog();
				}
			}
		});
		linearAB.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					showABloop();
				}
				else 
				{
					showPlaylistEmptydialog();
				}
				
			}
	    });
		btnPrevious.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
				  playPreviousSong();
				}
				else
				{
					showPlaylistEmptydialog();
				}
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					playNextSong();
				}
				else
				{
				     showPlaylistEmptydialog();
				}
			}
		});
		linearprevious.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					playPreviousSong();
				}
				else
				{
				 	showPlaylistEmptydialog();
				}
			}
		});
		linearnext.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					playNextSong();
				}
				else
				{
				  	showPlaylistEmptydialog();
				}
			}
		});
		  // Play/pause has no empty check here; playpause does that check itself.
		  btnPlay.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) 
			{
				playpause();
			}
		});
		  linearplay.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) 
				{
					playpause();
				}
		  });
		  btnRepeat.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) 
			{
				if(myPlayerPlaylist.size()!=0)
				{
					repeatfunc();
				}
				else
				{ 
				  	showPlaylistEmptydialog();
				}
				}
			});
		  linearRepeat.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) 
		 	{
				if(myPlayerPlaylist.size()!=0)
				{
			    	repeatfunc();
				}
		 	else
		 	{
		 		showPlaylistEmptydialog();	
		 	}
		 			
			}
		});
		  btnMetaDataEdit.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showMetaDataEdit();
			}
		});
		  linearMetadataEdit.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v) 
			{
				showMetaDataEdit();
			}
		});
		  btnShuffle.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v)
			{
				if(myPlayerPlaylist.size()!=0)
				{
					shufflefunc();
				}
				else
				{
					showPlaylistEmptydialog();	
				}
				
			}
		});
		  linearShuffle.setOnClickListener(new View.OnClickListener() 
		  {
			public void onClick(View v)
			{
				if(myPlayerPlaylist.size()!=0)
				{
					shufflefunc();
				}
				else
				{
					showPlaylistEmptydialog();	
				}
			}
		});
		  btnSleepTimer.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showSleepTimer();
			}
		});
		  linearSleepTimer.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showSleepTimer();
			}
		});
		  tvTimer.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
	            showSleepTimer();
			}
		});
		  btnMetadata.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showMetaData();
			}
		});
		  linearMetadata.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showMetaData();
			}
		});
		  linearBookmark.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showBookmark();
			}
		});
		  btnBookmark.setOnClickListener(new View.OnClickListener() 
		  {
			
			public void onClick(View v) 
			{
				showBookmark();
			}
		});
		  // Listening to song completion event
		  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		  {
			  public void onCompletion(MediaPlayer mp)
			  {
				  completeSongFunc();
			  }
	     });
		  // Every change of the volume bar, including those made by onKeyDown, is written straight
		  // to the music stream. Flags of 0 keep the system volume panel from appearing.
		  volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
   		{
           public void onStopTrackingTouch(SeekBar seekBar) 
           {

               int curVolume = volControl.getProgress();
               audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume,0);
           }
           public void onStartTrackingTouch(SeekBar seekBar) 
           {

               int curVolume = volControl.getProgress();
               audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume,0);
           }
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
           {
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
              // Setting the same value again does not call this method back, because the progress
              // does not change.
              volControl.setProgress(progress);
              volControl.setSecondaryProgress(seekBar.getMax()-progress);
           }
       });
		  
	}
    /**
     * Copies the application's stored intent into this activity while the picker flag is set, so
     * onResume reads the picked file as if it had been launched with it.
     */
    private void checkSetIntentForFilePicker() {
		if(Mp3DownloaderAndPlayerActivity.flagFilePicker==true)
		{
			Log.e("myerror", Mp3DownloaderAndPlayerActivity.getApplicationIntent().getDataString());
			setIntent(Mp3DownloaderAndPlayerActivity.getApplicationIntent());
		}
	}	
    /**
     * Opens the equalizer screen only when a queue exists.
     */
    public void showEqualizer()
    {
    	if(myPlayerPlaylist.size()==0)
    	{
    		showPlaylistEmptydialog();
    	}
    	else
    	{
    	  Intent in=new Intent(this,PlayerEqualizer.class);
    	  startActivity(in);
    	}
    }
    /**
     * Checks the connection first. It then stores the current title in mymp3label and "player"
     * under twsource in preferences before starting TwitterLogIn.
     */
    public void showTwitterlogging()
    {
    	SharedPreferences preference_twitter;
    	boolean isConnected=new ConnectionDetector(this).isConnectingToInternet();
    	Log.e("myerror",isConnected+"...");
    	if(!isConnected)
    	{
    		showInternetConnectionErrorDialog();
    	}
    	else
    	{
    	mymp3label=songTitle.getText().toString();
    	preference_twitter=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		SharedPreferences.Editor MyEdit=preference_twitter.edit();
		MyEdit.putString("twsource","player");
		MyEdit.commit();
    	Intent in=new Intent(getApplicationContext(),TwitterLogIn.class);
		startActivity(in);
    	}
    }
    /**
     * Same steps as showTwitterlogging, but stores the source under fbsource and starts
     * facebookActivity.
     */
    public void showfblogging()
    {
    	SharedPreferences preference_fb;
    	boolean isConnected=new ConnectionDetector(this).isConnectingToInternet();
    	Log.e("myerror",isConnected+"...");
    	if(!isConnected)
    	{
    		showInternetConnectionErrorDialog();
    	}
    	else
    	{
    		mymp3label=songTitle.getText().toString();
    	preference_fb=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		SharedPreferences.Editor MyEdit=preference_fb.edit();
		MyEdit.putString("fbsource","player");
		MyEdit.commit();
    	Intent in=new Intent(getApplicationContext(),facebookActivity.class);
		startActivity(in);
    	}
    }
    /**
     * The icons follow the fblogout and twlogout preference ints: 1 shows the enabled icon, 0 the
     * disabled one, and any other value leaves the icon unchanged.
     */
    public void setFB_Twittericons()
    {
    	 SharedPreferences preference_log=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
    	 int fblogin=preference_log.getInt("fblogout", 0);
		 int twlogin=preference_log.getInt("twlogout", 0);
		 if(twlogin==1)
		 {
			 btnTwitterLogin.setBackgroundResource(R.drawable.twitter_enable);
		 }
		 if(twlogin==0)
		 {
			 btnTwitterLogin.setBackgroundResource(R.drawable.twitter_disable);
		 }
		 if(fblogin==1)
		 {
			 btnfbLogin.setBackgroundResource(R.drawable.fb_enable);
		 }
		 if(fblogin==0)
		 {
			 btnfbLogin.setBackgroundResource(R.drawable.fb_disable);
		 }
    }
    /**
     * Starts the playlist screen through the parent TabGroupActivity, so it opens inside the
     * current tab rather than as a separate activity.
     */
    public void showCurrentPlaylist()
    {
    	if(myPlayerPlaylist.size()!=0)
    	{
    		flagPlaylistIntent=true;
    	  Intent in=new Intent(getParent(),CurrentPlaylist.class);
		      ((TabGroupActivity)getParent()).startChildActivity("CurrentPlaylist.class",in);
    	  
    	}	
    	else
    	{
    		showPlaylistEmptydialog();
    	}
    }
    /**
     * Shows the StopSleepTimer hours, minutes and seconds at once, then refreshes them on the UI
     * thread every second, starting after one second. The tick stops itself when the timer is
     * cancelled or runs out.
     */
    public void showTimewithTimer()
    {
    	   tvTimer.setText(String.format("%02d", StopSleepTimer.myhours)+":"+String.format("%02d", StopSleepTimer.myminutes)+":"+String.format("%02d", StopSleepTimer.myseconds));
    	   final Timer t = timerTicks = new Timer();
		  t.schedule(new TimerTask() {
		      public void run() {
		          runOnUiThread(new Runnable() {
		        	public void run() 
		        	{
		        		// A timer cancelled elsewhere turns isTimerSet false; the tick then clears
		        		// the label, shows the button again and ends its own Timer.
		        		if(!isTimerSet){t.cancel();tvTimer.setText(" ");btnSleepTimer.setVisibility(LinearLayout.VISIBLE);return;}
		        		tvTimer.setText(String.format("%02d", StopSleepTimer.myhours)+":"+String.format("%02d", StopSleepTimer.myminutes)+":"+String.format("%02d", StopSleepTimer.myseconds));
		        		// When the static totalTimeinmillisec reads 0, the timer has run out:
		        		// ticking stops, the flag clears, playback pauses if it was running, and
		        		// the button and play icon are restored.
		        		if(totalTimeinmillisec==0)
		        		{
		        			 t.cancel();
		        			 tvTimer.setText(" ");
		        			 isTimerSet=false;
		        			  if(mp.isPlaying())
	        				  {
		        		    		pauseMediaPlayer();
	        				  }
		        			  btnSleepTimer.setVisibility(LinearLayout.VISIBLE);
		        			  btnPlay.setBackgroundResource(R.drawable.play);
		        		}
		        	}

		          });
		      }
		      
		  }, 1000,1000);
    }
    /**
     * With no timer running it opens SleepTimer to set one. Otherwise it resets
     * SleepTimer.flagIntentStarttimer to 0 and opens StopSleepTimer for the running timer.
     */
    public void showSleepTimer()
    {
    	if(myPlayerPlaylist.size()==0)
	    {
    		showPlaylistEmptydialog();	
	    }
    	else
    	{
		      if(isTimerSet==false)
				  {
					  Intent i=new Intent(this,SleepTimer.class);
					  startActivity(i);
				  }
				  else
				  {
					  SleepTimer.flagIntentStarttimer=0;
					  Intent i=new Intent(this,StopSleepTimer.class);
					  startActivity(i);
					  
				  }
    	}

    }
    /**
     * A carflag of 1 in preferences opens the car-mode tutorial instead of car mode itself.
     */
    public void showCarMode()
    {
    	if(myPlayerPlaylist.size()==0)
	    {
    		showPlaylistEmptydialog();	
	    }
    	else
    	{
    		SharedPreferences preference_carmode=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
			int	carflag=0;
			carflag=preference_carmode.getInt("carflag", 0);
			if(carflag==1)
			{
				Intent i=new Intent(this,CarmodeTutorial.class);	  
	    		  startActivity(i);
				
			}
			else
			{
				Intent i=new Intent(this,CarMode.class);	  
	    		  startActivity(i);
			}
    	}
    
    }
    public void showMetaDataEdit()
    {
    	if(myPlayerPlaylist.size()==0)
	    {
    		showPlaylistEmptydialog();	
	    }
	    else
	    {
	    	showMetaDataEditDialog();
	    }
    }
    /**
     * Opens the tag editor at the playing song. The arrows page through the queue and save each
     * row before moving, and Save stores the shown row and closes. Saving writes the database
     * tables, replaces the queue row with a fresh read, updates the file's tags and asks for a
     * media rescan.
     */
    public void showMetaDataEditDialog()
    {
       final Dialog dialog = new Dialog(getParent());
	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   dialog.setContentView(R.layout.metadata_edit_screen_new);
	   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	   dialog.show();
	   final TextView tvLabelMeta = (TextView) dialog.findViewById(R.id.tvLabelMetadata);
	   final EditText tvTitle = (EditText) dialog.findViewById(R.id.tvTitleMeta);
	   final EditText tvArtist = (EditText) dialog.findViewById(R.id.tvArtistMeta);
	   final EditText tvAlbumArtist = (EditText) dialog.findViewById(R.id.tvAlbumArtist);
	   final EditText tvAlbum = (EditText) dialog.findViewById(R.id.tvAlbumMeta);
	   final EditText tvTrack = (EditText) dialog.findViewById(R.id.tvTrack);
	   final EditText tvYear = (EditText) dialog.findViewById(R.id.tvYear);
	   final EditText tvLyrics=(EditText) dialog.findViewById(R.id.tvLyrics);
	   final TextView btnSave = (TextView) dialog.findViewById(R.id.btnsavefrommeta);
	   final LinearLayout btnNowPlaying = (LinearLayout) dialog.findViewById(R.id.btncancelfrommeta);
	   final Button btncloseTitle = (Button) dialog.findViewById(R.id.closetitle);
	   final LinearLayout linearcloseTitle = (LinearLayout) dialog.findViewById(R.id.linearclosetitle);
	   final Button btncloseArtist = (Button) dialog.findViewById(R.id.closeartist);
	   final LinearLayout linearcloseArtist = (LinearLayout) dialog.findViewById(R.id.linearcloseartist);
	   final Button btncloseAlbumArtist = (Button) dialog.findViewById(R.id.closealbumartist);
	   final LinearLayout linearcloseAlbumArtist = (LinearLayout) dialog.findViewById(R.id.linearclosealbumartist);
	   final Button btncloseAlbum = (Button) dialog.findViewById(R.id.closealbum);
	   final LinearLayout linearcloseAlbum = (LinearLayout) dialog.findViewById(R.id.linearclosealbum);
	   final Button btncloseTrack = (Button) dialog.findViewById(R.id.closetrack);
	   final LinearLayout linearcloseTrack = (LinearLayout) dialog.findViewById(R.id.linearclosetrack);
	   final Button btncloseYear = (Button) dialog.findViewById(R.id.closeyear);
	   final LinearLayout linearcloseYear = (LinearLayout) dialog.findViewById(R.id.linearcloseyear);
	   final Button btncloseLyrics=(Button) dialog.findViewById(R.id.closelyrics);
	   final LinearLayout linearcloseLyrics= (LinearLayout) dialog.findViewById(R.id.linearcloselyrics);
	   final LinearLayout llpreviousmetaimage = (LinearLayout) dialog.findViewById(R.id.linearpreviousMetaImage);
	   final LinearLayout llnextmetaimage = (LinearLayout) dialog.findViewById(R.id.linearnextMetaImage);
	   iv_for_metaeditdialog=(ImageView)dialog.findViewById(R.id.ivMetaImage);
	   final ImageView ivpreviousmetaimage=(ImageView)dialog.findViewById(R.id.ivpreviousMetaImage);
	   final ImageView ivnextmetaimage=(ImageView)dialog.findViewById(R.id.ivnextMetaImage);
	   // The dialog pages with its own index, so browsing rows never changes mycurrent_song_index.
	   metacurrentindex=mycurrent_song_index;
	  
	   // At the first row the previous arrow shows its disabled image; the click handler still
	   // runs and clamps the index to 0.
	   if(metacurrentindex==0)
	   {
		   ivpreviousmetaimage.setBackgroundDrawable(null);
		   ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);
	   }
	   else
	   {
		   ivpreviousmetaimage.setBackgroundDrawable(null);
		   ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
	   }
	   // At the last row the next arrow shows its disabled image; the click handler clamps the
	   // index to the last row.
	   if(metacurrentindex==myPlayerPlaylist.size()-1)
	   {
		   ivnextmetaimage.setBackgroundDrawable(null);
		   ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);
	   }
	   else
	   {
		   ivnextmetaimage.setBackgroundDrawable(null);
		   ivnextmetaimage.setImageResource(R.drawable.slide_next);	
	   }
	   if(myPlayerPlaylist.size()==0)
	   {
		   tvLabelMeta.setText("0/0");
		   tvTitle.setText("Title Not Available");
		   tvArtist.setText("Artist Not Available");
		   tvAlbumArtist.setText("Album Artist Not Available");
		   tvAlbum.setText("Album Not Available");
		   tvTrack.setText("Track Not Available");
		   tvYear.setText("Year Not Available");
		   tvLyrics.setText("Lyrics Not Available");
	   }
	      else
	      {
	   // Shows the 1-based position of the row, e.g. "4/10" for index 3.
	   tvLabelMeta.setText(Integer.toString(mycurrent_song_index+1)+"/"+Integer.toString(myPlayerPlaylist.size())); 	
	   metasongpath=myPlayerPlaylist.get(mycurrent_song_index).get(4).toString();
	   metaimagepath=myPlayerPlaylist.get(mycurrent_song_index).get(3).toString();
	   tvTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
	   tvArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
	   tvAlbumArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(6).toString());
	   tvAlbum.setText(myPlayerPlaylist.get(mycurrent_song_index).get(7).toString());
	   tvTrack.setText(myPlayerPlaylist.get(mycurrent_song_index).get(8).toString());
	   tvYear.setText(myPlayerPlaylist.get(mycurrent_song_index).get(9).toString());
	   tvLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
	   // The artwork falls back to the music note when the path is "null", the file is missing, or
	   // decodeFile returns null.
	   if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
		{
			File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
			if(iname.exists())
			{
				//setImage
				Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
				if(bmp!=null)
				 {
					iv_for_metaeditdialog.setImageBitmap(bmp);
				 }
				else
				 {
					iv_for_metaeditdialog.setBackgroundDrawable(null);
					iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
					
				 }
			}
			else
			{
				iv_for_metaeditdialog.setBackgroundDrawable(null);
				iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
				 
			}
		}
		else
		{
			iv_for_metaeditdialog.setBackgroundDrawable(null);
			iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
			
		}
	      }
	   // Saves the fields shown for the current row, then steps back one row and fills the fields
	   // from it.
	   llpreviousmetaimage.setOnClickListener(new View.OnClickListener() 
	   {
		
		public void onClick(View v) 
		{
			String updated_title,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_artwork,updated_lyrics;
			
			updated_title = tvTitle.getText().toString();
            updated_artist= tvArtist.getText().toString();
            updated_albumartist=tvAlbumArtist.getText().toString();
            updated_album = tvAlbum.getText().toString();
            updated_track = tvTrack.getText().toString();
            updated_year = tvYear.getText().toString();
            updated_lyrics = tvLyrics.getText().toString();
           
            try
			{
				// Blank fields become placeholders before saving; for example, an empty title is
				// stored as "Title not available".
				if(updated_title.equalsIgnoreCase(""))
				{
					 updated_title="Title not available";
				}
				if(updated_artist.equalsIgnoreCase(""))
				{
					 updated_artist="Artist not available";
				}
				if(updated_albumartist.equalsIgnoreCase(""))
				{
					 updated_albumartist="Album Artist not available";
				}
				if(updated_album.equalsIgnoreCase(""))
				{
					 updated_album="Album not available";
				}
				if(updated_track.equalsIgnoreCase(""))
				{
					 updated_track="Track not available";
				}
				if(updated_year.equalsIgnoreCase(""))
				{
					 updated_year="Year not available";
				}
				if(updated_lyrics.equalsIgnoreCase(""))
				{
					updated_lyrics="Lyrics not available";
				}
				  // metaimagepath may have been replaced by a picked or captured image, so the new
				  // artwork path is saved with the text.
				  updated_artwork =metaimagepath;
			      db.update_tbl_Downloaded_Row_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
			      db.update_tbl_songs_in_playlist_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
            
			}catch(Exception e)
			{
				Log.e("myerror",e.toString());
			}
			ArrayList<Object>al=new ArrayList<Object>();
    		 // Re-reads the row from the table that matches its source and puts it back at the
    		 // same index, so the queue keeps its length and order.
    		 if(myPlayerPlaylist.get(metacurrentindex).get(2).toString().equalsIgnoreCase("downloaded"))
    		 {
    			 al=db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
    			
    		 }
    		 else
    		 {
    			 al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(metacurrentindex).get(0).toString()), myPlayerPlaylist.get(metacurrentindex).get(2).toString(), metasongpath);
    		 }
    		 myPlayerPlaylist.remove(metacurrentindex);
    		 myPlayerPlaylist.add(metacurrentindex,al);
            try
            {
    		     File mp3 = new File(metasongpath);
    		     Artwork art =new Artwork();
            
            	 // Reads the file's tags. Any failure in this block is logged, and the database
            	 // changes above stay in place.
            	 f=AudioFileIO.read(mp3);
            	 newTag = f.getTag();
            	 // With an existing tag, fields are overwritten in place; the else branch builds a
            	 // default tag when the file has none.
            	 if(newTag != null )
                 {
            		 if(newTag  != null )
            		 {
            			 newTag.setField(FieldKey.TITLE,updated_title);
      	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
      	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
      				     newTag.setField(FieldKey.ALBUM,updated_album);
      		             // Only all-digit track values reach the tag: "12" is written, while
      		             // "3/10" or "Track not available" is left out, even though the database
      		             // keeps the text.
      		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
      		             newTag.setField(FieldKey.YEAR,updated_year);
      		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
      		             try
           	     	    {
           	     		 Artwork art_new=new Artwork();
           	     		 // Removes the existing artwork field before adding the new one, so the
           	     		 // tag ends up with the single image from the dialog.
           	     		 if(newTag.getArtworkList()!= null  ){
           	 				try
           	 				   {
           	 					art=art_new;
           	 					newTag.deleteArtworkField();
           	 				   }catch(Exception e)
           	 				   {Log.e("myerrorll",e.toString());}
           	     		 }
           	     		 // Takes the image from the dialog's view, so the picture on screen is
           	     		 // what gets written. If the view holds a drawable that is not a
           	     		 // BitmapDrawable, the cast throws and only the artwork is skipped; the
           	     		 // text fields are still committed below.
           	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
           	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
           	     		 // PNG is lossless, so the quality argument of 0 has no effect on the
           	     		 // result.
           	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
       	                 byte[] byteArrays =stream.toByteArray();
       	                 art.setBinaryData(byteArrays);
         
       	                 newTag.setField(art);
           	     		}catch(Exception e)
           	     		{
           	     			Log.e("myerrora", e.toString());
           	     		}
      		             // Both options are set on the shared jaudiotagger settings right before
      		             // commit writes the file.
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		 }
                 }

                else 
                 {newTag=f.createDefaultTag();
                 	   newTag.setField(FieldKey.TITLE,updated_title);
       	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
       	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
       				     newTag.setField(FieldKey.ALBUM,updated_album);
       		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
       		             newTag.setField(FieldKey.YEAR,updated_year);
       		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
       		          try
          	     	    {
          	     		 Artwork art_new=new Artwork();
          	     		 if(newTag.getArtworkList()!= null  ){
          	 				try
          	 				   {
          	 					art=art_new;
          	 					newTag.deleteArtworkField();
          	 				   }catch(Exception e)
          	 				   {Log.e("myerrorll",e.toString());}
          	     		 }
          	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
          	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
          	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
      	                 byte[] byteArrays =stream.toByteArray();
      	                 art.setBinaryData(byteArrays);
        
      	                 newTag.setField(art);
          	     	  	}catch(Exception e){Log.e("myerrora", e.toString());
          	     	  	}
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		  
            		 
                 }
            }catch(Exception e)
            {
            	Log.e("myerror",e.toString());
            }
      	 try
      	 {
      	 // Broadcasting a mount of external storage asks the media scanner to look at the files
      	 // again, so other apps pick up the changed tags.
      	 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
      	 }catch(Exception e){Log.e("myerror", e.toString());}
      	//setting back text and views
		metacurrentindex--;
		// Moving back from row 0 clamps the index to 0 and only resets the arrows; the fields keep
		// showing the first row.
		if(metacurrentindex>=0)
		{
		
		if(metacurrentindex==0)
		{
		   ivpreviousmetaimage.setBackgroundDrawable(null);
		   ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);
			
		}
		else
		{
			ivpreviousmetaimage.setBackgroundDrawable(null);
			ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
		}
		ivnextmetaimage.setBackgroundDrawable(null);
		ivnextmetaimage.setImageResource(R.drawable.slide_next);
		tvLabelMeta.setText(Integer.toString(metacurrentindex+1)+"/"+Integer.toString(myPlayerPlaylist.size())); 
		metasongpath=myPlayerPlaylist.get(metacurrentindex).get(4).toString();
		metaimagepath=myPlayerPlaylist.get(metacurrentindex).get(3).toString();
		tvTitle.setText(myPlayerPlaylist.get(metacurrentindex).get(1).toString());
		tvArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(5).toString());
		tvAlbumArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(6).toString());
		tvAlbum.setText(myPlayerPlaylist.get(metacurrentindex).get(7).toString());
		tvTrack.setText(myPlayerPlaylist.get(metacurrentindex).get(8).toString());
		tvYear.setText(myPlayerPlaylist.get(metacurrentindex).get(9).toString());
		tvLyrics.setText(myPlayerPlaylist.get(metacurrentindex).get(10).toString());
		   if(!myPlayerPlaylist.get(metacurrentindex).get(3).toString().equals("null"))
			{
				File iname=new File(myPlayerPlaylist.get(metacurrentindex).get(3).toString());
				if(iname.exists())
				{
					//setImage
					Bitmap bmp=decodeFile(myPlayerPlaylist.get(metacurrentindex).get(3).toString());
					if(bmp!=null)
					 {
						iv_for_metaeditdialog.setImageBitmap(bmp);
					 }
					 else
					 {
						iv_for_metaeditdialog.setBackgroundDrawable(null);
						iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
					 }
				}
				else
				{
					iv_for_metaeditdialog.setBackgroundDrawable(null);
					iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
					
				}
			}
			else
			{
				iv_for_metaeditdialog.setBackgroundDrawable(null);
				iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
				 
			}
		}
		else
		{
			metacurrentindex=0;
			ivpreviousmetaimage.setBackgroundDrawable(null);
			ivpreviousmetaimage.setImageResource(R.drawable.slide_previous_disable);
			ivnextmetaimage.setBackgroundDrawable(null);
			ivnextmetaimage.setImageResource(R.drawable.slide_next);
			
		}
		   
			   
		}
	});
	    // Mirror of the previous arrow: saves the shown row the same way, then steps forward one
	    // row.
	    llnextmetaimage.setOnClickListener(new View.OnClickListener() 
	    {
		
		public void onClick(View v) 
		{
			String updated_title,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_artwork,updated_lyrics;
			
			updated_title = tvTitle.getText().toString();
		    updated_artist= tvArtist.getText().toString();
		    updated_albumartist=tvAlbumArtist.getText().toString();
		    updated_album = tvAlbum.getText().toString();
		    updated_track = tvTrack.getText().toString();
		    updated_year = tvYear.getText().toString();
		    updated_lyrics = tvLyrics.getText().toString();
		   
		    try
			{
				if(updated_title.equalsIgnoreCase(""))
				{
					 updated_title="Title not available";
				}
				if(updated_artist.equalsIgnoreCase(""))
				{
					 updated_artist="Artist not available";
				}
				if(updated_albumartist.equalsIgnoreCase(""))
				{
					 updated_albumartist="Album Artist not available";
				}
				if(updated_album.equalsIgnoreCase(""))
				{
					 updated_album="Album not available";
				}
				// The blank-track check has its own try, so a failure there is logged and the
				// remaining fields are still saved.
				try{
				if(updated_track.equalsIgnoreCase(""))
				{
					 updated_track="Track not available";
				}
				}catch(Exception e)
				{
					Log.e("myerror..track",e.toString());
				}
				if(updated_year.equalsIgnoreCase(""))
				{
					 updated_year="Year not available";
				}
				if(updated_lyrics.equalsIgnoreCase(""))
				{
					updated_lyrics="Lyrics not available";
				}
				  updated_artwork =metaimagepath;
			      db.update_tbl_Downloaded_Row_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
			      db.update_tbl_songs_in_playlist_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
         
		}catch(Exception e)
		{
			Log.e("myerror",e.toString());
		}
		  ArrayList<Object>al=new ArrayList<Object>();
    		 if(myPlayerPlaylist.get(metacurrentindex).get(2).toString().equalsIgnoreCase("downloaded"))
    		 {
    			 al=db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
    			
    		 }
    		 else
    		 {
    			 al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(metacurrentindex).get(0).toString()), myPlayerPlaylist.get(metacurrentindex).get(2).toString(), metasongpath);
    		 }
    		 myPlayerPlaylist.remove(metacurrentindex);
    		 myPlayerPlaylist.add(metacurrentindex,al);
           try
           {
    		     File mp3 = new File(metasongpath);
    		     Artwork art =new Artwork();
            
            	 f= AudioFileIO.read(mp3);
            	 newTag = f.getTag();
            	 if(newTag != null )
                 {
            		 if(newTag  != null )
            		 {
            			 newTag.setField(FieldKey.TITLE,updated_title);
      	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
      	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
      				     newTag.setField(FieldKey.ALBUM,updated_album);
      		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
      		             newTag.setField(FieldKey.YEAR,updated_year);
      		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
      		          try
          	     	    {
          	     		 Artwork art_new=new Artwork();
          	     		 if(newTag.getArtworkList()!= null  ){
          	 				try
          	 				   {
          	 					art=art_new;
          	 					newTag.deleteArtworkField();
          	 				   }catch(Exception e)
          	 				   {Log.e("myerrorll",e.toString());}
          	     		 }
          	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
          	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
          	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
      	                 byte[] byteArrays =stream.toByteArray();
      	                 art.setBinaryData(byteArrays);
        
      	                 newTag.setField(art);
          	     		}catch(Exception e)
          	     		{
          	     			Log.e("myerrora", e.toString());
          	     		}
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		 }
                 }

                else 
                 {newTag=f.createDefaultTag();
                 	   newTag.setField(FieldKey.TITLE,updated_title);
       	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
       	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
       				     newTag.setField(FieldKey.ALBUM,updated_album);
       		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
       		             newTag.setField(FieldKey.YEAR,updated_year);
       		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
       		          try
          	     	    {
          	     		 Artwork art_new=new Artwork();
          	     		 if(newTag.getArtworkList()!= null  ){
          	 				try
          	 				   {
          	 					art=art_new;
          	 					newTag.deleteArtworkField();
          	 				   }catch(Exception e)
          	 				   {Log.e("myerrorll",e.toString());}
          	     		 }
          	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
          	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
          	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
      	                 byte[] byteArrays =stream.toByteArray();
      	                 art.setBinaryData(byteArrays);
        
      	                 newTag.setField(art);
          	     	  	}catch(Exception e){Log.e("myerrora", e.toString());
          	     	  	}
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		  
            		 
                 }
            }catch(Exception e)
            {
            	Log.e("myerror",e.toString());
            }
      	 try
      	 {
      	 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
      	 }catch(Exception e){Log.e("myerror", e.toString());}
      	//setting back text and views
		   metacurrentindex++;
			// Past the last row, the else branch clamps the index to size-1 and only resets the
			// arrows.
			if(metacurrentindex<=myPlayerPlaylist.size()-1)
			{
			// Reaching the last row disables the next arrow. The previous arrow is always
			// re-enabled, since the index has just moved forward.
			if(metacurrentindex==myPlayerPlaylist.size()-1)
			{
		      ivnextmetaimage.setBackgroundDrawable(null);
		      ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);
				
			}
			else
			{
				ivnextmetaimage.setBackgroundDrawable(null);
				ivnextmetaimage.setImageResource(R.drawable.slide_next);
			}
			ivpreviousmetaimage.setBackgroundDrawable(null);
			ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
			tvLabelMeta.setText(Integer.toString(metacurrentindex+1)+"/"+Integer.toString(myPlayerPlaylist.size())); 
			metasongpath=myPlayerPlaylist.get(metacurrentindex).get(4).toString();
			metaimagepath=myPlayerPlaylist.get(metacurrentindex).get(3).toString();
			tvTitle.setText(myPlayerPlaylist.get(metacurrentindex).get(1).toString());
			tvArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(5).toString());
			tvAlbumArtist.setText(myPlayerPlaylist.get(metacurrentindex).get(6).toString());
			tvAlbum.setText(myPlayerPlaylist.get(metacurrentindex).get(7).toString());
			tvTrack.setText(myPlayerPlaylist.get(metacurrentindex).get(8).toString());
			tvYear.setText(myPlayerPlaylist.get(metacurrentindex).get(9).toString());
			tvLyrics.setText(myPlayerPlaylist.get(metacurrentindex).get(10).toString());
			if(!myPlayerPlaylist.get(metacurrentindex).get(3).toString().equals("null"))
			{
				File iname=new File(myPlayerPlaylist.get(metacurrentindex).get(3).toString());
				if(iname.exists())
				{
					//setImage
					Bitmap bmp=decodeFile(myPlayerPlaylist.get(metacurrentindex).get(3).toString());
					if(bmp!=null)
					 {
						iv_for_metaeditdialog.setImageBitmap(bmp);
					 }
					if(bmp==null)
					 {
						iv_for_metaeditdialog.setBackgroundDrawable(null);
						iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
					 }
				}
				else
				{
					iv_for_metaeditdialog.setBackgroundDrawable(null);
					iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
					
				}
			}
			else
			{
				iv_for_metaeditdialog.setBackgroundDrawable(null);
				iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
				 
			}
			}
			else
			{
			
				metacurrentindex=myPlayerPlaylist.size()-1;
				ivnextmetaimage.setBackgroundDrawable(null);
				ivnextmetaimage.setImageResource(R.drawable.slide_next_disable);
				ivpreviousmetaimage.setBackgroundDrawable(null);
				ivpreviousmetaimage.setImageResource(R.drawable.slide_previous);
				
			}
			   
		}
	});
	    // Tapping the dialog's image offers a new picture from the gallery or the camera. Results
	    // go to the parent with request codes 1500 and 2500, which are the values
	    // handleActivityResult branches on.
	    iv_for_metaeditdialog.setOnClickListener(new View.OnClickListener() 
	    {
		
		public void onClick(View v) 
		{
			try
			{
				 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}catch(Exception e){Log.e("myerror", e.toString());}
			if(v==iv_for_metaeditdialog)
			{
				final CharSequence[] items = {"Take from Gallery", "Camera"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			    builder.setTitle("Edit Album Art");
			    builder.setItems(items, new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int which) 
			        {
			            // The choice is matched by label text, so renaming an item in the items
			            // array changes which branch runs.
			            if (items[which].equals("Take from Gallery"))
			            {
			            	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			                photoPickerIntent.setType("image/*");
			                photoPickerIntent.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			                  getParent().startActivityForResult(photoPickerIntent, 1500);
			            }
			            else
			            {
			                try
			                { 
			                	 ContentValues values = new ContentValues();
			                	Intent intentPicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			                	 intentPicture.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    			      //save image metadata location.
			                	SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
			        			SharedPreferences.Editor MyEdit1=preferences.edit();
			        			MyEdit1.putString("SongPathForImage", metasongpath);
			        			MyEdit1.commit();
			                	 getParent().startActivityForResult(intentPicture, 2500);
			                	 Log.e("myerror", "start_act_for_res");
			                	
			                 }
			                 catch(Exception e)
			                 {
			                        Toast.makeText(getApplicationContext(),e.toString(), 2000).show();  
			                 }
			            }
			        }
			       private File getOutputMediaFileUri(int mediaTypeImage) 
			       {
					        File mediaStorageDir = new File(
					                Environment
					                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					                "MyCameraApp");
					 	         // Create the storage directory if it does not exist
					        if (!mediaStorageDir.exists()) 
					        {
					            if (!mediaStorageDir.mkdirs()) 
					            {
					                Log.d("MyCameraApp", "failed to create directory");
					                return null;
					            }
					        }
					          return null;
					        }
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}
			
		}
	});
	   btnSave.setOnClickListener(new View.OnClickListener() {
		 // The values are kept in fields of this listener, so the tag step in the second try uses
		 // what the first try read.
		 String updated_title,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics;
			
		public void onClick(View v) {
			try
			{
				updated_title = tvTitle.getText().toString();
	            updated_artist= tvArtist.getText().toString();
	            updated_albumartist=tvAlbumArtist.getText().toString();
	            updated_album = tvAlbum.getText().toString();
	            updated_track = tvTrack.getText().toString();
	            updated_year = tvYear.getText().toString();
	            updated_lyrics = tvLyrics.getText().toString();
	            if(updated_title.equalsIgnoreCase(""))
				{
					 updated_title="Title not available";
				}
				if(updated_artist.equalsIgnoreCase(""))
				{
					 updated_artist="Artist not available";
				}
				if(updated_albumartist.equalsIgnoreCase(""))
				{
					 updated_albumartist="Album Artist not available";
				}
				if(updated_album.equalsIgnoreCase(""))
				{
					 updated_album="Album not available";
				}
				if(updated_track.equalsIgnoreCase(""))
				{
					 updated_track="Track not available";
				}
				if(updated_year.equalsIgnoreCase(""))
				{
					 updated_year="Year not available";
				}
				if(updated_lyrics.equalsIgnoreCase(""))
				{
					updated_lyrics="Lyrics not available";
				}
				  String updated_artwork =metaimagepath;
			      // Unlike the arrows, Save updates the database and the queue row in one try, so
			      // a failure there skips the row refresh as well.
			      db.update_tbl_Downloaded_Row_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
			      db.update_tbl_songs_in_playlist_for_rename_meta_edit(metasongpath,updated_title,updated_artwork,updated_artist,updated_albumartist,updated_album,updated_track,updated_year,updated_lyrics);
			      ArrayList<Object>al=new ArrayList<Object>();
	    		 if(myPlayerPlaylist.get(metacurrentindex).get(2).toString().equalsIgnoreCase("downloaded"))
	    		 {
	    			 al=db.tbl_DownloadedSongs_getRowAsArray_by_name(metasongpath);
	    			
	    		 }
	    		 else
	    		 {
	    			 al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(metacurrentindex).get(0).toString()), myPlayerPlaylist.get(metacurrentindex).get(2).toString(), metasongpath);
	    		 }
	    		 myPlayerPlaylist.remove(metacurrentindex);
	    		 myPlayerPlaylist.add(metacurrentindex,al);
			}catch(Exception e)
			{
				Log.e("myerror",e.toString());
			}
		    
            try
            {
    		     File mp3 = new File(metasongpath);
    		     Artwork art =new Artwork();
            
            	 f=AudioFileIO.read(mp3);
            	 newTag = f.getTag();
            	 if(newTag != null )
                 {
            		 if(newTag  != null )
            		 {
            			 newTag.setField(FieldKey.TITLE,updated_title);
      	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
      	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
      				     newTag.setField(FieldKey.ALBUM,updated_album);
      		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
      		             newTag.setField(FieldKey.YEAR,updated_year);
      		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
      		             try
          	     	    {
          	     		 Artwork art_new=new Artwork();
          	     		 if(newTag.getArtworkList()!= null  ){
          	 				try
          	 				   {
          	 					art=art_new;
          	 					newTag.deleteArtworkField();
          	 				   }catch(Exception e)
          	 				   {Log.e("myerrorll",e.toString());}
          	     		 }
          	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
          	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
          	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
      	                 byte[] byteArrays =stream.toByteArray();
      	                 art.setBinaryData(byteArrays);
        
      	                 newTag.setField(art);
          	     		}catch(Exception e)
          	     		{
          	     			Log.e("myerrora", e.toString());
          	     		}
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		 }
                 }

                else 
                 {newTag=f.createDefaultTag();
                 	   newTag.setField(FieldKey.TITLE,updated_title);
       	        		 newTag.setField(FieldKey.ARTIST,updated_artist);
       	        		 newTag. setField(FieldKey.ALBUM_ARTIST,updated_albumartist);
       				     newTag.setField(FieldKey.ALBUM,updated_album);
       		             if(updated_track.matches("\\d+"))newTag.setField(FieldKey.TRACK,updated_track);
       		             newTag.setField(FieldKey.YEAR,updated_year);
       		             newTag.setField(FieldKey.LYRICS,updated_lyrics);
       		          try
          	     	    {
          	     		 Artwork art_new=new Artwork();
          	     		 if(newTag.getArtworkList()!= null  ){
          	 				try
          	 				   {
          	 					art=art_new;
          	 					newTag.deleteArtworkField();
          	 				   }catch(Exception e)
          	 				   {Log.e("myerrorll",e.toString());}
          	     		 }
          	     		 Bitmap bm = ((BitmapDrawable)iv_for_metaeditdialog.getDrawable()).getBitmap();
          	     		 ByteArrayOutputStream stream= new ByteArrayOutputStream();
          	     		 bm.compress(Bitmap.CompressFormat.PNG,  0 , stream);
      	                 byte[] byteArrays =stream.toByteArray();
      	                 art.setBinaryData(byteArrays);
        
      	                 newTag.setField(art);
          	     	  	}catch(Exception e){Log.e("myerrora", e.toString());
          	     	  	}
      		             TagOptionSingleton.getInstance().setAndroid(true);
      		             TagOptionSingleton.getInstance().setFilenameTagSave(true);
      		               
      			        	 f.setTag(newTag);
      				     f.commit();
            		  
            		 
                 }
            }catch(Exception e)
            {
            	Log.e("myerror",e.toString());
            }
      	 try
      	 {
      	 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
      	 }catch(Exception e){Log.e("myerror", e.toString());}
		 // Redraws the main screen from the playing song, not the row being edited, so a save on
		 // another row leaves the main screen showing the playing song.
		 try{	
						 songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
						 songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
						 tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
						 if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
							{
							  File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
							  if(iname.exists())
							  {
								//setImage
								Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
								if(bmp!=null)
								 {
								  ivmymetaimage.setImageBitmap(bmp);
								 }
								 else
								 {
								  ivmymetaimage.setBackgroundDrawable(null);
								  ivmymetaimage.setImageResource(R.drawable.music_note);
								 }
							   }
								else
							   {
								ivmymetaimage.setBackgroundDrawable(null);
								ivmymetaimage.setImageResource(R.drawable.music_note);
							   }
							 }
							else
						 	{
							   ivmymetaimage.setBackgroundDrawable(null);
							  ivmymetaimage.setImageResource(R.drawable.music_note);
						   	}
  	  	 }catch(Exception e) {}
      	   // Closes the dialog after saving; the two handlers below close it without saving.
      	   dialog.dismiss();
			
		}
	});
	   btnNowPlaying.setOnClickListener(new View.OnClickListener() {	
		public void onClick(View v) {
			dialog.dismiss();
		}
	});   
	   tvLabelMeta.setOnClickListener(new View.OnClickListener() {	
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	   btncloseTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitle.setText("");
			}
		});
	   linearcloseTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitle.setText("");
			}
		});
		btncloseArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvArtist.setText("");
			}
		});
		linearcloseArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvArtist.setText("");
			}
		});
		btncloseAlbumArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbumArtist.setText("");
			}
		});
		linearcloseAlbumArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbumArtist.setText("");
			}
		});
		btncloseAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbum.setText("");
			}
		});
		linearcloseAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvAlbum.setText("");
			}
		});
		// Clearing the track sets "0" instead of blank, and "0" is all digits, so it is written to
		// the tag as the track number.
		btncloseTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTrack.setText("0");
			}
		});
		linearcloseTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTrack.setText("0");
			}
		});
		btncloseYear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvYear.setText("");
			}
		});
		linearcloseYear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvYear.setText("");
			}
		});
		btncloseLyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvLyrics.setText("");
			}
		});
		linearcloseLyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvLyrics.setText("");
			}
		});
	    
    }
    
    
    /**
     * The button's view tag "on" or "off" holds the bookmark state. Turning it on saves the
     * current position; turning it off clears it to 0.
     */
    public void showBookmark()
    {
    	if(myPlayerPlaylist.size()==0)
    	{
    		showPlaylistEmptydialog();
    	}
    	else{
    	if(btnBookmark.getTag().toString().equalsIgnoreCase("off"))
    	{	
    		updationForBookmark();
    		btnBookmark.setTag("on");
    		btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
    	}
    	else
    	{
    		reverse_updationForBookmark();
    		btnBookmark.setTag("off");
    		btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
    	}
    	}
    }
    /**
     * The first press marks A, the second marks B and starts the loop, and a third press stops it.
     * For example, presses at 30000 ms and 45000 ms loop 30000..45000. If B is earlier than A
     * because the user sought backwards, the second press cancels instead.
     */
    public void showABloop()
    {
    	if(a_b==0)
		{
			btnAB.setBackgroundResource(R.drawable.ab_half);
			setA=mp.getCurrentPosition();
			a_b=1;
		}
		else
		{
			if(a_b==1)
			{
				btnAB.setBackgroundResource(R.drawable.ab_full);
				setB=mp.getCurrentPosition();
				if(setB<setA)
				{
					mp.seekTo(setA);
					a_b=0;
					btnAB.setBackgroundResource(R.drawable.ab_blank);
				}
				else
				{
					mp.seekTo(setA);
					a_b=2;
					// Starts the abloop check, which keeps reposting itself while a_b is non-zero.
					mHandler.postDelayed(abloop,0);	
				}
			}
			else if(a_b==2)
			{
				a_b=0;
				btnAB.setBackgroundResource(R.drawable.ab_blank);
			}
		}
    }
    
    /**
     * Alternates between lyrics and artwork on each press, refreshing the lyrics text from the
     * playing row when it switches to them.
     */
    public void showMetaData()
    {
    	if(myPlayerPlaylist.size()==0)
    	{
    		showPlaylistEmptydialog();
    	}
    	else
    	{
    	countermetalyrics++;
     if(countermetalyrics%2!=0)
     {
    	btnMetadata.setBackgroundResource(R.drawable.playlist_player_enable);
    	linearMetadataImage.setVisibility(LinearLayout.GONE);
    	svSongLyrics.setVisibility(LinearLayout.VISIBLE);
    	 tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
     }
     else
     {
    	btnMetadata.setBackgroundResource(R.drawable.playlist_player);
    	linearMetadataImage.setVisibility(LinearLayout.VISIBLE);
    	svSongLyrics.setVisibility(LinearLayout.GONE);
     }
    	}
    }
   
     /**
      * Chooses what follows a finished song. Shuffle picks a random row, mode 1 moves to the next
      * row and wraps, mode 2 replays, and mode 0 moves on unless the song was the last row. In
      * that case it shows a toast and the play icon, and mp stays stopped.
      */
     public void completeSongFunc()
     {
    	 if(myPlayerPlaylist.size()!=0)
    	 {
    		if(isShuffle)
		    {
			    playShuffledSong();
	        }
		    else
		    {
			    if(myrepeattemp==1)
			    {
			    	playNextSong();
			    }
			    if(myrepeattemp==2)
			    {
			    	playSameSong();
			    }
			    if(myrepeattemp==0)
			    {
			    	if(mycurrent_song_index<myPlayerPlaylist.size()-1)
				    {
			    		playNextSong();
			    	}
				    else
				    {
				    	Toast.makeText(getApplicationContext(), "Current Playlist is finished.",10).show();
						btnPlay.setBackgroundResource(R.drawable.play);
				    }
			    }
		    }
    	 }
    	 else { showPlaylistEmptydialog();}
     }
    
     // Missing files skipped in a row; the skipping stops after one pass over the list.
     int skippedMissing=0;
     /**
      * Picks a row, saves its path to preferences and plays it, updating labels, art and bookmark
      * state on the way.
      */
     public void playShuffledSong()
     {
    	   Random rand=new Random();
		   // The index is drawn uniformly from 0..size-1 and can pick the song that just played.
		   // After a missing file the following row is tried instead, so each row is tried once.
		   int num=skippedMissing==0?rand.nextInt(myPlayerPlaylist.size()):(mycurrent_song_index+1)%myPlayerPlaylist.size();
		   mycurrent_song_index=num;
		   mycurrentsongpath=myPlayerPlaylist.get(mycurrent_song_index).get(4).toString();
		   SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		   SharedPreferences.Editor MyEdit=preference.edit();
		   MyEdit.putString("mySavedCurrentPath", mycurrentsongpath);
		   MyEdit.commit();
		   File file =new File(mycurrentsongpath);
	       if(!file.exists())
	       {
		     // Recursion goes through completeSongFunc, which comes back here while isShuffle is
		     // true. Each level adds one to skippedMissing; once a file plays or a full pass is
		     // used up, the levels unwinding set it back to 0.
		     if(++skippedMissing<myPlayerPlaylist.size())completeSongFunc();
		     skippedMissing=0;return;
	       }
		   // Recording the new source and path means a later onResume sees no change and does not
		   // reload the song.
		   tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
		   tempSource=mycurrentlist_src;
		   tempPath=mycurrentsongpath;
		   songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
		   songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
		   tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
		   if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
			{
				File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
				if(iname.exists())
				{
					//setImage
					Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
					if(bmp!=null)
					 {
						ivmymetaimage.setImageBitmap(bmp);
					 }
					 else
					 {
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
					 }
				}
				else
				{
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
					
				}
			}
			else
			{
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
				 
			}
		   // A bookmark of "0" means none. Any other value turns the bookmark on, and
		   // setIconsImages below seeks to it.
		   if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
   		{	
   			btnBookmark.setTag("off");
   	    	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
   	    	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
   	    	
   		}
   		else
   		{ 
   			btnBookmark.setTag("on"); 
   			btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
   		}
		// Runs before the reload, so the queue row already holds the new count when the icons are
		// redrawn.
		updationsForCounterAndLastplayed();
	    try
	    {
	    	// setIconsImages runs after prepare and before start, so a bookmarked song starts at
	    	// its bookmark instead of at 0.
	    	mp.reset();
	    	mp.setDataSource(mycurrentsongpath);
	    	mp.prepare();
	    	setIconsImages();
	    	startMediaPlayer();
	    	btnPlay.setBackgroundResource(R.drawable.pause);
	    }
        catch(Exception e)
        {
	        Log.e("myerror",e.toString());
	    }	
    	   
     }
     /**
      * Replays the current row. If its file is gone, it moves on with playNextSong instead.
      */
     public void playSameSong()
     {
    	 mycurrentsongpath=myPlayerPlaylist.get(mycurrent_song_index).get(4).toString();
		   File file =new File(mycurrentsongpath);
	       if(!file.exists())
	       {
		     playNextSong();return;
	       }
	       tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
     	   songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
		   songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
		   tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
		   if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
			{
				File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
				if(iname.exists())
				{
					//setImage
					Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
					if(bmp!=null)
					 {
						ivmymetaimage.setImageBitmap(bmp);
					 }
					 else
					 {
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
					 }
				}
				else
				{
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
					
				}
			}
			else
			{
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
				 
			}
		   if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
   		{	
   			btnBookmark.setTag("off");
   	    	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
   	    	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
   		}
   		else
   		{ 
   			btnBookmark.setTag("on"); 
   			btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
   		}
		updationsForCounterAndLastplayed();
	    try
	    {
	    	mp.reset();
	    	mp.setDataSource(mycurrentsongpath);
	    	mp.prepare();
	    	setIconsImages();
	    	startMediaPlayer();
	    	btnPlay.setBackgroundResource(R.drawable.pause);
	    }
        catch(Exception e)
        {
	        Log.e("myerror",e.toString());
	    }	
     }
     /**
      * Turning shuffle on from repeat first resets repeat to off, with mode 0 and repeatingflag 1.
      * Pressing shuffle again turns it off without restoring repeat.
      */
     public void shufflefunc()
     {
    	 if(isRepeat)
		   {
			   isRepeat=false;
			   btnRepeat.setBackgroundResource(R.drawable.repeat);
			   repeatingflag=1;
			   myrepeattemp=0;
		   }
		   if(isShuffle)
		   {
			   isShuffle=false;
			   btnShuffle.setBackgroundResource(R.drawable.shuffle);
		   }
		   else
		   {
			   isShuffle=true;
			   isRepeat=false;
			   btnShuffle.setBackgroundResource(R.drawable.shuffle_enable);
			   btnRepeat.setBackgroundResource(R.drawable.repeat);
		   }
     }
     /**
      * Coming from shuffle, repeatingflag is reset to 1 first, so the press lands on repeat-all.
      * Example cycle from off: repeat-all (mode 1), repeat-one (mode 2), off (mode 0).
      */
     public void repeatfunc()
     {
    	 if(isShuffle)
		   {
			   isShuffle=false;
			   btnShuffle.setBackgroundResource(R.drawable.shuffle);
			   repeatingflag=1;
			   myrepeattemp=0;
		   }
		   if(repeatingflag==0)
		   {
			
			   btnRepeat.setBackgroundResource(R.drawable.repeat);
		        isRepeat=false;
		        repeatingflag=1;
		        myrepeattemp=0;
		   }
		   else if(repeatingflag==1)
		   {
			   isShuffle=false;
			   isRepeat=true;
			   btnRepeat.setBackgroundResource(R.drawable.repeat_enable);
			   btnShuffle.setBackgroundResource(R.drawable.shuffle);
			   repeatingflag=2;
			   myrepeattemp=1;
		   }
		   else if(repeatingflag==2)
		   {
			   isShuffle=false;
	    	   isRepeat=true;
	    	   btnRepeat.setBackgroundResource(R.drawable.repeat_one);
	    	   btnShuffle.setBackgroundResource(R.drawable.shuffle);
			   repeatingflag=0;
			   myrepeattemp=2;
		   }
	   
     }
     /**
      * Redraws play, equalizer, art and bookmark state on resume. The art lookup reads the row at
      * mycurrent_song_index outside the size check, so callers need a non-empty queue; onResume
      * calls this only in that case.
      */
     public void setResumeIconimages()
     {	
    		     if(myPlayerPlaylist.size()!=0)
    		     {
		    	     if(mp.isPlaying())
		    	     {
		    	    	  btnPlay.setBackgroundResource(R.drawable.pause);	
		    	     }
		    	     else
		    	     {
		    	    	btnPlay.setBackgroundResource(R.drawable.play);
		    	     }
    		     }
		     // The equalizer button's view tag "eqOff" selects the plain icon; any other tag shows
		     // the enabled icon.
		     if(btnEqualizer.getTag().toString().equalsIgnoreCase("eqOff"))
    	     {
    	    	 btnEqualizer.setBackgroundResource(R.drawable.equalizer);
    	     }
    	     else
    	     {
    	    	 btnEqualizer.setBackgroundResource(R.drawable.equalizer_enable);
    	     }
		     ivmymetaimage.setVisibility(LinearLayout.VISIBLE);
		     if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
			   {
				   File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
				   if(iname.exists())
				   {
					   //setImage
					    Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
						if(bmp!=null)
						{
							ivmymetaimage.setImageBitmap(bmp);
						} 
						else
						{
							ivmymetaimage.setBackgroundDrawable(null);
							ivmymetaimage.setImageResource(R.drawable.music_note);
						}
						
				   }
				   else
				   {
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
					
				   }
			   }
			   else
			   {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
			   }
		    	 if(myPlayerPlaylist.size()!=0)
		    	 {
		    	if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		    	{	
		    		btnBookmark.setTag("off");
		        	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
		        	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
		    	}
		    	else
		    	{ 
		    		btnBookmark.setTag("on"); 
		    		btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		    		// Seeks to the bookmark only for a newly chosen song, so returning to a song
		    		// already playing does not jump back.
		    		if(!mycurrentlist_src.equalsIgnoreCase(tempSource) || !mycurrentsongpath.equalsIgnoreCase(tempPath))
			    	 {
		    		mp.seekTo(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()));
	    		    ivBookmarkArrow.setVisibility(LinearLayout.VISIBLE);
	    		    show_bookmark_icon_seekTo(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()));
			    	}
		    	}
		    	
		    	 }
		    	try
		    	{
		    	  // Asks the media scanner to re-read external storage on each resume.
		    	  sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		    	}catch(Exception e){Log.e("myerror", e.toString());}
    
      
     }
     /**
      * Redraws after a track change: the play icon follows mp, any A-B loop is cleared because its
      * points belong to the old song, and a bookmarked song is sought to its bookmark with the
      * arrow placed on the bar.
      */
     public void setIconsImages()
     {
    	 if(myPlayerPlaylist.size()!=0)
		     {
    		   if(mp.isPlaying())
		    	 {
		    	    	  btnPlay.setBackgroundResource(R.drawable.pause);	
		    	 }
		    	 else
		    	 {
		    	    	btnPlay.setBackgroundResource(R.drawable.play);
		    	 }
		     }
		    	if(a_b==1 || a_b==2)
			    {
					a_b=0;
					btnAB.setBackgroundResource(R.drawable.ab_blank);
			  	}
		        ivmymetaimage.setVisibility(LinearLayout.VISIBLE);
		        if(myPlayerPlaylist.size()!=0)
		        {
		        	if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		        	{	
		        		btnBookmark.setTag("off");
		            	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
		            	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
		        	}
		        	else
		        	{ 
		        		btnBookmark.setTag("on"); 
		        		btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		        		mp.seekTo(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()));
		    		    ivBookmarkArrow.setVisibility(LinearLayout.VISIBLE);
		    		    show_bookmark_icon_seekTo(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString()));
		        	}
		        }
     }
     /**
      * Toggles play and pause. While the source is still "null", mp holds no song, so it first
      * loads mycurrentsongpath, starts the position loop and marks the source loaded. A freshly
      * prepared mp is not playing, so that path always ends in startMediaPlayer.
      */
     public void playpause()
     {
    	
    	 if(myPlayerPlaylist.size()!=0)
    	 {
		    	 if(!mycurrentlist_src.equalsIgnoreCase("null"))
			     {
			    	if(mp.isPlaying())
				    {
				    	pauseMediaPlayer();
				    	btnPlay.setBackgroundResource(R.drawable.play);
			     	}
			        else
				    {
				    	startMediaPlayer();
				    	btnPlay.setBackgroundResource(R.drawable.pause);
				        
				   }
		      }
		      else
		      {
		    	try{
				     mp.reset();
				     mp.setDataSource(mycurrentsongpath);
				     mp.prepare();
				     updateProgressBar();
				     mycurrentlist_src="NotNull";
					 if(mp!=null)
					 {
						if(mp.isPlaying())
						{
			                pauseMediaPlayer();
							btnPlay.setBackgroundResource(R.drawable.play);
						}
						else
						{
							startMediaPlayer();
							btnPlay.setBackgroundResource(R.drawable.pause);
						}
					 }
					 else
					 {
			             mp.start();
						 btnPlay.setBackgroundResource(R.drawable.pause);
					 } 
		    	 }catch(Exception e){Log.e("myerror",e.toString());}
		      }
	   }
    	 else 
    	 {
    		 showPlaylistEmptydialog();
    	 }
    	    	 
  }
     /**
      * Finds the row whose path matches mycurrentsongpath, ignoring case, and makes it current. If
      * no row matches, the previous index is kept; e.g. with the path at row 7, the index becomes
      * 7.
      */
     public  int processCurrentIndex()
	  	{
		 int k=0;
		
	  		for( k=0;k<myPlayerPlaylist.size();k++)
	  		{
	  			
	  			if(myPlayerPlaylist.get(k).get(4).toString().equalsIgnoreCase(mycurrentsongpath))
	  			{
	  				 mycurrent_song_index=k;
	  				break;
	  			}
	  		}
	  		return mycurrent_song_index;
	  	}
     /**
      * Advances to the next row, wrapping at the end, or hands off to playShuffledSong when
      * shuffle is on. It saves the path, updates labels, art and bookmark state, slides the art
      * in, counts the play, then resets, prepares and starts mp.
      */
     public void playNextSong()
 	 {
    	 if(myPlayerPlaylist.size()!=0)
    	 {
    		if(isShuffle)
		   {
			   playShuffledSong();
		   }
		   else
		   {
				// Wraps around: in a 5-song queue, index 4 moves to 0.
				mycurrent_song_index++;
				if(mycurrent_song_index==myPlayerPlaylist.size())
				{
					mycurrent_song_index=0;
				}
				mycurrentsongpath=myPlayerPlaylist.get(mycurrent_song_index).get(4).toString();
		   		
				SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
				SharedPreferences.Editor MyEdit=preference.edit();
				MyEdit.putString("mySavedCurrentPath",mycurrentsongpath);
				MyEdit.commit();
		   
                File file =new File(mycurrentsongpath);
	            if(!file.exists())
	            {
		          // Missing files are skipped by recursing to the next row; skippedMissing ends
		          // the search after one pass, and the unwinding levels reset it.
		          if(++skippedMissing<myPlayerPlaylist.size())playNextSong();
		          skippedMissing=0;return;
	            }
	       
	            tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
                tempSource=mycurrentlist_src;
		        tempPath=mycurrentsongpath;
                songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
			    songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
			    tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());  
			 // setting image
			    if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
				{
					File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
					if(iname.exists())
					{
						//setImage
						Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
						if(bmp!=null)
						 {
							ivmymetaimage.setImageBitmap(bmp);
						 }
						 else
						 {
							ivmymetaimage.setBackgroundDrawable(null);
							ivmymetaimage.setImageResource(R.drawable.music_note);
						 }
					}
					else
					{
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
						
					}
				}
				else
				{
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
					 
				}
				//bookmark check
				if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		    	{	
		    		btnBookmark.setTag("off");
		        	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
		        	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
		    	}
		    	else
		    	{ 
		    		btnBookmark.setTag("on"); 
		    		btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		    	
		    	}
				
			    try
			    {
					// The slide distance comes from a string resource parsed as a float. A parse
					// failure only skips the animation.
					String s=getResources().getString(R.string.anim_dist_right_to_leftt);
					Float f=Float.parseFloat(s);
					   TranslateAnimation left=new TranslateAnimation(f.floatValue(), 0.0f, 0.0f, 0.0f);              
					         left.setDuration(1000);
					         left.setRepeatCount(0);
					         ivmymetaimage.startAnimation(left);
			    }catch(Exception e){}
			     updationsForCounterAndLastplayed();
			     try
			     {
			    	 mp.reset();
			    	 mp.setDataSource(mycurrentsongpath);
			    	 mp.prepare();
			    	 setIconsImages();
			    	 startMediaPlayer();
			    	 btnPlay.setBackgroundResource(R.drawable.pause);
			     }
			     catch(Exception e)
			     {
			        Log.e("myerror",e.toString());
			     }	
		   }
    	 }
    	 else {showPlaylistEmptydialog();}
    	 // Runs after either branch, so the notification also refreshes when the queue is empty.
    	 MusicNotification.getInstance(getParent()).createNotification();
 	 }
     /**
      * Steps back one row, wrapping from the first row to the last, or hands off to
      * playShuffledSong when shuffle is on. Apart from the direction and the animation, the steps
      * match playNextSong.
      */
     public void playPreviousSong()
 	 {
    	if(myPlayerPlaylist.size()!=0)
		{
	      if(isShuffle)
		  {
		    playShuffledSong();
		  }
		  else
		  {
			 mycurrent_song_index--;
		     // Wraps around: in a 5-song queue, index 0 moves to 4.
		     if(mycurrent_song_index==-1)
		     {
			  mycurrent_song_index=myPlayerPlaylist.size()-1;
		     }
	         mycurrentsongpath=myPlayerPlaylist.get(mycurrent_song_index).get(4).toString();	
		 
		     SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		     SharedPreferences.Editor MyEdit=preference.edit();
		     MyEdit.putString("mySavedCurrentPath",mycurrentsongpath);
		     MyEdit.commit();
		      
		     File file =new File(mycurrentsongpath);
		     if(!file.exists())
		     {
		      // Unlike playNextSong, there is no return here; the else branch keeps a missing file
		      // from being played, and the recursion moves to the row before it.
		      if(++skippedMissing<myPlayerPlaylist.size())playPreviousSong();
		      skippedMissing=0;
		     }
		     else
		     {
		      tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
		      tempSource=mycurrentlist_src;
			  tempPath=mycurrentsongpath;
		      songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
		      songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
			  tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
			  // setting image
			  if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
				{
				  File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
				  if(iname.exists())
				  {
					  //setImage
					  Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
					  if(bmp!=null)
					  {
						ivmymetaimage.setImageBitmap(bmp);
					  }
					 else
					  {
						ivmymetaimage.setBackgroundDrawable(null);
						ivmymetaimage.setImageResource(R.drawable.music_note);
					  }
				   }
			       else
				   {
					ivmymetaimage.setBackgroundDrawable(null);
					ivmymetaimage.setImageResource(R.drawable.music_note);
					
				   }
				}
			  else
			  {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
				}
	              //bookmark check
			
		    				if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
				    		{	
				    			btnBookmark.setTag("off");
				    	    	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
				    	    	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
				    		}
				    		else
				    		{ 
				    			btnBookmark.setTag("on"); 
				    			btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
			   	    	
				    		}
				    		
			   try
				{
					String s=getResources().getString(R.string.anim_dist_left_to_right);
					Float f=Float.parseFloat(s);
					  TranslateAnimation right =new TranslateAnimation(f.floatValue(), 0.0f, 0.0f, 0.0f);
					         right.setDuration(1000);
					         right.setRepeatCount(0);
					         ivmymetaimage.startAnimation(right);
				    
				}catch(Exception e){}
				updationsForCounterAndLastplayed();
						  		try
						  	    {
				                   mp.reset();
							       mp.setDataSource(mycurrentsongpath);
							       mp.prepare();
							       setIconsImages();
							       startMediaPlayer();
							       btnPlay.setBackgroundResource(R.drawable.pause);
								}
								catch(Exception e)
								{
							        Log.e("myerror",e.toString());
							    }	
					 }
			    }
		  }
		  else {showPlaylistEmptydialog();}
		  MusicNotification.getInstance(getParent()).createNotification();   	  
 	  }

    /**
     * Records the loaded source and song for the comparison in onResume, then stops the
     * accelerometer, the position loop and the sleep-timer label ticks.
     */
    @Override
	protected void onPause() {
		super.onPause();
		Log.e("myerror","onPauseAudioPlayer");
		 tempSource=mycurrentlist_src;
		 tempPath=mycurrentsongpath;
		 // Clearing the intent keeps the next onResume from opening the same file again, and makes
		 // showPlaylistEmptydialog use the parent as its context.
		 setIntent(null);
		 if(tempSource.equalsIgnoreCase("playlist"))
		 {
			tempPlaylistId=temp_pid;
		 }
		 else
		 {
			 tempPlaylistId=-1;
		 }
		try {
            if (sensorMgr != null) {
                sensorMgr.unregisterListener(this, 
                  SensorManager.SENSOR_ACCELEROMETER);
                sensorMgr = null;
            }
      }catch(Exception e) {}
    mHandler.removeCallbacks(mUpdateTimeTask);
    // The sleep timer's label ticks stop too; onResume starts them again while the timer is set.
    if(timerTicks!=null)timerTicks.cancel();

	}
/**
 * Each call posts one more copy of the loop. removeCallbacks in onPause and in the seek bar
 * callbacks removes every pending copy at once.
 */
public void updateProgressBar() 
  {
	  // updateing progress bar
      mHandler.postDelayed(mUpdateTimeTask, 10);
  }
 

  /**
   * Also fires for the setProgress calls made by mUpdateTimeTask, not only for user drags. Any
   * change removes the pending loop; a user drag restarts it in onStopTrackingTouch.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
  	  songProgressBar.setProgress(progress);
      songProgressBar.setSecondaryProgress(100-progress);
  	  // remove message Handler from updating progress bar
  	  mHandler.removeCallbacks(mUpdateTimeTask);
  }
	 /**
  	 * When user starts moving the progress handler
  	 * */
  	@Override
  	public void onStartTrackingTouch(SeekBar seekBar) {
  		// remove message Handler from updating progress bar
  		mHandler.removeCallbacks(mUpdateTimeTask);
  	}

  	/**
  	 * When user stops moving the progress hanlder
  	 * */
  	@Override
  	public void onStopTrackingTouch(SeekBar seekBar) 
  	{
  		// progressToTimer maps the 0..100 bar position back to milliseconds of the current song
  		// before seeking.
  		mHandler.removeCallbacks(mUpdateTimeTask);
  		int totalDuration = mp.getDuration();
  		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

  		// forward or backward to certain seconds
  		mp.seekTo(currentPosition);
  		// The position loop restarts only when a queue exists, so an empty player keeps a still
  		// bar.
  		if(myPlayerPlaylist.size()!=0)
  		{
  	       // update timer progress again
  	       updateProgressBar();
  		}
  	}
     
/**
 * Downsamples by a power of two so the longer side ends up near 1280 px. Returns null
 * on any failure, and callers then show the music note.
 */
private Bitmap decodeFile(String f) 
  {
          Bitmap b = null;
          try {
                  //Decode image size
                  BitmapFactory.Options o = new BitmapFactory.Options();
                  o.inJustDecodeBounds = true;
                  FileInputStream fis = new FileInputStream(f);
                  BitmapFactory.decodeStream(fis, null, o);
                  fis.close();

                  int scale = 1;
                  if (o.outHeight > 1280 || o.outWidth > 1280) {
                          // Example: a 4000x3000 image gives 1280/4000 = 0.32, log(0.32)/log(0.5)
                          // ≈ 1.64, which rounds to 2, so the scale is 4 and the image decodes at
                          // 1000x750. Images of 1280 px or less keep scale 1.
                          scale = (int)Math.pow(2, (int) Math.round(Math.log(1280 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
                  }

                  //Decode with inSampleSize
                  BitmapFactory.Options o2 = new BitmapFactory.Options();
                  o2.inSampleSize = scale;
                  fis = new FileInputStream(f);
                  b = BitmapFactory.decodeStream(fis, null, o2);
                  fis.close();
          } catch (Exception e) {
                  Log.v("Exception in decodeFile() ", e.toString()+"");
          }
          return b;
  }

     /**
      * Saves mp's current position in ms as the bookmark in both the downloaded and the playlist
      * tables, then re-reads the row so that column 14 holds the new value. Both branches update
      * both tables; they differ only in which table the row is read back from.
      */
     public void updationForBookmark()
    	{
    		if(myPlayerPlaylist.get(mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded"))
 	   		{
    			ArrayList<Object>al=new ArrayList<Object>();
         		 try
             		{
         			
         		     int updated_bookmark;
        			 updated_bookmark =mp.getCurrentPosition();
         			 db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
        		     db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
             		 al=db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
             		 myPlayerPlaylist.remove(mycurrent_song_index);
             		 myPlayerPlaylist.add(mycurrent_song_index,al);
             		}catch(Exception e)
             		{
             			Log.e("myerror",e.toString());
             		}
 	   		}
    		else
    		{
    			ArrayList<Object>al=new ArrayList<Object>();
         		 try
             		{
         			 
         		     int updated_bookmark;
        			 updated_bookmark =mp.getCurrentPosition();
        			 db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
         		     db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
             		al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(0).toString()), myPlayerPlaylist.get(mycurrent_song_index).get(2).toString(), myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
             		 myPlayerPlaylist.remove(mycurrent_song_index);
             		 myPlayerPlaylist.add(mycurrent_song_index,al);
             		}catch(Exception e)
             		{
             			Log.e("myerror",e.toString());
             		}
    		}
    		// Places the bookmark arrow over the current position. Failures, such as utils not yet
    		// being set, are ignored.
    		try
    		{
    		show_bookmark_icon();
    		}catch(Exception e)
    		{
    			
    		}
	    } 
     /**
      * Clears the bookmark by storing 0 in both tables, the value the screen reads as "no
      * bookmark", then re-reads the row and hides the arrow.
      */
     public void reverse_updationForBookmark()
 	{
 		if(myPlayerPlaylist.get(mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded"))
	   		{
 			ArrayList<Object>al=new ArrayList<Object>();
      		 try
          		{
      		     int updated_bookmark;
     			 updated_bookmark =0;
      			 db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
     		     db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
          		 al=db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
          		 myPlayerPlaylist.remove(mycurrent_song_index);
          		 myPlayerPlaylist.add(mycurrent_song_index,al);
          		}catch(Exception e)
          		{
          			Log.e("myerror",e.toString());
          		}
	   		}
 		else
 		{
 			ArrayList<Object>al=new ArrayList<Object>();
      		 try
          		{
      			 
      		     int updated_bookmark;
     			 updated_bookmark =0;
     			 db.update_tbl_Downloaded_Row_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
      		     db.update_tbl_songs_in_playlist_for_bookmark(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_bookmark);
          		al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(0).toString()), myPlayerPlaylist.get(mycurrent_song_index).get(2).toString(), myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
          		 myPlayerPlaylist.remove(mycurrent_song_index);
          		 myPlayerPlaylist.add(mycurrent_song_index,al);
          		}catch(Exception e)
          		{
          			Log.e("myerror",e.toString());
          		}
 		}
 		try
		{
			 ivBookmarkArrow.setVisibility(LinearLayout.GONE);
		}catch(Exception e) {}
    } 
     /**
      * Adds one to the play count in column 15 and stamps the current time in both tables, then
      * re-reads the row so the queue holds the new values. Rows whose source is "external" are
      * left untouched.
      */
     public void updationsForCounterAndLastplayed()
    	{
    		if(myPlayerPlaylist.get(mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded"))
 	   		{
    			ArrayList<Object>al=new ArrayList<Object>();
         		 try
             		{
         			 int count = Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(15).toString());
        		     int updated_count=count+1;
        		     Calendar c = Calendar.getInstance();
    				 // The year-month-day hours:minutes:seconds format sorts as text in time
    				 // order.
    				 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				 String date = df.format(c.getTime());
         		     db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_count,date);
         		     db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_count,date);
         		     al=db.tbl_DownloadedSongs_getRowAsArray_by_name(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
             		 myPlayerPlaylist.remove(mycurrent_song_index);
             		 myPlayerPlaylist.add(mycurrent_song_index,al);
             		}catch(Exception e)
             		{
             			Log.e("myerror",e.toString());
             		}
 	   		}
    		else
    		{
    		  if(myPlayerPlaylist.get(mycurrent_song_index).get(2).toString().equalsIgnoreCase("external"))
    		  {
    			//do nothing
    		  }
    		  else
    		  {
    			ArrayList<Object>al=new ArrayList<Object>();
         		 try
             		{
         			int count = Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(15).toString());
        		    int updated_count=count+1;
        		     Calendar c = Calendar.getInstance();
    				 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				 String date = df.format(c.getTime());
         		     db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_count,date);
         		     db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(myPlayerPlaylist.get(mycurrent_song_index).get(4).toString(),updated_count,date);
             		 al=db.tbl_songs_in_playlist_row(Integer.parseInt(myPlayerPlaylist.get(mycurrent_song_index).get(0).toString()), myPlayerPlaylist.get(mycurrent_song_index).get(2).toString(), myPlayerPlaylist.get(mycurrent_song_index).get(4).toString());
             		 myPlayerPlaylist.remove(mycurrent_song_index);
             		 myPlayerPlaylist.add(mycurrent_song_index,al);
             		}catch(Exception e)
             		{
             			Log.e("myerror",e.toString());
             		}
    		  }
    		}
    		
	    } 
     /**
      * Receives the picture chosen for the edit dialog: 1500 is the gallery request and 2500 the
      * camera request, both started from the dialog's image. Either way metaimagepath changes, and
      * the new path is saved when the dialog saves or pages.
      */
     public void handleActivityResult(int requestCode, int resultCode, Intent data)
     {
    	 Log.e("myerror","handleactivity_started");
    	Log.e("myerror","intent found "+(data==null?null:data.getDataString()));
    	 setOrientation();
		if (requestCode ==1500){   
	 	        	  
	 	         try {
	 	        	
	 	               if (data != null){   //Photopicker selected
	 	                   // Resolves the content URI to a file path through the DATA column of
	 	                   // its first row, then shows that file downsampled by decodeFile.
	 	                   Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
	 	                   cursor.moveToFirst();
	 	                   int idx = cursor.getColumnIndex(ImageColumns.DATA);
	 	                   String path = cursor.getString(idx);
	 	                   cursor.close();
	 	                   Log.d("path",path);
	 	                   BitmapFactory.Options options = new BitmapFactory.Options();
	 	                   options.inScaled = false;
	 	                   options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	 	                   options.inDither = false;
	 	                  
	 	        	        Bitmap bit=decodeFile(path);
	 	                   metaimagepath=path;
	 	                   iv_for_metaeditdialog.setImageBitmap(bit);
	 	                  
	 	               }else{   //Photopicker canceled
	 	                   Log.d("myerror","idButSelPic Photopicker canceled");
	 	               }   
	 	          } catch (Exception e) {
	 	        	  Log.e("myerror....",e.toString());
	 	          }
	 	        }
		if (requestCode == 2500)
		{   
			Bitmap bit = null;
		    if(data != null){
		      try
		      {
		      
		        // With no output location given, the camera returns a small bitmap in the "data"
		        // extra. getImagePath then saves it as a JPEG named after the song.
		        bit = (Bitmap) data.getExtras().get("data"); 
		      }catch(Exception e)
		      {
		    	  Log.e("myerror..",e.toString());
		      }
		      try
		      {
		    	metaimagepath=getImagePath(getApplicationContext(),bit);
		      }catch(Exception e){Log.e("myerr",e.toString());}
		      
		      try
		      {
		    	  // Decodes from the saved file rather than showing the returned bitmap directly.
		    	  // A "null" path makes decodeFile return null, which falls back to the music
		    	  // note.
		    	  Bitmap bmp=decodeFile(metaimagepath);
		    	  if(bmp!=null)
			        {			        	
						iv_for_metaeditdialog.setImageBitmap(bmp);
						
					}
					else
					{
						iv_for_metaeditdialog.setBackgroundDrawable(null);
						iv_for_metaeditdialog.setImageResource(R.drawable.music_note);
						 
					}
		      }catch(Exception e){Log.e("myerror...bitmap",e.toString());}

		    }
		       
		       
		}
		
		   
     }
     /**
      * Writes the bitmap as a full-quality JPEG into the thumbnails folder, named after the song
      * saved under SongPathForImage with its last four characters removed. For example,
      * /sdcard/Music/song.mp3 gives song.jpg. Returns the string "null" when no song path was
      * saved.
      */
     public String getImagePath(Context inContext, Bitmap inImage) throws IOException
     {
 		   SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
  			String spath=preferences.getString("SongPathForImage", "null");
  			String stitle=spath.substring(spath.lastIndexOf('/')+1, spath.length());
 		   String filename="";
 		   if(!spath.equalsIgnoreCase("null"))
 		   {
 		   filename=Environment.getExternalStorageDirectory()+"/MP3MusicDownloadsThumbnails"+"/"+stitle.substring(0,stitle.length()-4)+".jpg";
 		   OutputStream fOut = null; 
 		   File file = new File(Environment.getExternalStorageDirectory()+"/MP3MusicDownloadsThumbnails", stitle.substring(0,stitle.length()-4)+ ".jpg"); // the File to save to
 	        if(file.exists())
 	            {
 	                   // Replacing the thumbnail also clears the image loader's disk and memory
 	                   // caches, so old copies are not shown again.
 	                   file.delete();
 	                   // drop cached copies of the replaced thumbnail
 						 try
                         {
 						    imageLoaderss.clearDiscCache();
 						    imageLoaderss.clearMemoryCache();
 						 }catch(Exception e) {}
 	            }
 		 				fOut = new FileOutputStream(file);
  
 		 				inImage.compress(Bitmap.CompressFormat.JPEG, 100,fOut); // saving the Bitmap to a file as a JPEG at full quality
 		 				fOut.flush();
 		 				fOut.close(); // do not forget to close the stream
 		 		try
 			      	 {
 		 			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
 			      	 }catch(Exception e){Log.e("myerror", e.toString());}
 		             return filename;   
 		   }
 		   else
 		   {
 			   return "null";
 		   }
 		   
 	}
     /**
      * Does the same lookup as the gallery branch of handleActivityResult: reads the DATA column
      * of the first row for the URI.
      */
     public String getRealPathFromURI(Uri uri) {
    	    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
    	    cursor.moveToFirst();
    	    int idx = cursor.getColumnIndex(ImageColumns.DATA);
    	    String path = cursor.getString(idx);
    	    cursor.close();
    	    return path;
    	}
     /**
      * Closes the database, stops the position loop and unregisters the notification receiver
      * registered in onCreate.
      */
     @Override
	protected void onDestroy() 
     {
		super.onDestroy();
		Log.e("myerr","audioplayer_destroy");
		db.closeDB();
		try
		{
		  mHandler.removeCallbacks(mUpdateTimeTask);
		}catch(Exception e) {}
		try
		{
		 unregisterReceiver(updateUIReciver);
		}catch(Exception e){Log.e("myerror",e.toString());}
	}
    
     @Override
     public void onAccuracyChanged(int sensor, int accuracy) {
     }
     /**
      * Skips to the next track on a shake while the shakeflag preference is 1. Samples less than
      * 100 ms apart are ignored. Speed is the change in x+y+z divided by elapsed ms, times 10000:
      * a change of 31 over 100 ms gives 3100, which exceeds 3000 and skips.
      */
     @Override
     public void onSensorChanged(int sensor, float[] values) {
  	   SharedPreferences preference_shake;
       preference_shake=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
       int shakeflag= preference_shake.getInt("shakeflag", 0);
  	   if(shakeflag==1)
  	   {
          if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
           long curTime = System.currentTimeMillis();
           // only allow one update every 100ms.
           if ((curTime - lastUpdate) > 100) {
                 long diffTime = (curTime - lastUpdate);
                 lastUpdate = curTime;
                 x = values[SensorManager.DATA_X];
                 y = values[SensorManager.DATA_Y];
                 z = values[SensorManager.DATA_Z];
                 float speed = Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000;
                 if (speed > SHAKE_THRESHOLD) {
                	 playNextSong();
                       }
                 last_x = x;
                 last_y = y;
                 last_z = z;
      }
	    }
       }
  }
     /**
      * Removes the ad view from its container when both are given, and logs otherwise.
      */
     public static void removeAds(LinearLayout adContainer, View adView)
     {
 	   	if(adContainer != null && adView != null)
 	   	{
 	   		adContainer.removeView(adView);
 	   	}
 	   	else
 	   	{
 	   		Log.e("Error","Not able to remove the adview");
 	   	}
 		
 	}
     /**
      * Non-cancelable dialog that only the OK button closes; used before the social login screens.
      */
     public void showInternetConnectionErrorDialog()
  	{
  		final Dialog dialog = new Dialog(getParent());
  	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	    
  	    dialog.setContentView(R.layout.dialog_message_alerts);
  	    dialog.setCancelable(false);
  	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  	    dialog.show();
  	    TextView tvHeading = (TextView) dialog.findViewById(R.id.dialogHeadingtext);
  	    TextView tvMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
      	Button btnOK =  (Button) dialog.findViewById(R.id.btnOKAppp);
      	tvHeading.setText("Internet Connection Error");
      	tvMessage.setText(" No Internet Connection found.");
  	    btnOK.setOnClickListener(new View.OnClickListener() {
  	        public void onClick(View v) {
  	        // Close dialog
  	        	dialog.dismiss();
  	        }
  	    });
  	    

  	   
  	}
     
     /**
      * Uses this activity as the dialog's context while it still has an intent, and the parent
      * otherwise; onPause clears the intent.
      */
     public void showPlaylistEmptydialog()
     {
    	Context ctx=getParent();
    	if(getIntent()!=null){ctx=this;}
  		final Dialog dialog = new Dialog(ctx);
  	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	    
  	    dialog.setContentView(R.layout.dialog_alert_message);
  	    dialog.setCancelable(false);
  	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  	    dialog.show();
  	    final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
      	final Button btnOK =  (Button) dialog.findViewById(R.id.btnOK);
      	tvMessage.setText("Playlist is Empty.");
  	    btnOK.setOnClickListener(new View.OnClickListener() {
  	        public void onClick(View v) {
  	        // Close dialog
  	        	dialog.dismiss();
  	        }
  	    });
      }
     /**
      * Starts playback only when mp exists and is paused, so a repeated play broadcast does
      * nothing.
      */
     public void playOnRecievedBroadcast()
     {
    	 if(mp!=null)
	   	    {
    	 if(!mp.isPlaying())
		    {
    		  startMediaPlayer();
		    }
	   	    }
     }
     /**
      * Pauses only when mp exists and is playing, so a repeated pause broadcast does nothing.
      */
     public void pausedOnRecievedBroadcast()
     {
    	 
    	 if(mp!=null)
	   	    {
    	 if(mp.isPlaying())
		    {
		    	pauseMediaPlayer();
		    }
	   	    }
     }
     ///////////////////////////////////////////////////////////////////swipes///////////////////////////
    
     public void swipe_top()
     {
    	 // Seeks forward by the configured number of seconds only when that stays inside the song.
    	 // Example: at 170000 ms of a 180000 ms song with a limit of 10, 180000 is not below the
    	 // duration, so nothing happens.
    	 if(myPlayerPlaylist.size()!=0)
    	 {
	   	    int totalDuration = mp.getDuration();
	   		int currentPosition = mp.getCurrentPosition();
	   		SharedPreferences preference;
	   		preference=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		  	final int mySwipeLimitTop=preference.getInt("mylimitForward/Rewind",LimitForSettings.def_value_limit);
	   		if((currentPosition+mySwipeLimitTop*1000)<totalDuration)
	   		{
	   			final Dialog dialog = new Dialog(getParent());
	      	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	    dialog.setContentView(R.layout.dialogcarblank);
	      	    final Button btnLabel = (Button) dialog.findViewById(R.id.btnvolstatus);
	      	    // A limit of 5 is spelled out as "+00:05" because plain concatenation would give
	      	    // "+00:5"; a limit of 10 gives "+00:10".
	      	    if(mySwipeLimitTop==5)
	      	    btnLabel.setText("+00:05");
	      	    else
	      	    btnLabel.setText("+00:"+mySwipeLimitTop);
	      	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	      	    dialog.show();
	      	    // After 500 ms the timer dismisses the label and seeks from the position at that
	      	    // moment, not the one read above. It then cancels itself.
	      	    final Timer t = new Timer();
				  t.schedule(new TimerTask() {
				      public void run() {    
					         dialog.dismiss();						  
					         int curpos = mp.getCurrentPosition();
				   			 mp.seekTo(curpos+mySwipeLimitTop*1000);
					         t.cancel();						  
				      }
				  }, 500);
	   		}
    	 }	
    	 else
	     {
	    	showPlaylistEmptydialog();
	     }
    }
     /**
      * Mirror of swipe_top: seeks back by the limit only when the result stays at 0 or later. For
      * example, at 3000 ms with a limit of 5, nothing happens.
      */
     public void swipe_bottom()
     {
    	 if(myPlayerPlaylist.size()!=0)
    	 {
	   	    int totalDuration = mp.getDuration();
	   		int currentPosition = mp.getCurrentPosition();
	   		SharedPreferences preference;
	   		preference=getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		  	final int mySwipeLimitBottom=preference.getInt("mylimitForward/Rewind",LimitForSettings.def_value_limit);
	   		if((currentPosition-mySwipeLimitBottom*1000)>=0)
	   		{
	   			final Dialog dialog = new Dialog(getParent());
	      	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	    dialog.setContentView(R.layout.dialogcarblank);
	      	    final Button btnLabel = (Button) dialog.findViewById(R.id.btnvolstatus);
	      	    if(mySwipeLimitBottom==5)
      	        btnLabel.setText("-00:05");
      	        else
      	        btnLabel.setText("-00:"+mySwipeLimitBottom);
	      	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	      	    dialog.show();
	      	    final Timer t = new Timer();
				  t.schedule(new TimerTask() {
				      public void run() {    
					         dialog.dismiss();						  
					         int curpos = mp.getCurrentPosition();
				   			 mp.seekTo(curpos-mySwipeLimitBottom*1000);
					         t.cancel();						  
				      }
				  }, 500);
	   		}
    	 }
    	 else
	     {
	    	 showPlaylistEmptydialog();
	     }
     }
     /**
      * Takes a View so it can serve as a click handler; it does nothing.
      */
     public void doNothingFunc(View v)
     {
    	 
     }
     /**
      * Moves the volume bar one step per key press; the bar's listener then applies the value to
      * the music stream. The key is still passed to super afterwards.
      */
     @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

     	if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
     	           int progress=volControl.getProgress();
     	          
     	            // Two steps below max jumps straight to max. Example: with max 15, a press at
     	            // 13 or at 14 sets 15.
     	            if (progress<volControl.getMax() && progress!=volControl.getMax()-2) 
     	           {
     	        	   volControl.setProgress(progress+1);
     	        	  volControl.setSecondaryProgress(volControl.getMax()-(progress+1));
     	           }
     	            if(progress==volControl.getMax()-2)
     	            {
     	            	volControl.setProgress(volControl.getMax());
     	            	 volControl.setSecondaryProgress(0);
     	            }
     	      }

     	else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

     	           int progress=volControl.getProgress();
     	           // The same rule going down: at 2 or at 1 a press sets 0.
     	           if (progress>0 && progress!=2)

     	           {

     	                 volControl.setProgress(progress-1);
     	               volControl.setSecondaryProgress(volControl.getMax()-(progress-1));
     	           }
     	           if(progress==2)
    	            {
    	            	volControl.setProgress(0);
    	            	 volControl.setSecondaryProgress(volControl.getMax());
    	            }

     	        }
     	            
     	            return super.onKeyDown(keyCode, event);
     	    }
     /**
      * Places the bookmark arrow over mp's current position. The position becomes a share of the
      * bar width read from a string resource, and the arrow is nudged inward near the ends: +12 in
      * the first quarter, +6 up to the middle, -6 up to three quarters, -12 beyond. For example,
      * with a width of 400 and progress 30, the margin is 120, so the arrow sits at 126.
      */
     public void show_bookmark_icon()
 	{
     	ivBookmarkArrow.setVisibility(LinearLayout.VISIBLE);
 	  	long totalDurationBook = mp.getDuration();
 		long currentDurationBook = mp.getCurrentPosition();
 		// Updating progress bar
 		int progress = utils.getProgressPercentage(currentDurationBook, totalDurationBook);
 		String s=getResources().getString(R.string.audio_player_song_progress_bar_width_string);
 		int barWidth=Integer.parseInt(s);
 		float margin_left= (progress/100.0f)*barWidth;
 		int margin=(int)margin_left;
 		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
 		if(margin<=barWidth/4)
 		{
 			layoutParams.setMargins(margin+12, 8, 0, 0);
 		}
 		else if(margin>barWidth/4 && margin<barWidth/2)
 		{
 			layoutParams.setMargins(margin+6, 8, 0, 0);
 		}
 		else if(margin == barWidth/2)
 		{
 			layoutParams.setMargins(margin, 8, 0, 0);
 		}
 		else if(margin > barWidth/2 && margin<=barWidth*0.75f)
 		{
 			layoutParams.setMargins(margin-6, 8, 0, 0);
 		}
 		else
 		{
 			layoutParams.setMargins(margin-12, 8, 0, 0);
 		}
 		ivBookmarkArrow.setLayoutParams(layoutParams);
 	}
     /**
      * Same placement as show_bookmark_icon, but for a given position instead of mp's current one,
      * so it is correct right after a seekTo issued just before.
      */
     public void show_bookmark_icon_seekTo(long curPos)
 	{
     	ivBookmarkArrow.setVisibility(LinearLayout.VISIBLE);
 	  	long totalDurationBook = mp.getDuration();
 		long currentDurationBook = curPos;
 		// Updating progress bar
 		int progress = utils.getProgressPercentage(currentDurationBook, totalDurationBook);
 		String s=getResources().getString(R.string.audio_player_song_progress_bar_width_string);
 		int barWidth=Integer.parseInt(s);
 		float margin_left= (progress/100.0f)*barWidth;
 		int margin=(int)margin_left;
 		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
 		if(margin<=barWidth/4)
 		{
 			layoutParams.setMargins(margin+12, 8, 0, 0);
 		}
 		else if(margin>barWidth/4 && margin<barWidth/2)
 		{
 			layoutParams.setMargins(margin+6, 8, 0, 0);
 		}
 		else if(margin == barWidth/2)
 		{
 			layoutParams.setMargins(margin, 8, 0, 0);
 		}
 		else if(margin > barWidth/2 && margin<=barWidth*0.75f)
 		{
 			layoutParams.setMargins(margin-6, 8, 0, 0);
 		}
 		else
 		{
 			layoutParams.setMargins(margin-12, 8, 0, 0);
 		}
 		ivBookmarkArrow.setLayoutParams(layoutParams);
 	}
     ///////////////////////////intent filter and broadcast/////////////////
static public AudioPlayer  objAudioPlayer = null;

/**
 * Registers the notification receiver once; since myReceiver is static, later calls do nothing
 * while it is set.
 */
void registerMyReceiver() {
	
	if (myReceiver == null) {
		myReceiver = new NotificationBroadcastReceiver();

		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.dreamzappz.notificationplaypause");
		myFilter.addAction("com.dreamzappz.notification_forward");
		myFilter.addAction("com.dreamzappz.notification_clear");
		myFilter.addAction("com.dreamzappz.notification_previous");
		
		myFilter.addCategory(Intent.CATEGORY_DEFAULT);
		myFilter.addAction(Intent.ACTION_HEADSET_PLUG);

		registerReceiver(myReceiver, myFilter);		
	}
}
/**
 * Unregisters the receiver but leaves myReceiver set, so a later registerMyReceiver call does not
 * register it again.
 */
void unRegisterMyReceiver() 
{
	if (myReceiver != null) {
        unregisterReceiver(myReceiver);
    }
}
public static NotificationBroadcastReceiver myReceiver;

/**
 * Dispatches by comparing the intent's action with the string resources for play/pause, forward,
 * clear and previous. Headset plug events match the last branch and change nothing.
 */
class NotificationBroadcastReceiver extends BroadcastReceiver {

	
	public void onReceive(Context context, Intent intent) 
	{
		Log.e("myerror_service","onreceive called");
		
		String action=intent.getAction();
		Log.e("myerror_onreceive_action", action);

		if (intent.getAction().compareTo(
				context.getString(R.string.action_play_pause)) == 0) {
			handlePlayPauseAction();

		} else if (intent.getAction().compareTo(
				context.getString(R.string.action_forward)) == 0) {
			handleForwrdAction();

		} else if (intent.getAction().compareTo(
				context.getString(R.string.action_clear)) == 0) {
			handleClearAction();

		}else if (intent.getAction().compareTo(
				context.getString(R.string.action_previous)) == 0) {
			handlePreviousAction();

		}else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) 
		{
			// headset plug events need no handling here
		}

	}

}

/**
 * Remaining sleep-timer time; the tick in showTimewithTimer ends the timer when it reads 0.
 */
public static long totalTimeinmillisec;

public static int getCurIndex() {
	return mycurrent_song_index;
}
/**
 * Returns the shared static queue itself, so changes made by callers show up here; the context is
 * not used.
 */
public static ArrayList<ArrayList<Object>> getCurrentPlaylist(Context context)
{
	return myPlayerPlaylist;
}
/**
 * Returns the shared instance, creating it with the plain constructor on the first call. Each call
 * also replaces the static mContext.
 */
public static AudioPlayer getInstance(Context context)
{
	mContext   =context;
	if(objAudioPlayer==null)
	{
		objAudioPlayer = new AudioPlayer();
	}
	return objAudioPlayer;
}
/**
 * Requests portrait only when another orientation is set, so a screen already in portrait is not
 * asked again.
 */
protected void setOrientation() 
{
	  int current = getRequestedOrientation();
	  if (current != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
	  {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  }
}
/**
 * Starts mp, then rebuilds the notification so its controls match. A notification failure is
 * logged and does not stop playback.
 */
public void startMediaPlayer()
{
	mp.start();
	try
	{
		MusicNotification.getInstance(getParent()).createNotification();
	}catch(Exception e)
	{
		Log.e("myerror", e.toString());
	}
	
}
/**
 * Pauses mp and rebuilds the notification the same way as startMediaPlayer.
 */
public void pauseMediaPlayer()
{
	mp.pause();
	try
	{
		MusicNotification.getInstance(getParent()).createNotification();
	}catch(Exception e)
	{
		Log.e("myerror", e.toString());
	}
	
}
/**
 * Starts the database insertion for the current song; runs after the copy done by
 * DBInsertionFromImport.
 */
public void manageDatabaseInsertionOfSong() 
{	
	try
	{
		new DBInsertionImportFolder().execute();
	}catch(Exception e)
	{
		Log.e("myerror", e.toString());
	}
}
/**
 * Inserts database rows for mycurrentsongpath on a background thread, behind a non-cancelable
 * progress dialog that closes when the work ends.
 */
private class DBInsertionImportFolder extends
AsyncTask<Void, Void, Void> {
	ImportSongtoDatabaseFromFilePicker obj;
	/**
	 * Created with the parent when the task object is built, so the dialog belongs to the tab host
	 * rather than to this child activity.
	 */
	private final ProgressDialog dialog = new ProgressDialog(getParent());

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage("Song is getting copied to Application Database...");
    	dialog.setCancelable(false);
    	dialog.show();
        obj=ImportSongtoDatabaseFromFilePicker.getInstance(getParent());
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try
		{
		obj.manageDatabaseInsertions(getApplicationContext(),mycurrentsongpath);
		}catch(Exception e)
		{
			Log.e("myerror", e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}
	}
/**
 * Copies the opened file into the app's storage in the background. When the copy finishes, it
 * starts DBInsertionImportFolder, so the copy always finishes before the insertion begins.
 */
private class DBInsertionFromImport extends
AsyncTask<Void, Void, Void> {
	ImportSongtoDatabaseFromFilePicker obj;
	private final ProgressDialog dialog = new ProgressDialog(getParent());

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage("Song is getting imported...");
    	dialog.setCancelable(false);
    	dialog.show();
        obj=ImportSongtoDatabaseFromFilePicker.getInstance(getParent());
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		try
		{
		obj.manageSongCopyImportFilePicker(mycurrentsongpath);
		}catch(Exception e)
		{Log.e("myerror",e.toString());}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Chained here rather than run in parallel, so the insertion works on the copied file.
		manageDatabaseInsertionOfSong();
	}
	}
/**
 * Redraws the counter, title, artist, lyrics, art and bookmark state from the row at
 * mycurrent_song_index. It then calls setIconsImages, which also clears any A-B loop and seeks mp
 * to a saved bookmark.
 */
void setTextAndImage()
{
	tvCurTotalLabel.setText(Integer.toString(mycurrent_song_index+1)+" / "+Integer.toString(myPlayerPlaylist.size())); 
    songTitle.setText(myPlayerPlaylist.get(mycurrent_song_index).get(1).toString());
    songArtist.setText(myPlayerPlaylist.get(mycurrent_song_index).get(5).toString());
    tvLabelMetaLyrics.setText(myPlayerPlaylist.get(mycurrent_song_index).get(10).toString());
    if(!myPlayerPlaylist.get(mycurrent_song_index).get(3).toString().equals("null"))
	{
		File iname=new File(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
		if(iname.exists())
		{
			//setImage
			Bitmap bmp=decodeFile(myPlayerPlaylist.get(mycurrent_song_index).get(3).toString());
			if(bmp!=null)
			{
				ivmymetaimage.setImageBitmap(bmp);
			}
			 else
			 {
				ivmymetaimage.setBackgroundDrawable(null);
				ivmymetaimage.setImageResource(R.drawable.music_note);
			 }
		}
		else
		{
			ivmymetaimage.setBackgroundDrawable(null);
			ivmymetaimage.setImageResource(R.drawable.music_note);
			
		}
	}
	else
	{
		ivmymetaimage.setBackgroundDrawable(null);
		ivmymetaimage.setImageResource(R.drawable.music_note);
		 
	}
    if(myPlayerPlaylist.get(mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
	{	
		btnBookmark.setTag("off");
    	btnBookmark.setBackgroundResource(R.drawable.bookmark_disable);
    	ivBookmarkArrow.setVisibility(LinearLayout.GONE);
	}
	else
	{ 
		btnBookmark.setTag("on"); 
		btnBookmark.setBackgroundResource(R.drawable.bookmark_enable);
		
	}
    setIconsImages();
}
}
