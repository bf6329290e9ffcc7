package app.mutations

import app.adapters.SendOTPDataAdapter
import app.types.LoginUserIdData
import app.types.OtpType
import app.types.SendOTP
import app.types.adapters.LoginUserIdDataAdapter
import p2.b_2
import p2.d_2
import p2.h_2
import p2.s_2
import p2.w_2
import t2.g_2

/**
 * All three variables are non-null in the document (UserId!, OTPType!, Int!), so a() writes each
 * one unconditionally. There is no presence check like the one on refreshToken.
 */
class SendOTPQuery(
  val input: LoginUserIdData,
  val type: OtpType,
  val appType: Int,
) : w_2<SendOTPQuery.Data> {
  override fun a(writer: g_2, customScalarAdapters: h_2):
      Unit {
    val value = this
    writer.P0("input")
    // input is written as a nested object by LoginUserIdDataAdapter, under the UserId! variable.
    d_2.c(LoginUserIdDataAdapter, false, 1).a(writer, customScalarAdapters,
        value.input)
    writer.P0("type")
    // the enum is written as its raw value
    writer.h0(value.type.rawValue)
    writer.P0("appType")
    d_2.b.a(writer, customScalarAdapters, value.appType)
  }

  override fun c(): b_2<Data> = d_2.c(SendOTPDataAdapter, false, 1)

  /**
   * The name matches the one declared after "query" in e().
   */
  override fun b(): String = "sendOTP"

  override fun d(): String = "6e5b5374bd6886128a6a7b54eb9191fb139687194e7a6d42751d97cae325de82"

  /**
   * sendOTP has no selection set, so in GraphQL terms it returns a leaf value rather than an
   * object.
   */
  override fun e(): String =
      "query sendOTP(${'$'}input: UserId!, ${'$'}type: OTPType!, ${'$'}appType: Int!) { sendOTP(input: ${'$'}input, type: ${'$'}type, appType: ${'$'}appType) }"

  /**
   * Unlike the refresh result, sendOTP is non-null here.
   */
  class Data(
    val sendOTP: SendOTP,
  ) : s_2.a_2 {
    override fun equals(other: Any?): Boolean {
      if(this === other) {
        return true
      }
      if(other !is Data) {
        return false
      }
      if(sendOTP != other.sendOTP) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var _result = 0
      _result = 31 * _result + sendOTP.hashCode()
      return _result
    }

    override fun toString(): String = "Data(sendOTP=${sendOTP})"
  }

  override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is SendOTPQuery) {
      return false
    }
    if(input != other.input) {
      return false
    }
    if(type != other.type) {
      return false
    }
    if(appType != other.appType) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    var _result = 0
    _result = 31 * _result + input.hashCode()
    _result = 31 * _result + type.hashCode()
    _result = 31 * _result + appType.hashCode()
    return _result
  }

  override fun toString(): String =
      "SendOTPQuery(input=${input}, type=${type}, appType=${appType})"
}
