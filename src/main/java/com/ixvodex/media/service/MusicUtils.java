/*
 * Gives screens a matched bind and unbind for MediaPlaybackService. bindToService starts the
 * service and binds the caller's connection, then returns a token. unbindFromService uses that
 * token to undo exactly that binding. makeTimeString turns a count of seconds into a clock-style
 * string.
 */
package com.ixvodex.media.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Starts and binds MediaPlaybackService for a screen, and formats playback times.
 */
public class MusicUtils {

    /** A binding made by bindToService, for unbindFromService. */
    public static class ServiceToken {
        /**
         * Unbinding must go through the context that bound, so the token keeps it.
         */
        final Context context;
        final ServiceConnection connection;

        ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Starts the service, so it keeps playing after the screen unbinds, and binds callback to it.
     * Returns null when the service cannot be bound.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        Intent intent = new Intent(context, MediaPlaybackService.class);
        context.startService(intent);
        // Flag 0 means the bind does not create the service itself; the startService call above
        // does that.
        if (context.bindService(intent, callback, 0)) {
            return new ServiceToken(context, callback);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        // A null token, as returned by a failed bind, is ignored.
        if (token != null) {
            token.context.unbindService(token.connection);
        }
    }

    /** m:ss, or h:mm:ss from an hour on; for example 125 gives "2:05" and 3725 "1:02:05". */
    public static String makeTimeString(Context context, long secs) {
        if (secs < 3600) {
            return String.format("%d:%02d", secs / 60, secs % 60);
        }
        // secs / 60 % 60 gives the minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2.
        return String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }
}
