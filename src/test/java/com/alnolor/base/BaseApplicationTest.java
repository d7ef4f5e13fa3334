/*
 * Robolectric tests of App startup: the network client, typeface, popup and files directory are
 * set up, the config is read from the bundled asset or from files/txt/base.txt, and the
 * preferences are checked for events, install date and purchases. Each test reads the App that the
 * runner created for it.
 */
package com.alnolor.base;

import com.alnolor.base.preferences.AppPreferences;
import com.ixvodex.media.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private void writeConfig(String text) throws IOException {
        // The txt folder must already exist, as FileWriter does not create directories; App's
        // startup makes it, as the first test checks.
        try (FileWriter w = new FileWriter(new File(app().getFilesDir(), "txt/base.txt"))) {
            w.write(text);
        }
    }

    @Test
    public void manifestAppStartsWithAssetConfig() {
        App app = app();
        assertEquals(TimeUnit.SECONDS.toMillis(10), app.okHttpClient.readTimeoutMillis());
        assertNotNull(app.baseTypeface.getRegular());
        assertNotNull(app.popup);
        assertTrue(new File(app.getFilesDir(), "txt").isDirectory());
        assertTrue(AppPreferences.getDateInstall().matches("\\d{4}-\\d{2}-\\d{2}"));
        // The asset's config puts the first ad row at position 3.
        assertTrue(app.baseConfig.getThumnail_config().isAds(3));
    }

    @Test
    public void fileConfigOverridesAssetAndBadFileKeepsLastConfig() throws IOException {
        App app = app();
        writeConfig("{\"thumnail_config\":{\"first\":0,\"distance\":2}}");
        // onCreate is called again so that the app rereads its config from the file just written.
        app.onCreate();
        assertTrue(app.baseConfig.getThumnail_config().isAds(0));
        assertEquals(2, app.baseConfig.getThumnail_config().getRealPosition(4));

        writeConfig("not json");
        // An unparsable file leaves the config of the previous onCreate in place, first ad at row
        // 0, not the asset's row 3.
        app.onCreate();
        assertTrue(app.baseConfig.getThumnail_config().isAds(0));
    }

    @Test
    public void dailyEventIsSentOnce() {
        // nanoTime keeps the name unique, so no earlier run can have marked it sent already.
        String event = "daily_open_" + System.nanoTime();
        assertTrue(AppPreferences.checkEvent(event));
        app().putEvent(event, true);
        assertFalse(AppPreferences.checkEvent(event));
    }

    @Test
    public void installDateIsKeptAndPurchasesArePerSku() {
        // An install date already stored must survive setDateInstall unchanged.
        AppPreferences.putString("pref_key_date_install", "2001-02-03");
        AppPreferences.setDateInstall();
        assertEquals("2001-02-03", AppPreferences.getDateInstall());

        AppPreferences.setPurchase("sku_a", true);
        assertTrue(AppPreferences.isPurChase("sku_a"));
        assertFalse(AppPreferences.isPurChase("sku_b"));
    }
}
