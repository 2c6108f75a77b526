/*
 * Lists the top level of the MP3MusicDownloads folder on external storage as one list of folders,
 * finished songs and songs still downloading, all held in the static myarrayList that the inner
 * DataAdapter draws. Each row is an ArrayList<Object> read from ApplicationDatabase: the code
 * reads index 1 as the name, 2 as the row kind, 3 as the artwork path, 4 as the file path, and 5
 * as the artist or the expected byte length. On first start it moves files out of a MyDownloads
 * folder and imports old playlists, then scans the folder on an AsyncTask and fills the song
 * tables from jaudiotagger metadata. The search box, delete mode and row taps also write the
 * chosen queue into the static AudioPlayer fields and switch the host tab.
 */
package downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import browser.BrowserWindow;

import com.dreamzappz.mp3musicdownloader.R;
import com.inmobi.monetization.IMBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import constants.Utilities;

import database.ApplicationDatabase;
import database.my_old_db;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.datatype.Artwork;

import player.AudioPlayer;
import player.MusicNotification;

import playlists.ImageLoader;
import playlists.Playlist;

import settings.Settings;

import tabs.AudioPlayerCompletion;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.SaveList;
import tabs.TabGroupActivity;
import tabs.myPasscode;

/**
 * The activity is itself the list's item-click listener and the search box's TextWatcher, so the
 * class registers itself for both: in onCreate for the search box and in makeResultantAdapterList
 * for the list.
 */
public class myDownloads extends Activity implements OnItemClickListener,TextWatcher {
	ListView lv;
	ApplicationDatabase db;
	LinearLayout llOptions,llSearch,btnAddFolder,btnEdit,btnRename,btnMove,linearLabelOptionsDone;

