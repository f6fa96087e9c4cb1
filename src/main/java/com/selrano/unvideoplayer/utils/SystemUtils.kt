/*
 * Supplies Android system UI and orientation helpers for a fullscreen player. It gives
 * version-gated visibility flags and orientation constants, checks the auto-rotate setting, and
 * decides from a sensor angle whether a landscape screen should return to portrait.
 */
package com.selrano.unvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.View

class SystemUtils {
    companion object {
        val fullScreenVisibility: Int 
            get() {
                // Below JELLY_BEAN only HIDE_NAVIGATION is set; from JELLY_BEAN on, FULLSCREEN is
                // combined with it.
                var visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                // Immersive sticky is added only above JELLY_BEAN_MR2, that is, from KITKAT.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    visibility = visibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }

                return visibility
            }

        fun shouldResetOrientation(orientation: Int, sensor: Int): Boolean {
            return orientation == Configuration.ORIENTATION_LANDSCAPE && isInPortraitThreshold(sensor)
        }

        val landscapeOrientation: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val portraitOrientation: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        fun isOrientationLocked(activity: Activity): Boolean {
            // ACCELEROMETER_ROTATION of 0 means auto-rotate is off, and the default of 0 treats a
            // missing setting as locked.
            val result = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
            return result == 0
        }

        private fun isInPortraitThreshold(sensor: Int): Boolean {
            // Accepts angles of 315 and up, below 45, or 135 to 224. For example, 10 and 180
            // return true, while 90 and 270 return false.
            return sensor >= 315 || sensor < 45 || 135 <= sensor && 224 >= sensor
        }
    }
}
