package app.types

import com.apollographql.apollo3.api.Optional

/**
 * The GraphQL input LoginRequest. A password login sets password, an OTP login otp and otpType.
 */
data class LoginRequestInput(
  val userId: LoginUserIdData,
  val channel: LoginChannel,
  val password: Optional<String?> = Optional.Absent,
  val otp: Optional<String?> = Optional.Absent,
  val otpType: Optional<OtpType?> = Optional.Absent,
)
