package com.seldenor.common

import android.content.Context
import com.seldenor.BmAppstate
import org.json.JSONArray
import org.json.JSONObject
import parser.DynamicDataResponse
import java.io.File

/** The catalog lists, kept as JSON files (MOTHERTONGUE.json, ...) in the app's files dir. */
object VersionControl {

    private val FILES = listOf("MOTHERTONGUE", "RELIGION", "COUNTRY")

    /** Writes each list of [response]; a list missing from it removes its old file. */
    fun saveNewVersionObjectsasJson(context: Context, response: DynamicDataResponse) {
        save(context, "MOTHERTONGUE", response.MOTHERTONGUE)
        save(context, "RELIGION", response.RELIGION)
        save(context, "COUNTRY", response.COUNTRY)
    }

    /** True when every catalog file is there. */
    fun CheckAllfileExistance(): Boolean =
        FILES.all { File(BmAppstate.instance.filesDir, "$it.json").exists() }

    private fun save(context: Context, name: String, list: List<Map<String, String>>?) {
        val file = File(context.filesDir, "$name.json")
        if (list == null) {
            file.delete()
            return
        }
        val array = JSONArray()
        for (entry in list) array.put(JSONObject(entry))
        file.writeText(array.toString())
    }
}
