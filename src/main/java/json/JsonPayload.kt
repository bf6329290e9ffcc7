package json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A JSON object kept as an ordered map. Values may be String, Number, Boolean, null, JsonPayload
 * or Collection; anything else is written as its text. toString() gives the JSON text.
 */
class JsonPayload() {

    val map: MutableMap<String, Any?> = LinkedHashMap()

    /** Parses a JSON object text; nested objects become JsonPayloads and arrays Lists. */
    constructor(text: String) : this() {
        val obj = try {
            JSONObject(text)
        } catch (e: JSONException) {
            throw JsonException(e.message, e)
        }
        readFrom(obj)
    }

    private constructor(obj: JSONObject) : this() {
        readFrom(obj)
    }

    fun put(key: String, value: Any?) {
        map[key] = value
    }

    fun putInt(key: String, value: Int) {
        map[key] = value
    }

    fun get(key: String): Any? = map[key]

    override fun toString(): String = toJson().toString()

    private fun readFrom(obj: JSONObject) {
        for (key in obj.keys()) map[key] = fromJson(obj.get(key))
    }

    private fun toJson(): JSONObject {
        val obj = JSONObject()
        for ((key, value) in map) obj.put(key, wrap(value))
        return obj
    }

    companion object {

        /** The JSON text of a JsonPayload. */
        @JvmStatic
        fun valueToString(value: Any?): String = wrap(value).toString()

        private fun wrap(value: Any?): Any = when (value) {
            null -> JSONObject.NULL
            is JsonPayload -> value.toJson()
            is Collection<*> -> JSONArray().also { array -> for (v in value) array.put(wrap(v)) }
            is String, is Number, is Boolean -> value
            else -> value.toString()
        }

        private fun fromJson(value: Any?): Any? = when (value) {
            JSONObject.NULL, null -> null
            is JSONObject -> JsonPayload(value)
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            else -> value
        }
    }
}
