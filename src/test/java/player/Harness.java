/*
 * Gives each player test a reset process. Before every test it clears AudioPlayer's static
 * playback state and the cached MusicNotification and PlayerFunctions singletons, starts
 * MusicNotificationService and opens the app database. A test then calls songs() to write MP3
 * files and load them into the static playlist, then open() to launch TabGroup4Activity and keep
 * its AudioPlayer child in ap. The view helpers v(), click(), title() and bg() read from ap, so
 * they only work after open().
 */
package player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import database.ApplicationDatabase;
import java.io.File;
import java.util.ArrayList;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import tabs.TabGroup4Activity;
import utilities.PlayerFunctions;

/** Shared set-up for the player tests: a fresh process state, library songs, the Player tab. */
abstract class Harness {
  ApplicationDatabase db;
  ActivityController<TabGroup4Activity> tab;
  AudioPlayer ap;

  @Before
  public void freshProcess() {
    // These fields are static, so without this reset an earlier test's playlist, repeat, shuffle
    // or timer values could carry into the next one.
    AudioPlayer.myPlayerPlaylist = new ArrayList<ArrayList<Object>>();
    AudioPlayer.mycurrentsongpath = AudioPlayer.mycurrentlist_src = "null";
    AudioPlayer.tempSource = AudioPlayer.tempPath = null;
    AudioPlayer.mycurrent_song_index = AudioPlayer.myrepeattemp = AudioPlayer.a_b = 0;
    AudioPlayer.repeatingflag = 1;
    AudioPlayer.counterHiddenLayouts = AudioPlayer.countermetalyrics = 0;
    AudioPlayer.isShuffle = AudioPlayer.isRepeat = AudioPlayer.isTimerSet = false;
    AudioPlayer.mp = null;
    // Nulling the cached instances makes them get built again for this test's application instead
    // of reusing one from an earlier test.
    ReflectionHelpers.setStaticField(MusicNotification.class, "mInstanceNotification", null);
    ReflectionHelpers.setStaticField(PlayerFunctions.class, "instance", null);
    tabs.Mp3DownloaderAndPlayerActivity.flagFilePicker = false;
    // as Splash does: the notification service creates the shared player and registers the receiver
    Robolectric.buildService(MusicNotificationService.class).create();
    db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
  }

  /** Library songs (the first without a tag), handed to the player the way the Downloads list does. */
  void songs(String... titles) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloads");
    for (String t : titles) {
      // Each file is 20 s long. The first title gets a null tag title, so Mp3s.make writes no ID3
      // tag for it, which tagEditor relies on. Because the check compares by equals, a later
      // duplicate of the first title is also left untagged.
      File f = host.Mp3s.make(new File(dir, t + ".mp3"), 20, t.equals(titles[0]) ? null : t, "Artist " + t);
      db.add_tbl_DownloadedSongs_Row(t, "downloaded", "null", f.getPath(), "Artist " + t, "AA", "Album", "1", "2020",
          "Lyrics " + t, "Pop", dir.getPath(), 0, 0, 0, "null", "2020-01-01 00:00:00", "00:20");
      // The row is fetched by its file path; path() later reads that same path back from index 4
      // of the row.
      AudioPlayer.myPlayerPlaylist.add(db.tbl_DownloadedSongs_getRowAsArray_by_name(f.getPath()));
    }
    AudioPlayer.mycurrentsongpath = path(0);
    AudioPlayer.mycurrentlist_src = "downloads";
  }

  AudioPlayer open() {
    tab = Robolectric.buildActivity(TabGroup4Activity.class).setup();
    // The cast expects the tab group's first child to be AudioPlayer; any other screen would make
    // it throw.
    return ap = (AudioPlayer) tab.get().getCurrentActivity();
  }

  static String path(int i) {
    return AudioPlayer.myPlayerPlaylist.get(i).get(4).toString();
  }

  @SuppressWarnings("unchecked")
  <T extends View> T v(int id) {
    return (T) ap.findViewById(id);
  }

  void click(int id) {
    v(id).performClick();
    idle();
  }

  String title() {
    return ((TextView) v(R.id.tvTitle)).getText().toString();
  }

  /** The shared player has loaded this file and plays it. */
  static void assertPlaying(String path) {
    org.junit.Assert.assertEquals(DataSource.toDataSource(path), ((ShadowMediaPlayer) shadowOf(AudioPlayer.mp)).getDataSource());
    org.junit.Assert.assertTrue(AudioPlayer.mp.isPlaying());
  }

  static int bg(View v) {
    return shadowOf(v.getBackground()).getCreatedFromResId();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void swipe(View v, float dx, float dy) {
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
    // DOWN at (200,200), then UP 10 ms later moved by dx,dy; for example dx = -300 ends at x =
    // -100. A 0,0 swipe is a tap. Idling afterwards runs whatever the touch posted.
    v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    idle();
  }

  /** Builds the next activity the app started, as the system would. */
  static <T extends Activity> T started(Class<T> cls) {
    // Takes the oldest intent not yet consumed, so calls must follow the order in which the app
    // started screens. The test fails if the component differs; otherwise the screen is created
    // and resumed with that same intent.
    Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
    return Robolectric.buildActivity(cls, i).setup().get();
  }
}
