/*
 * Drives the app from its splash screen to the tab activity inside Robolectric, then draws the
 * window to a PNG and prints what is visible. launch() builds Splash, starts by hand the services
 * it asked for (Robolectric only records those requests), polls for the activity Splash's timer
 * starts, and builds that activity from the recorded intent. layOut() sizes the window to 480x800.
 * start() optionally switches the tab, draws, saves the image and walks the view tree. launch and
 * layOut are public so tests can reuse them.
 */
package start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.Splash;

/** The start's run (not part of the test run): Splash, its timer's hand-over, the tab screen, a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

  /** Launches Splash, waits for its 2 s timer and brings up the activity and the service it started. */
  public static Mp3DownloaderAndPlayerActivity launch() throws Exception {
    // setup() takes Splash through create, start and resume, so its timer is running from here on.
    Robolectric.buildActivity(Splash.class).setup();
    ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    Intent service;
    while ((service = app.getNextStartedService()) != null) startService(service);
    Intent next = null;
    // Polls the recorded activity starts every 100 ms for at most 50 tries, about 5 s of real
    // time, well past the 2 s timer.
    for (int i = 0; i < 50 && next == null; i++) {
      Thread.sleep(100);
      next = app.getNextStartedActivity();
    }
    // Fails at once rather than building the main activity without the intent Splash sent.
    if (next == null) throw new IllegalStateException("Splash started nothing");
    // Building from the recorded intent hands the activity exactly what Splash sent.
    Mp3DownloaderAndPlayerActivity main =
        Robolectric.buildActivity(Mp3DownloaderAndPlayerActivity.class, next).setup().get();
    while ((service = app.getNextStartedService()) != null) startService(service);
    // Runs work posted to the main looper during activity and service creation, so the returned
    // activity has settled.
    ShadowLooper.idleMainLooper();
    return main;
  }

  /** Lays the activity's window out at 480x800, the screenshot's size. */
  public static View layOut(Activity activity) {
    // The decor view covers the whole window, tab bar included.
    View root = activity.getWindow().getDecorView();
    // EXACTLY forces 480x800 whatever size the views ask for.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    // Layout must follow measure; without it, drawing and getLocationInWindow would see zero-sized
    // views.
    root.layout(0, 0, 480, 800);
    return root;
  }

  @SuppressWarnings("unchecked")
  private static void startService(Intent intent) throws Exception {
    // The recorded intent carries only the component's class name, so the class is loaded by
    // reflection.
    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
    // Calls create and then onStartCommand with flags 0 and start id 1, in the order the system
    // uses.
    Robolectric.buildService(cls, intent).create().startCommand(0, 1);
  }

  @Test
  public void start() throws Exception {
    Mp3DownloaderAndPlayerActivity main = launch();
    // Set by Start.main from its first argument, or directly with -Dstart.tab.
    String tab = System.getProperty("start.tab");
    if (tab != null) {
      // A value that is not a number makes parseInt throw.
      Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(Integer.parseInt(tab));
      // Lets the tab switch finish before the window is laid out.
      ShadowLooper.idleMainLooper();
    }
    View root = layOut(main);
    // The bitmap has the same size as layOut, so the whole window fits.
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    // Because the class uses NATIVE graphics mode, this draws real pixels.
    root.draw(new Canvas(bitmap));
    // The path is relative, so the file lands under the current working directory.
    File png = new File("target/start.png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    int current = Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTab();
    System.out.println("Current tab: " + current + " ("
        + Mp3DownloaderAndPlayerActivity.tabHost.getCurrentTabTag() + ")");
    System.out.println("Texts on screen:");
    printTexts(root);
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }

  private static void printTexts(View v) {
    // Skips INVISIBLE and GONE views together with everything inside them.
    if (v.getVisibility() != View.VISIBLE) return;
    // Empty texts are not printed.
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println("  " + ((TextView) v).getText());
    }
    // Depth-first, in child order, so texts print top to bottom as the layout nests them.
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
  }
}
