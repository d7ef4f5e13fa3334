/*
 * Fifteen numbered songs go through the app's song-list adapter in a RecyclerView placed in a bare
 * Activity. The list is laid out tall enough to bind every row. Each row is then checked to be
 * either the matching song's row or an empty Banner, and a tap on a row past both ads must reach
 * the right song object.
 */
package com.ixvodex.media.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolor.base.ads.Banner;
import com.ixvodex.media.adapter.ListAudioViewLibraryAdapter;
import com.ixvodex.media.adapter.ListAudioViewLibraryAdapterListener;
import com.ixvodex.media.media.AudioData;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A song list with the ad rows that the app's base.txt asks for (the first at row 3, then one every 10 songs). */
@RunWith(RobolectricTestRunner.class)
public class AdRowsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songListShowsTheConfigsAdRowsInPlace() {
        ArrayList<AudioData> songs = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            AudioData song = new AudioData();
            song.setDisplayName("song " + i);
            songs.add(song);
        }
        final List<AudioData> tapped = new ArrayList<>();
        // A plain Activity supplies the context and window; none of the app's layouts is involved.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rc = new RecyclerView(a);
        rc.setLayoutManager(new LinearLayoutManager(a));
        rc.setAdapter(new ListAudioViewLibraryAdapter(a, songs, new ListAudioViewLibraryAdapterListener() {
            @Override
            public void onClick(AudioData item) {
                tapped.add(item);
            }

            @Override
            public void onClickMore(AudioData item) {
            }
        }));
        a.setContentView(rc);
        shadowOf(Looper.getMainLooper()).idle();
        // Tall enough for every row to be laid out.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // Laid out this tall, every position gets a bound holder; otherwise
        // findViewHolderForAdapterPosition would return null for rows off screen.
        rc.layout(0, 0, 1080, 100000);

        // Row -> song number shown, 0 for an ad row.
        int[] expected = {1, 2, 3, 0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0, 14, 15};
        // 15 songs plus 2 ad rows make 17: one ad at row 3 and one at row 14, after ten more songs
        // (4 to 13).
        assertEquals(expected.length, rc.getAdapter().getItemCount());
        for (int row = 0; row < expected.length; row++) {
            View v = rc.findViewHolderForAdapterPosition(row).itemView;
            if (expected[row] == 0) {
                assertTrue("row " + row, v instanceof Banner);
                // The banner asked for an ad, and none filled.
                assertEquals(0, ((ViewGroup) ((Banner) v).getChildAt(0)).getChildCount());
            } else {
                assertEquals("song " + expected[row], text(v, R.id.list_audio_file_library_item_tvTitle));
                // The position text is the song's number, not the row index: row 15, for example,
                // shows 14.
                assertEquals(String.valueOf(expected[row]), text(v, R.id.list_audio_file_library_item_tvPosition));
            }
        }
        // Row 15 lies after both ad rows, so it must map to song 14, index 13; assertSame demands
        // the very object.
        rc.findViewHolderForAdapterPosition(15).itemView.performClick();
        assertSame(songs.get(13), tapped.get(0));
    }
}
