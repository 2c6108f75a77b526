/*
 * Shows the songs of the playlist chosen in Playlist, whose id comes from Playlist.getMyPID and
 * whose name comes from myplaylistname. onResume reloads the songs for that id and refills myrows
 * in place for the shared Playlist.RowAdapter. Add lists every downloaded song in a multi-choice
 * dialog, stores each ticked one through addSong, then calls onResume. A tap hands this playlist
 * to AudioPlayer's static fields, switches to the player tab and saves the chosen path for a cold
 * start.
 */
package playlists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import database.ApplicationDatabase;
import downloads.RenameClassDownloads;
import player.AudioPlayer;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;

/**
 * The songs of the playlist opened in Playlist. Add picks library songs to add; tapping a song
 * plays the playlist in the Player tab.
 */
public class PlaylistSongs extends Activity implements OnItemClickListener
{
	/**
	 * Set by Playlist before this activity starts and read only in onCreate, so the heading stays
	 * fixed while the screen is open.
	 */
	static String myplaylistname = "";
	ApplicationDatabase db;
	ArrayList<ArrayList<Object>> mysongs = new ArrayList<ArrayList<Object>>();
	/**
	 * Title and artist pairs in the same order as mysongs, refilled rather than replaced because
	 * the adapter holds this list.
	 */
	ArrayList<String[]> myrows = new ArrayList<String[]>();
	Playlist.RowAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlistsongs);
		db = new ApplicationDatabase(getApplicationContext());
		((TextView) findViewById(R.id.tvPlaylistName)).setText(myplaylistname);
		ListView lv = (ListView) findViewById(R.id.lvPlaylistSongs);
		dataAdapter = new Playlist.RowAdapter(this, myrows, R.drawable.thumbnail_1);
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		((Button) findViewById(R.id.btnAddSongs)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The library is queried on each press; with no downloaded songs the dialog is
				// never shown.
				final ArrayList<ArrayList<Object>> library = db.getAllRows_tbl_DownloadedSongs();
				if (library.size() == 0)
				{
					RenameClassDownloads.showAlert(getParent(), "No downloaded songs to add.");
					return;
				}
				String[] titles = new String[library.size()];
				for (int i = 0; i < titles.length; i++)
					titles[i] = library.get(i).get(1).toString();
				// Starts all false, so nothing is pre-ticked; the listener records each toggle
				// here for the Add button to read.
				final boolean[] checked = new boolean[titles.length];
				new AlertDialog.Builder(getParent()).setTitle("Add songs")
				.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener()
				{
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				})
				.setPositiveButton("Add", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						// Ticked songs are added in library order, one addSong call each, and the
						// list is reloaded once afterwards.
						for (int i = 0; i < checked.length; i++)
							if (checked[i])
								addSong(library.get(i));
						onResume();
					}
				})
				.setNegativeButton("Cancel", null).show();
			}
		});
	}

	/** Stores a library song in this playlist as the import of old playlists does: a "library" row whose parent is its path. */
	void addSong(ArrayList<Object> s)
	{
		// The time the song is added, as local time in this fixed pattern.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		// The playlist id is parsed from the static string on each call; the remaining fields are
		// copied from the library row and zeros.
		db.add_tbl_songs_in_playlist_Row(Integer.parseInt(Playlist.getMyPID()), s.get(1).toString(), "library", s.get(3).toString(),
				s.get(4).toString(), s.get(5).toString(), s.get(6).toString(), s.get(7).toString(), s.get(8).toString(),
				s.get(9).toString(), s.get(10).toString(), s.get(11).toString(), s.get(4).toString(), 0, 0, 0, "null", date, s.get(18).toString());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mysongs = db.getAllRows_tbl_songs_in_playlist(Integer.parseInt(Playlist.getMyPID()));
		myrows.clear();
		for (ArrayList<Object> row : mysongs)
			myrows.add(new String[] { row.get(1).toString(), row.get(5).toString() });
		dataAdapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		AudioPlayer.mycurrentlist_src = "playlist";
		// The player gets the same list object as mysongs; a later onResume assigns a new list to
		// mysongs and leaves the player's list as it was.
		AudioPlayer.myPlayerPlaylist = mysongs;
		AudioPlayer.mycurrentsongpath = mysongs.get(arg2).get(4).toString();
		// A real pid with the parent "null" marks a playlist source, unlike SubDownloads, which
		// sets pid -1 and a folder.
		AudioPlayer.temp_pid = Integer.parseInt(Playlist.getMyPID());
		AudioPlayer.temp_parent = "null";
		Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
		// Errors while saving are swallowed, because the tab has already switched to the player.
		try
		{
			new SaveList(getApplicationContext());
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
			preference.edit().putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath).commit();
		}
		catch (Exception e)
		{
		}
	}
}
