/*
 * Holds the logged-in member's session in one lazily created instance: ids, tokens, token timing,
 * flags read across screens and the country pick list. The private constructor reads the saved ids
 * and tokens from a new PreferenceStore once, so later changes to those preferences by other code
 * are not seen by the fields. The paired setters update the field and, only when their flag
 * argument is 1, also write the preference key the constructor reads, so the value is there on the
 * next start. The one-argument forms pass 0 and change memory only. ClearAllValues empties both
 * the fields and those keys.
 */
package com.seldenor;

import android.content.Context;
import android.content.res.Resources;

import com.seldenor.common.ArrayClassNew;

import java.util.ArrayList;

import storage.PreferenceStore;

/**
 * The session of the logged-in member. Loaded from the default PreferenceStore when the instance
 * is created; setters called with flag 1 also write their preference key.
 */
public class AppState {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AppState instance;

    /** The country pick list: key a Country constant name, value like "India (+91)". */
    public static ArrayList<ArrayClassNew> countrycodeArray = new ArrayList<>();

    public String memberMatriID = "";
    public String memberTokenID = "";
    public String accessToken = "";
    public String accessRefreshToken = "";
    /**
     * Kept as a string; "0" is the empty value that the constructor falls back to and
     * ClearAllValues restores.
     */
    public String accessTokenGeneratedOn = "0";
    private String catlogueVersion = "";
    public String smscode = "";
    public String CN = "";
    public String channel_status = "";
    /**
     * Starts null, unlike the other strings, and getFailureCount returns it as is.
     */
    public String failureCount = null;
    public String webAppsBaseUrl = "";
    public String memberName = "";
    public String photoDomain = "";
    public String MAILER_ACTIONTYPE = "";

    /**
     * Read from "AccessTokenExpiresIn" as a number; 0 when the key is absent.
     */
    public int accessTokenExpiresIn;
    public int DAYSOFREGISTRATION;
    public int registration_flag;
    public int pymtregistration_flag;
    public int loadType;

    public boolean tokenOnTempStorage;
    public boolean logout;
    public boolean New_Version_Update;
    public boolean receiver_timedout;
    public boolean sendotp_topage;
    public boolean matriIdRestrictedFlag;
    public boolean fromPushNotification;
    public boolean isRegistrationOnboardingCompleted;
    public boolean fromPRcaseTrack;

    public ListAdapterNew Search_Array_List_Adpter_New;

    private String encId = "";
    private String memberType = "";
    private String memberGender = "";
    private int notificationflag;
    private String clearcacheFlag = "";

    /**
     * Each key missing from the preferences falls back to "" or, for the token date, "0", matching
     * the values ClearAllValues sets.
     */
    private AppState() {
        PreferenceStore store = new PreferenceStore();
        memberMatriID = text(store.getValue("UserMatriId", null), "");
        memberTokenID = text(store.getValue("User_Token", null), "");
        encId = text(store.getValue("encId", null), "");
        accessToken = text(store.getValue("AccessToken", null), "");
        accessRefreshToken = text(store.getValue("AccessRefreshToken", null), "");
        // number() accepts only a Number, so a value saved as the string "3600" loads as 0 while
        // an Integer 3600 loads as 3600.
        accessTokenExpiresIn = number(store.getValue("AccessTokenExpiresIn", null));
        accessTokenGeneratedOn = text(store.getValue("TokenGeneratedOn", null), "0");
        catlogueVersion = text(store.getValue("CatalogVersion", null), "");
        CN = text(store.getValue("ipcountryname", null), "");
    }

    /**
     * Synchronized so two threads calling at the same time cannot build two instances that each
     * read the preferences.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    private static String text(Object value, String fallback) {
        // Any stored object is turned into text, so an Integer 5 becomes "5"; only null gives the
        // fallback.
        return value == null ? fallback : String.valueOf(value);
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Writes a preference key of the default file when flag is 1. */
    private static void store(int flag, String key, Object value) {
        // Any flag other than 1, including the 0 passed by the one-argument setters, leaves the
        // preferences unchanged.
        if (flag == 1) new PreferenceStore().setValue(key, value, 1);
    }

    public void setAccessToken(String accessToken) {
        setAccessToken(accessToken, 0);
    }

    public void setAccessToken(String accessToken, int flag) {
        this.accessToken = accessToken;
        store(flag, "AccessToken", accessToken);
    }

    public void setAccessRefreshToken(String accessRefreshToken) {
        setAccessRefreshToken(accessRefreshToken, 0);
    }

    public void setAccessRefreshToken(String accessRefreshToken, int flag) {
        this.accessRefreshToken = accessRefreshToken;
        store(flag, "AccessRefreshToken", accessRefreshToken);
    }

