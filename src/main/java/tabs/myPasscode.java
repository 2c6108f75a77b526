package tabs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import settings.Settings;

/**
 * Lock screen that myDownloads opens when a delete is tapped while passcodeflag is not 0. The
 * right passcode (the "password" that settings.Passcode stored) sets passcodeflag to 0, which is
 * what myDownloads checks, so the delete goes through when it is tapped again. The passcode itself
 * stays stored (passcodechecker stays 3); Settings then shows the lock off until it is switched on.
 */
public class myPasscode extends Activity {
	EditText etPasscode;
	Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypasscode);
		etPasscode = (EditText) findViewById(R.id.etMyPasscode);
		btnOK = (Button) findViewById(R.id.btnMyPasscodeOK);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
				if (preference.getString("password", "null").equals(etPasscode.getText().toString())) {
					Settings.togglePasscodeenabled = 0;
					SharedPreferences.Editor MyEdit = preference.edit();
					MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
					MyEdit.commit();
					Toast.makeText(myPasscode.this, "Passcode accepted. Tap delete again.", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					etPasscode.setText("");
					Toast.makeText(myPasscode.this, "Wrong passcode", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
