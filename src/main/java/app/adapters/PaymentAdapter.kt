package app.adapters

import app.mutations.GetUserInfoQuery.PaymentInfo
import p2.b_2
import p2.d_2
import p2.h_2
import t2.f_2
import t2.g_2

/**
 * All four fields are Any? and pass through d_2.j untyped. None is required, and any missing key
 * stays null.
 */
object PaymentAdapter : b_2<PaymentInfo> {
  val RESPONSE_NAMES: List<String> = listOf("payment", "whatsApp", "paid", "prime")

  override fun a(
    writer: g_2,
    customScalarAdapters: h_2,
    value: PaymentInfo,
  ): Unit {
    writer.P0("payment")
    d_2.j.a(writer, customScalarAdapters, value.payment)
    writer.P0("whatsApp")
    d_2.j.a(writer, customScalarAdapters, value.whatsApp)
    writer.P0("paid")
    d_2.j.a(writer, customScalarAdapters, value.paid)
    writer.P0("prime")
    d_2.j.a(writer, customScalarAdapters, value.prime)
  }

  override fun b(reader: f_2, customScalarAdapters: h_2):
      PaymentInfo {
    var payment: Any? = null
    var whatsApp: Any? = null
    var paid: Any? = null
    var prime: Any? = null
    while(true) {
      when(reader.w0(RESPONSE_NAMES)) {
        // Each index matches the position of its name in RESPONSE_NAMES. Unknown results end the
        // loop.
        0 -> payment = d_2.j.b(reader, customScalarAdapters)
        1 -> whatsApp = d_2.j.b(reader, customScalarAdapters)
        2 -> paid = d_2.j.b(reader, customScalarAdapters)
        3 -> prime = d_2.j.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // No field is checked for null, so an empty object still yields a PaymentInfo with all four
    // values null.
    return PaymentInfo(
      payment = payment,
      whatsApp = whatsApp,
      paid = paid,
      prime = prime
    )
  }
}
