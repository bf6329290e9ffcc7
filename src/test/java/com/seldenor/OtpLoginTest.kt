/*
 * Exercises the OTP login fragment inside the splash activity against the shared server. It covers
 * identity checks, sending and resending codes, entering the PIN, picking a member for a shared
 * phone, choosing a country in the drawer, reading a code from an incoming SMS, and leaving with
 * back. Tests reach the login destination through loginScreen, then through pinPage when they need
 * the PIN container showing. They read results both from views and from the activity-scoped
 * LoginViewModel. Server answers arrive asynchronously and are awaited with settle, while local
 * field checks are read right after the click.
 */
package com.seldenor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.types.Country
import app.types.LoginUserIdType
import com.google.android.material.textfield.TextInputLayout
import com.seldenor.home.HomeScreen
import com.seldenor.revamplogin.LoginViewModel
import com.seldenor.revamplogin.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The OTP login screen. The server counts OTP sends per identity for the whole run, so each test uses its own identity. */
class OtpLoginTest : AppTest() {
    /**
     * A fresh launch has no stored session, so the splash must end on the login fragment; the
     * assertion stops the test early if it does not.
     */
    private fun loginScreen() = launch().also { a -> assertTrue(settle { destination(a) == R.id.loginFragment }) }

    /**
     * The identity defaults to the Matri ID / e-mail field; mobile numbers pass log_otp_mobileno
     * instead.
     */
    private fun SplashScreenActivity.submit(identity: String, field: Int = R.id.LoignViaOtpEmailaddress) {
        view<EditText>(field).setText(identity)
        view<View>(R.id.login_via_otp_sub_btn).performClick()
    }

    /**
     * Returns only after the send has been answered and the PIN container shown, so server.lastOtp
     * already holds the code for this identity.
     */
    private fun pinPage(identity: String, field: Int = R.id.LoignViaOtpEmailaddress) = loginScreen().apply {
        submit(identity, field)
        assertTrue(settle { view<View>(R.id.otp_pin_container).visibility == View.VISIBLE })
    }

    private fun SplashScreenActivity.enterPin(code: String) {
        view<EditText>(R.id.OtpPinTxt).setText(code)
        view<View>(R.id.otp_btn_continue).performClick()
    }

    private fun SplashScreenActivity.text(id: Int) = view<TextView>(id).text.toString()
    private fun SplashScreenActivity.pinError() = view<TextInputLayout>(R.id.layout_otp_pin_txt).error?.toString()
    /**
     * Taken from the activity's ViewModelStore, so it returns the LoginViewModel whose values the
     * tests compare with what the screen showed.
     */
    private fun vm(a: SplashScreenActivity) = ViewModelProvider(a)[LoginViewModel::class.java]
    /**
     * Advances the main looper's clock and runs the delayed posts that fall due, such as the 3 s
     * input reset and the 1 s listener start.
     */
    private fun waitFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toastShown(text: String) = settle { ShadowToast.getTextOfLatestToast()?.toString() == text }
    /**
     * Counts the receivers registered for the app's own EDITMOBILE_SMSRECEIVED action, one for
     * each live listener.
     */
    private fun otpListeners() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .count { it.intentFilter.hasAction("EDITMOBILE_SMSRECEIVED") }

    /** Robolectric draws no frames, so the drawer's slide (a frame's computeScroll) is stepped here. */
    private fun SplashScreenActivity.drawerSettles(open: Boolean) = view<DrawerLayout>(R.id.forgot_drawer).let { d ->
        settle { d.computeScroll(); d.isDrawerOpen(view<View>(R.id.forgot_right_menu_frame)) == open }
    }

    @Test
    fun validIdentitySendsAnOtpAndShowsThePinPage() {
        // An address containing @ is sent as an EMAIL identity, as the type of the view model's
        // userId shows.
        val a = pinPage("arun@example.com")
        assertEquals(View.GONE, a.view<View>(R.id.LoginViaOtpScroll).visibility)
        assertEquals(LoginUserIdType.EMAIL, vm(a).userId.value!!.type)
        assertNotNull(server.lastOtp("arun@example.com"))
    }

