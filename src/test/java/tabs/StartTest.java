/*
 * Checks the launch path end to end. It tests that Splash leads to a five-tab screen whose
 * Downloads badge stays hidden while the downloading table is empty. It then checks that, with
 * rows present, the badge shows their count, sits inside a 480x800 window, and leaves the tab
 * title clear of the tab's left padding. It also checks that leaving Splash with back before its
 * timer fires starts no activity.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import database.ApplicationDatabase;
import downloads.BadgeView;
import org.junit.Test;
import player.MusicNotification;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import start.StartRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as in the start
public class StartTest {
  @Test
  public void splashLeadsToFiveTabsWithDownloadsBadge() throws Exception {
    // a fresh process: no notification left by an earlier test
    MusicNotification.getInstance(RuntimeEnvironment.getApplication()).clearNotification();
    Mp3DownloaderAndPlayerActivity main = StartRun.launch();
    // The first tab is selected right after launch.
    assertEquals(5, Mp3DownloaderAndPlayerActivity.tabs.getTabCount());
    assertEquals(0, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
    // Recomputes the badge from the database; with no rows it must stay hidden.
    Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
    assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());

    ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
    // Two rows are added, so the badge should read "2".
    db.add_tbl_DownloadingSongs("a.mp3", "downloading", "http://127.0.0.1/a.mp3", "http://127.0.0.1/", 100L);
    db.add_tbl_DownloadingSongs("b.mp3", "downloading", "http://127.0.0.1/b.mp3", "http://127.0.0.1/", 100L);
    Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
    BadgeView badge = Mp3DownloaderAndPlayerActivity.badge;
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertEquals("2", badge.getText().toString());
    // laid out as the start's screenshot is: the badge shows in the window, the Downloads title isn't pushed into the padding
    StartRun.layOut(main);
    int[] at = new int[2];
    // Window coordinates, relative to the 480x800 decor view laid out above.
    badge.getLocationInWindow(at);
    assertTrue(badge.getWidth() > 0 && badge.getHeight() > 0);
    // The badge's whole rectangle must fit inside the 480x800 window.
    assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + badge.getWidth() <= 480 && at[1] + badge.getHeight() <= 800);
    // Tab index 1 is the tab whose title the comment above refers to.
    View tab = Mp3DownloaderAndPlayerActivity.tabs.getChildTabViewAt(1);
    int[] tabAt = new int[2];
    tab.getLocationInWindow(tabAt);
    tab.findViewById(android.R.id.title).getLocationInWindow(at);
    // The title's left edge must not start inside the tab's left padding.
    assertTrue(at[0] >= tabAt[0] + tab.getPaddingLeft());
  }

  @Test
  public void backDuringTheSplashStartsNothingAfterwards() throws Exception {
    ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
    // Back is pressed while the timer is still pending, then the activity is torn down.
    splash.get().onBackPressed();
    splash.pause().stop().destroy();
    // Sleeps real time past the 2 s timer, so a start that escaped the teardown would be recorded.
    Thread.sleep(2500);
    assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }
}
