package org.norrerel.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as Android starts it, inside a Robolectric sandbox: NorrerelApplication, then MainActivity.
 * Standard input plays the Dart side, one call a line (see AppSession). Robolectric and JUnit live on the
 * test class path, so this runs with it: mvn -q test-compile exec:java (README.md). With the arguments
 * "example SESSION USER" it runs the library example (SdkExample) instead.
 */
public class AppMain {
  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Class<?> run = AppSession.class;
    if (args.length > 0 && args[0].equals("example")) {
      // the library example: example SESSION USER
      System.setProperty("example.session", args.length > 1 ? args[1] : "");
      System.setProperty("example.user", args.length > 2 ? args[2] : "");
      run = SdkExample.class;
    }
    if (run == AppSession.class) {
      // standard input is read from here, so that pauses in it count while the sandbox starts
      System.getProperties().put(AppSession.INPUT, AppSession.readInput());
    }
    Result result = JUnitCore.runClasses(run);
    for (Failure f : result.getFailures()) System.err.println(f.getTrace());
    // Robolectric leaves non-daemon threads behind: the JVM ends only through exit.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
