/*
 * Runs end-to-end scenarios through the Player tab under Robolectric. Each test seeds songs
 * through Harness, opens TabGroup4Activity, then drives buttons, dialogs, broadcasts, sensor
 * readings and gestures as a user or the system would. Assertions check the shared static
 * MediaPlayer, the screen's views, the database rows and the tags written into the MP3 files.
 * Screens opened with startActivity are built from their recorded intents with Harness.started, so
 * each test consumes those intents in launch order. Time-driven behaviour is advanced with idleFor
 * on the main looper, and a few steps also sleep in real time before idling.
 */
package player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import tabs.Mp3DownloaderAndPlayerActivity;
import twitter.TwitterLogIn;
import wheel.SleepTimer;
import wheel.StopSleepTimer;

/** The Player tab's jobs, run as a user would through TabGroup4Activity's AudioPlayer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends Harness {

  @Test
  public void playbackControls() throws Exception {
    // Three 20 s songs; A has no tag. Opening plays index 0 at once, and the ratio shows position
    // 1 of 3.
    songs("A", "B", "C");
    open();
    assertPlaying(path(0));
    assertEquals("A", title());
    assertEquals("1 / 3", ((TextView) v(R.id.tvCurTotalratio)).getText().toString());
    // btnPlay toggles: playing becomes paused and the button shows the play drawable; linearPlay
    // then resumes.
    click(R.id.btnPlay);
    assertFalse(AudioPlayer.mp.isPlaying());
    assertEquals(R.drawable.play, bg(v(R.id.btnPlay)));
    click(R.id.linearPlay);
    assertTrue(AudioPlayer.mp.isPlaying());
    click(R.id.btnNext);
    assertPlaying(path(1));
    assertEquals("B", title());
    click(R.id.linearPrevious);
    assertPlaying(path(0));
    // A 300 px swipe left on the art moves forward to B, and a swipe right on the lyrics text
    // moves back to A, matching the next and previous buttons.
    swipe(v(R.id.ivmetadataimage), -300, 0);
    assertEquals("B", title());
    swipe(v(R.id.tvmetalyricsshow), 300, 0);
    assertEquals("A", title());
    // a tap on the art hides and shows the bars
    swipe(v(R.id.ivmetadataimage), 0, 0);
    assertEquals(View.INVISIBLE, v(R.id.player_top_layout_to_be_hidden).getVisibility());
    // seek bar
    SeekBar bar = v(R.id.songProgressBar);
    // The assertion expects progress 50 to land at half the duration (about 10,000 ms of a 20 s
    // track, within 100 ms), so the bar is read as a percentage.
    bar.setProgress(50);
    ap.onStopTrackingTouch(bar);
    idle();
    assertEquals(AudioPlayer.mp.getDuration() / 2, AudioPlayer.mp.getCurrentPosition(), 100);
    // volume bar and keys
    AudioManager am = (AudioManager) ap.getSystemService(Context.AUDIO_SERVICE);
    SeekBar vol = v(R.id.volumeProgressBar);
    // The volume bar sets STREAM_MUSIC directly; the volume-up key then raises it by one step,
    // from 4 to 5.
    vol.setProgress(4);
    assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    ap.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    // lyrics / art
    click(R.id.btnMetadata);
    assertEquals(View.VISIBLE, v(R.id.SCROLLER_ID).getVisibility());
    assertEquals(View.GONE, v(R.id.linearmetadataimage).getVisibility());
    assertEquals("Lyrics A", ((TextView) v(R.id.tvmetalyricsshow)).getText().toString());
    // repeat one at the track's end plays the song again
    click(R.id.btnRepeat);
    click(R.id.btnRepeat);
    assertEquals(R.drawable.repeat_one, bg(v(R.id.btnRepeat)));
    // 21 s of looper time passes the 20 s track's end, so completion runs, and with repeat-one the
    // same path is loaded and playing again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    assertPlaying(path(0));
    // shuffle
    click(R.id.btnShuffle);
    // The test expects turning shuffle on to reset myrepeattemp to 0, clearing the repeat-one mode
    // set above.
    assertTrue(AudioPlayer.isShuffle);
    assertEquals(0, AudioPlayer.myrepeattemp);
    // shake skips only when the setting is on
    ap.getSharedPreferences("MyPreference", 0).edit().putInt("shakeflag", 1).commit();
    click(R.id.btnShuffle);
    ap.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {0, 0, 0});
    // The sleep puts real time between the two readings, and the second reading's jump on all
    // three axes is what the test expects to count as a shake.
    Thread.sleep(120);
    ap.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {40, 40, 40});
    assertPlaying(path(1));
  }

  @Test
  public void tagEditor() throws Exception {
    songs("A", "B", "C");
    open();
    // The edit button opens a dialog for song A. The fields are filled in the order title, artist,
    // album artist, album, track, year, lyrics, matching the typed array.
    click(R.id.btnMetadataEdit);
    Dialog d = ShadowDialog.getLatestDialog();
    String[] typed = {"New A", "Art", "Band", "Alb", "7", "1999", "la la"};
    int[] fields = {R.id.tvTitleMeta, R.id.tvArtistMeta, R.id.tvAlbumArtist, R.id.tvAlbumMeta, R.id.tvTrack, R.id.tvYear, R.id.tvLyrics};
    for (int i = 0; i < fields.length; i++) ((EditText) d.findViewById(fields[i])).setText(typed[i]);
    // art from the camera, whose result the tab group hands to the player
    new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloadsThumbnails").mkdirs();
    d.findViewById(R.id.ivMetaImage).performClick();
    // Item 1 of the picker is taken as the camera. The intent goes out through the tab group, so
    // that activity's shadow records it and receives the 8x8 bitmap as the result.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    ShadowActivity group = shadowOf((Activity) tab.get());
    Intent camera = group.getNextStartedActivityForResult().intent;
    group.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    // Request code 2500 with RESULT_CANCELED and no data must leave the art already chosen; the
    // saved art path checked below proves it.
    ap.handleActivityResult(2500, Activity.RESULT_CANCELED, null); // a cancelled camera keeps that art
    // the next arrow saves this song and moves on
    d.findViewById(R.id.linearnextMetaImage).performClick();
    assertEquals("2/3", ((TextView) d.findViewById(R.id.tvLabelMetadata)).getText().toString());
    ((EditText) d.findViewById(R.id.tvTitleMeta)).setText("New B");
    ((EditText) d.findViewById(R.id.tvTrack)).setText(""); // stored as "Track not available", not a number
    d.findViewById(R.id.linearpreviousMetaImage).performClick(); // saves B, back to A
    assertEquals("1/3", ((TextView) d.findViewById(R.id.tvLabelMetadata)).getText().toString());
    // Save closes the dialog. Row indexes 1, 5, 6, 7, 8, 9 and 10 hold title, artist, album
    // artist, album, track, year and lyrics, and index 3 holds the art file path.
    d.findViewById(R.id.btnsavefrommeta).performClick();
    assertFalse(d.isShowing());
    ArrayList<Object> a = db.tbl_DownloadedSongs_getRowAsArray_by_name(path(0));
    assertEquals(Arrays.asList("New A", "Art", "Band", "Alb", "7", "1999", "la la"),
        Arrays.asList(a.get(1), a.get(5), a.get(6), a.get(7), a.get(8), a.get(9), a.get(10)));
    assertTrue(a.get(3).toString().endsWith("MP3MusicDownloadsThumbnails/A.jpg") && new File(a.get(3).toString()).exists());
    assertEquals("New B", db.tbl_DownloadedSongs_getRowAsArray_by_name(path(1)).get(1));
    assertEquals("New A", title());
    // song A had no tag: it gets one
    Tag tag = AudioFileIO.read(new File(path(0))).getTag();
    assertEquals("New A", tag.getFirst(FieldKey.TITLE));
    assertEquals("la la", tag.getFirst(FieldKey.LYRICS));
    assertEquals("New B", AudioFileIO.read(new File(path(1))).getTag().getFirst(FieldKey.TITLE));
  }

  @Test
  public void currentPlaylistPick() throws Exception {
    songs("A", "B", "C");
    open();
    // The playlist button makes CurrentPlaylist the tab group's current child.
    click(R.id.btnPlaylist);
    CurrentPlaylist list = (CurrentPlaylist) tab.get().getCurrentActivity();
    ListView lv = (ListView) list.findViewById(R.id.lvCurrentPlaylist);
    // populateItems lays out the adapter rows so positions can be read and clicked. Rows read
    // "title - artist", and the playing song, index 0, starts checked.
    shadowOf(lv).populateItems();
    assertEquals(0, lv.getCheckedItemPosition());
    assertEquals("C - Artist C", lv.getItemAtPosition(2));
    // Picking row 2 returns the group to the same AudioPlayer instance, not a new one, which now
    // shows and plays C.
    shadowOf(lv).performItemClick(2);
    idle();
    assertSame(ap, tab.get().getCurrentActivity());
    assertEquals("C", title());
    assertPlaying(path(2));
  }

  @Test
  public void equalizer() throws Exception {
    songs("A");
    open();
    click(R.id.btnEqualizer);
    // The equalizer is its own activity, built from the intent the player started.
    PlayerEqualizer eqScreen = started(PlayerEqualizer.class);
    ((SeekBar) eqScreen.findViewById(R.id.slider_2)).setProgress(75);
    // With HostEqualizer's range of -1500 to 1500, slider progress 75 gives 750 mB on band 1, and
    // progress 50 gives 0 mB after the reset below.
    assertEquals(750, AudioPlayer.eq.getBandLevel((short) 1));
    CheckBox on = (CheckBox) eqScreen.findViewById(R.id.chkSetEqualizer);
    // Flipping whatever state the screen opened in keeps the check independent of any saved
    // setting.
    on.setChecked(!on.isChecked());
    assertEquals(on.isChecked(), AudioPlayer.eq.getEnabled());
    // Reset returns the band to 0 mB and the slider to its midpoint, 50.
    eqScreen.findViewById(R.id.tvReset).performClick();
    assertEquals(0, AudioPlayer.eq.getBandLevel((short) 1));
    assertEquals(50, ((SeekBar) eqScreen.findViewById(R.id.slider_2)).getProgress());
    eqScreen.findViewById(R.id.btnBacktoPlayer).performClick();
    assertTrue(eqScreen.isFinishing());
    // a device with six bands: the first five get the sliders
    org.robolectric.util.ReflectionHelpers.setField(AudioPlayer.eq, "mNumBands", (short) 6);
    click(R.id.btnEqualizer);
    assertEquals(View.VISIBLE, started(PlayerEqualizer.class).findViewById(R.id.slider_5).getVisibility());
  }

  @Test
  public void carModeAndTutorial() throws Exception {
    songs("A", "B");
    open();
    // With carflag set to 1, the test expects the car-mode button to open the tutorial first; its
    // start button finishes the tutorial and launches CarMode.
    ap.getSharedPreferences("MyPreference", 0).edit().putInt("carflag", 1).commit();
    click(R.id.btnCarmode);
    CarmodeTutorial tutorial = started(CarmodeTutorial.class);
    tutorial.findViewById(R.id.btnStartCarMode).performClick();
    assertTrue(tutorial.isFinishing());
    CarMode car = started(CarMode.class);
    assertEquals("A", ((TextView) car.findViewById(R.id.tvTitlecar)).getText().toString());
    // AA is the value Harness stores at row index 6, the field tagEditor treats as album artist,
    // rather than "Artist A".
    assertEquals("AA", ((TextView) car.findViewById(R.id.tvArtistcar)).getText().toString());
    // The row's art path is the string "null", so the car screen shows the album_car drawable.
    assertEquals(R.drawable.album_car, shadowOf(((ImageView) car.findViewById(R.id.ivThumbimage)).getDrawable()).getCreatedFromResId());
    // After 5 s of looper time the elapsed label reads 0:05.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("0:05", ((TextView) car.findViewById(R.id.tvcurrent)).getText().toString());
    SeekBar seek = (SeekBar) car.findViewById(R.id.seek);
    // 50% of the 20 s track, about 10,000 ms, checked within 100 ms.
    seek.setProgress(50);
    shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    idle();
    assertEquals(10000, AudioPlayer.mp.getCurrentPosition(), 100);
    SeekBar vol = (SeekBar) car.findViewById(R.id.seeksongvol);
    // onStartTrackingTouch is sent first, as a real drag would, before the progress change that
    // sets the volume to 3.
    shadowOf(vol).getOnSeekBarChangeListener().onStartTrackingTouch(vol);
    vol.setProgress(3);
    assertEquals(3, ((AudioManager) car.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    View overlay = car.findViewById(R.id.gestures);
    // Each tap on the gesture overlay toggles between play and pause.
    overlay.performClick();
    assertFalse(AudioPlayer.mp.isPlaying());
    overlay.performClick();
    assertTrue(AudioPlayer.mp.isPlaying());
    // The right-to-left stroke from (180,95) to (20,90) skips to B; the zigzag through four
    // corners below finishes car mode.
    car.onGesturePerformed(null, stroke(180, 95, 20, 90));
    assertEquals("B", ((TextView) car.findViewById(R.id.tvTitlecar)).getText().toString());
    assertPlaying(path(1));
    car.onGesturePerformed(null, stroke(20, 20, 180, 180, 180, 20, 20, 180));
    assertTrue(car.isFinishing());
    Thread.sleep(600); // the overlays close themselves from their timers
    idle();
  }

  /** A finger stroke through the given x,y corners. */
  static Gesture stroke(float... way) {
    // Each pair of consecutive corners is split into 6 equal steps, giving 7 points, with
    // timestamps 10 ms apart by point count. For example (180,95) to (20,90) gives x values 180,
    // 153.3 and so on down to 20. Shared corners appear twice, and fewer than two corners adds no
    // points.
    ArrayList<GesturePoint> pts = new ArrayList<GesturePoint>();
    for (int i = 0; i + 3 < way.length; i += 2)
      for (int k = 0; k <= 6; k++)
        pts.add(new GesturePoint(way[i] + (way[i + 2] - way[i]) * k / 6, way[i + 1] + (way[i + 3] - way[i + 1]) * k / 6, pts.size() * 10));
    Gesture g = new Gesture();
    g.addStroke(new GestureStroke(pts));
    return g;
  }

  @Test
  public void sleepTimer() throws Exception {
    songs("A", "B", "C");
    AudioPlayer.myrepeattemp = 1;
    open();
    click(R.id.btnTimer);
    SleepTimer picker = started(SleepTimer.class);
    ((Spinner) picker.findViewById(R.id.spMinutes)).setSelection(1);
    picker.findViewById(R.id.btnStartTimer).performClick();
    StopSleepTimer left = started(StopSleepTimer.class);
    assertTrue(AudioPlayer.isTimerSet);
    assertEquals("00:01:00", ((TextView) left.findViewById(R.id.tvTimeLeft)).getText().toString());
    left.findViewById(R.id.btnBackTimer).performClick();
    // Pausing and resuming the tab group brings the player back to the front, where it shows the
    // running countdown in txtTimer.
    tab.pause().resume(); // back in the player, which shows the countdown
    // 30 s of looper time, then a real second before idling: the label should read 00:00:30 with
    // the music still playing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    Thread.sleep(1100);
    idle();
    TextView label = v(R.id.txtTimer);
    assertEquals("00:00:30", label.getText().toString());
    assertTrue(AudioPlayer.mp.isPlaying());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    // After the full 60 s the remaining time is 0. After the next real-time tick the player
    // pauses, blanks the label to a single space and clears isTimerSet.
    assertEquals(0, AudioPlayer.totalTimeinmillisec);
    Thread.sleep(1100);
    idle();
    assertFalse(AudioPlayer.mp.isPlaying());
    assertEquals(" ", label.getText().toString());
    assertFalse(AudioPlayer.isTimerSet);
    // stopping early does not pause
    click(R.id.btnPlay);
    click(R.id.btnTimer);
    picker = started(SleepTimer.class);
    ((Spinner) picker.findViewById(R.id.spHours)).setSelection(1);
    picker.findViewById(R.id.btnStartTimer).performClick();
    left = started(StopSleepTimer.class);
    tab.pause().resume();
    // Tapping the countdown label reopens StopSleepTimer, which shows the one hour still left.
    click(R.id.txtTimer);
    left = started(StopSleepTimer.class);
    assertEquals("01:00:00", ((TextView) left.findViewById(R.id.tvTimeLeft)).getText().toString());
    // Stopping early clears the timer and blanks the label, but the music keeps playing.
    left.findViewById(R.id.btnStopTimer).performClick();
    assertFalse(AudioPlayer.isTimerSet);
    Thread.sleep(1100);
    idle();
    assertEquals(" ", label.getText().toString());
    assertTrue(AudioPlayer.mp.isPlaying());
    // left on the countdown screen, the music still pauses at 0
    click(R.id.btnTimer);
    picker = started(SleepTimer.class);
    ((Spinner) picker.findViewById(R.id.spMinutes)).setSelection(1);
    picker.findViewById(R.id.btnStartTimer).performClick();
    started(StopSleepTimer.class);
    // StopSleepTimer is still the top screen, yet 61 s of looper time passes the one-minute mark
    // and playback still pauses.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    assertFalse(AudioPlayer.mp.isPlaying());
  }

  @Test
  public void shareTweetAndFacebook() throws Exception {
    songs("A", "B");
    open();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Share sends ACTION_SEND with the current file's Uri as EXTRA_STREAM.
    click(R.id.linearShare);
    Intent share = app.getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(Uri.fromFile(new File(path(0))), share.getParcelableExtra(Intent.EXTRA_STREAM));
    // Twitter login records "player" as the source under twsource and keeps the current title in
    // AudioPlayer.mymp3label.
    click(R.id.btnTwitterlogin);
    assertEquals(TwitterLogIn.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    assertEquals("player", ap.getSharedPreferences("MyPreference", 0).getString("twsource", null));
    assertEquals("A", AudioPlayer.mymp3label);
    click(R.id.btnNext);
    // facebookActivity is finishing right after setup. It hands off an ACTION_SEND aimed at
    // com.facebook.katana whose text names the current song, which is B after the next tap.
    click(R.id.linearFBlogin);
    assertTrue(started(facebook.facebookActivity.class).isFinishing());
    Intent fb = app.getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, fb.getAction());
    assertEquals("com.facebook.katana", fb.getPackage());
    assertTrue(fb.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am listening to the Song: 'B'"));
  }

  @Test
  public void openMp3FromAnotherApp() throws Exception {
    File ext = Environment.getExternalStorageDirectory();
    new File(ext, "MP3MusicDownloads").mkdirs(); // as Splash does
    // A 10 s file tagged "Other", placed outside the app's folder under Download.
    File song = host.Mp3s.make(new File(ext, "Download/Other Song.mp3"), 10, "Other", "Someone");
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg");
    // A VIEW intent launches the main activity. Switching to tab index 3 loads the Player, which
    // plays the file as a playlist entry whose index 2 is "external".
    Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class, view).setup();
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
    idle();
    assertPlaying(song.getPath());
    assertEquals("external", AudioPlayer.myPlayerPlaylist.get(0).get(2));
    Dialog ask = ShadowDialog.getLatestDialog();
    // Accepting the import dialog finishes asynchronously. The loop polls up to 100 times, 50 ms
    // apart (about 5 s), idling each time, until a row appears under MP3MusicImports.
    ask.findViewById(R.id.btnYesAppp).performClick();
    ArrayList<ArrayList<Object>> imported = new ArrayList<ArrayList<Object>>();
    for (int i = 0; i < 100 && imported.isEmpty(); i++) {
      Thread.sleep(50);
      idle();
      imported = db.getAllRows_tbl_DownloadedSongs_for_subdownloads(ext + "/MP3MusicDownloads/MP3MusicImports/");
    }
    assertEquals(1, imported.size());
    assertEquals("Other", imported.get(0).get(1));
    assertTrue(new File(imported.get(0).get(4).toString()).exists());
  }

  @Test
  public void notificationButtons() throws Exception {
    songs("A", "B", "C");
    open();
    Context app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    // Notification id 1000 carries the current title as ticker text and is expected to follow song
    // changes.
    assertEquals("A", nm.getNotification(1000).tickerText.toString());
    // Broadcasts with the app's action strings reach the receiver that Harness set up through
    // MusicNotificationService; idle() lets it run before the checks.
    app.sendBroadcast(new Intent(app.getString(R.string.action_forward)));
    idle();
    assertPlaying(path(1));
    assertEquals("B", title());
    assertEquals("B", nm.getNotification(1000).tickerText.toString());
    app.sendBroadcast(new Intent(app.getString(R.string.action_play_pause)));
    idle();
    assertFalse(AudioPlayer.mp.isPlaying());
    assertEquals(R.drawable.play, bg(v(R.id.btnPlay)));
    app.sendBroadcast(new Intent(app.getString(R.string.action_previous)));
    idle();
    assertPlaying(path(0));
    assertEquals("A", title());
    // action_clear removes notification 1000 and leaves the MusicNotification singleton without a
    // notification.
    app.sendBroadcast(new Intent(app.getString(R.string.action_clear)));
    idle();
    assertNull(nm.getNotification(1000));
    assertNull(MusicNotification.getInstance(app).getNotification());
  }
}
