package tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import database.ApplicationDatabase;
import org.junit.Test;
import player.MusicNotification;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.StartRun;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void splashLeadsToFiveTabsWithDownloadsBadge() throws Exception {
    // a fresh process: no notification left by an earlier test
    MusicNotification.getInstance(RuntimeEnvironment.getApplication()).clearNotification();
    StartRun.launch();
    assertEquals(5, Mp3DownloaderAndPlayerActivity.tabs.getTabCount());
    assertEquals(0, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
    Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
    assertEquals(View.GONE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());

    new ApplicationDatabase(RuntimeEnvironment.getApplication())
        .add_tbl_DownloadingSongs("song.mp3", "downloading", "http://127.0.0.1/song.mp3", "http://127.0.0.1/", 100L);
    Mp3DownloaderAndPlayerActivity.getmybadgetextlabel();
    assertEquals(View.VISIBLE, Mp3DownloaderAndPlayerActivity.badge.getVisibility());
    assertEquals("1", Mp3DownloaderAndPlayerActivity.badge.getText().toString());
  }
}
