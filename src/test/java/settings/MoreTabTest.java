/*
 * Tests the More tab by launching TabGroup5Activity, or the whole tab screen, and clicking through
 * Settings and the screens it starts. Results are read from SharedPreferences, view backgrounds,
 * started intents, toasts and a local Twitter server. setUp starts that server once per sandbox,
 * copies its settings into system properties and makes AsyncTasks run inline, unless a test swaps
 * in its own executor. It also resets AudioPlayer's static list and paths and creates
 * MusicNotificationService, so screens that reach the shared player find one. Nearly every helper
 * action ends by idling the main looper, so each check sees settled views.
 */
package settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import downloads.myDownloads;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import player.AudioPlayer;
import player.MusicNotificationService;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroup4Activity;
import tabs.TabGroup5Activity;
import tabs.myPasscode;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;
import twitter4j.auth.AccessToken;
import twitterserver.TwitterServer;

/** The More tab's jobs, run through the real Settings as TabGroup5Activity starts it. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
  /** One per sandbox: twitter4j reads its authentication URL once, at its first use. */
  static TwitterServer twitter;
  /**
   * Page-indicator bubbles, where index d is the dot for page d.
   */
  static final int[] DOTS = {R.id.ivBubble1, R.id.ivBubble2, R.id.ivBubble3, R.id.ivBubble4, R.id.ivBubble5};
  Context app;
  /**
   * Set by more(); child() reads it, so more() must run first in any test that uses child().
   */
  ActivityController<TabGroup5Activity> tab;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The field is static, so only the first test in a sandbox starts the server.
    if (twitter == null) {
      twitter = new TwitterServer(0);
      twitter.start();
      for (Map.Entry<String, String> e : twitter.settings().entrySet()) System.setProperty(e.getKey(), e.getValue());
    }
    // Running each AsyncTask at execute time makes the Twitter calls finish before the next line.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // AudioPlayer's fields are static and would otherwise carry over from earlier tests.
    AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
    AudioPlayer.mycurrentsongpath = AudioPlayer.mycurrentlist_src = "null";
    AudioPlayer.mp = null;
    Mp3DownloaderAndPlayerActivity.flagRemoveAds = 1; // as the tab screen sets it
    Robolectric.buildService(MusicNotificationService.class).create(); // as Splash does: the shared player
  }

  @After
  public void tearDown() {
    // Drops the executor override so it cannot leak into the next test.
    ShadowPausedAsyncTask.reset();
  }

  // ---- one test per job ----

  @Test
  public void togglesSetTheirFlagAndTickAndRowsSendTheirIntents() {
    Mp3DownloaderAndPlayerActivity main = Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class).setup().get();
    Settings s = (Settings) tab(main, 4);
    // Each clickable row is paired with its tick image, and flags[i] is the preference that row
    // toggles.
    int[][] rows = {{R.id.linearCarModeTutorial, R.id.ivCarModeTutorial}, {R.id.linearDesktop_Browser, R.id.ivDesktopBrowser},
        {R.id.linearTipAds, R.id.ivTipAds}, {R.id.linearMobileShake, R.id.ivShake}};
    String[] flags = {"carflag", "desktopbrowserflag", "tipflag", "shakeflag"};
    // Each row toggles its flag from 0 to 1 and back, with the tick image following it.
    for (int i = 0; i < rows.length; i++) {
      click(s, rows[i][0]);
      assertEquals(flags[i], 1, prefs().getInt(flags[i], 0));
      assertEquals(R.drawable.tick, drawn(s, rows[i][1]));
      click(s, rows[i][0]);
      assertEquals(0, prefs().getInt(flags[i], 1));
      assertEquals(R.drawable.tick_disable, drawn(s, rows[i][1]));
    }
    click(s, R.id.linearRateApp);
    // Rating opens the store page for this package.
    assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
    click(s, R.id.linearContactSupport);
    // Contact and share open choosers, so the real intent sits inside EXTRA_INTENT.
    Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    click(s, R.id.linearTellAFriend);
    Intent tell = started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(tell.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Here's the link"));
    // Now Playing switches to tab 3, whose group shows AudioPlayer.
    click(s, R.id.btnNowPlaying);
    assertEquals(3, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
    assertTrue(((ActivityGroup) main.getCurrentActivity()).getCurrentActivity() instanceof AudioPlayer);
  }

  @Test
  public void tutorialAndGuidePageThroughFivePagesWithTheDots() {
    Settings s = more();
    click(s, R.id.linearShort_Tutorial);
    // Both screens are opened from the intents Settings starts, then paged through with the same
    // checks.
    pages(Robolectric.buildActivity(TutorialGUI.class, started()).setup().get(), R.id.viewPagertutorial, ViewPagerAdapterTutorial.titles);
    click(s, R.id.linearUser_Interface);
    pages(Robolectric.buildActivity(UnderstandingGUI.class, started()).setup().get(), R.id.viewPager, ViewPagerAdapter.titles);
  }

  @Test
  public void limitSettingsSetTheSwipeSeek() {
    click(more(), R.id.linearLimits_Setting);
    LimitSettings l = (LimitSettings) child();
    // With nothing stored, the 5-second option is checked.
    assertEquals(R.id.rbLimit5, ((RadioGroup) l.findViewById(R.id.rgLimits)).getCheckedRadioButtonId());
    // Choosing 20 stores 20 under the key the player's swipe seek reads.
    click(l, R.id.rbLimit20);
    assertEquals(20, prefs().getInt("mylimitForward/Rewind", 0));
  }

  @Test
  public void passcodeOnOffAndOffThroughRecovery() {
    Settings s = more();
    // Turning the flag on opens Passcode; backing out without saving must turn it off again.
    click(s, R.id.linearPasscode); // on, but left without a passcode: off again
    assertEquals(1, prefs().getInt("passcodeflag", 0));
    tab.get().onBackPressed();
    s = (Settings) child();
    assertEquals(0, prefs().getInt("passcodeflag", 1));
    assertEquals(R.drawable.tick_disable, drawn(s, R.id.ivPasscode));
    s = setPasscode(s, "1234");
    assertEquals(R.drawable.tick, drawn(s, R.id.ivPasscode));
    assertEquals(1, prefs().getInt("passcodeflag", 0));

    // Turning it off goes through PasscodeRecovery, which keeps the screen open on a wrong code.
    click(s, R.id.linearPasscode); // off needs the passcode
    PasscodeRecovery r = (PasscodeRecovery) child();
    type(r, R.id.etRecoveryPasscode, "9999");
    click(r, R.id.btnRecoveryOK);
    assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
    assertSame(r, child());
    type(r, R.id.etRecoveryPasscode, "1234");
    click(r, R.id.btnRecoveryOK);
    s = (Settings) child();
    assertEquals(R.drawable.tick_disable, drawn(s, R.id.ivPasscode));
    assertEquals(0, prefs().getInt("passcodeflag", 1));
    // Turning it off stores the string "null" as the password, not an absent value.
    assertEquals("null", prefs().getString("password", null));
  }

  @Test
  public void deletingInDownloadsAsksForThePasscode() throws Exception {
    File song = host.Mp3s.make(new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloads/a.mp3"), 2, "Alpha", "Artist");
    Mp3DownloaderAndPlayerActivity main = Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class).setup().get();
    // The passcode is set through the real Settings screen before Downloads is used.
    setPasscode((Settings) tab(main, 4), "1234");
    myDownloads d = (myDownloads) tab(main, 1);
    click(d, R.id.btnEditDownload);
    // In edit mode, deleting asks for the passcode by starting myPasscode.
    deleteFirst(d);
    myPasscode m = Robolectric.buildActivity(myPasscode.class, started()).setup().get();
    type(m, R.id.etMyPasscode, "12");
    click(m, R.id.btnMyPasscodeOK);
    assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
    // After a wrong code, a delete still starts myPasscode and the file stays.
    deleteFirst(d); // still locked
    assertEquals(myPasscode.class.getName(), started().getComponent().getClassName());
    assertTrue(song.exists());
    type(m, R.id.etMyPasscode, "1234");
    click(m, R.id.btnMyPasscodeOK);
    // The right code finishes myPasscode, and the next delete removes the file.
    assertTrue(m.isFinishing());
    deleteFirst(d);
    assertFalse(song.exists());
  }

  @Test
  public void removeAdsShowsTheProductAndTheUnpaidStoreRefusesThePurchase() {
    Settings s = more();
    assertEquals(View.VISIBLE, s.findViewById(R.id.linearRemoveAds).getVisibility());
    click(s, R.id.linearRemoveAds);
    RemoveAds r = Robolectric.buildActivity(RemoveAds.class, started()).setup().get();
    assertEquals("Remove Ads  $0.99", text(r, R.id.tvRemoveAdsProduct));
    // The store is unpaid, so the purchase is refused and flagRemoveAds keeps the 1 set in setUp.
    click(r, R.id.btnBuyRemoveAds);
    assertEquals("Purchase failed: Billing unavailable.", text(r, R.id.tvRemoveAdsStatus));
    assertEquals(1, Mp3DownloaderAndPlayerActivity.flagRemoveAds);
  }

  @Test
  public void socialNetworkingLogsInToTwitterAndOutAndThePlayerShowsIt() throws Exception {
    Mp3DownloaderAndPlayerActivity main = Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class).setup().get();
    click(tab(main, 4), R.id.linearSocial_Networking);
    SocialNetworking n = (SocialNetworking) tab(main, 4);
    assertEquals("Not logged in to Twitter", text(n, R.id.tvTwitterStatus));
    click(n, R.id.btnTwitter);
    TwitterLogIn t = Robolectric.buildActivity(TwitterLogIn.class, started()).setup().get();
    // Following the allow link finishes the sign-in screen and marks the user as logged in.
    authorize(t, true);
    assertTrue(t.isFinishing());
    assertEquals(1, SocialNetworking.twitterloggedin);
    // The player tab's button and the More tab's status both reflect the login.
    assertEquals(R.drawable.twitter_enable, drawn(tab(main, 3), R.id.btnTwitterlogin));
    assertEquals("Logged in to Twitter", text(tab(main, 4), R.id.tvTwitterStatus));
    // A second click logs out and resets both.
    click(n, R.id.btnTwitter); // log out
    assertEquals(0, prefs().getInt("twlogout", 1));
    assertEquals(0, SocialNetworking.twitterloggedin);
    assertEquals("Not logged in to Twitter", text(n, R.id.tvTwitterStatus));
    assertEquals(R.drawable.twitter_disable, drawn(tab(main, 3), R.id.btnTwitterlogin));
  }

  @Test
  public void tweetFromThePlayerPostsTheListeningStatus() throws Exception {
    Activity player = Robolectric.buildActivity(TabGroup4Activity.class).setup().get().getCurrentActivity();
    // Signing in from the player goes on to UpdateStatus, which shows the listening text for the
    // current song.
    click(player, R.id.linearTwitterlogin);
    authorize(Robolectric.buildActivity(TwitterLogIn.class, started()).setup().get(), true);
    UpdateStatus u = Robolectric.buildActivity(UpdateStatus.class, started()).setup().get();
    String status = text(u, R.id.textView1);
    assertTrue(status, status.startsWith("I am listening to the Song: '"));
    click(u, R.id.btn_update);
    // The tweet the server received last must be exactly the text shown.
    assertEquals(status, twitter.statuses.get(twitter.statuses.size() - 1));
    assertEquals("Status tweeted successfully", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void carModeHelpOpens() {
    click(more(), R.id.linearCarModeHelp);
    assertTrue(child() instanceof carmodehelp);
  }

  // ---- the rules the jobs rest on ----

  @Test
  public void passcodeRefusesBlankAndMismatchAndHoldsAcrossARestart() {
    click(more(), R.id.linearPasscode);
    Passcode p = (Passcode) child();
    // Saving with both fields empty is refused.
    click(p, R.id.btnSavePasscode);
    assertEquals("Please enter a passcode", ShadowToast.getTextOfLatestToast());
    type(p, R.id.etPasscode, "1234");
    type(p, R.id.etRePasscode, "1243");
    click(p, R.id.btnSavePasscode);
    assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
    // A mismatch keeps the Passcode screen and stores nothing.
    assertSame(p, child());
    assertEquals("null", prefs().getString("password", "null"));
    type(p, R.id.etRePasscode, "1234");
    click(p, R.id.btnSavePasscode);
    // Clearing the static flag acts like a fresh process, so the tick must come from the stored
    // password alone.
    Passcode.flagIsPasscodeSet = false; // a new process
    Settings s = more();
    assertEquals(R.drawable.tick, drawn(s, R.id.ivPasscode));
    assertEquals("1234", prefs().getString("password", null));
  }

  @Test
  public void settingsShowTheStoredValuesAndOneTapTurnsAFlagOff() {
    // Values stored before Settings opens must show on its views.
    prefs().edit().putInt("shakeflag", 1).putInt("mylimitForward/Rewind", 15).commit();
    Settings s = more();
    assertEquals(R.drawable.tick, drawn(s, R.id.ivShake));
    click(s, R.id.linearMobileShake);
    assertEquals(0, prefs().getInt("shakeflag", 1));
    click(s, R.id.linearLimits_Setting);
    assertEquals(R.id.rbLimit15, ((RadioGroup) child().findViewById(R.id.rgLimits)).getCheckedRadioButtonId());
  }

  @Test
  public void aRefusedSignInOrTweetIsNotTakenForSuccess() throws Exception {
    click(more(), R.id.linearSocial_Networking);
    click(child(), R.id.btnTwitter);
    TwitterLogIn t = Robolectric.buildActivity(TwitterLogIn.class, started()).setup().get();
    // Appending a character to the callback makes the verifier wrong, so the screen must stay open
    // and twlogout stay at its default.
    authorize(t, false);
    assertFalse(t.isFinishing());
    assertEquals(0, prefs().getInt("twlogout", 0));

    // A token the server does not know must make the tweet fail with a toast and post nothing.
    Intent i = new Intent(app, UpdateStatus.class).putExtra("access_token", new AccessToken("1001-unknown", "secret"));
    UpdateStatus u = Robolectric.buildActivity(UpdateStatus.class, i).setup().get();
    int posted = twitter.statuses.size();
    click(u, R.id.btn_update);
    assertEquals("Status could not be tweeted", ShadowToast.getTextOfLatestToast());
    assertEquals(posted, twitter.statuses.size());
  }

  @Test
  public void signInWaitsForTheServiceOffTheUiThread() throws Exception {
    ArrayList<Runnable> worker = new ArrayList<>();
    // Queues AsyncTask work instead of running it, so the test decides when each request
    // completes.
    ShadowPausedAsyncTask.overrideExecutor(worker::add);
    TwitterLogIn t = Robolectric.buildActivity(TwitterLogIn.class).setup().get();
    // No page may load before the request token arrives.
    assertNull(shadowOf((WebView) t.findViewById(R.id.webview_twitter_log_in)).getLastLoadedUrl());
    worker.remove(0).run(); // the request token
    authorize(t, true);
    // The callback alone must not finish the screen; it finishes only once the access-token task
    // runs.
    assertFalse(t.isFinishing());
    worker.remove(0).run(); // the access token
    assertTrue(t.isFinishing());
  }

  // ---- helpers ----

  Settings more() {
    // Builds a new tab group each time and stores it in tab; its first child is Settings.
    tab = Robolectric.buildActivity(TabGroup5Activity.class).setup();
    return (Settings) child();
  }

  Activity child() {
    return tab.get().getCurrentActivity();
  }

  /**
   * Switches the tab host, idles so the tab's group is current, then returns that group's current
   * child.
   */
  static Activity tab(Mp3DownloaderAndPlayerActivity main, int i) {
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(i);
    idle();
    return ((ActivityGroup) main.getCurrentActivity()).getCurrentActivity();
  }

  /**
   * Saves the same code twice and returns the activity that is current afterwards, which callers
   * use in place of the one passed in.
   */
  static Settings setPasscode(Settings s, String code) {
    click(s, R.id.linearPasscode);
    Passcode p = (Passcode) ((ActivityGroup) s.getParent()).getCurrentActivity();
    type(p, R.id.etPasscode, code);
    type(p, R.id.etRePasscode, code);
    click(p, R.id.btnSavePasscode);
    return (Settings) ((ActivityGroup) s.getParent()).getCurrentActivity();
  }

  static void deleteFirst(myDownloads d) {
    ListView lv = d.findViewById(R.id.listDataDownloads);
    // Builds row 0's view from the adapter and clicks its delete icon.
    lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivDelete).performClick();
    idle();
  }

  /** Follows the stand-in's authorize page to the app's callback, as the WebView would (or with a wrong verifier). */
  static void authorize(TwitterLogIn t, boolean allow) throws Exception {
    WebView w = t.findViewById(R.id.webview_twitter_log_in);
    // The sign-in screen loads the authorize URL into its WebView; the test fetches that page
    // itself.
    String url = shadowOf(w).getLastLoadedUrl();
    assertTrue(url, url.startsWith(twitter.baseUrl()));
    String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    // The greedy leading part of the pattern keeps the last href on the page, which is taken as
    // the callback.
    String callback = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
    // Hands the URL to the WebView client as a real navigation would.
    shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, allow ? callback : callback + "x");
    idle();
  }

  void pages(Activity a, int pager, String[] titles) {
    ViewPager vp = a.findViewById(pager);
    assertEquals(5, vp.getAdapter().getCount());
    // Visits pages out of order, so the dots must follow jumps and not just single steps; page 0
    // is checked without moving.
    for (int p : new int[] {0, 3, 4, 1}) {
      if (p > 0) vp.setCurrentItem(p);
      idle();
      // Exactly the dot for the current page is filled.
      for (int d = 0; d < 5; d++) assertEquals(d == p ? R.drawable.bullet : R.drawable.bullet_blank, drawn(a, DOTS[d]));
      assertTrue(titles[p], shows(vp, titles[p]));
    }
    click(a, R.id.linearClose);
    assertTrue(a.isFinishing());
  }

  /**
   * Searches the view tree depth-first for a TextView whose text matches exactly.
   */
  static boolean shows(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
    return false;
  }

  Intent started() {
    // Each call removes one intent from Robolectric's started-activity queue, so calls must follow
    // the order the activities were started.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  SharedPreferences prefs() {
    // The preference file the app's settings read and write.
    return app.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
  }

  /**
   * Idles after the click so posted UI work has run.
   */
  static void click(Activity a, int id) {
    a.findViewById(id).performClick();
    idle();
  }

  static void type(Activity a, int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static int drawn(Activity a, int id) {
    // Returns the resource id the background was inflated from, which identifies tick and dot
    // images.
    return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
