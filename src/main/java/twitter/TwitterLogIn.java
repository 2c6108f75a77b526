/*
 * Runs a Twitter OAuth sign-in inside a WebView and passes the resulting access token on. onCreate
 * checks connectivity, installs a WebViewClient that watches for the callback URL, then calls
 * openUrl. openUrl builds a twitter4j client, fetches a request token on a worker thread and loads
 * its authentication page. When the page redirects to the callback, the verifier is cut from the
 * URL and exchanged for an access token using that same client and request token, so openUrl must
 * have finished first. Back on the UI thread, the "twsource" preference decides between opening
 * UpdateStatus with the token and just recording the signed-in state and closing.
 */
package twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import settings.SocialNetworking;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogIn extends Activity {

	
	/**
	 * The consumer key and secret are also read by UpdateStatus, so the posting client is signed
	 * with the same pair as the sign-in client.
	 */
	static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	/**
	 * openUrl requests the token with this URL as the callback, and shouldOverrideUrlLoading
	 * treats any URL starting with it as the end of sign-in.
	 */
	static final String TWITTER_CALLBACK_URL = "oauth://radioid";

	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	/**
	 * Static, so they outlive any single instance; openUrl sets both and the callback handler
	 * reads them.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;

	/**
	 * Replaced by the account's screen name after a successful exchange; UpdateStatus shows it as
	 * its label.
	 */
	public static String Screen_Name = "Tweet to Wall";

	WebView webView;

	/**
	 * True once the callback URL has been seen; this is what shouldOverrideUrlLoading returns.
	 */
	boolean handled =false;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_log_in);

	
	    
		webView=(WebView)findViewById(R.id.webview_twitter_log_in);
		 
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
	    StrictMode.setThreadPolicy(policy);
	   
		webView.getSettings().setJavaScriptEnabled(true);
	
		try{
			
		ConnectionDetector cd=new ConnectionDetector(TwitterLogIn.this);
		boolean isConnected=cd.isConnectingToInternet();
		// When offline, a non-cancelable alert is shown instead of loading the sign-in page; its
		// OK finishes the activity.
		if(isConnected==false)
		{
			AlertDialog ad1 = new AlertDialog.Builder(TwitterLogIn.this).create();
			ad1.setCancelable(false); // This blocks the 'BACK' button
			ad1.setMessage("Unable to connect due to network problem!!!");
			ad1.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			ad1.show();
		}
		else
		{
			// Installed before openUrl loads the first page, so the callback redirect reaches this
			// client.
			webView.setWebViewClient(new WebViewClient() {
				Dialog dialog;
			        
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);

					dialog = new Dialog( TwitterLogIn.this );
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.progressdialogtwitter);
					
				}

				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {


					if (url.startsWith(TWITTER_CALLBACK_URL)) 
					{
						handled = true;
						int verifierStart = url.lastIndexOf("=");

						
						String oauth_verifier = url.substring(verifierStart+1);

						// The exchange is a network call, so it runs on a worker thread; what
						// follows it runs back on the UI thread.
						new AsyncTask<Void, Void, Void>() { protected Void doInBackground(Void... args) {
						AccessToken accessToken;
						try {
							// Blocking network call that needs the client and request token from
							// the same openUrl run.
							accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
							runOnUiThread(new Runnable() { public void run() {

							accessToken.getTokenSecret();
							Screen_Name=accessToken.getScreenName();
							

							SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
							// The default is the string "null", so a missing key falls to the else
							// branch.
							String twSource=preferences.getString("twsource", "null");

							if(twSource.equalsIgnoreCase("player")){
								Intent intent = new Intent(TwitterLogIn.this,UpdateStatus.class);
								// The token travels as a Serializable extra under access_token,
								// the key UpdateStatus reads back.
								intent.putExtra("access_token",accessToken);
								startActivity(intent);
								finish();
							}
							else
							{

								// Records sign-in without posting, using the same twitterloggedin
								// and twlogout=1 markers that UpdateStatus sets in onCreate.
								SocialNetworking.twitterloggedin=1;
								SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
								SharedPreferences.Editor MyEdit=preference.edit();
								MyEdit.putInt("twlogout", 1);
								MyEdit.commit();
								finish();
							}
							}});

						} 
						catch (TwitterException e) 
						{

							e.printStackTrace();
							runOnUiThread(new Runnable() { public void run() {
							Toast.makeText(getApplicationContext(), "Twitter sign-in failed", Toast.LENGTH_SHORT).show();
							}});
						}
						return null; }}.execute();


					}
					else
					{
						view.loadUrl(url);
						handled =false;
					}
					// Returning true keeps the WebView from loading the callback URL itself.
					return handled;
				}
			});	

			openUrl();
		}
		}
		catch(Exception e){e.toString();}

	}

	/**
	 * Builds a new Twitter client, fetches a request token bound to the callback URL on a worker
	 * thread and loads its authentication page. Any failure is only logged and no page is loaded.
	 */
	public void openUrl(){
		
		ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);

		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);

		// Each call replaces the static client, and the later exchange uses whichever client was
		// built last.
		twitter = factory.getInstance();

		new AsyncTask<Void, Void, Void>() { protected Void doInBackground(Void... args) {
		try 
		{
			// This is a network call, so it runs on the worker; the token is kept for the exchange
			// in shouldOverrideUrlLoading.
			requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);

			final String url = requestToken.getAuthenticationURL().toString();

			// The WebView may only be driven from the UI thread.
			runOnUiThread(new Runnable() { public void run() {
			webView.loadUrl(url);
			}});
		} 
		catch (TwitterException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e){e.toString();}
		return null; }}.execute();
	}

}
