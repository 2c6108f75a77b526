package res;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * The raw gesture library CarMode loads (with its default settings) recognizes a freshly drawn stroke of each name
 * as the action CarMode takes for that name. The default ORIENTATION_SENSITIVE turns a stroke to the nearest 45 degrees
 * and then up to 90 degrees more, so any rightward stroke matches the four "previous" names alike and any leftward
 * one the four "next" names.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

  // Strokes drawn at another size and place, with other point spacing than the stored ones (screen y grows down).
  static final Object[][] STROKES = {
    {"left_right", new float[] {20, 90, 180, 95}},
    {"right_left", new float[] {180, 95, 20, 90}},
    {"topleft_bottomright", new float[] {20, 20, 170, 180}},
    {"bottomright_topleft", new float[] {170, 180, 20, 20}},
    {"bottomleft_topright", new float[] {20, 180, 180, 25}},
    {"topright_bottomleft", new float[] {180, 25, 20, 180}},
    {"leftup_rightdown", new float[] {20, 60, 180, 130}},
    {"rightup_leftdown", new float[] {180, 60, 20, 130}},
    {"Repeat", new float[] {100, 20, 157, 43, 180, 100, 157, 157, 100, 180, 43, 157, 20, 100, 43, 43, 100, 20}},
    {"shuffle", new float[] {20, 60, 60, 140, 100, 60, 140, 140, 180, 60}},
    {"exit", new float[] {20, 20, 180, 180, 180, 20, 20, 180}},
  };

  @Test
  public void loadsAndRecognizesEveryGestureCarModeUses() {
    GestureLibrary lib = GestureLibraries.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.gestures);
    assertTrue(lib.load());
    for (Object[] s : STROKES) {
      ArrayList<Prediction> p = lib.recognize(drawn((float[]) s[1]));
      assertEquals(s[0].toString(), action((String) s[0]), action(p.get(0).name));
      assertTrue(s[0] + " score " + p.get(0).score, p.get(0).score > 1.0);
    }
  }

  /** The action CarMode.onGesturePerformed takes for a gesture name. */
  static String action(String name) {
    if (Arrays.asList("left_right", "leftup_rightdown", "topleft_bottomright", "bottomleft_topright").contains(name)) return "previous";
    if (Arrays.asList("right_left", "bottomright_topleft", "topright_bottomleft", "rightup_leftdown").contains(name)) return "next";
    return name;
  }

  static Gesture drawn(float[] way) {
    ArrayList<GesturePoint> pts = new ArrayList<GesturePoint>();
    long t = 0;
    for (int i = 0; i + 3 < way.length; i += 2)
      for (int k = 0; k < 6; k++, t += 10)
        pts.add(new GesturePoint(way[i] + (way[i + 2] - way[i]) * k / 6, way[i + 1] + (way[i + 3] - way[i + 1]) * k / 6, t));
    pts.add(new GesturePoint(way[way.length - 2], way[way.length - 1], t));
    Gesture g = new Gesture();
    g.addStroke(new GestureStroke(pts));
    return g;
  }
}
