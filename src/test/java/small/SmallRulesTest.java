/*
 * Robolectric checks of small helpers: the player's time-label and seek-bar arithmetic, how the
 * swipe listener classifies a single down/up pair, whether the ad container is shown depending on
 * a stored premium flag, and the connectivity check against shadowed network states.
 */
package small;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

import player.Utilities;
import player.onSwipeTouchListener;
import twitter.ConnectionDetector;

@RunWith(RobolectricTestRunner.class)
public class SmallRulesTest {
  /**
   * The field initialiser runs once per test instance, so each test gets Robolectric's
   * application, including shared preferences that are fresh for each test; that is why the
   * premium flag set in one test does not leak into another.
   */
  Context ctx = RuntimeEnvironment.getApplication();

  @Test public void timeLabelsAndSeekMaths() {
    Utilities u = new Utilities();
    assertEquals("0:00", u.milliSecondsToTimer(0));
    // 65999 ms is 65.999 s, and the expected "1:05" shows that fractions of a second are dropped,
    // not rounded.
    assertEquals("1:05", u.milliSecondsToTimer(65999));
    // 3723000 ms is 3723 s, which is 1 h 2 min 3 s; hours appear only when non-zero, as the two
    // labels above show.
    assertEquals("1:02:03", u.milliSecondsToTimer(3723000));
    assertEquals("0:00", u.milliSecondsToTimer(-1)); // remaining time before a song is prepared
    // 50000 of 200000 ms is a quarter, so the result is 25.
    assertEquals(25, (int) u.getProgressPercentage(50000, 200000));
    assertEquals(0, (int) u.getProgressPercentage(40, 0)); // not prepared: no division by zero
    // This is the inverse of the percentage case above: 25 % of 200000 ms gives back 50000.
    assertEquals(50000, u.progressToTimer(25, 200000));
    // 99 × 40000000 is 3960000000, which exceeds Integer.MAX_VALUE (2147483647), so the product
    // must be computed in a wider type to reach 39600000.
    assertEquals(39600000, u.progressToTimer(99, 40000000)); // long song: no int overflow
  }

  /**
   * Sends a fresh listener a down at (300, 300) and an up 150 ms later, shifted by dx and dy, and
   * returns the names of the callbacks fired, or "" if none fired.
   */
  String swipe(float dx, float dy) {
    final StringBuilder got = new StringBuilder();
    onSwipeTouchListener l = new onSwipeTouchListener() {
      public void onSwipeLeft() { got.append("left"); }
      public void onSwipeRight() { got.append("right"); }
      public void onSwipeTop() { got.append("top"); }
      public void onSwipeBottom() { got.append("bottom"); }
      public void onClickView() { got.append("tap"); }
    };
    View v = new View(ctx);
    long t = SystemClock.uptimeMillis();
    // The listener must claim the gesture on the down event.
    assertTrue(l.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0)));
    l.onTouch(v, MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    return got.toString();
  }

  @Test public void swipeDirections() {
    // The move is 250 px across and only 40 px down, so the horizontal axis wins and the sign
    // gives right.
    assertEquals("right", swipe(250, 40));
    assertEquals("left", swipe(-250, -40));
    assertEquals("top", swipe(30, -200));
    assertEquals("bottom", swipe(-30, 200));
    assertEquals("tap", swipe(2, 1));
    // 50 px is too far for a tap, as the 2 px case is not, yet too short for a swipe, as the 250
    // px case is not.
    assertEquals("", swipe(50, 0)); // a short drag is neither a tap nor a swipe
  }

  @Test public void adsShowUnlessPremium() {
    LinearLayout container = new LinearLayout(ctx);
    // A fresh application has no premium flag, so ads show and the container is made visible.
    assertTrue(constants.Utilities.iaAdvToBeShown(ctx, container));
    assertEquals(View.VISIBLE, container.getVisibility());
    // The preference file and key must match what the code reads; commit() writes synchronously,
    // so the next call already sees the flag.
    ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean("isPremium", true).commit();
    assertFalse(constants.Utilities.iaAdvToBeShown(ctx, container));
    assertEquals(View.GONE, container.getVisibility());
  }

  @Test public void onlineOnlyWhenNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // An active network in the CONNECTED state counts as online.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    assertTrue(new ConnectionDetector(ctx).isConnectingToInternet());
    // A network that is still CONNECTING counts as offline.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
    assertFalse(new ConnectionDetector(ctx).isConnectingToInternet());
    // With no active network at all, the check returns false instead of failing.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(new ConnectionDetector(ctx).isConnectingToInternet());
  }
}
