/*
 * Runs the app's in-tab web browser and the mp3 download pipeline that hangs off it. The activity
 * builds a WebView inside its tab-group parent and loads the saved home page. On loads started
 * from the url field, the home and index buttons, bookmarks or history, urlLoad re-applies
 * settings and installs clients; those clients drive the url field, the back/forward icons, the
 * history rows and the stop/reload icon through the shared i_thumb_changer state. When a page
 * requests an mp3-like resource, a popup offers a download or a preview; DownloadTheSongfunction
 * registers the song in al_pause_resume and the database and starts a DownloadFileFromURL task,
 * which cancelled and resumed pause and restart through that same list. A finished download is
 * tagged, renamed and recorded, and the downloads list and player playlist are resynchronised; an
 * error or a missing connection instead deletes the partial file.
 */
package browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;

import constants.Utilities;

import database.ApplicationDatabase;

import downloads.myDownloads;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import settings.TutorialGUI;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

import twitter.ConnectionDetector;

public class BrowserWindow extends Activity
{

	 /**
	  * The main browsing view. It is created in onCreate rather than taken from the layout and is
	  * added to llwebviewlayout, so every method that touches wv assumes onCreate has already run.
	  */
	 WebView wv;
	 private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	Bitmap mybitmap;
	
	String valueDialogBook;
	
	 /**
	  * Serves as both the address bar and the history suggestion box. Reload, the home-page
	  * setting, history rows and the mailed link all read its text, so code that changes the page
	  * also rewrites this text.
	  */
	 AutoCompleteTextView etURL;
	
	 /**
	  * Last title reported by the chrome client, or "Web Page" when the title is empty. It names
	  * history rows in onPageFinished and prefills the bookmark name dialog.
	  */
	 public String mywebviewTitle;
	
	ImageView ivRefresh,ivClear;
	
	 TextView tvWebPageHeading;
	Button btnBack,btnFwd,btnAddBook,btnShowBook,btnHome,btnIndex;
     ProgressBar progressload;
     /**
      * Content length reported by the probe connection in DownloadTheSongfunction and stored with
      * the downloading row; getContentLength gives -1 when the server sends no length.
      */
     long lenghtOfFile;
	
	 /**
	  * Holds the last message the preview page passed to alert(), through MyWebChromeClient; it is
	  * set back to "NO" when the preview dialog is cancelled.
	  */
	 public String isPreviewSongPlaying="NO";
	LinearLayout llwebviewlayout;
	 
	public static int i_thumb_changer;
	DownloadFileFromURL downloadTask;

	public static int duplicateflag;
	LinearLayout linearivRefresh,linearivClear;

	/**
	 * The bottom popup menu from onbtnAddbook, kept in a field so the inner button listeners can
	 * set its exit animation and dismiss it.
	 */
	public PopupWindow mpopup;
	
	/**
	 * Overwritten from the "homepagename" preference in onCreate and onResume; myIndexPage is both
	 * its default and the target of the index button.
	 */
	public static String myHomePage="http://apps.example/apps/mp3musicdownloader/v3.0/en/index.php?store=play_store";
	public static String myIndexPage="http://apps.example/apps/mp3musicdownloader/v3.0/en/index.php?store=play_store";
	
	String type;
/**
 * Set by each download's onPostExecute from a connectivity check; false sends the finished task to
 * the cleanup path, which deletes the partial file instead of recording the song.
 */
public boolean internet_checker_flag=true;
/**
 * The string "true" or "false", stored alongside a bookmark. It is set together with myfavicon
 * whenever an icon arrives and reset to "false" when a page starts loading.
 */
public String hasFavicon="false";
LinearLayout adscontainer;
	/**
	 * Counts finished download tasks of either outcome; the rating prompt in onResume is
	 * considered only once this is at least 1.
	 */
	public static int flag_mp3count;
	DataAdapter dataAdapter ;
	
	ArrayAdapter<String> arrayAdapter;
	/**
	 * History rows with later duplicate urls removed, rebuilt in onResume. DataAdapter copies it
	 * when built, so later changes do not reach the suggestions until the next adapter.
	 */
	ArrayList<ArrayList<Object>> mySubHistoryList=new ArrayList<ArrayList<Object>>();
	
	public ApplicationDatabase mydb;
	/**
	 * One map per known download, with keys "mytitle", "myobject" (the DownloadFileFromURL task)
	 * and "mytag" ("running" or "pause"). Lookups match the title ignoring case. The field is
	 * static but is replaced by a new empty list in each onCreate.
	 */
	public static ArrayList<HashMap<String, Object>> al_pause_resume;
	/**
	 * Final path of the last song added to the downloaded-songs table; it holds the string "null"
	 * until one has been added.
	 */
	public static String recent_song_path="null";
	/**
	 * Rows currently offered as suggestions. onItemClick indexes into this list, so it must be the
	 * same list whose size the adapter reported.
	 */
	ArrayList<ArrayList<Object>> myal=new ArrayList<ArrayList<Object>>();
	
	/**
	 * Name of the next download to start. DownloadFileFromURL copies it in onPreExecute, so it has
	 * to be set before execute is called.
	 */
	public String songTitle;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		// The hardware volume keys adjust the media stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		btnBack=(Button)findViewById(R.id.button_back);
		btnFwd=(Button)findViewById(R.id.button_forward);
		btnAddBook=(Button)findViewById(R.id.button_addbook);
		btnShowBook=(Button)findViewById(R.id.button_showbook);
		btnHome=(Button)findViewById(R.id.button_home);
		btnIndex=(Button)findViewById(R.id.button_index);
		progressload=(ProgressBar)findViewById(R.id.progressLoading);
		llwebviewlayout=(LinearLayout)findViewById(R.id.llwebview);
		etURL=(AutoCompleteTextView)findViewById(R.id.etSearch);
		linearivClear=(LinearLayout)findViewById(R.id.linearivClear);
		linearivRefresh=(LinearLayout)findViewById(R.id.linearivRefresh);
      ivRefresh=(ImageView)findViewById(R.id.ivRefresh);
      ivClear=(ImageView)findViewById(R.id.ivClear);
      tvWebPageHeading=(TextView)findViewById(R.id.tvWebpageName);
      adscontainer=(LinearLayout)findViewById(R.id.layout_ad);
     
      banner=(IMBanner)findViewById(R.id.bannerView);
      
      mydb=new ApplicationDatabase(getApplicationContext());
      // A fresh list on each creation, so pause/resume entries from an earlier instance of this
      // activity are dropped.
      al_pause_resume=new ArrayList<HashMap<String,Object>>();
      hasFavicon="false";
      
      // Network work (content type checks, downloads setup) runs on the UI thread
      try
      {
              StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
              StrictMode.setThreadPolicy(policy);
          }
          catch(Exception e){}
      
      LinearLayout.LayoutParams lprams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      // Built with the parent's context because this activity runs inside a tab group (see the
      // TabGroupActivity cast in onbtnShowbook); the dialogs below use getParent() for the same
      // reason.
      wv=new WebView(getParent());
     wv.setLayoutParams(lprams);
      llwebviewlayout.addView(wv);
      
      SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
     
        try
     {
     // A tipflag of 1 turns the tip-of-the-day dialog on; any other value, including the default 0
     // for a missing key, skips it.
     int rcount=preference.getInt("tipflag",0);
     if(rcount==1)
     {
    	 showTipAdvertisement();
     }
     }
     catch(Exception e){}
       
      // Falls back to myIndexPage when no home page has been saved.
      myHomePage=preference.getString("homepagename",myIndexPage);
    
      etURL.setText(myHomePage);
      
      wv.loadUrl(myHomePage);
      
      // Called right after loadUrl, so the clients it installs handle the callbacks of this first
      // page.
      urlLoad();
	}
/**
 * Main-screen ad banner from the layout; onResume shows ads in it only when Utilities allows them
 * for adscontainer.
 */
IMBanner banner;
IMBanner banner_tip_adv;
/**
 * Shows a dialog with the next tip and an ad banner, then advances the stored tip index. Small
 * screens (see isDeviceLDPI) get nothing at all. Any failure is logged, which can leave the dialog
 * partly built.
 */
public void showTipAdvertisement()
{
try
{
	
	boolean flagLDPI=isDeviceLDPI();
	
	if(flagLDPI==false)
	{
		
		SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);	 
		// Index of the tip to show now. The index is stored already incremented below, so each
		// call shows the following tip.
		int index_counter=preference.getInt("tipCounter", 0);
		
		final Dialog dialog = new Dialog(getParent());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_ad_tip_interface);
	    // The dialog cannot be cancelled, so closeAdv, which appears after the timer below, is the
	    // only way out.
	    dialog.setCancelable(false);
	   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    dialog.show();
	    
	    banner_tip_adv=new IMBanner(getParent(),null);
		InMobi.initialize(getApplicationContext(),getResources().getString(R.string.mediation));
		
		banner_tip_adv.setAppId(getResources().getString(R.string.mediation));
		banner_tip_adv.setAdSize(10);
		banner_tip_adv.setGravity(Gravity.CENTER);
		
	    final LinearLayout closeAdv=(LinearLayout)dialog.findViewById(R.id.linearCloseAdv);
	
	    TextView tipHeading=(TextView)dialog.findViewById(R.id.tvHeadingTip);
	    TextView tipMessage=(TextView)dialog.findViewById(R.id.txtTipOfDay);
	    
	    Typeface font1=Typeface.createFromAsset(getAssets(), "Bellerose.ttf");
		
		Typeface font2=Typeface.createFromAsset(getAssets(),"Pacifico.ttf");
		
		tipHeading.setTypeface(font2,Typeface.NORMAL);
		tipHeading.setPadding(0, 0, 0, 0);
		
		tipMessage.setTypeface(font1,Typeface.NORMAL);
		tipMessage.setPadding(0, 0, 0, 0);
        
		try
		{
		// An index past the end of the tips list throws here; the exception is swallowed and the
		// message text is left unchanged.
		TipsList tlobj=new TipsList(getParent());
		
		tipMessage.setText(tlobj.TipsArrayList.get(index_counter));
		
		}
		catch(Exception e){}
		
		try
		{
   
   SharedPreferences.Editor MyEdit = preference.edit();
   
   // Example: showing index 14 stores 15, which wraps to 0, so the dialog after that shows the
   // first tip again.
   index_counter++;
 
   // The tips cycle through 15 entries
   if(index_counter==15)
   {
   	index_counter=0;
   }
   
   MyEdit.putInt("tipCounter",index_counter);
   MyEdit.commit();
		}
		catch(Exception e){}
		
		LinearLayout adlayout=(LinearLayout)dialog.findViewById(R.id.layout_tip_adv);
	    
		adlayout.addView(banner_tip_adv);
		
		try
        {
		banner_tip_adv.loadBanner();
        }
		catch(Exception e)
		{}
		  
	    // The close button only shows after a short delay
	    final Timer t=new Timer();
	    // After 4000 ms. TimerTask runs on the timer's own thread, so the visibility change is
	    // posted to the UI thread. The timer cancels itself after its single run.
	    t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				getParent().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						closeAdv.setVisibility(View.VISIBLE);
					}
				});
				t.cancel();
				
			}
		}, 4000);
	    
	    closeAdv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
	}
	 }
catch(Exception e)
{
 Log.e("myerror",e.toString());	
 }
	
}
/**
 * Treats the screen as small when the height is at most 320 and the width at most 480 pixels.
 * Example: a display 480 wide and 320 high gives true; 320 wide and 480 high gives false because
 * the height exceeds 320. The metrics follow the current orientation, so the result can change
 * with it.
 */
