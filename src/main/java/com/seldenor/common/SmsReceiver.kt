package com.seldenor.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.util.Log
import com.seldenor.AppState

/**
 * Registered by Config.startSmsReceiver for incoming SMS. The first run of 4 to 6 digits in the
 * message body goes to AppState.smscode, then "EDITMOBILE_SMSRECEIVED" is broadcast.
 */
class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val messages = try {
            Telephony.Sms.Intents.getMessagesFromIntent(intent)
        } catch (e: RuntimeException) {
            Log.d(TAG, "unreadable SMS", e)
            null
        } ?: return
        val body = messages.filterNotNull().joinToString("") { it.messageBody ?: "" }
        val code = CODE.find(body)?.value ?: return
        AppState.getInstance().smscode = code
        context.sendBroadcast(Intent("EDITMOBILE_SMSRECEIVED"))
    }

    companion object {
        private const val TAG = "SMSReceiver"
        private val CODE = Regex("(?<![0-9])[0-9]{4,6}(?![0-9])")
    }
}
