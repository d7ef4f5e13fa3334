/*
 * Registers the advertising-id bind action as unbindable, so binding to it fails at once, then
 * runs App's own startup.
 */
package com.ixvodex.media;

import static org.robolectric.Shadows.shadowOf;

import com.ixvodex.media.app.App;

/**
 * The app as the tests start it (robolectric.properties): App on a host without Google Play
 * services, which refuses the advertising-id service. Robolectric would accept that binding and
 * never connect it, so the Facebook SDK's install ping, which waits for the id without end, would
 * hold one of AsyncTask's pool threads for good at every start; once the pool is spent, the home's
 * search (an AsyncTask) never runs.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so it already holds for any bind made during startup.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
