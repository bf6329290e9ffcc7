package utils

import android.os.Handler
import android.os.Looper
import com.seldenor.common.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit services on Constants.apiBaseUrl; the client is rebuilt when that URL has changed. */
object ApiServiceProvider {

    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    @Synchronized
    fun <T> create(service: Class<T>): T {
        val url = Constants.apiBaseUrl
        var current = retrofit
        if (current == null || baseUrl != url) {
            current = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                // answers on the main thread, as Retrofit does by itself on Android
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
            retrofit = current
            baseUrl = url
        }
        return current!!.create(service)
    }
}
