/*
 * Runs the Browser tab's features under Robolectric through the real tabbed main screen. Each test
 * gets its BrowserWindow and acts through its views, web clients and popups. A local HttpServer
 * serves a page and MP3s that finish, stall or break. Downloads run as background tasks that post
 * to the main looper, so tests poll with waitFor, which sleeps and idles that looper. Results are
 * then read from ApplicationDatabase, the download folder, and the latest dialog or toast. setUp
 * points the stored home page at the server and resets static flags; tearDown opens the gate and
 * stops the server.
 */
package browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import database.ApplicationDatabase;
import host.Mp3s;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroup1Activity;
import tabs.TabGroupActivity;

/** The Browser tab's jobs, run through the real tab screen against a page and an MP3 served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
  HttpServer server;
  final ExecutorService exec = Executors.newCachedThreadPool();
  String base, host;
  byte[] song;
  /**
   * Every Range header the server receives, so the resume test can check the offset asked for.
   * Server threads add to it while the test thread reads it.
   */
  final List<String> ranges = new CopyOnWriteArrayList<>();
  /**
   * Holds /slow.mp3 at its half-way point until countDown, which is called once by the pause test
   * or by tearDown.
   */
  final CountDownLatch gate = new CountDownLatch(1);
  Context app;
  ApplicationDatabase db;
  File dir;
  Mp3DownloaderAndPlayerActivity main;
  TabGroup1Activity group;
  /**
   * Refreshed by open(). Tests that change screens compare against it to see that the same
   * instance came back.
   */
  BrowserWindow bw;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    song = songBytes();
    // Port 0 lets the system pick a free port, which is read back just below to build host and
    // base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setExecutor(exec);
    // The "/" context also answers any path that no longer context matches, so /page.mp3 gets this
    // text/html reply.
    server.createContext("/", ex -> send(ex, "text/html", "<html><title>Page</title></html>".getBytes(), false));
    server.createContext("/song.mp3", ex -> send(ex, "audio/mpeg", song, false));
    server.createContext("/slow.mp3", ex -> send(ex, "audio/mpeg", song, true));
    // A length of 0 means a body of unknown length. Half the bytes go out, and the exception then
    // ends the exchange before the rest.
    server.createContext("/broken.mp3", ex -> {
      ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
      ex.sendResponseHeaders(200, 0);
      ex.getResponseBody().write(song, 0, song.length / 2);
      ex.getResponseBody().flush();
      throw new IOException("connection cut");
    });
    server.start();
    host = "127.0.0.1:" + server.getAddress().getPort();
    base = "http://" + host;
    // Stored before any activity is built, so the browser's first load and the home button use the
    // local server.
    prefs().edit().putString("homepagename", base + "/").putInt("firsttimeflag", 1).commit();
    dir = new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloads");
    dir.mkdirs();
    new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloadsThumbnails").mkdirs();
    db = new ApplicationDatabase(app);
    // These statics outlive a test, so they are reset to keep one test's values out of the next.
    MyBookmarks.mybookmarkbackflag = 0;
    BrowsersubHistory.myhistorybackflag = 0;
    BrowserWindow.flag_mp3count = 0;
  }

  @After
  public void tearDown() {
    // Releases a handler still waiting on the gate, so stopping the server and its threads does
    // not leave one blocked.
    gate.countDown();
    server.stop(0);
    exec.shutdownNow();
  }

  // ---- one test per job ----

  @Test
  public void goBackForwardHomeIndexRefreshStop() {
    open();
    assertEquals(base + "/", loaded());
    // An https address is loaded as typed.
    go("https://" + host + "/secure");
    assertEquals("https://" + host + "/secure", loaded());
    go(host + "/bare");
    assertEquals(base + "/bare", loaded());
    // Text with a space is sent to a search URL, with the space encoded as %20.
    go("two words");
    assertEquals("http://www.google.co.in/search?q=two%20words", loaded());
    bw.etURL.setText("https://" + host + "/again");
    // Refresh loads the text in the field, not the last loaded page.
    bw.linearivRefresh.performClick();
    assertEquals("https://" + host + "/again", loaded());

    // After two pushes the view sits on /2, so back leads to /1 and forward returns to /2.
    shadowOf(bw.wv).pushEntryToHistory(base + "/1");
    shadowOf(bw.wv).pushEntryToHistory(base + "/2");
    click(R.id.button_back);
    assertEquals(base + "/1", bw.wv.getUrl());
    click(R.id.button_forward);
    assertEquals(base + "/2", bw.wv.getUrl());
    click(R.id.button_index);
    assertEquals(BrowserWindow.myIndexPage, loaded());
    click(R.id.button_home);
    assertEquals(base + "/", loaded());

    // Marks a page as loading, so the X icon stops the load instead of acting on the field.
    client().onPageStarted(bw.wv, base + "/", null);
    bw.ivClear.performClick();
    assertEquals("Stopping page load...", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, bw.progressload.getVisibility());
    // With no load running, X loads what is typed.
    bw.etURL.setText(base + "/reload");
    bw.ivClear.performClick();
    assertEquals(base + "/reload", loaded());
  }

  @Test
  public void addMenuSetsHomeAndMailsLink() {
    open();
    bw.etURL.setText(base + "/home2");
    click(R.id.button_addbook);
    popupClick(R.id.btnSetHome);
    assertEquals(base + "/home2", prefs().getString("homepagename", null));
    assertEquals(app.getString(R.string.homePageMessage), dialogText());
    // A freshly built tab group reads the stored home page on creation.
    BrowserWindow next = (BrowserWindow) Robolectric.buildActivity(TabGroup1Activity.class).setup().get().getCurrentActivity();
    assertEquals(base + "/home2", shadowOf(next.wv).getLastLoadedUrl());

    click(R.id.button_addbook);
    popupClick(R.id.btnMailLink);
    // The mail intent is wrapped in a chooser, so the real intent is taken from EXTRA_INTENT.
    Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("message/rfc822", mail.getType());
    String text = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.startsWith(base + "/home2\n"));
    assertTrue(text, text.contains("Running on Android Version " + Build.VERSION.RELEASE + "\nUsing SDK API level " + Build.VERSION.SDK_INT));
  }

  @Test
  public void bookmarkIsAddedOnceListedAndOpened() {
    open();
    go(base + "/fav");
    chrome().onReceivedTitle(bw.wv, "Fav page");
    chrome().onReceivedIcon(bw.wv, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
    // An empty name is refused with a dialog, and nothing is stored.
    addBookmark("");
    assertEquals("Bookmark name can't be left blank.", dialogText());
    // null leaves the suggested name untouched, which is the received title "Fav page", as the
    // list row shows below.
    addBookmark(null);
    assertEquals("Bookmark has been added.", dialogText());
    addBookmark(null);
    assertEquals("Can't Add, Bookmark already exists.", dialogText());
    // The third add hit the same URL and was refused, so one row remains.
    assertEquals(1, db.getAllRows_tbl_bookmark().size());
    // Column 3 is "true" because an icon was received before the add.
    assertEquals("true", db.getAllRows_tbl_bookmark().get(0).get(3));
    // A page that sends no icon is stored with an empty icon array and "false".
    visit(base + "/plain", "Plain page"); // sends no icon
    addBookmark(null);
    List<Object> plain = db.getAllRows_tbl_bookmark().get(1);
    assertEquals(Arrays.asList(base + "/plain", "false"), Arrays.asList(plain.get(1), plain.get(3)));
    assertEquals(0, ((byte[]) plain.get(2)).length);

    go(base + "/other");
    click(R.id.button_showbook);
    MyBookmarks mb = (MyBookmarks) group.getCurrentActivity();
    View row = mb.lv.getAdapter().getView(0, null, mb.lv);
    assertEquals("Fav page", text(row, R.id.txtBookmarkName));
    assertEquals(base + "/fav", text(row, R.id.txtBookmarkUrl));
    assertNotNull(((ImageView) row.findViewById(R.id.ivBookmarkIcon)).getDrawable());
    mb.lv.performItemClick(row, 0, 0);
    idle();
    // Opening a bookmark returns to the existing BrowserWindow rather than a new one.
    assertSame(bw, group.getCurrentActivity());
    assertEquals(base + "/fav", loaded());
    assertEquals(0, MyBookmarks.mybookmarkbackflag);
  }

  @Test
  public void historyIsKeptPerDayPickedAndCleaned() throws Exception {
    // A row 16 days old, inserted before the app starts, does not appear below: only the "Today"
    // group is listed.
    Calendar old = Calendar.getInstance();
    old.add(Calendar.DATE, -16);
    db.add_tbl_history_row("Old", base + "/old", new SimpleDateFormat("yyyy-MM-dd").format(old.getTime()), "10:00:00");
    open();
    visit(base + "/", "Home");
    visit(base + "/a", "Page A");
    visit(base + "/b", "Page B");
    visit(base + "/a", "Page A");
    click(R.id.button_showbook);
    ((MyBookmarks) group.getCurrentActivity()).btnHistory.performClick();
    BrowserHistory bh = (BrowserHistory) group.getCurrentActivity();
    assertEquals(1, bh.lv.getAdapter().getCount());
    assertEquals("Today", text(bh.lv.getAdapter().getView(0, null, bh.lv), R.id.txtHistoryDateTitle));
    // Four visits over three URLs, plus the old row, leave exactly 2 rows in the table.
    assertEquals(2, db.getAllRows_tbl_history().size());
    bh.lv.performItemClick(null, 0, 0);
    BrowsersubHistory sub = (BrowsersubHistory) group.getCurrentActivity();
    ListAdapter entries = sub.lv.getAdapter();
    assertEquals(2, entries.getCount());
    // The order of the day's two entries is not assumed, so the row showing /b is looked up.
    int b = text(entries.getView(0, null, sub.lv), R.id.txtHistoryUrl).equals(base + "/b") ? 0 : 1;
    sub.lv.performItemClick(null, b, 0);
    // Opening an entry is asynchronous, so the test waits for the browser to be the current screen
    // again.
    waitFor(() -> group.getCurrentActivity() == bw);
    assertEquals(base + "/b", loaded());
    assertEquals(0, BrowsersubHistory.myhistorybackflag);

    bw.etURL.setText("/a");
    ((Filterable) bw.etURL.getAdapter()).getFilter().filter("/a");
    // Typing "/a" matches one visited URL. Column 1 of the suggestion holds the full address.
    waitFor(() -> bw.etURL.getAdapter().getCount() == 1);
    assertEquals(base + "/a", ((List<?>) bw.etURL.getAdapter().getItem(0)).get(1));
    // X empties the field: the filter gets no text, and no list shows
    bw.etURL.setText("/zz");
    waitFor(() -> bw.etURL.getAdapter().getCount() == 0);
    // A touch on the field comes before the X click, as a user's tap would.
    bw.etURL.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    click(R.id.ivClear);
    waitFor(() -> bw.etURL.getAdapter().getCount() == 1);
    assertEquals("", bw.etURL.getText().toString());
    assertFalse(bw.etURL.isPopupShowing());

    click(R.id.button_showbook);
    ((MyBookmarks) group.getCurrentActivity()).btnHistory.performClick();
    bh = (BrowserHistory) group.getCurrentActivity();
    // Clean history asks for confirmation. "Yes" empties both the list and the table.
    bh.linearCleanHistory.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYesAppp).performClick();
    assertEquals(0, bh.lv.getAdapter().getCount());
    assertTrue(db.getAllRows_tbl_history().isEmpty());
  }

  @Test
  public void mp3OnPageIsDownloadedIntoLibrary() throws Exception {
    open();
    // This URL is answered as text/html by the "/" context, and no download popup appears for it.
    client().onLoadResource(bw.wv, base + "/page.mp3");
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    client().onLoadResource(bw.wv, base + "/song.mp3");
    popupClick(R.id.btnDialogDownload);
    assertEquals(1, db.get_number_of_rows_in_tbl_downloading());
    // The tab badge counts the running downloads, here 1.
    assertEquals("1", Mp3DownloaderAndPlayerActivity.badge.getText().toString());
    waitFor(() -> db.get_number_of_rows_in_tbl_downloading() == 0);
    List<ArrayList<Object>> lib = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/");
    assertEquals(1, lib.size());
    ArrayList<Object> r = lib.get(0);
    assertEquals("Test Title", r.get(1));
    assertEquals("Test Artist", r.get(5));
    assertEquals("Test Album", r.get(7));
    assertTrue(new File(r.get(3).toString()).exists());
    // Column 18 holds the duration read from the 5 s file, shown as "00:05".
    assertEquals("00:05", r.get(18));
    assertArrayEquals(song, Files.readAllBytes(new File(r.get(4).toString()).toPath()));
    // The badge is updated on the main looper, so it is idled before checking that the badge is
    // hidden at zero.
    idle();
    assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
  }

  @Test
  public void downloadIsPausedAndResumedFromDownloadsTab() throws Exception {
    open();
    bw.DownloadTheSongfunction(base + "/slow.mp3");
    File part = new File(dir, "slow.mp3");
    // The server sends the first half and then waits on the gate, so the file reaches at least
    // half the song's size.
    waitFor(() -> part.length() >= song.length / 2);
    // Tab index 1 is the group registered as "tab 2": tab ids count from 1.
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(1);
    TabGroupActivity downloads = (TabGroupActivity) main.getLocalActivityManager().getActivity("tab 2");
    ListView list = (ListView) downloads.getCurrentActivity().findViewById(R.id.listDataDownloads);
    // The newest download is the last row.
    int last = list.getAdapter().getCount() - 1;
    View row = list.getAdapter().getView(last, null, list);
    row.findViewById(R.id.ivPlay_Pause).performClick();
    // The gate opens only after pause, so the bytes beyond half arrive after pausing. The file
    // must still stop short of the full song.
    gate.countDown();
    waitFor(() -> part.length() > song.length / 2);
    Thread.sleep(200);
    long paused = part.length();
    assertTrue(paused < song.length);
    // The status label is refreshed on a main-looper timer, so the looper clock is moved forward
    // 600 ms.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    // The percentage uses integer division. For example, 30000 of 40000 bytes shows "75 %
    // completed".
    assertEquals(paused * 100 / song.length + " % completed", text(row, R.id.tvSongStatus));

    list.getAdapter().getView(last, null, list).findViewById(R.id.ivPlay_Pause).performClick();
    waitFor(() -> db.get_number_of_rows_in_tbl_downloading() == 0);
    // The resume asks for the bytes from the paused length on. With 30000 bytes paused, the header
    // is "bytes=30000-".
    assertTrue(ranges.contains("bytes=" + paused + "-"));
    ArrayList<Object> r = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/").get(0);
    assertArrayEquals(song, Files.readAllBytes(new File(r.get(4).toString()).toPath()));
  }

  @Test
  public void previewPlaysThroughPlayerPage() throws Exception {
    open();
    client().onLoadResource(bw.wv, base + "/song.mp3");
    popupClick(R.id.btnDialogPreview);
    Dialog d = ShadowDialog.getLatestDialog();
    WebView p = bw.wvPreview;
    // Preview plays through a bundled HTML player in a second WebView inside a dialog.
    assertEquals("file:///android_asset/player.html", shadowOf(p).getLastLoadedUrl());
    shadowOf(p).getWebViewClient().onPageFinished(p, "file:///android_asset/player.html");
    // The song URL is passed to the page as its location hash only after the page has finished
    // loading.
    assertEquals("javascript:location.hash=\"#" + base + "/song.mp3\"", shadowOf(p).getLastLoadedUrl());
    ImageView play = d.findViewById(R.id.ivPlayPause);
    play.performClick();
    assertEquals("javascript:playPause()", shadowOf(p).getLastLoadedUrl());
    // The button's tag follows the state, alternating between "pause" and "play" on each tap.
    assertEquals("pause", play.getTag());
    play.performClick();
    assertEquals("play", play.getTag());
    d.findViewById(R.id.btnCancel).performClick();
    assertEquals("javascript:stopPlayer()", shadowOf(p).getLastLoadedUrl());
    assertFalse(d.isShowing());
    // The bundled page must define the functions the dialog calls and listen for hash changes.
    try (InputStream in = app.getAssets().open("player.html")) {
      String page = new String(in.readAllBytes());
      for (String s : new String[] {"playPause", "stopPlayer", "hashchange", "alert("}) assertTrue(s, page.contains(s));
    }
  }

  @Test
  public void tipOfTheDayAndRatePrompt() throws Exception {
    // Stored before open, so this start shows tip 14 and afterwards the rate prompt.
    prefs().edit().putInt("tipflag", 1).putInt("tipCounter", 14).putInt("RUN_COUNT", 5).commit();
    BrowserWindow.flag_mp3count = 1;
    open();
    Dialog tip = null;
    for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.txtTipOfDay) != null) tip = d;
    assertEquals(new TipsList(app).TipsArrayList.get(14), text(tip.getWindow().getDecorView(), R.id.txtTipOfDay));
    // Showing tip 14 stores the counter as 0.
    assertEquals(0, prefs().getInt("tipCounter", -1));
    View close = tip.findViewById(R.id.linearCloseAdv);
    assertNotEquals(View.VISIBLE, close.getVisibility());
    // Real time is waited here, not only the looper's clock, for the close control to appear.
    Thread.sleep(4300);
    idle();
    assertEquals(View.VISIBLE, close.getVisibility());
    close.performClick();
    assertFalse(tip.isShowing());

    // With these stored values the rate dialog is the latest one. Its review button records the
    // rating and opens the store page.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnReview).performClick();
    assertTrue(prefs().getBoolean("ALREADY_RATED", false));
    assertEquals("market://details?id=" + app.getPackageName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
  }

  // ---- the rules these jobs rest on ----

  @Test
  public void failedOrDuplicateDownloadStaysOutOfLibrary() throws Exception {
    open();
    // The cut response ends in an error dialog. No library row is added, and the partial file is
    // removed.
    bw.DownloadTheSongfunction(base + "/broken.mp3");
    waitFor(() -> db.get_number_of_rows_in_tbl_downloading() == 0);
    assertEquals("Downloading error occured.", dialogText());
    assertTrue(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/").isEmpty());
    assertFalse(new File(dir, "broken.mp3").exists());

    // A file with the same name in the folder makes a new download of it be refused before
    // anything is queued.
    Files.write(new File(dir, "song.mp3").toPath(), song);
    bw.DownloadTheSongfunction(base + "/song.mp3");
    assertEquals("Song is already being downloaded.", dialogText());
    assertEquals(0, db.get_number_of_rows_in_tbl_downloading());
  }

  @Test
  public void resumeRefusedByServerIsNotRecordedAsFinished() throws Exception {
    open();
    // Status 500 with length -1 sends no body.
    server.createContext("/refused.mp3", ex -> ex.sendResponseHeaders(500, -1));
    File part = new File(dir, "cut.mp3");
    Files.write(part.toPath(), Arrays.copyOf(song, song.length / 2));
    HashMap<String, Object> row = new HashMap<>();
    row.put("mytitle", "cut.mp3");
    // resumed is given an entry with the same "mytitle", as a paused download would have.
    BrowserWindow.al_pause_resume.add(row);
    new BrowserWindow().resumed(app, "cut.mp3", base + "/refused.mp3");
    // The failed resume deletes the partial file instead of recording it as finished.
    waitFor(() -> !part.exists());
    assertTrue(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/").isEmpty());
    // cut off mid-read, resumed from the Downloads tab: its error message shows on the tab screen
    Files.write(part.toPath(), Arrays.copyOf(song, song.length / 2));
    BrowserWindow.al_pause_resume.add(row);
    new BrowserWindow().resumed(app, "cut.mp3", base + "/broken.mp3");
    waitFor(() -> !part.exists());
    assertEquals("Downloading error occured.", dialogText());
    assertTrue(db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/").isEmpty());
  }

  @Test
  public void twoDownloadsStartedTogetherKeepTheirOwnTitleAndOutcome() throws Exception {
    open();
    PausedExecutorService pool = new PausedExecutorService();
    // Tasks wait in the pool, so both downloads are started before either task runs.
    ShadowPausedAsyncTask.overrideExecutor(pool); // the second download starts before the first task runs
    bw.DownloadTheSongfunction(base + "/song.mp3");
    bw.DownloadTheSongfunction(base + "/broken.mp3");
    // Runs the queued tasks. Only the good song must reach the library, with its own bytes.
    pool.runAll();
    waitFor(() -> db.get_number_of_rows_in_tbl_downloading() == 0);
    List<ArrayList<Object>> lib = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(dir + "/");
    assertEquals(1, lib.size());
    assertArrayEquals(song, Files.readAllBytes(new File(lib.get(0).get(4).toString()).toPath()));
  }

  @Test
  public void linksAreRoutedBySchemeAndSite() {
    open();
    WebViewClient c = client();
    // A market link is handed to the system as ACTION_VIEW and not loaded in the view.
    assertTrue(c.shouldOverrideUrlLoading(bw.wv, "market://details?id=x"));
    Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=x", market.getDataString());
    // A mailto link opens a mail chooser addressed to the app's own recipient, not the one in the
    // link.
    assertTrue(c.shouldOverrideUrlLoading(bw.wv, "mailto:someone@apps.example"));
    Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertArrayEquals(new String[] {"feedback@apps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    // MP3 links are loaded by the browser itself, so the call returns true after loading.
    assertTrue(c.shouldOverrideUrlLoading(bw.wv, base + "/x.mp3"));
    assertEquals(base + "/x.mp3", loaded());
    // false lets the WebView load ordinary pages on its own.
    assertFalse(c.shouldOverrideUrlLoading(bw.wv, base + "/page"));
    // JavaScript is switched off for this one host and switched back on for any other page.
    c.onPageStarted(bw.wv, "http://mp3skull.com/", null);
    assertFalse(bw.wv.getSettings().getJavaScriptEnabled());
    c.onPageStarted(bw.wv, base + "/", null);
    assertTrue(bw.wv.getSettings().getJavaScriptEnabled());
  }

  // ---- helpers ----

  void open() {
    // setup takes the activity through create, start and resume, which builds the tabs.
    main = Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class).setup().get();
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(0);
    // Tab ids count from 1, so tab index 0 is "tab 1".
    group = (TabGroup1Activity) main.getLocalActivityManager().getActivity("tab 1");
    bw = (BrowserWindow) group.getCurrentActivity();
    idle();
  }

  SharedPreferences prefs() {
    return app.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
  }

  void go(String text) {
    bw.etURL.setText(text);
    // Acts as the keyboard's Go key on the address field.
    bw.etURL.onEditorAction(EditorInfo.IME_ACTION_GO);
  }

  /**
   * The test WebView loads nothing, so a visit is played out as the client callbacks a real load
   * would make.
   */
  void visit(String url, String title) {
    go(url);
    shadowOf(bw.wv).pushEntryToHistory(url);
    client().onPageStarted(bw.wv, url, null);
    chrome().onReceivedTitle(bw.wv, title);
    client().onPageFinished(bw.wv, url);
  }

  void addBookmark(String name) {
    click(R.id.button_addbook);
    popupClick(R.id.btnDialogAddBook);
    Dialog d = ShadowDialog.getLatestDialog();
    // null keeps whatever name the dialog suggests.
    if (name != null) ((EditText) d.findViewById(R.id.etdialogUserInput)).setText(name);
    d.findViewById(R.id.btnOKDialog).performClick();
  }

  String loaded() {
    return shadowOf(bw.wv).getLastLoadedUrl();
  }

  WebViewClient client() {
    return shadowOf(bw.wv).getWebViewClient();
  }

  android.webkit.WebChromeClient chrome() {
    return shadowOf(bw.wv).getWebChromeClient();
  }

  void click(int id) {
    bw.findViewById(id).performClick();
  }

  void popupClick(int id) {
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
  }

  static String dialogText() {
    // Dialogs posted from background work appear only once the main looper runs.
    idle();
    return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvDialogLabel);
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 400 × 25 ms, about 10 s, with the looper idled each pass so posted work can finish.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      idle();
    }
    // Fails the test if the condition never became true.
    assertTrue(done.getAsBoolean());
  }

  void send(HttpExchange ex, String type, byte[] body, boolean holdHalf) throws IOException {
    String range = ex.getRequestHeaders().getFirst("Range");
    // All non-digits are stripped. "bytes=1234-" gives 1234, and no header gives 0.
    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
    if (range != null) ranges.add(range);
    ex.getResponseHeaders().set("Content-Type", type);
    // A range from a non-zero offset gets 206 with only the rest. For a 1000-byte body from 600,
    // that is 400 bytes.
    ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
    OutputStream out = ex.getResponseBody();
    // Only a fresh request is held. For 1000 bytes it writes 0 to 500, waits on the gate, then
    // writes 500 to 1000.
    int half = holdHalf && from == 0 ? body.length / 2 : body.length;
    out.write(body, from, half - from);
    out.flush();
    try {
      if (half < body.length) gate.await();
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
    out.write(body, half, body.length - half);
    out.close();
  }

  /** A 5 s MP3 with title, artist, album and artwork tags. */
  static byte[] songBytes() throws Exception {
    // The file comes from the Mp3s helper with a 5 s length and the title and artist tags. The tag
    // is then opened to add the album and artwork.
    File f = Mp3s.make(File.createTempFile("song", ".mp3"), 5, "Test Title", "Test Artist");
    AudioFile af = AudioFileIO.read(f);
    Tag tag = af.getTag();
    tag.setField(FieldKey.ALBUM, "Test Album");
    Artwork art = new Artwork();
    art.setBinaryData(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
    art.setMimeType("image/png");
    art.setPictureType(3);
    tag.setField(art);
    af.commit();
    byte[] b = Files.readAllBytes(f.toPath());
    // Only the bytes are kept. The temporary file is removed, and each server reply sends these
    // same bytes.
    f.delete();
    return b;
  }
}
