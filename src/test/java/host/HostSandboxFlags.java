package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host: LocalActivityManager.startActivity works on SDK 35 with this flag off. */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class HostSandboxFlags {
  @Implementation
  protected static boolean sandboxActivitySdkBasedContext() {
    return false;
  }
}