    @Test
    fun rightCodeOfOneMemberOpensHomeWithTheWebUrl() {
        // M1000001 is the only member behind this identity, so the right code logs in at once and
        // no picker appears.
        val a = pinPage("M1000001")
        a.enterPin(server.lastOtp("M1000001"))
        val url = opened(a, HomeScreen::class.java).getStringExtra("url")!!
        // The web URL handed to home points at the direct-landing path on the local server.
        assertTrue(url, url.startsWith("http://127.0.0.1/web/webviewrevamp/DIRECT/"))
        assertTrue(prefs().getString("AccessToken", "")!!.isNotEmpty())
        assertEquals("M1000001", prefs().getString("UserMatriId", null))
    }

    @Test
    fun sharedPhoneAsksWhichMemberThenSignsInThePickedOne() {
        // 9876500003 belongs to two members in the server's data, so the login stops at a picker
        // instead of opening home.
        val a = pinPage("9876500003", R.id.log_otp_mobileno)
        a.enterPin(server.lastOtp("9876500003"))
        assertTrue(settle { ShadowDialog.getLatestDialog() is AlertDialog }) // androidx, so not ShadowAlertDialog's
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // characters 3-5 are masked and the length kept: M1000003 -> M10XXX03
        assertEquals(listOf("M10XXX03(Karthik S)", "M10XXX04(Meena S)"), (0 until list.count).map { list.getItemAtPosition(it) })
        // No token is stored until a member has been picked and confirmed.
        assertEquals("", prefs().getString("AccessToken", ""))
        // Selects the second row, Meena S, at index 1; a null convertView makes the adapter build
        // the row's view for the click.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle() // the dialog hands the click over through its handler
        // encId is ENC followed by the Matri ID without its first letter, so ENC1000004 shows that
        // M1000004, the picked member, was signed in.
        assertEquals("ENC1000004", AppState.getInstance().getencId())
        assertTrue(prefs().getString("AccessToken", "")!!.isNotEmpty())
        opened(a, HomeScreen::class.java)
    }

