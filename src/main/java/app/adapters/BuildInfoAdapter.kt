/*
 * Converts one build item between JSON and IntermediateItem, which has three nullable fields: type
 * goes through the BuildType adapter, and url and buildParams are plain strings. toJson() writes
 * the three names in a fixed order, and fromJson() reads them back in whatever order they arrive.
 * Neither method opens or closes the JSON object, so the caller has to do that.
 */
package app.adapters

import app.mutations.GetUserInfoQuery.IntermediateItem
import app.types.BuildType
import app.types.adapters.BuildTypeAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable

/**
 * Maps type, url and buildParams. The index of each name in RESPONSE_NAMES is its branch in fromJson().
 */
object BuildInfoAdapter : Adapter<IntermediateItem> {
  val RESPONSE_NAMES: List<String> = listOf("type", "url", "buildParams")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: IntermediateItem,
  ): Unit {
    writer.name("type")
    // type is BuildType?, and BuildTypeAdapter is wrapped by nullable(), the same way the other
    // nullable fields are.
    BuildTypeAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    writer.name("buildParams")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.buildParams)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      IntermediateItem {
    // Each local starts as null, so a key missing from the response leaves that field null in the
    // result instead of failing.
    var type: BuildType? = null
    var url: String? = null
    var buildParams: String? = null
    while(true) {
      // selectName() returns the position of the next name in RESPONSE_NAMES, and any other result
      // falls to else and ends the loop; for example, "url" gives 1 and fills url.
      when(reader.selectName(RESPONSE_NAMES)) {
        0 ->
        type = BuildTypeAdapter.nullable().fromJson(reader, customScalarAdapters)
        1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> buildParams = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return IntermediateItem(
      type = type,
      url = url,
      buildParams = buildParams
    )
  }
}
