// Stand-in for comScore's analytics SDK as this project calls it (the served 6.x lacks these
// members and starts native code). It keeps and logs the publishers, whether it was started, the
// view and hidden events and the foreground state. Written from this project's callers.
package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {
    private static final String TAG = "comScore";
    private static final Configuration configuration = new Configuration();
    private static final List<Map<String, String>> viewEvents = new ArrayList<>();
    private static final List<Map<String, String>> hiddenEvents = new ArrayList<>();
    private static boolean started;
    private static boolean inForeground;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        started = true;
        Log.d(TAG, "started for " + configuration.clients.size() + " publisher(s)");
    }

    public static boolean isInitialized() {
        return started;
    }

    /**
     * Events are only copied into this static list and logged, and the list is never cleared.
     * comScore's SDK sends them for measurement instead.
     */
    public static void notifyViewEvent(Map<String, String> labels) {
        viewEvents.add(new HashMap<>(labels));
        Log.d(TAG, "view event " + labels);
    }

    public static List<Map<String, String>> getViewEvents() {
        return Collections.unmodifiableList(viewEvents);
    }

    public static void notifyHiddenEvent(Map<String, String> labels) {
        hiddenEvents.add(new HashMap<>(labels));
        Log.d(TAG, "hidden event " + labels);
    }

    public static List<Map<String, String>> getHiddenEvents() {
        return Collections.unmodifiableList(hiddenEvents);
    }

    public static void notifyEnterForeground() {
        inForeground = true;
        Log.d(TAG, "entered foreground");
    }

    public static void notifyExitForeground() {
        inForeground = false;
        Log.d(TAG, "exited foreground");
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static final class Configuration {
        private final List<PublisherConfiguration> clients = new ArrayList<>();

        public void addClient(PublisherConfiguration client) {
            clients.add(client);
        }

        public List<PublisherConfiguration> getClients() {
            return Collections.unmodifiableList(clients);
        }
    }
}
