package app.adapters

import app.mutations.GetUserInfoQuery.GetUserInfoData
import app.mutations.GetUserInfoQuery.UserInfoItem
import p2.b_2
import p2.d_2
import p2.h_2
import t2.f_2
import t2.g_2

object GetUserInfoAdapter : b_2<GetUserInfoData> {
  val RESPONSE_NAMES: List<String> = listOf("getUserInfo")

  override fun a(
    writer: g_2,
    customScalarAdapters: h_2,
    value: GetUserInfoData,
  ): Unit {
    writer.P0("getUserInfo")
    // userInfo is List<UserInfoItem>?, so the list may be null but its items may not. Reading in
    // b() uses the same adapter chain.
    d_2.b(d_2.a(d_2.c(UserInfoAdapter, false, 1))).a(writer, customScalarAdapters,
        value.userInfo)
  }

  override fun b(reader: f_2, customScalarAdapters: h_2):
      GetUserInfoData {
    var userInfo: List<UserInfoItem>? = null
    while(true) {
      // 0 is the position of getUserInfo in RESPONSE_NAMES. Any other result ends the loop.
      when(reader.w0(RESPONSE_NAMES)) {
        0 ->
        userInfo = d_2.b(d_2.a(d_2.c(UserInfoAdapter, false, 1))).b(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // If getUserInfo never appears, userInfo stays null.
    return GetUserInfoData(
      userInfo = userInfo
    )
  }
}
