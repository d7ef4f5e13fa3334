/*
 * Base activity that binds the application object, caches the screen size once, and routes popup
 * closing back through onClosePopup. showPopup delegates to the application's popup. When an
 * activity returns with request code 2211, the popup's stored result goes to onClosePopup, which
 * subclasses override to act on it.
 */
package com.alnolor.base.popup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import com.alnolor.base.BaseApplication;
import com.alnolor.base.log.Logger;

public class PopupActivity extends AppCompatActivity implements PopupListener {

    public PopupActivity baseActivity;
    public BaseApplication baseApplication;

    /**
     * Shows the application's popup, if one is set.
     *
     * @return whether the popup was shown
     */
    public boolean showPopup(Object result) {
        // Short-circuits to false with no popup set; this activity serves as both host and close
        // listener.
        return baseApplication.popup != null && baseApplication.popup.show(this, result, this);
    }

    @Override
    public void onClosePopup(Object result) {
        Logger.logDebug("onClosePopup: " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseApplication = (BaseApplication) getApplication();
        baseActivity = this;
        // Measures only while either size is still 0, so the first activity created fills the
        // shared values.
        if (baseApplication.widthPixels == 0 || baseApplication.heightPixels == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            baseApplication.widthPixels = displayMetrics.widthPixels;
            baseApplication.heightPixels = displayMetrics.heightPixels;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2211 && baseApplication.popup != null) {
            // Passes the popup's own stored result, not the returned data Intent.
            onClosePopup(baseApplication.popup.getResult());
        }
    }

}
