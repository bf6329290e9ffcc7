package storage

import android.content.Context
import android.content.SharedPreferences
import com.seldenor.BmAppstate

/**
 * One SharedPreferences file of the app, named by [name]. Values keep the type they were stored
 * with (String, Int, Long, Boolean, Float); any other value is stored as its text.
 */
class PreferenceStore @JvmOverloads constructor(name: String = DEFAULT_NAME) {

    private val prefs: SharedPreferences =
        BmAppstate.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The stored value of [key], of its stored type, or [default] when the key is not stored. */
    fun getValue(key: String, default: Any?): Any? =
        if (prefs.contains(key)) prefs.all[key] else default

    /** Stores [value] under [key] in the background; null removes the key. */
    fun setValue(key: String, value: Any?) {
        edit(key, value).apply()
    }

    /** As setValue(key, value); flag 1 writes the file at once. */
    fun setValue(key: String, value: Any?, flag: Int) {
        val editor = edit(key, value)
        if (flag == 1) editor.commit() else editor.apply()
    }

    private fun edit(key: String, value: Any?): SharedPreferences.Editor {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        return editor
    }

    companion object {
        const val DEFAULT_NAME = "BmPreferences"
    }
}
