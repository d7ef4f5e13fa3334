/*
 * Owns one FFmpegMediaPlayer and a queue of audio ids, and exposes both to bound clients through
 * the IMediaPlaybackService binder. Clients set the queue with open, which loads and starts, or
 * with enqueueNoAction, which only loads. load looks an id up in DataHolder and prepares its file
 * synchronously, and start plays only if that worked. The completion listener moves forward
 * without wrapping, while next and prev wrap round. Each change is announced as a local broadcast
 * that carries only an action string, so listeners must query the binder for details.
 */
package com.ixvodex.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvodex.media.FFmpegMediaPlayer;
import com.ixvodex.media.setting.DataHolder;

/**
 * Plays a queue of audio ids (the files of DataHolder.listMusicById) with FFmpegMediaPlayer,
 * goes on to the next track when one ends, and tells the fragments through LocalBroadcastManager.
 */
public class MediaPlaybackService extends Service {

    public static final String PLAY_ACTION = "com.ixvodex.media.service.PLAY";
    public static final String PAUSE_ACTION = "com.ixvodex.media.service.PAUSE";
    public static final String NEXT_ACTION = "com.ixvodex.media.service.NEXT";
    public static final String PREVIOUS_ACTION = "com.ixvodex.media.service.PREVIOUS";
    public static final String NEW_PLAY_ACTION = "com.ixvodex.media.service.NEW_PLAY";

    private FFmpegMediaPlayer player;
    /**
     * Empty until a client calls open or enqueueNoAction; move returns early while it is empty.
     */
    private long[] queue = new long[0];
    /** Index in queue of the loaded track, -1 while nothing is loaded. */
    private int current = -1;
    /** False while the loaded track could not be opened; play() then does nothing. */
    private boolean prepared;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new FFmpegMediaPlayer();
        // Auto-advance stops at the end: with 5 tracks and current 4, 4 + 1 is not below 5, so
        // PAUSE_ACTION is sent and playback stops there.
        player.setOnCompletionListener(mp -> {
            if (current + 1 < queue.length) {
                playAt(current + 1);
            } else {
                send(PAUSE_ACTION);
            }
        });
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, created along with the service.
        return binder;
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private void load(int index) {
        current = index;
        prepared = false;
        player.reset();
        try {
            // An id missing from listMusicById lands in the catch below, the same as a missing
            // file.
            player.setDataSource(DataHolder.Companion.getInstance().getListMusicById().get(queue[index]).getData());
            player.prepare();
            // Set only after prepare returns, so play, position and duration all see false for a
            // track that failed.
            prepared = true;
        } catch (Exception e) {
            // A track whose file is gone (or unknown) stays unprepared.
        }
    }

    private void start() {
        if (prepared) {
            player.start();
        }
    }

    private void playAt(int index) {
        load(index);
        start();
        // Both broadcasts are sent even when the track failed to prepare and nothing is playing.
        send(NEW_PLAY_ACTION);
        send(PLAY_ACTION);
    }

    /** Loads the track index steps away (wrapping round), keeping it playing if it was. */
    private void move(int step, String action) {
        if (queue.length == 0) {
            return;
        }
        // Read before load, because load resets the player and isPlaying would be false after
        // that.
        boolean playing = player.isPlaying();
        // Adding queue.length keeps the index non-negative: with 3 tracks and current 0, step -1
        // gives (0 - 1 + 3) % 3 = 2, the last track.
        load((current + step + queue.length) % queue.length);
        if (playing) {
            start();
        }
        send(action);
    }

    private final IMediaPlaybackService.Stub binder = new IMediaPlaybackService.Stub() {
        @Override
        public long getAudioId() {
            // -1 matches the unloaded value of current, so no queue index is read before a track
            // is loaded.
            return current < 0 ? -1 : queue[current];
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public long position() {
            // Also -1 while a track that failed to open is loaded, since prepared is false then.
            return prepared ? player.getCurrentPosition() : -1;
        }

        @Override
        public long duration() {
            return prepared ? player.getDuration() : -1;
        }

        @Override
        public long[] getQueue() {
            return queue;
        }

        @Override
        public void open(long[] list, int position) {
            // The caller's array becomes the queue as it is; position must be a valid index into
            // it.
            queue = list;
            playAt(position);
        }

        @Override
        public void enqueueNoAction(long[] list, int position) {
            queue = list;
            // Loads without starting and without any broadcast, so listeners are not told about
            // the new track.
            load(position);
        }

        @Override
        public void play() {
            // PLAY_ACTION is sent even when nothing is prepared and start did nothing.
            start();
            send(PLAY_ACTION);
        }

        @Override
        public void pause() {
            // PAUSE_ACTION is sent whether or not the player was actually playing.
            if (player.isPlaying()) {
                player.pause();
            }
            send(PAUSE_ACTION);
        }

        @Override
        public void next() {
            move(1, NEXT_ACTION);
        }

        @Override
        public void prev() {
            move(-1, PREVIOUS_ACTION);
        }

        @Override
        public void updateEQ(double g60, double g150, double g400, double g1k, double g3k, double g8k, double g16k) {
            // The seven gains go in band order from 60 Hz to 16 kHz, the same order EqTabSetting's
            // sliders use.
            player.updateEQ(new double[]{g60, g150, g400, g1k, g3k, g8k, g16k});
        }

        @Override
        public void updateBass(double freq, double gain) {
            player.updateBass(freq, gain);
        }

        @Override
        public void updateTreble(double freq, double gain) {
            player.updateTreble(freq, gain);
        }
    };
}
