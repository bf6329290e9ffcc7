package app.adapters

import app.mutations.GetUserInfoQuery.UserInfoItem
import app.mutations.GetUserInfoQuery.UserProfile
import p2.b_2
import p2.d_2
import p2.h_2
import t2.f_2
import t2.g_2

object UserInfoAdapter : b_2<UserInfoItem> {
  /**
   * The position of each name is the branch number in b(). Reordering this list would read values
   * into the wrong fields.
   */
  val RESPONSE_NAMES: List<String> = listOf("userId", "name", "matriId", "encId", "tokenId",
      "userDetail")

  override fun a(
    writer: g_2,
    customScalarAdapters: h_2,
    value: UserInfoItem,
  ): Unit {
    writer.P0("userId")
    d_2.f.a(writer, customScalarAdapters,
        value.userId)
    writer.P0("name")
    d_2.f.a(writer, customScalarAdapters, value.name)
    writer.P0("matriId")
    // matriId uses d_2.a, the adapter used above for the non-null refreshAccessTokenId. The other
    // strings use d_2.f.
    d_2.a.a(writer, customScalarAdapters, value.matriId)
    writer.P0("encId")
    d_2.f.a(writer, customScalarAdapters, value.encId)
    writer.P0("tokenId")
    d_2.f.a(writer, customScalarAdapters, value.tokenId)
    writer.P0("userDetail")
    d_2.b(d_2.c(UserProfileAdapter, false, 1)).a(writer, customScalarAdapters,
        value.userDetail)
  }

  override fun b(reader: f_2, customScalarAdapters: h_2):
      UserInfoItem {
    var userId: String? = null
    var name: String? = null
    var matriId: String? = null
    var encId: String? = null
    var tokenId: String? = null
    var userDetail: UserProfile? = null
    while(true) {
      when(reader.w0(RESPONSE_NAMES)) {
        0 -> userId = d_2.f.b(reader, customScalarAdapters)
        1 -> name = d_2.f.b(reader, customScalarAdapters)
        2 ->
        matriId = d_2.a.b(reader, customScalarAdapters)
        3 -> encId = d_2.f.b(reader, customScalarAdapters)
        4 -> tokenId = d_2.f.b(reader, customScalarAdapters)
        5 ->
        userDetail = d_2.b(d_2.c(UserProfileAdapter, false, 1)).b(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // matriId is the one required field. If it is absent, this throws a NullPointerException
    // instead of building an item. The check also lets matriId be passed as a non-null String.
    matriId!!
    return UserInfoItem(
      userId = userId,
      name = name,
      matriId = matriId,
      encId = encId,
      tokenId = tokenId,
      userDetail = userDetail
    )
  }
}
