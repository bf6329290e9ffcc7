// Stands in for the ad-conversion tracking SDK's report call (hb.s_2.c): logs the conversion id, sends nothing.
package hb

import android.content.Context
import android.util.Log

object s_2 {
    fun c(context: Context, conversionId: String) {
        Log.d("ConversionSdk", "conversion: package=${context.packageName} id=$conversionId")
    }
}
