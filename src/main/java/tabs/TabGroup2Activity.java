package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import downloads.myDownloads;

/**
 * Downloads tab host: volume keys control music, and myDownloads opens as its first child under
 * the id "Downloads".
 */
public class TabGroup2Activity extends TabGroupActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Downloads", new Intent(this, myDownloads.class));
	}
}
