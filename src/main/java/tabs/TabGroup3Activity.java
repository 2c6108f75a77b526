package tabs;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import playlists.Playlist;

/**
 * Playlists tab host: volume keys control music, and Playlist opens as its first child under the
 * id "Playlists".
 */
public class TabGroup3Activity extends TabGroupActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startChildActivity("Playlists", new Intent(this, Playlist.class));
	}
}
