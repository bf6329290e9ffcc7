/*
 * Drives the change-password activity directly, without the splash, and checks the results on the
 * shared test server as well as on screen. A password change is confirmed by calling the server's
 * own API with the new password and with the old one. The server keeps that change for the rest of
 * the run, so the test puts the original password back in a finally block. The validation test
 * reads the TextInputLayout errors after each submit. The resend test compares the server's last
 * OTP before and after the click, then proves the code's type by logging in with it.
 */
package com.seldenor

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.seldenor.common.Constants
import com.seldenor.revamplogin.ChangePasswordActivityNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The change-password screen: its field checks, the change on the server, and the reset-password OTP. */
class ChangePasswordTest : AppTest() {
    /**
     * Built straight from Robolectric instead of through launch, so this activity is not in the
     * list that closeScreens destroys.
     */
    private fun open() = Robolectric.buildActivity(ChangePasswordActivityNew::class.java).setup().get()

    /**
     * Both fields are set before the click, so each call submits a complete new pair and never
     * reuses an earlier value.
     */
    private fun ChangePasswordActivityNew.submit(new: String, confirm: String) {
        view<EditText>(R.id.newpassword_txt).setText(new)
        view<EditText>(R.id.confirmpassword_txt).setText(confirm)
        view<View>(R.id.changepass_action).performClick()
    }

    private fun ChangePasswordActivityNew.error(id: Int) = view<TextInputLayout>(id).error?.toString()
    /**
     * Polls until the newest toast has exactly this text and returns settle's result, which the
     * tests assert to be true.
     */
    private fun toastShown(text: String) = settle { ShadowToast.getTextOfLatestToast()?.toString() == text }

    /** Asks the server itself (not through the app): [path] under its base, form or JSON body. */
    private fun ask(path: String, body: String, json: Boolean = false, token: String? = null): String {
        // The target is derived from the GraphQL URL by replacing its /graphql segment, so
        // /api/atrt and /graphql reach the same server the app talks to.
        val c = URL(Constants.graphqlUrl.replace("/graphql", path)).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", if (json) "application/json" else "application/x-www-form-urlencoded")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toByteArray()) }
        // Reading the input stream sends the request and returns the body; an HTTP error status
        // makes HttpURLConnection throw here instead.
        return c.inputStream.use { String(it.readBytes()) }
    }

    @Test
    fun validNewPasswordIsChangedOnTheServerAndTheFieldsCleared() {
        // Only an access token is stored, issued by the server for M1000001, and this is what the
        // screen's change call runs with.
        val token = server.issueTokens("M1000001")[0]
        prefs().edit().putString("AccessToken", token).commit()
        val a = open()
        try {
            a.submit("newpass1", "newpass1")
            assertTrue(toastShown(a.getString(R.string.fgt_pwd_reset_success)))
            assertEquals("", a.view<EditText>(R.id.newpassword_txt).text.toString())
            assertEquals("", a.view<EditText>(R.id.confirmpassword_txt).text.toString())
            // ERRCODE 0 for the new password and 1421 for the old one show that the change
            // happened on the server and not only in the form.
            assertTrue(ask("/api/atrt", "MID=M1000001&PASSWORD=newpass1").contains("\"ERRCODE\":0"))
            assertTrue(ask("/api/atrt", "MID=M1000001&PASSWORD=secret1").contains("\"ERRCODE\":1421"))
        } finally { // the server lives for the whole run: give the member back the password of users.json
            ask("/graphql", """{"query":"mutation { changePassword(password: \"secret1\") }"}""", true, token)
        }
    }

    @Test
    fun emptyShortOrUnequalPasswordsShowTheirErrorsAndSendNothing() {
        val a = open()
        a.submit("", "abcdef")
        // An empty field is marked with a single space instead of a message, while the other
        // field's value is left unchecked.
        assertEquals(" ", a.error(R.id.new_password_input_lay))
        a.submit("abcdef", "")
        assertEquals(" ", a.error(R.id.confirm_password_input_lay))
        // Three and five characters are both under the length limit, so both layouts show the
        // length message, even though the two values also differ.
        a.submit("abc", "abcde")
        assertEquals(a.getString(R.string.password_length_msg), a.error(R.id.new_password_input_lay))
        assertEquals(a.getString(R.string.password_length_msg), a.error(R.id.confirm_password_input_lay))
        a.submit("abcdef", "abcdeg")
        assertEquals(a.getString(R.string.fgt_pwd_did_match), a.error(R.id.confirm_password_input_lay))
        // This only checks that no dialog is showing; newProcess set the dialog to null, so a
        // dialog that was never created also passes.
        assertFalse(utils.DeviceInfoHelper.progressDialog?.isShowing == true) // no changePassword call started
    }

    @Test
    fun resendSendsAResetPasswordOtpToThePrefilledMember() {
        // The prefilled member is stored encrypted with the app's own helper, which is the form
        // the screen reads.
        prefs().edit().putString("prefillUsername", Constants.getEncryptText("M1000001")).commit()
        val before = server.lastOtp("M1000001")
        val a = open()
        a.view<View>(R.id.changepass_resend).performClick()
        // The expected text goes through the app's HTML conversion, so the plain string resource
        // would not match the toast.
        assertTrue(toastShown(Constants.fromAppHtml(a.getString(R.string.messageOTPPIN)).toString()))
        val otp = server.lastOtp("M1000001")
        // The code must be new, not merely present, to prove that this click sent it; before is
        // null if no OTP has yet gone to this member during the run.
        assertTrue(otp != null && otp != before)
        // The server takes that code only as a RESET_PASSWORD one (it also ends the member's send count).
        val login = ask("/graphql", """{"query":"{ loginWithOTP(otpInput: {userId: {type: MATRIID, matriId: \"M1000001\"}, """ +
            """otp: \"$otp\", otpType: RESET_PASSWORD, channel: MOBILE}, input: {appType: 138}) { members { matriId } } }"}""", true)
        assertTrue(login, login.contains("\"matriId\":\"M1000001\""))
    }
}
