/*
 * Converts the password login GraphQL response to LoginWithPasswordQuery objects and back. The top
 * adapter reads the loginWithPassword object, which LoginWithPassword splits into a TokenInfo
 * object and a list of UserInfo entries. Each fromJson collects values into nullable locals while
 * selectName yields the index of each known key, then builds the result after the loop; toJson
 * writes the same keys in list order.
 */
package app.adapters

import app.mutations.LoginWithPasswordQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Reads the loginWithPassword result. Only each user's matriId is required.
 */
object LoginWithPasswordDataAdapter : Adapter<LoginWithPasswordQuery.Data> {
  /**
   * The branch numbers in each fromJson are positions in the matching RESPONSE_NAMES list, so both
   * must change together.
   */
  val RESPONSE_NAMES: List<String> = listOf("loginWithPassword")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginWithPasswordQuery.Data,
  ): Unit {
    writer.name("loginWithPassword")
    LoginWithPassword.obj().nullable().toJson(writer, customScalarAdapters, value.loginWithPassword)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginWithPasswordQuery.Data {
    var loginWithPassword: LoginWithPasswordQuery.LoginWithPassword? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 ->
        loginWithPassword = LoginWithPassword.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // loginWithPassword is null both when the key is absent and when it is JSON null.
    return LoginWithPasswordQuery.Data(
      loginWithPassword = loginWithPassword
    )
  }

  object LoginWithPassword : Adapter<LoginWithPasswordQuery.LoginWithPassword> {
    val RESPONSE_NAMES: List<String> = listOf("tokenInfo", "userInfo")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithPasswordQuery.LoginWithPassword,
    ): Unit {
      writer.name("tokenInfo")
      TokenInfo.obj().nullable().toJson(writer, customScalarAdapters, value.tokenInfo)
      writer.name("userInfo")
      // userInfo may be null as a whole, and each entry may be null too, because nullable() wraps
      // both the entry adapter and the list.
      UserInfo.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.userInfo)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithPasswordQuery.LoginWithPassword {
      var tokenInfo: LoginWithPasswordQuery.TokenInfo? = null
      var userInfo: List<LoginWithPasswordQuery.UserInfo?>? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> tokenInfo = TokenInfo.obj().nullable().fromJson(reader, customScalarAdapters)
          // For "userInfo":[{"matriId":"A1","name":null}], this gives a one-entry list whose
          // UserInfo has matriId A1 and null name, encId and tokenId.
          1 ->
          userInfo = UserInfo.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Neither field is required, so an empty loginWithPassword object gives tokenInfo and
      // userInfo both null.
      return LoginWithPasswordQuery.LoginWithPassword(
        tokenInfo = tokenInfo,
        userInfo = userInfo
      )
    }
  }

  /**
   * Reads the same three token keys as LoginWithOTPDataAdapter.Tokens, but into
   * LoginWithPasswordQuery.TokenInfo, so the two adapters cannot be swapped.
   */
  object TokenInfo : Adapter<LoginWithPasswordQuery.TokenInfo> {
    val RESPONSE_NAMES: List<String> = listOf("accessToken", "refreshToken", "expiresIn")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithPasswordQuery.TokenInfo,
    ): Unit {
      writer.name("accessToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.accessToken)
      writer.name("refreshToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.refreshToken)
      writer.name("expiresIn")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.expiresIn)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithPasswordQuery.TokenInfo {
      var accessToken: String? = null
      var refreshToken: String? = null
      var expiresIn: Int? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> accessToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> refreshToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // expiresIn goes through NullableIntAdapter, so the value is kept as an Int or null.
          2 -> expiresIn = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginWithPasswordQuery.TokenInfo(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresIn = expiresIn
      )
    }
  }

  object UserInfo : Adapter<LoginWithPasswordQuery.UserInfo> {
    /**
     * These are the same member keys as the Member adapter for OTP login, except that profile is
     * not read here.
     */
    val RESPONSE_NAMES: List<String> = listOf("matriId", "name", "encId", "tokenId")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithPasswordQuery.UserInfo,
    ): Unit {
      writer.name("matriId")
      StringAdapter.toJson(writer, customScalarAdapters, value.matriId)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("encId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.encId)
      writer.name("tokenId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.tokenId)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithPasswordQuery.UserInfo {
      var matriId: String? = null
      var name: String? = null
      var encId: String? = null
      var tokenId: String? = null
      // selectName skips keys not in RESPONSE_NAMES and returns -1 when the object ends, which
      // breaks the loop.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> matriId = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> encId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> tokenId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A user entry without matriId throws NullPointerException here, which fails the whole
      // response, not just that entry.
      return LoginWithPasswordQuery.UserInfo(
        matriId = matriId!!,
        name = name,
        encId = encId,
        tokenId = tokenId
      )
    }
  }
}
