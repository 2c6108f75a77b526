package tabs;

import android.content.Context;

import java.util.ArrayList;

import database.ApplicationDatabase;
import player.AudioPlayer;

/**
 * Saves the player's current list: creating one replaces the saved rows with every row of
 * AudioPlayer.myPlayerPlaylist, in order. AudioPlayer restores them on a cold start.
 */
public class SaveList {

	public SaveList(Context context) {
		ApplicationDatabase db = ApplicationDatabase.getInstance(context);
		db.deleteAll_tbl_savelist();
		for (ArrayList<Object> row : AudioPlayer.myPlayerPlaylist) {
			db.add_tbl_savelist_Row(row);
		}
	}
}
