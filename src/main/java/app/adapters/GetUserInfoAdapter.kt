/*
 * Reads and writes the top-level Data of the user info query, whose only key "getUserInfo" holds a
 * nullable JSON array of objects. obj() opens and closes each array element around
 * UserInfoAdapter, so one user item is built for each entry.
 */
package app.adapters

import app.mutations.GetUserInfoQuery.Data
import app.mutations.GetUserInfoQuery.UserInfoItem
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object GetUserInfoAdapter : Adapter<Data> {
  val RESPONSE_NAMES: List<String> = listOf("getUserInfo")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ): Unit {
    writer.name("getUserInfo")
    // userInfo is List<UserInfoItem>?, so the list may be null but its items may not. Reading in
    // fromJson() uses the same adapter chain.
    UserInfoAdapter.obj().list().nullable().toJson(writer, customScalarAdapters,
        value.userInfo)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Data {
    // The JSON key is "getUserInfo" but the property is userInfo. If the key is absent the list
    // stays null, and an empty array gives an empty list.
    var userInfo: List<UserInfoItem>? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 ->
        userInfo = UserInfoAdapter.obj().list().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return Data(
      userInfo = userInfo
    )
  }
}