private boolean isDeviceLDPI() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int height,width;
    height=metrics.heightPixels;
    width=metrics.widthPixels;
    if(height<=320 && width<=480){
        return true;
    }
    return false;
}
	   

	/**
	 * Applies the WebView settings and a chrome client that keeps the heading and the favicon up
	 * to date. onResume calls it, and so does urlLoad, which then replaces this chrome client with
	 * its own.
	 */
	public void setWebviewSettings()
	{
		
		WebSettings webSettings=wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLightTouchEnabled(true);
        
        try
        {
        SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
    	// A desktopbrowserflag of 1 sends a fixed desktop-browser user agent; any other value
    	// passes null, which restores the default agent.
    	int mbrowsertype_flag=preference.getInt("desktopbrowserflag", 0);
   	     if(mbrowsertype_flag==1)
   	     {
   	         
		       String ua = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
			    webSettings.setUserAgentString(ua);
   	     }
   	     else
   	     {
   	    	try {
			    webSettings.setUserAgentString(null);
			    }
   	              catch (Exception e) {
 				Log.e("myerror", e.toString());
   	               }
   	     }
        }
   	      catch(Exception e)
   			{
   				 Log.e("myerror",e.toString());
   			}
        
        webSettings.setDomStorageEnabled(true);
        
        wv.requestFocusFromTouch();
        wv.setFocusable(true);
        // Opens the favicon database in a private app directory, so page icons can be delivered to
        // onReceivedIcon.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        
        wv.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        wv.setWebChromeClient(new WebChromeClient()
        {
        	 public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
             {
				return super.onJsAlert(view, url, message, result);
        	
             }
  

            @Override
            public void onReceivedTitle(WebView view, String sTitle) {
                super.onReceivedTitle(view, sTitle);
           
                // An empty or missing title shows as "Web Page", so the heading and a later
                // bookmark name are never blank.
                if(sTitle!= null && sTitle.length()>0 )
		        {
			            mywebviewTitle=sTitle;
			          
			            tvWebPageHeading.setText(mywebviewTitle);
		        }
		        else
		        {
		            mywebviewTitle="Web Page";
		            tvWebPageHeading.setText(mywebviewTitle);
		        }
            
           }
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
            
                super.onReceivedIcon(view, icon);
                
                	 
                	 Log.e("myerror", "non null favicon");
                	 // Scales the icon to 32x32 before storing it as PNG bytes in myfavicon; a
                	 // bookmark saved afterwards takes these bytes together with hasFavicon.
                	 Bitmap bitmap1=getResizedBitmap(icon, 32, 32);
               	 
               	  if(bitmap1!=null)
               	  {
               	
               	         try {
               	        	hasFavicon="true";
               	        	 ByteArrayOutputStream bos = new ByteArrayOutputStream();
                	            // PNG is lossless, so the quality argument 0 has no effect on the
                	            // output.
                	            bitmap1.compress(Bitmap.CompressFormat.PNG, 0, bos);
                	            // The scaled copy is recycled once its bytes are captured; the
                	            // icon passed in is left alone.
                	            bitmap1.recycle();
                	            myfavicon=bos.toByteArray();
                	            bos.close();
                	            
               	                }
               	            catch (IOException e)
               	            {
               	                e.printStackTrace();
               	                Log.e("myerror@",e.toString());
               	            }
               	            catch(Exception e)
               	            {
               	            	Log.e("myerror@@",e.toString());
               	            }	 
               	            
               	  }
               	            else
               	            {
               	            	Log.e("myerror", "null favicon");
               	            	hasFavicon="false";
               	            	myfavicon=null;
               	            	
               	            }
            }
           
        });
        
	}
	
	/**
	 * Re-applies settings, refreshes the history suggestions, loads any url waiting from the
	 * bookmarks or history screens, shows ads and possibly a rating prompt, then attaches the
	 * url-field and icon listeners. Every listener is set again on each resume, replacing the
	 * previous one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		setWebviewSettings();
        
        Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
        
          // History rows arrive as lists whose element 0 is the title and element 1 the url; the
          // duplicate removal and the adapter rely on these positions.
          myList=mydb.getAllRows_tbl_history();
    int count=myList.size();
   
      if(mySubHistoryList.size()>0)
      {
         mySubHistoryList.clear();
            
      }
      
      for(int y=0;y<myList.size();y++)
      {
      	mySubHistoryList.add(myList.get(y));
      }
   
        // Drop history entries whose url already appeared earlier in the list
        for(int k=1;k<count;k++)
  	    {
  		 
  		        for(int l=0;l<=k-1;l++)
  			    {
  		           
  			            // Each row is compared only with the rows before it, so the first
  			            // occurrence survives. Example: rows with urls x, y and X leave x and y,
  			            // since X equals x when case is ignored.
  			            if(myList.get(k).get(1).toString().equalsIgnoreCase(myList.get(l).get(1).toString()))
  			            {
  				        mySubHistoryList.remove(myList.get(k));
  				
  			           }
  			    }
  	}
        
        // An empty field is refilled from the WebView so that reload and the clear icon have a url
        // to work with.
        if(etURL.getText().toString().length()==0)
        {
        	
        	etURL.setText(wv.getUrl());
        	
        }
        
     			// A new adapter on each resume takes a fresh snapshot of mySubHistoryList.
     			dataAdapter = new DataAdapter(getApplicationContext());
    		etURL.setAdapter(dataAdapter);
       
       etURL.setOnItemClickListener(new AdapterView.OnItemClickListener()
       {


		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			        // position indexes myal, the list left by the last publishResults, so the
			        // clicked row and the loaded url agree.
			        etURL.setText(myal.get(position).get(1).toString());
			        wv.loadUrl(myal.get(position).get(1).toString());
				    urlLoad();
		}
    	});
       
       // A flag of 1 on MyBookmarks means a chosen url is waiting. It is reset to 0 after loading
       // so the next resume does not load it again.
       if(MyBookmarks.mybookmarkbackflag==1)
   	{
   		
   		etURL.setText(MyBookmarks.bookmark_url_to_be_loaded);
   		 wv.loadUrl(MyBookmarks.bookmark_url_to_be_loaded);
   		 
  		urlLoad();
   		 
   		MyBookmarks.mybookmarkbackflag=0;
   	}
	
	    // Same handoff as for bookmarks, using the flag and url that BrowsersubHistory holds.
	    if(BrowsersubHistory.myhistorybackflag==1)
	    {
	    	
	    	etURL.setText(BrowsersubHistory.history_url_to_be_loaded);
	    	 wv.loadUrl(BrowsersubHistory.history_url_to_be_loaded);
	    	 
	   	urlLoad();
	    	BrowsersubHistory.myhistorybackflag=0;
	    	
	    }
	    
SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
// Re-read so that a home page saved since the last resume is what the home button loads.
myHomePage=preference.getString("homepagename",myIndexPage);
	    
	    try
        {
         
         final SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
          
         preferences.getBoolean("isPremium",false);
 	
 	// Ads are shown only when Utilities allows them for this container.
 	if(Utilities.iaAdvToBeShown(getApplicationContext(), adscontainer))
 	{
 		Utilities.showInMobiAds(getApplicationContext(), banner);
        }
 	
	  if(flag_mp3count>=1)
    	{
     	
     	// RUN_COUNT is read before the increment below. Example: a stored value of 5 shows the
     	// prompt and stores 6; the values 10, 15 and so on prompt again until ALREADY_RATED is
     	// true.
     	int runCount=preferences.getInt("RUN_COUNT",0);
     	boolean flagRate=preferences.getBoolean("ALREADY_RATED", false);
     // Ask for a rating every fifth run until the user has rated
     if(runCount>0)
     {	
     	if((runCount%5)==0 && !flagRate)
     	{
     		
     		 final Dialog dialog = new Dialog(getParent());
		         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		         dialog.setContentView(R.layout.dialog_rate_review);
		         dialog.setCancelable(false);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         dialog.show();
		         
		      Button btnNoThanks=(Button)dialog.findViewById(R.id.btnNoThanks);
		      Button btnReview=(Button)dialog.findViewById(R.id.btnReview);
		      
		      btnNoThanks.setOnClickListener(new Button.OnClickListener()
		      {
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		            }
		   
		        });
		      
		      btnReview.setOnClickListener(new Button.OnClickListener()
		      {
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		                
		                // Marked as rated before the store opens, so the modulo check above never
		                // prompts again.
		                SharedPreferences.Editor RatedEditor=preferences.edit();
		    	        RatedEditor.putBoolean("ALREADY_RATED",true);
		    	        RatedEditor.commit();
		                if("google".equalsIgnoreCase("samsung"))
		                {
		                	try
		                	{
		               Intent intent = new Intent(Intent.ACTION_VIEW);
		                	intent.setData(Uri.parse("samsungapps://ProductDetail/"+getPackageName()));
		                	
		                	Log.e("myerror", getPackageName());
		                	startActivity(intent);
		                	}catch(Exception e)
		                	{
		                		Log.e("myerror", e.toString());
		                	}
		                	
		                }
		                else
		                {
		                	 // Opens the store listing for this package through a market: uri.
		                	 Intent intent = new Intent(Intent.ACTION_VIEW);
			                Uri uri = Uri.parse("market://details?id=" + getPackageName());
			                intent.setData(uri);
			                startActivity(intent);
		                }
		                
		            }
		   
		        });
		 }
     		}
		    
		         // Counts this resume whether or not the prompt appeared; resumes are counted only
		         // after the first finished download.
		         runCount++;
		        SharedPreferences.Editor MyEditor=preferences.edit();
		        MyEditor.putInt("RUN_COUNT", runCount);
		        MyEditor.commit();
     	}
 	
        }
		catch(Exception e)
		{
		e.printStackTrace();
		}
        
        etURL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
                // Touching the field enters state 1, so the clear icon then empties the field
                // instead of stopping or reloading.
                if (v == etURL) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	
                    	i_thumb_changer=1;
                 ivClear.setBackgroundResource(R.drawable.close_2);
                   
                       break;
                    }    
                    }
                }
                // Returning false lets the field handle the touch as usual, so the cursor and
                // keyboard still work.
                return false;
            }
        });
        
        etURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if(actionId==EditorInfo.IME_ACTION_GO)
				{
					
					boolean b=isValidUrl(etURL.getText().toString());	
					
					   // Anything that is not a url is sent to the search engine
					   if(b==false)
					   {
						   
						   String str=etURL.getText().toString();  
						   wv.loadUrl("http://www.google.co.in/search?q="+Uri.encode(str));
						   
							urlLoad();
						   
						   return true;
					   }
					   
				       else if(etURL.getText().toString().length()!=0)
				   	  {	
				   	if(etURL.getText().toString().startsWith("http://") || etURL.getText().toString().startsWith("https://"))
				           {
				   		etURL.setText(etURL.getText().toString());
				           wv.loadUrl(etURL.getText().toString());
				           
				           urlLoad();
				           return true;
				          
					}
				   	
				   	else if(!etURL.getText().toString().startsWith("http://") && !etURL.getText().toString().startsWith("https://")) 
				           {
				           		etURL.setText("http://"+etURL.getText().toString());
				            wv.loadUrl(etURL.getText().toString());
				            
				            urlLoad();
				            return true;
				           }
				   	
				   	  }
				   
				}
				// False for other IME actions leaves the default handling to the field.
				return false;
			}
		});
        
		 linearivClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclear();
				}
			});
        
        ivClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onclear();
			}
		});
        
        linearivRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onrefresh();
			}
		});
        
        ivRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onrefresh();
			}
		});
	
	}
// i_thumb_changer: 1 = editing the url, 2 = page loading, 3 = page loaded
public void onclear()
{
	// State 1 only empties the field; the checks below do nothing for 1.
	if(i_thumb_changer==1)
	{
		etURL.setText("");
	}
// State 2 stops the load and shows the reload icon. The state-3 branch is this branch's else, so
// setting 3 here does not also reload on the same click.
if(i_thumb_changer==2)	
{
	
	Log.e("myerror!",etURL.getText().toString());
	
	wv.stopLoading();
	
	Toast.makeText(getApplicationContext(), "Stopping page load...", 100).show();
	
	ivClear.setBackgroundResource(R.drawable.refresh);
	
	progressload.setVisibility(View.GONE);

	ivRefresh.setVisibility(View.VISIBLE);
	
	i_thumb_changer=3;
}

else if(i_thumb_changer==3)
{
	// State 3 reloads whatever the field holds, which onPageFinished set to the loaded url unless
	// the user has typed since.
	wv.loadUrl(etURL.getText().toString());	
	
	   urlLoad();

}	
	
}



public void onrefresh()
{
	
	boolean b=isValidUrl(etURL.getText().toString());	

    if(b==true)
         {
	
	if(etURL.getText().toString().length()!=0)
	    	  {	
	    	if(etURL.getText().toString().startsWith("http://") || etURL.getText().toString().startsWith("https://"))
	            {
	    		etURL.setText(etURL.getText().toString());
	            wv.loadUrl(etURL.getText().toString());
	    	}
	    	
	    	if(!etURL.getText().toString().startsWith("http://") && !etURL.getText().toString().startsWith("https://")) 
	            {
	            		etURL.setText("http://"+etURL.getText().toString());
	            wv.loadUrl(etURL.getText().toString());
	           }
	    	
	    	  }
	    	
	    	urlLoad();
         }
 
       else
            {
 	
 	             String str=etURL.getText().toString();  
 	    
 	              wv.loadUrl("http://www.google.co.in/search?q="+Uri.encode(str));
 														      
 	              urlLoad();
           }
	
}
	
	/**
	 * Goes back one page when the WebView allows it; the icon set here is corrected by
	 * onPageFinished once the new page reports its history.
	 */
	public void onbtnBack(View V)
	{
		if(wv.canGoBack())
		{
			btnBack.setBackgroundResource(R.drawable.previous);
			wv.goBack();
		}
		
	}
	
	public void onbtnFwd(View V)
	{
		if(wv.canGoForward())
		{
			btnFwd.setBackgroundResource(R.drawable.next);
			wv.goForward();
		}
		
	}
	
	/**
	 * Opens the bookmarks list as a child of the tab group, so it replaces this screen within the
	 * same tab.
	 */
	public void onbtnShowbook(View V)
	{
		Intent in=new Intent(getParent(),MyBookmarks.class);
        ((TabGroupActivity)getParent()).startChildActivity("MyBookmarks",in);
	}
	
	/**
	 * Shows the bottom popup menu with cancel, mail the current url, set it as home page, and add
	 * a bookmark. Each action dismisses the popup before doing its work.
	 */
	public void onbtnAddbook(View V)
	{
		 View popUpView = getLayoutInflater().inflate(R.layout.popup, null);
         mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        
         mpopup.setAnimationStyle(R.raw.slide_in_up);

         mpopup.showAtLocation(popUpView,  Gravity.BOTTOM, 0, 0);
         
         Button btnCancel=(Button)popUpView.findViewById(R.id.btnCancel);
         btnCancel.setOnClickListener(new Button.OnClickListener()
         {
              @Override
              public void onClick(View v) {
            	  mpopup.setAnimationStyle(R.raw.slide_out_up);
            	  mpopup.dismiss();
              }
      
           });
         
         Button btnMailLink=(Button)popUpView.findViewById(R.id.btnMailLink);
         btnMailLink.setOnClickListener(new Button.OnClickListener()
         {
              @Override
              public void onClick(View v) {
            	  
            	  mpopup.setAnimationStyle(R.raw.slide_out_up);
            	  mpopup.dismiss();
				
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_SUBJECT, "");
				// The body starts with the field's url, followed by the device model,
				// manufacturer, OS release and API level.
				email.putExtra(Intent.EXTRA_TEXT, "" + etURL.getText().toString() + "\n\n\n\n\n\n\n\n\nSent from my Android device\n\nMP3 Music Downloader\n" + Build.MODEL + " " + Build.MANUFACTURER + "\nRunning on Android Version " + Build.VERSION.RELEASE + "\nUsing SDK API level " + Build.VERSION.SDK_INT);

				email.setType("message/rfc822");
				
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
            	  
              }
      
           });
         
         Button btnSetAsHomePage=(Button)popUpView.findViewById(R.id.btnSetHome);
         btnSetAsHomePage.setOnClickListener(new Button.OnClickListener()
         {
              @Override
              public void onClick(View v) {
            	  
            	  mpopup.setAnimationStyle(R.raw.slide_out_up);
            	  mpopup.dismiss();
       
            	  if(Mp3DownloaderAndPlayerActivity.flagRemoveAds==1)
           		{
            	  
		// Saves the field's text, which is not necessarily the page that is loaded, as the home
		// page; onCreate and onResume read it back.
		myHomePage=etURL.getText().toString();
     
	      SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		      
	      SharedPreferences.Editor  MyEdit=preferences.edit();
		      
		      MyEdit.putString("homepagename",myHomePage);
		        
		        MyEdit.commit();
		   
		   final Dialog dialog = new Dialog(getParent());
		         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		         dialog.setContentView(R.layout.dialog_alert_message);
		         dialog.setCancelable(false);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         dialog.show();
		         
		         TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
		         Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

		         tvMessage.setText(getResources().getString(R.string.homePageMessage));
		         
		         btnOK.setOnClickListener(new Button.OnClickListener()
		         {
		              @Override
		              public void onClick(View v) {
		            	 dialog.dismiss();
		              }
		      
		           });
           		}
            	  
            	  else
            	  {
            		  
            		  myHomePage=etURL.getText().toString();
             		     
             		      SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
             			      
             			  SharedPreferences.Editor  MyEdit=preferences.edit();
             			      
             			      MyEdit.putString("homepagename",myHomePage);
             			        
             			        MyEdit.commit();
             			   
             			   final Dialog dialog = new Dialog(getParent());
             			         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
             			         dialog.setContentView(R.layout.dialog_alert_message);
             			         dialog.setCancelable(false);
             			        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
             			         dialog.show();
             			         
             			         TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
             			         Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

             			         tvMessage.setText(getResources().getString(R.string.homePageMessage));
             			         
             			         btnOK.setOnClickListener(new Button.OnClickListener()
             			         {
             			              @Override
             			              public void onClick(View v) {
             			            	 dialog.dismiss();
             			              }
             			      
             			           });
            		  
            	  }
            	  
              }
      
           });
         
         Button btnAddBookmark=(Button)popUpView.findViewById(R.id.btnDialogAddBook);
        
        btnAddBookmark.setOnClickListener(new Button.OnClickListener()
      {
              @Override
              public void onClick(View v) {
            	  
            	  mpopup.setAnimationStyle(R.raw.slide_out_up);
            	  mpopup.dismiss();
            	  
            	  try
            	  {
                  final Dialog dialog = new Dialog(getParent());
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  dialog.setContentView(R.layout.dialog_cancel_ok);
                  dialog.setCancelable(false);
                 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                  dialog.show();


                  TextView tvHeading=(TextView)dialog.findViewById(R.id.tv_dialog_Heading);
                  TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogMessage);
                  final EditText etText=(EditText)dialog.findViewById(R.id.etdialogUserInput);
                  Button btnOK=(Button)dialog.findViewById(R.id.btnOKDialog);
                  Button btnCancel=(Button)dialog.findViewById(R.id.btnCancelDialog);

                  tvHeading.setText("Add Bookmark");
                  
                  tvMessage.setText("Enter Bookmark name:");
                  
                  // Prefilled with the current page title, which the user may edit.
                  etText.setText(mywebviewTitle);
                
                  btnOK.setOnClickListener(new Button.OnClickListener()
                  {
                       @Override
                       public void onClick(View v) 
                       {
                    	dialog.dismiss();

                    	 try
                    	 {
                          // An empty name shows an alert and saves nothing.
                          valueDialogBook=etText.getText().toString();
                          
                          if(etText.getText().length()==0)
                          {
                            
                              final Dialog dialog = new Dialog(getParent());
                  	         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  	         dialog.setContentView(R.layout.dialog_alert_message);
                  	         dialog.setCancelable(false);
                  	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                  	         dialog.show();
                  	         
                  	         TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
                  	         Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

                  	         tvMessage.setText("Bookmark name can't be left blank.");
                  	         
                  	         btnOK.setOnClickListener(new Button.OnClickListener()
                  	         {
                  	              @Override
                  	              public void onClick(View v) {
                  	            	 dialog.dismiss();
                  	              }
                  	      
                  	           });
                  	        
                          }
                          
                          else
                          {
                 			 ArrayList<ArrayList<Object>> mylist=new ArrayList<ArrayList<Object>>();
                        	
                        	  // Looks up a bookmark with this name and the page's original url;
                        	  // any row found blocks the add.
                        	  mylist=mydb.tbl_bookmark_getaRow_by_name(valueDialogBook,wv.getOriginalUrl());
                        	
                        	  if(mylist.size()==0)
                      			{
                      				
                      				try
                      				{
                      				// Stores the favicon bytes captured for this page, or null
                      				// with "false" if no icon has arrived since the page started.
                      				mydb.add_tbl_bookmark_row(valueDialogBook, wv.getOriginalUrl(), myfavicon, hasFavicon);
                      				}
                      				catch(Exception e)
                      				{
                      					
                      					Log.e("myerror--!",e.toString());
                      				}
                        	  
                      				final Dialog dialog = new Dialog(getParent());
                               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               dialog.setContentView(R.layout.dialog_alert_message);
                               dialog.setCancelable(false);
                              dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                               dialog.show();


                               TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
                               Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

                               tvMessage.setText("Bookmark has been added.");
                               
                               btnOK.setOnClickListener(new Button.OnClickListener()
                               {
                                    @Override
                                    public void onClick(View v) {
                                  	 dialog.dismiss();
                                    }
                            
                                 });
                               
                      			}
                        	  
                        	  else
                        	  {
                        		  final Dialog dialog = new Dialog(getParent());
                                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                  dialog.setContentView(R.layout.dialog_alert_message);
                                  dialog.setCancelable(false);
                                 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                  dialog.show();


                                  TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
                                  Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

                                  tvMessage.setText("Can't Add, Bookmark already exists.");
                                  
                                  btnOK.setOnClickListener(new Button.OnClickListener()
                                  {
                                       @Override
                                       public void onClick(View v) {
                                     	 dialog.dismiss();
                                       }
                               
                                    });
                        		  
                        	  }
                              
                          }
                    }
                    	 catch(Exception e)
                    	 {
                    		 Log.e("myerror",e.toString());
                    		 
                    	 }

                       }

                  });

      btnCancel.setOnClickListener(new Button.OnClickListener()
     {

       @Override
       public void onClick(View v) {
           dialog.dismiss();
       }

    });
            
            	  }
            	  
            	  catch(Exception e)
            	  {
            		  
            		  Log.e("myerror",e.toString());
            	  }
            	  
              }
      
           });
	    }

	
	/**
	 * Loads the saved home page and puts it in the field, so reload and history see the same url.
	 */
	public void onbtnHome(View v)
	{
		
		etURL.setText(myHomePage);
		wv.loadUrl(myHomePage);	
		   urlLoad();
	}
	
	public void onbtnIndex(View v)
	{
		
		etURL.setText(myIndexPage);
		wv.loadUrl(myIndexPage);	
		   urlLoad();
	}
	
	/**
	 * Detaches the ad view from its container; if either argument is null it only logs.
	 */
	public static void removeAds(LinearLayout adContainer, View adView) {

        if (adContainer != null && adView != null) {
              
            adContainer.removeView(adView);
           
        } else {

            Log.e("Error", "Not able to remove the adview");
        }
    }



