/*
 * Lists the folders and the root songs; tapping a row or its edit icon opens a rename dialog whose
 * OK runs renameFolder or renameSong. Both rename on disk first and only then update the tables
 * and, through followInPlayer, the player's in-memory list, after which makeList reads the
 * database again. A false return from either means the target exists or the file system refused,
 * and shows the already-exists alert. Every dialog is built on the activity returned by
 * getParent().
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import player.AudioPlayer;

/**
 * Renames a folder or a song of the root list. The file or folder on disk, its database rows and
 * the song's thumbnail follow, and so do the player's rows for it.
 */
public class RenameClassDownloads extends Activity implements OnItemClickListener {
	ListView lv;
	ApplicationDatabase db;
	LinearLayout btnBack;
	/**
	 * Ends in "/": folder paths are built as root plus name plus "/", and root songs have
	 * parent_dir equal to root, which is how makeList finds them.
	 */
	String root= Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/";
	/**
	 * Holds two kinds of rows: folder rows [id, name, type] and song rows of 19 entries. A row
	 * counts as a folder when index 2, a song's type column, is "directory".
	 */
	ArrayList<ArrayList<Object>> arrayList_rename= new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renameclassdownloads);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new ApplicationDatabase(getApplicationContext());
		lv= (ListView) findViewById(R.id.lvRename);
		btnBack= (LinearLayout) findViewById(R.id.btnBackRename);
		dataAdapter= new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after the adapter is set, so its notifyDataSetChanged redraws the list already
		// attached.
		makeList();
	}

	/** Folders first, then the root songs, as in myDownloads. */
	void makeList()
	{
		// Cleared and refilled in place because the adapter reads this same list object.
		arrayList_rename.clear();
		arrayList_rename.addAll(db.getAllRows_tbl_Directories());
		arrayList_rename.addAll(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(root));
		dataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		showRenameDialog(arg2);
	}

	void showRenameDialog(int position)
	{
		// Captured for the OK handler, so the rename uses the row shown when the dialog opened.
		final ArrayList<Object> row= arrayList_rename.get(position);
		final boolean folder= row.get(2).toString().equalsIgnoreCase("directory");
		String name= row.get(1).toString();
		if(!folder)
		{
			// A song is named by its file name without the extension.
			name= new File(row.get(4).toString()).getName();
			// Cuts at the last dot, so "/m/Song.mp3" gives "Song"; the file name needs a dot,
			// since with none lastIndexOf returns -1 and substring throws.
			name= name.substring(0,name.lastIndexOf('.'));
		}
		final Dialog dialog = showDialog(getParent(), R.layout.dialog_cancel_ok);
		final EditText etText= (EditText) dialog.findViewById(R.id.etdialogUserInput);
		((TextView) dialog.findViewById(R.id.tv_dialog_Heading)).setText("Rename Dialog");
		((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText(folder ? "Enter Folder name:" : "Enter Song name:");
		etText.setText(name);
		((Button) dialog.findViewById(R.id.btnCancelDialog)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.btnOKDialog)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				String newName= etText.getText().toString();
				String kind= folder ? "Folder" : "Song";
				// Only an empty name is rejected here; any other text goes on to the file system
				// rename.
				if(newName.isEmpty())
				{
					showAlert(getParent(),kind+" name can't be left blank.");
				}
				else if(!(folder ? renameFolder(row.get(1).toString(),newName) : renameSong(row,newName)))
				{
					// Both rename methods return false for an existing target and for a failed
					// renameTo, so either case shows this message.
					showAlert(getParent(),kind+" with this name already exists.");
				}
				else
				{
					// The list is rebuilt only after a success, when the tables hold the new
					// names.
					makeList();
				}
			}
		});
	}

	/** Renames the folder and moves its songs' paths and parents to the new name. */
	boolean renameFolder(String oldName, String newName)
	{
		// The trailing slashes match how parent_dir is stored, e.g. oldName "Rock" gives root
		// followed by "Rock/".
		String oldDir= root+oldName+"/", newDir= root+newName+"/";
		// Read before the move, while the rows still hold the old folder.
		ArrayList<ArrayList<Object>> songs= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(oldDir);
		File dest= new File(root+newName);
		// The exists check keeps renameTo from moving onto an existing folder; on failure nothing
		// in the database has changed yet.
		if(dest.exists() || !new File(root+oldName).renameTo(dest))
		{
			return false;
		}
		db.update_tbl_Directories_Row_name(oldName,newName);
		for(int k=0;k<songs.size();k++)
		{
			String oldPath= songs.get(k).get(4).toString();
			// Keeps the part after the old folder, so root plus "Rock/a.mp3" becomes root plus
			// "Pop/a.mp3".
			String newPath= newDir+oldPath.substring(oldDir.length());
			db.update_tbl_Downloaded_Row_for_path(oldPath,newPath,newDir);
			db.update_tbl_songs_in_playlist_for_path(oldPath,newPath,newDir);
			// A null title leaves the player's titles and artwork alone; only the path and the
			// parent move.
			followInPlayer(oldPath,newPath,newDir,null,null);
		}
		return true;
	}

	/** Renames a root song's file and thumbnail; the new name also becomes its title. */
	boolean renameSong(ArrayList<Object> row, String newName)
	{
		String oldPath= row.get(4).toString();
		// Keeps the old extension: root plus "old.mp3" renamed to "new" gives root plus "new.mp3".
		String newPath= root+newName+oldPath.substring(oldPath.lastIndexOf('.'));
		File dest= new File(newPath);
		if(dest.exists() || !new File(oldPath).renameTo(dest))
		{
			return false;
		}
		String artwork= row.get(3).toString();
		// "null" is the text rows() gives for a missing artwork path.
		if(!artwork.equalsIgnoreCase("null"))
		{
			String newArtwork= Environment.getExternalStorageDirectory()+"/MP3MusicDownloadsThumbnails/"+newName+".jpg";
			// If the thumbnail can't be moved, the old artwork path is kept and the song rename
			// still goes ahead.
			if(new File(artwork).renameTo(new File(newArtwork)))
			{
				artwork= newArtwork;
			}
		}
		// The path updates must run before the metadata edits, because those match on newPath.
		db.update_tbl_Downloaded_Row_for_path(oldPath,newPath,root);
		db.update_tbl_songs_in_playlist_for_path(oldPath,newPath,root);
		// Only the title and the artwork change; artist through lyrics (indices 5 to 10) are
		// written back as they were.
		db.update_tbl_Downloaded_Row_for_rename_meta_edit(newPath,newName,artwork,row.get(5).toString(),row.get(6).toString(),
				row.get(7).toString(),row.get(8).toString(),row.get(9).toString(),row.get(10).toString());
		db.update_tbl_songs_in_playlist_for_rename_meta_edit(newPath,newName,artwork,row.get(5).toString(),row.get(6).toString(),
				row.get(7).toString(),row.get(8).toString(),row.get(9).toString(),row.get(10).toString());
		followInPlayer(oldPath,newPath,root,newName,artwork);
		return true;
	}

	/**
	 * Points the player's rows for oldPath, and the current song, at newPath, with the parent the
	 * database now holds ("library" rows keep the full path there). A non-null title also sets the
	 * title and artwork.
	 */
	static void followInPlayer(String oldPath, String newPath, String newParent, String title, String artwork)
	{
		// Changes the rows of AudioPlayer.myPlayerPlaylist in place, so the list keeps its order
		// and size; every row with the old path changes, duplicates included.
		for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
		{
			ArrayList<Object> row= AudioPlayer.myPlayerPlaylist.get(k);
			if(row.get(4).toString().equals(oldPath))
			{
				row.set(4,newPath);
				// Index 12 is parent_dir in the 19-entry layout; library rows get the full new
				// path, as update_tbl_songs_in_playlist_for_path writes to the table.
				row.set(12,row.get(2).toString().equalsIgnoreCase("library") ? newPath : newParent);
				if(title!=null)
				{
					row.set(1,title);
					row.set(3,artwork);
				}
			}
		}
		// The current song's path is kept outside the list, so it has to be matched on its own.
		if(oldPath.equals(AudioPlayer.mycurrentsongpath))
		{
			AudioPlayer.mycurrentsongpath= newPath;
		}
	}

	/** A dialog of the given layout as myDownloads shows them: no title, transparent window, not cancelable. */
	public static Dialog showDialog(Activity parent, int layout)
	{
		Dialog dialog = new Dialog(parent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Back can't dismiss it, so each caller must wire a button that calls dismiss.
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		return dialog;
	}

	/** The one-button message dialog myDownloads uses, shown on the tab group. */
	public static void showAlert(Activity parent, String message)
	{
		final Dialog dialog = showDialog(parent, R.layout.dialog_alert_message);
		((TextView) dialog.findViewById(R.id.tvDialogLabel)).setText(message);
		((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the downloads row layout and hides its status, play, delete and progress parts, leaving
	 * the thumbnail, the title, the artist and the edit icon.
	 */
	public class DataAdapter extends BaseAdapter
	{
		private Context mContext;
		public DataAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			return arrayList_rename.size();
		}
		public Object getItem(int position) {
			return arrayList_rename.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int arg0, View arg1, ViewGroup arg2)
		{
			if (arg1 == null)
			{
				arg1 = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downloadcolumn, null);
			}
			ArrayList<Object> row= arrayList_rename.get(arg0);
			ImageView ivThumb = (ImageView) arg1.findViewById(R.id.ivDrawableIcon);
			ImageView ivRename=(ImageView)arg1.findViewById(R.id.ivRename);
			TextView txtSongArtist = (TextView) arg1.findViewById(R.id.tvSongArtist);
			((TextView) arg1.findViewById(R.id.tvDownloadSongTitle)).setText(row.get(1).toString());
			// These are hidden again on every call because recycled row views are reused.
			arg1.findViewById(R.id.tvSongStatus).setVisibility(TextView.GONE);
			arg1.findViewById(R.id.ivPlay_Pause).setVisibility(ImageView.GONE);
			arg1.findViewById(R.id.ivDelete).setVisibility(ImageView.GONE);
			((ProgressBar) arg1.findViewById(R.id.progressBar)).setVisibility(ProgressBar.GONE);
			if(row.get(2).toString().equalsIgnoreCase("directory"))
			{
				SubDownloads.showThumb(mContext,ivThumb,"null");
				// The folder size comes from string resources parsed as integers, so those
				// resources must hold plain numbers or parseInt throws.
				ivThumb.getLayoutParams().width = Integer.parseInt(getResources().getString(R.string.folder_width));
				ivThumb.getLayoutParams().height = Integer.parseInt(getResources().getString(R.string.folder_height));
				ivThumb.setImageResource(R.drawable.folder);
				txtSongArtist.setVisibility(TextView.GONE);
			}
			else
			{
				SubDownloads.showThumb(mContext,ivThumb,row.get(3).toString());
				// Artist visibility is set in both branches because a reused view may have shown a
				// folder row.
				txtSongArtist.setVisibility(TextView.VISIBLE);
				txtSongArtist.setText(row.get(5).toString());
			}
			ivRename.setVisibility(ImageView.VISIBLE);
			ivRename.setBackgroundDrawable(null);
			ivRename.setImageResource(R.drawable.edit);
			// A new listener is set per call because it captures this row's position; tapping the
			// icon opens the same dialog as tapping the row.
			ivRename.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showRenameDialog(arg0);
				}
			});
			return arg1;
		}
	}
}
