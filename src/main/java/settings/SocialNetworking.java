/*
 * Shows whether Twitter is logged in and toggles it. The state is read from the "twlogout"
 * preference in "MyPreference". Logging out clears it here. Logging in stores a source and opens
 * TwitterLogIn, and onResume shows the state when the user comes back.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import twitter.TwitterLogIn;

/**
 * Tab child for logging in to and out of Twitter. The state shown is the preference "twlogout"
 * (1 = logged in), which TwitterLogIn sets after a sign-in.
 */
public class SocialNetworking extends Activity {
	/**
	 * Mirrors "twlogout" when this screen logs out.
	 */
	public static int twitterloggedin;
	TextView tvTwitterStatus;
	Button btnTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialnetworking);
		tvTwitterStatus = (TextView) findViewById(R.id.tvTwitterStatus);
		btnTwitter = (Button) findViewById(R.id.btnTwitter);

		btnTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
				SharedPreferences.Editor MyEdit = preference.edit();
				// 1 means logged in, so this tap logs out. Any other value, and the absent default
				// 0, leads to the login screen.
				if (preference.getInt("twlogout", 0) == 1) {
					twitterloggedin = 0;
					MyEdit.putInt("twlogout", twitterloggedin);
					MyEdit.commit();
					// No other screen opens on logout, so onResume will not run, and the labels
					// are refreshed here.
					showState();
				} else {
					// Any source but "player" makes TwitterLogIn only record the login.
					MyEdit.putString("twsource", "settings");
					MyEdit.commit();
					startActivity(new Intent(SocialNetworking.this, TwitterLogIn.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and after returning from TwitterLogIn, which may have set "twlogout"
		// to 1.
		showState();
	}

	/**
	 * Reads the preference each time rather than the static field, so it reflects what
	 * TwitterLogIn stored.
	 */
	void showState() {
		if (getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getInt("twlogout", 0) == 1) {
			tvTwitterStatus.setText("Logged in to Twitter");
			btnTwitter.setText("Log out");
		} else {
			tvTwitterStatus.setText("Not logged in to Twitter");
			btnTwitter.setText("Log in");
		}
	}
}
