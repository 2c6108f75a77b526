/*
 * Loads the history rows for the date stored in BrowserHistory.myHistoryDate and shows each row's
 * title and URL, with BrowserHistory.myHistoryDateforLabel as the heading. Both static fields must
 * be set before this activity is created, as BrowserHistory.onItemClick does. Tapping a row stores
 * its URL in history_url_to_be_loaded, sets myhistorybackflag to 1 and finishes. BrowserHistory
 * checks that flag in its onResume and closes too. The back button and the heading both just
 * finish without touching either static field.
 */
package browser;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.util.ArrayList;

//Shows the history entries of the date selected in BrowserHistory.
public class BrowsersubHistory extends Activity implements AdapterView.OnItemClickListener
{
	ApplicationDatabase db;
	LinearLayout btnbackHistory;
	ListView lv;
	ArrayList<ArrayList<Object>> mySubHistoryList = new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;
	
	TextView tvHeading;
	
	/**
	 * Written only when a row is tapped, and holds element 1 of that row.
	 */
	public static String history_url_to_be_loaded;
	public static int myhistorybackflag=0;//this is used to finish BrowserHistory when a url from the history is clicked and loaded.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	 setContentView(R.layout.subhistory);   	
         setVolumeControlStream(AudioManager.STREAM_MUSIC);
         db = new ApplicationDatabase(getApplicationContext());
         btnbackHistory = (LinearLayout)findViewById(R.id.btnBackHistory);
         lv = (ListView)findViewById(R.id.lvsubHistory);         
         tvHeading = (TextView)findViewById(R.id.tvHeading);
         
         // The heading is either "Today" or a weekday-day-month string, as computed by
         // BrowserHistory.
         tvHeading.setText(BrowserHistory.myHistoryDateforLabel);
                
         // Read once here, so a later change to the static date has no effect on this instance.
         mySubHistoryList = db.getAllRows_tbl_history_for_particular_date(BrowserHistory.myHistoryDate);          
         
         dataAdapter = new DataAdapter(getApplicationContext());
         lv.setAdapter(dataAdapter);
         lv.setOnItemClickListener(this);
         dataAdapter.notifyDataSetChanged();
         
         lv.setOnScrollListener(new AbsListView.OnScrollListener() 
         {
         	@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
					{
						// Stopping a scroll redraws the visible rows.
						lv.invalidateViews();
					}
				}
         });        
	}
	
	@Override
    protected void onResume() 
    {
    	super.onResume();
         
        dataAdapter.notifyDataSetChanged();
        btnbackHistory.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {            	
            	finish();
            }
        });
        
        tvHeading.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {            	
            	finish();
            }
        });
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
		  return mySubHistoryList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return mySubHistoryList.get(position);
		}		
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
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
				// Reuses the recycled row view and inflates only when none is given.
				if (convertView == null) convertView = inflater.inflate(R.layout.subhistory_column, null);
		
				TextView tvTitle = (TextView) convertView.findViewById(R.id.txtHistoryTitle);
				TextView tvUrl = (TextView) convertView.findViewById(R.id.txtHistoryUrl);  
				
				// Element 0 of each row is shown as the title and element 1 as the URL, the same
				// element that a tap loads.
				tvTitle.setText(mySubHistoryList.get(position).get(0).toString());
				tvUrl.setText(mySubHistoryList.get(position).get(1).toString());

			return convertView;
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{				
		// The URL and flag are set before finish so that BrowserHistory's onResume already sees
		// the flag as 1.
		history_url_to_be_loaded=mySubHistoryList.get(position).get(1).toString();
		myhistorybackflag=1;
		finish();
	}
}
