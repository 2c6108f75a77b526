package wheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dreamzappz.mp3musicdownloader.R;

import java.util.ArrayList;

import player.AudioPlayer;

/**
 * Sleep timer picker: hours and minutes. Start stores the length in AudioPlayer.totalTimeinmillisec
 * and opens StopSleepTimer with flagIntentStarttimer 1, which starts the countdown there.
 */
public class SleepTimer extends Activity {

	/**
	 * 1 tells StopSleepTimer that it was opened by Start here and must begin the countdown. The
	 * player sets 0 before opening StopSleepTimer on a running timer.
	 */
	public static int flagIntentStarttimer = 0;
	Spinner spHours, spMinutes;
	Button btnStart, btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeptimer);
		spHours = (Spinner) findViewById(R.id.spHours);
		spMinutes = (Spinner) findViewById(R.id.spMinutes);
		btnStart = (Button) findViewById(R.id.btnStartTimer);
		btnCancel = (Button) findViewById(R.id.btnCancelTimer);
		spHours.setAdapter(numbers(24));
		spMinutes.setAdapter(numbers(60));
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long minutes = spHours.getSelectedItemPosition() * 60 + spMinutes.getSelectedItemPosition();
				if (minutes == 0) {
					Toast.makeText(getApplicationContext(), "Please select a time.", Toast.LENGTH_SHORT).show();
					return;
				}
				AudioPlayer.totalTimeinmillisec = minutes * 60 * 1000;
				flagIntentStarttimer = 1;
				startActivity(new Intent(SleepTimer.this, StopSleepTimer.class));
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// "00" to count-1, so the selected position is the number itself.
	private ArrayAdapter<String> numbers(int count) {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			values.add(String.format("%02d", i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
