package app.types

/**
 * The GraphQL enum LoginUserIdType. UNKNOWN__ stands for a value this build does not know.
 */
enum class LoginUserIdType(
  val rawValue: String,
) {
  MATRIID("MATRIID"),
  PHONE_NUMBER("PHONE_NUMBER"),
  EMAIL("EMAIL"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): LoginUserIdType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
