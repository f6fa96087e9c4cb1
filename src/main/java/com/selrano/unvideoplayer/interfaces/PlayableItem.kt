package com.selrano.unvideoplayer.interfaces

/**
 * Marks an item the player can play.
 */
interface PlayableItem
