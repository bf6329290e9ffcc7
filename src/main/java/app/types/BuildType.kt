package app.types

/**
 * The GraphQL enum BuildType. UNKNOWN__ stands for a value this build does not know.
 */
enum class BuildType(
  val rawValue: String,
) {
  VERIFY_MOBILE("VERIFY_MOBILE"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): BuildType = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
