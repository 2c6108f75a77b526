package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import player.AudioPlayer;

/**
 * Player tab host: volume keys control music, and AudioPlayer opens as its first child under the
 * id "Player".
 */
public class TabGroup4Activity extends TabGroupActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Player", new Intent(this, AudioPlayer.class));
	}
}
