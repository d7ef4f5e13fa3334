/*
 * Sets up app-wide services when the process starts: it creates the files/txt directory,
 * preferences, a shared OkHttp client, typefaces, a JSON config, ads and analytics, in that order.
 * The config is loaded before ads because initAds reads the AdMob app id from baseConfig. If
 * loading fails, the default config from the constructor is kept. The analytics loggers are
 * created last, and putEvent uses them afterwards to send each event to Facebook and Firebase,
 * with an optional once-per-check limit kept in AppPreferences.
 */
package com.alnolor.base;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.alnolor.base.ads.AdPopup;
import com.alnolor.base.entity.BaseConfig;
import com.alnolor.base.entity.BaseTypeface;
import com.alnolor.base.log.ActivityHelper;
import com.alnolor.base.log.Logger;
import com.alnolor.base.preferences.AppPreferences;
import com.alnolor.base.tracking.TrackingManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {

    public int widthPixels = 0, heightPixels = 0;

    public BaseTypeface baseTypeface;

    public BaseConfig baseConfig;
    public OkHttpClient okHttpClient;

    public AdPopup popup;

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    /**
     * Gives baseConfig a default instance before onCreate runs, so the field has a value even when
     * initBaseConfigFromFile later fails before assigning.
     */
    public BaseApplication() {
        baseConfig = new BaseConfig();
    }

    /**
     * Any exception from MobileAds.initialize is swallowed, including one thrown while reading a
     * missing key from the config. The AdPopup is still created either way.
     */
    private void initAds() {
        try {
            MobileAds.initialize(getApplicationContext(), baseConfig.getKey().getAdmob().getAppid());
        } catch (Exception ignored) {
        }
        popup = new AdPopup(getApplicationContext());
    }

    /**
     * Replaces the default config with one parsed from JSON. The verbose log reserializes the
     * parsed object, so it shows what Gson actually read, not the raw text.
     */
    private void initBaseConfigFromFile() {
        try {
            // A non-empty base.txt in files/txt takes precedence over the bundled asset. If parsing
            // or initOtherApps throws, the error is only logged.
            File f = new File(getApplicationContext().getFilesDir().getPath() + "/txt/base.txt");
            if (f.exists() && f.length() > 0) {
                Logger.logDebug("base file in sdcard");
                baseConfig = new Gson().fromJson(ActivityHelper.readFile(f), BaseConfig.class);
            } else {
                Logger.logDebug("base file in assets");
                baseConfig = new Gson().fromJson(ActivityHelper.readAsset(getApplicationContext(), "base.txt"), BaseConfig.class);
            }
            baseConfig.initOtherApps(getApplicationContext());
            Logger.logVerbose("content baseConfig: " + new Gson().toJson(baseConfig));
        } catch (Exception e) {
            Logger.logError("error init baseConfig from file: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Creates files/txt if absent so the base.txt lookup and later files have a parent
        // directory; the mkdirs result is ignored and it is a no-op when the directory exists.
        File txtDir = new File(getFilesDir().getPath() + "/txt/");
        txtDir.mkdirs();

        // AppPreferences is initialised with the context before setDateInstall and before any
        // checkEvent or setEvent call made through putEvent.
        AppPreferences.init(getApplicationContext());
        AppPreferences.setDateInstall();

        // Built once and kept in a public field for sharing; connect, write and read each time out
        // after 10 seconds.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

        baseTypeface = new BaseTypeface(this);

        initBaseConfigFromFile();

        // Runs after initBaseConfigFromFile so the AdMob app id comes from the loaded config
        // rather than the default one.
        initAds();

        TrackingManager.init(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);
    }

    /**
     * With isDaily true, the event is dropped when AppPreferences.checkEvent returns false.
     * setEvent is called once per logger that exists, so with both loggers present one call
     * records the event twice.
     */
    public void putEvent(String event, boolean isDaily) {
        if (isDaily) {
            if (!AppPreferences.checkEvent(event)) {
                return;
            }
        }

        // Both loggers stay null until the end of onCreate, so an earlier call logs nothing.
        if (appEventsLogger != null) {
            Logger.logInfo("log event facebook: " + event);
            appEventsLogger.logEvent(event);
            AppPreferences.setEvent(event);
        }

        if (firebaseAnalytics != null) {
            Logger.logInfo("log event firebase: " + event);
            firebaseAnalytics.logEvent(event, null);
            AppPreferences.setEvent(event);
        }
    }
}
