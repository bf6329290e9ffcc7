package json

/** Thrown when a text is not a JSON object. */
class JsonException(message: String?, cause: Throwable? = null) : Exception(message, cause)
