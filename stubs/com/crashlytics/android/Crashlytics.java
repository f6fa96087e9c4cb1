// Stand-in for Fabric's Crashlytics, which no registry serves: keeps and logs the non-fatal
// exceptions reported to it. Written from this project's callers.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Crashlytics {
    private static final List<Throwable> loggedExceptions = new ArrayList<>();

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
        Log.w("Crashlytics", "non-fatal: " + throwable);
    }

    public static List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(loggedExceptions);
    }
}
