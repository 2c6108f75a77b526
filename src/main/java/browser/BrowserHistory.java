/*
 * Lists the distinct dates in stored browser history and deletes dates older than lastdatelimit
 * days when the activity is created. Tapping a date opens BrowsersubHistory inside the parent
 * TabGroupActivity. The chosen date reaches that screen through the static fields myHistoryDate
 * and myHistoryDateforLabel, which BrowsersubHistory reads in its onCreate. When a URL is tapped
 * there, it sets myhistorybackflag, and onResume here then finishes this screen as well. A yes/no
 * dialog empties the history table and the on-screen date list together.
 */
package browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tabs.TabGroupActivity;

public class BrowserHistory extends Activity implements AdapterView.OnItemClickListener
{
	ApplicationDatabase db;
	LinearLayout btnbackBookmarks;
	ListView lv;
	/**
	 * Each row's element 2 is a date string in yyyy-MM-dd form, the only format it is parsed with.
	 */
	ArrayList<ArrayList<Object>> myhistorylist = new ArrayList<ArrayList<Object>>();
	DataAdapter dataAdapter;
	
	TextView tvback;
	LinearLayout linearCleanHistory;
	
	/**
	 * Written by onItemClick before BrowsersubHistory is started: the first holds the raw
	 * yyyy-MM-dd string used for the query, the second the heading text.
	 */
	public static String myHistoryDate,myHistoryDateforLabel;
	
	/**
	 * Negative so that Calendar.add moves back from today; -15 puts the cutoff fifteen days ago.
	 */
	public static int lastdatelimit=-15;//to clear history older than 15 days.
	
	/**
	 * Backs DataAdapter and only ever holds dates newer than the cutoff.
	 */
	ArrayList<String> list_my_history_dates = new ArrayList<String>();
	
	ImageView btnCleanHistory;
	
	String strHistory_last_date;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	 setContentView(R.layout.history);   	
         setVolumeControlStream(AudioManager.STREAM_MUSIC);
         db = new ApplicationDatabase(getApplicationContext());
         btnbackBookmarks = (LinearLayout)findViewById(R.id.btnBackBookmarks);
         btnCleanHistory =(ImageView)findViewById(R.id.btnCleanHistoy);
         tvback = (TextView)findViewById(R.id.tvTitle);
         linearCleanHistory =(LinearLayout)findViewById(R.id.linearCleanHistoy);
         lv = (ListView)findViewById(R.id.lvHistory);     
                
         myhistorylist= db.getRows_tbl_history_sortedbydateonly();//get all rows of dates.sorted by dates.
         
         //Each history date is compared with the current date shifted by 'lastdatelimit' days.
         //Dates newer than that are listed, older ones are deleted from history.
         SimpleDateFormat datefrmt = new SimpleDateFormat("yyyy-MM-dd");
         Calendar cal1  = Calendar.getInstance();
         // With today as day 20 of a month and a limit of -15, the cutoff is day 5 of that month.
         cal1.add(Calendar.DATE, lastdatelimit);
		 String last_date = datefrmt.format(cal1.getTime());
         
