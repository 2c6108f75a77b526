package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the previous version's playlist database, the file PlayListDatabase in the app's databases
 * folder, read-only and without ever creating it. Its tables: tbl_playlist (id, name) and
 * tbl_subplaylist (playlist_id, song_title, song_path), where song_title is the file name without
 * ".mp3" and song_path the folder ending in "/".
 */
public class my_old_db {

	File file;

	public my_old_db(Context context) {
		file = context.getDatabasePath("PlayListDatabase");
	}

	public boolean CheckDatabaseExistence() {
		return file.exists();
	}

	/** The old playlists by id: [id, name]. */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays() {
		return read("SELECT id,name FROM tbl_playlist ORDER BY id");
	}

	/** The old playlists' songs: [playlist id, song title, folder path]. */
	public ArrayList<ArrayList<Object>> getAllRowsSubPlaylist() {
		return read("SELECT playlist_id,song_title,song_path FROM tbl_subplaylist ORDER BY rowid");
	}

	private ArrayList<ArrayList<Object>> read(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return ApplicationDatabase.rows(db, sql);
		} finally {
			db.close();
		}
	}
}
