/*
 * Defines the string labels for clip, long-form and livestream content, plus a marker annotation
 * that is dropped at compile time.
 */
package com.selrano.analytics.models

import kotlin.annotation.AnnotationRetention

/**
 * Content type
 *
 */
object Content {
  @Retention(AnnotationRetention.SOURCE)
  annotation class ContentType

  const val SHORT_FORM_ON_DEMAND = "clip"
  const val LONG_FORM_ON_DEMAND = "long-form"
  const val LIVE = "livestream"
}
