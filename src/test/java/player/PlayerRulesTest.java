/*
 * Checks the audio player's playback rules under Robolectric by driving its buttons, the
 * notification's broadcast actions, CarMode and the Downloads tab's completion handler. It then
 * reads the static state that AudioPlayer keeps, such as mp, myrepeattemp, isShuffle and
 * mycurrent_song_index, together with the song rows in the database. Each test builds a song list
 * and opens the player through the inherited helpers, then advances the paused main looper so that
 * posted work and track ends happen in a fixed order. Because that state is static, a value a test
 * assigns directly holds for every call that follows it.
 */
package player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import com.dreamzappz.mp3musicdownloader.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tabs.AudioPlayerCompletion;

/** The rules the player's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends Harness {

  /**
   * Advances the main looper past the end of the current song by 50 ms, so the player's completion
   * work comes due; for example, a 3000 ms song at position 1000 idles for 2050 ms.
   */
  void trackEnds() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioPlayer.mp.getDuration() - AudioPlayer.mp.getCurrentPosition() + 50));
  }

  @Test
  public void nextAndPreviousWrapAround() throws Exception {
    songs("A", "B", "C");
    open();
    // Previous from the first of three songs wraps to index 2, and the counter shows that position
    // counted from 1 over the list size.
    click(R.id.btnPrevious);
    assertPlaying(path(2));
    assertEquals("3 / 3", ((android.widget.TextView) v(R.id.tvCurTotalratio)).getText().toString());
    click(R.id.btnNext);
    assertPlaying(path(0));
    Context app = RuntimeEnvironment.getApplication();
    // The same wrap-around must hold when previous and forward arrive as broadcasts, the route the
    // notification's next uses.
    app.sendBroadcast(new Intent(app.getString(R.string.action_previous)));
    // The broadcast is handled on the main looper, so the test idles it before checking.
    idle();
    assertPlaying(path(2));
    app.sendBroadcast(new Intent(app.getString(R.string.action_forward)));
    idle();
    assertPlaying(path(0));
  }

  @Test
  public void repeatAndShuffleChooseWhatPlaysAtTrackEnd() throws Exception {
    songs("A", "B");
    open();
    trackEnds(); // repeat off: on to the next song
    assertPlaying(path(1));
    // With repeat off, the end of the last song stops playback and shows a toast instead of
    // wrapping.
    trackEnds(); // ... and stop after the last
    assertFalse(AudioPlayer.mp.isPlaying());
    assertEquals("Current Playlist is finished.", ShadowToast.getTextOfLatestToast());
    // Each press moves myrepeattemp from off (0) to repeat all (1) and then to repeat one, which
    // the other tests set directly as 2.
    click(R.id.btnRepeat); // the first press gives repeat all
    assertEquals(R.drawable.repeat_enable, bg(v(R.id.btnRepeat)));
    // Playback stopped at the end of the list, so play is pressed before the next track end can
    // wrap to song 0.
    click(R.id.btnPlay);
    trackEnds();
    assertPlaying(path(0));
    click(R.id.btnRepeat); // repeat one
    trackEnds();
    assertPlaying(path(0));
    click(R.id.btnShuffle); // shuffle clears repeat
    assertEquals(R.drawable.repeat, bg(v(R.id.btnRepeat)));
    assertEquals(0, AudioPlayer.myrepeattemp);
    // Under shuffle the next song is random, so the test only checks that playback goes on past
    // the end.
    trackEnds();
    assertTrue(AudioPlayer.mp.isPlaying());
    click(R.id.btnRepeat); // repeat while shuffling: shuffle off, straight to repeat all
    assertFalse(AudioPlayer.isShuffle);
    assertEquals(1, AudioPlayer.myrepeattemp);
  }

  @Test
  public void missingFilesAreSkippedOnceAndNeverLoop() throws Exception {
    songs("A", "B", "C");
    // B is removed before the player opens, so its row exists but its file does not.
    new File(path(1)).delete();
    open();
    click(R.id.btnNext);
    assertPlaying(path(2));
    // Column 15 holds the play count; skipping B must not count C twice.
    assertEquals("1", db.tbl_DownloadedSongs_getRowAsArray_by_name(path(2)).get(15)); // counted once
    // repeat one on a missing song goes on to the next one
    new File(path(2)).delete();
    // The value 2 is repeat one; completeSongFunc is called directly rather than waiting for the
    // track to end.
    AudioPlayer.myrepeattemp = 2;
    ap.completeSongFunc();
    assertPlaying(path(0));
    // the notification's next and the Downloads tab's completion skip the same way
    AudioPlayer.myrepeattemp = 0;
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(app.getString(R.string.action_forward)));
    idle();
    assertPlaying(path(0));
    // A's count reaches 3: the first open, the fall-through from the missing C, and this forward,
    // which passes both missing files and wraps back to A.
    assertEquals("3", db.tbl_DownloadedSongs_getRowAsArray_by_name(path(0)).get(15));
    AudioPlayer.myrepeattemp = 2;
    // Index 2 points at the missing C, so the completion handler, which acts as soon as it is
    // built, must skip C as the player does.
    AudioPlayer.mycurrent_song_index = 2;
    new AudioPlayerCompletion(app, AudioPlayer.mp);
    assertPlaying(path(0));
  }

  @Test
  public void allFilesMissingEndWithoutPlaying() throws Exception {
    songs("A", "B", "C");
    for (int i = 0; i < 3; i++) new File(path(i)).delete();
    open();
    Context app = RuntimeEnvironment.getApplication();
    CarMode car = Robolectric.buildActivity(CarMode.class).create().get();
    // The first pass runs with repeat one in list order; the last line of the pass sets isShuffle,
    // so the second pass runs shuffled.
    for (int pass = 0; pass < 2; pass++) { // in order with repeat one, then shuffled
      AudioPlayer.myrepeattemp = 2;
      // Every skipping path is called with nothing playable, and each must give up; an endless
      // search would hang the test rather than fail it.
      click(R.id.btnNext);
      click(R.id.btnPrevious);
      ap.completeSongFunc();
      app.sendBroadcast(new Intent(app.getString(R.string.action_forward)));
      app.sendBroadcast(new Intent(app.getString(R.string.action_previous)));
      idle();
      new AudioPlayerCompletion(app, AudioPlayer.mp);
      car.playNextSong();
      car.playPreviousSong();
      car.completeSongFunc();
      AudioPlayer.isShuffle = true;
    }
    assertFalse(AudioPlayer.mp.isPlaying());
  }

  @Test
  public void carModeOpensOnAnEmptyListAndUpdatesOnlyWhileShown() throws Exception {
    // A CarMode built before any song exists must set up without failing on the empty list.
    Robolectric.buildActivity(CarMode.class).setup();
    songs("A");
    open();
    // Setup followed by pause leaves CarMode built but not shown, so one second of looper time
    // must not refresh its text.
    ActivityController<CarMode> car = Robolectric.buildActivity(CarMode.class).setup().pause();
    android.widget.TextView at = car.get().findViewById(R.id.tvcurrent);
    String shown = at.getText().toString();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(shown, at.getText().toString());
    // After resume, the same second of looper time must change the text.
    car.resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNotEquals(shown, at.getText().toString());
  }

  @Test
  public void bookmarkIsWhereTheSongResumes() throws Exception {
    songs("A", "B");
    open();
    AudioPlayer.mp.seekTo(5000);
    idle();
    // The bookmark stores the current position in column 14 of the song's row.
    click(R.id.btnBookmark);
    assertEquals("5000", db.tbl_DownloadedSongs_getRowAsArray_by_name(path(0)).get(14));
    v(R.id.btnNext).performClick();
    // B has no bookmark and starts at 0, while returning to A resumes at the stored 5000 ms with
    // no idling in between.
    assertEquals(0, AudioPlayer.mp.getCurrentPosition());
    v(R.id.btnPrevious).performClick();
    assertEquals(5000, AudioPlayer.mp.getCurrentPosition());
    idle();
    assertEquals(View.VISIBLE, v(R.id.ivBookmarkArrow).getVisibility());
    // A second press clears the bookmark back to "0".
    click(R.id.btnBookmark);
    assertEquals("0", db.tbl_DownloadedSongs_getRowAsArray_by_name(path(0)).get(14));
  }

  @Test
  public void abLoopAndSwipeSeeks() throws Exception {
    songs("A");
    open();
    AudioPlayer.mp.seekTo(2000);
    idle();
    // The first press marks A at 2000 ms and the second marks B at 4000 ms.
    click(R.id.btnAB);
    AudioPlayer.mp.seekTo(4000);
    idle();
    v(R.id.btnAB).performClick(); // B: playback jumps back to A and loops
    AudioPlayer.mp.seekTo(4500);
    // Seeking past B and running five main-looper tasks must bring playback back to A, within 100
    // ms.
    for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).runOneTask();
    assertEquals(2000, AudioPlayer.mp.getCurrentPosition(), 100);
    click(R.id.btnAB); // off
    assertEquals(R.drawable.ab_blank, bg(v(R.id.btnAB)));
    // swipes up and down on the art seek by the limit setting
    ap.getSharedPreferences("MyPreference", 0).edit().putInt("mylimitForward/Rewind", 10).commit();
    int at = AudioPlayer.mp.getCurrentPosition();
    swipe(v(R.id.ivmetadataimage), 0, -300);
    assertEquals("+00:10", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnvolstatus)).getText().toString());
    // The test waits 700 ms of wall-clock time and then idles before checking the position,
    // allowing 300 ms either way.
    Thread.sleep(700);
    idle();
    assertEquals(at + 10000, AudioPlayer.mp.getCurrentPosition(), 300);
    // A downward swipe of the same length seeks back by the same 10 s.
    swipe(v(R.id.ivmetadataimage), 0, 300);
    Thread.sleep(700);
    idle();
    assertEquals(at, AudioPlayer.mp.getCurrentPosition(), 300);
  }
}
