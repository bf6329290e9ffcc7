package ve

/** The Matri ID of a reset-password link, for the reset-password screen. */
object ResetUserHolder {
    var resetMatriId: String = ""
}
