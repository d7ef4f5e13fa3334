/*
 * Exercises the launcher and MainActivity's storage-permission path with Robolectric. It builds
 * SplashActivity both on first use and on a later launch, moves the clock with HomeRig.idle, and
 * reads the next started activity from the shadow. One test reruns the application's onCreate over
 * an empty saved config file. Another feeds a refused storage permission back into MainActivity.
 * Each test starts from HomeRig.resetState rather than from whatever an earlier test left behind.
 */
package com.ixvodex.media.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.alnolor.base.BaseApplication;
import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.activity.SplashActivity;
import com.ixvodex.media.manager.Settings;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The launcher's two paths, and MainActivity when storage is refused. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        HomeRig.resetState();
    }

    @Test
    public void firstUseShowsThePolicyAndStartOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView start = splash.findViewById(R.id.activity_splash_tvStart);
        TextView link = splash.findViewById(R.id.tvPolicyLink);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvPolicy).getVisibility());
        // The link text must carry exactly one URLSpan, so it opens a link when tapped.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);

        // Five seconds pass with nothing started, so on first use only Start leads on.
        HomeRig.idle(5000);
        assertNull("nothing opens before Start", shadowOf(splash).getNextStartedActivity());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Start also clears the first-show flag, so the next launch takes the timed path.
        assertFalse(Settings.isFirstShowPolicy());
    }

    @Test
    public void laterLaunchesOpenMainAfter1200ms() {
        // Marks the policy as already shown, as a later launch would find it.
        Settings.checkFirstShowPolicy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.activity_splash_tvStart).getVisibility());
        // Then 1100 ms and 100 ms more bracket the delay: nothing has started at 1100, and Main
        // has started at 1200.
        HomeRig.idle(1100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        HomeRig.idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anEmptySavedConfigLeavesTheBundledOne() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A zero-length file at the saved config path, and onCreate runs again to read it.
        File saved = new File(app.getFilesDir(), "txt/base.txt");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        app.onCreate();
        assertTrue("the asset's ad rows", app.baseConfig.getThumnail_config().isAds(3));
    }

    @Test
    public void refusedStorageToastsAndFinishes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 1 is the one the result call below must echo.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Every entry is denied, so the activity shows the permission string as a toast, finishes
        // and keeps its frame hidden.
        main.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permision_request), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.mainFrameHolder).getVisibility());
    }
}
