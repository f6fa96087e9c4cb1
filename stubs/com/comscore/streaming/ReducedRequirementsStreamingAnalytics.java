// Stand-in for comScore's reduced-requirements streaming tag. It keeps and logs what plays: the
// metadata as it was when play was called, the content or ad type code, and whether it stopped.
// Written from this project's callers.
package com.comscore.streaming;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ReducedRequirementsStreamingAnalytics {
    private static final String TAG = "comScore";

    private Map<String, String> metadata = new HashMap<>();
    private int type;
    private boolean playing;

    public void playVideoContentPart(Map<String, String> metadata, int contentType) {
        play(metadata, contentType);
    }

    public void playVideoAdvertisement(Map<String, String> metadata, int adType) {
        play(metadata, adType);
    }

    public void stop() {
        playing = false;
        Log.d(TAG, "stopped");
    }

    private void play(Map<String, String> metadata, int type) {
        this.metadata = new HashMap<>(metadata);
        this.type = type;
        playing = true;
        Log.d(TAG, "playing " + type + " " + metadata);
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public int getType() {
        return type;
    }

    public boolean isPlaying() {
        return playing;
    }
}
