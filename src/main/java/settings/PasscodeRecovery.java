package settings;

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

/**
 * Tab child opened by Settings when the passcode is switched off while passcodechecker is 3: the
 * stored passcode must be entered, and only then is the passcode switched off and cleared.
 */
public class PasscodeRecovery extends Activity {
	EditText etPasscode;
	Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcoderecovery);
		etPasscode = (EditText) findViewById(R.id.etRecoveryPasscode);
		btnOK = (Button) findViewById(R.id.btnRecoveryOK);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
				if (preference.getString("password", "null").equals(etPasscode.getText().toString())) {
					// Back to the state of a fresh install: no passcode and the lock off.
					Passcode.flag = 0;
					Passcode.flagIsPasscodeSet = false;
					Passcode.password = "null";
					Passcode.Repassword = "null";
					Settings.togglePasscodeenabled = 0;
					SharedPreferences.Editor MyEdit = preference.edit();
					MyEdit.putString("password", Passcode.Repassword);
					MyEdit.putInt("passcodechecker", Passcode.flag);
					MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
					MyEdit.commit();
					Toast.makeText(PasscodeRecovery.this, "Passcode switched off", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					etPasscode.setText("");
					Toast.makeText(PasscodeRecovery.this, "Wrong passcode", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
