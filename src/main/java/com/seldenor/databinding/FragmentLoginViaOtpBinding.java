// Written in the form view binding generates for res/layout/fragment_login_via_otp.xml.
package com.seldenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.seldenor.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to each id-bearing view of the OTP login layout, plus a nested binding
 * for the included toolbar. Instances are built only through bind, which throws when any of these
 * views is absent.
 */
public final class FragmentLoginViaOtpBinding {
  /**
   * The layout's root. bind casts the passed view to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  private final LinearLayout rootView;

  public final ScrollView LoginViaOtpScroll;

  public final EditText LoignViaOtpEmailaddress;

  public final EditText OtpPinTxt;

  public final TextView errmatriidTxt;

  public final TextView errmblnoTxt;

  public final TextView fpMobileNoHint;

  public final TextInputLayout layoutOtpPinTxt;

  public final TextView logOtpMatriIdHint;

  public final TextView logOtpMobileNoCode;

  public final EditText logOtpMobileno;

  public final Button loginViaOtpSubBtn;

  public final Button otpBtnContinue;

  public final LinearLayout otpPinContainer;

  public final Button otpPinResend;

  public final LinearLayout resendLayout;

  public final TextView titleSubstring;

  /**
   * A nested binding rather than a View: the included toolbar's root is found by R.id.toolbar, and
   * its own children are bound by LayoutToolbarBinding.bind.
   */
  public final LayoutToolbarBinding toolbar;

  private FragmentLoginViaOtpBinding(LinearLayout rootView, ScrollView LoginViaOtpScroll,
      EditText LoignViaOtpEmailaddress, EditText OtpPinTxt, TextView errmatriidTxt,
      TextView errmblnoTxt, TextView fpMobileNoHint, TextInputLayout layoutOtpPinTxt,
      TextView logOtpMatriIdHint, TextView logOtpMobileNoCode, EditText logOtpMobileno,
      Button loginViaOtpSubBtn, Button otpBtnContinue, LinearLayout otpPinContainer,
      Button otpPinResend, LinearLayout resendLayout, TextView titleSubstring,
      LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.LoginViaOtpScroll = LoginViaOtpScroll;
    this.LoignViaOtpEmailaddress = LoignViaOtpEmailaddress;
    this.OtpPinTxt = OtpPinTxt;
    this.errmatriidTxt = errmatriidTxt;
    this.errmblnoTxt = errmblnoTxt;
    this.fpMobileNoHint = fpMobileNoHint;
    this.layoutOtpPinTxt = layoutOtpPinTxt;
    this.logOtpMatriIdHint = logOtpMatriIdHint;
    this.logOtpMobileNoCode = logOtpMobileNoCode;
    this.logOtpMobileno = logOtpMobileno;
    this.loginViaOtpSubBtn = loginViaOtpSubBtn;
    this.otpBtnContinue = otpBtnContinue;
    this.otpPinContainer = otpPinContainer;
    this.otpPinResend = otpPinResend;
    this.resendLayout = resendLayout;
    this.titleSubstring = titleSubstring;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root view, the one to pass to setContentView or to return from a fragment's
   * onCreateView.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it. parent may be null only when attachToParent is false,
   * because addView is called on it otherwise.
   */
  public static FragmentLoginViaOtpBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so it is added once by the addView
    // below, while a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.fragment_login_via_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginViaOtpBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order, and each assigns id before findViewById, so on the first null
    // the break leaves id holding that view's id and the later lookups are skipped. For example,
    // if otp_pin_container is missing, the views after it are never searched and the message names
    // otp_pin_container.
    missingId: {
      id = R.id.LoginViaOtpScroll;
      // findViewById searches the root and all its descendants, so each id only needs to be unique
      // within this layout tree.
      ScrollView LoginViaOtpScroll = rootView.findViewById(id);
      if (LoginViaOtpScroll == null) {
        break missingId;
      }

      id = R.id.LoignViaOtpEmailaddress;
      EditText LoignViaOtpEmailaddress = rootView.findViewById(id);
      if (LoignViaOtpEmailaddress == null) {
        break missingId;
      }

      id = R.id.OtpPinTxt;
      EditText OtpPinTxt = rootView.findViewById(id);
      if (OtpPinTxt == null) {
        break missingId;
      }

      id = R.id.errmatriid_txt;
      TextView errmatriidTxt = rootView.findViewById(id);
      if (errmatriidTxt == null) {
        break missingId;
      }

      id = R.id.errmblno_txt;
      TextView errmblnoTxt = rootView.findViewById(id);
      if (errmblnoTxt == null) {
        break missingId;
      }

      id = R.id.fp_mobile_no_hint;
      TextView fpMobileNoHint = rootView.findViewById(id);
      if (fpMobileNoHint == null) {
        break missingId;
      }

      id = R.id.layout_otp_pin_txt;
      TextInputLayout layoutOtpPinTxt = rootView.findViewById(id);
      if (layoutOtpPinTxt == null) {
        break missingId;
      }

      id = R.id.log_otp_matri_id_hint;
      TextView logOtpMatriIdHint = rootView.findViewById(id);
      if (logOtpMatriIdHint == null) {
        break missingId;
      }

      id = R.id.log_otp_mobile_no_code;
      TextView logOtpMobileNoCode = rootView.findViewById(id);
      if (logOtpMobileNoCode == null) {
        break missingId;
      }

      id = R.id.log_otp_mobileno;
      EditText logOtpMobileno = rootView.findViewById(id);
      if (logOtpMobileno == null) {
        break missingId;
      }

      id = R.id.login_via_otp_sub_btn;
      Button loginViaOtpSubBtn = rootView.findViewById(id);
      if (loginViaOtpSubBtn == null) {
        break missingId;
      }

      id = R.id.otp_btn_continue;
      Button otpBtnContinue = rootView.findViewById(id);
      if (otpBtnContinue == null) {
        break missingId;
      }

      id = R.id.otp_pin_container;
      LinearLayout otpPinContainer = rootView.findViewById(id);
      if (otpPinContainer == null) {
        break missingId;
      }

      id = R.id.otp_pin_resend;
      Button otpPinResend = rootView.findViewById(id);
      if (otpPinResend == null) {
        break missingId;
      }

      id = R.id.resend_layout;
      LinearLayout resendLayout = rootView.findViewById(id);
      if (resendLayout == null) {
        break missingId;
      }

      id = R.id.title_substring;
      TextView titleSubstring = rootView.findViewById(id);
      if (titleSubstring == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because the include's binding is built from it on the next line.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Throws its own NullPointerException, naming the missing id, if the toolbar lacks back or
      // toolbar_title.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // Reached only when all seventeen lookups succeeded. The root is cast only here, after the
      // lookups.
      return new FragmentLoginViaOtpBinding((LinearLayout) rootView, LoginViaOtpScroll,
          LoignViaOtpEmailaddress, OtpPinTxt, errmatriidTxt, errmblnoTxt, fpMobileNoHint,
          layoutOtpPinTxt, logOtpMatriIdHint, logOtpMobileNoCode, logOtpMobileno, loginViaOtpSubBtn,
          otpBtnContinue, otpPinContainer, otpPinResend, resendLayout, titleSubstring,
          binding_toolbar);
    }
    // Converts the id left by the failed lookup into its resource name, in the form
    // package:id/name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reaches the caller of inflate or bind and signals a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
