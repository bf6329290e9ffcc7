package app.types

/**
 * The GraphQL enum Country. UNKNOWN__ stands for a value this build does not know.
 */
enum class Country(
  val rawValue: String,
) {
  INDIA("INDIA"),
  UNITED_STATES("UNITED_STATES"),
  UNITED_ARAB_EMIRATES("UNITED_ARAB_EMIRATES"),
  UNITED_KINGDOM("UNITED_KINGDOM"),
  SINGAPORE("SINGAPORE"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    /**
     * The constant whose rawValue matches, else UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): Country = entries.find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
