/*
 * Converts one user item between JSON and UserInfoItem. Of its five string fields only matriId is
 * required, and the nested "userDetail" object is handed to UserProfileAdapter through obj() and
 * nullable(). toJson() always writes all six keys. fromJson() checks matriId only after the loop,
 * once every key has had its chance to appear.
 */
package app.adapters

import app.mutations.GetUserInfoQuery.UserInfoItem
import app.mutations.GetUserInfoQuery.UserProfile
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object UserInfoAdapter : Adapter<UserInfoItem> {
  /**
   * The position of each name is the branch number in fromJson(). Reordering this list would read values
   * into the wrong fields.
   */
  val RESPONSE_NAMES: List<String> = listOf("userId", "name", "matriId", "encId", "tokenId",
      "userDetail")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UserInfoItem,
  ): Unit {
    writer.name("userId")
    NullableStringAdapter.toJson(writer, customScalarAdapters,
        value.userId)
    writer.name("name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("matriId")
    // matriId uses StringAdapter, the adapter used above for the non-null refreshAccessTokenId. The
    // other strings use NullableStringAdapter.
    StringAdapter.toJson(writer, customScalarAdapters, value.matriId)
    writer.name("encId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.encId)
    writer.name("tokenId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tokenId)
    writer.name("userDetail")
    // The JSON key is "userDetail" while the property is details, so renaming either side means
    // changing both toJson() and fromJson().
    UserProfileAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.details)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserInfoItem {
    var userId: String? = null
    var name: String? = null
    var matriId: String? = null
    var encId: String? = null
    var tokenId: String? = null
    // userDetail holds the nested profile, and a missing or null "userDetail" leaves it null.
    var userDetail: UserProfile? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> userId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 ->
        matriId = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> encId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> tokenId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 ->
        userDetail = UserProfileAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // If "matriId" never appeared, matriId is still null and this throws NullPointerException
    // before any item is built. Otherwise it smart-casts the local to String so it can be passed
    // to the non-null constructor parameter.
    matriId!!
    return UserInfoItem(
      userId = userId,
      name = name,
      matriId = matriId,
      encId = encId,
      tokenId = tokenId,
      details = userDetail
    )
  }
}
