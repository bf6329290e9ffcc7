/*
 * Turns the OTP login GraphQL response into LoginWithOTPQuery objects and back. The outer adapter
 * reads one data object through Data1, which reads a list of members and a tokens object. Each
 * Member may hold a Profile, which in turn nests Gender, a list of Intermediate entries, Payment
 * and ProfileInfo. Every fromJson follows one pattern: nullable locals start at null, a loop
 * dispatches each key by its index in RESPONSE_NAMES, and the constructor runs after the loop with
 * !! only on required fields. Each toJson writes every key in RESPONSE_NAMES order, nulls
 * included.
 */
package app.adapters

import app.mutations.LoginWithOTPQuery
import app.types.BuildType
import app.types.adapters.BuildTypeAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Reads the loginWithOTP result, aliased as data in the document. members and each member's
 * matriId are required; everything else may be null.
 */
object LoginWithOTPDataAdapter : Adapter<LoginWithOTPQuery.Data> {
  /**
   * Keys are matched by position: the index selectName returns picks the when branch, so
   * reordering any RESPONSE_NAMES list in this file without renumbering its branches sends values
   * into the wrong fields.
   */
  val RESPONSE_NAMES: List<String> = listOf("data")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginWithOTPQuery.Data,
  ): Unit {
    writer.name("data")
    // obj() opens and closes the JSON object around Data1's own toJson, and nullable() writes a
    // JSON null when value.data is null.
    Data1.obj().nullable().toJson(writer, customScalarAdapters, value.data)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginWithOTPQuery.Data {
    var data: LoginWithOTPQuery.Data1? = null
    while(true) {
      // selectName returns the index of the next key listed in RESPONSE_NAMES, skipping keys not
      // in the list, and returns -1 once the object has no more keys, which takes the else branch
      // and ends the loop.
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> data = Data1.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent data key and an explicit null both end as data = null, so callers cannot tell the
    // two apart.
    return LoginWithOTPQuery.Data(
      data = data
    )
  }

  object Data1 : Adapter<LoginWithOTPQuery.Data1> {
    val RESPONSE_NAMES: List<String> = listOf("members", "tokens")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Data1,
    ): Unit {
      writer.name("members")
      // list() writes a JSON array and runs each entry through Member.obj().nullable(), so null
      // entries come out as JSON null; the list itself has no nullable() wrapper, so value.members
      // is never null here.
      Member.obj().nullable().list().toJson(writer, customScalarAdapters, value.members)
      writer.name("tokens")
      Tokens.obj().nullable().toJson(writer, customScalarAdapters, value.tokens)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Data1 {
      var members: List<LoginWithOTPQuery.Member?>? = null
      var tokens: LoginWithOTPQuery.Tokens? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // For {"members":[{"matriId":"M1"},null]} this yields a two-entry list: a Member with
          // matriId M1, then null, because nullable() accepts null for each entry.
          0 -> members = Member.obj().nullable().list().fromJson(reader, customScalarAdapters)
          1 -> tokens = Tokens.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If the members key is missing, members is still null and the !! throws
      // NullPointerException, failing the whole parse; tokens may stay null.
      return LoginWithOTPQuery.Data1(
        members = members!!,
        tokens = tokens
      )
    }
  }

  /**
   * Reads one entry of members; matriId is the only field read with the non-null StringAdapter.
   */
  object Member : Adapter<LoginWithOTPQuery.Member> {
    /**
     * Positions here match branches 0 to 4 in fromJson, from matriId at 0 to profile at 4.
     */
    val RESPONSE_NAMES: List<String> = listOf("matriId", "name", "encId", "tokenId", "profile")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Member,
    ): Unit {
      writer.name("matriId")
      StringAdapter.toJson(writer, customScalarAdapters, value.matriId)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("encId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.encId)
      writer.name("tokenId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.tokenId)
      writer.name("profile")
      Profile.obj().nullable().toJson(writer, customScalarAdapters, value.profile)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Member {
      var matriId: String? = null
      var name: String? = null
      var encId: String? = null
      var tokenId: String? = null
      var profile: LoginWithOTPQuery.Profile? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> matriId = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> encId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> tokenId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> profile = Profile.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A member object without a matriId key leaves it null, and the !! throws
      // NullPointerException for the whole response; the other four fields just stay null when
      // absent.
      return LoginWithOTPQuery.Member(
        matriId = matriId!!,
        name = name,
        encId = encId,
        tokenId = tokenId,
        profile = profile
      )
    }
  }

  /**
   * Reads the thirteen profile fields. None is required, so an empty object gives a Profile with
   * every field null.
   */
  object Profile : Adapter<LoginWithOTPQuery.Profile> {
    /**
     * Indices run from 0 for catalogVersion to 12 for isDirect, matching the branches in fromJson.
     */
    val RESPONSE_NAMES: List<String> = listOf("catalogVersion", "country", "gender", "isPaid",
        "chatUrl", "daysOfRegistration", "inAppUpdate", "photoDomain", "intermediates", "payment",
        "profileInfo", "webBaseUrl", "isDirect")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Profile,
    ): Unit {
      writer.name("catalogVersion")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.catalogVersion)
      writer.name("country")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.country)
      writer.name("gender")
      Gender.obj().nullable().toJson(writer, customScalarAdapters, value.gender)
      writer.name("isPaid")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isPaid)
      writer.name("chatUrl")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.chatUrl)
      writer.name("daysOfRegistration")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.daysOfRegistration)
      writer.name("inAppUpdate")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.inAppUpdate)
      writer.name("photoDomain")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.photoDomain)
      writer.name("intermediates")
      // intermediates is optional at two levels: list().nullable() lets the whole list be null,
      // and the inner nullable() lets each entry be null.
      Intermediate.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.intermediates)
      writer.name("payment")
      Payment.obj().nullable().toJson(writer, customScalarAdapters, value.payment)
      writer.name("profileInfo")
      ProfileInfo.obj().nullable().toJson(writer, customScalarAdapters, value.profileInfo)
      writer.name("webBaseUrl")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.webBaseUrl)
      writer.name("isDirect")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isDirect)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Profile {
      var catalogVersion: String? = null
      var country: String? = null
      var gender: LoginWithOTPQuery.Gender? = null
      var isPaid: Boolean? = null
      var chatUrl: String? = null
      var daysOfRegistration: Int? = null
      var inAppUpdate: Boolean? = null
      var photoDomain: String? = null
      var intermediates: List<LoginWithOTPQuery.Intermediate?>? = null
      var payment: LoginWithOTPQuery.Payment? = null
      var profileInfo: LoginWithOTPQuery.ProfileInfo? = null
      var webBaseUrl: String? = null
      var isDirect: Boolean? = null
      while(true) {
        // For input {"isPaid":true,"payment":{...}}, selectName first returns 3, setting isPaid,
        // then 9, handing the nested object to Payment, then -1, ending the loop.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> catalogVersion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> country = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // gender is a nested object, not a string; the Gender adapter reads its single gender
          // key.
          2 -> gender = Gender.obj().nullable().fromJson(reader, customScalarAdapters)
          3 -> isPaid = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          4 -> chatUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> daysOfRegistration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          6 -> inAppUpdate = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          7 -> photoDomain = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          8 ->
          intermediates = Intermediate.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          9 -> payment = Payment.obj().nullable().fromJson(reader, customScalarAdapters)
          10 -> profileInfo = ProfileInfo.obj().nullable().fromJson(reader, customScalarAdapters)
          11 -> webBaseUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          12 -> isDirect = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Every Profile field is passed as read, with no !!, so a missing or null key just leaves
      // that field null.
      return LoginWithOTPQuery.Profile(
        catalogVersion = catalogVersion,
        country = country,
        gender = gender,
        isPaid = isPaid,
        chatUrl = chatUrl,
        daysOfRegistration = daysOfRegistration,
        inAppUpdate = inAppUpdate,
        photoDomain = photoDomain,
        intermediates = intermediates,
        payment = payment,
        profileInfo = profileInfo,
        webBaseUrl = webBaseUrl,
        isDirect = isDirect
      )
    }
  }

  /**
   * Reads the gender wrapper object, whose only key is itself named gender, unlike
   * UserProfileAdapter.Gender, which reads a key named value.
   */
  object Gender : Adapter<LoginWithOTPQuery.Gender> {
    val RESPONSE_NAMES: List<String> = listOf("gender")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Gender,
    ): Unit {
      writer.name("gender")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.gender)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Gender {
      var gender: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> gender = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginWithOTPQuery.Gender(
        gender = gender
      )
    }
  }

  /**
   * Reads one intermediates entry with three optional fields; type goes through
   * BuildTypeAdapter.nullable(), so a JSON null gives a null type.
   */
  object Intermediate : Adapter<LoginWithOTPQuery.Intermediate> {
    val RESPONSE_NAMES: List<String> = listOf("type", "url", "buildParams")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Intermediate,
    ): Unit {
      writer.name("type")
      BuildTypeAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
      writer.name("url")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("buildParams")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.buildParams)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Intermediate {
      var type: BuildType? = null
      var url: String? = null
      var buildParams: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> type = BuildTypeAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> buildParams = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginWithOTPQuery.Intermediate(
        type = type,
        url = url,
        buildParams = buildParams
      )
    }
  }

  /**
   * Reads the payment object. Its four fields are untyped, so NullableAnyAdapter keeps whatever
   * JSON value arrives, such as a string, number, boolean, map or list, and callers must check the
   * runtime type before use.
   */
  object Payment : Adapter<LoginWithOTPQuery.Payment> {
    val RESPONSE_NAMES: List<String> = listOf("payment", "paid", "prime", "whatsApp")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Payment,
    ): Unit {
      writer.name("payment")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.payment)
      writer.name("paid")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.paid)
      writer.name("prime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.prime)
      writer.name("whatsApp")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.whatsApp)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Payment {
      var payment: Any? = null
      var paid: Any? = null
      var prime: Any? = null
      var whatsApp: Any? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // Each untyped value is read in full here, so a nested object under a key such as paid
          // is consumed by this call rather than skipped.
          0 -> payment = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> paid = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> prime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> whatsApp = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginWithOTPQuery.Payment(
        payment = payment,
        paid = paid,
        prime = prime,
        whatsApp = whatsApp
      )
    }
  }

  /**
   * Reads the profileInfo object, which carries only profileCreatedFor.
   */
  object ProfileInfo : Adapter<LoginWithOTPQuery.ProfileInfo> {
    val RESPONSE_NAMES: List<String> = listOf("profileCreatedFor")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.ProfileInfo,
    ): Unit {
      writer.name("profileCreatedFor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.profileCreatedFor)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.ProfileInfo {
      var profileCreatedFor: String? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> profileCreatedFor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginWithOTPQuery.ProfileInfo(
        profileCreatedFor = profileCreatedFor
      )
    }
  }

  /**
   * Reads the tokens object; all three fields are optional, and expiresIn is read as an Int
   * through NullableIntAdapter.
   */
  object Tokens : Adapter<LoginWithOTPQuery.Tokens> {
    val RESPONSE_NAMES: List<String> = listOf("accessToken", "refreshToken", "expiresIn")

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginWithOTPQuery.Tokens,
    ): Unit {
      writer.name("accessToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.accessToken)
      writer.name("refreshToken")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.refreshToken)
      writer.name("expiresIn")
      // expiresIn is written as a JSON number or null; no unit or conversion is applied here.
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.expiresIn)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        LoginWithOTPQuery.Tokens {
      var accessToken: String? = null
      var refreshToken: String? = null
      var expiresIn: Int? = null
      // A key listed twice in the input is read twice, and the later value wins because each
      // branch simply reassigns its local.
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> accessToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> refreshToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> expiresIn = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Tokens is built even if the object had none of the three keys, giving all-null tokens
      // rather than an error.
      return LoginWithOTPQuery.Tokens(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresIn = expiresIn
      )
    }
  }
}
