/*
 * Exercises ApplicationDatabase against each of its table groups: downloaded songs keyed by file
 * path, directories and downloading rows, history and bookmarks, playlists and their songs, the
 * saved player list, and the shared instance. Every test starts from empty tables, and the
 * asserted ids confirm this by starting at "1". The helpers fill every column with fixed values,
 * so only the path, folder, playlist id and type vary between rows. Rows come back as lists whose
 * ids and numbers read as strings. They are checked by column position: 4 path, 12 folder, and 14
 * to 16 bookmark, played count and last played.
 */
package database;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDatabaseTest {

	/**
	 * Each test gets its own ApplicationDatabase on the Robolectric application; the last test
	 * compares it with the shared instance from getInstance.
	 */
	Context ctx = RuntimeEnvironment.getApplication();
	ApplicationDatabase db = new ApplicationDatabase(ctx);
	static final String ROOT = "/sd/MP3MusicDownloads/";

	/**
	 * Stores a downloaded song at dir + name + ".mp3" with dir as its folder column. For example,
	 * song(ROOT, "x") gives path ROOT + "x.mp3" and folder ROOT.
	 */
	void song(String dir, String name) {
		db.add_tbl_DownloadedSongs_Row(name, "downloaded", "null", dir + name + ".mp3", "a", "aa", "al", "1", "2020", "ly",
				"g", dir, 0, 0, 0, "null", "2020-01-01 10:00:00", "03:00");
	}

	/**
	 * Adds a row to playlist pid with title "t". The parent argument lands in column 12; library
	 * rows in these tests pass the song's own path there.
	 */
	void plSong(int pid, String type, String path, String parent) {
		db.add_tbl_songs_in_playlist_Row(pid, "t", type, "null", path, "a", "aa", "al", "1", "2020", "ly", "g", parent,
				0, 0, 0, "null", "d", "03:00");
	}

	/**
	 * Only a RuntimeException counts as a pass. The AssertionError from fail() is an Error, so it
	 * is not caught here and the test fails if r returns normally.
	 */
	static void assertThrows(Runnable r) {
		try { r.run(); fail("no exception"); } catch (RuntimeException expected) { }
	}

	@Test
	public void songsByPath() {
		song(ROOT, "x");
		song(ROOT, "x"); // the same path again is not a second row
		// A lookup by path returns all 19 columns, with the id "1" first.
		ArrayList<Object> row = db.tbl_DownloadedSongs_getRowAsArray_by_name(ROOT + "x.mp3");
		assertEquals(19, row.size());
		assertEquals(Arrays.asList("1", "x", "downloaded", "null", ROOT + "x.mp3"), row.subList(0, 5));
		assertEquals("0", row.get(14));
		// Listing ROOT yields exactly this one row, which also confirms the repeated insert added
		// nothing.
		assertEquals(Arrays.asList(row), db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ROOT));

		db.update_tbl_Downloaded_Row_for_playedTimesAndlast_played(ROOT + "x.mp3", 3, "2021-02-02 11:00:00");
		db.update_tbl_Downloaded_Row_for_bookmark(ROOT + "x.mp3", 1234);
		// The meta edit rewrites title, artwork and the tag columns 4 to 10, but leaves status and
		// path alone, as the check below shows.
		db.update_tbl_Downloaded_Row_for_rename_meta_edit(ROOT + "x.mp3", "T", "/art.jpg", "A", "AA", "AL", "9", "1999", "L");
		row = db.tbl_DownloadedSongs_getRowAsArray_by_name(ROOT + "x.mp3");
		assertEquals(Arrays.asList("T", "downloaded", "/art.jpg", ROOT + "x.mp3", "A", "AA", "AL", "9", "1999", "L"), row.subList(1, 11));
		assertEquals(Arrays.asList("1234", "3", "2021-02-02 11:00:00"), row.subList(14, 17));

		// Moving a row rewrites both the path key and the folder column, so the old path no longer
		// finds it.
		db.update_tbl_Downloaded_Row_for_path(ROOT + "x.mp3", ROOT + "F/x.mp3", ROOT + "F/");
		assertEquals(ROOT + "F/", db.tbl_DownloadedSongs_getRowAsArray_by_name(ROOT + "F/x.mp3").get(12));
		db.deleteRow_tbl_downloaded(ROOT + "F/x.mp3");
		// A missing row makes the lookup throw rather than return null or an empty list.
		assertThrows(() -> db.tbl_DownloadedSongs_getRowAsArray_by_name(ROOT + "F/x.mp3"));
		assertThrows(() -> db.tbl_DownloadedSongs_getRowAsArray_by_name(null));
	}

	@Test
	public void foldersCountsAndDownloads() {
		// This count adds directory rows to downloaded songs at any depth: 1 folder plus 3 songs
		// gives 4 below.
		assertEquals(0, db.get_number_of_rows_in_downloadfolder());
		db.add_tbl_Directories_Row("F", "directory");
		// A second directory of the same name is not added, so the count stays 1.
		db.add_tbl_Directories_Row("F", "directory");
		assertEquals(1, db.get_number_of_rows_in_downloadfolder());
		song(ROOT, "r");
		song(ROOT + "F/", "f1");
		song(ROOT + "F/", "f2");
		assertEquals(4, db.get_number_of_rows_in_downloadfolder());
		// Only songs whose folder column equals ROOT + "F/" are counted, which leaves out the
		// root-level "r".
		assertEquals(2, db.get_number_of_rows_in_subdownloadfolder(ROOT + "F/"));
		assertEquals(3, db.getAllRows_tbl_DownloadedSongs().size());
		assertEquals("f1", db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ROOT + "F/").get(0).get(1));
		// Removes every song row whose folder is the given one.
		db.deleteRow_tbl_downloaded_for_directory_deletion(ROOT + "F/");
		assertEquals(0, db.get_number_of_rows_in_subdownloadfolder(ROOT + "F/"));
		db.update_tbl_Directories_Row_name("F", "G");
		// The rename keeps the directory's id of 1.
		assertEquals(Arrays.asList(Arrays.asList("1", "G", "directory")), db.getAllRows_tbl_Directories());
		db.deleteRow_tbl_directory("G");
		assertEquals(0, db.getAllRows_tbl_Directories().size());

		db.add_tbl_DownloadingSongs("s.mp3", "downloading", "http://h/s.mp3", "http://h/", 4096L);
		// The long size 4096 reads back as the string "4096".
		assertEquals(Arrays.asList("1", "s.mp3", "downloading", "http://h/s.mp3", "http://h/", "4096"),
				db.tbl_DownloadingSongs_getRowAsArray_by_name("s.mp3"));
		assertEquals(1, db.get_number_of_rows_in_tbl_downloading());
		db.deleteRow_tbl_Downloading("s.mp3");
		assertEquals(0, db.getAllRows_tbl_DownloadingSongs().size());
	}

	@Test
	public void historyByDayAndBookmarks() {
		// Unlike downloaded songs, a missing history row yields an empty list and no exception.
		assertEquals(0, db.tbl_history_get_a_row_by_name_date("P", "2024-01-01").size());
		db.add_tbl_history_row("P", "http://p/", "2024-01-01", "10:00:00");
		db.add_tbl_history_row("Q", "http://q/", "2024-01-01", "11:00:00");
		db.add_tbl_history_row("P", "http://p/", "2024-01-02", "09:00:00");
		ArrayList<Object> p = db.tbl_history_get_a_row_by_name_date("P", "2024-01-01");
		// Column 3 of a history row is the key that update_tbl_history_row takes; the update
		// replaces column 4, the time.
		db.update_tbl_history_row(p.get(3).toString(), "12:00:00");
		assertEquals("12:00:00", db.tbl_history_get_a_row_by_name_date("P", "2024-01-01").get(4));
		// One row per date, newest first. Three rows over two days give 2 rows, led by
		// "2024-01-02".
		ArrayList<ArrayList<Object>> days = db.getRows_tbl_history_sortedbydateonly();
		assertEquals(2, days.size());
		assertEquals("2024-01-02", days.get(0).get(2));
		assertEquals("2024-01-01", days.get(1).get(2));
		assertEquals("P", db.getAllRows_tbl_history_for_particular_date("2024-01-01").get(0).get(0));
		assertEquals("http://p/", db.getAllRows_tbl_history().get(0).get(1));
		// Deletes every row of that date, which removes P and Q on 2024-01-01 and leaves 1 row.
		db.delete_row_tbl_history("2024-01-01");
		assertEquals(1, db.getAllRows_tbl_history().size());
		db.delete_complete_tbl_history();
		assertEquals(0, db.getRows_tbl_history_sortedbydateonly().size());

		// A null icon is stored and later reads back as an empty byte array.
		db.add_tbl_bookmark_row("B", "http://b/", null, "false");
		db.add_tbl_bookmark_row("C", "http://c/", new byte[] { 1, 2 }, "true");
		// The lookup must match both name and URL; the right name with another URL finds nothing.
		assertEquals(1, db.tbl_bookmark_getaRow_by_name("B", "http://b/").size());
		assertEquals(0, db.tbl_bookmark_getaRow_by_name("B", "http://c/").size());
		ArrayList<ArrayList<Object>> marks = db.getAllRows_tbl_bookmark();
		assertEquals(0, ((byte[]) marks.get(0).get(2)).length);
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) marks.get(1).get(2));
		assertEquals(Arrays.asList("C", "http://c/"), marks.get(1).subList(0, 2));
		assertEquals("true", marks.get(1).get(3));
	}

	@Test
	public void playlistsAndTheirSongs() {
		db.add_tbl_Playlist_Row("One");
		db.add_tbl_Playlist_Row("Two");
		// Playlists come back as [id, name] in id order.
		assertEquals(Arrays.asList(Arrays.asList("1", "One"), Arrays.asList("2", "Two")), db.getAllRows_tbl_Playlist());
		plSong(1, "library", "/m/a.mp3", "/m/a.mp3");
		plSong(1, "nonlibrary", ROOT + "F/b.mp3", ROOT + "F/");
		plSong(2, "nonlibrary", ROOT + "F/b.mp3", ROOT + "F/");
		assertEquals(2, db.get_number_of_rows_in_playlist(1));
		// A playlist song is found by playlist id, type and path together.
		ArrayList<Object> row = db.tbl_songs_in_playlist_row(1, "nonlibrary", ROOT + "F/b.mp3");
		assertEquals(19, row.size());
		assertEquals(db.getAllRows_tbl_songs_in_playlist(1).get(1), row);
		// Column 0 holds the playlist id rather than a row id. This is the second row inserted,
		// yet it reads "1".
		assertEquals("1", row.get(0));
		// The type must match as well; the path exists in playlist 2, but only as "nonlibrary".
		assertThrows(() -> db.tbl_songs_in_playlist_row(2, "library", ROOT + "F/b.mp3"));

		// Updates keyed by path reach every playlist that holds the path, so playlist 2's copy is
		// checked.
		db.update_tbl_songs_in_playlist_for_bookmark(ROOT + "F/b.mp3", 500);
		db.update_tbl_songs_in_playlist_for_playedTimesAndlast_played(ROOT + "F/b.mp3", 2, "L");
		db.update_tbl_songs_in_playlist_for_rename_meta_edit(ROOT + "F/b.mp3", "T", "null", "A", "AA", "AL", "1", "Y", "LY");
		row = db.tbl_songs_in_playlist_row(2, "nonlibrary", ROOT + "F/b.mp3");
		assertEquals(Arrays.asList("500", "2", "L"), row.subList(14, 17));
		assertEquals("T", row.get(1));

		// For a library row, the path update writes the new path into column 12 as well, giving
		// "/n/a.mp3" and not the "/n/" argument. A nonlibrary row gets the folder argument
		// instead, as the next check shows.
		db.update_tbl_songs_in_playlist_for_path("/m/a.mp3", "/n/a.mp3", "/n/");
		db.update_tbl_songs_in_playlist_for_path(ROOT + "F/b.mp3", ROOT + "G/b.mp3", ROOT + "G/");
		assertEquals("/n/a.mp3", db.tbl_songs_in_playlist_row(1, "library", "/n/a.mp3").get(12));
		assertEquals(ROOT + "G/", db.tbl_songs_in_playlist_row(2, "nonlibrary", ROOT + "G/b.mp3").get(12));
		// Deleting by path removes the song from both playlists, leaving 1 row in playlist 1 and 0
		// in playlist 2.
		db.deleteRow_tbl_songs_playlist(ROOT + "G/b.mp3");
		assertEquals(1, db.get_number_of_rows_in_playlist(1));
		assertEquals(0, db.get_number_of_rows_in_playlist(2));
		plSong(1, "nonlibrary", "/n/b.mp3", "/n/");
		plSong(2, "library", "/n/sub/c.mp3", "/n/sub/c.mp3");
		plSong(2, "library", "/no/d.mp3", "/no/d.mp3");
		// Songs directly in "/n/" go from both types: the library "/n/a.mp3" and the nonlibrary
		// "/n/b.mp3". The library "/n/sub/c.mp3" and "/no/d.mp3" stay, so playlist 2 keeps 2 rows.
		db.deleteRow_tbl_songs_playlist_for_directory_deletion("/n/");
		assertEquals(0, db.getAllRows_tbl_songs_in_playlist(1).size());
		assertEquals(2, db.get_number_of_rows_in_playlist(2));
	}

	@Test
	public void savedListKeepsRowsInOrder() {
		song(ROOT, "b");
		song(ROOT, "a");
		ArrayList<ArrayList<Object>> list = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ROOT);
		// A copy of the first row, given id -1 and status "external", stands for a saved entry
		// unlike any stored song.
		ArrayList<Object> picked = new ArrayList<Object>(list.get(0));
		picked.set(0, -1);
		picked.set(2, "external");
		list.add(picked);
		// The row written here is cleared by deleteAll, so the saved list starts empty before the
		// loop refills it.
		db.add_tbl_savelist_Row(list.get(0));
		db.deleteAll_tbl_savelist();
		for (ArrayList<Object> r : list) db.add_tbl_savelist_Row(r);
		ArrayList<ArrayList<Object>> saved = db.getAllRows_tbl_savelist();
		// Saved rows come back in insertion order, with equal contents.
		assertEquals(list.subList(0, 2), saved.subList(0, 2));
		// The integer -1 reads back as the string "-1".
		assertEquals("-1", saved.get(2).get(0));
		assertEquals("external", saved.get(2).get(2));
		assertEquals(3, db.get_number_of_rows_myplayerplaylist());
	}

	@Test
	public void sharedConnectionSurvivesCloseDB() {
		// getInstance returns one shared object for the context.
		ApplicationDatabase shared = ApplicationDatabase.getInstance(ctx);
		assertSame(shared, ApplicationDatabase.getInstance(ctx));
		// Closing a separate instance neither stops that instance's later writes nor hides them
		// from the shared one.
		db.closeDB();
		song(ROOT, "s");
		assertEquals(1, shared.get_number_of_rows_in_subdownloadfolder(ROOT));
		// Closing a freshly made instance leaves the shared instance usable too.
		new ApplicationDatabase(ctx).closeDB();
		assertEquals(1, ApplicationDatabase.getInstance(ctx).getAllRows_tbl_DownloadedSongs().size());
	}
}
