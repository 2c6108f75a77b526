/*
 * Base for each tab's content: a stack of child activities run through the LocalActivityManager,
 * with myActivityHistory holding their IDs in start order. startChildActivity pushes a child and
 * shows its window. Back, or a child's finish, pops the top child and shows the one below again.
 * The group finishes itself once no more than one child remains. Results from launched activities
 * go to the current child when it is the audio player.
 */
package tabs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import player.AudioPlayer;

public class TabGroupActivity extends ActivityGroup
{
	/**
	 * Child IDs with the newest last; the group shows the window of the last entry.
	 */
	public ArrayList<String> myActivityHistory;
	
	private LocalActivityManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.e("myerr","oncreatetab");
		if(myActivityHistory == null) 
		{
			myActivityHistory = new ArrayList<String>();
		}
		
		manager = getLocalActivityManager();
	}
	
	@Override
	public void onBackPressed()
	{
		Log.e("myerr","onbacktab");
		int length = myActivityHistory.size();
		if (length > 1)
		{
			// Finishing a child makes the framework call finishFromChild on this group, which does
			// the popping. With one entry or none, the group itself finishes.
			Activity currentActivity = getLocalActivityManager().getActivity(myActivityHistory.get(length -1));
			currentActivity.finish();
			dismissKeyboard(currentActivity);
			
		}
		else
		{
			finish();
		}
		
	}
	@Override
    public void finishFromChild(Activity child) 
    {
		Log.e("myerr","onfinishfromchild");
	   LocalActivityManager manager = getLocalActivityManager();
	   int index = myActivityHistory.size()-1;
        // index < 1 means at most one child, so the group finishes instead of showing an empty
        // view. An empty history gives index -1 and also takes this branch.
        if (index < 1) 
        {
        	finish();
        } 
        else 
        {
        	try
        	{
        		manager.destroyActivity(myActivityHistory.get(index), true);
        		dismissKeyboard(child);
        	}
        	catch(Exception e)
        	{}
        	
            // The ID is removed even when destroyActivity threw.
            myActivityHistory.remove(index);
            index--;
            String lastId = myActivityHistory.get(index);
            String class_name = child.getClass().getSimpleName();
            Intent lastIntent = manager.getActivity(lastId).getIntent();
            // When the finishing child is a CurrentPlaylist, the previous ID is started with a new
            // AudioPlayer intent instead of that activity's own intent.
            if(class_name.equalsIgnoreCase("CurrentPlaylist"))
            {
            	lastIntent = new Intent(getApplicationContext(),AudioPlayer.class);
         
            }
            lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The previous child's window becomes the group's content again.
            Window newWindow = manager.startActivity(lastId, lastIntent);
            setContentView(newWindow.getDecorView());
        }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.e("Myerr_onactivity", "running");
		Log.e("myerr","onactivityresulttab");
		setOrientation();
		// A result is forwarded when requestCode is 1500 with RESULT_OK, or 2500 with any result
		// code. For example, 2500 with RESULT_CANCELED still reaches handleActivityResult. If the
		// current child is not an AudioPlayer, the cast fails and the error is only logged.
		if(((resultCode == RESULT_OK) && requestCode == 1500)||requestCode == 2500)
		{
			 try
			 {
			 AudioPlayer subActivity =  (AudioPlayer)manager.getCurrentActivity();
			 subActivity.handleActivityResult(requestCode, resultCode, data); 
			 }
			 catch(Exception e)
			 {
				 Log.e("myerror","onactivityresult_error.."+e.toString());
			 }
		}
		else if(resultCode == RESULT_CANCELED)
		{  	
			Log.e("myerror2", "picture couldnot be captured");
		}
		else
			Log.e("myerror1", "picture couldnot be captured1");
		
	}

	
	public void startChildActivity(String Id, Intent intent) 
	{
		Log.e("myerr","onstartchildtab"+Id);
        // FLAG_ACTIVITY_CLEAR_TOP is added to the caller's intent. The ID is pushed only when a
        // window is returned, so the history and the shown content change together.
        Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (window != null) 
        {
        	myActivityHistory.add(Id);
            setContentView(window.getDecorView());
        }  
        try
    	{
		// The keyboard is hidden on the parent, the tab host activity, not on the new child.
		Activity currentActivity = getParent();
		dismissKeyboard(currentActivity);
    	}
    	catch(Exception e)
    	{}
    }   
	
	/**
	   * To destroy keyboard on call back events 
	   * @param activity
	   */
	  public void dismissKeyboard(Activity activity)
	  {
		
		try
		{
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e)
		{}
	  }
	  
	  protected void setOrientation()
	    {
	    	// Called on every activity result, so the group is switched to portrait whenever a
	    	// result arrives.
	    	int orientation = this.getRequestedOrientation();
	    	if(orientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
	    	{
	    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
	    }
	  
	  public Activity getCurrentActivityName()
	  {
		
		  int length = myActivityHistory.size();
		  // Returns the top child; with an empty history, get(-1) throws
		  // IndexOutOfBoundsException.
		  Activity currentActivity = getLocalActivityManager().getActivity(myActivityHistory.get(length -1));
		  return currentActivity;
		  
	  }
}