    @Test
    fun resendSendsANewOtpForTheSameIdentity() {
        // This test uses its own identity so that its two sends do not count toward another test's
        // limit.
        val a = pinPage("M1000003")
        val first = server.lastOtp("M1000003")
        // Clearing the toasts means the match below can only come from the resend and not from the
        // first send's message.
        ShadowToast.reset()
        a.view<View>(R.id.otp_pin_resend).performClick()
        assertTrue(settle { server.lastOtp("M1000003") != first })
        assertTrue(toastShown(a.getString(R.string.messageOTPPIN)))
        waitFor(1000) // each send starts its SMS listener 1 s later: the resend's replaces the first one's
        assertEquals(1, otpListeners())
        a.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, otpListeners()) // and it goes with the screen
    }

    @Test
    fun countryPickSetsTheCodeAndTheViewModelCountry() {
        // Opens the country drawer from the code button next to the mobile field.
        val a = loginScreen()
        a.view<View>(R.id.log_otp_mobile_no_code).performClick()
        assertTrue(a.drawerSettles(open = true))
        val list = a.view<FrameLayout>(R.id.forgot_right_menu_frame).getChildAt(0) as ListView
        // The drawer's list shows five countries, and the row at index 3 is expected to set +44
        // and UNITED_KINGDOM.
        assertEquals(5, list.count)
        list.performItemClick(list.adapter.getView(3, null, list), 3, 3)
        assertTrue(a.drawerSettles(open = false))
        assertEquals("+44", a.text(R.id.log_otp_mobile_no_code))
        assertEquals(Country.UNITED_KINGDOM, vm(a).country)
        // The selected key is the Country constant's name, UNITED_KINGDOM.
        assertEquals("UNITED_KINGDOM", vm(a).countrySelectedkey.value)
    }

    @Test
    fun smsWithTheCodeFillsThePinField() {
        val a = pinPage("M1000004")
        assertTrue(settle { AppState.getInstance().sendotp_topage }) // the 1 s delayed listener is up
        val code = server.lastOtp("M1000004")
        // A system SMS_RECEIVED broadcast with a pdus array and the 3gpp format, the shape that
        // SmsMessage.createFromPdu reads. The code sits inside other text, so the app must pick it
        // out of the message body.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", arrayOf<Any>(smsDeliverPdu("Your OTP is $code. Do not share it.")) as java.io.Serializable)
            .putExtra("format", "3gpp"))
        assertTrue(settle { a.text(R.id.OtpPinTxt) == code })
        // The code is kept in AppState as well as written into the PIN field.
        assertEquals(code, AppState.getInstance().smscode)
    }

    @Test
    fun backClosesTheOpenDrawerElseClearsResultsAndLeaves() {
        val a = loginScreen()
        a.view<View>(R.id.log_otp_mobile_no_code).performClick()
        assertTrue(a.drawerSettles(open = true))
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.drawerSettles(open = false))
        assertEquals(R.id.loginFragment, destination(a))
        // A wrong code leaves a send result and an INVALID_OTP error in the view model, which the
        // back press below must clear.
        a.submit("priya@example.com")
        assertTrue(settle { a.view<View>(R.id.otp_pin_container).visibility == View.VISIBLE })
        a.enterPin("000000")
        assertTrue(settle { vm(a).error.value == "INVALID_OTP" })
        val seen = mutableListOf<Int>()
        // The listener is added only after the error, so it records just the destinations reached
        // by the back press that follows.
        Navigation.findNavController(a, R.id.container).addOnDestinationChangedListener { _, d, _ -> seen += d.id }
        // NavController reports the current destination to a listener as soon as it is added; that
        // entry is dropped here.
        seen.clear()
        a.onBackPressedDispatcher.onBackPressed()
        // These values are already null right after back, before the looper has run the
        // navigation.
        assertNull(vm(a).sendOtpData.value)
        assertNull(vm(a).loginViaOtpData.value)
        assertNull(vm(a).error.value)
        idle()
        assertEquals(R.id.splashFragment, seen.first()) // popped; the splash, finding no session, opens a new login screen
        assertTrue(settle { destination(a) == R.id.loginFragment })
        assertEquals(View.GONE, a.view<View>(R.id.otp_pin_container).visibility) // no stale OTP result replayed
    }

    @Test
    fun identityChecksShowErrorsClearBadInputAndLockTheOtherField() {
        val a = loginScreen()
        val id = a.view<EditText>(R.id.LoignViaOtpEmailaddress)
        val mobile = a.view<EditText>(R.id.log_otp_mobileno)
        // Empty input reports errors on both fields at once.
        a.submit("")
        assertEquals("Enter Matri ID / E-Mail ID", a.text(R.id.errmatriid_txt))
        assertEquals(a.getString(R.string.mbl_empty_msg), a.text(R.id.errmblno_txt))
        // Without @ and without the Matri ID form, this input is rejected, and the mobile field
        // and its code button stay locked while the error is shown.
        a.submit("arun.example.com")
        assertFalse(mobile.isEnabled || a.view<View>(R.id.log_otp_mobile_no_code).isEnabled)
        assertEquals("Invalid Enter Matri ID / E-Mail ID", a.text(R.id.errmatriid_txt))
        // Three seconds later the bad input is wiped and the other field is unlocked, which is
        // checked on the next two lines.
        waitFor(3000)
        assertEquals("", id.text.toString())
        assertTrue(mobile.isEnabled)
        // A five-digit mobile number is rejected the same way, this time locking the Matri ID /
        // e-mail field.
        a.submit("12345", R.id.log_otp_mobileno)
        assertFalse(id.isEnabled)
        assertEquals(a.getString(R.string.mblno_invalid_msg), a.text(R.id.errmblno_txt))
        waitFor(3000)
        assertEquals("", mobile.text.toString())
        assertTrue(id.isEnabled)
        // None of the rejected inputs reached the server, so there is no send result.
        assertNull(vm(a).sendOtpData.value)
    }

    @Test
    fun pinChecksRejectEmptyMalformedAndWrongCodes() {
        val a = pinPage("M1000002")
        a.enterPin("")
        assertEquals(a.getString(R.string.otp_msg_empty), a.pinError())
        // A code with a letter and a code that is too short both count as malformed; bad is the
        // assertion message, naming the input that failed.
        for (bad in listOf("12a4", "123")) {
            a.enterPin(bad)
            assertEquals(bad, a.getString(R.string.otp_msg_incorrect), a.pinError())
        }
        assertNull(vm(a).loginViaOtpData.value)
        // The code is chosen so that it differs from the real one, so the server is certain to
        // refuse it.
        a.enterPin(if (server.lastOtp("M1000002") == "000000") "111111" else "000000")
        assertTrue(toastShown(a.getString(R.string.error_INVALID_OTP)))
        // After the refusal the PIN page stays open for another try.
        assertEquals(View.VISIBLE, a.view<View>(R.id.otp_pin_container).visibility)
    }

    @Test
    fun refusedSendsShowUnderTheIdentityOrHideResend() {
        val a = loginScreen()
        // An unknown Matri ID is refused when the code is sent, and the server's error is shown
        // under the identity field.
        a.submit("M9999999")
        assertTrue(settle { a.text(R.id.errmatriid_txt) == a.getString(R.string.error_INVALID_CREDENTIALS) })
        assertEquals(View.GONE, a.view<View>(R.id.otp_pin_container).visibility)
        // The first field is emptied so that only the mobile number is submitted.
        a.view<EditText>(R.id.LoignViaOtpEmailaddress).setText("")
        a.submit("9876500002", R.id.log_otp_mobileno)
        assertTrue(settle { a.view<View>(R.id.otp_pin_container).visibility == View.VISIBLE })
        repeat(3) { // sends 2, 3 and 4, each answered before the next
            // The current answer is captured so that the wait below is for a new answer object,
            // compared by identity and not by equality.
            val answered = vm(a).sendOtpData.value
            assertEquals(View.VISIBLE, a.view<View>(R.id.resend_layout).visibility)
            a.view<View>(R.id.otp_pin_resend).performClick()
            assertTrue(settle { vm(a).sendOtpData.value !== answered })
        }
        // After the fourth send is refused, the resend row is hidden and the limit message is
        // shown on the PIN field.
        assertEquals(View.GONE, a.view<View>(R.id.resend_layout).visibility)
        assertEquals(a.getString(R.string.error_OTP_LIMIT_EXCEEDED), a.pinError())
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, 10-digit sender, 7-bit default alphabet) carrying [body]. */
    private fun smsDeliverPdu(body: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x00, 0x04, 0x0A, 0x81.toByte()))
        "9876543210".chunked(2).forEach { out.write(((it[1] - '0') shl 4) or (it[0] - '0')) }
        out.write(byteArrayOf(0x00, 0x00, 0x52, 0x60, 0x11, 0x21, 0x43, 0x65, 0x00)) // PID, DCS, time stamp
        // The length counts characters (septets) and not bytes, as 7-bit packing requires.
        out.write(body.length)
        // acc holds the bits not yet written out, and bits holds how many there are.
        var (acc, bits) = 0 to 0
        for (c in body) {
            // Each character's code is placed above the bits still pending: Y (0x59) then o (0x6F
            // shl 7) give 0x37D9, so 0xD9 is written and 0x37 is left with 6 bits.
            acc = acc or (c.code shl bits)
            bits += 7
            while (bits >= 8) { out.write(acc and 0xFF); acc = acc ushr 8; bits -= 8 }
        }
        // Leftover bits fill one last byte: 7 characters are 49 bits, which make six full bytes
        // plus this one, while 8 characters fit exactly into 7 bytes.
        if (bits > 0) out.write(acc)
        return out.toByteArray()
    }
}
