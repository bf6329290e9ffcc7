// Written in the form view binding generates for res/layout/activity_changepassword.xml.
package com.seldenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.seldenor.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds direct references to the views of activity_changepassword, whose root is a LinearLayout;
 * instances come only from bind, either through inflate or directly.
 */
public final class ActivityChangepasswordBinding {
  /**
   * Kept private; callers reach it through getRoot.
   */
  private final LinearLayout rootView;

  public final Button changepassAction;

  public final Button changepassResend;

  public final Button closeBtn;

  public final TextInputLayout confirmPasswordInputLay;

  public final EditText confirmpasswordTxt;

  public final EditText layoutOtpTxt;

  public final TextInputLayout newPasswordInputLay;

  public final EditText newpasswordTxt;

  public final LinearLayout otpLayout;

  public final TextInputLayout otpTxtInputLayout;

  public final LinearLayout passwordLayout;

  /**
   * Private, so every instance goes through bind's checks that all eleven views exist.
   */
  private ActivityChangepasswordBinding(LinearLayout rootView, Button changepassAction,
      Button changepassResend, Button closeBtn, TextInputLayout confirmPasswordInputLay,
      EditText confirmpasswordTxt, EditText layoutOtpTxt, TextInputLayout newPasswordInputLay,
      EditText newpasswordTxt, LinearLayout otpLayout, TextInputLayout otpTxtInputLayout,
      LinearLayout passwordLayout) {
    this.rootView = rootView;
    this.changepassAction = changepassAction;
    this.changepassResend = changepassResend;
    this.closeBtn = closeBtn;
    this.confirmPasswordInputLay = confirmPasswordInputLay;
    this.confirmpasswordTxt = confirmpasswordTxt;
    this.layoutOtpTxt = layoutOtpTxt;
    this.newPasswordInputLay = newPasswordInputLay;
    this.newpasswordTxt = newpasswordTxt;
    this.otpLayout = otpLayout;
    this.otpTxtInputLayout = otpTxtInputLayout;
    this.passwordLayout = passwordLayout;
  }

  /**
   * Returns the root view that bind was given, which is the view to show or attach.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChangepasswordBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static ActivityChangepasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach set to false even when attachToParent is true, so the parent only
    // supplies layout parameters and the addView below does the attaching; bind then runs on the
    // root in both cases.
    View root = inflater.inflate(R.layout.activity_changepassword, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view by id in layout order and builds the binding; the first missing view
   * stops the search, and a root that is not a LinearLayout fails the cast with
   * ClassCastException.
   */
  public static ActivityChangepasswordBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each check breaks out of this labeled block with id still holding the id just looked up, so
    // the code after the block knows which view was absent.
    missingId: {
      id = R.id.changepass_action;
      Button changepassAction = rootView.findViewById(id);
      if (changepassAction == null) {
        break missingId;
      }

      id = R.id.changepass_resend;
      Button changepassResend = rootView.findViewById(id);
      if (changepassResend == null) {
        break missingId;
      }

      id = R.id.close_btn;
      Button closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_lay;
      TextInputLayout confirmPasswordInputLay = rootView.findViewById(id);
      if (confirmPasswordInputLay == null) {
        break missingId;
      }

      id = R.id.confirmpassword_txt;
      EditText confirmpasswordTxt = rootView.findViewById(id);
      if (confirmpasswordTxt == null) {
        break missingId;
      }

      id = R.id.layout_otp_txt;
      EditText layoutOtpTxt = rootView.findViewById(id);
      if (layoutOtpTxt == null) {
        break missingId;
      }

      id = R.id.new_password_input_lay;
      TextInputLayout newPasswordInputLay = rootView.findViewById(id);
      if (newPasswordInputLay == null) {
        break missingId;
      }

      id = R.id.newpassword_txt;
      EditText newpasswordTxt = rootView.findViewById(id);
      if (newpasswordTxt == null) {
        break missingId;
      }

      id = R.id.otp_layout;
      LinearLayout otpLayout = rootView.findViewById(id);
      if (otpLayout == null) {
        break missingId;
      }

      id = R.id.otp_txt_input_layout;
      TextInputLayout otpTxtInputLayout = rootView.findViewById(id);
      if (otpTxtInputLayout == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new ActivityChangepasswordBinding((LinearLayout) rootView, changepassAction,
          changepassResend, closeBtn, confirmPasswordInputLay, confirmpasswordTxt, layoutOtpTxt,
          newPasswordInputLay, newpasswordTxt, otpLayout, otpTxtInputLayout, passwordLayout);
    }
    // getResourceName gives the full name in package:type/name form, for example ending in
    // "id/close_btn" when closeBtn is missing, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
