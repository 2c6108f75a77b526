package settings;

import android.app.Activity;
import android.os.Bundle;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * Tab child with the car-mode help page: the gestures and controls of player.CarMode.
 */
public class carmodehelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodehelp);
	}
}
