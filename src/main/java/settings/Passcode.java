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
 * Tab child opened by Settings when the passcode is switched on: the passcode is entered twice and
 * stored under "password" in "MyPreference". passcodechecker is stored as 3 once a passcode is
 * set, so switching it off in Settings goes through PasscodeRecovery.
 */
public class Passcode extends Activity {
	/** Mirror of the preference passcodechecker: 3 while a passcode is set, 0 otherwise. */
	public static int flag;
	/** True while a passcode is stored; Settings restores it from "password" on resume. */
	public static boolean flagIsPasscodeSet;
	public static String password = "null", Repassword = "null";

	EditText etPasscode, etRePasscode;
	Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode);
		etPasscode = (EditText) findViewById(R.id.etPasscode);
		etRePasscode = (EditText) findViewById(R.id.etRePasscode);
		btnSave = (Button) findViewById(R.id.btnSavePasscode);

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				password = etPasscode.getText().toString();
				Repassword = etRePasscode.getText().toString();
				if (password.trim().length() == 0) {
					Toast.makeText(Passcode.this, "Please enter a passcode", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(Repassword)) {
					etRePasscode.setText("");
					Toast.makeText(Passcode.this, "Passcodes do not match", Toast.LENGTH_SHORT).show();
				} else {
					flag = 3;
					flagIsPasscodeSet = true;
					SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
					SharedPreferences.Editor MyEdit = preference.edit();
					MyEdit.putString("password", Repassword);
					MyEdit.putInt("passcodechecker", flag);
					MyEdit.putInt("passcodeflag", 1);
					MyEdit.commit();
					Toast.makeText(Passcode.this, "Passcode set", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
}
