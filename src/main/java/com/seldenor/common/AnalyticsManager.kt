package com.seldenor.common

import android.util.Log

/** Stand-in for analytics, a service outside this module: events are logged. */
object AnalyticsManager {
    private const val TAG = "Analytics"

    fun sendEvent(category: String, action: String, label: String) {
        Log.d(TAG, "event: $category / $action / $label")
    }

    fun sendErrorCode(code: Int, url: String, screen: String) {
        Log.d(TAG, "error code: $code url: $url screen: $screen")
    }
}
