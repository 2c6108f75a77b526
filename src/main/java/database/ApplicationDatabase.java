/*
 * Keeps every table in one SQLite file behind one process-wide helper: each constructor creates or
 * reuses the static helper, each operation gets the open connection through db(), and each read
 * goes through the static rows(), which turns a cursor into lists of text and byte arrays. Writes
 * build their ContentValues with values(), which pairs a comma-separated column list with the
 * arguments by position, so each add or update must pass its values in the order of its column
 * string. The song tables share the SONG list, so their rows line up index for index whether they
 * come from downloads, playlists or the saved list.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's tables: downloaded songs, songs in playlists, playlists, folders, songs being downloaded,
 * browser history, bookmarks and the saved player list. Every instance shares one open database, so
 * writes from background threads are serialised. Song rows have 19 entries: index 0 the row id (the
 * playlist id for playlist songs), then the columns in SONG order. Every value comes back as a
 * String ("null" for a missing one), the bookmark favicon as byte[].
 */
public class ApplicationDatabase {

	/**
	 * Eighteen names used by the song tables' CREATE statements and by every song insert and
	 * select, so reordering one shifts the index callers read; with the leading id, path is index
	 * 4 and parent_dir index 12.
	 */
	static final String SONG = "title,type,artwork,path,artist,album_artist,album,track,year,lyrics,genre,"
			+ "parent_dir,rating,bookmark,played_times,last_played,date_added,duration";
	/**
	 * The columns that the rename and metadata-edit updates rewrite; the arguments those methods
	 * pass must follow this order.
	 */
	static final String META = "title,artwork,artist,album_artist,album,track,year,lyrics";

	/**
	 * One helper for the whole process, created under the class lock in the constructor; instances
	 * have no fields of their own, so any two of them act the same.
	 */
	private static SQLiteOpenHelper helper;
	/**
	 * The application context the helper was built for; a call with a different one makes the
	 * constructor build a new helper.
	 */
	private static Context appContext;
	/**
	 * The object getInstance hands out; the constructor clears it whenever it rebuilds the helper,
	 * so getInstance never returns one tied to an old context.
	 */
	private static ApplicationDatabase instance;

