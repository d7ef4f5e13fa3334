/*
 * Static helpers with no shared state. They read a whole file or asset into a UTF-8 string and
 * format numbers, durations and sizes for display. They also run the two query steps of search and
 * start share, rating and page intents. The intent helpers start activities from the given
 * context. Only rateApp catches a missing handler, and other failures reach the caller.
 */
package com.alnolor.base.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnolor.base.util.BaseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ActivityHelper {

    public static String readFile(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    public static String readAsset(Context context, String name) throws IOException {
        return readStream(context.getAssets().open(name));
    }

    private static String readStream(InputStream in) throws IOException {
        // Reads to the end in 4096-byte chunks and decodes all bytes at once, so a multi-byte
        // UTF-8 character split across two chunks still decodes whole. The finally closes the
        // stream even when a read throws.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Two digits at least: 3 gives "03".
     */
    public static String formatNumber(int number) {
        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%02d", number);
    }

    public static void init(Activity activity) {
        // These helpers keep no state, so there is nothing to set up at launch.
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service with no cap and matches by fully qualified class name, so
        // a same-named class in another package does not match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Whole minutes modulo 60, so they restart after each hour: 3725 s is 62 minutes, shown as
        // 02.
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // unit starts at -1, and the loop runs at least once because size is 1024 or more, so
        // units[unit] is never read at -1. 1536 divides once, to 1.5 in KB. Values past 1024 TB
        // stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * First step for a search query; the same as BaseUtil.stripAccents, which ListFile applies to
     * the names searched.
     */
    public static String formatSearchText(String text) {
        return BaseUtil.stripAccents(text);
    }

    /**
     * Second step for a search query; the same as BaseUtil.removeSpecial.
     */
    public static String normalizeText(String text) {
        return BaseUtil.removeSpecial(text);
    }

    public static void share(Context context, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system show the app picker every time rather than a remembered
        // default.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Opens the app's page in the Play Store app, or on the Play Store site when that app is
     * missing.
     */
    public static void rateApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens the Facebook page with this id, where users leave feedback.
     */
    public static void openFeedback(Context context, String pageId) {
        openPolicy(context, "https://www.facebook.com/" + pageId);
    }

    public static void openPolicy(Context context, String url) {
        // Throws ActivityNotFoundException when nothing on the device opens the URL; this method
        // does not catch it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
