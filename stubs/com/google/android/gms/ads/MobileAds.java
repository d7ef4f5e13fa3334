// Stand-in for the AdMob SDK's MobileAds: initialize only keeps the app id.
// There is no ad server behind it, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
        Log.d("Ads", "initialize, app id: " + appId);
    }
}
