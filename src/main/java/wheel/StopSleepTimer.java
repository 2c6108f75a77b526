package wheel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import player.AudioPlayer;
import utilities.PlayerFunctions;

/**
 * Shows the sleep timer's time left and can stop it. The countdown itself is static, so it keeps
 * running after this screen closes; AudioPlayer reads myhours, myminutes and myseconds every second
 * and pauses playback when AudioPlayer.totalTimeinmillisec reaches 0.
 */
public class StopSleepTimer extends Activity {

	public static int myhours = 0, myminutes = 0, myseconds = 0;
	static CountDownTimer countDown;
	TextView tvTimeLeft;
	Button btnStop, btnBack;
	Handler mHandler = new Handler();
	final Runnable showTimeLeft = new Runnable() {
		public void run() {
			tvTimeLeft.setText(String.format("%02d", myhours) + ":" + String.format("%02d", myminutes) + ":" + String.format("%02d", myseconds));
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopsleeptimer);
		tvTimeLeft = (TextView) findViewById(R.id.tvTimeLeft);
		btnStop = (Button) findViewById(R.id.btnStopTimer);
		btnBack = (Button) findViewById(R.id.btnBackTimer);
		// Opened by Start in SleepTimer: the countdown begins now, from the length SleepTimer stored.
		if (SleepTimer.flagIntentStarttimer == 1) {
			SleepTimer.flagIntentStarttimer = 0;
			startCountdown(getApplicationContext(), AudioPlayer.totalTimeinmillisec);
		}
		// Stopping early leaves totalTimeinmillisec above 0, so the player does not pause.
		btnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (countDown != null) {
					countDown.cancel();
					countDown = null;
				}
				AudioPlayer.isTimerSet = false;
				myhours = myminutes = myseconds = 0;
				finish();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(showTimeLeft);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(showTimeLeft);
	}

	static void startCountdown(final Context context, long millis) {
		if (countDown != null) {
			countDown.cancel();
		}
		setTimeLeft(millis);
		AudioPlayer.isTimerSet = true;
		countDown = new CountDownTimer(millis, 1000) {
			public void onTick(long millisUntilFinished) {
				setTimeLeft(millisUntilFinished);
			}

			public void onFinish() {
				setTimeLeft(0);
				// Paused here too: the player polls only after its screen comes back, which may be later.
				if (AudioPlayer.mp.isPlaying()) {
					PlayerFunctions.getInstance(context).playpause();
				}
			}
		}.start();
	}

	// Whole seconds are rounded up, so the display reaches 00:00:00 only at the end.
	static void setTimeLeft(long millis) {
		AudioPlayer.totalTimeinmillisec = millis;
		long seconds = (millis + 999) / 1000;
		myhours = (int) (seconds / 3600);
		myminutes = (int) (seconds / 60 % 60);
		myseconds = (int) (seconds % 60);
	}
}
