/*
 * Shows every song in the sorted music library as a row, pre-checked when the chosen playlist
 * already contains it, and lets the user toggle rows one at a time or all at once. Tapping the add
 * button replaces the playlist's contents with the checked songs, then closes with RESULT_OK. The
 * playlist is found by the "playlistId" intent extra among the list from Playlist.getInstance. The
 * songs list is read by the adapter, the select-all checkbox, the counter and the add handler, and
 * its AudioDataExt checked flags are the only record of the selection.
 */
package com.ixvodex.media.activity;

import android.animation.Animator;
import android.arch.persistence.room.Room;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnolor.base.popup.PopupActivity;
import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.adapter.ListAddSongAdapter;
import com.ixvodex.media.adapter.ListAddSongAdapterListener;
import com.ixvodex.media.entity.AudioDataExt;
import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.setting.model.AppDatabase;
import com.ixvodex.media.setting.model.Playlist;

import java.util.ArrayList;

public class AddSongActivity extends PopupActivity {

    private RecyclerView rcView;

    private Playlist playlist;
    private ArrayList<AudioDataExt> songs = new ArrayList<>();
    private ListAddSongAdapter listAddSongAdapter;

    private RelativeLayout rl_all;

    private TextView tvName, tvAdd, tvSelectAll;
    private AppCompatCheckBox cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song);
        rl_all = findViewById(R.id.activity_add_song_all);
        rcView = findViewById(R.id.activity_add_song_rcView);
        // Stays 1 when the intent has no extras: getExtras() then returns null, and the exception
        // this throws is swallowed.
        long id = 1;
        try {
            id = getIntent().getExtras().getLong("playlistId");
        } catch (Exception e) {
        }
        AppDatabase appDatabase = Room.databaseBuilder(baseActivity, AppDatabase.class, "database").build();
        // Linear search; the first playlist whose id matches is used.
        for (Playlist p : Playlist.getInstance(appDatabase.playlistDao())) {
            if (p.getId() == id) {
                playlist = p;
                break;
            }
        }
        // With no matching playlist, onCreate stops after setting the layout, so no rows,
        // listeners or counter are set up.
        if (playlist == null) {
            return;
        }
        // Runs before the rows are built, so the membership test below reads the refreshed
        // playlist contents.
        playlist.refresh();
        for (AudioData m : DataHolder.Companion.getInstance().getListMusicAllSorted()) {
            // One row per library song, checked if the playlist contains an equal AudioData; for
            // example, a library of 5 songs and a playlist holding 2 of them gives 5 rows with 2
            // checked.
            if (playlist.listAudioData().contains(m)) {
                songs.add(new AudioDataExt(m, true));
            } else {
                songs.add(new AudioDataExt(m, false));
            }
        }

        tvName = findViewById(R.id.activity_add_song_actionbar_tvName);
        tvSelectAll = findViewById(R.id.activity_add_song_actionbar_tvSelectAll);

        tvName.setTypeface(baseApplication.baseTypeface.getRegular());
        tvSelectAll.setTypeface(baseApplication.baseTypeface.getRegular());

        tvName.setText(playlist.getName());
        listAddSongAdapter = new ListAddSongAdapter(baseActivity, songs, new ListAddSongAdapterListener() {
            @Override
            public void onChange(AudioDataExt m, float x, float y, float thumbnailX, float thumbnailY) {
                // Only a newly checked row gets the flying-thumbnail animation; unchecking just
                // recounts.
                if (m.isChecked()) {
                    // Animate the song's thumbnail flying towards the "add" button
                    final ImageView iv = new ImageView(baseActivity);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.list_audio_view_library_item_thumbnail_size),
                            (int) getResources().getDimension(R.dimen.list_audio_view_library_item_thumbnail_size));
                    Glide.with(baseActivity).load(m.getAudioData().getAlbumArt()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().placeholder(R.drawable.ext_ic_song_circle)).into(iv);
                    // The temporary view starts at the row's position plus the thumbnail's offset
                    // inside the row, shifted down a further 56 dp.
                    iv.setX(x + thumbnailX);
                    iv.setY(y + thumbnailY + ActivityHelper.dpToPx(baseActivity, 56));
                    rl_all.addView(iv, rlp);
                    // Moves toward tvAdd's coordinates while fading out over 600 ms; tvAdd is
                    // assigned later in onCreate but before any row can be tapped.
                    iv.animate().translationX(tvAdd.getX()).translationY(tvAdd.getY()).alpha(0).setDuration(600).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The temporary view is removed and the counter is updated only when
                            // the animation ends, so the count changes as the thumbnail arrives.
                            rl_all.removeView(iv);
                            updateTvAdd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                } else {
                    updateTvAdd();
                }
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(baseActivity));
        rcView.setAdapter(listAddSongAdapter);
        findViewById(R.id.activity_add_song_actionbar_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvAdd = findViewById(R.id.activity_add_song_tvAdd);
        tvAdd.setTypeface(baseApplication.baseTypeface.getMedium());

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the checked songs in library order.
                ArrayList<AudioData> checkedSongs = new ArrayList<>();
                for (AudioDataExt m : songs) {
                    if (m.isChecked()) {
                        checkedSongs.add(m.getAudioData());
                    }
                }
                // The playlist becomes exactly the checked set, so any song unchecked here is
                // removed from it.
                playlist.setList(checkedSongs);
                Toast.makeText(baseActivity, "Success", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                onBackPressed();
            }
        });

        // Starts the counter at the playlist's current size; the "xxxxxx" placeholder in the
        // string resource is replaced by the number.
        tvAdd.setText(getString(R.string.add_song_text_add).replace("xxxxxx", "" + playlist.listAudioData().size()));
        cb = findViewById(R.id.activity_add_song_actionbar_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Select-all sets the flag on every row, and the counter is set directly to the
                // full count or 0 rather than recounted.
                for (AudioDataExt m : songs) {
                    m.setChecked(isChecked);
                }
                listAddSongAdapter.notifyDataSetChanged();
                if (isChecked) tvAdd.setText(getString(R.string.add_song_text_add).replace("xxxxxx", "" + songs.size()));
                else tvAdd.setText(getString(R.string.add_song_text_add).replace("xxxxxx", "" + 0));
            }
        });
    }

    /**
     * Recounts checked flags across the whole list and writes the total into the add button's
     * placeholder.
     */
    private void updateTvAdd() {
        int checkedCount = 0;
        for (AudioDataExt song : songs) {
            if (song.isChecked()) {
                checkedCount++;
            }
        }
        tvAdd.setText(getString(R.string.add_song_text_add).replace("xxxxxx", "" + checkedCount));
    }
}
