/*
 * Describes the sendOTP GraphQL query, which sends a user id object, an OTP type and an app type
 * and reads back one ResultStatus. serializeVariables() writes the three variables under the names
 * declared in document(), and adapter() hands the response to SendOTPDataAdapter wrapped by obj().
 * The value classes compare and hash every field they hold.
 */
package app.mutations

import app.adapters.SendOTPDataAdapter
import app.types.LoginUserIdData
import app.types.OtpType
import app.types.ResultStatus
import app.types.adapters.LoginUserIdDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * All three variables are non-null in the document (UserId!, OTPType!, Int!), so serializeVariables() writes each
 * one unconditionally. There is no presence check like the one on refreshToken.
 */
class SendOTPQuery(
  val input: LoginUserIdData,
  val type: OtpType,
  val appType: Int,
) : Query<SendOTPQuery.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    val value = this
    writer.name("input")
    // obj() writes input as a nested JSON object through its own adapter.
    LoginUserIdDataAdapter.obj().toJson(writer, customScalarAdapters,
        value.input)
    writer.name("type")
    // the enum is written as its raw value
    writer.value(value.type.rawValue)
    writer.name("appType")
    IntAdapter.toJson(writer, customScalarAdapters, value.appType)
  }

  override fun adapter(): Adapter<Data> = SendOTPDataAdapter.obj()

  /**
   * The name matches the one declared after "query" in document().
   */
  override fun name(): String = "sendOTP"

  override fun id(): String = "6e5b5374bd6886128a6a7b54eb9191fb139687194e7a6d42751d97cae325de82"

  /**
   * ${'$'} puts a literal $ in the text. sendOTP has no selection set, so the response carries its
   * value directly, and Data holds it as a non-null ResultStatus.
   */
  override fun document(): String =
      "query sendOTP(${'$'}input: UserId!, ${'$'}type: OTPType!, ${'$'}appType: Int!) { sendOTP(input: ${'$'}input, type: ${'$'}type, appType: ${'$'}appType) }"

  /**
   * Here the root field "data" has object type "Query", because the operation is a query.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build()).build()

  class Data(
    val sendOTP: ResultStatus,
  ) : Query.Data {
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

  /**
   * For example, if input hashes to 1, type to 2 and appType is 3, the result is (31 * 1 + 2) * 31
   * + 3 = 1026, because an Int's hash is its own value.
   */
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
