package com.seldenor

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import storage.PreferenceStore

/** A push notification; the login uses it to clear the one it was opened from. */
class Push_notification(context: Context, extras: Bundle?) {

    fun cancelGroupNotification(context: Context, id: Int, messageType: Int) {
        Log.d("Push_notification", "cancel notification $id of type $messageType")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    /** Removes the stored payload of notification [id] ("notify_payload_<id>"). */
    fun get(id: Int, context: Context) {
        PreferenceStore().setValue("notify_payload_$id", null)
    }
}
