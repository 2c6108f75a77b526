package browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.util.ArrayList;

import tabs.TabGroupActivity;

//Lists the bookmarks added from BrowserWindow and opens the browsing history.
public class MyBookmarks extends Activity implements AdapterView.OnItemClickListener
{
	ApplicationDatabase db;
	Button btnbackBookmarks,btnHistory;
	ListView lv;
	// Rows: [0] name, [1] url, [2] favicon PNG bytes, [3] "true" when the page had a favicon.
	ArrayList<ArrayList<Object>> myBookmarkList = new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;
	
	public static String bookmark_url_to_be_loaded;
	/**
	 * Set to 1 when a bookmark is picked here; BrowserWindow reads it in onResume, loads
	 * bookmark_url_to_be_loaded and resets it.
	 */
	public static int mybookmarkbackflag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookmarks);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		db = new ApplicationDatabase(getApplicationContext());
		btnbackBookmarks = (Button)findViewById(R.id.btnBackBookmarks);
		btnHistory = (Button)findViewById(R.id.btnHistory);
		lv = (ListView)findViewById(R.id.lvBookmarks);
		
		myBookmarkList = db.getAllRows_tbl_bookmark();
		
		dataAdapter = new DataAdapter(getApplicationContext());
		lv.setAdapter(dataAdapter);
		lv.setOnItemClickListener(this);
		
		btnbackBookmarks.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		// Opened inside the same tab, like the other browser screens.
		btnHistory.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent in = new Intent(MyBookmarks.this.getParent(),BrowserHistory.class);
				((TabGroupActivity)getParent()).startChildActivity("BrowserHistory", in);
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// A URL was picked in the history: close this screen too so that BrowserWindow loads it.
		// The flag is left for BrowserWindow to reset. Posted, like BrowserHistory's close, so
		// the tab group finishes resuming this screen first.
		if(BrowsersubHistory.myhistorybackflag==1)
		{
			new Handler().post(new Runnable() 
			{
				@Override
				public void run() 
				{
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		db.closeDB();
	}
	
	class DataAdapter extends BaseAdapter
	{
		private Context mContext;

		public DataAdapter(Context context) 
		{
			mContext = context;
		}
		@Override
		public int getCount() 
		{			
		  return myBookmarkList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return myBookmarkList.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{		
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) convertView = inflater.inflate(R.layout.mybookmarks_column, null);
			
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivBookmarkIcon);
			TextView tvName = (TextView) convertView.findViewById(R.id.txtBookmarkName);
			TextView tvUrl = (TextView) convertView.findViewById(R.id.txtBookmarkUrl);
			
			ArrayList<Object> row = myBookmarkList.get(position);
			tvName.setText(row.get(0).toString());
			tvUrl.setText(row.get(1).toString());
			
			byte[] icon = (byte[]) row.get(2);
			if(row.get(3).toString().equalsIgnoreCase("true") && icon.length>0)
			{
				ivIcon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
			}
			else
			{
				ivIcon.setImageResource(R.drawable.bookmark_enable);
			}
			return convertView;
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Finishing returns to BrowserWindow, whose onResume loads the picked URL.
		bookmark_url_to_be_loaded=myBookmarkList.get(position).get(1).toString();
		mybookmarkbackflag=1;
		finish();
	}
}
