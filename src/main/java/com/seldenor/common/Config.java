package com.seldenor.common;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldenor.BmAppstate;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Input checks, error texts, network and keyboard helpers, URL encoding and the SMS receiver.
 */
public class Config {

    private static Config instance;

    /** Application contexts that already have an SmsReceiver. */
    private static final Set<Context> smsReceiverContexts =
            Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    public Config() {
    }

    public static synchronized Config getInstance() {
        if (instance == null) instance = new Config();
        return instance;
    }

    /** Letters then digits, e.g. M1000001. */
    public boolean ValidMatriId(String matriId) {
        return matriId != null && matriId.matches("^[A-Za-z]{1,3}[0-9]{5,9}$");
    }

    public boolean ValidEmailId(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Digits only, 6 to 15 of them. */
    public boolean ValidMobileNumber(String mobile) {
        return mobile != null && mobile.matches("^[0-9]{6,15}$");
    }

    /**
     * The string resource "error_" + code, or the code itself when there is none. A non-empty
     * extra is added after a space.
     */
    public String DisplayErrorString(Context context, String code, String extra) {
        int id = context.getResources().getIdentifier("error_" + code, "string", context.getPackageName());
        String text = id != 0 ? context.getString(id) : code;
        if (extra != null && !extra.isEmpty()) text = text + " " + extra;
        return text;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) BmAppstate.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager manager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The screen width in pixels. */
    public int getDeviceWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The installed package's versionCode, or null if it cannot be read. */
    @SuppressWarnings("deprecation")
    public Integer versionCode() {
        Context context = BmAppstate.instance;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return (int) info.getLongVersionCode();
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** URL encoding (UTF-8); "" for null. */
    public String bmUrlEncode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL decoding (UTF-8); "" for null. */
    public String bmUrlDecode(String text) {
        if (text == null) return "";
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers an SmsReceiver for incoming SMS on the application context, once per application.
     */
    public void startSmsReceiver(Context context) {
        Context app = context.getApplicationContext();
        synchronized (smsReceiverContexts) {
            if (!smsReceiverContexts.add(app)) return;
        }
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new SmsReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(new SmsReceiver(), filter);
        }
    }
}
