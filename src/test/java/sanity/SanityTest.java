package sanity;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SanityTest {
  @Test public void ctx() { assertEquals("MP3 Music Downloader", RuntimeEnvironment.getApplication().getString(com.dreamzappz.mp3musicdownloader.R.string.app_name)); }
}
