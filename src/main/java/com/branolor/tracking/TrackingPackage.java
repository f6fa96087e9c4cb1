/*
 * Supplies React Native's host with native modules: a comScore tracking module and a player
 * module, both built on the context passed in. Each createNativeModules call builds new instances,
 * and the package registers no JavaScript modules and no view managers.
 */
package com.branolor.tracking;

import com.branolor.tracking.comscore.TrackingComscoreModule;
import com.branolor.video.PlayerManagerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The package React Native's host registers: it gives the tracking and player modules.
 */
public class TrackingPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The list is fixed-size. Because PlayerManagerModule's constructor stores a new player in a
    // static field, a second call replaces the player that getPlayerInstance returns.
    return Arrays.<NativeModule>asList(new TrackingComscoreModule(reactContext), new PlayerManagerModule(reactContext));
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
