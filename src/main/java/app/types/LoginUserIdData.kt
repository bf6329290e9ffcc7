package app.types

import com.apollographql.apollo3.api.Optional

/**
 * The GraphQL input UserId. type says which one of the other fields identifies the user.
 */
data class LoginUserIdData(
  val type: LoginUserIdType,
  val matriId: Optional<String?> = Optional.Absent,
  val phNum: Optional<String?> = Optional.Absent,
  val countryCode: Optional<Country?> = Optional.Absent,
  val email: Optional<String?> = Optional.Absent,
)
