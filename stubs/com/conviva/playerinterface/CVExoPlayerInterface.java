// Stand-in for Conviva's ExoPlayer binding, which no registry serves: it binds a player state
// manager to the player it is given, reporting the player's playback states to it. Written from
// this project's callers.
package com.conviva.playerinterface;

import android.util.Log;

import com.conviva.api.ConvivaException;
import com.conviva.api.player.PlayerStateManager;
import com.google.android.exoplayer2.Player;

public class CVExoPlayerInterface implements Player.Listener {
    private final PlayerStateManager stateManager;
    private final Player player;

    public CVExoPlayerInterface(PlayerStateManager stateManager, Player player) {
        this.stateManager = stateManager;
        this.player = player;
        player.addListener(this);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        report(state == Player.STATE_BUFFERING ? PlayerStateManager.PlayerState.BUFFERING
                : state == Player.STATE_READY && player.getPlayWhenReady() ? PlayerStateManager.PlayerState.PLAYING
                : state == Player.STATE_READY ? PlayerStateManager.PlayerState.PAUSED
                : PlayerStateManager.PlayerState.STOPPED);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (player.getPlaybackState() == Player.STATE_READY) {
            report(isPlaying ? PlayerStateManager.PlayerState.PLAYING : PlayerStateManager.PlayerState.PAUSED);
        }
    }

    private void report(PlayerStateManager.PlayerState state) {
        try {
            stateManager.setPlayerState(state);
        } catch (ConvivaException e) {
            Log.w("CVExoPlayerInterface", e.getMessage());
        }
    }
}
