/*
 * Posts a prefilled tweet for the signed-in account. onCreate records the signed-in markers. Each
 * onResume either closes the screen when offline, or refills the text field from
 * AudioPlayer.mymp3label and shows TwitterLogIn.Screen_Name. The update handler starts
 * updateTwitterStatus, which shows a progress dialog, reads the field text, builds a client with
 * TwitterLogIn's consumer pair and the access token from the launching intent, and posts the text.
 * onPostExecute then closes the dialog and toasts success when the posted text came back, or
 * failure when null did.
 */
package twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import player.AudioPlayer;

import settings.SocialNetworking;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class UpdateStatus extends Activity {

	// Progress Dialog
	ProgressDialog pDialog;

	/**
	 * Reset from the launching intent's access_token extra on every post; public and static, so
	 * the last token read stays reachable from other classes.
	 */
	public static AccessToken accessToken;
	
	Button btnUpdate;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status);

		// These are the same markers TwitterLogIn writes on its non-player path, so opening this
		// screen counts as signed in.
		SocialNetworking.twitterloggedin=1;
			
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
			SharedPreferences.Editor MyEdit=preferences.edit();
			MyEdit.putInt("twlogout", 1);
			MyEdit.commit();
			
		btnUpdate = (Button) findViewById(R.id.btn_update);

		
	}

	@Override
	protected void onResume() {
		super.onResume();


		ConnectionDetector cd=new ConnectionDetector(UpdateStatus.this);
		boolean isConnected=cd.isConnectingToInternet();
		android.util.Log.e("myerror", isConnected+"...");
		if(isConnected==false)
		{
			// finish does not return early, so the toast below still shows as the screen closes.
			this.finish();

			Toast.makeText(getApplicationContext(), "Connection error", 100).show();
		}
		else
		{

			

			EditText ed=(EditText) findViewById(R.id.textView1);
			// Set on every resume, so text edited before leaving the screen is overwritten on
			// return.
			ed.setText("I am listening to the Song: '"+AudioPlayer.mymp3label+"' and it is on my android application - MP3 Music Downloader.");


			TextView tvUserName = (TextView) findViewById(R.id.tvLabel);
			// Shows the name stored by TwitterLogIn, or its initial text when no exchange has
			// succeeded yet.
			tvUserName.setText(TwitterLogIn.Screen_Name);


		}
	}


	
	
	/**
	 * Button click event to Update Status
	 * */
	public void update(View v) {
		// Call Async task to update status
		
		new updateTwitterStatus().execute("");
	}
	

	/**
	 * Button click event to close this screen
	 * */
	public void setting(View v) {
		finish();
	}
	public void backToPlayer(View v) {
		finish();
	}
	
	
	/**
	 * Function to update status
	 * */
	class updateTwitterStatus extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(UpdateStatus.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posting the status text to twitter
		 * */
		protected String doInBackground(String... args) {

			

			// The posted text is whatever the field holds when the task runs, including user
			// edits.
			String status = ((TextView) findViewById(R.id.textView1)).getText().toString();

			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TwitterLogIn.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TwitterLogIn.TWITTER_CONSUMER_SECRET);

				

				// Access Token
				accessToken = (AccessToken)getIntent().getExtras().get("access_token");

				// A fresh client is built for each post, signed with the consumer pair and the
				// user's access token.
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken	);

				// Update status
				twitter4j.Status response = twitter.updateStatus(status);

				Log.e("Error", "> " + response.getText());
				// On TwitterException the message is logged and null is returned, which
				// onPostExecute reports as a failure.
				return response.getText();
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Error", e.getMessage()+"...........");
				
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, so the dialog created in onPreExecute can be
		 * dismissed here.
		 */
		protected void onPostExecute(String result) {
			// dismiss the dialog after the update
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							result != null ? "Status tweeted successfully" : "Status could not be tweeted", Toast.LENGTH_SHORT)
							.show();

					

				}
			});
		}

	}
}
