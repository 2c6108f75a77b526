package host;

import android.media.audiofx.Equalizer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/** Device stand-in: an equalizer whose bands range from -15 dB to +15 dB. */
@Implements(Equalizer.class)
public class HostEqualizer extends ShadowEqualizer {
  @Implementation
  protected short[] getBandLevelRange() {
    return new short[] {-1500, 1500};
  }
}