         try 
         {
        	 for(int k=0; k<myhistorylist.size(); k++)
        	 {
        		 Date d1 = datefrmt.parse(myhistorylist.get(k).get(2).toString());
        		 Date d2 = datefrmt.parse(last_date);
        		 
        		 // Only strictly later dates are kept, so rows dated on the cutoff day itself are
        		 // deleted, and in the example day 6 is the oldest kept.
        		 if(d1.compareTo(d2)>0)
        		 {        		
        			 list_my_history_dates.add(myhistorylist.get(k).get(2).toString());
        		 }
        		 else
        		 {        			 
        			 // Deletes every history row with this date, not just this list entry.
        			 db.delete_row_tbl_history(myhistorylist.get(k).get(2).toString());//delete rows of this date, as it is older than the lastdatelimit.
        		 }        		 
        	 }        	        	 
			} 
         catch (Exception e1) 
         {			
        	 // A single unparsable date ends the loop, so the rows after it are neither listed nor
        	 // deleted.
        	 Log.e("myerror",e1.toString());
		 }         
         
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
					// Redrawing the visible rows once scrolling stops re-runs getView for them.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
					{
						lv.invalidateViews();
					}
				}
         });        
     }
     
    @Override
    protected void onResume() 
    {
    	super.onResume();
    
        // BrowsersubHistory sets this to 1 when a URL is picked, so returning here closes this
        // screen too.
        if(BrowsersubHistory.myhistorybackflag==1)
        {
        	backclass = new BackClassFlagSync();
			// The background step does nothing, so onPostExecute calls finish on the UI thread
			// right after.
			backclass.execute();
        }
         
        dataAdapter.notifyDataSetChanged();
        btnbackBookmarks.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	finish();
            }
        });
        
        tvback.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	finish();
            }
        });
        
        linearCleanHistory.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {           	
            	showCleanHistoryDialog();
            }
        });
        
        btnCleanHistory.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {           	
            	showCleanHistoryDialog();
            }
        });
    }    
    
    /**
     * The dialog is built on the parent activity because this activity runs as a child of the tab
     * group.
     */
    public void showCleanHistoryDialog()
    {
    	// Any exception while building or showing the dialog is swallowed, so no dialog appears.
    	try 
		{
        	final Dialog dialog = new Dialog(BrowserHistory.this.getParent());
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setContentView(R.layout.dialog_no_yes);
        	// Not cancelable, so only the No and Yes buttons can close it.
        	dialog.setCancelable(false);
        	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
    				Color.TRANSPARENT));
        	dialog.show();
        	
        	TextView tvMessage = (TextView)dialog.findViewById(R.id.tvDialogLabel);
        	Button btnNo = (Button)dialog.findViewById(R.id.btnNoAppp);
        	Button btnYes = (Button)dialog.findViewById(R.id.btnYesAppp);
        	
        	tvMessage.setText("Are you sure, you want to clean complete Browser navigated history?");
        	
        	btnNo.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View v) 
        		{
        			dialog.dismiss();
        		}
        	});
        		
        	btnYes.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View v) 
        		{
                    try
                    {
                         dialog.dismiss();
                    	 // The table is emptied first, then the in-memory list is cleared and the
                    	 // adapter notified so the list shows empty without reloading.
                    	 db.delete_complete_tbl_history();
                         list_my_history_dates.clear();
                         dataAdapter.notifyDataSetChanged();    
                    }
                    catch(Exception e)
                    {
                          Log.e("myerror",e.toString());
                    }                    
        		}
        	});     
			} 
    	     catch (Exception e) 
    	     {
		   	}
    }
    
    private BackClassFlagSync backclass;
	private class BackClassFlagSync extends AsyncTask<Void, Void, Void> 
	{		
		private final ProgressDialog dialog = new ProgressDialog(BrowserHistory.this.getParent()); 
		
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected void onPostExecute(final Void success)
		{
			super.onPostExecute(success);
			   finish();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			return null;
		}
	}
    
    
    /**
     * One row per entry of list_my_history_dates, with the item id equal to the position.
     */
    public class DataAdapter extends BaseAdapter
	{
		private Context mContext;

		public DataAdapter(Context context) 
		{
			mContext = context;
		}

		@Override
		public int getCount() 
		{			
		  return list_my_history_dates.size();
		}

		@Override
		public String getItem(int position) 
		{
			return list_my_history_dates.get(position);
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
				// Recycled views are reused and only a missing one is inflated.
				if (convertView == null) convertView = inflater.inflate(R.layout.history_column, null);
		
				TextView tvHistorydate = (TextView) convertView.findViewById(R.id.txtHistoryDateTitle);				
				
				 try 
				 {			        	 
			        	 // The stored date and today are both rendered as weekday, day and month
			        	 // with no year, and equal strings produce the label "Today".
			        	 SimpleDateFormat df1 = new SimpleDateFormat("EEEE, d MMM");
			        	 SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");    
			        	 Date myDate = date_format.parse(list_my_history_dates.get(position));
			        	 String strmyDate = df1.format(myDate);
			        	 
			        	 Calendar c = Calendar.getInstance();
			        	 SimpleDateFormat datefrmt = new SimpleDateFormat("EEEE, d MMM");
						 String date = datefrmt.format(c.getTime());    
						
			            if (strmyDate.equalsIgnoreCase(date))
			            {
			            	tvHistorydate.setText("Today");
			            }
			            else
			            {
			            	tvHistorydate.setText(strmyDate);
			            }		        	      
					}
				    catch(ParseException e) 
				    {
							// On a parse failure the row keeps whatever text its recycled view
							// already showed.
							e.printStackTrace();	
							Log.e("myerror",e.toString());
					}
				    catch(Exception e)
				    {
				    	Log.e("myerror..",e.toString());
				    }				
			return convertView;
		}					
     }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{		
		// Set before any formatting, so BrowsersubHistory gets the raw string even if the label
		// step below fails.
		myHistoryDate=list_my_history_dates.get(position);
		
		try 
		{        	 
       	 SimpleDateFormat df1 = new SimpleDateFormat("EEEE, d MMM");
       	 SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");    
       	 Date myDate = date_format.parse(list_my_history_dates.get(position));
       	 String strmyDate = df1.format(myDate);
       	 
       	 Calendar c = Calendar.getInstance();
       	 SimpleDateFormat datefrmt = new SimpleDateFormat("EEEE, d MMM");
			 String date = datefrmt.format(c.getTime());    
			
           // Uses the same weekday-day-month comparison as getView, so the heading matches the
           // tapped row's text.
           if (strmyDate.equalsIgnoreCase(date))
           {
           	myHistoryDateforLabel="Today";
           }
           else
           {
           	myHistoryDateforLabel=strmyDate;
           }		        	      
		 }
		 catch(ParseException e) 
		 {
					e.printStackTrace();	
					Log.e("myerror",e.toString());
		 }
		 catch(Exception e)
		 {
		    Log.e("myerror..",e.toString());
		 }		
		
		Intent in = new Intent(BrowserHistory.this.getParent(),BrowsersubHistory.class);
		// getParent must be a TabGroupActivity, and the child is started through its
		// startChildActivity under the key BrowsersubHistory instead of startActivity.
		TabGroupActivity parentActivity = (TabGroupActivity)getParent();//with help of getparent() activitygroup is identified
		parentActivity.startChildActivity("BrowsersubHistory", in);
	}
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();    	
    	// The database opened in onCreate is closed when the activity is destroyed.
    	db.closeDB();
    }
}
