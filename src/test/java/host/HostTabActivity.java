package host;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Host: the real TabActivity.getTabHost runs. */
@Implements(TabActivity.class)
public class HostTabActivity extends HostActivity {}