	TextView tvOptionsDone,tvEditDownload;
	/**
	 * Directory rows from the last database query; rebuilt whenever a folder is added or the list
	 * is refreshed.
	 */
	public ArrayList<ArrayList<Object>> arrayList_directory= new ArrayList<ArrayList<Object>>();
	/**
	 * Songs that sit directly in MP3MusicDownloads. The same list object becomes
	 * AudioPlayer.myPlayerPlaylist when a song starts with an empty search box, so removals from
	 * it also change that queue until it is replaced by a new query.
	 */
	public static ArrayList<ArrayList<Object>> arrayList_downloaded= new ArrayList<ArrayList<Object>>();
	public ArrayList<ArrayList<Object>> arrayList_downloading= new ArrayList<ArrayList<Object>>();
	/**
	 * Backing list for DataAdapter. It is static, so it outlives any single instance of the
	 * activity. Every rebuild clears it and refills it in the order directories, downloaded,
	 * downloading, or with search hits while the search box holds text.
	 */
	public  static ArrayList<ArrayList<Object>> myarrayList= new ArrayList<ArrayList<Object>>(); 
	DataAdapter dataAdapter;
	String strFolderName;
	DatabaseInsertion dinsertion;
	SongFilesMovementFromMyDownloads moveSongInsertionObject;
	public static int myDownloadingflag=0;
	public static String myfoldername;
	/**
	 * renameflag and delflag are 1 while rename or delete mode is on, and onCreate resets both to
	 * 0. delflag changes which icons each row shows and makes onItemClick ignore taps.
	 */
	static int renameflag,delflag;
	/**
	 * Tap counter for the Options/Done label: an odd value shows the options bar and an even value
	 * shows the search bar.
	 */
	public static int Options_Search_flag;
	public  static String myMovesourceName;
	EditText etSearch;
	ImageView ivEditDownload;
	/**
	 * True while the search box holds text. A song started then gets a one-row queue, and the
	 * folder is not resynced with the player queue in onResume or onPause.
	 */
	public static boolean etsearchnotempty=false;
	my_old_db old_database;
	com.nostra13.universalimageloader.core.ImageLoader imageLoaderss;
	public ImageLoader imageLoader;
	LinearLayout adscontainer;	
	IMBanner banner;
	/**
	 * Created on the UI thread with the activity, so the download-progress pollers posted to it
	 * run on the UI thread and may update views.
	 */
	Handler handler= new Handler();	  
	/**
	 * Shared jaudiotagger state reused by every metadata reader in this class; each reader
	 * overwrites f and tag before it reads from them.
	 */
	public AudioFile f=null;
	public Tag tag=null;
	public Tag newTag=null;
	/**
	 * Counts Edit taps; its parity sets delete mode, with an odd count turning it on.
	 */
	int counter_del=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads);
		// The hardware volume keys change media volume rather than ringer volume while this screen
		// is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		db = new ApplicationDatabase(this.getApplicationContext());
		old_database=  new my_old_db(this.getApplicationContext());		
		imageLoader= new ImageLoader(this.getApplicationContext());

		// Every new instance starts outside rename, delete and options mode, even though these
		// flags are static.
		renameflag=0;delflag=0;
		Options_Search_flag=0;
		lv = (ListView) findViewById(R.id.listDataDownloads);
		llOptions = (LinearLayout) findViewById(R.id.lloptionsdownload);
		llSearch= (LinearLayout) findViewById(R.id.llsearchdownload);
		btnEdit=(LinearLayout) findViewById(R.id.btnEditDownload);
		btnRename=(LinearLayout) findViewById(R.id.btnRenameDownload);
		btnMove=(LinearLayout) findViewById(R.id.btnMoveDownload);
		btnAddFolder=(LinearLayout) findViewById(R.id.btnAddFolderDownload);		
		linearLabelOptionsDone=(LinearLayout) findViewById(R.id.linearOptions);
		tvOptionsDone= (TextView) findViewById(R.id.tvOptions);
		ivEditDownload=(ImageView) findViewById(R.id.ivEditDownload);
		tvEditDownload=(TextView) findViewById(R.id.txtEditLabel);
		adscontainer=(LinearLayout) findViewById(R.id.layout_ad);			
		banner = (IMBanner) findViewById(R.id.bannerView);
		etSearch =(EditText) findViewById(R.id.etSearchDownloads);
		etSearch.addTextChangedListener(this); 


		SharedPreferences settings =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
		// The flag defaults to true, so a first launch, or one after app data is wiped, takes the
		// migration branch.
		boolean FirstTimeDownload = settings.getBoolean("FirstTime_Move_from_MyDownloads", true);


		// Starts the MyDownloads migration, or the folder scan when no such folder exists. Both
		// run as AsyncTasks, so the flag below is written before they finish, and a failed start
		// is still marked as done.
		if(FirstTimeDownload==true)
		{//first time
			try
			{
				processSongsMovementFromMyDownloads();
			}
			catch(Exception e)
			{

			}				
			//remember that the first run is done
			SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
			SharedPreferences.Editor MyEdit = preference.edit();
			MyEdit.putBoolean("FirstTime_Move_from_MyDownloads", false);
			MyEdit.commit();
		}
		// On later launches the folder is rescanned only when the database holds no rows for the
		// download folder, which covers a cleared database.
		if(FirstTimeDownload==false)
		{
			try
			{
				doDBinsertionsifClearedData();
			}
			catch(Exception e)
			{

			}
		}


		// startflag is 1 on the first show after launch. Rows still left in the downloading table
		// then are removed together with their partial files, which are named by index 1 under
		// MP3MusicDownloads.
		if (Mp3DownloaderAndPlayerActivity.startflag == 1) 
		{
			//drop downloads left unfinished by the previous run
			ArrayList<ArrayList<Object>> al= new ArrayList<ArrayList<Object>>();
			al= db.getAllRows_tbl_DownloadingSongs();
			for (int k = 0; k < al.size(); k++) 
			{
				db.deleteRow_tbl_Downloading(al.get(k).get(1).toString());
				File f= new File(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/" +al.get(k).get(1).toString());
				f.delete();
			}	
			// The only place in the class where dataAdapter is created and attached; onResume, the
			// search callbacks and the button handlers call it afterwards.
			makeResultantAdapterList();
		}

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Once scrolling stops, the visible rows are redrawn so that play markers and
					// progress views match the current state.
					lv.invalidateViews();
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{		
			}    
		});

	}
	/**
	 * With a MyDownloads folder present, SongFilesMovementFromMyDownloads moves its files, and its
	 * onPostExecute then calls doDBinsertionsFirstTime. Without that folder, the scan starts at
	 * once.
	 */
	public void processSongsMovementFromMyDownloads()
	{
		try
		{
			File direct = new File(Environment.getExternalStorageDirectory()+ "/MyDownloads");
			if (direct.exists()) 
			{
				moveSongInsertionObject= new SongFilesMovementFromMyDownloads();
				moveSongInsertionObject.execute();
			}
			else
			{
				doDBinsertionsFirstTime();
			}

		}
		catch(Exception e)
		{
		}
	}
	public void doDBinsertionsifClearedData()
	{
		// A count of zero means the download folder has no rows in the database, for example after
		// the database was cleared. The whole folder is then scanned again on a background task.
		int count_to_check_for_first_time= db.get_number_of_rows_in_downloadfolder();
		if(count_to_check_for_first_time==0)
		{									
			try
			{
				dinsertion= new DatabaseInsertion();
				dinsertion.execute();
			}
			catch(Exception e)
			{
				
			}
		}
	}
	public void doDBinsertionsFirstTime()
	{

		String root_sd = Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/";
		File file = new File(root_sd);
		// listFiles returns null when the folder is missing or unreadable. Reading length then
		// throws; the callers catch this, and no scan starts. An empty folder starts no scan
		// either.
		final File[] list = file.listFiles();
		if (list.length > 0) { 

			try
			{
				dinsertion= new DatabaseInsertion();
				dinsertion.execute();
			}
			catch(Exception e)
			{
			}

		}
	}
	/**
	 * Rebuilds the list from the database in display order: folders first, then songs whose parent
	 * is MP3MusicDownloads with a trailing slash, then active downloads. It then redraws and, if
	 * needed, syncs the player queue.
	 */
	public void makeResultantAdapterListForResume()
	{
		if(myarrayList.size()!=0)
		{
			myarrayList.clear();
		}
		arrayList_directory= db.getAllRows_tbl_Directories();
		arrayList_downloaded= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/");		
		arrayList_downloading= db.getAllRows_tbl_DownloadingSongs();
		myarrayList.addAll(arrayList_directory);
		myarrayList.addAll(arrayList_downloaded);
		myarrayList.addAll(arrayList_downloading);
		dataAdapter.notifyDataSetChanged();
		
		if((etsearchnotempty==false))

		{
			// With no search active and the player playing from this folder, the queue is
			// reconciled. Entries whose file is gone are removed, and k steps back after each
			// removal so the shifted next entry is not skipped. Downloaded rows not yet in the
			// queue are appended; contains compares rows with ArrayList.equals, element by
			// element.
			if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
			{				
				//sync the player list with the downloads folder
				for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
				{
					File file=new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
					if(!file.exists())
					{
						AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
						k--;
					}
				}
				for(int g=0;g< arrayList_downloaded.size();g++)
				{
					if(AudioPlayer.myPlayerPlaylist.contains(arrayList_downloaded.get(g))==false)
					{
						AudioPlayer.myPlayerPlaylist.add(arrayList_downloaded.get(g));
					}
				}
			}
		}
		
	}
	/**
	 * Builds a fresh adapter, whose constructor also initialises the shared image loader, and sets
	 * this activity as the tap listener.
	 */
	public void makeResultantAdapterList()
	{
		dataAdapter= new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		dataAdapter.notifyDataSetChanged();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the player's MediaPlayer so that a completion listener can be attached below; it
		// stays null when nothing has been created yet.
		mp1= AudioPlayer.mp;

		// The banner ad is requested only when the utility decides that ads are to be shown for
		// this container.
		boolean b = Utilities.iaAdvToBeShown(getApplicationContext(), adscontainer); 
		if (b == true) 
		{			
			Utilities.showInMobiAds(getApplicationContext(), banner); 
		}
		if(etSearch.getText().length()==0)
		{
			// With an empty search box the list is rebuilt, unless DatabaseInsertion is still
			// filling the tables (ClearDataFlag); in that case its onPostExecute rebuilds the list
			// when it finishes.
			if(ClearDataFlag ==false)
			{
				makeResultantAdapterListForResume();
			}
		}

		else
		{
			// While searching with the player on its one-row queue, the search row whose path
			// matches the current song is swapped for the player's own row object, so both lists
			// hold the same object.
			if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("universal_list"))
			{	
				//means we are searching
				for(int f=0;f< myarrayList.size();f++)
				{
					if(myarrayList.get(f).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
					{
						//means found
						if(myarrayList.get(f)!=AudioPlayer.myPlayerPlaylist.get(0))
						{
							myarrayList.remove(f);
							myarrayList.add(f, AudioPlayer.myPlayerPlaylist.get(0));
							dataAdapter.notifyDataSetChanged();
						}
					}
				}	
			}

		}
		dataAdapter.notifyDataSetChanged();
		Mp3DownloaderAndPlayerActivity .getmybadgetextlabel();

		// On the first show after launch this screen chooses the opening tab. Tab 3 opens when a
		// file was picked or a player notification exists, and tab 0 opens otherwise. startflag is
		// cleared so that later resumes skip this step.
		if (Mp3DownloaderAndPlayerActivity .startflag == 1) 
		{	
			Mp3DownloaderAndPlayerActivity.startflag=0;
			TabHost th =Mp3DownloaderAndPlayerActivity. tabHost;
			if(Mp3DownloaderAndPlayerActivity.flagFilePicker==false)
			{
				Notification notification = MusicNotification.getInstance(myDownloads.this).getNotification();
				if(notification==null)
				{
					Log.e("myerror99","notif null start=1");
					th.setCurrentTab(0);
				}
				else
				{
					th.setCurrentTab(3);
					Log.e("myerror99","notif not null start=1");
				}		
			}
			else
			{
				Log.e("myerror99","notif not null start=1"+"  "+Mp3DownloaderAndPlayerActivity.myNewIntent.getDataString());			
				th.setCurrentTab(3);
			}
		}
		else
		{
			// Later resumes still jump to tab 3 while flagFilePicker is set.
			if(Mp3DownloaderAndPlayerActivity.flagFilePicker==true)
			{
				Log.e("myerror99","start=0");
				TabHost th =Mp3DownloaderAndPlayerActivity. tabHost;
				th.setCurrentTab(3);
			}
		}
		// Restores the Edit button's look from the static delflag, which may still be set from an
		// earlier instance.
		if(delflag==1)
		{
			ivEditDownload.setBackgroundResource(R.drawable.edit_select);
			tvEditDownload.setTextColor(getResources().getColor(R.color.tab_selected));
		}
		else
		{
			ivEditDownload.setBackgroundResource(R.drawable.edit);
			tvEditDownload.setTextColor(getResources().getColor(R.color.list_textHeading));
		}

		// Records the source folder name in the static myMovesourceName, then starts the move
		// screen as a child of the tab group host, which is why getParent() serves as the intent
		// context.
		btnMove.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				myMovesourceName="MP3MusicDownloads";
				Intent in= new Intent(getParent(),moveSongs.class);
				((TabGroupActivity) getParent()).startChildActivity("moveSongs",in);
			}
		});

		btnEdit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Each tap flips delete mode. The first tap makes counter_del 1 (odd, on) and the
				// second makes it 2 (even, off). The adapter redraws so that rows swap play icons
				// for delete icons.
				counter_del++;
				if(counter_del%2!=0)
				{
					delflag=1;
					ivEditDownload.setBackgroundResource(R.drawable.edit_select);
					tvEditDownload.setTextColor(getResources().getColor(R.color.tab_selected));
				}
				else
				{
					delflag=0;
					ivEditDownload.setBackgroundResource(R.drawable.edit);
					tvEditDownload.setTextColor(getResources().getColor(R.color.list_textHeading));
				}
				dataAdapter.notifyDataSetChanged();
			}
		});		

		linearLabelOptionsDone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// The label toggles only with an empty search box and with neither delete nor
				// rename mode active. Options_Search_flag starts at 0 in onCreate, so the first
				// tap makes it 1, shows the options bar and labels it Done; the next tap makes it
				// 2 and shows search again.
				if((etSearch.getText().length()==0)&&(delflag!=1)&&(renameflag!=1))
				{
					Options_Search_flag++;
					if(Options_Search_flag%2==0)
					{
						llSearch.setVisibility(LinearLayout.VISIBLE);
						llOptions.setVisibility(LinearLayout.GONE);
						tvOptionsDone.setText("Options");
					}
					else
					{
						llSearch.setVisibility(LinearLayout.GONE);
						llOptions.setVisibility(LinearLayout.VISIBLE);
						tvOptionsDone.setText("Done");

					}
				}
			}

		});				
		// The completion listener is attached again on every resume. When a song ends, it
		// constructs AudioPlayerCompletion with the player and redraws so that the playing marker
		// moves.
		if(mp1!=null)
			mp1.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					new AudioPlayerCompletion(getApplicationContext(),mp1);
					dataAdapter.notifyDataSetChanged();

				}

			});

		btnAddFolder.setOnClickListener(new OnClickListener()
		{			
			public void onClick(View v) {
				try
				{
					// Dialogs are built on getParent() because this activity runs inside a tab
					// group host, whose window they need.
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_cancel_ok);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					TextView tvHeading= (TextView) dialog.findViewById(R.id.tv_dialog_Heading);
					TextView tvMessage =(TextView) dialog.findViewById(R.id.tvDialogMessage);	
					final EditText etText= (EditText) dialog.findViewById(R.id.etdialogUserInput); 
					Button btnOK = (Button) dialog.findViewById(R.id.btnOKDialog);				
					Button btnCancel= (Button) dialog.findViewById(R.id.btnCancelDialog);
					tvHeading.setText("Folder Dialog");
					tvMessage.setText("Enter Folder name:");					


					btnCancel.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) {							
							dialog.dismiss();
						}
					});			

					btnOK.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v) {							
							dialog.dismiss();
							strFolderName= etText.getText().toString();
							// An empty name shows an alert and creates nothing; spaces alone count
							// as a name.
							if(etText.getText().toString().isEmpty())
							{
								//folder name blank
								final Dialog dialog = new Dialog(getParent());
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_alert_message);
								dialog.setCancelable(false);
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog.show();

								TextView tvMessage =(TextView) dialog.findViewById(R.id.tvDialogLabel);
								Button btnOK = (Button) dialog.findViewById(R.id.btnOK);		
								tvMessage.setText("Folder name can't be left blank.");
								btnOK.setOnClickListener(new OnClickListener() 
								{
									public void onClick(View v) {
										dialog.dismiss();	
									}
								});
							}

							else
							{
								File direct = new File(Environment.getExternalStorageDirectory()+ "/MP3MusicDownloads/"+strFolderName);
								// Only one level is created under MP3MusicDownloads. Any existing
								// entry with that name, file or folder, gets an alert instead.
								if (direct.exists()==false) 
								{
									direct.mkdir();

									//add folder into database
									db.add_tbl_Directories_Row(strFolderName, "directory");
									// The list is rebuilt with the fresh directory rows plus the
									// cached downloaded and downloading lists, without querying
									// songs again.
									try
									{
										myarrayList.clear();
										arrayList_directory=db.getAllRows_tbl_Directories();
										myarrayList.addAll(arrayList_directory);
										myarrayList.addAll(arrayList_downloaded);
										myarrayList.addAll(arrayList_downloading);
										dataAdapter.notifyDataSetChanged();
									}
									catch(IllegalStateException exce)
									{
										Log.e("myerror","Illegal state exception");
									}
									catch(Exception e)
									{
										Log.e("myerror",e.toString());
									}
								}
								else
								{
									//folder already exists
									final Dialog dialog = new Dialog(getParent());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.dialog_alert_message);
									dialog.setCancelable(false);
									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
									dialog.show();

									TextView tvMessage =(TextView) dialog.findViewById(R.id.tvDialogLabel);
									Button btnOK = (Button) dialog.findViewById(R.id.btnOK);		
									tvMessage.setText("Folder with this name already exists.");
									btnOK.setOnClickListener(new OnClickListener() 
									{
										public void onClick(View v) {
											dialog.dismiss();	
										}
									});

								}
							}
						}
					});	
				}
				catch(Exception e)
				{
					Log.e("myerror",e.toString());
				}

			}

		});

		// Rename runs as a child activity of the tab group host, like the move screen.
		btnRename.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent in= new Intent(getParent(),RenameClassDownloads.class);
				((TabGroupActivity) getParent()).startChildActivity("RenameClassDownloads",in);
			}
		});

	} 
	@Override
	protected void onPause()
	{
		super.onPause();
		// Same reconciliation as in makeResultantAdapterListForResume, so the player queue matches
		// the folder when the user leaves this screen.
		if(etsearchnotempty==false)
		{
			if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
			{
				for(int k=0; k< AudioPlayer.myPlayerPlaylist.size();k++)
				{
					File file=new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
					if(!file.exists())
					{
						AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));
						k--;
					}
				}
				for(int g=0;g< arrayList_downloaded.size();g++)
				{
					if((AudioPlayer.myPlayerPlaylist.contains(arrayList_downloaded.get(g)))==false)
					{
						AudioPlayer.myPlayerPlaylist.add(arrayList_downloaded.get(g));
					}
				}

			}
		}
	}
	/**
	 * Runs after onTextChanged and repeats its ending. Clearing the box restores the folder view
	 * and clears etsearchnotempty, and a query with no hits empties the list.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		if(etSearch.getText().length()==0)
		{
			myarrayList.clear();
			makeResultantAdapterListForResume();
			etsearchnotempty=false;
		}
		else
		{
			etsearchnotempty=true;
			if(myuniversalList_forplayer.size()==0)
			{
				myarrayList.clear();
				dataAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/**
	 * Scratch lists for search: every downloaded row from the database, and the hits. Both text
	 * callbacks test whether the hits list is empty to detect a query with no match.
	 */
	ArrayList<ArrayList<Object>> myuniversalList= new ArrayList<ArrayList<Object>>();
	ArrayList<ArrayList<Object>> myuniversalList_forplayer= new ArrayList<ArrayList<Object>>();
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Filters every downloaded song in the database, from all folders, by a case-insensitive
		// substring of the name at index 1. For the query "love", "My Love Song" matches, and
		// names shorter than the query are skipped before the test.
		myarrayList.clear();
		etsearchnotempty= true;
		if(myuniversalList.size()!=0)
		{
			myuniversalList.clear();
		}
		if(myuniversalList_forplayer.size()!=0)
		{
			myuniversalList_forplayer.clear();
		}
		String val= etSearch.getText().toString();

		myuniversalList= db.getAllRows_tbl_DownloadedSongs();
		int textLength = val.length();		 

		for(int k=0;k<myuniversalList.size();k++)
		{
			String name = myuniversalList.get(k).get(1).toString();

			if(textLength <= name.length())
			{
				if(containsString(name,val,false)==true)
				{
					myarrayList.add(myuniversalList.get(k));
					myuniversalList_forplayer.add(myuniversalList.get(k));
					dataAdapter.notifyDataSetChanged();
				}
			}			
		}

		// An empty box, for example after the last character is deleted, rebuilds the folder view.
		// The empty query matched every name above, because every string contains the empty
		// string.
		if(etSearch.getText().length()==0)
		{
			myarrayList.clear();
			makeResultantAdapterListForResume();
			etsearchnotempty=false;
		}
		else
		{
			etsearchnotempty = true;
			if(myuniversalList_forplayer.size()==0)
			{
				myarrayList.clear();
				dataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Substring test that lower-cases both sides when CaseSensitive is false, so "ABC" contains
	 * "bc". It throws NullPointerException if either string is null.
	 */
	public static  boolean containsString( String Source,
			String Target , boolean CaseSensitive ){
		return( CaseSensitive 
				? Source.contains( Target )
						: Source.toLowerCase().contains( Target.toLowerCase() ) );
	}
	public MediaPlayer mp1;
	/**
	 * The tapped position indexes myarrayList directly, so it must match what the adapter last
	 * drew.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		// Taps are ignored in delete mode. A directory row opens SubDownloads with the folder name
		// in the static myfoldername. A downloading row only shows a toast, and a song row plays
		// if its file still exists.
		if(delflag!=1)
		{

			if(myarrayList.get(arg2).get(2).toString().equalsIgnoreCase("directory"))
			{			
				myfoldername= myarrayList.get(arg2).get(1).toString();
				Intent in= new Intent(getParent(),SubDownloads.class);
				((TabGroupActivity) getParent()).startChildActivity("SubDownloads",in);
			}
			else if(myarrayList.get(arg2).get(2).toString().equalsIgnoreCase("downloading"))
			{
				Toast.makeText(getApplicationContext(),"Downloading in progress.",10).show();
			}
			else
			{
				File file=new File(myarrayList.get(arg2).get(4).toString());
				if(file.exists())
				{
					// With no search, the queue becomes every top-level downloaded row, freshly
					// queried, so playback moves through this folder. temp_pid and temp_parent are
					// set to -1 and "null" for every start from this screen.
					if((etsearchnotempty==false))
					{

						AudioPlayer.mycurrentlist_src="downloads";
						arrayList_downloaded= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/");							
						AudioPlayer.myPlayerPlaylist =arrayList_downloaded;
						AudioPlayer.mycurrentsongpath= myarrayList.get(arg2).get(4).toString();
						AudioPlayer.temp_pid=-1;
						AudioPlayer.temp_parent="null";
						Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
						//for resuming into player tab
						try
						{
							// The current path is saved under mySavedCurrentPath. Any failure here
							// is swallowed, so playback still starts.
							new SaveList(getApplicationContext());
							SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);	
							SharedPreferences.Editor MyEdit = preference.edit();
							MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
							MyEdit.commit();
						}
						catch(Exception e)
						{

						}
					}					
					else
					{
						// While searching, the queue holds only the tapped row, and
						// mycurrentlist_src becomes "universal_list", which onResume and getView
						// check.
						AudioPlayer.mycurrentlist_src="universal_list";

						ArrayList<ArrayList<Object>> myUniList= new ArrayList<ArrayList<Object>>();
						myUniList.add(myarrayList.get(arg2));						


						AudioPlayer.myPlayerPlaylist =myUniList;
						AudioPlayer.mycurrentsongpath= myarrayList.get(arg2).get(4).toString();
						AudioPlayer.temp_pid=-1;
						AudioPlayer.temp_parent="null";
						Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
						//for resuming into player tab
						try
						{
							new SaveList(getApplicationContext());
							SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);	
							SharedPreferences.Editor MyEdit = preference.edit();
							MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
							MyEdit.commit();
						}
						catch(Exception e)
						{

						}
					}
				}
				else
				{
					//sorry Unable to open media file
					Toast.makeText(getApplicationContext(),"Sorry, unable to open media file",10).show();

				}		

			}
		}
	}
	/**
	 * Draws myarrayList rows by their kind at index 2: directory, downloading or downloaded. Views
	 * are recycled, so each branch sets the visibility and images of the parts it uses.
	 */
	public class DataAdapter extends BaseAdapter 
	{
		private Context mContext;
		/**
		 * Display options: a stub thumbnail while loading, for an empty URI and on failure, with
		 * caching in memory and on disc.
		 */
		final DisplayImageOptions options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.thumbnail_1)
		.showImageForEmptyUri(R.drawable.thumbnail_1).showImageOnFail(R.drawable.thumbnail_1).cacheInMemory(true)
		.cacheOnDisc(true).build();
		/**
		 * Initialises the image loader singleton with default settings each time an adapter is
		 * built.
		 */
		public DataAdapter(Context c) {
			mContext = c;
			imageLoaderss= com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoaderss.init(ImageLoaderConfiguration.createDefault(mContext));


		}

		public int getCount() 
		{
			return myarrayList.size();
		}
		public Object getItem(int position) {
			return myarrayList.get(position);
		}
		@Override
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
		}
		/**
		 * Positions double as ids, since rows have no stable key.
		 */
		public long getItemId(int position) {
			return position;
		}	


		public View getView(final int arg0, View arg1, ViewGroup arg2) 
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the recycled row view when one is given, and otherwise inflates
			// downloadcolumn.
			if (arg1 == null) 
			{
				arg1 = inflater.inflate(R.layout.downloadcolumn, null);
			}

			final View v = arg1;
			ImageView ivThumb = (ImageView) arg1.findViewById(R.id.ivDrawableIcon);
			TextView txtTitle = (TextView) arg1.findViewById(R.id.tvDownloadSongTitle);
			TextView txtSongArtist = (TextView) arg1.findViewById(R.id.tvSongArtist);
			TextView txtSongStatus = (TextView) arg1.findViewById(R.id.tvSongStatus);
			final ImageView ivPlay_pause =(ImageView)arg1.findViewById(R.id.ivPlay_Pause);
			ImageView ivDelete=(ImageView)arg1.findViewById(R.id.ivDelete);
			ImageView ivRename=(ImageView)arg1.findViewById(R.id.ivRename);
			// Progress runs in percent, from 0 to 100.
			final ProgressBar progress  =(ProgressBar) arg1.findViewById(R.id.progressBar);
			progress.setMax(100);
			// In delete mode, a downloaded song that is playing from this folder shows the play
			// marker instead of a delete icon, so it offers no delete button. Every other row,
			// folders and downloads included, shows delete.
			if(delflag==1)
			{
				if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloaded"))
				{
					if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath)&&AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
					{
						ivPlay_pause.setVisibility(ImageView.VISIBLE);
						ivPlay_pause.setBackgroundDrawable(null);
						ivPlay_pause.setImageResource(R.drawable.play_song);
						ivDelete.setVisibility(ImageView.GONE);
						ivRename.setVisibility(ImageView.GONE);

					}
					else
					{
						ivPlay_pause.setVisibility(ImageView.GONE);
						ivPlay_pause.setBackgroundDrawable(null);
						ivDelete.setVisibility(ImageView.VISIBLE);
						ivDelete.setBackgroundDrawable(null);
						ivDelete.setImageResource(R.drawable.delete_folder);
						ivRename.setVisibility(ImageView.GONE);
					}

				}
				else
				{			
					ivRename.setVisibility(ImageView.GONE);
					ivPlay_pause.setVisibility(ImageView.GONE);
					ivDelete.setVisibility(ImageView.VISIBLE);
					ivDelete.setBackgroundDrawable(null);
					ivDelete.setImageResource(R.drawable.delete_folder);
				}

			}	
			else
			{
				// In normal mode the delete icon is hidden and the play button shown; the branches
				// by row kind below refine the icon.
				ivDelete.setVisibility(ImageView.GONE);
				ivPlay_pause.setVisibility(ImageView.VISIBLE);
				ivPlay_pause.setBackgroundDrawable(null);
				ivPlay_pause.setImageResource(R.drawable.play_button);
			}			

			ivDelete.setOnClickListener(new OnClickListener()
			{											
				public void onClick(View v) 
				{
					try
					{						
						// Each delete first reads passcodeflag. When it is non-zero, the passcode
						// screen opens and nothing is deleted.
						SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);	
						//Retrieves the saved data from the settings page
						Settings.togglePasscodeenabled= preference.getInt("passcodeflag", 0);

						if(Settings.togglePasscodeenabled==0)
						{			
							// A folder is deleted in this order: database rows first, matched by
							// the folder path with a trailing slash, then its files, then the
							// folder itself, because File.delete removes a directory only when it
							// is empty.
							if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("directory"))
							{
								//delete directory+songs from download folder
								String s= Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+
										myarrayList.get(arg0).get(1).toString();
								
									try
									{
										//delete directory rows
										db.deleteRow_tbl_downloaded_for_directory_deletion(s+"/");
										db.deleteRow_tbl_songs_playlist_for_directory_deletion(s+"/");
										db.deleteRow_tbl_directory(myarrayList.get(arg0).get(1).toString());
									}
									catch(Exception e)
									{
										Log.e("myerror", e.toString());
									}

								// list is kept after its files are deleted, because the names
								// alone are enough to find the thumbnails below.
								File file= new File(s+"/");
								File[] list= file.listFiles();
								for(int i=0;i<list.length;i++)
								{
									list[i].delete();
								}
								File file_f=new File(s);
								file_f.delete();
								//remove image
								try
								{
								
								// The thumbnail name is the song name with its extension replaced
								// by .jpg, so "track.mp3" becomes "track.jpg". A name without a
								// dot makes substring throw; the catch logs it, and the loop ends.
								for(int i=0;i<list.length;i++)
								{
									String st= list[i].getName();
									String str=   st.substring( 0,st.lastIndexOf('.') );
									String str_final = str+".jpg";
									File f= new File(Environment.getExternalStorageDirectory()+"/MP3MusicDownloadsThumbnails/"+str_final);
									f.delete();
									
								}
								}
								catch(Exception e)
								{
									Log.e("myerror", e.toString());
								}
										
								for(int d=0;d<AudioPlayer.myPlayerPlaylist.size();d++)
								{
									// Player entries whose index 12 equals the folder path are
									// removed, and d steps back after each removal so the shifted
									// next entry is checked.
									if(AudioPlayer.myPlayerPlaylist.get(d).get(12).toString().equalsIgnoreCase(s+"/")==true)
									{
										//means found
										AudioPlayer.myPlayerPlaylist.remove(d);
										d--;
										
									}
								}
								
								// arg0 is the position captured when this row was drawn; the
								// redraw that follows rebinds every row with fresh positions.
								myarrayList.remove(arg0);
								dataAdapter.notifyDataSetChanged();

								
							}
							else
							{
								// A download row deletes its downloading-table row and the partial
								// file named by index 1 under MP3MusicDownloads.
								if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
								{
									//delete from download
									db.deleteRow_tbl_Downloading (myarrayList.get(arg0).get(1).toString());
									File f= new File(Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+
											myarrayList.get(arg0).get(1).toString()+"/");
									f.delete();
									myarrayList.remove(arg0);
									dataAdapter.notifyDataSetChanged();
								}
								else
								{
									try
									{
										// Only a song whose path is not the player's current path
										// is deleted; the current song gets an alert instead.
										if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath)==false)
										{
											//delete song rows
											db.deleteRow_tbl_downloaded(myarrayList.get(arg0).get(4).toString());
											//delete from playlists and myPlayerPlaylist also
											db.deleteRow_tbl_songs_playlist(myarrayList.get(arg0).get(4).toString());
											// The same path is removed from the player queue and
											// from the cached downloaded list, stepping the index
											// back after each removal.
											for(int f=0;f<AudioPlayer.myPlayerPlaylist.size();f++)
											{
												if(AudioPlayer.myPlayerPlaylist.get(f).get(4).toString().equalsIgnoreCase(myarrayList.get(arg0).get(4).toString())==true)
												{
													AudioPlayer.myPlayerPlaylist.remove(f);
													f--;
												}
											}
											for(int d=0;d<arrayList_downloaded.size();d++)
											{
												if(arrayList_downloaded.get(d).get(4).toString().equals(myarrayList.get(arg0).get(4).toString()))
												{
													arrayList_downloaded.remove(d);
													d--;
												}
											}
											// Index 4 names the mp3 file and index 3 its artwork
											// file; both are deleted from disk after the database
											// rows.
											File deletethisfile= new File(myarrayList.get(arg0).get(4).toString());
											deletethisfile.delete();
											File deletethisfilealbumArt= new File(myarrayList.get(arg0).get(3).toString());
											deletethisfilealbumArt.delete();
											myarrayList.remove(arg0);
											dataAdapter.notifyDataSetChanged();								
										}
										else
										{
											//playing currently 
											//dialog song can't be deleted.
											final Dialog dialog = new Dialog(getParent());
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											dialog.setContentView(R.layout.dialog_alert_message);
											dialog.setCancelable(false);
											dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
											dialog.show();

											TextView tvMessage =(TextView) dialog.findViewById(R.id.tvDialogLabel);
											Button btnOK = (Button) dialog.findViewById(R.id.btnOK);		
											tvMessage.setText("Song can't be deleted.");
											btnOK.setOnClickListener(new OnClickListener() 
											{
												public void onClick(View v) {
													dialog.dismiss();	
												}
											});    	    	

										}
									}
									catch(Exception e)
									{
										Log.e("myerror", e.toString());
									}
								}
							}

						}
						else
						{
							try
							{
								Intent in= new Intent(myDownloads.this,myPasscode.class);
								startActivity(in);
							}
							catch(Exception e)
							{
								Log.e("myerrorintentpass", e.toString());
							}
						}
					}
					catch(Exception e)
					{
						Log.e("myerror", e.toString());
					}
					// The tab badge is refreshed after every delete attempt, including the
					// passcode route and failures.
					Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
				}
			});
			if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("directory"))
			{

				// The folder title carries its song count from the database, for example "Rock
				// (12) ".
				txtTitle.setText(myarrayList.get(arg0).get(1).toString()+" ("+
						Integer.toString(db.get_number_of_rows_in_subdownloadfolder(Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+
								myarrayList.get(arg0).get(1).toString()+"/"))+") ");
				ivThumb.setVisibility(ImageView.VISIBLE);
				// Folder and download icons share the folder_width and folder_height sizes, which
				// are read from string resources and parsed as ints; downloaded songs use the
				// album thumbnail sizes.
				String width = getResources().getString(R.string.folder_width);
				String height = getResources().getString(R.string.folder_height);
				int mywidth = Integer.parseInt(width );
				int myheight = Integer.parseInt(height );						
				ivThumb.getLayoutParams().width = mywidth;
				ivThumb.getLayoutParams().height = myheight;
				ivThumb.setBackgroundDrawable(null);
				ivThumb.setImageResource(R.drawable.folder);
				ivPlay_pause.setBackgroundDrawable(null);
				ivPlay_pause.setImageDrawable(null);
				progress.setVisibility(ProgressBar.GONE);
				txtSongStatus.setVisibility(TextView.GONE);
				txtSongArtist.setVisibility(TextView.GONE);
				notifyDataSetChanged();					

			}
			else if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
			{
				// Drops the last four characters of the stored file name, so "song.mp3" is shown
				// as "song".
				txtTitle.setText(myarrayList.get(arg0).get(1).toString().substring( 0,(myarrayList.get(arg0).get(1).toString().length()-4) ));
				ivThumb.setVisibility(ImageView.VISIBLE);

				String width = getResources().getString(R.string.folder_width);
				String height = getResources().getString(R.string.folder_height);
				int mywidth = Integer.parseInt(width );
				int myheight = Integer.parseInt(height );						
				ivThumb.getLayoutParams().width = mywidth;
				ivThumb.getLayoutParams().height = myheight;				
				ivThumb.setBackgroundDrawable(null);				
				ivThumb.setImageResource(R.drawable.download2);
				progress.setVisibility(ProgressBar.VISIBLE);				
				txtSongArtist.setVisibility(TextView.GONE);
				txtSongStatus.setVisibility(TextView.VISIBLE);
				// Looks up the download by title in BrowserWindow.al_pause_resume. A "running"
				// mytag shows the pause icon, and any other value shows resume. With no match, the
				// icon stays as it was.
				for(int k=0;k<BrowserWindow.al_pause_resume.size();k++)
				{
					if(myarrayList.get(arg0).get(1).toString().equalsIgnoreCase(BrowserWindow.al_pause_resume.get(k).get("mytitle").toString()))
					{
						if(BrowserWindow.al_pause_resume.get(k).get("mytag").toString().equalsIgnoreCase("running"))
						{
							//set pause
							ivPlay_pause.setBackgroundDrawable(null);
							ivPlay_pause.setImageResource(R.drawable.pause_button);

						}
						else
						{
							//set resume
							ivPlay_pause.setBackgroundDrawable(null);
							ivPlay_pause.setImageResource(R.drawable.download_list);

						}
					}
				}
				//get percentage


				try {

					// Polls the partial file's size every 500 ms and shows it as a percentage of
					// the expected length at index 5. For example, 2,500,000 of 5,000,000 bytes
					// gives 250,000,000 / 5,000,000 = 50, shown as "50 % completed". A length of 0
					// or -1 shows "unknown %".
					Runnable r = new Runnable() {
						File f;
						boolean b=false;
						public void run() {
							try
							{
								ProgressBar progress2  =(ProgressBar) v.findViewById(R.id.progressBar);
								TextView txtSongStatus = (TextView) v.findViewById(R.id.tvSongStatus);
								String path= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+myarrayList.get(arg0).get(1).toString();
								f=new File(path);
								long total = f.length();
								long lenghtOfFile = Long.parseLong(myarrayList.get(arg0).get(5).toString());
								if ((lenghtOfFile == -1) || (lenghtOfFile == 0))
								{
									progress2.setProgress(0);
									txtSongStatus.setText("unknown %" + " completed");
								}
								else
								{
									int Status = (int) ((total * 100) / lenghtOfFile);
									progress2.setProgress(Status);
									txtSongStatus.setText(Integer.toString(Status) + " % completed");
								}
								// Reschedules itself until an exception sets b.
								if(b==false)
								{
									handler.postDelayed(this, 500);
								}
							}
							catch(IndexOutOfBoundsException exc1)
							{
								// Any exception stops this poller and redraws the list; examples
								// are arg0 past the end after the row was removed, or index 5 not
								// holding a number.
								Log.e("myerrorInnerindexoutofbound", exc1.toString());
								b=true;
								handler.removeCallbacks(this);
								DataAdapter.this.notifyDataSetChanged();
							}
							catch(NumberFormatException exc)
							{
								Log.e("myerrorInnernumberformat", exc.toString());
								b=true;
								handler.removeCallbacks(this);
								DataAdapter.this.notifyDataSetChanged();
							}
							catch(Exception e)
							{
								Log.e("myerrorInnerexception", e.toString());
								b=true;
								handler.removeCallbacks(this);
								DataAdapter.this.notifyDataSetChanged();
							}
						}
					};
					// One poller per row view: the one an earlier draw of this view started stops.
					handler.removeCallbacks((Runnable) v.getTag());
					// The tag holds the current poller, so the next draw of this view can cancel
					// it before starting a new one.
					v.setTag(r);
					handler.postDelayed(r, 500);
					notifyDataSetChanged();				
				} 
				catch(Exception e)
				{
					Log.e("myerror_timer", e.toString());

					notifyDataSetChanged();
				}
			}
			else
			{
				// For downloaded rows, index 5 holds the artist.
				txtTitle.setText(myarrayList.get(arg0).get(1).toString());
				String width = getResources().getString(R.string.album_thumb_width);
				String height = getResources().getString(R.string.album_thumb_height);
				int mywidth = Integer.parseInt(width);
				int myheight = Integer.parseInt(height); 						
				ivThumb.getLayoutParams().width = mywidth;
				ivThumb.getLayoutParams().height = myheight;				
				ivThumb.setVisibility(ImageView.VISIBLE);
				ivPlay_pause.setBackgroundDrawable(null);
				ivPlay_pause.setImageResource(R.drawable.play_button);					
				txtSongStatus.setVisibility(TextView.GONE);
				progress.setVisibility(ProgressBar.GONE);			
				txtSongArtist.setVisibility(TextView.VISIBLE);
				txtSongArtist.setText(myarrayList.get(arg0).get(5).toString());
				ivThumb.setBackgroundDrawable(null);	
				// The playing marker shows when the row's path is the current song and the queue
				// came from this folder or from a search.
				if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath)&&AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
				{
					ivPlay_pause.setVisibility(ImageView.VISIBLE);
					ivPlay_pause.setBackgroundDrawable(null);
					ivPlay_pause.setImageResource(R.drawable.play_song);
				}
				else if(AudioPlayer.mycurrentlist_src.equalsIgnoreCase("universal_list"))
				{
					if(myarrayList.get(arg0).get(4).toString().equalsIgnoreCase(AudioPlayer.mycurrentsongpath))
					{
						ivPlay_pause.setVisibility(ImageView.VISIBLE);
						ivPlay_pause.setBackgroundDrawable(null);
						ivPlay_pause.setImageResource(R.drawable.play_song);
					}
					else
					{
						ivPlay_pause.setBackgroundDrawable(null);
						ivPlay_pause.setImageResource(R.drawable.play_button);	
					}
				}
				// Index 3 holds either an artwork path or the literal string "null". The stub
				// thumbnail covers both that string and a path whose file no longer exists.
				String firstImage = myarrayList.get(arg0).get(3).toString();
				if(firstImage.equalsIgnoreCase("null"))
				{
					ivThumb.setBackgroundDrawable(null);
					ivThumb.setImageResource(R.drawable.thumbnail_1);
				}
				else
				{
					if((new File(myarrayList.get(arg0).get(3).toString()).exists()))
					{
						imageLoaderss.displayImage("file://"+myarrayList.get(arg0).get(3).toString(), ivThumb, options);
					}
					else
					{
						ivThumb.setBackgroundDrawable(null);
						ivThumb.setImageResource(R.drawable.thumbnail_1);
					}
				}
				notifyDataSetChanged();
			}

			ivPlay_pause.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{		
					// On a download row the button toggles the transfer. A running download is
					// stopped through BrowserWindow.cancelled and shows resume; any other state
					// restarts through BrowserWindow.resumed, passing the name and index 3.
					if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloading"))
					{					
						for(int k=0;k<BrowserWindow.al_pause_resume.size();k++)
						{
							if(myarrayList.get(arg0).get(1).toString().equalsIgnoreCase(BrowserWindow.al_pause_resume.get(k).get("mytitle").toString()))
							{
								if(BrowserWindow.al_pause_resume.get(k).get("mytag").toString().equalsIgnoreCase("running"))
								{
									BrowserWindow bw= new BrowserWindow();
									bw.cancelled(getApplicationContext(), myarrayList.get(arg0).get(1).toString());
									ivPlay_pause.setBackgroundDrawable(null);
									ivPlay_pause.setImageResource(R.drawable.download_list);					

								}
								else
								{
									BrowserWindow bw= new BrowserWindow();

									bw.resumed(getApplicationContext(), myarrayList.get(arg0).get(1).toString(),
											myarrayList.get(arg0).get(3).toString());
									ivPlay_pause.setBackgroundDrawable(null);
									ivPlay_pause.setImageResource(R.drawable.pause_button);					
								}
							}
						}
					}
					// Downloaded rows start playback as onItemClick does, but without saving the
					// path to preferences.
					if(myarrayList.get(arg0).get(2).toString().equalsIgnoreCase("downloaded"))
					{
						File file=new File(myarrayList.get(arg0).get(4).toString());
						if(file.exists())
						{
							if((etsearchnotempty==false))
							{
								AudioPlayer.mycurrentlist_src="downloads";
								arrayList_downloaded= db.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/");							
								AudioPlayer.myPlayerPlaylist =arrayList_downloaded;
								AudioPlayer.mycurrentsongpath= myarrayList.get(arg0).get(4).toString();
								AudioPlayer.temp_pid=-1;
								AudioPlayer.temp_parent="null";
								Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
							}
							else
							{
								AudioPlayer.mycurrentlist_src="universal_list";

								ArrayList<ArrayList<Object>> myUniList= new ArrayList<ArrayList<Object>>();
								myUniList.add(myarrayList.get(arg0));



								AudioPlayer.myPlayerPlaylist =myUniList;
								AudioPlayer.mycurrentsongpath= myarrayList.get(arg0).get(4).toString();
								AudioPlayer.temp_pid=-1;
								AudioPlayer.temp_parent="null";
								Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
							}
						}
						else
						{
							//sorry Unable to open media file
							Toast.makeText(getApplicationContext(),"Sorry, unable to open media file",10).show();

						}
					}
				}
			});

			return arg1;
		}
	}
	/**
	 * Rebuilds the song tables from disk. It clears every thumbnail, asks the media scanner to
	 * rescan, then walks MP3MusicDownloads, adding each subfolder as a directory row with its
	 * songs and each top-level file as a song.
	 */
	public void processDBinsertions() throws NullPointerException
	{
		try
		{
			// Thumbnails are deleted first because the add methods write a jpg only when none
			// exists. A missing thumbnail folder makes list1 null, and the catch skips this step.
			String root_sd = Environment.getExternalStorageDirectory() +"/MP3MusicDownloadsThumbnails";
			String root_sd1 = root_sd+"/";
			File file1 = new File(root_sd1);
			final File[] list1 = file1.listFiles();
			for(int i=0;i<list1.length;i++)
			{
				list1[i].delete();
			}
		}
		catch(Exception ex)
		{
		}
		try
		{
			//refresh media scanner
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		catch(Exception e)
		{
			Log.e("myerror",e.toString());
		}
		String root_sd = Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/";
		File file = new File(root_sd);
		// A missing folder makes list null, so reading length throws; the exception leaves this
		// method and is caught in doInBackground.
		final File[] list = file.listFiles();
		if (list.length > 0) 
		{  
			for(int i=0;i < list.length;i++ )
			{
				File ff= new File(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+list[i].getName());
				// A subfolder gets its directory row before its songs are added.
				if(ff.isDirectory())
				{		
					try
					{
						db.add_tbl_Directories_Row(list[i].getName(),"directory");
					}
					catch(Exception e)
					{
						Log.e("myerror",e.toString());
					}
					addDirectorySongsinDB(list[i].getName());
				}
				else
				{
					String songname= list[i].getName();
					addEntryIntoDownloadedTable(songname);
				}
			}

		}
	}

	/**
	 * Imports playlists from the old playlist database when it exists: playlist names first, then
	 * the songs in each playlist. Each step swallows its own errors, so one failure does not stop
	 * the other.
	 */
	public void Func_Playlist_from_older_version() throws IOException
	{

		boolean Is_Old_PlayList_Database_Avail_Flag= old_database.CheckDatabaseExistence();
		if(Is_Old_PlayList_Database_Avail_Flag==true)
		{
			ArrayList<ArrayList<Object>> myplaylists= new ArrayList<ArrayList<Object>>();
			ArrayList<ArrayList<Object>> mysubplaylists= new ArrayList<ArrayList<Object>>();
			try
			{
				myplaylists= old_database.getAllRowsAsArrays();
				insert_Into_playlist_table(myplaylists);
			}
			catch(Exception e)
			{
			}
			try
			{
				mysubplaylists= old_database.getAllRowsSubPlaylist();
				insert_Into_subplaylist_table(mysubplaylists);
			}
			catch(Exception e)
			{
			}
		}

	}

	private void insert_Into_subplaylist_table(ArrayList<ArrayList<Object>> al) {
		try
		{

		for(int m=0;m< al.size();m++)
		{

			// Index 2 holds the song's folder and index 1 its title, so the mp3 path is folder +
			// title + ".mp3". A path under /MyDownloads/ is rewritten, for example
			// ".../MyDownloads/Rock/" + "Song" becomes ".../MP3MusicDownloads/Rock/Song.mp3". Only
			// files that exist are inserted, with the playlist id parsed from index 0.
			if(al.get(m).get(2).toString().contains("/MyDownloads/")==true)
			{
				String mynewpath= al.get(m).get(2).toString()+al.get(m).get(1).toString()+".mp3";
				mynewpath=mynewpath.replaceAll("/MyDownloads/", "/MP3MusicDownloads/");
				File f= new File(mynewpath);
				if(f.exists())
				{
					processInsertionPlaylist_non_lib(Integer.parseInt((al.get(m).get(0)).toString()),mynewpath);
				}
			}
			else
			{
				String fpath= al.get(m).get(2).toString()+al.get(m).get(1).toString()+".mp3";
				File f= new File(fpath);
				if(f.exists())
				{
					processInsertionPlaylist_lib(Integer.parseInt((al.get(m).get(0)).toString()),fpath);
				}				
			}
		}
		}
		catch(Exception e)
		{}

	}

	/**
	 * Reads the tags of a library song at spath and inserts it into the playlist-songs table for
	 * playlist spid, with kind "library" and parent_dir set to the full path. Empty tag fields and
	 * unreadable files get the "not available" texts.
	 */
	private void processInsertionPlaylist_lib(int spid, String spath) {
		try
		{
			File file =null;
			String artworkpath="null",title="not working",artist="artist not available",album_artist="Album Artist Not available",album="Album Not available",lyrics="Lyrics Not available",genre="Genre Not available",track="Track not available",year="Year not available",duration_tbl="00:00",song_file_path="null",parent_dir="null";
			int rating=0,playlist_id=0,bookmark=0,played_times=0;
			String last_played="null",img_name="null",temp_imgname="null";
			int duration=0,minutes=0,seconds=0;
			String date_added="null",date="null";				

			// The thumbnail name comes from the file name: "/x/My Song.mp3" gives "My Song.mp3",
			// then "My Song", then "My Song.jpg".
			temp_imgname =spath.substring(spath.lastIndexOf('/')+1, spath.length());
			img_name =temp_imgname.substring( 0,temp_imgname.lastIndexOf('.') );
			img_name=img_name+".jpg";

			// f is reset to null so that a failed read cannot leave the previous file's header for
			// the duration step; with f null, that step throws and the duration stays "00:00".
			file =new File(spath);f=null;


			try
			{
				f=AudioFileIO.read(file);
				tag=f.getTag();
				if(tag!=null)
				{
					Artwork artwork = tag.getFirstArtwork();
					if(artwork!=null)
					{
						byte[] firstImage = artwork.getBinaryData();
						OutputStream out = null;
						try
						{
							// The first embedded picture is written as the thumbnail, replacing
							// any file with that name.
							artworkpath= Environment.getExternalStorageDirectory() +"/MP3MusicDownloadsThumbnails/"+img_name;
							Log.e("myerror",artworkpath);
							out = new BufferedOutputStream(new FileOutputStream(artworkpath));
							out.write(firstImage);
						}
						finally
						{
							if (out != null)
							{
								out.close();
							}
						}
					}
					else
					{
						artworkpath="null";
					}

					playlist_id= spid;
					if(tag.getFirst(FieldKey.TITLE).isEmpty()==true)
					{
						title= "Title Not available";
					}
					else
					{
						title= tag.getFirst(FieldKey.TITLE);
					}

					if(tag.getFirst(FieldKey.ARTIST).isEmpty()==true)
					{
						artist= "Artist Not available";
					}
					else
					{
						artist= tag.getFirst(FieldKey.ARTIST);
					}

					if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty()==true)
					{
						album_artist= "Album Artist Not available";
					}
					else
					{
						album_artist= tag.getFirst(FieldKey.ALBUM_ARTIST);
					}

					if(tag.getFirst(FieldKey.ALBUM).isEmpty()==true)
					{
						album="Album Not available";
					}
					else
					{
						album=tag.getFirst(FieldKey.ALBUM);
					}

					if(tag.getFirst(FieldKey.LYRICS).isEmpty()==true)
					{
						lyrics="Lyrics Not available";
					}
					else
					{
						lyrics=tag.getFirst(FieldKey.LYRICS);
					}

					if(tag.getFirst(FieldKey.GENRE).isEmpty()==true)
					{
						genre="Genre Not available";
					}
					else
					{
						genre=tag.getFirst(FieldKey.GENRE);
					}

					if(tag.getFirst(FieldKey.TRACK).isEmpty()==true)
					{
						track = "Track not available";
					}
					else
					{
						track= tag.getFirst(FieldKey.TRACK);
					}


					if(tag.getFirst(FieldKey.YEAR).isEmpty()==true)
					{
						year = "Year not available";
					}
					else
					{
						year = tag.getFirst(FieldKey.YEAR);
					}
				}
				else
				{
					artworkpath="null";
					playlist_id= spid;
					title="Title Not available";
					artist="Artist Not available";
					album_artist="Album Artist Not available";
					album="Album Not available";
					lyrics="Lyrics Not available";
					genre="Genre Not available";
					track="Track not available";
					year="Year not available";
				}

			}
			catch(Exception e)
			{
				Log.e("myerror..", e.toString());
				artworkpath="null";
				playlist_id= spid;
				title="Title not available";
				artist="Artist not available";
				album_artist="Album Artist Not available";
				album="Album Not available";
				lyrics="Lyrics Not available";
				genre="Genre Not available";
				track = "Track not available";
				year = "Year not available";
			}

			//duration
			try
			{
				// The track length in seconds becomes mm:ss; 245 gives 4 minutes and 5 seconds,
				// formatted as "04:05".
				duration = f.getAudioHeader().getTrackLength();
				minutes = duration/60;
				seconds=duration%60;
				duration_tbl=String.format("%02d", minutes)+":"+String.format("%02d", seconds);

			}
			catch(Exception e)
			{
			}

			song_file_path= spath;
			parent_dir= spath;
			Calendar c = Calendar.getInstance();
			// Timestamps use the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date= df.format(c.getTime());
			date_added= date;
			try
			{
				db.add_tbl_songs_in_playlist_Row(playlist_id, title, "library", artworkpath, song_file_path, artist, album_artist, album, track, 
						year, lyrics, genre, parent_dir, rating, bookmark, played_times, last_played, date_added, duration_tbl);

			}
			catch(Exception ex)
			{
				Log.e("myerror_db_insertion",ex.toString());
			}
		}
		catch(Exception e4)
		{
		}
	}

	/**
	 * Works like processInsertionPlaylist_lib, but the row kind is "nonlibrary" and parent_dir is
	 * the song's folder with a trailing slash.
	 */
	private void processInsertionPlaylist_non_lib(int spid, String spath) {

		try
		{	
			File file =null;
			String artworkpath="null",title="not working",artist="artist not available",album_artist="Album Artist Not available",album="Album Not available",lyrics="Lyrics Not available",genre="Genre Not available",track="Track not available",year="Year not available",duration_tbl="00:00",song_file_path="null",parent_dir="null";
			int rating=0,playlist_id=0,bookmark=0,played_times=0;
			String last_played="null",img_name="null",temp_imgname="null";
			int duration=0,minutes=0,seconds=0;
			String date_added="null",date="null";				

			temp_imgname =spath.substring(spath.lastIndexOf('/')+1, spath.length());
			img_name =temp_imgname.substring( 0,temp_imgname.lastIndexOf('.') );
			img_name=img_name+".jpg";

			// As in the library variant, f is cleared so a failed read leaves the duration at
			// "00:00".
			file =new File(spath);f=null;

			try
			{
				f=AudioFileIO.read(file);
				tag=f.getTag();
				if(tag!=null)
				{
					Artwork artwork = tag.getFirstArtwork();
					if(artwork!=null)
					{
						byte[] firstImage = artwork.getBinaryData();
						OutputStream out = null;
						try
						{
							artworkpath= Environment.getExternalStorageDirectory() +"/MP3MusicDownloadsThumbnails/"+img_name;
							Log.e("myerror",artworkpath);
							out = new BufferedOutputStream(new FileOutputStream(artworkpath));
							out.write(firstImage);
						}
						finally
						{
							if (out != null)
							{
								out.close();
							}
						}
					}
					else
					{
						artworkpath="null";
					}

					playlist_id= spid;
					if(tag.getFirst(FieldKey.TITLE).isEmpty()==true)
					{
						title= "Title Not available";
					}
					else
					{
						title= tag.getFirst(FieldKey.TITLE);
					}

					if(tag.getFirst(FieldKey.ARTIST).isEmpty()==true)
					{
						artist= "Artist Not available";
					}
					else
					{
						artist= tag.getFirst(FieldKey.ARTIST);
					}

					if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty()==true)
					{
						album_artist= "Album Artist Not available";
					}
					else
					{
						album_artist= tag.getFirst(FieldKey.ALBUM_ARTIST);
					}

					if(tag.getFirst(FieldKey.ALBUM).isEmpty()==true)
					{
						album="Album Not available";
					}
					else
					{
						album=tag.getFirst(FieldKey.ALBUM);
					}

					if(tag.getFirst(FieldKey.LYRICS).isEmpty()==true)
					{
						lyrics="Lyrics Not available";
					}
					else
					{
						lyrics=tag.getFirst(FieldKey.LYRICS);
					}

					if(tag.getFirst(FieldKey.GENRE).isEmpty()==true)
					{
						genre="Genre Not available";
					}
					else
					{
						genre=tag.getFirst(FieldKey.GENRE);
					}

					if(tag.getFirst(FieldKey.TRACK).isEmpty()==true)
					{
						track = "Track not available";
					}
					else
					{
						track= tag.getFirst(FieldKey.TRACK);
					}


					if(tag.getFirst(FieldKey.YEAR).isEmpty()==true)
					{
						year = "Year not available";
					}
					else
					{
						year = tag.getFirst(FieldKey.YEAR);
					}
				}
				else
				{
					artworkpath="null";
					playlist_id= spid;
					title="Title Not available";
					artist="Artist Not available";
					album_artist="Album Artist Not available";
					album="Album Not available";
					lyrics="Lyrics Not available";
					genre="Genre Not available";
					track="Track not available";
					year="Year not available";
				}

			}
			catch(Exception e)
			{
				Log.e("myerror..", e.toString());
				artworkpath="null";
				playlist_id= spid;
				title="Title not available";
				artist="Artist not available";
				album_artist="Album Artist Not available";
				album="Album Not available";
				lyrics="Lyrics Not available";
				genre="Genre Not available";
				track = "Track not available";
				year = "Year not available";
			}

			//duration
			try
			{
				duration = f.getAudioHeader().getTrackLength();
				minutes = duration/60;
				seconds=duration%60;
				duration_tbl=String.format("%02d", minutes)+":"+String.format("%02d", seconds);

			}
			catch(Exception e)
			{
			}

			song_file_path= spath;
			// ".../MP3MusicDownloads/Rock/Song.mp3" gives ".../MP3MusicDownloads/Rock/", the
			// folder form the directory queries use.
			parent_dir= song_file_path.substring( 0,song_file_path.lastIndexOf('/')+1 );
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date= df.format(c.getTime());
			date_added= date;
			try
			{
				db.add_tbl_songs_in_playlist_Row(playlist_id, title, "nonlibrary", artworkpath, song_file_path, artist, album_artist, album, track, 
						year, lyrics, genre, parent_dir, rating, bookmark, played_times, last_played, date_added, duration_tbl);

			}
			catch(Exception ex)
			{
				Log.e("myerror_db_insertion",ex.toString());
			}
		}
		catch(Exception e4)
		{
		}
	}

	/**
	 * Adds one playlist row for each old playlist, using index 1 as its name; an exception ends
	 * the remaining inserts.
	 */
	private void insert_Into_playlist_table(ArrayList<ArrayList<Object>> al) {
		try
		{
			for(int k=0;k< al.size();k++)
			{
				db.add_tbl_Playlist_Row(al.get(k).get(1).toString());
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Moves each top-level subfolder and .mp3 file from MyDownloads to the same name under
	 * MP3MusicDownloads with File.renameTo; other files stay where they are.
	 */
	public void FuncMoveSongs_From_MyDownloads()
	{

		//move directories created in MyDownloads to MP3MusicDownloads
		//move mp3 files in MyDownloads to MP3MusicDownloads

		String root_sd = Environment.getExternalStorageDirectory() +"/MyDownloads/";
		File file = new File(root_sd);
		// A missing folder makes list null; the exception reaches the try in doInBackground.
		final File[] list = file.listFiles();
		if (list.length > 0) {


			for(int i=0;i< list.length;i++ )
			{
				File ff= new File(Environment.getExternalStorageDirectory() +"/MyDownloads/"+list[i].getName());
				if(ff.isDirectory())
				{						
					String oldpath =Environment.getExternalStorageDirectory() +"/MyDownloads/"+list[i].getName();
					String newpath= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+list[i].getName();
					try
					{
						File src= new File(oldpath);
						File dest= new File(newpath);
						src.renameTo(dest);
					}
					catch(Exception e)
					{

					}
					try
					{
						// Then moves the .mp3 files still under the old subfolder one by one.
						// Errors are swallowed, so the loop goes on to the next entry.
						processMyDownloadsSubDirectoriesSongMovement(list[i].getName());
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					if(list[i].getName().endsWith(".mp3"))
					{
						String oldpath =Environment.getExternalStorageDirectory() +"/MyDownloads/"+list[i].getName();
						String newpath= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+list[i].getName();
						try
						{
							File src= new File(oldpath);
							File dest= new File(newpath);
							src.renameTo(dest);
						}
						catch(Exception e)
						{

						}

					}
				}
			}
		}


	} 

	/**
	 * Moves each .mp3 in MyDownloads/dirname to the same name in MP3MusicDownloads/dirname and
	 * leaves other files in place.
	 */
	public void processMyDownloadsSubDirectoriesSongMovement(String dirname)
	{
		String root_sd = Environment.getExternalStorageDirectory() +"/MyDownloads/"+dirname+"/";
		File file = new File(root_sd);
		final File[] list = file.listFiles();
		if (list.length > 0) { 

			for(int i=0;i < list.length;i++ )
			{

				if(list[i].getName().endsWith(".mp3"))
				{
					String oldpath =Environment.getExternalStorageDirectory() +"/MyDownloads/"+
							dirname+"/"+list[i].getName();
					String newpath= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+
							dirname+"/"+list[i].getName();
					File src= new File(oldpath);
					File dest= new File(newpath);
					src.renameTo(dest);

				}
			}

		}
	}
	/**
	 * Adds the songs of MP3MusicDownloads/dirname to the downloaded table one entry at a time.
	 */
	public void addDirectorySongsinDB(String dirname)
	{
		String root_sd = Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+dirname+"/";
		File file = new File(root_sd);
		final File[] list = file.listFiles();
		if (list.length > 0) { 

			for(int i=0;i < list.length;i++ )
			{
				File ff= new File(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+list[i].getName());
				if(!ff.isDirectory())
				{
					addEntryIntoDownloadedTableinsideDirectory(dirname,list[i].getName());
				}
			}
		}
	}
	/**
	 * Reads the tags of a file directly in MP3MusicDownloads and inserts a downloaded row whose
	 * parent_dir is that folder. Any jaudiotagger read error returns without inserting, so an
	 * unreadable file gets no row.
	 */
	public void addEntryIntoDownloadedTable(String songname)
	{
		String artworkpath="null",title="not working",artist="artist not available",album_artist="Album Artist Not available",album="Album Not available",lyrics="Lyrics Not available",genre="Genre Not available",track="Track not available",year="Year not available",duration_tbl="00:00",song_file_path="null",parent_dir="null";
		int rating=0,bookmark=0,played_times=0;
		String last_played="null";
		int duration=0,minutes=0,seconds=0;
		String date_added="null",date="null";	
		File file =null;
		file =new File(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+songname);
		try 
		{
			f=AudioFileIO.read(file);
			tag=f.getTag();

			if(tag!=null)
			{
				Artwork artwork = tag.getFirstArtwork();
				if(artwork!=null)
				{
					byte[] firstImage = artwork.getBinaryData();
					try
					{
						// The thumbnail is the song name minus its last four characters plus .jpg,
						// so "track.mp3" becomes "track.jpg". It is written only when absent;
						// otherwise artworkpath keeps its initial "null" for this row.
						String str=  Environment.getExternalStorageDirectory() +"/MP3MusicDownloadsThumbnails/"+
								songname.substring( 0,songname.length()-4) +".jpg";
						File fi=new File(str);
						if(fi.exists()==false)
						{
							artworkpath=str;
							OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
							try
							{
								out.write(firstImage);
							}
							finally
							{
								out.close();
							}
						}

					}
					catch(Exception e)
					{
						Log.e("myerror", e.toString());
					}					
				}
				else
				{
					artworkpath="null";
				}

				// An empty title tag falls back to the file name, extension included.
				if(tag.getFirst(FieldKey.TITLE).isEmpty()==true)
				{
					title=songname;
				}
				else
				{
					title=tag.getFirst(FieldKey.TITLE);
				}

				if(tag.getFirst(FieldKey.ARTIST).isEmpty()==true)
				{
					artist="Artist Not available";
				}
				else
				{
					artist=tag.getFirst(FieldKey.ARTIST);
				}

				if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty()==true)
				{
					album_artist="Album Artist Not available";
				}
				else
				{
					album_artist= tag.getFirst(FieldKey.ALBUM_ARTIST);
				}

				if(tag.getFirst(FieldKey.ALBUM).isEmpty()==true)
				{
					album="Album Not available";
				}
				else
				{
					album=tag.getFirst(FieldKey.ALBUM);
				}

				if(tag.getFirst(FieldKey.LYRICS).isEmpty()==true)
				{
					lyrics="Lyrics Not available";
				}
				else
				{
					lyrics=tag.getFirst(FieldKey.LYRICS);
				}

				if(tag.getFirst(FieldKey.GENRE).isEmpty()==true)
				{
					genre="Genre Not available";
				}
				else
				{
					genre=tag.getFirst(FieldKey.GENRE);
				}

				if(tag.getFirst(FieldKey.TRACK).isEmpty()==true)
				{
					track = "Track not available";
				}
				else
				{
					track= tag.getFirst(FieldKey.TRACK);
				}


				if(tag.getFirst(FieldKey.YEAR).isEmpty()==true)
				{
					year = "Year not available";
				}
				else
				{
					year = tag.getFirst(FieldKey.YEAR);
				}
			}
			else
			{
				//no tag: fall back to the file name
				artworkpath="null";
				title=songname;
				artist="Artsit not available";
			}

		} 
		catch (CannotReadException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (TagException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (ReadOnlyFileException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (InvalidAudioFrameException e) 
		{
			e.printStackTrace();
			return;
		}


		//duration
		try
		{
			// f holds this file here, because every read failure has already returned above.
			duration = f.getAudioHeader().getTrackLength();
			minutes = duration/60;
			seconds=duration%60;
			duration_tbl=String.format("%02d", minutes)+":"+String.format("%02d", seconds);

		}
		catch(Exception e)
		{
		}

		// Stores the full file path and the folder with a trailing slash, the form that the folder
		// queries and the folder delete match against.
		song_file_path= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+songname;
		parent_dir= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date= df.format(c.getTime());
		last_played="null";
		date_added= date;
		try
		{
			db.add_tbl_DownloadedSongs_Row(title, "downloaded",artworkpath, 
					song_file_path, artist, album_artist, album, track, year, lyrics, genre, parent_dir, rating, 
					bookmark, played_times, last_played, date_added, duration_tbl);
		}
		catch(Exception ex)
		{
		}

	}
	/**
	 * Works like addEntryIntoDownloadedTable, but for MP3MusicDownloads/dirname/songname. It
	 * stores that folder with a trailing slash as parent_dir, the same string the directory delete
	 * in getView passes to the database.
	 */
	public void addEntryIntoDownloadedTableinsideDirectory(String dirname, String songname)
	{
		String artworkpath="null",title="not working",artist="artist not available",album_artist="Album Artist Not available",album="Album Not available",lyrics="Lyrics Not available",genre="Genre Not available",track="Track not available",year="Year not available",duration_tbl="00:00",song_file_path="null",parent_dir="null";
		int rating=0,bookmark=0,played_times=0;
		String last_played="null";
		int duration=0,minutes=0,seconds=0;
		String date_added="null",date="null";

		File file =null;
		file =new File(Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+dirname+"/"+songname);
		try 
		{
			f=AudioFileIO.read(file);
			tag=f.getTag();

			if(tag!=null)
			{
				Artwork artwork = tag.getFirstArtwork();
				if(artwork!=null)
				{
					byte[] firstImage = artwork.getBinaryData();
					try
					{
						String str=  Environment.getExternalStorageDirectory() +"/MP3MusicDownloadsThumbnails/"+
								songname.substring( 0,songname.length()-4) +".jpg";
						File fi=new File(str);
						if(fi.exists()==false)
						{
							artworkpath=str;
							OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
							try
							{
								out.write(firstImage);
							}
							finally
							{
								out.close();
							}
						}

					}
					catch(Exception e)
					{
						Log.e("myerror", e.toString());
					}					
				}
				else
				{
					artworkpath="null";
				}
				if(tag.getFirst(FieldKey.TITLE).isEmpty()==true)
				{
					title= songname;
				}
				else
				{
					title= tag.getFirst(FieldKey.TITLE);
				}

				if(tag.getFirst(FieldKey.ARTIST).isEmpty()==true)
				{
					artist= "Artist Not available";
				}
				else
				{
					artist= tag.getFirst(FieldKey.ARTIST);
				}

				if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty()==true)
				{
					album_artist= "Album Artist Not available";
				}
				else
				{
					album_artist= tag.getFirst(FieldKey.ALBUM_ARTIST);
				}

				if(tag.getFirst(FieldKey.ALBUM).isEmpty()==true)
				{
					album="Album Not available";
				}
				else
				{
					album=tag.getFirst(FieldKey.ALBUM);
				}

				if(tag.getFirst(FieldKey.LYRICS).isEmpty()==true)
				{
					lyrics="Lyrics Not available";
				}
				else
				{
					lyrics=tag.getFirst(FieldKey.LYRICS);
				}

				if(tag.getFirst(FieldKey.GENRE).isEmpty()==true)
				{
					genre="Genre Not available";
				}
				else
				{
					genre=tag.getFirst(FieldKey.GENRE);
				}

				if(tag.getFirst(FieldKey.TRACK).isEmpty()==true)
				{
					track = "Track not available";
				}
				else
				{
					track= tag.getFirst(FieldKey.TRACK);
				}


				if(tag.getFirst(FieldKey.YEAR).isEmpty()==true)
				{
					year = "Year not available";
				}
				else
				{
					year = tag.getFirst(FieldKey.YEAR);
				}
			}
			else
			{
				//no tag: fall back to the file name
				artworkpath="null";
				title=songname;
				artist="Artsit not available";
			}

		} 
		catch (CannotReadException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (TagException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (ReadOnlyFileException e) 
		{
			e.printStackTrace();
			return;
		} 
		catch (InvalidAudioFrameException e) 
		{
			e.printStackTrace();
			return;
		}

		try
		{
			duration = f.getAudioHeader().getTrackLength();
			minutes = duration/60;
			seconds=duration%60;
			duration_tbl=String.format("%02d", minutes)+":"+String.format("%02d", seconds);

		}
		catch(Exception e)
		{
		}
		song_file_path= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+dirname+"/"+songname;
		parent_dir= Environment.getExternalStorageDirectory() +"/MP3MusicDownloads/"+dirname+"/";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date= df.format(c.getTime());
		last_played="null";
		date_added= date;
		try
		{
			db.add_tbl_DownloadedSongs_Row(title, "downloaded",artworkpath,
					song_file_path, artist, album_artist, album, track, year, lyrics, genre, parent_dir, rating, 
					bookmark, played_times, last_played, date_added, duration_tbl);
		}
		catch(Exception ex)
		{
		}

	}

	/**
	 * Runs processDBinsertions off the UI thread behind a modal progress dialog. ClearDataFlag is
	 * true meanwhile, so onResume skips its rebuild; onPostExecute clears it and rebuilds the
	 * list.
	 */
	private class DatabaseInsertion extends AsyncTask<Void,Void,Void> 
	{    
		/**
		 * The dialog belongs to the parent activity, because this one is hosted inside a tab
		 * group.
		 */
		private final ProgressDialog dialog = new ProgressDialog(myDownloads.this.getParent()); 
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait for Songs database to be added."); 
			ClearDataFlag=true;
			dialog.setCancelable(false);
			dialog.show();
		}	

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			ClearDataFlag=false;
			makeResultantAdapterListForResume();
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try
			{
				processDBinsertions();

			}
			catch(Exception ex)
			{

			}
			return null;
		}
	}
	/**
	 * True while DatabaseInsertion is running; onResume reads it.
	 */
	public boolean ClearDataFlag=false;
	/**
	 * First-run migration. In the background it moves the MyDownloads content and imports old
	 * playlists; afterwards it starts the folder scan and deletes the old playlist database file.
	 * Each step swallows its own errors, so the later steps still run.
	 */
	private class SongFilesMovementFromMyDownloads extends AsyncTask<Void,Void,Void> {
		private final ProgressDialog dialog = new ProgressDialog(myDownloads.this.getParent());
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Please wait for rebuilding Library."); 
			dialog.setCancelable(false);
			dialog.show();
		}	

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try
			{				
				// DatabaseInsertion starts only after the files have moved, so the scan finds them
				// in MP3MusicDownloads.
				doDBinsertionsFirstTime();
			}
			catch(Exception e)
			{
			}
			try
			{
				// The old playlist database is deleted after doInBackground has imported from it.
				File f= new File("/data/data/com.dreamzappz.mp3musicdownloader/databases/PlayListDatabase");
				f.delete();
			}
			catch(Exception e)
			{
				Log.e("myerror..", e.toString());
			}
		}

		@Override
		protected Void doInBackground(Void... arg)
		{
			try
			{
				FuncMoveSongs_From_MyDownloads();
			}
			catch(Exception e)
			{

			}
			try
			{				
				Func_Playlist_from_older_version();
				
			}
			catch(Exception e)
			{
				
			}

			return null;
		}
	}
	/**
	 * Removes the ad view from its container, and logs instead when either of them is null.
	 */
	public static void removeAds(LinearLayout adcontainer2, View inMobi) {				
		if((adcontainer2!=null)&&(inMobi!=null))
			adcontainer2.removeView(inMobi); 

		else
		{
			Log.e("Error", "Not able to remove the adview");
		}
	}
}
