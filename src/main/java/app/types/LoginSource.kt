package app.types

/**
 * The GraphQL enum LoginSource. UNKNOWN__ stands for a value this build does not know.
 */
enum class LoginSource(
  val rawValue: String,
) {
  DIRECT("DIRECT"),
  SMS("SMS"),
  MAIL("MAIL"),
  NOTIFICATION("NOTIFICATION"),
  STAYLOGIN("STAYLOGIN"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): LoginSource = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
