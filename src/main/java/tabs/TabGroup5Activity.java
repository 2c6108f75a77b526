package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import settings.Settings;

/**
 * More tab host: volume keys control music, and Settings opens as its first child under the id
 * "More".
 */
public class TabGroup5Activity extends TabGroupActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("More", new Intent(this, Settings.class));
	}
}
