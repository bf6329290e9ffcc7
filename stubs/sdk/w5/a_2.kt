// Stands in for the attribution SDK's start call (w5.a_2.a): logs the launch and its deep-link data, sends nothing.
package w5

import android.content.Context
import android.net.Uri
import android.util.Log

object a_2 {
    fun a(context: Context, data: Uri?) {
        Log.d("AttributionSdk", "start: package=${context.packageName} data=$data")
    }
}
