package utils

import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.widget.Toast
import androidx.core.os.ConfigurationCompat
import json.JsonPayload

/**
 * Device and network details sent with the login input, and the shared progress dialog and toast.
 * The dialog and toast helpers run on the main thread.
 */
object DeviceInfoHelper {

    var progressDialog: ProgressDialog? = null

    /** Replaces any shown dialog with a new one showing [message]. */
    fun showProgress(context: Context, message: String, cancelable: Boolean = false) {
        hideProgress()
        progressDialog = ProgressDialog(context).apply {
            setMessage(message)
            setCancelable(cancelable)
            show()
        }
    }

    fun hideProgress() {
        val dialog = progressDialog ?: return
        progressDialog = null
        try {
            if (dialog.isShowing) dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The dialog's window was already gone with its activity.
        }
    }

    fun showMessage(context: Context, message: String, long: Boolean) {
        Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** For example "Google Pixel 8 Android 15". */
    fun getDeviceInfo(context: Context): String =
        "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

    /** "WIFI", "MOBILE" (any other connected network) or "NONE". */
    @Suppress("DEPRECATION")
    fun getNetworkInfo(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "NONE"
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            else -> "MOBILE"
        }
    }

    /** {"MODEL":..,"OS":"Android","VERSION":<release>} */
    fun getDeviceDetails(context: Context): JsonPayload {
        val details = JsonPayload()
        details.put("MODEL", Build.MODEL)
        details.put("OS", "Android")
        details.put("VERSION", Build.VERSION.RELEASE)
        return details
    }

    /** The country of the device's locale, or "IN" when it has none. */
    fun getCountryRegion(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration).get(0)?.country.takeUnless { it.isNullOrEmpty() }
            ?: "IN"
}
