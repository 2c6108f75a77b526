/*
 * Hosts the app's five tabs (Browser, Downloads, Playlists, Player, More), each backed by a
 * TabGroupNActivity that stacks its own child screens. Its tab host, download badge, database and
 * last received intent are shared through static fields so other classes can reach them. onCreate
 * builds the tabs, records a launch intent that carries a MIME type, and starts on the Downloads
 * tab. onNewIntent then picks Downloads or Player depending on whether a music notification
 * exists. The back key sends the task to the background instead of finishing, and onStop saves the
 * current song path while the player playlist is non-empty.
 */
package tabs;

import android.app.Activity;
import android.app.Notification;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import database.ApplicationDatabase;

import downloads.BadgeView;

import player.AudioPlayer;
import player.MusicNotification;
import player.MusicNotificationService;

public class Mp3DownloaderAndPlayerActivity extends TabActivity implements TabHost.OnTabChangeListener  {
	
	/**
	 * Static so that other screens can switch tabs through getTabs(); it is null until onCreate
	 * runs.
	 */
	public static TabHost tabHost;
	public static TabWidget tabs;
	
	public static String alertcount;
	/**
	 * Set at launch only when the intent has a MIME type, and replaced on every onNewIntent;
	 * returned by getApplicationIntent().
	 */
	public static Intent MyIntent = null;
	/**
	 * True when the most recent intent stored here carried a MIME type.
	 */
	public static boolean flagFilePicker = false;
	public static Intent myNewIntent = null;
	static ApplicationDatabase db1;
	public static BadgeView badge;
	public static int flagRemoveAds=1;
	/**
	 * Set to 1 in onCreate; when no music notification exists, onNewIntent reads it to choose
	 * between the Downloads and Player tabs.
	 */
	public static int startflag;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
	
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if("google".equalsIgnoreCase("samsung"))
			flagRemoveAds=0;
		else
			flagRemoveAds=1;
		
		// The database and badge are static, so getmybadgetextlabel() only works after this
		// onCreate has run.
		db1 = new ApplicationDatabase(getApplicationContext());
		tabHost = getTabHost();
		startflag = 1;
		
			tabs=(TabWidget) findViewById(android.R.id.tabs);	
			// Tab indexes follow insertion order: 0 Browser, 1 Downloads, 2 Playlists, 3 Player, 4
			// More. The setCurrentTab calls and the badge below rely on these positions.
			TabHost.TabSpec spec1 = tabHost.newTabSpec("tab 1");		
			spec1.setIndicator("Browser",getResources().getDrawable(R.drawable.tab1));	
			spec1.setContent(new Intent(this, TabGroup1Activity.class));
			tabHost.addTab(spec1);
			
			TabHost.TabSpec spec21 = tabHost.newTabSpec("tab 2");
			spec21.setIndicator("Downloads",getResources().getDrawable(R.drawable.tab2));	
			spec21.setContent(new Intent(this, TabGroup2Activity.class));
			tabHost.addTab(spec21);
			
			TabHost.TabSpec spec31 = tabHost.newTabSpec("tab 3");
			spec31.setIndicator("Playlists",getResources().getDrawable(R.drawable.tab3));	
			spec31.setContent(new Intent(this, TabGroup3Activity.class));
			tabHost.addTab(spec31);
			
			TabHost.TabSpec spec41 = tabHost.newTabSpec("tab 4");
			spec41.setIndicator("Player",getResources().getDrawable(R.drawable.tab4));	
			spec41.setContent(new Intent(this, TabGroup4Activity.class));
			tabHost.addTab(spec41);
			
			TabHost.TabSpec spec51 = tabHost.newTabSpec("tab 5");
			spec51.setIndicator("More",getResources().getDrawable(R.drawable.tab5));	
			spec51.setContent(new Intent(this, TabGroup5Activity.class));
			tabHost.addTab(spec51);
	
			try
			{
				if (getIntent()!=null)
				{
					// An intent with a MIME type is stored and starts the notification service.
					// One without a type only clears the flag and leaves MyIntent unchanged.
					if(getIntent().getType()!= null)
					{
						flagFilePicker=true;
						myNewIntent = getIntent();
						MyIntent = myNewIntent;
						
						try
						{
						  Intent in=new Intent(getApplicationContext(),MusicNotificationService.class);
	            		  startService(in);
				    	}
						catch(Exception e)
						{
							Log.e("myerror",e.toString());
						}
						
						
					}
					else
					{
						flagFilePicker=false;
					}							
				}
			}
			catch(Exception e)
			{}
			
			// Opens on Downloads (index 1). The listener is attached after this, so the first
			// colouring comes from the explicit setBackgroundColor() call.
			tabHost.setCurrentTab(1);
			
