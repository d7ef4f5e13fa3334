/*
 * Stores app state in the default SharedPreferences through static typed getters and setters that
 * share one lazily created preferences object and editor. init must run first: before it, every
 * getter returns its default and every put is dropped without error. The named helpers below build
 * fixed or prefixed keys and call those typed methods, covering start time, one-shot events,
 * install date, purchase flags per SKU, referrer tracking and popup and update timestamps.
 */
package com.alnolor.base.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alnolor.base.log.ActivityHelper;

import java.util.Calendar;

public class AppPreferences
{
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    /**
     * Each field is set only while still null, so later calls with another Context keep the first
     * instance; the one editor is reused by every put.
     */
    @SuppressLint("CommitPrefEdits")
    public static void init(Context context)
    {
        if (pref == null)
            pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (editor == null)
            editor = pref.edit();
    }

    public static boolean getBoolean(String name, boolean defValue)
    {
        // Before init there is no store to read, so the caller's default is returned.
        if (pref == null)
            return defValue;
        return pref.getBoolean(name, defValue);
    }

    public static int getInt(String name, int defValue)
    {
        if (pref == null)
            return defValue;
        return pref.getInt(name, defValue);
    }

    public static long getLong(String name, long defValue)
    {
        if (pref == null)
            return defValue;
        return pref.getLong(name, defValue);
    }

    public static float getFloat(String name, float defValue)
    {
        if (pref == null)
            return defValue;
        return pref.getFloat(name, defValue);
    }

    public static String getString(String name, String defValue)
    {
        if (pref == null)
            return defValue;
        return pref.getString(name, defValue);
    }

    public static void putBoolean(String name, boolean value)
    {
        // Without init the write is silently lost; otherwise apply commits asynchronously after
        // each single put.
        if (editor == null)
            return;
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void putInt(String name, int value)
    {
        if (editor == null)
            return;
        editor.putInt(name, value);
        editor.apply();
    }

    public static void putLong(String name, long value)
    {
        if (editor == null)
            return;
        editor.putLong(name, value);
        editor.apply();
    }

    public static void putFloat(String name, float value)
    {
        if (editor == null)
            return;
        editor.putFloat(name, value);
        editor.apply();
    }

    public static void putString(String name, String value)
    {
        if (editor == null)
            return;
        editor.putString(name, value);
        editor.apply();
    }

    private static final String KEY_DATE_INSTALL = "pref_key_date_install";
    private static final String KEY_TIME_START_APP = "pref_key_time_start_app";

    public static void setTimeStartApp(long time) {
        putLong(KEY_TIME_START_APP, time);
    }

    public static long getTimeStartApp() {
        return getLong(KEY_TIME_START_APP, 0);
    }

    /**
     * One-shot flags read inverted: checkEvent returns true until setEvent has stored false under
     * the event name itself, which is used as the raw key with no prefix.
     */
    public static void setEvent(String event) {
        putBoolean(event, false);
    }

    public static boolean checkEvent(String event) {
        return getBoolean(event, true);
    }

    public static void setDateInstall() {
        String date = getString(KEY_DATE_INSTALL, "");
        // An already stored date is never overwritten, so the first recorded date wins.
        if (!date.equals("")) return;

        final Calendar ca = Calendar.getInstance();
        int y = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March yields 2 and the +1 makes it 3.
        int m = ca.get(Calendar.MONTH) + 1;
        int d = ca.get(Calendar.DATE);

        // Result is year, month and day joined by hyphens, with month and day passed through
        // ActivityHelper.formatNumber.
        String myDate = y + "-" + ActivityHelper.formatNumber(m) + "-" + ActivityHelper.formatNumber(d);
        putString(KEY_DATE_INSTALL, myDate);
    }

    public static String getDateInstall() {
        String date = getString(KEY_DATE_INSTALL, "");
        // Records today on first read; if init has not run, the put is dropped and the second read
        // still returns the empty default.
        if (date.equals("")) {
            setDateInstall();
        }
        return getString(KEY_DATE_INSTALL, "");
    }

    private static final String KEY_PURCHASE_SKU_ = "pref_key_purchase_sku_";

    public static void setPurchase(String sku, boolean b) {
        // Key is the prefix plus the SKU, so sku "abc" maps to pref_key_purchase_sku_abc.
        putBoolean(KEY_PURCHASE_SKU_ + sku, b);
    }

    public static boolean isPurChase(String sku) {
        return getBoolean(KEY_PURCHASE_SKU_ + sku, false);
    }

    private static final String KEY_TRACKING_REFERRER = "pref_key_tracking_referrer_";

    public static void setReferrer(String referrer) {
        // Value and sent flag share one prefix, differing only by the suffixes value and is_send.
        putString(KEY_TRACKING_REFERRER + "value", referrer);
    }

    public static String getReferrer() {
        return getString(KEY_TRACKING_REFERRER + "value", "");
    }

    public static void sendReferrer(boolean sent) {
        putBoolean(KEY_TRACKING_REFERRER + "is_send", sent);
    }

    public static boolean isSendReferrer() {
        return getBoolean(KEY_TRACKING_REFERRER + "is_send", false);
    }

    private static final String KEY_ADS_TIME_CLICK_POPUP = "pref_key_ads_time_click_popup";

    public static void setTimeClickPopup(long time) {
        putLong(KEY_ADS_TIME_CLICK_POPUP, time);
    }

    public static long getTimeClickPopup() {
        // Zero default means no click time has been saved yet.
        return getLong(KEY_ADS_TIME_CLICK_POPUP, 0);
    }

    private static final String KEY_ADS_TIME_SHOW_POPUP = "pref_key_ads_time_show_popup";

    public static void setTimeShowPopup(long time) {
        putLong(KEY_ADS_TIME_SHOW_POPUP, time);
    }

    public static long getTimeShowPopup() {
        return getLong(KEY_ADS_TIME_SHOW_POPUP, 0);
    }

    private static final String KEY_TIME_SHOW_UPDATE = "pref_key_time_show_update";
    public static void setTimeShowUpdate(long time) {
        putLong(KEY_TIME_SHOW_UPDATE, time);
    }
    public static long getTimeShowUpdate() {
        return getLong(KEY_TIME_SHOW_UPDATE, 0);
    }
}
