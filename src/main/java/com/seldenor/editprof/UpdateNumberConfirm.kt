/*
 * Shows a confirmation screen with a phone number built from two intent extras.
 */
package com.seldenor.editprof

import android.os.Bundle
import android.widget.TextView
import com.seldenor.R
import com.seldenor.home.BaseActivity

/** Shows the unverified mobile number it is given ("+<passcountrycode> <phonedet>"). */
class UpdateNumberConfirm : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_number_confirm)
        // orEmpty turns a missing extra into "", so an absent code gives "+ " followed by the
        // number.
        val code = intent.getStringExtra("passcountrycode").orEmpty()
        val number = intent.getStringExtra("phonedet").orEmpty()
        findViewById<TextView>(R.id.confirm_number)!!.text = "+$code $number"
    }
}
