package host;

import android.media.MediaPlayer;
import java.io.File;
import java.io.IOException;
import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Device stand-in: a media player that plays any readable MP3 file for the duration jaudiotagger reads from it. */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
  @Implementation
  @Override
  protected void setDataSource(String path) throws IOException {
    try {
      int ms = AudioFileIO.read(new File(path)).getAudioHeader().getTrackLength() * 1000;
      addMediaInfo(DataSource.toDataSource(path), new MediaInfo(ms, 0));
    } catch (Exception e) {
      // an unreadable file gets no media info, so the player refuses it
    }
    super.setDataSource(path);
  }

  /** A seek moves the reported position at once, as on a device (no pending-seek delay). */
  @Implementation
  @Override
  protected void seekTo(long msec, int mode) {
    setSeekDelay(-1);
    super.seekTo(msec, mode);
    if (getPendingSeek() >= 0) invokeSeekCompleteListener();
  }
}
