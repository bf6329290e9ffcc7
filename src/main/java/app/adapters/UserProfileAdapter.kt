/*
 * Converts the userDetail object of getUserInfo to GetUserInfoQuery.UserProfile and back. fromJson
 * reads fifteen optional fields: gender and profileCreatedFor go to the nested Gender and
 * ProfileCreatedFor adapters, helpline to PaymentAdapter, and each intermediate entry to
 * BuildInfoAdapter. The remaining keys are plain strings, booleans and ints. toJson writes the
 * same fifteen keys in RESPONSE_NAMES order, with JSON null for unset fields.
 */
package app.adapters

import app.mutations.GetUserInfoQuery
import app.mutations.GetUserInfoQuery.IntermediateItem
import app.mutations.GetUserInfoQuery.PaymentInfo
import app.mutations.GetUserInfoQuery.UserProfile
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Reads userDetail of getUserInfo. No field is required; a missing one stays null.
 */
object UserProfileAdapter : Adapter<UserProfile> {
  /**
   * Each name's position is its branch number in fromJson, from catalogVersion at 0 to
   * isPhoneVerified at 14, so inserting a name means renumbering every later branch.
   */
  val RESPONSE_NAMES: List<String> = listOf("catalogVersion", "photoDomain", "ipCountry", "gender",
      "isPaid", "chatUrl", "daysOfRegistration", "inAppUpdate", "featureFlags", "chatAssistUrl",
      "helpline", "profileCreatedFor", "intermediate", "baseUrl", "isPhoneVerified")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UserProfile,
  ): Unit {
    writer.name("catalogVersion")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.catalogVersion)
    writer.name("photoDomain")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.photoDomain)
    writer.name("ipCountry")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.ipCountry)
    writer.name("gender")
    // gender is written as a nested object holding a value key, not as a plain string.
    Gender.obj().nullable().toJson(writer, customScalarAdapters, value.gender)
    writer.name("isPaid")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isPaid)
    writer.name("chatUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.chatUrl)
    writer.name("daysOfRegistration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.daysOfRegistration)
    writer.name("inAppUpdate")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.inAppUpdate)
    writer.name("featureFlags")
    // featureFlags is carried as a single string; this adapter does not split or parse it.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.featureFlags)
    writer.name("chatAssistUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.chatAssistUrl)
    writer.name("helpline")
    // helpline goes through PaymentAdapter into PaymentInfo, so its JSON shape is whatever
    // PaymentAdapter reads and writes, not the shape of LoginWithOTPDataAdapter.Payment.
    PaymentAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.helpline)
    writer.name("profileCreatedFor")
    ProfileCreatedFor.obj().nullable().toJson(writer, customScalarAdapters, value.profileCreatedFor)
    writer.name("intermediate")
    // intermediate may be null as a list and per entry, since nullable() wraps both the entry
    // adapter and the list.
    BuildInfoAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
        value.intermediate)
    writer.name("baseUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.baseUrl)
    writer.name("isPhoneVerified")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isPhoneVerified)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserProfile {
    var catalogVersion: String? = null
    var photoDomain: String? = null
    var ipCountry: String? = null
    var gender: GetUserInfoQuery.Gender? = null
    var isPaid: Boolean? = null
    var chatUrl: String? = null
    var daysOfRegistration: Int? = null
    var inAppUpdate: Boolean? = null
    var featureFlags: String? = null
    var chatAssistUrl: String? = null
    var helpline: PaymentInfo? = null
    var profileCreatedFor: GetUserInfoQuery.ProfileCreatedFor? = null
    var intermediate: List<IntermediateItem?>? = null
    var baseUrl: String? = null
    var isPhoneVerified: Boolean? = null
    while(true) {
      // selectName returns the key's index in RESPONSE_NAMES, skipping unlisted keys, and returns
      // -1 once the object is exhausted, which ends the loop.
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> catalogVersion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> photoDomain = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> ipCountry = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> gender = Gender.obj().nullable().fromJson(reader, customScalarAdapters)
        4 -> isPaid = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        5 -> chatUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> daysOfRegistration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        7 -> inAppUpdate = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        8 -> featureFlags = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        9 -> chatAssistUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // For "helpline":null, the nullable() wrapper returns null without calling PaymentAdapter,
        // so helpline stays null.
        10 -> helpline = PaymentAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        11 ->
        profileCreatedFor = ProfileCreatedFor.obj().nullable().fromJson(reader,
            customScalarAdapters)
        // For "intermediate":[{...},null], the result is a two-entry list whose first entry is
        // built by BuildInfoAdapter and whose second entry is null.
        12 ->
        intermediate = BuildInfoAdapter.obj().nullable().list().nullable().fromJson(reader,
            customScalarAdapters)
        13 -> baseUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        14 -> isPhoneVerified = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // No argument uses !!, so a userDetail object with none of the fifteen keys still yields a
    // UserProfile with every field null.
    return UserProfile(
      catalogVersion = catalogVersion,
      photoDomain = photoDomain,
      ipCountry = ipCountry,
      gender = gender,
      isPaid = isPaid,
      chatUrl = chatUrl,
      daysOfRegistration = daysOfRegistration,
      inAppUpdate = inAppUpdate,
      featureFlags = featureFlags,
      chatAssistUrl = chatAssistUrl,
      helpline = helpline,
      profileCreatedFor = profileCreatedFor,
      intermediate = intermediate,
      baseUrl = baseUrl,
      isPhoneVerified = isPhoneVerified
    )
  }

  /**
   * Reads the gender object, whose only key is value. LoginWithOTPDataAdapter.Gender reads a key
   * named gender instead, so neither adapter reads the other's JSON into a filled field.
   */
  object Gender : Adapter<GetUserInfoQuery.Gender> {
    val RESPONSE_NAMES: List<String> = listOf("value")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetUserInfoQuery.Gender,
    ): Unit {
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetUserInfoQuery.Gender {
      var value: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An object without a value key gives a Gender whose value is null, rather than a null
      // Gender.
      return GetUserInfoQuery.Gender(
        value = value
      )
    }
  }

  /**
   * Builds GetUserInfoQuery.ProfileCreatedFor from the same single value key that Gender reads
   * here.
   */
  object ProfileCreatedFor : Adapter<GetUserInfoQuery.ProfileCreatedFor> {
    val RESPONSE_NAMES: List<String> = listOf("value")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetUserInfoQuery.ProfileCreatedFor,
    ): Unit {
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetUserInfoQuery.ProfileCreatedFor {
      var value: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // As with Gender, a missing value key leaves value null.
      return GetUserInfoQuery.ProfileCreatedFor(
        value = value
      )
    }
  }
}
