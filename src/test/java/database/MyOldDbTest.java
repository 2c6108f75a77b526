/*
 * Checks that my_old_db reads a legacy "PlayListDatabase" file without creating it. While the file
 * is absent, CheckDatabaseExistence returns false and leaves no file behind. Once the test has
 * built both tables by hand, the two readers return rows as lists of strings.
 */
package database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOldDbTest {

	@Test
	public void readsTheOldPlaylistFileWithoutCreatingIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File file = ctx.getDatabasePath("PlayListDatabase");
		my_old_db old = new my_old_db(ctx);
		assertFalse(old.CheckDatabaseExistence());
		assertFalse(file.exists());

		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE tbl_playlist (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE tbl_subplaylist (playlist_id INTEGER, song_title TEXT, song_path TEXT)");
		// Playlists are inserted as 2 then 1 but read back as 1 then 2, which shows they are
		// ordered by id.
		db.execSQL("INSERT INTO tbl_playlist VALUES (2,'Rock'),(1,'Pop')");
		db.execSQL("INSERT INTO tbl_subplaylist VALUES (1,'Song','/sd/MyDownloads/Pop/'),(2,'Other','/sd/Music/')");
		db.close();

		assertTrue(old.CheckDatabaseExistence());
		assertEquals(Arrays.asList(Arrays.asList("1", "Pop"), Arrays.asList("2", "Rock")), old.getAllRowsAsArrays());
		assertEquals(Arrays.asList(Arrays.asList("1", "Song", "/sd/MyDownloads/Pop/"), Arrays.asList("2", "Other", "/sd/Music/")),
				old.getAllRowsSubPlaylist());
	}
}
