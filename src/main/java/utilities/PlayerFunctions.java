/*
 * Chooses and starts tracks for the audio player, working on state kept in static fields of
 * AudioPlayer: the playlist of rows, the current index, the shuffle flag and the repeat mode.
 * completeSongFunc, playNextSong and playPreviousSong pick the next index; shuffle takes
 * precedence, and sequential moves wrap around the list. The play methods read the file path from
 * column 4 of the chosen row and skip files that do not exist. They then raise the row's play
 * count in the database, reset, prepare and start the shared MediaPlayer at the row's bookmark.
 * Most of them also save the path under mySavedCurrentPath and refresh the notification. One
 * instance is kept, but its static context is replaced on each getInstance call.
 */
package utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import player.AudioPlayer;
import player.MusicNotification;

public class PlayerFunctions {

	/**
	 *  MEDIAPLAYER FOR AUDIOPLAYER
	 */
	MediaPlayer mp;static PlayerFunctions instance;static Context context;
	ApplicationDatabase db;
	// Missing files skipped in a row; the skipping stops after one pass over the list.
	int skippedMissing=0;
	
	/**
	 *  CONSTRUCTOR
	 */
	public PlayerFunctions(Context mycontext){
		context=mycontext;
		mp=AudioPlayer.mp;
		db=ApplicationDatabase.getInstance(context);
	}
	
