package host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host: the real TabHost launches each tab's content. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {}
