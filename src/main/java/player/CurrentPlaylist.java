package player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import java.util.ArrayList;

/**
 * Tab child opened by the player's playlist button. Lists AudioPlayer.myPlayerPlaylist with the
 * current song checked; a tap makes that row the current song and finishes, so the tab group goes
 * back to AudioPlayer, whose onResume loads and plays the new path.
 */
public class CurrentPlaylist extends Activity {

	ListView lvCurrentPlaylist;
	TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currentplaylist);
		lvCurrentPlaylist = (ListView) findViewById(R.id.lvCurrentPlaylist);
		tvBack = (TextView) findViewById(R.id.tvBackToPlayer);
		// One line per row: title (column 1) and artist (column 5).
		ArrayList<String> songs = new ArrayList<String>();
		for (int i = 0; i < AudioPlayer.myPlayerPlaylist.size(); i++) {
			songs.add(AudioPlayer.myPlayerPlaylist.get(i).get(1).toString() + " - "
					+ AudioPlayer.myPlayerPlaylist.get(i).get(5).toString());
		}
		lvCurrentPlaylist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, songs));
		lvCurrentPlaylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvCurrentPlaylist.setItemChecked(AudioPlayer.mycurrent_song_index, true);
		lvCurrentPlaylist.setSelection(AudioPlayer.mycurrent_song_index);
		lvCurrentPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AudioPlayer.mycurrent_song_index = position;
				AudioPlayer.mycurrentsongpath = AudioPlayer.myPlayerPlaylist.get(position).get(4).toString();
				// Saved like every other track change, so a cold start resumes on this song.
				SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putString("mySavedCurrentPath", AudioPlayer.mycurrentsongpath);
				MyEdit.commit();
				finish();
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