	/**
	 *  GET INSTANCE OF THIS CLASS
	 */
	public static PlayerFunctions getInstance(Context Mycontext){
		context=Mycontext;
		// Created on first use only; later calls return that instance after replacing the context.
		if(instance==null){instance= new PlayerFunctions(Mycontext);}
		return (instance);				
	}
	
	
	/**
	 * FUNCTIONS FOR MP3 MUSIC PLAYER
	 */
	
	
	/**
	 * Complete song method.........................
	 */
	public void completeSongFunc(){
	
		// An empty list shows the alert instead. Shuffle overrides the repeat mode; otherwise mode
		// 1 advances with wrap, mode 2 replays the current song and mode 0 advances but stops at
		// the end. Example: five songs at index 4 in mode 0 gives 4 < 4 false, so only the toast
		// appears, while mode 1 would wrap to index 0.
		if(AudioPlayer.myPlayerPlaylist.size()!=0)
		{
			if(AudioPlayer.isShuffle)
			{
				playShuffledSong();
			}
			else
			{
				if(AudioPlayer.myrepeattemp==1){
				playNextSong();
				}
				if(AudioPlayer.myrepeattemp==2){
				playSameSong();
				}
				if(AudioPlayer.myrepeattemp==0){
				if(AudioPlayer.mycurrent_song_index < AudioPlayer.myPlayerPlaylist.size()-1){
					playNextSong();
				}else{
					Toast.makeText(context, "Current Playlist is finished.", 10).show();	
				}
				}
			}
		}
		else
		{

			final Dialog dialog1 = new Dialog(context);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_alert_message);
       		// Non-cancelable, so only OK closes it; this is the same dialog as
       		// showalertPlaylistEmpty.
       		dialog1.setCancelable(false);
       		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
       		dialog1.show();
       		
       		TextView tvMessage=(TextView) dialog1.findViewById(R.id.tvDialogLabel);
       		Button btnOK=(Button) dialog1.findViewById(R.id.btnOK);
       		tvMessage.setText("Playlist is Empty.");
       		btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					
				}
			});
       		
       		
		}
		
	   }

	/**
	 * Play Shuffled song........................
	 */
	public void playShuffledSong() {						
		Random rand = new Random();
		// Picks any index in [0, size), which can be the current song again. Callers check that
		// the list is non-empty, because nextInt throws for a bound of 0. After a missing file the
		// following entry is tried instead, so each entry is tried once.
		int num=skippedMissing==0?rand.nextInt(AudioPlayer.myPlayerPlaylist.size()):(AudioPlayer.mycurrent_song_index+1)%AudioPlayer.myPlayerPlaylist.size();
		 
		
		// Example: five songs, current index 4, one missing file already skipped, so num is
		// (4+1)%5 = 0.
		AudioPlayer.mycurrent_song_index=num;
		
		
		// Column 4 is the file path, used both for playback and as the database key.
		AudioPlayer.mycurrentsongpath=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();
		
		//saving path
		SharedPreferences preference = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit=preference.edit();
		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		// Saved before the existence check, so the path of a missing file is stored too.
		MyEdit.commit();
		
		File file=new File(AudioPlayer.mycurrentsongpath);
		// A missing file raises the counter and re-enters completeSongFunc, which applies shuffle
		// or repeat again. After that call returns, the counter is reset and this call returns
		// without playing or refreshing the notification. Example: with three songs all missing,
		// counts 1 and 2 recurse and 3 < 3 stops the chain.
		if(file.exists()){}else{if(++skippedMissing<AudioPlayer.myPlayerPlaylist.size())completeSongFunc();skippedMissing=0;return;}
		
		
		
		
		AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
		
		// Runs while mycurrent_song_index still points at this row, because it replaces that row
		// in the list.
		updationsForCounterAndLastplayed();



		try{
		// reset puts the shared player back to idle so a new source can be set. prepare blocks
		// until the player is ready, and the bookmark seek must follow it because seekTo needs a
		// prepared player. Any failure is only logged.
		mp.reset();
		mp.setDataSource(AudioPlayer.mycurrentsongpath);
		mp.prepare();
		getBookmark();
		startMediaPlayer();
		}
		catch(Exception e){Log.e("myerror", e.toString());}
		
		
	
			
			try{
			// In its own try block, so the notification is refreshed even when playback failed.
			MusicNotification.getInstance(context).createNotification();
			}
			catch(Exception e){Log.e("myerror", e.toString());}
	
			
			
	}
	

	
	/**
	 * Play Rloop Song song........................
	 */
	public void playSameSong(){

		// Replays the current index. Unlike the other play methods, it saves no path, sets no
		// tempSource or tempPath and does not refresh the notification.
		AudioPlayer.mycurrentsongpath=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();
		
		
		
		File file=new File(AudioPlayer.mycurrentsongpath);
		if(file.exists()){}
		else
		{
			// A missing file falls through to playNextSong, which moves on and applies its own
			// skip count.
			playNextSong();return;
		}
		
		updationsForCounterAndLastplayed();



		try{
		mp.reset();
		mp.setDataSource(AudioPlayer.mycurrentsongpath);
		mp.prepare();
		getBookmark();
		startMediaPlayer();
		}
		catch(Exception e){Log.e("myerror", e.toString());}
		
				
	}


	/**
	 * Play Prev song..............
	 * 
	 */
	public void playPreviousSong(){
		if(AudioPlayer.myPlayerPlaylist.size()!=0){
			
			if(AudioPlayer.isShuffle)
			{
				playShuffledSong();
			}
			else
			{
		
		AudioPlayer.mycurrent_song_index=AudioPlayer.mycurrent_song_index-1;
		
		// Example: index 0 steps to -1 and wraps to size-1, which is 4 in a five-song list.
		if(AudioPlayer.mycurrent_song_index==-1)
		{
			AudioPlayer.mycurrent_song_index=AudioPlayer.myPlayerPlaylist.size()-1;
		}
		
		
		AudioPlayer.mycurrentsongpath=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();
		
		//saving path
		SharedPreferences preference = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit=preference.edit();
		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		MyEdit.commit();
		
		// A missing file makes this method call itself, stepping back one more entry, until a file
		// exists or the counter reaches the list size; each level then resets the counter and
		// returns.
		File file=new File(AudioPlayer.mycurrentsongpath);
		if(file.exists()){}
		else{if(++skippedMissing<AudioPlayer.myPlayerPlaylist.size())playPreviousSong();skippedMissing=0;return;}
		
		
		
		
		AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
		
		updationsForCounterAndLastplayed();

			

		try{
		mp.reset();
		mp.setDataSource(AudioPlayer.mycurrentsongpath);
		mp.prepare();
		getBookmark();
		startMediaPlayer();
		}
		catch(Exception e){Log.e("myerror", e.toString());}
			}
		
		}else{showalertPlaylistEmpty();}
		
		
	
			
			// Reached after the empty-list alert as well, but not after a missing-file return.
			try{
			MusicNotification.getInstance(context).createNotification();
			}
			catch(Exception e){Log.e("myerror", e.toString());}
	
			
			
	}
	
	/**
	 * play pause button.........
	 */
	public void playpause(){
    		// Toggles on the current state; exceptions from pause or start are dropped without
    		// logging.
    		if(mp!=null){
          		   if(mp.isPlaying()){
          			 try{  mp.pause();}catch(Exception ex){}
          			   
          		   }else{
          			 try{ mp.start();}catch(Exception ex){}
          			   
          		   }
          		   
          		   
          	   }
         
			// The notification is rebuilt after every toggle, even when mp is null.
			try{
			MusicNotification.getInstance(context).createNotification();
			}
			catch(Exception e){Log.e("myerror", e.toString());}
	
			
	
	}



	/**
	 * Play Next song...............
	 */
	public void playNextSong(){

		if(AudioPlayer.myPlayerPlaylist.size()!=0){
			
			if(AudioPlayer.isShuffle)
			{
				playShuffledSong();
			}
			else
			{
		
		AudioPlayer.mycurrent_song_index=AudioPlayer.mycurrent_song_index+1;
		
		// Example: at index 4 of five songs the index becomes 5, equal to size, and wraps to 0.
		if(AudioPlayer.mycurrent_song_index==AudioPlayer.myPlayerPlaylist.size())
		{
			AudioPlayer.mycurrent_song_index=0;
		}
		
		
		AudioPlayer.mycurrentsongpath=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString();
		
		//saving path
		SharedPreferences preference = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit=preference.edit();
		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		MyEdit.commit();
		
		// Missing files recurse forward the same way playPreviousSong recurses back, stopping once
		// the counter reaches the list size.
		File file=new File(AudioPlayer.mycurrentsongpath);
		if(file.exists()){}
		else{if(++skippedMissing<AudioPlayer.myPlayerPlaylist.size())playNextSong();skippedMissing=0;return;}
		
		
		
		
		AudioPlayer.tempSource=AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath=AudioPlayer.mycurrentsongpath;
		
		updationsForCounterAndLastplayed();

			

		try{
		mp.reset();
		mp.setDataSource(AudioPlayer.mycurrentsongpath);
		mp.prepare();
		getBookmark();
		startMediaPlayer();
		}
		catch(Exception e){Log.e("myerror", e.toString());}
			}
		
		}else{showalertPlaylistEmpty();}
		
		
	
			
			try{
			MusicNotification.getInstance(context).createNotification();
			}
			catch(Exception e){Log.e("myerror", e.toString());}
	
			
				
	}

	/**
	 * Get BOOKMARK of the current playlist entry and seek the player to it
	 */
	public void getBookmark()
	{
		
		
		// Column 14 holds the resume position in milliseconds as text, and "0" means no seek. A
		// non-numeric value throws NumberFormatException, which the try block of each caller
		// catches and logs.
		String mybook=AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString();//14 for bookmark
		if(!mybook.equalsIgnoreCase("0"))
		{
			mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(14).toString()));
		}
	}

	
	/**
	 * Playlist is empty alert......
	 */
	public void showalertPlaylistEmpty(){
		
		
		// Shown on the context from the latest getInstance call.
		final Dialog dialog1 = new Dialog(context);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_alert_message);
   		dialog1.setCancelable(false);
   		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
   		dialog1.show();
   		
   		TextView tvMessage=(TextView) dialog1.findViewById(R.id.tvDialogLabel);
   		Button btnOK=(Button) dialog1.findViewById(R.id.btnOK);
   		tvMessage.setText("Playlist is Empty.");
   		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				
			}
		});
		
	}
	
	/**
	 * Updates datbase for played times.............................
	 */
	public void updationsForCounterAndLastplayed()
	{
		
		//downloaded and playlist played times updations....and playitem update new
       	
       	if(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("downloaded"))
       	{

       		 // For rows whose column 2 is downloaded, the count in column 15 is raised by one. It
       		 // is written with the current time (yyyy-MM-dd HH:mm:ss) to both tables keyed by
       		 // path, then the row is replaced by a fresh read from the downloaded-songs table.
       		 ArrayList<Object> al=new ArrayList<Object>();
       		    try
       			{
       		   
       			// Example: "7" becomes 8. A non-numeric count throws before any write, so the row
       			// stays as it was.
       			int count=Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());
       			count++;
       		    Calendar c = Calendar.getInstance();
       		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       		    String date = df.format(c.getTime());
       			db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), count, date);
       	       	db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), count, date);
       	        al=db.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());   
       	        // Replaced at the same index, so mycurrent_song_index still points at this song.
       	        AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
       	        AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
               	
       			}
       			catch(Exception e)
       			{
       				Log.e("myerror", e.toString());
       			}
       		
       		
       	}
       	else
       	{
       		// Rows marked external are not counted. Any other type is counted the same way, but
       		// re-read from the playlist table by the row's numeric column 0, its type and its
       		// path.
       		if(!AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString().equalsIgnoreCase("external"))
       		{

       			ArrayList<Object> al=new ArrayList<Object>();
           		    try
           			{
           		   
           			int count=Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(15).toString());
           			count++;
           		    Calendar c = Calendar.getInstance();
           		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           		    String date = df.format(c.getTime());
           			db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), count, date);
           	       	db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString(), count, date);
           	       	al=db.tbl_songs_in_playlist_row(Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(0).toString()),AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(2).toString(),AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index).get(4).toString());
           	       	
           	       	     
           	        	
           	        	AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.mycurrent_song_index);
           	        	AudioPlayer.myPlayerPlaylist.add(AudioPlayer.mycurrent_song_index, al);
           			}
           			catch(Exception e)
           			{
           				Log.e("myerror", e.toString());
           			}
           				
       	
       		}
       		
       	}

	}
	
	
	/**
	 * Starts Mediaplayer if there is one..........
	 * 
	 */
	public void startMediaPlayer(){
		
		try{
			
			// Does nothing when no player was captured; errors from start are logged.
			if(mp!=null){mp.start();}
		}catch(Exception e){Log.e("myerror", e.toString());}
	}
	/**
	 * pause Mediaplayer if there is one..........
	 * 
	 */
	public void pauseMediaPlayer(){
		
		try{
			
			// The same null guard and logging, applied to pause.
			if(mp!=null){mp.pause();}
		}catch(Exception e){Log.e("myerror", e.toString());}
	}
	
}
