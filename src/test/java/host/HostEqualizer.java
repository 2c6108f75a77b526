package host;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/** Device stand-in: an equalizer whose bands range from -15 dB to +15 dB and start flat. */
@Implements(Equalizer.class)
public class HostEqualizer extends ShadowEqualizer {
  @Implementation
  protected short[] getBandLevelRange() {
    return new short[] {-1500, 1500};
  }

  @Override
  protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
    // a band's level is a short, 0 mB until set
    if (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL)
      return Optional.of(ByteBuffer.wrap(new byte[2]));
    return super.getDefaultParameter(param);
  }
}
