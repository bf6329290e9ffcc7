package com.seldenor.common

import android.util.Log

/** Stand-in for crash reporting, a service outside this module: caught exceptions are logged. */
class ExceptionTrack private constructor() {

    fun TrackLog(e: Throwable) {
        Log.e(TAG, "Caught exception", e)
    }

    companion object {
        private const val TAG = "ExceptionTrack"
        private val instance = ExceptionTrack()

        @JvmStatic
        fun getInstance(): ExceptionTrack = instance
    }
}
