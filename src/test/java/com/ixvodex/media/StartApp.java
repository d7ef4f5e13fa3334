/*
 * Builds the host side in a fixed order before any activity exists. The MediaStore provider is
 * registered under the media authority and queried once, so that every listed file's path and
 * duration reach ShadowMediaPlayer. The service is then created and offered to bindService, and
 * permissions are granted. The splash is then tapped, and the activity it starts is launched from
 * the same intent. The main looper is pumped until the home frame shows, and the finished screen
 * is rendered to a bitmap and walked for its texts.
 */
package com.ixvodex.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvodex.media.activity.SplashActivity;
import com.ixvodex.media.service.MediaPlaybackService;
import com.ixvodex.media.stubs.MediaStoreProvider;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric, doing
 * only the Android host's part (a MediaStore serving the folder of -Dmusic.dir, the players told
 * the files' durations, the playback service bound, storage allowed, the activity that the app
 * starts brought up), taps Start as a first-time user, and stays with the app into the home.
 * It writes the screen to target/start/screen.png and its visible texts to target/start/texts.txt.
 * Surefire runs it only when asked: mvn -B test -Dtest=StartApp -Dmusic.dir=FOLDER ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without -Dmusic.dir the working directory is served.
        MediaStoreProvider.setFolder(new File(System.getProperty("music.dir", ".")).getAbsoluteFile());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/file"),
                new String[]{"_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                // Robolectric's MediaPlayer plays a source only once info for it is registered;
                // each file gets its duration and a preparation delay of 0.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
                        new ShadowMediaPlayer.MediaInfo((int) c.getLong(1), 0));
            }
        }
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        // Any bindService for this component now receives this service's binder, so the app talks
        // to the instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.activity_splash_tvStart).performClick();
        // The activity that Start launched is read back, not named, so the test follows whichever
        // screen the app picks.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        View frame = main.findViewById(R.id.mainFrameHolder);
        // At most 500 rounds of 20 ms, about 10 s: sleeping lets background threads work, and idle
        // runs what they posted to the main thread.
        for (int i = 0; i < 500 && frame.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the home did not open", frame.getVisibility() == View.VISIBLE);
        // About half a second more lets the home finish filling after the frame appears.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File out = new File("target/start");
        out.mkdirs();
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(new File(out, "texts.txt"), "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    private static void writeTexts(View view, PrintWriter texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole; texts come out depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
