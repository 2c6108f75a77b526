/*
 * Shows an equalizer screen that edits the shared equalizer held in AudioPlayer.eq, with one seek
 * bar per band for up to five bands. onCreate reads the band count, level range and band frequency
 * ranges from that equalizer, wires the listeners and hides the sliders it does not need. Moving a
 * slider maps its 0–100 progress onto the level range and writes the band level. The checkbox
 * turns the equalizer on and off, and the reset label sets every band to zero. Each change ends in
 * updateUI, which reads the levels back into slider positions and the checkbox; with no equalizer,
 * num_sliders stays 0 and every slider is hidden.
 */
package player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;

public class PlayerEqualizer extends Activity implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	LinearLayout btnBackToPlayer;

	CheckBox chkEnableEqualizer;
	TextView tvReset, tvback;

	TextView bass_boost_label = null;
	CheckBox enabled = null;

	/**
	 * Band level bounds copied from the equalizer's range in onCreate; the 0 and 100 defaults stay
	 * when there is no equalizer.
	 */
	int min_level = 0;
	int max_level = 100;

	static final int MAX_SLIDERS = 5; // Must match the XML layout
	SeekBar[] sliders = new SeekBar[MAX_SLIDERS];
	TextView[] slider_labels = new TextView[MAX_SLIDERS];
	TextView[] slider_labels_max = new TextView[MAX_SLIDERS];
	/**
	 * Band count reported by the equalizer; it stays 0 without one, and the setup loops also cap
	 * it at MAX_SLIDERS.
	 */
	int num_sliders = 0;
	TabHost ta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myequalizer_new);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		tvReset = (TextView) findViewById(R.id.tvReset);
		tvback = (TextView) findViewById(R.id.tvback);

		tvReset.setOnClickListener(this);

		chkEnableEqualizer = (CheckBox) findViewById(R.id.chkSetEqualizer);
		chkEnableEqualizer.setOnCheckedChangeListener(this);

		btnBackToPlayer = (LinearLayout) findViewById(R.id.btnBacktoPlayer);

		sliders[0] = (SeekBar) findViewById(R.id.slider_1);
		slider_labels[0] = (TextView) findViewById(R.id.slider_label_1);
		sliders[1] = (SeekBar) findViewById(R.id.slider_2);
		slider_labels[1] = (TextView) findViewById(R.id.slider_label_2);
		sliders[2] = (SeekBar) findViewById(R.id.slider_3);
		slider_labels[2] = (TextView) findViewById(R.id.slider_label_3);
		sliders[3] = (SeekBar) findViewById(R.id.slider_4);
		slider_labels[3] = (TextView) findViewById(R.id.slider_label_4);
		sliders[4] = (SeekBar) findViewById(R.id.slider_5);
		slider_labels[4] = (TextView) findViewById(R.id.slider_label_5);

		slider_labels_max[0] = (TextView) findViewById(R.id.slider_label_11);
		slider_labels_max[1] = (TextView) findViewById(R.id.slider_label_22);
		slider_labels_max[2] = (TextView) findViewById(R.id.slider_label_33);
		slider_labels_max[3] = (TextView) findViewById(R.id.slider_label_44);
		slider_labels_max[4] = (TextView) findViewById(R.id.slider_label_55);
		ta = Mp3DownloaderAndPlayerActivity.tabHost;
		// Sliders get a listener and labels only when an equalizer exists; each label pair shows
		// the low and high ends of that band's frequency range.
		if (AudioPlayer.eq != null) {
			AudioPlayer.eq.setEnabled(AudioPlayer.eq.getEnabled());
			chkEnableEqualizer.setChecked(AudioPlayer.eq.getEnabled());
			this.num_sliders = AudioPlayer.eq.getNumberOfBands();
			short[] bandRange = AudioPlayer.eq.getBandLevelRange();
			this.min_level = (int) bandRange[0];
			this.max_level = (int) bandRange[1];
			for (int i = 0; i < this.num_sliders && i < MAX_SLIDERS; ++i) {
				int[] freq_range = AudioPlayer.eq.getBandFreqRange((short) i);
				sliders[i].setOnSeekBarChangeListener(this);
				slider_labels[i].setText(formatBandLabel(freq_range));

				slider_labels_max[i].setText(formatBandLabelMax(freq_range));
			}
		}
		// Hides the sliders and start labels past the band count, so only real bands show.
		for (int i = this.num_sliders; i < MAX_SLIDERS; ++i) {
			sliders[i].setVisibility(View.GONE);
			slider_labels[i].setVisibility(View.GONE);
		}
		// Aligns slider positions and the checkbox with the equalizer's current state before the
		// user touches anything.
		updateUI();

		btnBackToPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tvback.setOnClickListener((new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}));
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (AudioPlayer.eq != null) {
			// Treats progress as 0–100 and maps it linearly onto [min_level, max_level]; with a
			// range of -1500..1500 and progress 75, the level is -1500 + 3000*75/100 = 750.
			int new_level = this.min_level + ((this.max_level - this.min_level)
					* progress) / 100;
			// Finds the band by comparing slider references; a failed level write is swallowed and
			// the UI is still refreshed from the equalizer.
			for (int i = 0; i < this.num_sliders; ++i) {
				if (sliders[i] == seekBar) {

					try {
						AudioPlayer.eq.setBandLevel((short) i, (short) new_level);
					} catch (Exception e) {
					}

					break;
				}
			}
		}
		updateUI();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public String formatBandLabel(int[] band) {
		return milliHzToString(band[0]);

	}

	public String formatBandLabelMax(int[] band) {
		return milliHzToString(band[1]);

	}

	/**
	 * Turns a milliHertz value into a whole-number label: 60000 gives "60Hz", 14000000 gives
	 * "14kHz", and anything below 1000 gives an empty string; integer division drops fractions, so
	 * 1500000 shows "1kHz".
	 */
	public String milliHzToString(int milliHz) {
		if (milliHz < 1000)
			return "";
		else if (milliHz < 1000000)
			return "" + (milliHz / 1000) + "Hz";
		else
			return "" + (milliHz / 1000000) + "kHz";
	}

	public void updateSliders() {
		for (int i = 0; i < this.num_sliders && i < MAX_SLIDERS; ++i) {
			if (AudioPlayer.eq != null) {
				int level = AudioPlayer.eq.getBandLevel((short) i);
				// Reverses the mapping in onProgressChanged for a range centred on zero: level 750
				// in -1500..1500 gives 100*750/3000 + 50 = 75, and the secondary progress fills
				// the remaining 25.
				int pos = (100 * level) / (this.max_level - this.min_level)
						+ 50;
				sliders[i].setProgress(pos);
				sliders[i].setSecondaryProgress((100 - pos));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (AudioPlayer.eq == null)
			return;
		if (isChecked == true)
			AudioPlayer.eq.setEnabled(true);
		else
			AudioPlayer.eq.setEnabled(false);
	}

	/**
	 * Only the reset label routes here; the two back controls have their own listeners that close
	 * the screen.
	 */
	public void onClick(View view) {
		if (view == tvReset) {
			setFlat();
		}
	}

	public void updateUI() {

		updateSliders();

		if (AudioPlayer.eq != null) {
			chkEnableEqualizer.setChecked(AudioPlayer.eq.getEnabled());
		}

	}

	/**
	 * Puts every band at level 0, which is the slider midpoint for a range centred on zero, then
	 * refreshes the sliders from the equalizer.
	 */
	public void setFlat() {
		if (AudioPlayer.eq != null) {
			for (int i = 0; i < num_sliders; i++) {
				AudioPlayer.eq.setBandLevel((short) i, (short) 0);
			}
		}
		updateUI();
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundColor() {
		int textColor = this.getResources()
				.getColor(R.color.tab_unselected);
		int textcolor_current = this.getResources().getColor(
				R.color.tab_selected);
		int activeColor = this.getResources().getColor(R.color.Tab_backgroundcolor);
		for (int i = 0; i < Mp3DownloaderAndPlayerActivity.tabs.getChildCount(); i++) {
			Mp3DownloaderAndPlayerActivity.tabs.getChildAt(i).setBackgroundColor(activeColor);
			TextView tabTitle = (TextView) Mp3DownloaderAndPlayerActivity.tabs.getChildAt(i).findViewById(
					android.R.id.title);
			if (i == ta.getCurrentTab()) {
				tabTitle.setTextColor(textcolor_current);
			} else {
				tabTitle.setTextColor(textColor);
			}

		}
	}

}
