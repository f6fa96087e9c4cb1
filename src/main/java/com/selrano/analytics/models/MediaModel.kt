package com.selrano.analytics.models

/**
 * A media item handed to a provider.
 */
interface MediaModel
