/*
 * Defines the string labels for pre-, mid- and post-roll ad positions, plus a marker annotation
 * kept only in source.
 */
package com.selrano.analytics.models

import kotlin.annotation.AnnotationRetention

object Ads {
  @Retention(AnnotationRetention.SOURCE)
  annotation class MediaAdType

  const val PRE_ROLL = "preroll"
  const val MID_ROLL = "midroll"
  const val POST_ROLL = "postroll"
}
