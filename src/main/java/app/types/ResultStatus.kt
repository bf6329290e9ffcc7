package app.types

/**
 * The GraphQL enum ResultStatus. UNKNOWN__ stands for a value this build does not know.
 */
enum class ResultStatus(
  val rawValue: String,
) {
  SUCCESS("SUCCESS"),
  OTP_LIMIT_EXCEEDED("OTP_LIMIT_EXCEEDED"),
  INVALID_CREDENTIALS("INVALID_CREDENTIALS"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): ResultStatus = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
