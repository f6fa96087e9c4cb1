package com.selrano.analytics

/**
 * A provider's preconfigured engine instance.
 */
interface AnalyticsInstance
