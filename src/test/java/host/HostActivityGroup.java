package host;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Host: the real ActivityGroup.getCurrentActivity runs. */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends HostActivity {}
