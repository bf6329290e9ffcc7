package com.seldenor.common

import android.app.Activity
import android.graphics.Color
import android.text.Spanned
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Constants {

    /** The GraphQL server; a run or test sets it to the stub's port. */
    var graphqlUrl = "http://127.0.0.1:8080/graphql"

    /** The REST base URL (ends with '/'). */
    var apiBaseUrl = "http://127.0.0.1:8080/api/"

    const val APPVERSIONCODE = "313"

    /** The URL reported with analytics error codes. */
    var str_ExURL = ""

    /** The name tracked for an intermediate-screen notification. */
    var notifyIntermediateName = ""

    /** The key of the member's "profile created for" value, set by profilecratedForKeyFromvalue. */
    var profileCreatedForKey = ""

    /** A copy of [params] with OUTPUTTYPE=2 added. */
    fun constructApiUrlMap(params: Map<String, String>): Map<String, String> {
        val map = LinkedHashMap(params)
        map["OUTPUTTYPE"] = "2"
        return map
    }

    /** Epoch seconds as "dd-MM-yyyy hh:mm:ss a" in the device's zone; "" if not a number. */
    fun convertDate(seconds: String): String {
        val time = seconds.trim().toLongOrNull() ?: return ""
        return SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(Date(time * 1000))
    }

    fun fromAppHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** Base64 (NO_WRAP) of the UTF-8 text; "" for null or empty. getDecryptText reverses it. */
    fun getEncryptText(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    /** The text that getEncryptText encoded; "" for null or empty, null if it cannot be decoded. */
    fun getDecryptText(text: String?): String? {
        if (text.isNullOrEmpty()) return ""
        return try {
            String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Keeps the key form of a "profile created for" value: "Myself" -> "MYSELF". */
    fun profilecratedForKeyFromvalue(value: String) {
        profileCreatedForKey = value.trim().uppercase(Locale.ROOT).replace(' ', '_')
    }

    /** Notification landing tracking; stand-in for analytics, a service outside this module: logged only. */
    fun trackGA(landing: Int, userStatus: String?, buildNumber: Int, category: String) {
        Log.d("Analytics", "$category: landing $landing status $userStatus build $buildNumber")
    }

    @Suppress("DEPRECATION")
    fun transparentStatusbar(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
