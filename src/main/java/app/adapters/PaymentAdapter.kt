/*
 * Moves a PaymentInfo with four loosely typed fields between JSON and Kotlin. toJson() writes
 * payment, whatsApp, paid and prime in that fixed order. fromJson() fills each field by the index
 * that selectName() returns and stops at any other result.
 */
package app.adapters

import app.mutations.GetUserInfoQuery.PaymentInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * All four fields are Any? and pass through NullableAnyAdapter untyped. None is required, and any missing key
 * stays null.
 */
object PaymentAdapter : Adapter<PaymentInfo> {
  val RESPONSE_NAMES: List<String> = listOf("payment", "whatsApp", "paid", "prime")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PaymentInfo,
  ): Unit {
    writer.name("payment")
    // A null field is written as JSON null, so the output always has all four keys.
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.payment)
    writer.name("whatsApp")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.whatsApp)
    writer.name("paid")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.paid)
    writer.name("prime")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.prime)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PaymentInfo {
    // Each value keeps whatever runtime type the untyped adapter produced, so {"paid": true} gives
    // paid as a Boolean and leaves the other three null. Code that reads these fields must check
    // the type before using it.
    var payment: Any? = null
    var whatsApp: Any? = null
    var paid: Any? = null
    var prime: Any? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> payment = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        1 -> whatsApp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        2 -> paid = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        3 -> prime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return PaymentInfo(
      payment = payment,
      whatsApp = whatsApp,
      paid = paid,
      prime = prime
    )
  }
}
