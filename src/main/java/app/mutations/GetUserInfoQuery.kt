package app.mutations

import app.adapters.GetUserInfoAdapter
import app.types.BuildType
import app.types.LoginInputData
import app.types.adapters.LoginInputDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Reads the profile of the member with encId. The server answers only for a valid bearer token
 * that covers that member.
 */
data class GetUserInfoQuery(
  val encId: String,
  val input: LoginInputData,
) : Query<GetUserInfoQuery.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    writer.name("encId")
    StringAdapter.toJson(writer, customScalarAdapters, encId)
    writer.name("input")
    LoginInputDataAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<Data> = GetUserInfoAdapter.obj()

  override fun name(): String = "GetUserInfo"

  override fun id(): String = "4ac12fe745043d2566f7ed207157bc5b538c0617498e3d2103ae023df3f4e52e"

  override fun document(): String =
      "query GetUserInfo(${'$'}encId: String!, ${'$'}input: LoginInput!) { getUserInfo(encId: ${'$'}encId, input: ${'$'}input) { userId name matriId encId tokenId userDetail { catalogVersion photoDomain ipCountry gender { value } isPaid chatUrl daysOfRegistration inAppUpdate featureFlags chatAssistUrl helpline { payment whatsApp paid prime } profileCreatedFor { value } intermediate { type url buildParams } baseUrl isPhoneVerified } } }"

  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build()).build()

  /**
   * userInfo is the getUserInfo field: null when the server sent none.
   */
  data class Data(
    val userInfo: List<UserInfoItem>?,
  ) : Query.Data

  /**
   * details is the userDetail field of the document.
   */
  data class UserInfoItem(
    val userId: String?,
    val name: String?,
    val matriId: String,
    val encId: String?,
    val tokenId: String?,
    val details: UserProfile?,
  )

  data class UserProfile(
    val catalogVersion: String?,
    val photoDomain: String?,
    val ipCountry: String?,
    val gender: Gender?,
    val isPaid: Boolean?,
    val chatUrl: String?,
    val daysOfRegistration: Int?,
    val inAppUpdate: Boolean?,
    val featureFlags: String?,
    val chatAssistUrl: String?,
    val helpline: PaymentInfo?,
    val profileCreatedFor: ProfileCreatedFor?,
    val intermediate: List<IntermediateItem?>?,
    val baseUrl: String?,
    val isPhoneVerified: Boolean?,
  )

  data class Gender(
    val value: String?,
  )

  data class ProfileCreatedFor(
    val value: String?,
  )

  /**
   * The helpline numbers and links, passed through untyped.
   */
  data class PaymentInfo(
    val payment: Any?,
    val whatsApp: Any?,
    val paid: Any?,
    val prime: Any?,
  )

  /**
   * One pending step (such as VERIFY_MOBILE) the member has to finish; buildParams is JSON text.
   */
  data class IntermediateItem(
    val type: BuildType?,
    val url: String?,
    val buildParams: String?,
  )
}
