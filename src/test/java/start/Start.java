package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric the way a device would (see README).
 * Usage: mvn -q test-compile exec:java@start [-Dstart.tab=TAB]
 */
public class Start {
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("start.tab", args[0]);
    Result result = JUnitCore.runClasses(StartRun.class);
    for (Failure f : result.getFailures()) System.out.println(f.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
