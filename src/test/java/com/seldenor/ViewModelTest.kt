/*
 * Exercises LoginViewModel's password login and LoginResultHelper.fetchOrThrow against the server
 * that AppTest provides. Each login test builds a view model with a MATRIID user id and a login
 * input, submits a password, then pumps with settle until the view model publishes either a result
 * or an error.
 */
package com.seldenor

import app.types.LoginInputData
import app.types.LoginUserIdData
import app.types.LoginUserIdType
import com.apollographql.apollo3.api.Optional
import com.seldenor.revamplogin.LoginResultHelper
import com.seldenor.revamplogin.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ViewModelTest : AppTest() {
    private fun signingIn(matriId: String) = LoginViewModel().apply {
        userId.value = LoginUserIdData(LoginUserIdType.MATRIID, matriId = Optional.Present(matriId))
        loginInput.value = LoginInputData(138)
    }

    @Test
    fun passwordLoginDeliversTokensAndUserInfo() {
        val vm = signingIn("M1000001")
        // Counting the URIs already recorded lets the later check look only at requests made by
        // this login.
        val sent = server.requestUris().size
        vm.loginSubmit("secret1")
        // settle returns false when its wait runs out, so a login that never answers fails here
        // instead of hanging.
        assertTrue(settle { vm.loginDataList.value != null })
        assertTrue(server.requestUris().drop(sent).none { "secret1" in it }) // the password goes in no URL
        val login = vm.loginDataList.value!!.loginWithPassword!!
        assertTrue(login.tokenInfo!!.accessToken!!.isNotEmpty())
        assertEquals("ENC1000001", login.userInfo!![0]!!.encId)
    }

    @Test
    fun graphqlErrorsReachErrorAsTheirCode() {
        val vm = signingIn("M1000001")
        vm.loginSubmit("wrong-one")
        assertTrue(settle { vm.error.value != null })
        // The expected string is the error's code, not a readable message.
        assertEquals("INVALID_CREDENTIALS", vm.error.value)
        assertEquals(1, vm.apiReqType)
    }

    @Test
    fun fetchOrThrowGivesTheStoredValueOrThrowsWithTheCallersMessage() {
        prefs("RememberPassword").edit().putString("Password", "kept").commit()
        assertEquals("kept", LoginResultHelper.fetchOrThrow("RememberPassword", "Password", "none"))
        try {
            LoginResultHelper.fetchOrThrow("RememberPassword", "Missing", "no stored value")
            // AssertionError is not a NullPointerException, so it escapes the catch and fails the
            // test when nothing was thrown.
            throw AssertionError("no throw")
        } catch (e: NullPointerException) {
            // The message is the caller's third argument, not the file or key name.
            assertEquals("no stored value", e.message)
        }
    }
}