		  // The badge is anchored to tab index 1, the Downloads tab, and its text is set by
		  // getmybadgetextlabel().
		  badge=new BadgeView(getApplicationContext(),tabs,1);
		 
			
		    tabHost.setOnTabChangedListener(this);
			setBackgroundColor();
			
		
	}
	
	 @Override     
     protected void onStart()     
     {         super.onStart();      
     }   
	 
	 @Override      
     protected void onResume() 
	 {         
    	 super.onResume();
    	  	 
	 }
	 protected void onNewIntent(Intent intent) 
		{
		    super.onNewIntent(intent);
		    setIntent(intent);
		    Log.e("myerrorz","new intent called");
		    try
			{
		    	
			MyIntent = intent;
			
			// Unlike onCreate, every new intent replaces MyIntent, with or without a type.
			if(MyIntent.getType()==null)
			{
				flagFilePicker=false;
			}
			else
			{
				flagFilePicker=true;
			}
    		  
				Notification nf;
				nf = MusicNotification.getInstance(this).getNotification();
				// Example: with no notification and startflag 1, the Downloads tab (1) is shown.
				// An existing notification, or any other startflag value, shows Player (3). Any
				// exception here is only logged.
				if(nf==null)
				{
					if(startflag == 1)
    		          tabHost.setCurrentTab(1);
					else
						 tabHost.setCurrentTab(3);
				}
				else
					  tabHost.setCurrentTab(3);
			}
			catch(Exception e)
			{
				Log.e("myerror",e.toString());
			}
		}
		 public static Intent getApplicationIntent()
	    	{
	    		return MyIntent;
	    	}
		 
		  public static void getmybadgetextlabel()
		   {
			   int rowCount=0;
			   
			   // Example: 3 rows give the badge text "3" and show it, while 0 rows hide the badge.
			   // This throws NullPointerException if called before onCreate has set db1 and badge.
			   rowCount=db1.get_number_of_rows_in_tbl_downloading();
			   alertcount=Integer.toString(rowCount);
				
							
				if (alertcount.equals("0"))
				{
					 badge.hide();
				}
				else
				{
					badge.setText(alertcount);
					badge.show();
				}
				
			  
		   }
		   
		   
		   public static TabHost getTabs()
		   {
			   return tabHost; 
			   
		   }
		   
		   @Override
			public void finish()
			{		
			  // The activity is not finished; the whole task moves to the background, so the tabs
			  // and their child stacks stay alive.
			  moveTaskToBack(true);
			  Log.e("myerror_finish","onfinish");
			}
	 
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
		    boolean handled = false; 
		    // Back is consumed here and routed to onBackPressed, whose finish() only moves the
		    // task back. Every other key, Home included, reaches the superclass.
		    if(keyCode==KeyEvent.KEYCODE_BACK)
		    {    	
		    	onBackPressed();
		    	Log.e("myerror","tabhost");      	  
		    	handled=true;
		    }
		    else 
		    {
		    	if(keyCode==KeyEvent.KEYCODE_HOME)
		    	{
		    		Log.e("myerror","home1");
		    	}
		            handled = super.onKeyDown(keyCode, event);
		    }
		        
		    return handled; 
		}
	    
		
		@Override
		public void onBackPressed() 
		{
			finish();
		
		} 
	    
		 @Override
		    protected void onDestroy() {
		        super.onDestroy();
		        Configuration config = getResources().getConfiguration();
		        
		        if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
		       	Log.e("myerr","portrait");
		       else
		    	Log.e("myerr","landscape");
		        
		        Log.e("myerr","destapp");
		    }
		
		 
		 
		  private void setBackgroundColor() 
	      {

	           int textColor = getResources().getColor(R.color.tab_unselected);
	           int textcolor_current = getResources().getColor(R.color.tab_selected);
	           int activeColor = getResources().getColor(R.color.Tab_backgroundcolor);
	           
	           // Every tab gets the same background colour, and only the current tab's title gets
	           // the selected text colour. This runs again on each tab change to repaint.
	           for(int i=0; i<tabs.getChildCount();i++) {
	                  tabs.getChildAt(i).setBackgroundColor(activeColor);

	                 // Assumes each tab indicator contains a TextView with the id
	                 // android.R.id.title.
	                 TextView tv = (TextView) tabs.getChildAt(i).findViewById(android.R.id.title);

	                 if(i == tabHost.getCurrentTab()) {
	                       tv.setTextColor(textcolor_current);
	                 } else {
	                       tv.setTextColor(textColor);
	                 }
	           }
	        } 


		  @Override
		  public void onTabChanged(String tabId) {
		    setBackgroundColor();
		    // getCurrentActivity() is the activity shown in the newly selected tab, and the soft
		    // keyboard is hidden from its focused window.
		    dismissKeyboard(getCurrentActivity());
		  }  
		  
		  /**
		   * To destroy keyboard on call back events 
		   * @param activity
		   */
		  public void dismissKeyboard(Activity activity)
		  {
			try
			{
		    // Any failure is ignored, such as getCurrentFocus() returning null when no view has
		    // focus.
		    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
			catch(Exception e)
			{}
		  }
		  
		  @Override
		  protected void onStop(){
		    super.onStop();
		    Log.e("myerror","stop_tabhost");
		     
		     // Only a non-empty player playlist is saved. The current song path goes to the
		     // "MyPreference" file under "mySavedCurrentPath", and any exception is ignored.
		     if(AudioPlayer.myPlayerPlaylist.size()!=0)
		     {
		     try
		     {
		    new SaveList(getApplicationContext());
		    SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		 	SharedPreferences.Editor MyEdit = preference.edit();
		 	MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
		 	MyEdit.commit();		
		     }  
		     catch(Exception e)
		     {}
		}
		  
}
	
}
