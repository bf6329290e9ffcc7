package app.types

/**
 * The GraphQL enum LoginChannel. UNKNOWN__ stands for a value this build does not know.
 */
enum class LoginChannel(
  val rawValue: String,
) {
  MOBILE("MOBILE"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): LoginChannel = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
