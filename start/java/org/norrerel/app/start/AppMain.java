package org.norrerel.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as Android starts it, inside a Robolectric sandbox: NorrerelApplication, then MainActivity.
 * Standard input plays the Dart side, one call a line (see AppSession). Robolectric and JUnit live on the
 * test class path, so this runs with it: mvn -q test-compile exec:java (README.md).
 */
public class AppMain {
  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Result result = JUnitCore.runClasses(AppSession.class);
    for (Failure f : result.getFailures()) System.err.println(f.getTrace());
    // Robolectric leaves non-daemon threads behind: the JVM ends only through exit.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
