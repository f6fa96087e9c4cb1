package com.branolor.video;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * React Native module "PlayerManager": owns the app's player, built when React Native creates the
 * module.
 */
public class PlayerManagerModule extends ReactContextBaseJavaModule {
  private static SimpleExoPlayer playerInstance;

  public PlayerManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    playerInstance = new SimpleExoPlayer.Builder(reactContext).build();
  }

  public static SimpleExoPlayer getPlayerInstance() {
    return playerInstance;
  }

  @Override
  public String getName() {
    return "PlayerManager";
  }
}
