package com.seldenor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** The onboarding reminder alarm, set for a visitor who has not logged in. */
class OnBoardingAlarmReceiver : BroadcastReceiver() {

    /** Stand-in: the reminder it would raise is not part of this module, so the alarm is logged. */
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onboarding alarm")
    }

    /** Schedules one alarm to this receiver, a day from now (a later call replaces it). */
    fun setAlarm(context: Context) {
        val intent = Intent(context, OnBoardingAlarmReceiver::class.java)
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY_MS, pending)
    }

    companion object {
        private const val TAG = "OnBoardingAlarm"
        private const val DELAY_MS = 24L * 60 * 60 * 1000
    }
}
