package com.seldenor.common

import android.util.Log

/** Analytics events; the analytics service is not part of this module, so they are logged. */
object AnalyticsManager {
    private const val TAG = "Analytics"

    fun sendEvent(category: String, action: String, label: String) {
        Log.d(TAG, "event: $category / $action / $label")
    }

    fun sendErrorCode(code: Int, url: String, screen: String) {
        Log.d(TAG, "error code: $code url: $url screen: $screen")
    }
}
