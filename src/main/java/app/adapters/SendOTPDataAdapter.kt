/*
 * Converts the sendOTP result between JSON and SendOTPQuery.Data, which wraps one ResultStatus
 * read and written through ResultStatusAdapter. fromJson stores the value under the sendOTP key
 * and stops when selectName returns -1 after the last key.
 */
package app.adapters

import app.mutations.SendOTPQuery
import app.types.ResultStatus
import app.types.adapters.ResultStatusAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * sendOTP is a non-null enum, so a response without it fails with a NullPointerException.
 */
object SendOTPDataAdapter : Adapter<SendOTPQuery.Data> {
  val RESPONSE_NAMES: List<String> = listOf("sendOTP")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SendOTPQuery.Data,
  ): Unit {
    writer.name("sendOTP")
    // ResultStatusAdapter is used without nullable(), matching the non-null type of value.sendOTP.
    ResultStatusAdapter.toJson(writer, customScalarAdapters, value.sendOTP)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SendOTPQuery.Data {
    var sendOTP: ResultStatus? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> sendOTP = ResultStatusAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SendOTPQuery.Data(
      sendOTP = sendOTP!!
    )
  }
}
