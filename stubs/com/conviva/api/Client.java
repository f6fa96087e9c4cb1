// Stand-in for Conviva's Client, which conviva-core-sdk 4.0.39 no longer holds. It reaches no
// server: it keeps and logs sessions and ad sessions by key (ended ones too) with their metadata
// and attached player state managers, the ad breaks, reported errors and custom events. Like the
// SDK, it is lenient: a call for a key with no open session is logged and ignored. Written from
// this project's callers.
package com.conviva.api;

import android.util.Log;

import com.conviva.api.player.PlayerStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Client {
    private static final String TAG = "ConvivaClient";

    public enum AdStream { CONTENT, SEPARATE }

    public enum AdPlayer { CONTENT, SEPARATE }

    public enum AdPosition { PREROLL, MIDROLL, POSTROLL }

    public enum ErrorSeverity { FATAL, WARNING }

    /**
     * A content session (contentKey -1) or an ad session of the content session contentKey.
     */
    public static class Session {
        public final int contentKey;
        public final ContentMetadata metadata;
        public PlayerStateManager player;
        public AdPosition adBreak;
        public final List<String> errors = new ArrayList<>();
        public final List<String> customEvents = new ArrayList<>();
        public boolean ended;

        Session(int contentKey, ContentMetadata metadata) {
            this.contentKey = contentKey;
            this.metadata = metadata;
        }
    }

    private final ClientSettings settings;
    private final SystemFactory systemFactory;
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private int nextKey;
    private boolean released;

    public Client(ClientSettings settings, SystemFactory systemFactory) {
        this.settings = settings;
        this.systemFactory = systemFactory;
        Log.d(TAG, "client for " + settings.customerKey + " at " + settings.gatewayUrl);
    }

    public ClientSettings getSettings() {
        return settings;
    }

    public int createSession(ContentMetadata metadata) {
        return open(-1, metadata);
    }

    public int createAdSession(int contentKey, ContentMetadata metadata) {
        return open(contentKey, metadata);
    }

    private int open(int contentKey, ContentMetadata metadata) {
        int key = nextKey++;
        sessions.put(key, new Session(contentKey, metadata));
        Log.d(TAG, "session " + key + " (content " + contentKey + "): " + metadata.assetName);
        return key;
    }

    public void cleanupSession(int key) {
        Session session = session(key, "cleanupSession");
        if (session != null) {
            session.ended = true;
            Log.d(TAG, "session " + key + " cleaned up");
        }
    }

    public void attachPlayer(int key, PlayerStateManager player) {
        Session session = session(key, "attachPlayer");
        if (session != null) {
            session.player = player;
        }
    }

    public void detachPlayer(int key) {
        Session session = session(key, "detachPlayer");
        if (session != null) {
            session.player = null;
        }
    }

    /**
     * adStream and adPlayer are ignored here and only the position is kept, whereas Conviva's
     * Client reports all three for the ad break.
     */
    public void adStart(int key, AdStream adStream, AdPlayer adPlayer, AdPosition position) {
        Session session = session(key, "adStart");
        if (session != null) {
            session.adBreak = position;
        }
    }

    public void adEnd(int key) {
        Session session = session(key, "adEnd");
        if (session != null) {
            session.adBreak = null;
        }
    }

    public void reportError(int key, String message, ErrorSeverity severity) {
        Session session = session(key, "reportError");
        if (session != null) {
            session.errors.add(severity + ": " + message);
        }
    }

    public void sendCustomEvent(int key, String name, Map<String, Object> attributes) {
        Session session = session(key, "sendCustomEvent");
        if (session != null) {
            session.customEvents.add(name + " " + new TreeMap<>(attributes));
        }
    }

    public PlayerStateManager getPlayerStateManager() {
        return new PlayerStateManager(systemFactory);
    }

    public void releasePlayerStateManager(PlayerStateManager player) {
        for (Session session : sessions.values()) {
            if (session.player == player) {
                session.player = null;
            }
        }
        player.release();
    }

    public void release() {
        sessions.clear();
        released = true;
        Log.d(TAG, "released");
    }

    public boolean isReleased() {
        return released;
    }

    public Map<Integer, Session> getSessions() {
        return Collections.unmodifiableMap(sessions);
    }

    private Session session(int key, String call) {
        Session session = sessions.get(key);
        if (session != null && !session.ended) {
            return session;
        }
        Log.w(TAG, call + ": no session " + key);
        return null;
    }
}
