package app.types

/**
 * The GraphQL input LoginOtp.
 */
data class LoginOtpInput(
  val userId: LoginUserIdData,
  val otp: String,
  val otpType: OtpType,
  val channel: LoginChannel,
)
