/*
 * Lists the downloaded songs whose stored parent is one folder under /MP3MusicDownloads/,
 * reloading them from the database on every resume so changes made elsewhere show on return. The
 * edit button flips subdelflag between 0 and 1, and the adapter reads that flag and
 * AudioPlayer.mycurrentsongpath on each bind to choose a play or a delete icon for each row.
 * playSong fills AudioPlayer's static fields and switches the tab host to the player tab.
 * deleteSong clears the song from both database tables and the player's list, then deletes its
 * files. showThumb is static so that moveSongs' adapter draws thumbnails the same way.
 */
package downloads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import database.ApplicationDatabase;

import java.io.File;
import java.util.ArrayList;

import player.AudioPlayer;

import settings.Settings;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;
import tabs.myPasscode;

/**
 * Songs of the folder myDownloads.myfoldername under /MP3MusicDownloads/. A tapped song plays
 * with this folder as the player list; in edit mode songs are deleted under the same rules and
 * passcode as in myDownloads.
 */
public class SubDownloads extends Activity implements OnItemClickListener {
	ListView lv;
	ApplicationDatabase db;
	LinearLayout btnBack,btnEdit;
	ImageView ivEdit;
	TextView tvHeading,tvEdit;
	String folderPath;
	/**
	 * Song rows from the database: column 1 is the title, 3 the artwork path, 4 the song file
	 * path, 5 the artist; onResume replaces the whole list, and the adapter reads this field on
	 * each call rather than keeping its own copy.
	 */
	ArrayList<ArrayList<Object>> arrayList_songs= new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;
	/**
	 * Edit mode flag: 0 is normal, 1 is edit; it only changes through 1-subdelflag, so no other
	 * value occurs.
	 */
	int subdelflag=0;
	/**
	 * One shared set of options: the placeholder stands in while loading, for an empty URI and on
	 * failure, and loaded images are cached in memory and on disc.
	 */
	static final DisplayImageOptions options= new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.thumbnail_1)
	.showImageForEmptyUri(R.drawable.thumbnail_1).showImageOnFail(R.drawable.thumbnail_1).cacheInMemory(true)
	.cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subdownloads);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new ApplicationDatabase(getApplicationContext());
		// Songs inside a folder store the folder with a trailing slash as their parent.
		folderPath= Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+myDownloads.myfoldername+"/";
		lv= (ListView) findViewById(R.id.lvSubDownloads);
		btnBack= (LinearLayout) findViewById(R.id.btnBackSubDownloads);
		btnEdit= (LinearLayout) findViewById(R.id.btnEditSubDownloads);
		ivEdit= (ImageView) findViewById(R.id.ivEditSubDownloads);
		tvEdit= (TextView) findViewById(R.id.txtEditSubDownloads);
		tvHeading= (TextView) findViewById(R.id.tvSubDownloadsHeading);
		tvHeading.setText(myDownloads.myfoldername);
		ivEdit.setBackgroundResource(R.drawable.edit);
		tvEdit.setTextColor(getResources().getColor(R.color.list_textHeading));
		dataAdapter= new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 1-subdelflag swaps 0 and 1; the redraw that follows makes every row switch
				// between its play and delete icons.
				subdelflag= 1-subdelflag;
				ivEdit.setBackgroundResource(subdelflag==1 ? R.drawable.edit_select : R.drawable.edit);
				tvEdit.setTextColor(getResources().getColor(subdelflag==1 ? R.color.tab_selected : R.color.list_textHeading));
				dataAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried on each resume, so songs moved in or deleted while another screen was open
		// appear or vanish when the user comes back.
		arrayList_songs= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(folderPath);
		dataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Taps are ignored in edit mode; each row's delete icon acts instead.
		if(subdelflag!=1)
		{
			playSong(arg2);
		}
	}

	/** This folder becomes the player list and the Player tab opens on the song. */
	void playSong(int position)
	{
		// The row can outlive its file, so the file is checked before the player is touched; a
		// missing file changes no player state and only shows the toast.
		String path= arrayList_songs.get(position).get(4).toString();
		if(new File(path).exists())
		{
			AudioPlayer.mycurrentlist_src="subdownloads";
			// A fresh query is handed to the player rather than arrayList_songs itself.
			AudioPlayer.myPlayerPlaylist= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(folderPath);
			AudioPlayer.mycurrentsongpath= path;
			// pid -1 with the folder as parent marks this list as a folder; PlaylistSongs sets a
			// real pid with a "null" parent instead.
			AudioPlayer.temp_pid=-1;
			AudioPlayer.temp_parent=folderPath;
			// Tab 3 is also the tab PlaylistSongs opens for playback.
			Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
			//for resuming into player tab
			try
			{
				// Saving the path lets a cold start resume on this song; a failure here is
				// swallowed because the tab has already switched.
				new SaveList(getApplicationContext());
				SharedPreferences.Editor MyEdit = getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE).edit();
				MyEdit.putString("mySavedCurrentPath", path);
				MyEdit.commit();
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Sorry, unable to open media file",10).show();
		}
	}

	/** Deletes a song as myDownloads does: never the current song, and only while no passcode is set. */
	void deleteSong(int position)
	{
		SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
		// The flag is read from preferences on every delete, so turning the passcode on in
		// Settings takes effect at once; any nonzero value opens the passcode screen and deletes
		// nothing.
		Settings.togglePasscodeenabled= preference.getInt("passcodeflag", 0);
		if(Settings.togglePasscodeenabled!=0)
		{
			startActivity(new Intent(SubDownloads.this,myPasscode.class));
			return;
		}
		ArrayList<Object> row= arrayList_songs.get(position);
		String path= row.get(4).toString();
		// The comparison ignores case, matching the test getView uses to hide this row's delete
		// icon.
		if(path.equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
		{
			RenameClassDownloads.showAlert(getParent(),"Song can't be deleted.");
			return;
		}
		// Both the downloaded row and every playlist row for this path are removed before the
		// files go.
		db.deleteRow_tbl_downloaded(path);
		db.deleteRow_tbl_songs_playlist(path);
		// After a removal f steps back so the item that shifted into slot f is checked too; with
		// matches at 2 and 3, removing 2 sets f to 1, the loop raises it to 2 and the former 3 is
		// still found.
		for(int f=0;f<AudioPlayer.myPlayerPlaylist.size();f++)
		{
			if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(path))
			{
				AudioPlayer.myPlayerPlaylist.remove(f);
				f--;
			}
		}
		// Column 4 is the song file and column 3 its artwork; both deletes ignore their result, so
		// a file already gone does not stop the list update.
		new File(path).delete();
		new File(row.get(3).toString()).delete();
		// The local list is trimmed by position instead of being queried again; the position is
		// the one getView captured for this row.
		arrayList_songs.remove(position);
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Sizes a downloadcolumn thumbnail and shows the artwork file, or the placeholder when the
	 * path is "null" or the file is gone.
	 */
	static void showThumb(Context c, ImageView ivThumb, String artwork)
	{
		// The thumbnail size comes from string resources parsed as integers.
		ivThumb.getLayoutParams().width = Integer.parseInt(c.getResources().getString(R.string.album_thumb_width));
		ivThumb.getLayoutParams().height = Integer.parseInt(c.getResources().getString(R.string.album_thumb_height));
		ivThumb.setVisibility(ImageView.VISIBLE);
		ivThumb.setBackgroundDrawable(null);
		ImageLoader loader= ImageLoader.getInstance();
		// The loader is a singleton, set up with the default configuration the first time any
		// thumbnail is shown.
		if(!loader.isInited())
		{
			loader.init(ImageLoaderConfiguration.createDefault(c));
		}
		// The text "null" in the artwork column marks a song without artwork.
		if(!artwork.equalsIgnoreCase("null") && new File(artwork).exists())
		{
			loader.displayImage("file://"+artwork, ivThumb, options);
		}
		else
		{
			// A recycled view may still be loading an earlier row's image, so that load is
			// cancelled before the placeholder is set.
			loader.cancelDisplayTask(ivThumb);
			ivThumb.setImageResource(R.drawable.thumbnail_1);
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

		public View getView(final int arg0, View arg1, ViewGroup arg2)
		{
			// Views are recycled, so every icon, text and visibility below is set on each bind
			// rather than only when a row is first inflated.
			if (arg1 == null)
			{
				arg1 = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downloadcolumn, null);
			}
			ArrayList<Object> row= arrayList_songs.get(arg0);
			ImageView ivPlay_pause =(ImageView)arg1.findViewById(R.id.ivPlay_Pause);
			ImageView ivDelete=(ImageView)arg1.findViewById(R.id.ivDelete);
			((TextView) arg1.findViewById(R.id.tvDownloadSongTitle)).setText(row.get(1).toString());
			TextView txtSongArtist = (TextView) arg1.findViewById(R.id.tvSongArtist);
			txtSongArtist.setVisibility(TextView.VISIBLE);
			txtSongArtist.setText(row.get(5).toString());
			arg1.findViewById(R.id.tvSongStatus).setVisibility(TextView.GONE);
			arg1.findViewById(R.id.ivRename).setVisibility(ImageView.GONE);
			((ProgressBar) arg1.findViewById(R.id.progressBar)).setVisibility(ProgressBar.GONE);
			showThumb(mContext,(ImageView) arg1.findViewById(R.id.ivDrawableIcon),row.get(3).toString());

			// The song set in the player shows the playing icon and, as in myDownloads, no delete icon.
			boolean current= row.get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath);
			// The delete icon appears only in edit mode and never on the current song; such a row
			// keeps its play icon instead.
			boolean deletable= subdelflag==1 && !current;
			ivDelete.setVisibility(deletable ? ImageView.VISIBLE : ImageView.GONE);
			ivDelete.setBackgroundDrawable(null);
			ivDelete.setImageResource(R.drawable.delete_folder);
			ivPlay_pause.setVisibility(deletable ? ImageView.GONE : ImageView.VISIBLE);
			ivPlay_pause.setBackgroundDrawable(null);
			ivPlay_pause.setImageResource(current ? R.drawable.play_song : R.drawable.play_button);

			// Listeners are set on every bind so they capture this row's position; a failing
			// delete is logged, not shown.
			ivDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try
					{
						deleteSong(arg0);
					}
					catch(Exception e)
					{
						Log.e("myerror", e.toString());
					}
				}
			});
			// This tap calls playSong directly, so a row that still shows its play icon in edit
			// mode can be played even though onItemClick ignores row taps then.
			ivPlay_pause.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					playSong(arg0);
				}
			});
			return arg1;
		}
	}
}
