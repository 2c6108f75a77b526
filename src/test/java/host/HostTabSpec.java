package host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Host: the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {}
