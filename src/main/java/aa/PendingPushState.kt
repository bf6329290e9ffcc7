package aa

/** The type of a push that is waiting to be handled, if any. */
object PendingPushState {
    var pendingType: String? = null
}
