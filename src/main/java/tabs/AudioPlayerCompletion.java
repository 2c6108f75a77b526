/*
 * Decides what plays after a track ends and starts it, working on the playlist state kept in
 * static fields of AudioPlayer. Building an instance runs completeSongFunc at once, which chooses
 * shuffle, repeat-all, repeat-one or stop-at-end handling. Each play path reads the row's file
 * path from column 4 and skips files that do not exist. It then refreshes the play count and
 * last-played time in the database and resets, loads, prepares and starts the caller's
 * MediaPlayer, seeking to any bookmark first. Playback and notification failures are logged rather
 * than thrown.
 */
package tabs;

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

public class AudioPlayerCompletion {

	private Context mContext;
	/**
	 * The caller's player; every play path resets and reloads this same instance.
	 */
	MediaPlayer mp;
	ApplicationDatabase db;
	// Missing files skipped in a row; the skipping stops after one pass over the list.
	int skippedMissing = 0;
	/**
	 * Constructing the object is what triggers the next track; no further call is needed.
	 */
	public AudioPlayerCompletion(Context mContext, MediaPlayer mp) {
		this.mContext = mContext;
		this.mp=mp;
		db = ApplicationDatabase.getInstance(mContext);
		AudioPlayerCompletionMethod();
	}
	
	public void AudioPlayerCompletionMethod()
	{
		completeSongFunc();
	}
	
	public void completeSongFunc()
	{
		// With an empty playlist nothing plays; a dialog that cannot be cancelled shows a message
		// until its OK button is pressed.
		if (AudioPlayer.myPlayerPlaylist.size() != 0) 
		{
					if (AudioPlayer.isShuffle)
					{
						playShuffledSong();
					} 
					else
					{
						// repeat modes: 0 = none, 1 = repeat all, 2 = repeat one
						if(AudioPlayer.myrepeattemp==1)
						{
							playNextSong();
							
							
						}
						// The mode checks are separate ifs, so each compares myrepeattemp as it
						// stands after the earlier branch has run.
						if(AudioPlayer.myrepeattemp==2)
						{
							playSameSong();
						}
						if(AudioPlayer.myrepeattemp==0)
						{
							// Without repeat, playback moves on only while a later index exists.
							// With 5 songs, index 3 advances to 4, while index 4 ends with the
							// toast.
							if (AudioPlayer.mycurrent_song_index <AudioPlayer.myPlayerPlaylist.size() - 1) 
							{
								playNextSong();
							} 
							else 
							{
								Toast.makeText(
										mContext,
										"Current Playlist is finished.",
										10).show();
							}
						}
					}
				} 
				else 
				{
					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_alert_message);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(
									android.graphics.Color.TRANSPARENT));
					dialog.show();
					TextView tvMessage = (TextView) dialog
							.findViewById(R.id.tvDialogLabel);
					Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
					tvMessage.setText("Playlist is Empty.");

					btnOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
		
		
	}
	
	public void playShuffledSong() {
		
        
		Random rand = new Random();
		// Any index from 0 to size minus 1 can come up, including the song that just ended. After a
		// missing file the following index is tried instead, so each index is tried once.
		int num = skippedMissing == 0 ? rand.nextInt(AudioPlayer.myPlayerPlaylist.size())
				: (AudioPlayer.mycurrent_song_index + 1) % AudioPlayer.myPlayerPlaylist.size();
		// The pick becomes the shared current index before the path is read, so the later lookups
		// of columns 14, 15 and 0 use this row.
		AudioPlayer.mycurrent_song_index = num;
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();
		
		
		// The path is stored under mySavedCurrentPath before the file check, so it is written even
		// when the file is missing.
		SharedPreferences preference = mContext.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor MyEdit = preference.edit(); 
		MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		MyEdit.commit();
		
		
		
		File file = new File(AudioPlayer.mycurrentsongpath);
		if (!file.exists()) {
			// Take 3 songs with a random pick of 1. If 1 is missing, the count becomes 1 and
			// completeSongFunc runs again, which with shuffle still on tries index 2. If 2 and
			// then 0 are also missing, the count reaches 3 and the recursion stops. Each frame
			// resets the count to 0 as it returns.
			if (++skippedMissing < AudioPlayer.myPlayerPlaylist.size()) completeSongFunc();
			skippedMissing = 0;return;
		}
		// tempSource and tempPath change only once the file is known to exist.
		AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
		AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath; 
		
		// The row refresh runs first, so getBookmark below reads the bookmark from the refreshed
		// row.
		updationsForCounterAndLastplayed();
		
		try {
			 
			// reset puts the player back in the idle state that setDataSource requires. prepare is
			// synchronous, so seekTo and start run on a ready player.
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			
			getBookmark();
            startMediaPlayer();
			
		}
		catch (Exception e) {
			Log.e("myerror", e.toString());
		}
		
		try
		{
			// Kept in its own try so the notification is still attempted when loading the track
			// failed.
			MusicNotification.getInstance(mContext).createNotification();
		}
		catch(Exception ex)
		{
			Log.e("myerror", ex.toString());
		}
	}
	
	
	public void playSameSong()
	{
		// Replays the current index without changing the index, the saved path or tempSource and
		// tempPath.
		AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(4).toString();

		File file = new File(AudioPlayer.mycurrentsongpath);
		if (!file.exists()) {

			// A missing file hands over to playNextSong, which advances instead of repeating.
			playNextSong();return;
		}
		
		updationsForCounterAndLastplayed();
		
		try {
			 
			mp.reset();
			mp.setDataSource(AudioPlayer.mycurrentsongpath);
			mp.prepare();
			
            getBookmark();
            startMediaPlayer();
		}
		catch (Exception e) {
			Log.e("myerror", e.toString());
		}
	}
    
	public void playNextSong() {
		
		if (AudioPlayer.myPlayerPlaylist.size() != 0) 
		{
			if (AudioPlayer.isShuffle) 
			{
				playShuffledSong();
				
			}
			else 
			{
				// Wraps past the end: with 4 songs, index 3 becomes 4, which equals the size and
				// is set back to 0.
				AudioPlayer.mycurrent_song_index = AudioPlayer.mycurrent_song_index + 1;
				if (AudioPlayer.mycurrent_song_index == AudioPlayer.myPlayerPlaylist
						.size()) {
					AudioPlayer.mycurrent_song_index = 0;
				}
				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(4).toString();

				SharedPreferences preference = mContext.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
				SharedPreferences.Editor MyEdit = preference.edit(); 
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();
				
				File file = new File(AudioPlayer.mycurrentsongpath);
				if (!file.exists()) {

					// Each missing file raises the count and recurses to the next index, so at
					// most one pass over the list is made. The count returns to 0 as each frame
					// unwinds.
					if (++skippedMissing < AudioPlayer.myPlayerPlaylist.size()) playNextSong();
					skippedMissing = 0;return;
				}
				AudioPlayer.tempSource = AudioPlayer.mycurrentlist_src;
				AudioPlayer.tempPath = AudioPlayer.mycurrentsongpath;
				
				updationsForCounterAndLastplayed();
				
				
				try {
					 
					mp.reset();
					mp.setDataSource(AudioPlayer.mycurrentsongpath);
					mp.prepare();
					
		                        getBookmark();
		                        startMediaPlayer();
					
				}
				catch (Exception e) {
					Log.e("myerror", e.toString());
				}
			}
		} 
		else 
		{
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_alert_message);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
			dialog.show();
			TextView tvMessage = (TextView) dialog
					.findViewById(R.id.tvDialogLabel);
			Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
			tvMessage.setText("Playlist is Empty.");

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		try
		{
			// Reached on every branch, including the empty-playlist dialog.
			MusicNotification.getInstance(mContext).createNotification();
		}
		catch(Exception ex)
		{
			Log.e("myerror", ex.toString());
		}
		
	}
	
	
	public void getBookmark()
	{
		// Column 14 holds the resume position in milliseconds as text, and "0" means none. Any
		// other value is parsed and passed to seekTo, so this must run after prepare. A
		// non-numeric value throws to the caller's catch.
		if(!AudioPlayer.myPlayerPlaylist
				.get(AudioPlayer.mycurrent_song_index).get(14).toString().equalsIgnoreCase("0"))
		{
			mp.seekTo(Integer.parseInt(AudioPlayer.myPlayerPlaylist
					.get(AudioPlayer.mycurrent_song_index).get(14).toString()));
			
		}
	}
	
	public void updationsForCounterAndLastplayed()
	{
		
		// Column 2 names the row's source. Rows marked downloaded are reloaded from the
		// downloaded-songs table by path, external rows are left alone, and any other source is
		// reloaded from the playlist table.
		if (AudioPlayer.myPlayerPlaylist.get(AudioPlayer.mycurrent_song_index)
				.get(2).toString().equalsIgnoreCase("downloaded")) {
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				// Column 15 is the play count. A stored "7" is written back as 8, with the current
				// local time as yyyy-MM-dd HH:mm:ss, to both tables keyed by the path.
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(
						AudioPlayer.mycurrent_song_index).get(15).toString());
				int newpc = count + 1;
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist.get(
								AudioPlayer.mycurrent_song_index).get(4)
								.toString(), newpc, formattedDate);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist.get(
								AudioPlayer.mycurrent_song_index).get(4)
								.toString(), newpc, formattedDate);

				al = db.tbl_DownloadedSongs_getRowAsArray_by_name(AudioPlayer.myPlayerPlaylist
						.get(AudioPlayer.mycurrent_song_index).get(4)
						.toString());

				// Removing and reinserting at the same index swaps in the fresh row without
				// shifting other entries or the current index.
				AudioPlayer.myPlayerPlaylist
						.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(
						AudioPlayer.mycurrent_song_index, al);
			} catch (Exception ex) {
				// On any parse or database error the playlist row stays as it was, though writes
				// already made are kept.
				Log.e("myerror", ex.toString());
			}
		} else if (!AudioPlayer.myPlayerPlaylist.get(
				AudioPlayer.mycurrent_song_index).get(2).toString()
				.equalsIgnoreCase("external"))
		{
			ArrayList<Object> al = new ArrayList<Object>();
			try {
				int count = Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(
						AudioPlayer.mycurrent_song_index).get(15).toString());
				int newpc = count + 1;
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());

				db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist.get(
								AudioPlayer.mycurrent_song_index).get(4)
								.toString(), newpc, formattedDate);

				db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(
						AudioPlayer.myPlayerPlaylist.get(
								AudioPlayer.mycurrent_song_index).get(4)
								.toString(), newpc, formattedDate);

				

				
					// Looked up by the id in column 0 together with source and path. An id that is
					// not an int throws before the row is replaced.
					al = db.tbl_songs_in_playlist_row(
							Integer.parseInt(AudioPlayer.myPlayerPlaylist.get(
									AudioPlayer.mycurrent_song_index).get(0)
									.toString()),
							AudioPlayer.myPlayerPlaylist.get(
									AudioPlayer.mycurrent_song_index).get(2)
									.toString(),
							AudioPlayer.myPlayerPlaylist.get(
									AudioPlayer.mycurrent_song_index).get(4)
									.toString());
				
				
				

				AudioPlayer.myPlayerPlaylist
						.remove(AudioPlayer.mycurrent_song_index);
				AudioPlayer.myPlayerPlaylist.add(
						AudioPlayer.mycurrent_song_index, al);
			} catch (Exception ex) {
				Log.e("myerror", ex.toString());
			}

		}
	}
	
	public void startMediaPlayer()
	{
		// Starts only a non-null player. An exception, such as starting one that is not prepared,
		// is logged instead of thrown.
		try
		{
			if (mp != null) 
			{
				mp.start();
			}
		}
		catch(Exception ex)
		{
			Log.e("myerror",ex.toString());
		}
	}
	
	public void pauseMediaPlayer()
	{
		// Mirrors startMediaPlayer for pausing, with the same null check and logging.
		try
		{
			if (mp != null) 
			{
				mp.pause();
			}
		}
		catch(Exception ex)
		{
			Log.e("myerror",ex.toString());
		}
	}

}
