package app.types

/**
 * The GraphQL enum OTPType. UNKNOWN__ stands for a value this build does not know.
 */
enum class OtpType(
  val rawValue: String,
) {
  LOGIN("LOGIN"),
  RESET_PASSWORD("RESET_PASSWORD"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): OtpType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
