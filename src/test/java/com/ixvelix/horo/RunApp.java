/*
 * Runs the AppLauncher test class through JUnit, prints each failure's stack trace to stderr and
 * exits with 0 on success, otherwise 1.
 */
package com.ixvelix.horo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric: mvn -q test-compile exec:exec@run-app */
public final class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
