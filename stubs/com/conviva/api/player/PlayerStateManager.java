// Stand-in for Conviva's PlayerStateManager, which conviva-core-sdk 4.0.39 no longer holds: keeps
// and logs the player's state, type and version, seeks, bitrate and frame rate. Written from this
// project's callers.
package com.conviva.api.player;

import android.util.Log;

import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateManager {
    private static final String TAG = "ConvivaPlayerState";

    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED, UNKNOWN }

    private PlayerState playerState = PlayerState.UNKNOWN;
    private String playerType;
    private String playerVersion;
    private int bitrateKbps = -1;
    private int renderedFrameRate = -1;
    private final List<String> seeks = new ArrayList<>();
    private boolean released;

    /**
     * The SystemFactory is ignored in this stub, unlike Conviva's PlayerStateManager, which builds
     * its logging from the factory it is given.
     */
    public PlayerStateManager(SystemFactory systemFactory) {
    }

    /**
     * Refuses a released manager.
     */
    public void setPlayerState(PlayerState playerState) throws ConvivaException {
        if (released) {
            throw new ConvivaException("PlayerStateManager was released");
        }
        this.playerState = playerState;
        Log.d(TAG, "state " + playerState);
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerSeekStart(int seekToPosition) {
        seeks.add("start " + seekToPosition);
    }

    public void setPlayerSeekEnd() {
        seeks.add("end");
    }

    public List<String> getSeeks() {
        return seeks;
    }

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public void setRenderedFrameRate(int renderedFrameRate) {
        this.renderedFrameRate = renderedFrameRate;
    }

    public int getRenderedFrameRate() {
        return renderedFrameRate;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
