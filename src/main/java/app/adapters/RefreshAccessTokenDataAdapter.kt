/*
 * Converts the refreshAccessToken mutation result into RefreshAccessTokenMutation objects and
 * back. The outer adapter reads one optional refreshAccessToken object. RefreshAccessToken reads
 * its six token fields into nullable locals, keyed by their index in RESPONSE_NAMES, and builds
 * the result when selectName reports no more keys. Nothing here checks that a token arrived, so
 * callers must handle a null accessToken or refreshToken.
 */
package app.adapters

import app.mutations.RefreshAccessTokenMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Reads the refreshAccessToken result. Every field of it is nullable.
 */
object RefreshAccessTokenDataAdapter : Adapter<RefreshAccessTokenMutation.Data> {
  val RESPONSE_NAMES: List<String> = listOf("refreshAccessToken")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RefreshAccessTokenMutation.Data,
  ): Unit {
    writer.name("refreshAccessToken")
    RefreshAccessToken.obj().nullable().toJson(writer, customScalarAdapters,
        value.refreshAccessToken)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RefreshAccessTokenMutation.Data {
    var refreshAccessToken: RefreshAccessTokenMutation.RefreshAccessToken? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 ->
        refreshAccessToken = RefreshAccessToken.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A response without the refreshAccessToken key gives Data with a null field rather than an
    // error.
    return RefreshAccessTokenMutation.Data(
      refreshAccessToken = refreshAccessToken
    )
  }

  object RefreshAccessToken : Adapter<RefreshAccessTokenMutation.RefreshAccessToken> {
    /**
     * The six names map to branches 0 to 5 in fromJson, from accessToken at 0 to encId at 5, so
     * the list and the branches must change together.
     */
    val RESPONSE_NAMES: List<String> = listOf("accessToken", "expiresIn", "refreshExpiresIn",
        "refreshToken", "tokenType", "encId")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RefreshAccessTokenMutation.RefreshAccessToken,
    ): Unit {
      writer.name("accessToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.accessToken)
      writer.name("expiresIn")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.expiresIn)
      writer.name("refreshExpiresIn")
      // expiresIn and refreshExpiresIn are separate Int values, each written as a JSON number or
      // null.
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.refreshExpiresIn)
      writer.name("refreshToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.refreshToken)
      writer.name("tokenType")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.tokenType)
      writer.name("encId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.encId)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RefreshAccessTokenMutation.RefreshAccessToken {
      var accessToken: String? = null
      var expiresIn: Int? = null
      var refreshExpiresIn: Int? = null
      var refreshToken: String? = null
      var tokenType: String? = null
      var encId: String? = null
      // A repeated key is read again and overwrites the earlier value.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> accessToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> expiresIn = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // For {"expiresIn":60,"refreshExpiresIn":null}, selectName returns 1 then 2, giving
          // expiresIn 60 and refreshExpiresIn null; keys absent from the object stay null too.
          2 -> refreshExpiresIn = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          3 -> refreshToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> tokenType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> encId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Every argument is passed without !!, so even an empty object yields a RefreshAccessToken
      // with all six fields null.
      return RefreshAccessTokenMutation.RefreshAccessToken(
        accessToken = accessToken,
        expiresIn = expiresIn,
        refreshExpiresIn = refreshExpiresIn,
        refreshToken = refreshToken,
        tokenType = tokenType,
        encId = encId
      )
    }
  }
}