	/**
	 * After the first call this builds nothing while the application context is unchanged. Only
	 * the application context is kept in the static field, so an activity passed in isn't held
	 * after it ends.
	 */
	public ApplicationDatabase(Context context) {
		Context app = context.getApplicationContext();
		// The class lock, which the static synchronized getInstance also holds, makes the check
		// and the create one step, so two threads constructing at once end up with a single
		// helper.
		synchronized (ApplicationDatabase.class) {
			if (helper == null || appContext != app) {
				// A new application (only under tests) gets its own helper.
				if (helper != null) helper.close();
				appContext = app;
				instance = null;
				// Version 1 with an empty onUpgrade: the tables are created only when the file is
				// new, so changing the statements below doesn't alter a file that already exists.
				helper = new SQLiteOpenHelper(app, "Mp3MusicDownloader.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						// UNIQUE(path) together with CONFLICT_IGNORE in the add method means that
						// adding a path already stored leaves the first row and its play counts as
						// they were.
						db.execSQL("CREATE TABLE tbl_DownloadedSongs (id INTEGER PRIMARY KEY AUTOINCREMENT," + SONG + ",UNIQUE(path))");
						// No key and no uniqueness, so the same song can be added to a playlist
						// more than once; reads order by the implicit rowid to keep the adding
						// order.
						db.execSQL("CREATE TABLE tbl_songs_in_playlist (playlist_id INTEGER," + SONG + ")");
						// pos records the order in which the player list was saved; row_id takes
						// whatever the saved row held at index 0.
						db.execSQL("CREATE TABLE tbl_savelist (pos INTEGER PRIMARY KEY AUTOINCREMENT,row_id," + SONG + ")");
						db.execSQL("CREATE TABLE tbl_Playlist (id INTEGER PRIMARY KEY AUTOINCREMENT,name)");
						// A UNIQUE name makes adding a folder that already exists a no-op, through
						// CONFLICT_IGNORE in the add method.
						db.execSQL("CREATE TABLE tbl_Directories (id INTEGER PRIMARY KEY AUTOINCREMENT,name UNIQUE,type)");
						db.execSQL("CREATE TABLE tbl_DownloadingSongs (id INTEGER PRIMARY KEY AUTOINCREMENT,title,type,url,page_url,length)");
						db.execSQL("CREATE TABLE tbl_history (id INTEGER PRIMARY KEY AUTOINCREMENT,title,url,date,time)");
						// The favicon is the only value written as a blob; values() writes every
						// other column as text, so rows() returns byte[] only for it.
						db.execSQL("CREATE TABLE tbl_bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT,name,url,favicon BLOB,has_favicon)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
		}
	}

	/**
	 * Returns the cached instance and replaces it when the caller's application context differs
	 * from the one the helper was built for.
	 */
	public static synchronized ApplicationDatabase getInstance(Context context) {
		if (instance == null || appContext != context.getApplicationContext())
			instance = new ApplicationDatabase(context);
		return instance;
	}

	/** The connection is shared by every instance and stays open for them; nothing to release here. */
	public void closeDB() {
	}

	/**
	 * getWritableDatabase opens the file on first use and returns the same open connection after
	 * that, so calling it for each operation costs little.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/**
	 * Package-visible and static so that a reader of another database file can reuse it. Each row
	 * has one entry per selected column, in select order. A NULL comes back as the text "null", so
	 * callers test values with equalsIgnoreCase("null") rather than against null. The cursor is
	 * closed in finally even when reading throws.
	 */
	static ArrayList<ArrayList<Object>> rows(SQLiteDatabase db, String sql, String... args) {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				ArrayList<Object> row = new ArrayList<Object>();
				// The type is checked per cell because these columns have no declared types; a
				// number such as a count comes back through getString as its decimal text.
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) == Cursor.FIELD_TYPE_BLOB) row.add(c.getBlob(i));
					else row.add(c.isNull(i) ? "null" : c.getString(i));
				}
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ArrayList<ArrayList<Object>> rows(String sql, String... args) {
		return rows(db(), sql, args);
	}

	/**
	 * Reads the first column of the first row; a COUNT query always yields one row, so on an empty
	 * table this returns 0 instead of failing.
	 */
	private int count(String sql, String... args) {
		return (int) DatabaseUtils.longForQuery(db(), sql, args);
	}

	/**
	 * Stores each argument as String.valueOf, so the int 3 becomes "3" and a null argument becomes
	 * the text "null", which reads back the same as a missing value. v must have at least as many
	 * entries as there are names, or the indexing throws; extra entries are ignored.
	 */
	private static ContentValues values(String cols, Object... v) {
		ContentValues cv = new ContentValues();
		String[] names = cols.split(",");
		for (int i = 0; i < names.length; i++) cv.put(names[i], String.valueOf(v[i]));
		return cv;
	}

	/**
	 * The count of changed rows is dropped, so an update whose where clause matches nothing passes
	 * silently.
	 */
	private void update(String table, ContentValues cv, String where, String... args) {
		db().update(table, cv, where, args);
	}

	// ---- tbl_DownloadedSongs ----

	public void add_tbl_DownloadedSongs_Row(String title, String type, String artwork, String path, String artist,
			String albumArtist, String album, String track, String year, String lyrics, String genre, String parentDir,
			int rating, int bookmark, int playedTimes, String lastPlayed, String dateAdded, String duration) {
		db().insertWithOnConflict("tbl_DownloadedSongs", null, values(SONG, title, type, artwork, path, artist, albumArtist,
				album, track, year, lyrics, genre, parentDir, rating, bookmark, playedTimes, lastPlayed, dateAdded, duration),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs() {
		return rows("SELECT id," + SONG + " FROM tbl_DownloadedSongs ORDER BY id");
	}

	/**
	 * Matches parent_dir exactly, so the string must end as it was stored; the folder paths
	 * RenameClassDownloads passes end in "/".
	 */
	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadedSongs_for_subdownloads(String parentDir) {
		return rows("SELECT id," + SONG + " FROM tbl_DownloadedSongs WHERE parent_dir=? ORDER BY id", parentDir);
	}

	/** The row of the song at this path; throws when there is none. */
	public ArrayList<Object> tbl_DownloadedSongs_getRowAsArray_by_name(String path) {
		// With UNIQUE(path) there is at most one match; get(0) on an empty result throws
		// IndexOutOfBoundsException.
		return rows("SELECT id," + SONG + " FROM tbl_DownloadedSongs WHERE path=?", path).get(0);
	}

	public void deleteRow_tbl_downloaded(String path) {
		db().delete("tbl_DownloadedSongs", "path=?", new String[] { path });
	}

	public void deleteRow_tbl_downloaded_for_directory_deletion(String parentDir) {
		db().delete("tbl_DownloadedSongs", "parent_dir=?", new String[] { parentDir });
	}

	public void update_tbl_Downloaded_Row_for_playedTimesAndlast_played(String path, int playedTimes, String lastPlayed) {
		update("tbl_DownloadedSongs", values("played_times,last_played", playedTimes, lastPlayed), "path=?", path);
	}

	public void update_tbl_Downloaded_Row_for_bookmark(String path, int bookmark) {
		update("tbl_DownloadedSongs", values("bookmark", bookmark), "path=?", path);
	}

	public void update_tbl_Downloaded_Row_for_rename_meta_edit(String path, String title, String artwork, String artist,
			String albumArtist, String album, String track, String year, String lyrics) {
		update("tbl_DownloadedSongs", values(META, title, artwork, artist, albumArtist, album, track, year, lyrics), "path=?", path);
	}

	public void update_tbl_Downloaded_Row_for_path(String oldPath, String newPath, String newParentDir) {
		update("tbl_DownloadedSongs", values("path,parent_dir", newPath, newParentDir), "path=?", oldPath);
	}

	public int get_number_of_rows_in_subdownloadfolder(String parentDir) {
		return count("SELECT COUNT(*) FROM tbl_DownloadedSongs WHERE parent_dir=?", parentDir);
	}

	/** Songs plus folders: 0 only when the app's data is empty. */
	public int get_number_of_rows_in_downloadfolder() {
		// Two scalar subqueries are added in one query, e.g. 3 songs and 2 folders give 5.
		return count("SELECT (SELECT COUNT(*) FROM tbl_DownloadedSongs)+(SELECT COUNT(*) FROM tbl_Directories)");
	}

	// ---- tbl_Playlist / tbl_songs_in_playlist ----

	public void add_tbl_Playlist_Row(String name) {
		db().insert("tbl_Playlist", null, values("name", name));
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_Playlist() {
		return rows("SELECT id,name FROM tbl_Playlist ORDER BY id");
	}

	public void add_tbl_songs_in_playlist_Row(int playlistId, String title, String type, String artwork, String path,
			String artist, String albumArtist, String album, String track, String year, String lyrics, String genre,
			String parentDir, int rating, int bookmark, int playedTimes, String lastPlayed, String dateAdded, String duration) {
		db().insert("tbl_songs_in_playlist", null, values("playlist_id," + SONG, playlistId, title, type, artwork, path, artist,
				albumArtist, album, track, year, lyrics, genre, parentDir, rating, bookmark, playedTimes, lastPlayed, dateAdded, duration));
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_songs_in_playlist(int playlistId) {
		// ORDER BY rowid keeps the order in which songs were added, since the table has no other
		// key.
		return rows("SELECT playlist_id," + SONG + " FROM tbl_songs_in_playlist WHERE playlist_id=? ORDER BY rowid",
				String.valueOf(playlistId));
	}

	public int get_number_of_rows_in_playlist(int playlistId) {
		return count("SELECT COUNT(*) FROM tbl_songs_in_playlist WHERE playlist_id=?", String.valueOf(playlistId));
	}

	/** The playlist row for this song; throws when there is none. */
	public ArrayList<Object> tbl_songs_in_playlist_row(int playlistId, String type, String path) {
		// Returns only the first match, though repeated adds of the same song to a playlist are
		// possible.
		return rows("SELECT playlist_id," + SONG + " FROM tbl_songs_in_playlist WHERE playlist_id=? AND type=? AND path=?",
				String.valueOf(playlistId), type, path).get(0);
	}

	/**
	 * Removes the song from every playlist at once, since only the path is matched.
	 */
	public void deleteRow_tbl_songs_playlist(String path) {
		db().delete("tbl_songs_in_playlist", "path=?", new String[] { path });
	}

	/** Every playlist row of a song directly in this folder: "nonlibrary" rows by their folder, "library" rows by their path. */
	public void deleteRow_tbl_songs_playlist_for_directory_deletion(String parentDir) {
		// ?1 is bound once and used three times. With parentDir "/m/Rock/", a row whose parent_dir
		// is "/m/Rock/" matches the first test; a row with path "/m/Rock/a.mp3" matches because
		// its prefix equals "/m/Rock/" and the rest, "a.mp3", has no slash, while
		// "/m/Rock/sub/a.mp3" leaves "sub/a.mp3" and is kept. The folder text is compared by
		// substr, not used as a LIKE pattern, so its characters are never taken as wildcards.
		db().delete("tbl_songs_in_playlist", "parent_dir=?1 OR (substr(path,1,length(?1))=?1 AND substr(path,length(?1)+1) NOT LIKE '%/%')",
				new String[] { parentDir });
	}

	/**
	 * This and the two methods below change the song's copy in every playlist, since they match
	 * the path alone.
	 */
	public void update_tbl_songs_in_playlist_for_playedTimesAndlast_played(String path, int playedTimes, String lastPlayed) {
		update("tbl_songs_in_playlist", values("played_times,last_played", playedTimes, lastPlayed), "path=?", path);
	}

	public void update_tbl_songs_in_playlist_for_bookmark(String path, int bookmark) {
		update("tbl_songs_in_playlist", values("bookmark", bookmark), "path=?", path);
	}

	public void update_tbl_songs_in_playlist_for_rename_meta_edit(String path, String title, String artwork, String artist,
			String albumArtist, String album, String track, String year, String lyrics) {
		update("tbl_songs_in_playlist", values(META, title, artwork, artist, albumArtist, album, track, year, lyrics), "path=?", path);
	}

	/** "library" rows keep the full path in parent_dir, the others their folder. */
	public void update_tbl_songs_in_playlist_for_path(String oldPath, String newPath, String newParentDir) {
		// The bind order matters: the first value goes to library rows, the second to all other
		// rows, the third is the new path and the last the old one. Moving "/r/a.mp3" to
		// "/r/F/a.mp3" with parent "/r/F/" sets a library row's parent_dir to "/r/F/a.mp3" and
		// every other row's to "/r/F/".
		db().execSQL("UPDATE tbl_songs_in_playlist SET parent_dir=CASE WHEN type='library' THEN ? ELSE ? END,path=? WHERE path=?",
				new Object[] { newPath, newParentDir, newPath, oldPath });
	}

	// ---- tbl_Directories ----

	public void add_tbl_Directories_Row(String name, String type) {
		// Because of the UNIQUE name column, a name already present is skipped without error.
		db().insertWithOnConflict("tbl_Directories", null, values("name,type", name, type), SQLiteDatabase.CONFLICT_IGNORE);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_Directories() {
		return rows("SELECT id,name,type FROM tbl_Directories ORDER BY id");
	}

	public void deleteRow_tbl_directory(String name) {
		db().delete("tbl_Directories", "name=?", new String[] { name });
	}

	/**
	 * Renames only the folder row; the songs inside keep their stored paths until the caller moves
	 * them too.
	 */
	public void update_tbl_Directories_Row_name(String oldName, String newName) {
		update("tbl_Directories", values("name", newName), "name=?", oldName);
	}

	// ---- tbl_DownloadingSongs ----

	public void add_tbl_DownloadingSongs(String title, String type, String url, String pageUrl, long length) {
		// The long length passes through values() and is stored as its decimal text.
		db().insert("tbl_DownloadingSongs", null, values("title,type,url,page_url,length", title, type, url, pageUrl, length));
	}

	/** [id, title, type, url, page url, length]; throws when there is none. */
	public ArrayList<Object> tbl_DownloadingSongs_getRowAsArray_by_name(String title) {
		// Titles aren't unique, so with duplicates this returns whichever matching row SQLite
		// yields first.
		return rows("SELECT id,title,type,url,page_url,length FROM tbl_DownloadingSongs WHERE title=?", title).get(0);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_DownloadingSongs() {
		return rows("SELECT id,title,type,url,page_url,length FROM tbl_DownloadingSongs ORDER BY id");
	}

	public void deleteRow_tbl_Downloading(String title) {
		// Deletes every downloading row with this title, not just one.
		db().delete("tbl_DownloadingSongs", "title=?", new String[] { title });
	}

	public int get_number_of_rows_in_tbl_downloading() {
		return count("SELECT COUNT(*) FROM tbl_DownloadingSongs");
	}

	// ---- tbl_history: rows are [title, url, date, id, time] ----

	public void add_tbl_history_row(String title, String url, String date, String time) {
		db().insert("tbl_history", null, values("title,url,date,time", title, url, date, time));
	}

	/** The visit of this title on this date, or an empty list. */
	public ArrayList<Object> tbl_history_get_a_row_by_name_date(String title, String date) {
		// String.valueOf turns a null title into "null", so the bound argument is never null. The
		// id lands at index 3 of the row.
		ArrayList<ArrayList<Object>> r = rows("SELECT title,url,date,id,time FROM tbl_history WHERE title=? AND date=?",
				String.valueOf(title), date);
		return r.size() == 0 ? new ArrayList<Object>() : r.get(0);
	}

	public void update_tbl_history_row(String id, String time) {
		// The id is bound as text; because the key column is INTEGER, SQLite converts the text and
		// compares it as a number.
		update("tbl_history", values("time", time), "id=?", id);
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_history() {
		// Date and time are stored as text, so the order is the text order of the stored strings.
		return rows("SELECT title,url,date,id,time FROM tbl_history ORDER BY date DESC,time DESC");
	}

	/** One row per date, newest date first. */
	public ArrayList<ArrayList<Object>> getRows_tbl_history_sortedbydateonly() {
		// With one MAX() aggregate, SQLite takes title, url and time from the row holding that max
		// id, the latest visit added for the date; index 3 is that id.
		return rows("SELECT title,url,date,MAX(id),time FROM tbl_history GROUP BY date ORDER BY date DESC");
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_history_for_particular_date(String date) {
		return rows("SELECT title,url,date,id,time FROM tbl_history WHERE date=? ORDER BY time DESC", date);
	}

	/**
	 * Deletes every visit stored under that date.
	 */
	public void delete_row_tbl_history(String date) {
		db().delete("tbl_history", "date=?", new String[] { date });
	}

	public void delete_complete_tbl_history() {
		db().delete("tbl_history", null, null);
	}

	// ---- tbl_bookmark: rows are [name, url, favicon byte[], "true"/"false"] ----

	public void add_tbl_bookmark_row(String name, String url, byte[] favicon, String hasFavicon) {
		// name, url and has_favicon go in as text. The favicon is put separately so it stays a
		// blob, and a null favicon becomes an empty blob, so rows() still returns a byte[] of
		// length 0 for it.
		ContentValues cv = values("name,url,has_favicon", name, url, hasFavicon);
		cv.put("favicon", favicon == null ? new byte[0] : favicon);
		db().insert("tbl_bookmark", null, cv);
	}

	/**
	 * Empty when this name and url pair isn't stored; duplicates aren't prevented, so it can also
	 * hold more than one row.
	 */
	public ArrayList<ArrayList<Object>> tbl_bookmark_getaRow_by_name(String name, String url) {
		return rows("SELECT name,url,favicon,has_favicon FROM tbl_bookmark WHERE name=? AND url=?",
				String.valueOf(name), String.valueOf(url));
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_bookmark() {
		return rows("SELECT name,url,favicon,has_favicon FROM tbl_bookmark ORDER BY id");
	}

	// ---- saved player list ----

	public void deleteAll_tbl_savelist() {
		// AUTOINCREMENT doesn't reuse old keys, so pos keeps counting up after the table is
		// emptied, and the order of the next save is still kept.
		db().delete("tbl_savelist", null, null);
	}

	public void add_tbl_savelist_Row(ArrayList<Object> row) {
		// row must hold at least the 19 entries of the player layout: index 0 goes to row_id and
		// the next 18 to the SONG columns; extra entries are ignored, fewer make values() throw.
		db().insert("tbl_savelist", null, values("row_id," + SONG, row.toArray()));
	}

	public ArrayList<ArrayList<Object>> getAllRows_tbl_savelist() {
		// Ordering by pos gives back the rows in the order they were saved.
		return rows("SELECT row_id," + SONG + " FROM tbl_savelist ORDER BY pos");
	}

	public int get_number_of_rows_myplayerplaylist() {
		return count("SELECT COUNT(*) FROM tbl_savelist");
	}
}
