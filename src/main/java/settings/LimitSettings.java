/*
 * Keeps the player's seek step in "MyPreference" in step with a radio group. On create, the button
 * whose value matches the stored seconds is checked. After that, each user choice is written back
 * at once.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * Tab child that sets "mylimitForward/Rewind", the seconds the player seeks on a swipe up or down.
 */
public class LimitSettings extends Activity {
	// Two-digit steps (and 5, which the player writes as "05") fit its "+00:NN" label.
	static final int[] limits = { 5, 10, 15, 20, 30 };
	static final int[] ids = { R.id.rbLimit5, R.id.rbLimit10, R.id.rbLimit15, R.id.rbLimit20, R.id.rbLimit30 };
	RadioGroup rgLimits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitsettings);
		rgLimits = (RadioGroup) findViewById(R.id.rgLimits);
		// Reads the stored step, or LimitForSettings.def_value_limit (5) when nothing is stored
		// yet.
		final SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
		int limit = preference.getInt("mylimitForward/Rewind", LimitForSettings.def_value_limit);
		// If the stored value is not one of the five steps, no button is checked.
		for (int i = 0; i < limits.length; i++) {
			if (limits[i] == limit)
				rgLimits.check(ids[i]);
		}
		// The listener is attached only after the initial check, so showing the stored value does
		// not write it back.
		rgLimits.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] == checkedId) {
						SharedPreferences.Editor MyEdit = preference.edit();
						MyEdit.putInt("mylimitForward/Rewind", limits[i]);
						// commit writes before returning, so the player sees the new step on its
						// next read.
						MyEdit.commit();
					}
				}
			}
		});
	}
}
