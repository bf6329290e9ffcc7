package app.types

import com.apollographql.apollo3.api.Optional

/**
 * The GraphQL input LoginInput: the app and device details sent with each login call.
 */
data class LoginInputData(
  val appType: Int,
  val versionCode: Optional<Int?> = Optional.Absent,
  val appVersion: Optional<Double?> = Optional.Absent,
  val deeplinkData: Optional<String?> = Optional.Absent,
  val loginSource: Optional<LoginSource?> = Optional.Absent,
  val fcmRegistrationId: Optional<String?> = Optional.Absent,
  val deviceInfo: Optional<String?> = Optional.Absent,
  val networkInfo: Optional<String?> = Optional.Absent,
  val failureCount: Optional<String?> = Optional.Absent,
  val ipCountry: Optional<String?> = Optional.Absent,
)
