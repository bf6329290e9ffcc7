/*
 * One shared instance stores notification times in preferences, and its companion holds
 * process-wide login notification values.
 */
package com.seldenor.notification

import storage.PreferenceStore

/** Notification bookkeeping of the login. */
class NotificationUtil private constructor() {

    /** Stores [time] (ms) under "NOTIFY_TIME_<type>". */
    fun savetime(type: Int, time: Long) {
        // Builds a new default store on each call. For example, type 2 goes under NOTIFY_TIME_2.
        PreferenceStore().setValue("NOTIFY_TIME_$type", time)
    }

    companion object {
        var FROM_LOGIN = false
        var NOTIFY_COUNT = 0
        var LOGINTIME: Long = 0

        private val instance = NotificationUtil()

        fun getInstance(): NotificationUtil = instance
    }
}
