/*
 * Root of the Playlists tab, showing each playlist's name and song count from the database.
 * onResume refills myrows in place, keeping it index-aligned with myplaylists, and RowAdapter
 * draws those rows. The Add dialog rejects a blank or case-insensitively duplicate name, stores
 * the new playlist, then calls onResume to redraw. A tap puts the playlist's id in the static
 * myPID and its name in PlaylistSongs.myplaylistname before starting PlaylistSongs as a child of
 * the tab group, which reads both. RowAdapter is reused by PlaylistSongs.
 */
package playlists;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import java.util.ArrayList;

import database.ApplicationDatabase;
import downloads.RenameClassDownloads;
import tabs.TabGroupActivity;

/**
 * Root of the Playlists tab: the playlists with their song counts. Add makes a new one; tapping one
 * opens its songs in PlaylistSongs.
 */
public class Playlist extends Activity implements OnItemClickListener
{
	/** Id of the playlist last opened, as a number. */
	static String myPID = "0";
	ApplicationDatabase db;
	/**
	 * Playlist rows: column 0 is the numeric id, column 1 the name.
	 */
	ArrayList<ArrayList<Object>> myplaylists = new ArrayList<ArrayList<Object>>();
	/**
	 * Display rows kept in the same order as myplaylists, so a tapped position indexes both lists.
	 */
	ArrayList<String[]> myrows = new ArrayList<String[]>();
	RowAdapter dataAdapter;

	public static String getMyPID()
	{
		return myPID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		db = new ApplicationDatabase(getApplicationContext());
		ListView lv = (ListView) findViewById(R.id.lvPlaylists);
		// The adapter keeps a reference to myrows itself, which is why onResume clears and refills
		// that list instead of assigning a new one.
		dataAdapter = new RowAdapter(this, myrows, R.drawable.folder);
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		((Button) findViewById(R.id.btnAddPlaylist)).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				final Dialog dialog = RenameClassDownloads.showDialog(getParent(), R.layout.dialog_cancel_ok);
				((TextView) dialog.findViewById(R.id.tv_dialog_Heading)).setText("Playlist Dialog");
				((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText("Enter Playlist name:");
				final EditText etText = (EditText) dialog.findViewById(R.id.etdialogUserInput);
				dialog.findViewById(R.id.btnCancelDialog).setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.btnOKDialog).setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) {
						// The dialog closes before the name is checked, so after an error alert
						// the user has to open Add again.
						dialog.dismiss();
						String name = etText.getText().toString();
						// Trimming is used only to detect a blank name; the name is stored and
						// compared as typed, so " Rock" and "Rock" count as different.
						if (name.trim().isEmpty())
							RenameClassDownloads.showAlert(getParent(), "Playlist name can't be left blank.");
						else if (findPlaylist(name) != null)
							RenameClassDownloads.showAlert(getParent(), "Playlist with this name already exists.");
						else
						{
							db.add_tbl_Playlist_Row(name);
							// onResume is called directly to rebuild the rows and counts from the
							// database.
							onResume();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		myplaylists = db.getAllRows_tbl_Playlist();
		myrows.clear();
		for (ArrayList<Object> row : myplaylists)
		{
			// One count query per playlist, keyed on the id parsed from column 0.
			int count = db.get_number_of_rows_in_playlist(Integer.parseInt(row.get(0).toString()));
			// The unit follows the count: 1 gives "1 song", 0 or 2 give "0 songs" or "2 songs".
			myrows.add(new String[] { row.get(1).toString(), count + (count == 1 ? " song" : " songs") });
		}
		dataAdapter.notifyDataSetChanged();
	}

	ArrayList<Object> findPlaylist(String name)
	{
		// Queries the database rather than using myplaylists, so a playlist added since the last
		// resume is also caught; names match ignoring case.
		for (ArrayList<Object> row : db.getAllRows_tbl_Playlist())
			if (row.get(1).toString().equalsIgnoreCase(name))
				return row;
		return null;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// Both statics must be set before the child starts, because PlaylistSongs reads them in
		// onCreate and onResume.
		myPID = myplaylists.get(arg2).get(0).toString();
		PlaylistSongs.myplaylistname = myplaylists.get(arg2).get(1).toString();
		Intent in = new Intent(getParent(), PlaylistSongs.class);
		((TabGroupActivity) getParent()).startChildActivity("PlaylistSongs", in);
	}

	/** Rows of [title, subtitle] in the Downloads tab's row layout. */
	static class RowAdapter extends BaseAdapter
	{
		Context mContext;
		ArrayList<String[]> rows;
		int icon;

		RowAdapter(Context c, ArrayList<String[]> rows, int icon)
		{
			mContext = c;
			this.rows = rows;
			this.icon = icon;
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			if (arg1 == null)
			{
				// These parts are hidden and the icon set only when a row is inflated; nothing
				// here ever shows them again and each adapter has one icon, so recycled rows stay
				// correct.
				arg1 = LayoutInflater.from(mContext).inflate(R.layout.downloadcolumn, null);
				arg1.findViewById(R.id.ivPlay_Pause).setVisibility(View.GONE);
				arg1.findViewById(R.id.ivDelete).setVisibility(View.GONE);
				arg1.findViewById(R.id.ivRename).setVisibility(View.GONE);
				arg1.findViewById(R.id.tvSongStatus).setVisibility(View.GONE);
				arg1.findViewById(R.id.progressBar).setVisibility(View.GONE);
				((ImageView) arg1.findViewById(R.id.ivDrawableIcon)).setImageResource(icon);
			}
			((TextView) arg1.findViewById(R.id.tvDownloadSongTitle)).setText(rows.get(arg0)[0]);
			((TextView) arg1.findViewById(R.id.tvSongArtist)).setText(rows.get(arg0)[1]);
			return arg1;
		}
	}
}
