package player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * Shown instead of CarMode while the car-mode tutorial setting is on ("carflag" 1). It lists the
 * car-mode gestures, and its button goes on to CarMode.
 */
public class CarmodeTutorial extends Activity {

	Button btnStartCarMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodetutorial);
		btnStartCarMode = (Button) findViewById(R.id.btnStartCarMode);
		btnStartCarMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CarmodeTutorial.this, CarMode.class));
				finish();
			}
		});
	}
}
