/*
 * Converts the changePassword mutation result between Apollo's JSON stream and
 * ChangePasswordMutation.Data, which holds a single ResultStatus read and written through
 * ResultStatusAdapter. fromJson stores the value found under status and stops when selectName
 * reports no more keys; toJson writes that one key back.
 */
package app.adapters

import app.mutations.ChangePasswordMutation
import app.types.ResultStatus
import app.types.adapters.ResultStatusAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * status is the alias of changePassword in the document, and is required.
 */
object ChangePasswordDataAdapter : Adapter<ChangePasswordMutation.Data> {
  val RESPONSE_NAMES: List<String> = listOf("status")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChangePasswordMutation.Data,
  ): Unit {
    writer.name("status")
    ResultStatusAdapter.toJson(writer, customScalarAdapters, value.status)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChangePasswordMutation.Data {
    var status: ResultStatus? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> status = ResultStatusAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response with no status key leaves status null, so the !! throws NullPointerException
    // here.
    return ChangePasswordMutation.Data(
      status = status!!
    )
  }
}
