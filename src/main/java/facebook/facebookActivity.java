package facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import player.AudioPlayer;

/**
 * The player's Facebook button: hands the "now listening" text (the same one the Twitter path
 * posts) to the Facebook app through an ACTION_SEND share, then closes.
 */
public class facebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookactivity);
		String status = "I am listening to the Song: '" + AudioPlayer.mymp3label + "' and it is on my android application - MP3 Music Downloader.";
		((TextView) findViewById(R.id.tvFacebookStatus)).setText(status);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, status);
		share.setPackage("com.facebook.katana");
		try {
			startActivity(share);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Facebook app is not installed.", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
