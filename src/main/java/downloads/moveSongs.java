/*
 * Loads, once in onCreate, the songs whose stored parent is the storage root joined with
 * myDownloads.myMovesourceName, and lets the user tick them; the ticked file paths are collected
 * in selectedPaths. The move button checks that something is ticked and that a folder exists, then
 * offers the folder names in a dialog. moveTo renames each file into the chosen folder and, only
 * after a rename succeeds, updates the downloaded and playlist rows and the player's state through
 * RenameClassDownloads.followInPlayer. The activity finishes right after the move.
 */
package downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves the songs the user ticks from the folder myDownloads.myMovesourceName into a folder the
 * user picks. The files move and their database rows and player rows follow.
 */
public class moveSongs extends Activity implements OnItemClickListener {
	ListView lv;
	ApplicationDatabase db;
	LinearLayout btnBack;
	Button btnMoveTo;
	/**
	 * Song rows as SubDownloads reads them; column 4 is the file path that the ticks are keyed on.
	 */
	ArrayList<ArrayList<Object>> arrayList_songs= new ArrayList<ArrayList<Object>>();
	/**
	 * Ticked file paths; a second tap removes a path, so each one is present at most once.
	 */
	ArrayList<String> selectedPaths= new ArrayList<String>();
	DataAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movesongs);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new ApplicationDatabase(getApplicationContext());
		lv= (ListView) findViewById(R.id.lvMoveSongs);
		btnBack= (LinearLayout) findViewById(R.id.btnBackMoveSongs);
		btnMoveTo= (Button) findViewById(R.id.btnMoveToFolder);
		// Loaded only here, with no reload on resume, so the list stays as it was when the screen
		// opened.
		arrayList_songs= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory()+"/"+myDownloads.myMovesourceName+"/");
		dataAdapter= new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnMoveTo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Folders are queried on each press so one added meanwhile is offered; column 1 is
				// the name listed.
				final ArrayList<ArrayList<Object>> folders= db.getAllRows_tbl_Directories();
				// An empty selection is reported before a missing folder, so with neither the user
				// only sees the first message.
				if(selectedPaths.size()==0)
				{
					RenameClassDownloads.showAlert(getParent(),"Select the songs to move.");
				}
				else if(folders.size()==0)
				{
					RenameClassDownloads.showAlert(getParent(),"There is no folder. Add a folder first.");
				}
				else
				{
					final String[] names= new String[folders.size()];
					for(int k=0;k<names.length;k++)
					{
						names[k]= folders.get(k).get(1).toString();
					}
					new AlertDialog.Builder(getParent()).setTitle("Move to Folder").setItems(names,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The move runs before finish; the skip toast uses the application
							// context, so it still shows after this screen closes.
							moveTo(names[which]);
							finish();
						}
					}).show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String path= arrayList_songs.get(arg2).get(4).toString();
		// remove returns whether the path was there, so one call both tests and unticks; only a
		// path that was absent is added, and a second tap restores the first state.
		if(!selectedPaths.remove(path))
		{
			selectedPaths.add(path);
		}
		dataAdapter.notifyDataSetChanged();
	}

	/** A song whose name is already taken in the folder stays where it is. */
	void moveTo(String folder)
	{
		// The destination has the same form with a trailing slash that SubDownloads uses as the
		// parent, so moved songs appear in that folder's list.
		String dir= Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+folder+"/";
		int skipped=0;
		for(int k=0;k<selectedPaths.size();k++)
		{
			String oldPath= selectedPaths.get(k);
			File src= new File(oldPath);
			// Only the directory changes; for example .../Old/a.mp3 becomes dir plus "a.mp3".
			String newPath= dir+src.getName();
			// A name already taken in the destination is skipped without trying the rename, and a
			// rename that returns false is skipped as well; either way the song's rows stay
			// unchanged.
			if(new File(newPath).exists() || !src.renameTo(new File(newPath)))
			{
				skipped++;
				continue;
			}
			// Database rows and player state are updated only for files that actually moved, after
			// the rename has succeeded.
			db.update_tbl_Downloaded_Row_for_path(oldPath,newPath,dir);
			db.update_tbl_songs_in_playlist_for_path(oldPath,newPath,dir);
			RenameClassDownloads.followInPlayer(oldPath,newPath,dir,null,null);
		}
		// All skips share one toast with their count, for example "2 song(s) not moved".
		if(skipped>0)
		{
			Toast.makeText(getApplicationContext(),skipped+" song(s) not moved: the name is already in "+folder+".",Toast.LENGTH_LONG).show();
		}
	}

	public class DataAdapter extends BaseAdapter
	{
		private Context mContext;
		public DataAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			return arrayList_songs.size();
		}
		public Object getItem(int position) {
			return arrayList_songs.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			if (arg1 == null)
			{
				arg1 = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downloadcolumn, null);
			}
			// The tick is recomputed from selectedPaths on each bind, so a recycled view never
			// keeps another row's tick.
			ArrayList<Object> row= arrayList_songs.get(arg0);
			ImageView ivTick =(ImageView)arg1.findViewById(R.id.ivPlay_Pause);
			TextView txtSongArtist = (TextView) arg1.findViewById(R.id.tvSongArtist);
			((TextView) arg1.findViewById(R.id.tvDownloadSongTitle)).setText(row.get(1).toString());
			txtSongArtist.setVisibility(TextView.VISIBLE);
			txtSongArtist.setText(row.get(5).toString());
			arg1.findViewById(R.id.tvSongStatus).setVisibility(TextView.GONE);
			arg1.findViewById(R.id.ivDelete).setVisibility(ImageView.GONE);
			arg1.findViewById(R.id.ivRename).setVisibility(ImageView.GONE);
			((ProgressBar) arg1.findViewById(R.id.progressBar)).setVisibility(ProgressBar.GONE);
			SubDownloads.showThumb(mContext,(ImageView) arg1.findViewById(R.id.ivDrawableIcon),row.get(3).toString());
			// The play icon's place shows whether the song is ticked for the move.
			ivTick.setVisibility(ImageView.VISIBLE);
			ivTick.setBackgroundDrawable(null);
			ivTick.setImageResource(selectedPaths.contains(row.get(4).toString()) ? R.drawable.tick : R.drawable.tick_disable);
			return arg1;
		}
	}
}
