/*
 * Drives the Downloads tab end to end under Robolectric. Each test writes real MP3 files under the
 * emulated external storage and opens the main activity on tab index 1. It then works myDownloads
 * and the screens it pushes (rename, move, sub-folder) through their buttons, list rows and
 * dialogs. Results are checked on disk, in ApplicationDatabase and in AudioPlayer's static fields.
 * setUp resets those statics and makes AsyncTasks run inline, so background scans and moves finish
 * before any assertion. The helpers read lists by rendering adapter rows and idle the main looper
 * after every tap, so posted work runs.
 */
package downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import database.ApplicationDatabase;
import host.Mp3s;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import player.AudioPlayer;
import player.MusicNotification;
import player.MusicNotificationService;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroup2Activity;
import tabs.myPasscode;

/** The Downloads tab's jobs, run through the real myDownloads as the tab screen opens it in TabGroup2Activity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobsTest {
  /**
   * db is a separate ApplicationDatabase on the same application, used to seed and inspect the
   * tables that the screens change.
   */
  Context app;
  ApplicationDatabase db;
  /**
   * ext is the emulated external storage; root and thumbs are the song and thumbnail folders that
   * every test checks on disk.
   */
  File ext, root, thumbs;
  /**
   * main and group come from the last open(); group hosts the tab's screens, and its
   * getCurrentActivity is the screen on top.
   */
  ActivityController<Mp3DownloaderAndPlayerActivity> main;
  TabGroup2Activity group;

  @Before
  public void setUp() {
    // The folders are made before any screen opens, so files can be written into them and each
    // scan finds them.
    app = RuntimeEnvironment.getApplication();
    ext = Environment.getExternalStorageDirectory();
    root = new File(ext, "MP3MusicDownloads");
    thumbs = new File(ext, "MP3MusicDownloadsThumbnails");
    root.mkdirs();
    thumbs.mkdirs();
    db = new ApplicationDatabase(app);
    // The player's statics outlive a test, so they are reset here. The string "null" marks no
    // current song or list source, and the delete tests rely on that.
    AudioPlayer.myPlayerPlaylist = new ArrayList<>();
    AudioPlayer.mycurrentsongpath = "null";
    AudioPlayer.mycurrentlist_src = "null";
    myDownloads.etsearchnotempty = false;
    AudioPlayer.mp = null;
    Robolectric.buildService(MusicNotificationService.class).create(); // as Splash does: the shared player
    // AsyncTasks now run on the calling thread, so a job started by a tap has finished by the next
    // line.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void tearDown() {
    // Drops the inline executor override made in setUp.
    ShadowPausedAsyncTask.reset();
    MusicNotification.getInstance(app).clearNotification(); // a tapped song's notification would send later starts to the Player tab
  }

  // ---- one test per job ----

  @Test
  public void listShowsFoldersSongsAndDownloadsAndSearchFiltersAllSongs() throws Exception {
    song("Rock/r.mp3", "Rock Anthem", false);
    song("a.mp3", "Alpha", false);
    song("b.mp3", "Beta", false);
    myDownloads d = open();
    // The download row is added after the tab has opened, so pause and resume are needed to redraw
    // the list with it.
    db.add_tbl_DownloadingSongs("c.mp3", "downloading", "http://127.0.0.1/c.mp3", "http://127.0.0.1/", 100L);
    main.pause().resume();
    List<String> t = titles(d, R.id.listDataDownloads);
    // Folders come first with their song count and a trailing space, then songs in no fixed order
    // (hence sorted), then downloads shown by name without ".mp3".
    assertEquals("Rock (1) ", t.get(0));
    assertEquals(List.of("Alpha", "Beta"), sorted(t.subList(1, 3)));
    assertEquals("c", t.get(3));

    EditText search = d.findViewById(R.id.etSearchDownloads);
    // The search ignores case and reaches songs inside folders. It lists matching songs only, so
    // "ROCK" shows "Rock Anthem" and not the Rock folder row.
    search.setText("ROCK");
    assertEquals(List.of("Rock Anthem"), titles(d, R.id.listDataDownloads));
    search.setText("zzz");
    assertEquals(0, titles(d, R.id.listDataDownloads).size());
    search.setText("");
    // An empty search brings back all 4 rows: folder, two songs and download.
    assertEquals(4, titles(d, R.id.listDataDownloads).size());
  }

  @Test
  public void addFolderRefusesBlankAndExistingNames() {
    myDownloads d = open();
    // The folder is created on disk and listed with a count of 0.
    addFolder(d, "Pop");
    assertTrue(new File(root, "Pop").isDirectory());
    assertEquals(List.of("Pop (0) "), titles(d, R.id.listDataDownloads));
    addFolder(d, "");
    assertEquals("Folder name can't be left blank.", alertText());
    addFolder(d, "Pop");
    assertEquals("Folder with this name already exists.", alertText());
    // Neither refused attempt adds a second directory row.
    assertEquals(1, db.getAllRows_tbl_Directories().size());
  }

  @Test
  public void editDeletesFolderWithSongsAndThumbnailsASongAndADownload() throws Exception {
    song("Rock/r.mp3", "Rock Anthem", false);
    song("a.mp3", "Alpha", false);
    myDownloads d = open();
    db.add_tbl_Playlist_Row("Mix");
    ArrayList<Object> r = row(root + "/Rock/r.mp3");
    // The folder's song is put in playlist "Mix" as a library row, so deleting the folder must
    // also empty that playlist.
    db.add_tbl_songs_in_playlist_Row(1, "Rock Anthem", "library", "null", r.get(4).toString(), "Artist", "null", "null", "null",
        "null", "null", "null", r.get(4).toString(), 0, 0, 0, "null", "null", "00:02");
    // A thumbnail named after the song file, and a partial file for the download, must both go
    // with their rows.
    File thumb = new File(thumbs, "r.jpg");
    thumb.createNewFile();
    File part = new File(root, "c.mp3");
    part.createNewFile();
    db.add_tbl_DownloadingSongs("c.mp3", "downloading", "http://127.0.0.1/c.mp3", "http://127.0.0.1/", 100L);
    main.pause().resume();
    d.findViewById(R.id.btnEditDownload).performClick();
    // Rows are deleted bottom-up so the earlier indexes stay valid: 2 is download "c", 1 is
    // "Alpha", 0 is the Rock folder.
    tapIcon(d, R.id.listDataDownloads, 2, R.id.ivDelete);
    tapIcon(d, R.id.listDataDownloads, 1, R.id.ivDelete);
    tapIcon(d, R.id.listDataDownloads, 0, R.id.ivDelete);
    assertEquals(0, titles(d, R.id.listDataDownloads).size());
    assertFalse(new File(root, "Rock").exists() || thumb.exists() || part.exists() || new File(root, "a.mp3").exists());
    assertEquals(0, db.get_number_of_rows_in_downloadfolder() + db.get_number_of_rows_in_tbl_downloading());
    assertEquals(0, db.get_number_of_rows_in_playlist(1));
    // With the last download gone, the tab badge is hidden.
    assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
  }

  @Test
  public void renameMoveAndOpenFolder() throws Exception {
    song("Rock/r.mp3", "Rock Anthem", false);
    // Alpha carries artwork, so its thumbnail a.jpg exists and must be renamed along with the
    // song.
    song("a.mp3", "Alpha", true);
    song("b.mp3", "Beta", false);
    myDownloads d = open();
    String a = root + "/a.mp3";
    // Alpha is the current song in a player list of the root songs, so the rename must rewrite
    // both, as checked below.
    AudioPlayer.myPlayerPlaylist = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(root + "/");
    AudioPlayer.mycurrentsongpath = a;

    d.findViewById(R.id.btnRenameDownload).performClick();
    RenameClassDownloads r = (RenameClassDownloads) group.getCurrentActivity();
    // Row 0 of the rename list is the Rock folder.
    rename(r, 0, "Metal");
    rename(r, indexOf(r, R.id.lvRename, "Alpha"), "Omega");
    assertTrue(new File(root, "Metal/r.mp3").exists() && new File(root, "Omega.mp3").exists());
    assertEquals("Metal", db.getAllRows_tbl_Directories().get(0).get(1));
    // The folder rename also rewrites the folder column of the songs inside it.
    assertEquals(root + "/Metal/", db.getAllRows_tbl_DownloadedSongs_for_subdownloads(root + "/Metal/").get(0).get(12));
    ArrayList<Object> omega = row(root + "/Omega.mp3");
    assertEquals("Omega", omega.get(1));
    // Column 3 holds the thumbnail path, which now follows the new song name.
    assertEquals(thumbs + "/Omega.jpg", omega.get(3));
    assertTrue(new File(thumbs, "Omega.jpg").exists() && !new File(thumbs, "a.jpg").exists());
    assertEquals(root + "/Omega.mp3", AudioPlayer.mycurrentsongpath);
    assertTrue(AudioPlayer.myPlayerPlaylist.contains(omega));
    group.onBackPressed();

    d.findViewById(R.id.btnMoveDownload).performClick();
    moveSongs m = (moveSongs) group.getCurrentActivity();
    tapRow(m, R.id.lvMoveSongs, indexOf(m, R.id.lvMoveSongs, "Beta"));
    m.findViewById(R.id.btnMoveToFolder).performClick();
    // Item 0 of the folder chooser is Metal, the only folder.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    idle();
    String moved = root + "/Metal/b.mp3";
    assertTrue(new File(moved).exists() && !new File(root, "b.mp3").exists());
    assertEquals(root + "/Metal/", row(moved).get(12));
    // The moved song's row in the player list is replaced by its updated row.
    assertTrue(AudioPlayer.myPlayerPlaylist.contains(row(moved)));
    // After the move, the group is back on myDownloads.
    assertSame(d, group.getCurrentActivity());
    // Metal now holds r.mp3 and b.mp3, so its count reads 2.
    assertEquals(List.of("Metal (2) ", "Omega"), titles(d, R.id.listDataDownloads));

    tapRow(d, R.id.listDataDownloads, 0);
    SubDownloads s = (SubDownloads) group.getCurrentActivity();
    assertEquals(List.of("Beta", "Rock Anthem"), sorted(titles(s, R.id.lvSubDownloads)));
    tapRow(s, R.id.lvSubDownloads, indexOf(s, R.id.lvSubDownloads, "Beta"));
    // Playing from a sub-folder marks the source "subdownloads" and uses just that folder's two
    // songs as the player list, then switches to tab 3.
    assertEquals("subdownloads", AudioPlayer.mycurrentlist_src);
    assertEquals(moved, AudioPlayer.mycurrentsongpath);
    assertEquals(2, AudioPlayer.myPlayerPlaylist.size());
    assertEquals(3, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
  }

  @Test
  public void tappedSongPlaysInPlayerTabWithRootListAsPlayerList() throws Exception {
    song("Rock/r.mp3", "Rock Anthem", false);
    song("a.mp3", "Alpha", false);
    song("b.mp3", "Beta", false);
    myDownloads d = open();
    tapRow(d, R.id.listDataDownloads, indexOf(d, R.id.listDataDownloads, "Beta"));
    String b = root + "/b.mp3";
    assertEquals(3, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
    assertEquals("downloads", AudioPlayer.mycurrentlist_src);
    assertEquals(b, AudioPlayer.mycurrentsongpath);
    // A root-level tap makes the player list the root songs only (Alpha and Beta), not the
    // folder's song. The same 2 rows go into the saved list.
    assertEquals(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(root + "/"), AudioPlayer.myPlayerPlaylist);
    assertEquals(2, db.getAllRows_tbl_savelist().size());
    // The current path is also kept in the preferences.
    assertEquals(b, prefs().getString("mySavedCurrentPath", null));

    ((EditText) d.findViewById(R.id.etSearchDownloads)).setText("rock");
    // With a search active, row 0 is "Rock Anthem". The source becomes "universal_list" and the
    // player list holds only the search results.
    tapRow(d, R.id.listDataDownloads, 0);
    assertEquals("universal_list", AudioPlayer.mycurrentlist_src);
    assertEquals(List.of(row(root + "/Rock/r.mp3")), AudioPlayer.myPlayerPlaylist);
  }

  @Test
  public void emptyDatabaseIsRebuiltFromDiskWithTagsDurationsAndArtwork() throws Exception {
    // Unlike the first-run test below, this test sets "FirstTime_Move_from_MyDownloads" to false
    // before opening.
    prefs().edit().putBoolean("FirstTime_Move_from_MyDownloads", false).commit();
    song("Rock/r.mp3", "Rock Anthem", true);
    // An untagged 3-second file, written before the tab opens, is found by the scan of an empty
    // database.
    Mp3s.make(new File(root, "x.mp3"), 3, null, null);
    // A thumbnail with no matching song is expected to be removed by the scan.
    File stale = new File(thumbs, "stale.jpg");
    stale.createNewFile();
    myDownloads d = open();
    assertEquals("Rock", db.getAllRows_tbl_Directories().get(0).get(1));
    ArrayList<Object> r = row(root + "/Rock/r.mp3");
    // The scan fills title and artist from the tags, the folder from the file's place, and the
    // length from its duration: 2 seconds gives "00:02".
    assertEquals(List.of("Rock Anthem", "Artist", root + "/Rock/", "00:02"), List.of(r.get(1), r.get(5), r.get(12), r.get(18)));
    assertEquals(thumbs + "/r.jpg", r.get(3));
    assertTrue(new File(thumbs, "r.jpg").exists() && !stale.exists());
    ArrayList<Object> x = row(root + "/x.mp3");
    // Without a title tag, the file name becomes the title.
    assertEquals(List.of("x.mp3", "00:03"), List.of(x.get(1), x.get(18)));
    assertEquals(List.of("Rock (1) ", "x.mp3"), titles(d, R.id.listDataDownloads));
  }

  @Test
  public void firstRunMovesOldFolderAndImportsOldPlaylists() throws Exception {
    File old = new File(ext, "MyDownloads");
    // The old folder holds a tagged song in a sub-folder and a 500-byte file of zeros that cannot
    // be read as audio.
    Mp3s.make(new File(old, "Old/o.mp3"), 2, "Oldie", "Band");
    java.nio.file.Files.write(new File(old, "m.mp3").toPath(), new byte[500]);
    File oldDb = app.getDatabasePath("PlayListDatabase");
    oldDb.getParentFile().mkdirs();
    SQLiteDatabase o = SQLiteDatabase.openOrCreateDatabase(oldDb, null);
    o.execSQL("CREATE TABLE tbl_playlist (id INTEGER PRIMARY KEY, name)");
    o.execSQL("CREATE TABLE tbl_subplaylist (playlist_id, song_title, song_path)");
    o.execSQL("INSERT INTO tbl_playlist VALUES (1,'Fav'),(2,'Untagged')");
    // Old playlist rows point at folders under the old location, not at files.
    o.execSQL("INSERT INTO tbl_subplaylist VALUES (1,'o',?),(2,'m',?)", new Object[] {old + "/Old/", old + "/"});
    o.close();
    open();
    // Opening the tab moves both files into root and removes them from the old folder.
    assertTrue(new File(root, "Old/o.mp3").exists() && new File(root, "m.mp3").exists() && !new File(old, "m.mp3").exists());
    assertEquals("Untagged", db.getAllRows_tbl_Playlist().get(1).get(1));
    ArrayList<Object> fav = db.getAllRows_tbl_songs_in_playlist(1).get(0);
    // The imported song takes playlist id 1 and its tag title "Oldie", is typed "nonlibrary", and
    // has its path rewritten under root with root + "/Old/" as its folder.
    assertEquals(List.of("1", "Oldie", "nonlibrary", root + "/Old/o.mp3", root + "/Old/"),
        List.of(fav.get(0), fav.get(1), fav.get(2), fav.get(4), fav.get(12)));
    // A song that can't be read stays in its own playlist, without the previous song's length.
    ArrayList<Object> m = db.getAllRows_tbl_songs_in_playlist(2).get(0);
    assertEquals(List.of(root + "/m.mp3", "00:00"), List.of(m.get(4), m.get(18)));
    // Only one of the two moved files gets a downloaded-songs row.
    assertEquals(1, db.getAllRows_tbl_DownloadedSongs().size());
    assertEquals("Old", db.getAllRows_tbl_Directories().get(0).get(1));
  }

  // ---- the rules the jobs rest on ----

  @Test
  public void deleteRefusesThePlayingSongAndAsksForThePasscode() throws Exception {
    song("a.mp3", "Alpha", false);
    song("Rock/r.mp3", "Rock Anthem", false);
    myDownloads d = open();
    d.findViewById(R.id.btnEditDownload).performClick();
    // Alpha, row 1 after the Rock folder, is set as the playing song, so its delete is refused
    // with an alert.
    AudioPlayer.mycurrentsongpath = root + "/a.mp3";
    tapIcon(d, R.id.listDataDownloads, 1, R.id.ivDelete);
    assertEquals("Song can't be deleted.", alertText());
    AudioPlayer.mycurrentsongpath = "null";
    // With the passcode flag at 1, a delete starts myPasscode and does not remove the file.
    prefs().edit().putInt("passcodeflag", 1).commit();
    tapIcon(d, R.id.listDataDownloads, 1, R.id.ivDelete);
    assertEquals(myPasscode.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    assertTrue(new File(root, "a.mp3").exists());

    d.findViewById(R.id.btnEditDownload).performClick();
    tapRow(d, R.id.listDataDownloads, 0);
    SubDownloads s = (SubDownloads) group.getCurrentActivity();
    s.findViewById(R.id.btnEditSubDownloads).performClick();
    // The passcode guard applies inside a sub-folder too.
    tapIcon(s, R.id.lvSubDownloads, 0, R.id.ivDelete);
    assertEquals(myPasscode.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    prefs().edit().putInt("passcodeflag", 0).commit();
    AudioPlayer.mycurrentsongpath = root + "/Rock/r.mp3";
    // In a sub-folder, the playing song's row hides its delete icon instead of showing an alert.
    assertEquals(View.GONE, row(s, R.id.lvSubDownloads, 0).findViewById(R.id.ivDelete).getVisibility());
    AudioPlayer.mycurrentsongpath = "null";
    // With the flag at 0 and nothing playing, the delete removes both the file and its row.
    tapIcon(s, R.id.lvSubDownloads, 0, R.id.ivDelete);
    assertFalse(new File(root, "Rock/r.mp3").exists());
    assertEquals(0, db.get_number_of_rows_in_subdownloadfolder(root + "/Rock/"));
  }

  @Test
  public void renameAndMoveRefuseWhatTheyCannotDo() throws Exception {
    song("a.mp3", "Alpha", false);
    song("b.mp3", "Beta", false);
    // This folder exists only on disk, yet it is listed as row 0 of the rename screen.
    new File(root, "Rock").mkdir();
    myDownloads d = open();
    d.findViewById(R.id.btnRenameDownload).performClick();
    RenameClassDownloads r = (RenameClassDownloads) group.getCurrentActivity();
    rename(r, 0, "");
    assertEquals("Folder name can't be left blank.", alertText());
    // Renaming "Alpha" to "b" clashes with the existing b.mp3.
    rename(r, indexOf(r, R.id.lvRename, "Alpha"), "b");
    assertEquals("Song with this name already exists.", alertText());
    assertTrue(new File(root, "a.mp3").exists() && new File(root, "Rock").exists());
    group.onBackPressed();

    d.findViewById(R.id.btnMoveDownload).performClick();
    moveSongs m = (moveSongs) group.getCurrentActivity();
    m.findViewById(R.id.btnMoveToFolder).performClick();
    assertEquals("Select the songs to move.", alertText());
    // A file of the same name already waits in the target folder.
    new File(root, "Rock/a.mp3").createNewFile();
    tapRow(m, R.id.lvMoveSongs, indexOf(m, R.id.lvMoveSongs, "Alpha"));
    m.findViewById(R.id.btnMoveToFolder).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // Alpha's row still has the root folder, so a song whose name exists in the target folder is
    // not moved.
    assertEquals(root + "/", row(root + "/a.mp3").get(12));
  }

  @Test
  public void aDownloadingRowDrawnAgainKeepsOneProgressPoller() {
    myDownloads d = open();
    db.add_tbl_DownloadingSongs("c.mp3", "downloading", "http://127.0.0.1/c.mp3", "http://127.0.0.1/", 100L);
    main.pause().resume();
    ListView lv = d.findViewById(R.id.listDataDownloads);
    int before = polls(d);
    // A fresh view (null convertView) is drawn once, then the same view is rebound three times.
    // Only the fresh draw may add a poller, so the count rises by exactly one.
    View v = lv.getAdapter().getView(0, null, lv);
    for (int i = 0; i < 3; i++) lv.getAdapter().getView(0, v, lv);
    assertEquals(before + 1, polls(d));
  }

  // ---- helpers ----

  /** Messages waiting on the tab's handler: its rows' progress pollers. */
  static int polls(myDownloads d) {
    int n = 0;
    // Walks the main looper's queue through its private mMessages and next fields, counting each
    // message aimed at the tab's handler.
    for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) if (m.getTarget() == d.handler) n++;
    return n;
  }

  myDownloads open() {
    main = Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class).setup();
    // Tab index 1 is the Downloads tab, hosted by the group registered as "tab 2".
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(1);
    group = (TabGroup2Activity) main.get().getLocalActivityManager().getActivity("tab 2");
    // Idling lets the tab's first screen finish loading before it is returned.
    idle();
    return (myDownloads) group.getCurrentActivity();
  }

  void song(String path, String title, boolean art) throws Exception {
    // Writes a 2-second MP3 tagged with the title and "Artist", making folders in the path as
    // needed.
    File f = Mp3s.make(new File(root, path), 2, title, "Artist");
    if (art) {
      AudioFile af = AudioFileIO.read(f);
      org.jaudiotagger.tag.datatype.Artwork a = new org.jaudiotagger.tag.datatype.Artwork();
      // When art is asked for, a small image tagged "image/jpeg" is embedded, so a scan has
      // artwork to write as a thumbnail.
      a.setBinaryData(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
      a.setMimeType("image/jpeg");
      af.getTag().setField(a);
      af.commit();
    }
  }

  ArrayList<Object> row(String path) {
    for (ArrayList<Object> r : db.getAllRows_tbl_DownloadedSongs()) if (r.get(4).equals(path)) return r;
    // Fails the test outright when no downloaded-songs row has this path.
    throw new AssertionError("no row for " + path);
  }

  static View row(Activity a, int list, int i) {
    ListView lv = a.findViewById(list);
    // Each call inflates a new row view from the adapter, separate from what the ListView shows.
    return lv.getAdapter().getView(i, null, lv);
  }

  static List<String> titles(Activity a, int list) {
    ListView lv = a.findViewById(list);
    List<String> t = new ArrayList<>();
    // Every list on these screens names its title view tvDownloadSongTitle, so this works for all
    // of them.
    for (int i = 0; i < lv.getAdapter().getCount(); i++) t.add(((TextView) row(a, list, i).findViewById(R.id.tvDownloadSongTitle)).getText().toString());
    return t;
  }

  static int indexOf(Activity a, int list, String title) {
    return titles(a, list).indexOf(title);
  }

  static void tapRow(Activity a, int list, int i) {
    ListView lv = a.findViewById(list);
    // Passes i as both position and id, then idles so any screen change or job it starts
    // completes.
    lv.performItemClick(row(a, list, i), i, i);
    idle();
  }

  static void tapIcon(Activity a, int list, int i, int icon) {
    row(a, list, i).findViewById(icon).performClick();
    idle();
  }

  static void addFolder(myDownloads d, String name) {
    d.findViewById(R.id.btnAddFolderDownload).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.etdialogUserInput)).setText(name);
    dialog.findViewById(R.id.btnOKDialog).performClick();
  }

  static void rename(RenameClassDownloads r, int i, String name) {
    tapRow(r, R.id.lvRename, i);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.etdialogUserInput)).setText(name);
    dialog.findViewById(R.id.btnOKDialog).performClick();
  }

  static String alertText() {
    // Reads the message of the newest dialog, where refusals appear.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogLabel)).getText().toString();
  }

  static List<String> sorted(List<String> l) {
    List<String> s = new ArrayList<>(l);
    Collections.sort(s);
    return s;
  }

  SharedPreferences prefs() {
    // Opens the same private "MyPreference" file the screens use, so tests can read and seed
    // values such as the passcode flag.
    return app.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
  }

  static void idle() {
    // Runs everything now queued on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
