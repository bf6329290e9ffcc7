/*
 * Describes the RefreshAccessToken GraphQL mutation: its variables, its query text and how its
 * response is read. serializeVariables() writes the two variables under the same names as the
 * $-variables in document(). adapter() turns the response into Data, which wraps an optional
 * RefreshAccessToken holding the six fields the document selects. The equals(), hashCode() and
 * toString() methods of the operation and its nested classes each use every field.
 */
package app.mutations

import app.adapters.RefreshAccessTokenDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Carries an optional refreshToken and a required refreshAccessTokenId, matching the String and
 * String! variables declared in document().
 */
class RefreshAccessTokenMutation(
  val refreshToken: Optional<String?>,
  val refreshAccessTokenId: String,
) : Mutation<RefreshAccessTokenMutation.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    val value = this
    // refreshToken is only written when it is present
    if(value.refreshToken is Optional.Present<String?>) {
      writer.name("refreshToken")
      // present() unwraps the Optional.Present, so Present(null) writes an explicit JSON null,
      // while Optional.Absent leaves the key out entirely; the written variables therefore differ
      // between these two cases.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.refreshToken)
    }
    writer.name("refreshAccessTokenId")
    StringAdapter.toJson(writer, customScalarAdapters, value.refreshAccessTokenId)
  }

  /**
   * obj() wraps the data adapter so the response object is opened and closed around the reading
   * done by RefreshAccessTokenDataAdapter.
   */
  override fun adapter(): Adapter<Data> = RefreshAccessTokenDataAdapter.obj()

  override fun name(): String = "RefreshAccessToken"

  override fun id(): String = "265fa34e9162d316fda09b8e06f55da2365c28855b779c4b9bd41d606391f6fe"

  /**
   * ${'$'} is how Kotlin puts a literal $ in a string, so the text reads $refreshToken and
   * $refreshAccessTokenId. The id variable is passed to the argument named id, and the six
   * selected fields match the properties of RefreshAccessToken.
   */
  override fun document(): String =
      "mutation RefreshAccessToken(${'$'}refreshToken: String, ${'$'}refreshAccessTokenId: String!) { refreshAccessToken(refreshToken: ${'$'}refreshToken, id: ${'$'}refreshAccessTokenId) { accessToken expiresIn refreshExpiresIn refreshToken tokenType encId } }"

  /**
   * The root is a field named "data" of object type "Mutation", which matches the operation kind.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build()).build()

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

    // hashCode() on a nullable value gives 0 for null, so an instance with all six fields null
    // hashes to 0. equals() and hashCode() use the same six fields, so equal objects always get
    // equal hashes.
    override fun hashCode(): Int {
      var _result = 0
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
  ) : Mutation.Data {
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

  /**
   * If refreshToken hashes to h and the id string to k, the result is 31 * h + k.
   */
  override fun hashCode(): Int {
    var _result = 0
    _result = 31 * _result + refreshToken.hashCode()
    _result = 31 * _result + refreshAccessTokenId.hashCode()
    return _result
  }

  override fun toString(): String =
      "RefreshAccessTokenMutation(refreshToken=${refreshToken}, refreshAccessTokenId=${refreshAccessTokenId})"
}
