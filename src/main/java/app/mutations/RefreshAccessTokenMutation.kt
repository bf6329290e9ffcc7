package app.mutations

import app.adapters.RefreshAccessTokenDataAdapter
import p2.b_2
import p2.d_2
import p2.h_2
import p2.p_2
import p2.s_2
import p2.u_2
import t2.g_2

/**
 * Carries an optional refreshToken and a required refreshAccessTokenId, matching the String and
 * String! variables declared in e().
 */
class RefreshAccessTokenMutation(
  val refreshToken: u_2<String?>,
  val refreshAccessTokenId: String,
) : p_2<RefreshAccessTokenMutation.Data> {
  override fun a(writer: g_2, customScalarAdapters: h_2): Unit {
    val value = this
    // refreshToken is only written when it is present
    if(value.refreshToken is u_2.b_2<String?>) {
      writer.P0("refreshToken")
      d_2.d(d_2.f).a(writer, customScalarAdapters, value.refreshToken)
    }
    // refreshAccessTokenId is String! in the document, so it is written on every call. A missing
    // key would fail the request.
    writer.P0("refreshAccessTokenId")
    d_2.a.a(writer, customScalarAdapters, value.refreshAccessTokenId)
  }

  override fun c(): b_2<Data> = d_2.c(RefreshAccessTokenDataAdapter, false, 1)

  override fun b(): String = "RefreshAccessToken"

  override fun d(): String = "265fa34e9162d316fda09b8e06f55da2365c28855b779c4b9bd41d606391f6fe"

  /**
   * ${'$'} puts a literal dollar sign in the text, so $refreshToken stays a GraphQL variable and
   * is not read as a Kotlin string template.
   */
  override fun e(): String =
      "mutation RefreshAccessToken(${'$'}refreshToken: String, ${'$'}refreshAccessTokenId: String!) { refreshAccessToken(refreshToken: ${'$'}refreshToken, id: ${'$'}refreshAccessTokenId) { accessToken expiresIn refreshExpiresIn refreshToken tokenType encId } }"

  /**
   * Every field is nullable, so the server may omit any of them. Equality compares all six fields
   * in order.
   */
  class RefreshAccessToken(
    val accessToken: String?,
    val expiresIn: Int?,
    val refreshExpiresIn: Int?,
    val refreshToken: String?,
    val tokenType: String?,
    val encId: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if(this === other) {
        return true
      }
      if(other !is RefreshAccessToken) {
        return false
      }
      if(accessToken != other.accessToken) {
        return false
      }
      if(expiresIn != other.expiresIn) {
        return false
      }
      if(refreshExpiresIn != other.refreshExpiresIn) {
        return false
      }
      if(refreshToken != other.refreshToken) {
        return false
      }
      if(tokenType != other.tokenType) {
        return false
      }
      if(encId != other.encId) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var _result = 0
      // Kotlin's hashCode on a null reference returns 0, so null fields add nothing. With every
      // field null the result stays 0.
      _result = 31 * _result + accessToken.hashCode()
      _result = 31 * _result + expiresIn.hashCode()
      _result = 31 * _result + refreshExpiresIn.hashCode()
      _result = 31 * _result + refreshToken.hashCode()
      _result = 31 * _result + tokenType.hashCode()
      _result = 31 * _result + encId.hashCode()
      return _result
    }

    override fun toString(): String =
        "RefreshAccessToken(accessToken=${accessToken}, expiresIn=${expiresIn}, refreshExpiresIn=${refreshExpiresIn}, refreshToken=${refreshToken}, tokenType=${tokenType}, encId=${encId})"
  }

  class Data(
    val refreshAccessToken: RefreshAccessToken?,
  ) : s_2.a_2 {
    override fun equals(other: Any?): Boolean {
      if(this === other) {
        return true
      }
      if(other !is Data) {
        return false
      }
      if(refreshAccessToken != other.refreshAccessToken) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var _result = 0
      _result = 31 * _result + refreshAccessToken.hashCode()
      return _result
    }

    override fun toString(): String = "Data(refreshAccessToken=${refreshAccessToken})"
  }

  /**
   * Two mutations with equal variables are equal and hash alike, so either one can stand for the
   * other as a key.
   */
  override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is RefreshAccessTokenMutation) {
      return false
    }
    if(refreshToken != other.refreshToken) {
      return false
    }
    if(refreshAccessTokenId != other.refreshAccessTokenId) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    var _result = 0
    _result = 31 * _result + refreshToken.hashCode()
    _result = 31 * _result + refreshAccessTokenId.hashCode()
    return _result
  }

  override fun toString(): String =
      "RefreshAccessTokenMutation(refreshToken=${refreshToken}, refreshAccessTokenId=${refreshAccessTokenId})"
}
