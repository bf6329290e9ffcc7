package app.types

/**
 * The GraphQL input PasswordInput.
 */
data class PasswordInput(
  val userId: LoginUserIdData,
  val password: String,
  val channel: LoginChannel,
)