    public void setAccessTokenExpiresIn(Integer expiresIn) {
        setAccessTokenExpiresIn(expiresIn, 0);
    }

    /** A null value is taken as 0. */
    public void setAccessTokenExpiresIn(Integer expiresIn, int flag) {
        // The unboxed value is what gets stored, so a null saved with flag 1 is written as 0
        // rather than removed.
        accessTokenExpiresIn = expiresIn == null ? 0 : expiresIn;
        store(flag, "AccessTokenExpiresIn", accessTokenExpiresIn);
    }

    public void setAccessTokenGeneratedOn(String generatedOn) {
        setAccessTokenGeneratedOn(generatedOn, 0);
    }

    public void setAccessTokenGeneratedOn(String generatedOn, int flag) {
        accessTokenGeneratedOn = generatedOn;
        store(flag, "TokenGeneratedOn", generatedOn);
    }

    public void setencId(String encId) {
        setencId(encId, 0);
    }

    public void setencId(String encId, int flag) {
        this.encId = encId;
        store(flag, "encId", encId);
    }

    public String getCatlogueVersion() {
        return catlogueVersion;
    }

    /** The catalog version whose files are saved; kept in the preferences for the next start. */
    public void setCatlogueVersion(String catlogueVersion) {
        this.catlogueVersion = catlogueVersion;
        // Persisted on every call, with no flag, unlike the token setters.
        new PreferenceStore().setValue("CatalogVersion", catlogueVersion);
    }

    public String getencId() {
        return encId;
    }

    public void setTokenOnTempStorage(boolean tokenOnTempStorage) {
        this.tokenOnTempStorage = tokenOnTempStorage;
    }

    /** "P" paid, "F" free. */
    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    /** "M" or "F". */
    public void setMemberGender(String memberGender) {
        this.memberGender = memberGender;
    }

    public void setNotificationflag(int notificationflag) {
        this.notificationflag = notificationflag;
    }

    public void setMemberTokenID(String memberTokenID) {
        this.memberTokenID = memberTokenID;
    }

    /** Also stored as "User_Name", which the web URL payload reads back. */
    public void setMemberName(String memberName) {
        this.memberName = memberName;
        new PreferenceStore().setValue("User_Name", memberName);
    }

    public void setWebAppsBaseUrl(String webAppsBaseUrl) {
        this.webAppsBaseUrl = webAppsBaseUrl;
    }

    public void setMatriIdRestrictedFlag(boolean matriIdRestrictedFlag) {
        this.matriIdRestrictedFlag = matriIdRestrictedFlag;
    }

    public void setPhotoDomain(String photoDomain) {
        this.photoDomain = photoDomain;
    }

    /** The web base URL the web view's cache belongs to. */
    public void setClearcacheFlag(String clearcacheFlag) {
        this.clearcacheFlag = clearcacheFlag;
    }

    public String getFailureCount() {
        return failureCount;
    }

    /** Clears the member's ids, tokens, encId and name, in memory and in the default preferences. */
    public void ClearAllValues() {
        memberMatriID = "";
        memberTokenID = "";
        encId = "";
        accessToken = "";
        accessRefreshToken = "";
        accessTokenExpiresIn = 0;
        accessTokenGeneratedOn = "0";
        memberName = "";
        // tokenOnTempStorage is reset in memory only; no preference key is written for it.
        tokenOnTempStorage = false;
        PreferenceStore store = new PreferenceStore();
        // Catalog version, CN and the other fields keep their values; only these eight keys are
        // cleared.
        for (String key : new String[]{"UserMatriId", "User_Token", "encId", "AccessToken",
                "AccessRefreshToken", "AccessTokenExpiresIn", "TokenGeneratedOn", "User_Name"}) {
            store.setValue(key, null);
        }
    }

    /** Fills countrycodeArray from R.array.country_keys and R.array.country_codes, once. */
    public void getCountryCode(Context context) {
        // Locking the list means that two concurrent first calls fill it once rather than twice.
        synchronized (countrycodeArray) {
            // The arrays are read only by the first call that finds the list empty.
            if (!countrycodeArray.isEmpty()) return;
            Resources resources = context.getResources();
            String[] keys = resources.getStringArray(R.array.country_keys);
            String[] codes = resources.getStringArray(R.array.country_codes);
            // Entries are paired by index up to the shorter array: 3 keys and 2 codes give 2
            // entries, and each key's code becomes the shown value.
            for (int i = 0; i < keys.length && i < codes.length; i++) {
                countrycodeArray.add(new ArrayClassNew(keys[i], codes[i]));
            }
        }
    }
}
