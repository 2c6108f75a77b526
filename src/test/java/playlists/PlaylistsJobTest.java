/*
 * Runs the Playlists tab end to end. Two small MP3 files are written and registered as downloaded
 * rows before the app launches. The test then creates a playlist through its dialog, checking the
 * refusals for a blank or duplicate name, adds both songs from the library and plays one. Finally
 * it checks the tab switch, the player's static fields and the rows saved in the database.
 */
package playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dreamzappz.mp3musicdownloader.R;
import database.ApplicationDatabase;
import host.Mp3s;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import player.AudioPlayer;
import start.StartRun;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsJobTest {

  /**
   * Opens the add-playlist dialog, types the name and presses OK; returns null when OK opened no
   * new dialog, otherwise the label of the alert that did open, so callers compare refusal
   * messages directly.
   */
  private static String addPlaylist(TabGroupActivity group, String name) {
    group.getCurrentActivity().findViewById(R.id.btnAddPlaylist).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.etdialogUserInput)).setText(name);
    dialog.findViewById(R.id.btnOKDialog).performClick();
    Dialog alert = ShadowDialog.getLatestDialog();
    // An unchanged latest dialog means the name was accepted.
    return alert == dialog ? null : ((TextView) alert.findViewById(R.id.tvDialogLabel)).getText().toString();
  }

  @Test
  public void createPlaylistAddSongsAndPlayIt() throws Exception {
    // The database is opened on the same application context, so the rows it writes are the ones
    // the app reads.
    ApplicationDatabase db = new ApplicationDatabase(RuntimeEnvironment.getApplication());
    String dir = Environment.getExternalStorageDirectory() + "/MP3MusicDownloads/";
    for (String title : new String[] {"One", "Two"}) {
      File f = Mp3s.make(new File(dir + title + ".mp3"), 3, title, "Artist");
      db.add_tbl_DownloadedSongs_Row(title, "downloaded", "null", f.getPath(), "Artist", "", "", "", "", "", "",
          dir, 0, 0, 0, "null", "2026-12-17 10:00:00", "00:03");
    }
    Mp3DownloaderAndPlayerActivity main = StartRun.launch();
    // Index 2 is the third tab, which the local activity manager registers as "tab 3".
    Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(2);
    TabGroupActivity group = (TabGroupActivity) main.getLocalActivityManager().getActivity("tab 3");
    assertTrue(group.getCurrentActivity() instanceof Playlist);

    // A name made only of a space counts as blank.
    assertEquals("Playlist name can't be left blank.", addPlaylist(group, " "));
    assertEquals(null, addPlaylist(group, "Road"));
    // The duplicate check ignores case, since "road" is refused after "Road".
    assertEquals("Playlist with this name already exists.", addPlaylist(group, "road"));
    ListView lists = (ListView) group.getCurrentActivity().findViewById(R.id.lvPlaylists);
    assertEquals(1, lists.getAdapter().getCount());

    // Clicking the playlist opens PlaylistSongs as the group's current activity.
    lists.performItemClick(null, 0, 0);
    PlaylistSongs songs = (PlaylistSongs) group.getCurrentActivity();
    songs.findViewById(R.id.btnAddSongs).performClick();
    AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
    // Ticks the first two library songs in the multiple-choice list, then confirms.
    pick.getListView().performItemClick(null, 0, 0);
    pick.getListView().performItemClick(null, 1, 1);
    pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The added songs show only after the main looper is idled.
    ShadowLooper.idleMainLooper();
    ListView list = (ListView) songs.findViewById(R.id.lvPlaylistSongs);
    assertEquals(2, list.getAdapter().getCount());
    int pid = Integer.parseInt(Playlist.getMyPID());
    // Column 2 of a playlist-song row records where the song came from.
    assertEquals("library", db.getAllRows_tbl_songs_in_playlist(pid).get(0).get(2));

    // Going back must refresh the playlist row's song count.
    group.onBackPressed();
    assertEquals("2 songs", ((TextView) lists.getAdapter().getView(0, null, lists).findViewById(R.id.tvSongArtist)).getText());

    lists.performItemClick(null, 0, 0);
    ((ListView) group.getCurrentActivity().findViewById(R.id.lvPlaylistSongs)).performItemClick(null, 1, 1);
    ShadowLooper.idleMainLooper();
    assertEquals(3, Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab());
    assertEquals(dir + "Two.mp3", AudioPlayer.mycurrentsongpath);
    assertEquals(pid, AudioPlayer.temp_pid);
    assertEquals(2, db.getAllRows_tbl_savelist().size());
    assertEquals(db.getAllRows_tbl_songs_in_playlist(pid), AudioPlayer.myPlayerPlaylist);
    // Column 15 is the play count; the check shows it was read back into the player's copy.
    assertEquals("1", AudioPlayer.myPlayerPlaylist.get(1).get(15)); // the play count reached the playlist's row
  }
}
