package com.seldenor.registration

import androidx.appcompat.app.AppCompatActivity

/** The registration screen; the login flow reads and sets its two flags. */
class RegistrationActivity : AppCompatActivity() {

    companion object {
        /** Set when the user chose login from registration. */
        var login_tap = false

        /** Set when the launch resumes an unfinished registration. */
        var from_incomplete = false
    }
}
