/*
 * Checks InAppBillingActivity against the BillingClient class the tests build against, which keeps
 * purchases recorded by recordTestPurchase in a static list, and checks Security.verifyPurchase
 * with a key pair made in the test. open builds the activity and drains the main looper so billing
 * callbacks have run before any assertion. With nothing recorded, the upgrade stays offered. With
 * a recorded purchase, Settings marks it paid, and a dialog restarts the app from SplashActivity.
 * The @After hook clears the recorded list between tests.
 */
package com.ixvodex.media.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.ixvodex.media.activity.SplashActivity;
import com.ixvodex.media.manager.Settings;
import com.ixvodex.media.view.SlideMenu;
import com.lossless.musicplayer.equalizer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

/** The upgrade screen over the billing stand-in, and the purchase signature check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void forgetTestPurchases() {
        // The stand-in's record is static and would outlive this test.
        ReflectionHelpers.<List<?>>getStaticField(BillingClient.class, "recordedPurchases").clear();
    }

    private static InAppBillingActivity open() {
        InAppBillingActivity a = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        // Billing results arrive as posted callbacks, so the looper is idled before the caller
        // checks dialogs or Settings.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void unpaidPathLeavesTheUpgradeOnOffer() {
        InAppBillingActivity a = open();
        assertNull("no purchase history, no dialog", ShadowAlertDialog.getLatestAlertDialog());

        a.findViewById(R.id.activity_in_app_billing_ivUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing recorded, clicking upgrade logs "user cancel purchase" under the "BaseApp"
        // tag; no dialog shows and the product stays unpaid.
        assertTrue(ShadowLog.getLogsForTag("BaseApp").stream().anyMatch(l -> l.msg.equals("user cancel purchase")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Settings.isPurChase("upgrade_premium"));

        a.findViewById(R.id.activity_in_app_billing_ivClose).performClick();
        assertTrue(a.isFinishing());

        // A SlideMenu built on the same activity still shows the upgrade entry while unpaid, and
        // it starts InAppBillingActivity.
        View upgrade = new SlideMenu(a).findViewById(R.id.view_slide_menu_upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals(InAppBillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordedPurchaseShowsPaidBeforeAndRestarts() {
        // The purchase is recorded before open so the purchase query made while the activity
        // starts finds it.
        BillingClient.recordTestPurchase("upgrade_premium");
        InAppBillingActivity a = open();
        assertTrue(Settings.isPurChase("upgrade_premium"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.in_app_billing_paid_before), shadowOf(d).getTitle().toString());

        // The positive button restarts the app and finishes this activity.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask compares only these two flags, so other flags on the intent do not fail the
        // test.
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(a.isFinishing());
    }

    @Test
    public void signatureIsCheckedWithTheKey() throws Exception {
        // The test's own key pair; the app has no key.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair pair = g.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"upgrade_premium\",\"purchaseState\":0}";
        // The first assertion holds only if verifyPurchase checks with this same algorithm and the
        // Base64 X.509 public key built above.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // The same signature over changed data must fail.
        assertFalse(Security.verifyPurchase(key, data.replace("upgrade", "other"), signature));
        try {
            // A key string that does not decode to an X.509 RSA key makes verifyPurchase throw
            // IOException rather than return false.
            Security.verifyPurchase("bm90IGEga2V5", data, signature);
            fail("a key that is not X.509 RSA");
        } catch (IOException expected) {
        }
    }
}
