package host;

import android.app.Activity;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host: children of an ActivityGroup see their real parent, and their finish() reaches it, as on a device. */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {
  @RealObject Activity realActivity;

  @Override
  public Activity getParent() {
    Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
    return parent != null ? parent : super.getParent();
  }

  @Override
  public void finish() {
    super.finish();
    Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
    if (parent != null) parent.finishFromChild(realActivity);
  }
}
