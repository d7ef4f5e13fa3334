/*
 * Shows a popup that offers the "upgrade_premium" purchase and drives BillingManager through it.
 * Once billing is ready, the popup checks purchase history. If the premium flag is then set, or a
 * purchase succeeds, a dialog asks the user to restart the app through SplashActivity. The billing
 * connection lasts as long as this activity and is released in onDestroy.
 */
package com.ixvodex.media.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.alnolor.base.log.Utils;
import com.alnolor.base.popup.PopupActivity;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.activity.SplashActivity;
import com.ixvodex.media.manager.Settings;

public class InAppBillingActivity extends PopupActivity {
    private TextView tvUpgrade;
    private ImageView ivClose;
    private BillingManager billingManager;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;

    /**
     * Builds a dialog with the given title that cannot be cancelled. OK starts SplashActivity
     * through Utils.startActivity and then dismisses; Cancel only dismisses and leaves the user on
     * this screen.
     */
    private AlertDialog RestartDialog(String title) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        alertbox.setMessage(getString(R.string.in_app_billing_reset_app_msg));
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.startActivity(baseActivity, SplashActivity.class);
                dialog.dismiss();
            }
        });
        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertbox.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        tvUpgrade = (TextView) findViewById(R.id.activity_in_app_billing_ivUpgrade);
        ivClose = (ImageView) findViewById(R.id.activity_in_app_billing_ivClose);
        tv1 = (TextView) findViewById(R.id.purchase_tv1);
        tv2 = (TextView) findViewById(R.id.purchase_tv2);
        tv3 = (TextView) findViewById(R.id.purchase_tv3);
        tv4 = (TextView) findViewById(R.id.purchase_tv4);
        tv5 = (TextView) findViewById(R.id.purchase_tv5);
        tv6 = (TextView) findViewById(R.id.purchase_tv6);
        tv7 = (TextView) findViewById(R.id.purchase_tv7);
        tv8 = (TextView) findViewById(R.id.purchase_tv8);

        tv1.setTypeface(baseApplication.baseTypeface.getRegular());
        tv2.setTypeface(baseApplication.baseTypeface.getRegular());
        tv3.setTypeface(baseApplication.baseTypeface.getRegular());
        tv4.setTypeface(baseApplication.baseTypeface.getRegular());
        tv5.setTypeface(baseApplication.baseTypeface.getRegular());
        tv6.setTypeface(baseApplication.baseTypeface.getRegular());
        tv7.setTypeface(baseApplication.baseTypeface.getRegular());
        tv8.setTypeface(baseApplication.baseTypeface.getRegular());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        billingManager = new BillingManager(baseActivity, new BillingManagerListener() {
            // Setup failures and disconnects are not shown on this screen. Nothing here disables
            // the upgrade button, and purchase returns false while the client is not ready.
            @Override
            public void initError() {

            }

            // Readiness starts the history check, so a premium bought earlier is found as soon as
            // the screen opens.
            @Override
            public void billingReady() {
                billingManager.checkHistoryPurchase();
            }

            @Override
            public void checkHistoryDone() {
                // If the history query returned OK, the flag has just been refreshed; if the query
                // failed or the client was not ready, the previously stored value decides.
                if (Settings.isPurChase("upgrade_premium")) {
                    RestartDialog(getString(R.string.in_app_billing_paid_before)).show();
                }
            }

            @Override
            public void purchaseOK(Purchase purchase) {
                // Shown for every purchase reported OK; BillingManager has already stored that
                // SKU's flag before this call.
                RestartDialog(getString(R.string.in_app_billing_payment_success)).show();
            }

            // A purchase error leaves the screen as it is and shows no message.
            @Override
            public void purchaseError() {

            }

            @Override
            public void purchaseCancel() {
                // A cancel result still shows the success dialog when the premium flag is already
                // stored.
                if (Settings.isPurChase("upgrade_premium")) {
                    RestartDialog(getString(R.string.in_app_billing_payment_success)).show();
                }
            }
        });
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned boolean only says whether the purchase screen launched; the result
                // arrives through the listener above.
                billingManager.purchase("upgrade_premium");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection along with the activity and drops the reference.
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }
}