/**
 * Updates the back/forward icons from the WebView's current history and, when the field has text,
 * re-applies settings and installs the chrome and view clients. Callers set the field before
 * calling. An empty field leaves the previously installed clients in place.
 */
public void urlLoad()
	{
		
		if(wv.canGoBack())
		{
			btnBack.setBackgroundResource(R.drawable.previous);	
		}
		
		if(wv.canGoBack()==false)
		{
			
			btnBack.setBackgroundResource(R.drawable.previous_disable);
			
		}
		if(wv.canGoForward())
		{
			
			btnFwd.setBackgroundResource(R.drawable.next);
		}
			
			if(wv.canGoForward()==false)
			{
				
				btnFwd.setBackgroundResource(R.drawable.next_disable);
				
			}
			if(etURL.getText().toString().length()!=0)
			{
			setWebviewSettings();
			
	        // Replaces the chrome client from setWebviewSettings. This one stores the title
	        // without touching the heading; onPageFinished sets the heading once loading ends.
	        wv.setWebChromeClient(new WebChromeClient()
			 {
				@Override
				public void onReceivedTouchIconUrl(WebView view, String url,
						boolean precomposed) {
					super.onReceivedTouchIconUrl(view, url, precomposed);
					Log.e("myerr_touch",url);
				}
	        	 
  	            // Same favicon capture as in setWebviewSettings; either client may be the active
  	            // one, so both copies write myfavicon and hasFavicon the same way.
  	            public void onReceivedIcon(WebView view, Bitmap icon) {
  	              
  	                super.onReceivedIcon(view, icon);
  	                
  	                Log.e("myerror", "non null favicon");
  	              
  	                      Bitmap bitmap1=getResizedBitmap(icon, 32, 32);
                   	 
                   	  if(bitmap1!=null)
                   	  {
                   	
                   	         try {
                   	        	 
                   	        	hasFavicon="true";
                   	        	
                   	        	 ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    	            bitmap1.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    	            bitmap1.recycle();
                    	            myfavicon=bos.toByteArray();
                    	            bos.close();
                    	            
                   	                }
                   	            catch (IOException e)
                   	            {
                   	                e.printStackTrace();
                   	                Log.e("myerror@",e.toString());
                   	            }
                   	            catch(Exception e)
                   	            {
                   	            	Log.e("myerror@@",e.toString());
                   	            }	 
                   	            
                   	  }
                   	            else
                   	            {
                   	            	hasFavicon="false";
                   	            	
                   	            		Log.e("myerror", "null favicon");
                   	            	
                   	            	myfavicon=null;
                   	            	
                   	            }
  	            }
  	          public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
              {
				return super.onJsAlert(view, url, message, result);
         	
              }

			@Override
			public void onReceivedTitle(WebView view, String sTitle) {
				super.onReceivedTitle(view, sTitle);

				if(sTitle!= null && sTitle.length()>0 )
				{

					mywebviewTitle=sTitle;

				}
				else
				{
					mywebviewTitle="Web Page";

				}
			}
        
       });
	        
	        // Drives the per-page state: onPageStarted and onPageFinished move i_thumb_changer
	        // between 2 and 3, onLoadResource spots audio resources, and shouldOverrideUrlLoading
	        // sends store and mail links out of the browser.
	        wv.setWebViewClient(new WebViewClient()
	        
	        {
	        	
	        	public void onReceivedError(WebView view, int errorCode,
	        			 String description,
	        			 String failingUrl)
					{
	        		Log.e("myerror_err_received", description);
					}
	        	
	        	public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error)
	        		
	        		{
	        			
	        			super.onReceivedSslError(view, handler, error);
	        			
	        			Log.e("myerror_ssl","ssl");
	        			
	        			// Cancelling the handler refuses the page, so sites with certificate
	        			// errors are not loaded.
	        			handler.cancel();
	        			
	        		}
	        	
	        	public void onPageStarted(WebView view, String url, Bitmap favicon)
	            {
	        		ivRefresh.setVisibility(View.GONE);

	        		Log.e("myerror", "onpagestartedurlLoad.."+url);
	        		
	        		progressload.setVisibility(View.VISIBLE);
	        		
	        		// State 2: the clear icon now stops the load (see onclear).
	        		i_thumb_changer=2;
	        		ivClear.setBackgroundResource(R.drawable.close_1);
	        		// Reset so that a bookmark saved during this load does not take the previous
	        		// page's icon.
	        		hasFavicon="false";
	        		myfavicon=null;
	        		
	        		Log.e("myerror..started",url);
	        		
	                       // JavaScript is switched off on these sites
	                       if(url.contains("www.songspk") || url.contains("mp3skull.com"))
	                         {
	                  	
	                         WebSettings webSettings=wv.getSettings();
	                          webSettings.setJavaScriptEnabled(false);
	                  	     
	                         }

	                         else
	                         {
	                        	
	                          // The setting is applied on each page start, so leaving those sites
	                          // turns JavaScript back on.
	                          WebSettings webSettings=wv.getSettings();
	                          webSettings.setJavaScriptEnabled(true);
	                  	
	                         }
	        		
	                       // While a bookmark or history flag is set, the field shows that chosen
	                       // url; otherwise the field keeps its text.
	                       if(MyBookmarks.mybookmarkbackflag==1)
	                   	{
	                   		
	                   		etURL.setText(MyBookmarks.bookmark_url_to_be_loaded);
	                   		
	                   	}
	                		
	                		else if(BrowsersubHistory.myhistorybackflag==1)
	    	                	    {
	    	                		
	    	                		etURL.setText(BrowsersubHistory.history_url_to_be_loaded);
	    	        	  
	    	                	    }

	                		else
	                		{
	                		etURL.setText(etURL.getText().toString());
	                		}
		        	
	            super.onPageStarted(view, url, favicon);
	            }
	        	
			public void onFormResubmission(WebView view, Message dontResend,
						Message resend) 
	    	{
				super.onFormResubmission(view, dontResend, resend);
				
				Log.e("myerror","onform");
			}
	    	
	      	                 // Offers download / preview when the page loads an mp3 resource
	      	                 public void onLoadResource(WebView view, final String url) 
	      	                {
	    		                        super.onLoadResource(view, url);
	    	     
	    	                            // Only resources whose url ends in ".mp3" or matches one
	    	                            // of the two download-path patterns are probed; every
	    	                            // other resource skips the network entirely.
	    	                            if ((url.endsWith(".mp3") || url.contains("freemusicarchive.org/music/download/") || url.contains("jamendo.com/download/track/"))) 
	    	                            {
	    	                      
	    	                                  try
	    	                                         {
	    	                                            // Opens a connection just to read the Content-Type
	    	                                            // header, then disconnects. This runs on the UI
	    	                                            // thread, which the thread policy set in onCreate
	    	                                            // permits.
	    	                                            URL myurl = new URL(url);
	    	                                               URLConnection conection = myurl.openConnection();
	    	                                                 final String type = conection.getContentType();
	    	                                                 if(conection instanceof HttpURLConnection)
	    	                                                 {
	    	                                                	 ((HttpURLConnection) conection).disconnect();
	    	                                                 }
	    	                              
	    	                                              // A null content type throws here and is logged, so
	    	                                              // no popup appears. A generic octet-stream type and
	    	                                              // the two download-path patterns are accepted even
	    	                                              // without an audio type.
	    	                                              if (type.equalsIgnoreCase("audio/mpeg") || type.equalsIgnoreCase("audio/x-mpeg") || type.equalsIgnoreCase("audio/mp3") || type.equalsIgnoreCase("audio/x-mp3") || type.equalsIgnoreCase("audio/mpeg3") || type.equalsIgnoreCase("audio/x-mpeg3") || type.equalsIgnoreCase("audio/mpg") || type.equalsIgnoreCase("audio/x-mpg") || type.equalsIgnoreCase("audio/x-mpegaudio") || type.equalsIgnoreCase("application/octet-stream") || type.contains("audio/mpeg") || type.contains("audio/mp3") || url.contains("freemusicarchive.org/music/download/") || url.contains("jamendo.com/download/track/"))
	    	                                              {
	    	                 
	    	                                               View popUpView = getLayoutInflater().inflate(R.layout.pop_up_preview, null);
	    	                 
	    	                                                final PopupWindow pwindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.FILL_PARENT,
	    	                                                       ViewGroup.LayoutParams.WRAP_CONTENT, true);

	    	                                                pwindow.setAnimationStyle(R.raw.slide_in_up);

	    	                                                pwindow.showAtLocation(popUpView,  Gravity.BOTTOM, 0, 0);
	    	                                              
	    	                                                Button btnCancel=(Button)popUpView.findViewById(R.id.btnCancel);
	    	                                              
	    	                                                btnCancel.setOnClickListener(new Button.OnClickListener()
	    	                                                {
	    	                                                     @Override
	    	                                                     public void onClick(View v) 
	    	                                                     {
	    	                                                       pwindow.setAnimationStyle(R.raw.slide_out_up);
	    	                                                       pwindow.dismiss();
	    	                                                     }
	    	                            
	    	                                                      });
	    	                 
	    	                                                 Button btnDownload=(Button)popUpView.findViewById(R.id.btnDialogDownload);
	    	                 
	    	                                                 btnDownload.setOnClickListener(new Button.OnClickListener()
	    	                                                 {
	    	                                                        @Override
	    	                                                        public void onClick(View v) 
	    	                                                         {
	    	                                                            pwindow.setAnimationStyle(R.raw.slide_out_up);
	    	                                                            pwindow.dismiss();
	    	                                                             // Downloads the resource url captured by
	    	                                                             // onLoadResource, not the page's url.
	    	                                                             DownloadTheSongfunction(url);
	    	                                                     }
	    	                          
	    	                                                 });
	    	                 
	    	                                             Button btnPreview=(Button)popUpView.findViewById(R.id.btnDialogPreview);
	    	                 
	    	                                             btnPreview.setOnClickListener(new Button.OnClickListener()
	    	                                             {
	    	                                            @Override
	    	                                            public void onClick(View v) 
	    	                                               {
	    	                                                pwindow.setAnimationStyle(R.raw.slide_out_up);
	    	                                                pwindow.dismiss();
	    	                                                showPreviewFunction(url);
	    	                                        }
	    	                          
	    	                                         });
	    	                                       }
	    	                                   }
	    	                            
	    	                                   catch (Exception e)
	    	                            {
	    	                                 Log.e("myerror",e.toString());
	    	                        }
	    	                           }
	    	                 
	                       }
	                       
		// Returns true for links handled here; the super result, false by default, lets the
		// WebView load the link itself.
		public boolean shouldOverrideUrlLoading(WebView view, String url)
	                       {
	                    	   
	                           Log.e("myerror", "overrideurlloadingurlload.."+url);       	   
                       		if(wv.canGoBack())
                   		{
                   			btnBack.setBackgroundResource(R.drawable.previous);	
                   		}
                   		
                   		if(wv.canGoBack()==false)
                   		{
                   			
                   			btnBack.setBackgroundResource(R.drawable.previous_disable);
                   			
                   		}
                       		if(wv.canGoForward())
                      			{
                      			
                      			btnFwd.setBackgroundResource(R.drawable.next);
                      			}
                      			
                      			if(wv.canGoForward()==false)
                      			{
                      				
                      				btnFwd.setBackgroundResource(R.drawable.next_disable);
                      				
                      			}
                      			
                      			// Store links open outside the browser, with the link's own uri.
                      			if(url.startsWith("market://"))
                      		    {

                      		    	if("google".equalsIgnoreCase("samsung"))
                      		        {
                      		        	try
                      		        	{
                      		       Intent intent = new Intent(Intent.ACTION_VIEW);
                      		        	intent.setData(Uri.parse("samsungapps://ProductDetail/"+getPackageName()));
                      		        	
                      		        	Log.e("myerror", getPackageName());
                      		        	startActivity(intent);
                      		        	}catch(Exception e)
                      		        	{
                      		        		Log.e("myerror", e.toString());
                      		        	}
                      		        	
                      		        }
                      		    	
                      		    	else
                      		    	{
                      		    	
                      		    	Intent intent = new Intent(Intent.ACTION_VIEW);
                    				intent.setData(Uri.parse(url));
                    				
                    				Log.e("myerror", getPackageName());
                    				startActivity(intent); 
                      		    	}
                      			
                      		    }
                      		    else if(url.startsWith("mailto:"))
                      		    {	
                      			// A mailto link is not opened as given: the chooser gets a
                      			// feedback mail to a fixed recipient, with the OS release in the
                      			// subject.
                      			String myosversion=null;
                					
                					try
                					{
                        			 myosversion=android.os.Build.VERSION.RELEASE;
                					}
                					catch(Exception e){}
                        			
                        			try
                        			{
                					
                					Intent email = new Intent(Intent.ACTION_SEND);
                					email.putExtra(Intent.EXTRA_EMAIL,new String[] {"feedback@apps.example"});
                					email.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android(" + myosversion + ")");
        					
                					email.putExtra(Intent.EXTRA_TEXT, "");

                					email.setType("message/rfc822");
                					
                					startActivity(Intent.createChooser(email, "Choose an Email client :"));
                        			}
                        			catch(Exception e)
                        			{
                        				Log.e("Error", e.toString());
                        			}
                					
                      		    }
                      		    
                      		    else if(url.endsWith(".mp3") || url.contains("freemusicarchive.org/music/download/") || url.contains("jamendo.com/download/track/"))
                     		    {
                     		    	
                      		    	// Audio links are loaded in this same view, so the request
                      		    	// passes through onLoadResource, which offers the download
                      		    	// popup.
                      		    	view.loadUrl(url);
                     		    }
                      		    
                      		    else
                      		    {
                      		    	
                      		    	boolean shouldoverrideflag=super.shouldOverrideUrlLoading(view, url);
                      		    	
                      		    	Log.e("myerror_returnflag_override",Boolean.toString(shouldoverrideflag) + ".."+url);
                      		    	return super.shouldOverrideUrlLoading(view, url);
                      		    }
                      		    
                      		   		return true;
                      		
	                       }
	                       
	                     // Ends the load: state 3, the field shows the url actually loaded (after
	                     // any redirect), the icons and buttons are reset, then the page is
	                     // written to history and the tutorial may start.
	                     public void onPageFinished(WebView view, String url)
	                {
	          	
	          	 Log.e("myerror","pagefinurlload");
	          	 
	          	Log.e("myerror..finished", "urlstrip="+url);
 	            
	          	 	i_thumb_changer=3;
	          	 	 etURL.setText(wv.getUrl());
	          	 
	          	 	ivClear.setBackgroundResource(R.drawable.refresh);
	          	 	
	          	 	progressload.setVisibility(View.GONE);
	          	 	
	          	 	ivRefresh.setVisibility(View.VISIBLE);
	          	 
	          	 	if(wv.canGoBack())
	          	 		{
	          	 			btnBack.setBackgroundResource(R.drawable.previous);
	          	 		}
	                		
	                		if(wv.canGoBack()==false)
	                		{

	                			btnBack.setBackgroundResource(R.drawable.previous_disable);

	                		}
	                		
	                		if(wv.canGoForward())
		                		{
		                		btnFwd.setBackgroundResource(R.drawable.next);
		                		}
	                  
		                		if(wv.canGoForward()==false)
		                		{

		                			btnFwd.setBackgroundResource(R.drawable.next_disable);

		                		}
	                		
	                		// Record the page in the history: one row per title and day
	                		try
	                		{
	                			// A view with no back or forward entry is skipped, so the first
	                			// page of a fresh WebView never reaches the history.
	                			if(wv.canGoBack() || wv.canGoForward())
	                			{
	                			Calendar c = Calendar.getInstance(); 
	                			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
	                			// Only the day is part of the lookup key; the time below is what
	                			// an existing row is updated to.
	                			String date = df.format(c.getTime()); 
	                			
	                			 SimpleDateFormat tf1 = new SimpleDateFormat("HH:mm:ss");
	                		    String time = tf1.format(c.getTime());
	                			
	                			ArrayList<Object> al=new ArrayList<Object>();
	        			  		
			                	al=mydb.tbl_history_get_a_row_by_name_date(mywebviewTitle, date);
		                		
			                	if(al.size()==0)
			                	{
	                		
	                		     mydb.add_tbl_history_row(mywebviewTitle,etURL.getText().toString(), date,time);
	                		     
			                	}
			                	else
			                	{
			                		
			                		// Passes element 3 of the matched row and the new time; no url
			                		// is passed, so the url stored at the first visit of that
			                		// title on that day is kept.
			                		mydb.update_tbl_history_row(al.get(3).toString(),time);
			                		
			                	}
	                			}

	                		}
	                		
	                		catch(Exception e)
	                		{
	                			Log.e("myerror_history_add", e.toString());
	                		}
	                	
	                		tvWebPageHeading.setText(mywebviewTitle);
	                		
			                	tvWebPageHeading.setSelected(true);
			                	
			               // The tutorial is shown once, after the first page has loaded
			               int hCount=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getInt("firsttimeflag", 0);
			                   	// firsttimeflag is set to 1 right after the tutorial starts, so it
			                   	// appears only after the first finished page.
			                   	if(hCount==0)
			                   	{
			                   		Intent in=new Intent(BrowserWindow.this,TutorialGUI.class);
			                   		in.putExtra("key", "1");
				                    startActivity(in);
			                   		SharedPreferences preference=getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
			           	         SharedPreferences.Editor MyEdit1=preference.edit();
			           	         MyEdit1.putInt("firsttimeflag", 1);
			           	         MyEdit1.commit();
			           	     
			                   	}
	                }
	           
	            });
	   
			}

	          	}
	         
	         /**
	          * Pauses a download: cancels the task stored under this title and marks its entry
	          * "pause", putting the same map back at the same index. A cancelled AsyncTask skips
	          * onPostExecute, so the partial file and its database row stay for resumed to
	          * continue. Only the first matching entry is handled; an unknown title does nothing.
	          */
	         public void cancelled(Context ctx,String title)
	         {
	        	
	        	  try
	        	  {
	        	  
	        		  DownloadFileFromURL dwn=new DownloadFileFromURL();
	        		  
	        		  for(int y=0;y<al_pause_resume.size();y++)
	        		  {
	        			  
	        			  if(al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(title))
	        			  {
	        				  
	        				  dwn=(DownloadFileFromURL) al_pause_resume.get(y).get("myobject");
	        				  
	        				  // true interrupts the worker thread if it is running; the read loop
	        				  // also checks isCancelled after each chunk.
	        				  dwn.cancel(true);
	        				  
	        				  HashMap<String,Object> myHashmap=new HashMap<String,Object>();
	        				  
	        				  myHashmap=al_pause_resume.get(y);
	        				  
				        	               al_pause_resume.remove(y);
				        	              myHashmap.put("mytag","pause");
				        	              
				        	              myHashmap.put("myobject",dwn);
				        	             myHashmap.put("mytitle", title);
				        	             
				        	             al_pause_resume.add(y,myHashmap);
				        	             
				                         return;
				        
				        	         }
	        			  
	        		  }
	        		
	         }
	        	  
	        	catch(Exception e)
	        	             
	                   {
	        		  Log.e("myerror...",e.toString());
	        	   }
	         }
	        	         
	        /**
	         * Restarts a paused download: a new task replaces the old one in the title's entry,
	         * which is marked "running", and songTitle is set before execute so that onPreExecute
	         * picks up the name. The task's Range request then continues from the current file
	         * length. Nothing starts when no entry has this title.
	         */
	        @SuppressLint("NewApi") public  void resumed(Context ctx,String title,String durl)
	        {
	        	Log.e("myerrorurl", durl);
	        	
	        	 try
	        	 {
		          // Rebinds mydb to the given context; the new task's onPostExecute uses it.
		          mydb=new ApplicationDatabase(ctx);
	        	 }
	        	 catch(Exception e)
	        	 {
	        		 Log.e("myerrorctx", e.toString());
	        	 }
	        	 
	        	final  DownloadFileFromURL dwn=new DownloadFileFromURL();
	        	
                  for(int y=0;y<al_pause_resume.size();y++)
                  {

                  if(al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(title))
                  {

                	  HashMap<String,Object> myHashmap=new HashMap<String,Object>();

                      myHashmap=al_pause_resume.get(y);

                       al_pause_resume.remove(y);

                      myHashmap.put("mytag", "running");

                      myHashmap.put("myobject",dwn);

                      myHashmap.put("mytitle", title);

                      al_pause_resume.add(y,myHashmap);
                      songTitle = title;
                      
                      // Up to API 10, execute already runs tasks in parallel; later versions run
                      // execute calls one at a time, so the thread pool is chosen explicitly to
                      // let several downloads proceed at once.
                      if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)
                      {
                      dwn.execute(durl);
                      }
                      else
                      {
                    	  dwn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,durl);
                      }
                      
                      break;
                      
                      }
                  }
	        }
	        
	        /**
	         * Returns a scaled copy of bm; height comes before width in the parameters. Example: a
	         * 16x16 icon with 32, 32 gets a scale of 2.0 on each axis and becomes 32x32; a 64x48
	         * icon gets 0.5 and about 0.667 and also ends at 32x32.
	         */
	        public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    		 
	        	Canvas canvas=new Canvas();
	    		int width = bm.getWidth();
	    		int height = bm.getHeight();
	    		float scaleWidth = (float) newWidth / width;
	    		float scaleHeight = (float) newHeight / height;
	    		
	    		Matrix matrix = new Matrix();
	    		matrix.postScale(scaleWidth, scaleHeight);
	    		
	    		Bitmap resizedBitmap =Bitmap.createBitmap(bm, 0, 0, width, height,matrix, true);
	    		
	    		 Paint paint = new Paint();
	    	        paint.setAntiAlias(true);
	    	        paint.setFilterBitmap(true);
	    	        paint.setDither(true);
	    	        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	    	        canvas.drawBitmap(resizedBitmap, matrix, paint);
	    		
	    		return resizedBitmap;

	    	}
	        
	        // Suggests history entries for the url field
	        public  class DataAdapter extends BaseAdapter implements Filterable {
	        	
	             ArrayList<Object> data = new ArrayList<Object>();
	         
	             ArrayList<Object> data1 = new ArrayList<Object>();
	             
	             // The filter runs on a worker thread: it reads this copy of the history, never the WebView or the shared list
	             final ArrayList<ArrayList<Object>> history = new ArrayList<ArrayList<Object>>(mySubHistoryList);
	            
	             private Context mContext;
	             /**
	              * Appends every row of mySubHistoryList to myal, so the adapter starts out
	              * offering the full deduplicated history until the first filter result replaces
	              * myal.
	              */
	             public DataAdapter(Context context) {
	                 mContext = context;
	               
	                	for(int g=0;g<mySubHistoryList.size();g++)
	                	{
	                		myal.add(mySubHistoryList.get(g));
	                	}
	                 
	             }
	             @Override
	             public int getCount() {
	                 // Counts myal, the outer field, which publishResults swaps for each filter
	                 // result.
	                 return myal.size();
	             }
	         
	             @Override
	             public Object getItem(int position) {
	                 return myal.get(position);
	             }
	         
	             public void notifyDataSetChanged() {
	                 super.notifyDataSetChanged();
	             }
	         
	             @Override
	             public long getItemId(int position) {
	                 return position;
	             }
	         
	             public View getView(int position, View convertView, ViewGroup parent)
	          {
	         
	                 LayoutInflater inflater = (LayoutInflater) mContext
	                         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         
	                 // Reuses a recycled row view when one is given and inflates only when there
	                 // is none.
	                 if(convertView==null)
	                 {
	                 convertView = inflater.inflate(R.layout.subhistory_column, null);
	                 }
	         
	                 TextView tvTitle = (TextView) convertView
	                         .findViewById(R.id.txtHistoryTitle);
	                 
	                 TextView tvUrl = (TextView) convertView
	                         .findViewById(R.id.txtHistoryUrl);
	         
	                 // Element 0 of a row is the title and element 1 the url.
	                 tvTitle.setText(myal.get(position).get(0).toString());
	                
	                 tvUrl.setText(myal.get(position).get(1).toString());
	         
	                 return convertView;
	             }
	         
	             /**
	              * Creates a new filter on each call; it keeps the history rows whose url contains
	              * the typed text, ignoring case.
	              */
	             @Override
	             public Filter getFilter() {
	                 Filter myFilter = new Filter() {
	                     @Override
	                     protected FilterResults performFiltering(
	                             CharSequence constraint) {
	                     
	                         FilterResults r = new FilterResults();
	                         
	                         ArrayList<ArrayList<Object>> al=new ArrayList<ArrayList<Object>>();
	                        
	                         // Below the threshold (a cleared field) the field filters with a null constraint
	                         if(constraint==null) constraint="";
	                         
	                         int textLength = constraint.length();
	                         
	                         String val=constraint.toString();
	                   
	                         for(int k=0;k<history.size();k++)
	                         {
	                         
	                        	String url = history.get(k).get(1).toString();
	                        	
	                        	// A url shorter than the typed text cannot contain it, so it is
	                        	// skipped before the contains test. Example: typing "mus" keeps a
	                        	// url containing "Music", since both sides are lowercased.
	                        	if (textLength <= url.length())
	                        	{
	                        		
	                        		if (containsString(url, val, false))
		                        	{
		                        			al.add(history.get(k));
		                        	}
	                        	    
	                        	}

	                         }
	                        
	                         r.values = al;
	                         r.count = al.size();
	         
	                         return r;
	                     }
	                     @Override
	                     protected void publishResults(CharSequence contraint,
	                             FilterResults results) {
	                    	 
	                         // Replaces myal with the filter's own result list; getCount, getView
	                         // and onItemClick then all work from this list.
	                         myal= ((ArrayList<ArrayList<Object>>) results.values); 
	                         // The page now showing is left out here, on the UI thread
	                         for(int k=myal.size()-1;k>=0;k--)
	                         {
	                        	 // Walking from the end lets remove(k) run without shifting rows
	                        	 // that are still to be checked.
	                        	 if(myal.get(k).get(1).toString().equalsIgnoreCase(wv.getUrl()))
	                        	 {
	                        		 myal.remove(k);
	                        	 }
	                         }
	                         results.count = myal.size();
	                         // Invalidating on an empty result lets the field close its drop-down.
	                         if (results != null && results.count > 0) {
	                             notifyDataSetChanged();
	                         } else {
	                             notifyDataSetInvalidated();
	                         }
	                     }
	                 };
	                 return myFilter;
	             }
	         
	         }
	         
	         /**
	          * Substring test with optional case folding; when caseSensitive is false both sides
	          * are lowercased first.
	          */
	         public static boolean containsString(String original,
	                                              String tobeChecked, final boolean caseSensitive) {
	             if (caseSensitive) {
	                 return original.contains(tobeChecked);
	             } else {
	                 return original.toLowerCase().contains(tobeChecked.toLowerCase());

	             }

	         }
	
	 /**
	  * Raw history rows from the last onResume, before duplicates are removed.
	  */
	 ArrayList<ArrayList<Object>> myList=new ArrayList<ArrayList<Object>>();
	 
	 /**
	  * Closes this screen's database helper; a failure while closing is ignored.
	  */
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			
			try
			{
			mydb.closeDB();
			}
			catch(Exception e)
			{}
		}
	
	 /**
	  * Audio file and tag from the most recent metadata read;
	  * process_Song_Metadata_And_Add_To_database overwrites both on each call.
	  */
	 public AudioFile f = null;
	   public Tag tag = null;
	   /**
	    * PNG bytes of the current page's 32x32 favicon, or null; saved along with bookmarks.
	    */
	   public byte[] myfavicon=null;
	 
	 /**
	  * Streams one song into the downloads folder on a worker thread, resuming from the existing
	  * file length when the server answers a range request. The task returns the final file name,
	  * which onPostExecute uses to find the song's database rows and list entries.
	  */
	 public class DownloadFileFromURL extends AsyncTask<String, String, String>  {
			
		 /**
		  * Bytes written during this run, reset to 0 on a full 200 response; after a 206 it counts
		  * only the resumed part.
		  */
		 long total = 0;
		 File file;
		 long file_length;
		
		String s_name;
		     int count;
		// Each task keeps its own song title and error flag
		String songTitle;
		public boolean download_err_flag=false;
		
			@Override
		        protected void onPreExecute() 
			{
		            super.onPreExecute();
		            // Copied on the UI thread before doInBackground starts, so a later download
		            // that changes the outer songTitle cannot rename this one.
		            songTitle=BrowserWindow.this.songTitle;
		            Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
		            
		        }
		        
				@Override
				protected String doInBackground(String... params) {
					
					Log.e("myerror", "downloading will start"+ songTitle);
					
					 // Example: "track" becomes "track.mp3"; a name already ending in ".mp3" is
					 // kept as it is.
					 if(!songTitle.endsWith(".mp3"))
			            {
			            	songTitle+=".mp3";
			            }
					
							s_name=songTitle;
							
							try{
				
							URL url = new URL(params[0]);
			              HttpURLConnection conection = (HttpURLConnection) url.openConnection();
			              
			              file = new File((Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + songTitle));
			              
			              // Resume a partial download from where the file ends
			              if (file.exists()) 
			              {
			                  // Example: a partial file of 500000 bytes sends "bytes=500000-",
			                  // asking only for the rest.
			                  conection.setRequestProperty("Range", "bytes=" + (file.length()) + "-");
			              }

			              conection.connect();
			              
			              int status=conection.getResponseCode();
			              
			              Log.e("myerr", Integer.toString(conection.getResponseCode()));
			      
			              InputStream input = new BufferedInputStream(conection.getInputStream());
			              OutputStream output=null;
			              // A 200 means the server sent the whole file, so the file is written
			              // from scratch; a 206 means it sent the requested tail, so the file is
			              // opened for appending.
			              if(status==HttpURLConnection.HTTP_OK)
			              {
			            	  
			            	   output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + songTitle);
			               total = 0;
			              }
			              
			              else if(status==HttpURLConnection.HTTP_PARTIAL)
			              {
			            	 
			            	  try
			            	  {
			            	  
			                   output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + songTitle,true);
			            	  }
			                   catch(Exception e)
			                   {
			                	   Log.e("myerror",e.toString());
			                   }
			              }
			              
			              // Copies in 1024-byte chunks; count holds the number of bytes of each
			              // read.
			              byte data[] = new byte[1024];
			              try {
			                  
			                  // For a 206 this is the remaining length, for a 200 the whole file.
			                  file_length = conection.getContentLength();
			                  
			                    while ((count = input.read(data)) != -1) {
			                      total += count;

			                      output.write(data, 0, count);
			                      // Checked after each written chunk, so a pause leaves everything
			                      // read so far on disk, and the next Range request continues from
			                      // there.
			                      if(isCancelled())
			                       {

			                       Log.e("myError", songTitle + "is paused  " + Long.toString(total));

			                       break;
			                       }
			                      }
			                  download_err_flag=false;

			                  }

			              catch(Exception e)
			                   {
			            	   
			            	   download_err_flag=true;
			            	   // Dialogs need the UI thread, so the error is shown through
			            	   // runOnUiThread from this worker.
			            	   runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										final Dialog dialog = new Dialog(Mp3DownloaderAndPlayerActivity.tabHost.getContext());
								        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								        dialog.setContentView(R.layout.dialog_alert_message);
								        dialog.setCancelable(false);
								       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								        dialog.show();
								        
								        TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
								        Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

								        tvMessage.setText("Downloading error occured.");
								        
								        btnOK.setOnClickListener(new Button.OnClickListener()
								        {
								             @Override
								             public void onClick(View v) {
								           	  dialog.dismiss();
								           	  
								             }
								     
								          });
										
									}
								});

			                     }
			              
			              output.flush();
			              
			              output.close();
			              input.close();
			      
			          }
			          
			          catch(FileNotFoundException fe)
			          {
			        	  // HttpURLConnection raises FileNotFoundException from getInputStream for
			        	  // a missing resource such as a 404, which lands here.
			        	  download_err_flag=true;
			        	  
			        runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							 
							final Dialog dialog = new Dialog(Mp3DownloaderAndPlayerActivity.tabHost.getContext());
					         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					         dialog.setContentView(R.layout.dialog_alert_message);
					         dialog.setCancelable(false);
					        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					         dialog.show();
					         
					         TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
					         Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

					         tvMessage.setText("MP3 file couldn't be found.");
					        
					         btnOK.setOnClickListener(new Button.OnClickListener()
					         {
					              @Override
					              public void onClick(View v) {
					            	  dialog.dismiss();
					            	  
					              }
					      
					           });
							
						}
					});	        	
			        	  
			          }
					
					catch(Exception e)
					{
						download_err_flag=true;
						Log.e("myerror", e.toString());
					}

					// The name is returned even after a failure; onPostExecute uses
					// download_err_flag and connectivity to decide what to do with it.
					return s_name;

				}
				
			/**
			 * Runs on the UI thread after a download ends without being cancelled. With a
			 * connection and no error it finalises the song; otherwise
			 * perform_post_execute_internet_absent removes the song's rows and entries and its
			 * partial file.
			 */
			@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					Log.e("myerror", "download finished"+result);
					
     	try
        {
     		 ConnectionDetector obj=new ConnectionDetector(BrowserWindow.this);
            
            Boolean isInternetPresent=obj.isConnectingToInternet();
     Log.e("myerror", isInternetPresent.toString()+"...");
           
            if(!isInternetPresent)
            {
            	internet_checker_flag=false;	
            }
            
            else
            {
            	internet_checker_flag=true;
            }	
            
            }
     	
     	catch(Exception e)
     	{
     		Log.e("myerror", e.toString());
     	}
                 
              if(internet_checker_flag==true && download_err_flag==false) 
              {
                 
                  String updated_path="null";
                  
                  Log.e("myerror", "completed download");
                  
    				try
                 {
    					
                // Gives the renamed file's path; if it throws, updated_path keeps the string
                // "null".
                updated_path=process_Song_Metadata_And_Add_To_database(result);
    					
                 }
    				
    				catch(Exception e)
    				{
    					Log.e("myerror_process", e.toString());
    				}
                                  
                    try
                      {
                  mydb.deleteRow_tbl_Downloading(result);
                      }
                    
                    catch(Exception e)
                    {
                    	Log.e("myerror_post_execute", e.toString());
                    }
               
                   try
                   {
                       for(int y=0;y<al_pause_resume.size();y++)
                          {

                          // y-- after each removal keeps the index on the element that slid into
                          // place, so neighbouring entries with the same title are all removed.
                          if(al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(result))
                          {

                        al_pause_resume.remove(y);
                              y--;

                          }

                          }
                   }
                   
                   catch(Exception e)
                   {
                	   Log.e("myerror@",e.toString());
                   }
                   
                   try
                   {
                   if(!myDownloads.etsearchnotempty)
                   {
                    for(int d=0;d<myDownloads.myarrayList.size();d++)
                    {
                    	// The finished song's row is swapped, at the same position, for its
                    	// downloaded-songs row, looked up by the new path.
                    	if(myDownloads.myarrayList.get(d).get(1).toString().equalsIgnoreCase(result))
                    		{
                    		  myDownloads.myarrayList.remove(d);
                    		  
                     myDownloads.myarrayList.add(d,mydb.tbl_DownloadedSongs_getRowAsArray_by_name(updated_path));
                    		}
                    }
                   }
                   }
                   
                   catch(Exception e)
                   {
                   	Log.e("myerror@@",e.toString());
                   }
                
           Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
                 
               // Keep the player's downloads playlist in step with the files on disk
               if(!myDownloads.etsearchnotempty && AudioPlayer.mycurrentlist_src.equalsIgnoreCase("downloads"))
               {
        for(int k=0;k<AudioPlayer.myPlayerPlaylist.size();k++)
        {
        File file=new File(AudioPlayer.myPlayerPlaylist.get(k).get(4).toString());
        
               // Entries whose file no longer exists are dropped; k-- keeps the loop from skipping
               // the next entry.
               if(!file.exists())
               {
        AudioPlayer.myPlayerPlaylist.remove(AudioPlayer.myPlayerPlaylist.get(k));	
        k--;
               }
        }
        
        myDownloads.arrayList_downloaded=mydb.getAllRows_tbl_DownloadedSongs_for_subdownloads(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/");
        
        for(int g=0;g<myDownloads.arrayList_downloaded.size();g++)
        {
        	// contains compares by list equality, so a row already in the playlist with identical
        	// values is not added twice.
        	if(!AudioPlayer.myPlayerPlaylist.contains(myDownloads.arrayList_downloaded.get(g)))
        	{
        		
        		AudioPlayer.myPlayerPlaylist.add(myDownloads.arrayList_downloaded.get(g));
        		
        	}
        }
                   
                   }
            }
            
              else
              {
            		perform_post_execute_internet_absent(result);
            	   
              }
                   
	     // Incremented on both the success and the cleanup path.
	     flag_mp3count++;
				
				}

			}
	
	 // Picks a free "<name><random>.mp3" path in the downloads folder
	 public String check_recursion_for_songpath(String str)
	 {
	 String mysongpath=Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + str;
	 // Example: "song.mp3" with the random number 42 tries "song42.mp3"; if that exists another
	 // number is drawn. The name is rebuilt from the original str each time, so suffixes do not
	 // pile up. str must contain a '.', since substring(0, -1) throws otherwise.
	 int k=return_my_rand_num();
		
	 String st=str.substring(0, str.lastIndexOf('.'));
	 
     st+=Integer.toString(k)+".mp3";

     String new_path=Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + st;
	 
	     File f=new File(new_path);
		
			if(!f.exists())
			{
				
				mysongpath=new_path;
				
			}
		
			else
			{
			
				mysongpath=check_recursion_for_songpath(str);
	
	 }
			
			return mysongpath;
			
	 }
	 
	 /**
	  * Writes firstImage next to str as "<str without extension><random>.jpg", drawing new numbers
	  * until an unused name is found, and returns that path. Example: ".../a.jpg" with 7 writes
	  * ".../a7.jpg".
	  */
	 public  String check_recursion(String str,byte[] firstImage) throws IOException
		{
			String myartpath="null";
			
		int k=return_my_rand_num();
		
		    File f=new File(str.substring(0, str.lastIndexOf('.'))+Integer.toString(k)+".jpg");
			
			if(!f.exists())
			{

		    String s=str.substring(0, str.lastIndexOf('.'));
	
		    myartpath=s+Integer.toString(k)+".jpg";
				
			OutputStream out = new BufferedOutputStream(new FileOutputStream(myartpath));
            out.write(firstImage);
            out.close();
                
			}
		
			else
			{
			
				myartpath=check_recursion(str,firstImage);
			}
       return myartpath;
		}

	       /**
	        * Returns a value from 0 to 9999, using a new Random on each call.
	        */
	       public int return_my_rand_num()
	       {
	    	   int rand_num;
	    	   Random generator = new Random();
	    	   
	    	   rand_num =generator.nextInt(10000);
	    	   
	    	   return rand_num;
	       }
	     
	       public int return_rand_if_artwork_null()
	       {
	    	   int rand_num;
	    	   Random generator = new Random();
	    	   
	    	   rand_num =generator.nextInt(10000);
	    	   
	    	   return rand_num;
	       }
	       
	       // Reads the tags of a finished download, stores its artwork, renames the file and adds it to the database
	       public String process_Song_Metadata_And_Add_To_database(String stitle)
	       {
	    	  
	    	      String song_file_path=null; 
	 	    	 
	    		 String artworkpath="null";
	 	    	   
	    		  String title;
	      	      String artist;
	      	      String album_artist;
	      	      String album;
	      	     String lyrics;
	      	  String genre;
	      	    String track;
	      	   String year;
	      	   String duration_tbl;
	      	   long duration;
	      	int rating;
	            int bookmark;
	            int played_times;
	            String last_played;
	            String date_added;
	            String parent_dir;
	    	   
	    	   // stitle is a bare file name inside the downloads folder, as returned by the
	    	   // download task.
	    	   File file = new File(Environment.getExternalStorageDirectory()+"/MP3MusicDownloads/"+stitle);  
	    	   
	     try
	         {
	           // Stores into the fields f and tag. An unreadable file jumps to the catch blocks at
	           // the end, leaving song_file_path null and adding nothing to the database.
	           f = AudioFileIO.read(file);  
	    	   tag = f.getTag();  
	    	   
	    	   if(tag !=null)  
	    	   {
	    	       
	         Artwork artwork = tag.getFirstArtwork();
	           if(artwork!=null)
	           {
	            byte[] firstImage = artwork.getBinaryData();  
	              try
	              {
	                  
	            	  // The thumbnail takes the song's name minus its last four characters
	            	  // (".mp3") and goes in the thumbnails folder; a name already taken gets a
	            	  // random suffix through check_recursion.
	            	  String str= Environment.getExternalStorageDirectory()+"/MP3MusicDownloadsThumbnails/"+stitle.substring(0, stitle.length()-4)+".jpg";
	                 	
	                 	// This local File f hides the AudioFile field f only inside this block;
	                 	// the duration read further down uses the field.
	                 	File f=new File(str);
	                		
	              	if(!f.exists())
	              	{
	                  	
	              			artworkpath=str;
	                 		
	                  	OutputStream out = new BufferedOutputStream(new FileOutputStream(artworkpath));
	                  	
	                      out.write(firstImage);
	                      out.close();
	              		
	              	}
	                		
	                	 else 
	                		 {
	                		 artworkpath=check_recursion(str,firstImage);
	                		 }

	              }
	              catch(Exception e)
	              {
	            	  
	            	  Log.e("myerror",e.toString());
	              }  
	           }
	           
	           else
	           {
	        	   
	        	   artworkpath="null";
	        	   
	           }
	         
	    	   }     
	                	
	                	 if(tag !=null)
	                     {
	                	 // Each empty tag value is replaced by a fixed "not available" text, and
	                	 // an empty title by the file name.
	                	 if(tag.getFirst(FieldKey.TITLE).isEmpty())
	                	 {
	                		 title=stitle;
	                	 }
	                	 
	                	 else
	                	 {
	                		 title=tag.getFirst(FieldKey.TITLE);
	                	 }

	                	 if(tag.getFirst(FieldKey.ARTIST).isEmpty())
	                	 {
	                		 artist="Artist Not available";
	                	 }
	                	 
	                	 else
	                	 {
	             
	                	 artist=tag.getFirst(FieldKey.ARTIST);
	                	 }

	                	 if(tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty())
	                	 {
	                		 album_artist="Album Artist Not available";
	                	 }
	                	 
	                	 else
	                	 {
	                	 album_artist=tag.getFirst(FieldKey.ALBUM_ARTIST);
	                	 }
	                	 
	                	 if(tag.getFirst(FieldKey.ALBUM).isEmpty())
	                	 {
	                		 album="Album Not available";
	                	 }
	                	 
	                	 else
	                	 {
	                	 album=tag.getFirst(FieldKey.ALBUM);
	                	 }
	                	 
	                	 if(tag.getFirst(FieldKey.LYRICS).isEmpty())
	                	 {
	                		 lyrics="Lyrics Not available";
	                	 }
	                	 
	                	 else
	                	 {
	                		 lyrics=tag.getFirst(FieldKey.LYRICS);
	                	 }
	                	 
	                	 if(tag.getFirst(FieldKey.GENRE).isEmpty())
	                	 {
	                		 genre="Genre Not available";
	                	 }
	                	 
	                	 else
	                	 {
	                		 genre=tag.getFirst(FieldKey.GENRE);
	                	 }
	                	 
	                	if(tag.getFirst(FieldKey.TRACK).isEmpty())
	                	{
	                		track="Track not available";
	                	}
	                	
	                	else
	                	{
	                     track=tag.getFirst(FieldKey.TRACK);
	                	}
	                	
	                	if(tag.getFirst(FieldKey.YEAR).isEmpty())
	                	{
	                		year="Year not available";
	                	}
	                	
	                	else
	                	{
	                	 year =tag.getFirst(FieldKey.YEAR);
	                	}
	                	
	                  }
	                	else
	                 {
	                		title=stitle;
	                		artist="Artist not available";
	                		album_artist="Album Artist Not available";
	                		album="Album Not available";
	                		lyrics="Lyrics Not available";
	                		genre="Genre Not available";
	                		track="Track not available";
	                		year="Year not available";

	                	}
	                	
	                	 duration_tbl="00:00";
	                	 
	                	 try
	                	 {
	                     // Example: a track of 245 seconds gives 4 minutes and 5 seconds, stored
	                     // as "04:05"; if the header cannot be read the value stays "00:00".
	                     duration=  f.getAudioHeader().getTrackLength();
                         
	                     int  minutes = (int)duration / 60;
	                       int s = (int)duration % 60;
                     
                          duration_tbl=String.format("%02d",minutes)+":"+String.format("%02d",s);
	                  
	                	 }
	                	 
	                	 catch(Exception e){}
	                	 
	                	  rating=0;
	                	  bookmark=0;
	                	  
	                	  played_times=0;
	                	  last_played="null";
	      	            
	      	          song_file_path=Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/"+stitle;
	      	            
	      	          // Both branches pick a new random-suffixed name, so every processed download
	      	          // is renamed; the first branch also catches a failure and keeps the original
	      	          // path.
	      	          if(tag!=null && artworkpath.equalsIgnoreCase("null"))
	      	          {
	      	        	try
	      	        	{
	      	        	 song_file_path=check_recursion_for_songpath(stitle);
	      	        	}
	      	        	catch(Exception e)
	      	        	{
	      	        		Log.e("myerror1234",e.toString());
	      	        	}
	      	          }
	      	          
	      	        else
	      	        {
	      	        	
	      	        song_file_path=check_recursion_for_songpath(stitle);
	      	        	
	      	        	}
	      	        	
					File f1=new File(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/"+stitle);
	      	        	File f2=new File(song_file_path);
	      	        	
	      	        	try
	      	        	{
						// Moves the downloaded file to the path chosen above before it is
						// recorded.
						f1.renameTo(f2);
	      	        }
	      	        	catch(Exception e)
	      	        	{
	      	        		Log.e("myerror",e.toString());
	      	        	}
	      	          
	      	           parent_dir=Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/";
	      	            
	      	            Calendar c = Calendar.getInstance(); 
	      	            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	      	            date_added = df.format(c.getTime()); 
	      	          
	      	            try
	      	            {
	      	            
	      	            // Recorded with status "downloaded", a rating, bookmark and play count of
	      	            // 0, and "null" for last played.
	      	            mydb.add_tbl_DownloadedSongs_Row(title, "downloaded", artworkpath, song_file_path, artist, album_artist, album, track, year, lyrics, genre, parent_dir, rating, bookmark, played_times, last_played, date_added, duration_tbl);
	      	            
	      	            recent_song_path=song_file_path;
	      	            
	      	            }
	      	            
	      	            catch(Exception e)
	      	            {
	      	            	
	      	            	Log.e(tag==null ? "myerror123" : "myerror!!!",e.toString());
	      	            	
	      	            }
	    	   
	    	   }
	    	   
	    	   catch(CannotReadException e)  
	    	   {  
	    	    e.printStackTrace();  
	    	    
	    	    Log.e("myerror_process_block", e.toString());
	               
	    	   }  
	    	   catch(IOException e)  
	    	   {  
	    	   Log.e("myerror_process_block", e.toString());
	    	   } 
	    	   catch(TagException e)  
	    	   {  
	    		    Log.e("myerror_process_block", e.toString());
	    	   }  
	    	   catch(ReadOnlyFileException e)  
	    	   {  
	    		   Log.e("myerror_process_block", e.toString());
	    	   }  
	    	   catch(InvalidAudioFrameException e)  
	    	   {  
	    		   Log.e("myerror_process_block", e.toString());
	    	   }  
	    	   
	    	  return song_file_path;
	       }
	       
	       /**
	        * Sends playPause() to the preview page if a preview has ever been opened; wvPreview
	        * keeps pointing at that view after its dialog closes.
	        */
	       public void play_on_received_broadcast()
	       {
	    	  
	           try
	            {
	              if(wvPreview!=null)
	              {
	               try
	                  {
	              wvPreview.loadUrl("javascript:playPause()");
	                  }
	               catch(Exception e)
	               {
	            	   Log.e("myerror!!!!", e.toString());
	               } 
	              }
	              
	                }
	            catch(Exception e)
	            {
	            	Log.e("myerror",e.toString());
	            }
	       }
        /**
         * Sends stopPlayer() to the preview page if one exists.
         */
        public void pause_on_receive_broadcast()
        {
        	
            try
             {
                 if(wvPreview!=null)
                 {
                try
                   {
                	wvPreview.loadUrl("javascript:stopPlayer()");
                   }
                 
                 catch(Exception e)
                   {
                	   
                	  Log.e("myerror!!!!", e.toString());
                   }
             }
                 
                }

           catch(Exception e)
           {
               Log.e("myerror",e.toString());
           }
        }
        /**
         * Set by showPreviewFunction to the dialog's WebView; null until the first preview.
         */
        public WebView wvPreview;

        private static String toJsStringContent(String s)
        {
        	StringBuilder sb=new StringBuilder();
        	for(int i=0;i<s.length();i++)
        	{
        		char c=s.charAt(i);
        		if((c<128 && Character.isLetterOrDigit(c)) || "/:.-_~?=&+,;@!*".indexOf(c)>=0)
        		{
        			sb.append(c);
        		}
        		else
        		{
        			sb.append(String.format("\\u%04x",(int)c));
        		}
        	}
        	return sb.toString();
        }

        // Plays the song in the bundled player page; the song url is passed as the location hash
        public void  showPreviewFunction(final String url)
        {
        	final String mydownloadurl=url;
        	
	        try
	        {
	        
	        final Dialog dialog = new Dialog(getParent());
	         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	         dialog.setContentView(R.layout.songpreview);
	         dialog.setCancelable(false);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	         dialog.show();
	         
	         final ImageView ivPlayPause=(ImageView)dialog.findViewById(R.id.ivPlayPause);
	         
	         ImageView ivDownload=(ImageView)dialog.findViewById(R.id.ivDownload);
	         
	          wvPreview=(WebView)dialog.findViewById(R.id.wvPreview);
	         
	         Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);
	       
	 	        WebSettings webSettings = wvPreview.getSettings();
	 	        webSettings.setBuiltInZoomControls(true);
	 	        webSettings.setJavaScriptEnabled(true);
	 	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	 	        webSettings.setLoadWithOverviewMode(true);
	 	        
	 	        wvPreview.requestFocus(View.FOCUS_DOWN);
	 	      
	       	 	wvPreview.requestFocusFromTouch();
	 	        wvPreview.requestFocus();
	 			wvPreview.setWebChromeClient(new MyWebChromeClient());
	 			// The player page is loaded first; the song url is handed over only in
	 			// onPageFinished, once the page's script exists.
	 			wvPreview.loadUrl("file:///android_asset/player.html");
	 	         
	 	          wvPreview.setWebViewClient(new WebViewClient() {
	 	        	  
	 	        	  public void onPageStarted(WebView view, String url, Bitmap favicon) 
	 	        	  {
	 	        		  
	 	        		  super.onPageStarted(view, url, favicon);
	 	        		 
	 	        	  }

 	        	 public void onPageFinished(WebView view, String url) 
	 	        	  {
	 	        		  super.onPageFinished(view, url);

	 		        		try
	 		        		{
	 		        			// Setting location.hash passes the url to the page without
	 		        			// reloading it.
	 		        			view.loadUrl("javascript:location.hash=\"#"+ toJsStringContent(mydownloadurl) +"\"");
	 		            
	 		        		}
	 		        		
	 		        		catch(Exception e)
	 		        		{
	 		        			
	 		        			Log.e("myerror!!!!", e.toString());
	 		        			
	 		        		runOnUiThread(new Runnable()
	 		                  {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "Song Preview function is not supported on your android device.", 10).show();
									
								}
							});
	 		        		}
	 		        	 
	 	        	  }
	 	          
	 	          // Every navigation inside the preview stays in this view.
	 	          public boolean shouldOverrideUrlLoading(WebView view, String url) 
	 	          {
	 	        	 view.loadUrl(url);
	 	       	      return true;
	 	        	 
	 	          }
	 	       
	 	          });
	         
	         btnCancel.setOnClickListener(new Button.OnClickListener()
	         {
	              @Override
	              public void onClick(View v) {
	                  
	            	 dialog.dismiss();

	            	  try
	            	  {
	            		  // Stops playback before the dialog's view is abandoned.
	            		  wvPreview.loadUrl("javascript:stopPlayer()");
	            		  isPreviewSongPlaying="NO";  
	            		  
	            	  }
	            	  
	            	  catch(Exception e)
	            	  {
	            		  
	            		  Log.e("myerror!!!!", e.toString());
	            		  
	            	  }
	            	  
	              }
	      
	           });
         
	         ivDownload.setOnClickListener(new ImageView.OnClickListener()
	         {
	              @Override
	              public void onClick(View v) {
	            	
	            	  try
	            	  {
	            	  dialog.dismiss();
	            	  
	            	  try
	            	  {
	            	  wvPreview.loadUrl("javascript:stopPlayer()");
	            	  
	            	  // Starts the same download path as the popup's download button.
	            	  DownloadTheSongfunction(mydownloadurl);
	            	 
	            	  Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
	            	  
	            	  }
	            	  catch(Exception e)
	            	  {
	            		  Log.e("myerror!!!!", e.toString());
	            	  }
	            	  }
	            	  catch(Exception e)
	            	  {
	            		  Log.e("myerror!!!!", e.toString());
	            	  }
	              
	              }
	      
	           });
	         
	         ivPlayPause.setOnClickListener(new ImageView.OnClickListener()
	         {
	          
	              @Override
	              public void onClick(View v) {
	             
	            	  // Stop the main player before previewing
	            	  if (AudioPlayer.mp != null && AudioPlayer.mp.isPlaying() ) 
	                  {
				    	  AudioPlayer.mp.pause();
				      }
	            	  
	            	  try
	            	  {
	            		  wvPreview.loadUrl("javascript:playPause()");
	            	      
	            		  // The icon's tag tracks what the button shows: "pause" switches it to
	            		  // the play image and tag, anything else to pause. The page itself
	            		  // toggles on each playPause() call.
	            		  if(ivPlayPause.getTag().toString().equalsIgnoreCase("pause"))
	            		  {
	            			  
	            			  ivPlayPause.setBackgroundDrawable(null);
	            			  ivPlayPause.setImageResource(R.drawable.play_button);
	            			 
	            			  ivPlayPause.setTag("play");
	            			  
	            		  }
	            		  else
	            		  {
	            			 
	            			  ivPlayPause.setBackgroundDrawable(null);
	            			  ivPlayPause.setImageResource(R.drawable.pause_button);
	            		    	ivPlayPause.setTag("pause");
	            		  }
	            	  
	            	  }
	            	  
	            	  catch(Exception e)
	            	  {
	            		  
	            		  Log.e("myerror!!!!", e.toString());
	            			
	            	  runOnUiThread(new Runnable()
	                  {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Song Preview function is not supported on your android device.", 10).show();
							
						}
					});
	            		  
	              }
	           
	              }
	      
	         });
	         
	        }
	        catch(Exception e)
        	{
        		Log.e("myerror",e.toString());
        
	        runOnUiThread(new Runnable()
            {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Song Preview function is not supported on your android device.", 10).show();
					
				}
			});
	        
        }
	     
	        }
        
        /**
         * Cleanup for a download that failed or finished without a connection: deletes the
         * downloading row, removes the song from al_pause_resume and from the downloads list, and
         * deletes its partial file.
         */
        public void perform_post_execute_internet_absent(String tresult)
        
        {
        	
             final String result=tresult;  
       try
         {
         mydb.deleteRow_tbl_Downloading(result);
         }
         catch(Exception e)
         {
        	 Log.e("myerror_post_execute", e.toString());
         } 
   
     try
       {
           for(int y=0;y<al_pause_resume.size();y++)
              {

              if(al_pause_resume.get(y).get("mytitle").toString().equalsIgnoreCase(result))
              {

            al_pause_resume.remove(y);
                  y--;

              }

              }
       }
     catch(Exception e)
     {
      Log.e("myerror@",e.toString());
     }
   
     try
     {
      if(!myDownloads.etsearchnotempty)
      {
       for(int d=0;d<myDownloads.myarrayList.size();d++)
       {
       	if(myDownloads.myarrayList.get(d).get(1).toString().equalsIgnoreCase(result))
       		{
       		  myDownloads.myarrayList.remove(d);
       		}
       }
      }
      }
      catch(Exception e)
      {
      	Log.e("myerror@@",e.toString());
      }
  
      // Delete the partial file
      try
		         {
		    	 String str=null;
		    	 
		    	 // Example: "track" becomes "track.mp3", the same name the task wrote, so that
		    	 // file is the one deleted.
		    	 if(!result.endsWith(".mp3"))
		    	 {
		    		 str=result;
		    		 str+=".mp3";
		    	 }
		    	 
		    	 else
		    	 {
		    		 str=result;
		    	 }
		    	 
		    	 final File f1=new File(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/"+str);
		    	 
		    	 f1.delete();
		    
		         }
		         
		         catch(Exception e)
		         {
		             Log.e("myerr,",e.toString());
		         }
       Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
        	
        }
        /**
         * Builds the name "jamendo_track_<n>", n from 0 to 9999, for urls matching that download
         * pattern; the caller appends ".mp3".
         */
        public String appendJamendoTitle()
        {
        	int num=return_my_rand_num();
        	String s="jamendo_track_"+num;
        	
        	return s;
        	
        }
        
        /**
         * Starts a download from url: derives the file name, refuses if a file with that name
         * already exists in the downloads folder, otherwise registers the song in al_pause_resume,
         * the downloading table and the downloads list, then launches a DownloadFileFromURL task.
         * songTitle is set here and read by the task's onPreExecute.
         */
        @SuppressLint("NewApi")
        public void DownloadTheSongfunction(final String url)
        {
	             
	              try
	              {
	                   
	                   URL myurl = new URL(url);
	                   HttpURLConnection conection = (HttpURLConnection) myurl.openConnection();
	                  
	                	    // The file name is the text after the last '/'.
	                	    String titled = url.substring(url.lastIndexOf('/') + 1, url.length());
	                	    
	                	   String mp3filename;
	            
	                             // Strip percent-escapes from the file name
	                             String toBeReplaced="%[a-zA-Z0-9][[a-zA-Z0-9]]";
	                             String replaceAWith="";

	                              // The pattern is a '%' followed by two letters or digits.
	                              // Example: "My%20Song.mp3" becomes "MySong.mp3".
	                              Pattern pattern = Pattern.compile(toBeReplaced);

	                              Matcher matcher = pattern.matcher(titled);
	                              mp3filename = matcher.replaceAll(replaceAWith);
	                              
	                              if(url.contains("jamendo.com/download/track/"))
	                              {
	                            	  
	                            	songTitle=  appendJamendoTitle();
	                              }
	                              
	                              else
	                              {
	                            	  
	                            	  songTitle=mp3filename;
	                              }
	                              
	                              if(!songTitle.endsWith(".mp3"))
		                          {
	                            	  songTitle+=".mp3";
		                          }

	                              File myf=new File(Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/" + songTitle);
	                      
	                              // An existing file under this name means a running or paused
	                              // download, or some other file with that name, so nothing is
	                              // started.
	                              if(myf.exists())
			                      {
			                    	  
			                    	  final Dialog dialog = new Dialog(getParent());
								     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								     dialog.setContentView(R.layout.dialog_alert_message);
								     dialog.setCancelable(false);
								     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								     dialog.show();
								     
								     TextView tvMessage=(TextView)dialog.findViewById(R.id.tvDialogLabel);
								     Button btnOK=(Button)dialog.findViewById(R.id.btnOK);

								     tvMessage.setText("Song is already being downloaded.");
								     
								     btnOK.setOnClickListener(new Button.OnClickListener()
								     {
								          @Override
								          public void onClick(View v) {
								        	  dialog.dismiss();
								          }
								  
								       });
			                    	  
			                      }
			                      
			                      else
			                      {
	                                
			                    	  try
								      {
								                downloadTask=new DownloadFileFromURL();
								                
								                HashMap<String,Object> myHashmap=new HashMap<String,Object>();
								              
								                myHashmap.put("mytitle",songTitle);
								                myHashmap.put("myobject", downloadTask);
								                
								                myHashmap.put("mytag","running");
								                
								                // Registered before the probe below, so the entry
								                // exists even if the probe throws and the task never
								                // starts.
								                al_pause_resume.add(myHashmap);

	                                            // Reading the length connects the probe; -1 means
	                                            // the server gave no length.
	                                            lenghtOfFile = conection.getContentLength();
	                                            
	                                            int responseCode=conection.getResponseCode();
	                                            
	                                            // A 302 is only logged; the task opens the original
	                                            // url again, and HttpURLConnection follows
	                                            // same-protocol redirects by default.
	                                            if(responseCode==HttpURLConnection.HTTP_MOVED_TEMP)
	                                            {
	                                            	
	                                            	String myRedirectedUrl=conection.getHeaderField("Location");
	                                            	
	                                            	Log.e("myerror!@", myRedirectedUrl);
	                                            	
	                                            }

	                                            Log.e("myerrorlength", Long.toString(lenghtOfFile));
	                                            conection.disconnect();

	                                            mydb.add_tbl_DownloadingSongs(songTitle, "downloading", myurl.toString(), etURL.getText().toString(), lenghtOfFile);

	                                            try
	                                            {

	                                            ArrayList<Object> al=new ArrayList<Object>();
                                                al=mydb.tbl_DownloadingSongs_getRowAsArray_by_name(songTitle);

	                                            // While etsearchnotempty is true, the downloads list
	                                            // is left untouched.
	                                            if(!myDownloads.etsearchnotempty)
	                                            {

	                                                myDownloads.myarrayList.add(al);

	                                            }
	                                            }
	                                            catch(Exception e)
	                                            {
	                                             Log.e("myerr",e.toString());
	                                            }
	                                                // Same executor choice as in resumed, so several
	                                                // downloads can run at once.
	                                                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)
	                                                {
	                                               downloadTask.execute(url);
	                                                }
	                                                else
	                                                {
	                                              	  downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
	                                                }
			                    	  
								      }
								      
								      catch(Exception e)
								      {
								           Log.e("myerror!!", e.toString());
								      }
			                    	  
			                      }
	                                
	              }
	              
	              catch (Exception e) {
	                   
	              }
	              
        }
        
        /**
         * Requires the whole string to match Android's WEB_URL pattern; a match somewhere inside
         * the text is not enough.
         */
        public boolean isValidUrl(String url)
        {
           Pattern p = Patterns.WEB_URL;
           Matcher m = p.matcher(url);
           return m.matches();
        }
        
// Receives the player state reported by the preview page through alert()
class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final android.webkit.JsResult result) {
		
			Log.e("myerr", message);
			// confirm() lets the page's alert() call return; returning true means no dialog is
			// shown.
			result.confirm();
			
			try 
			{
				// The message text is stored as it is, so isPreviewSongPlaying holds whatever the
				// page last reported.
				isPreviewSongPlaying=message;
				
				Log.e("myerror_rtvalue..", message);
				
			} catch (Exception e) 
			{
				Log.e("myerror_rtvalue",e.toString());
			}

			return true;

		}

	}


}
