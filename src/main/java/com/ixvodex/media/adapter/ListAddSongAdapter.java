/*
 * Shows a checkable list of songs for picking, with banner ad rows mixed in at slots chosen by the
 * application's thumbnail config. That config maps between adapter positions and list indices.
 * getSizeList gives the total row count, isAds marks ad slots, and getRealPosition turns an
 * adapter position into a song index. Tapping a row or its checkbox flips the checked flag on the
 * song object in the list passed in. The listener then receives the song, the row's x and y, and
 * the thumbnail's x and y. Ad rows only load their banner when bound.
 */
package com.ixvodex.media.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnolor.base.BaseApplication;
import com.alnolor.base.ads.Banner;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.entity.AudioDataExt;

import java.util.ArrayList;

public class ListAddSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list reference, so checked flags changed here are seen by whoever passed
     * the list in.
     */
    private ArrayList<AudioDataExt> list = new ArrayList<>();
    private Context context;
    private ListAddSongAdapterListener listAddSongAdapterListener;
    private BaseApplication application;

    public ListAddSongAdapter(Context context, ArrayList<AudioDataExt> list, ListAddSongAdapterListener listAddSongAdapterListener) {
        this.list = list;
        this.context = context;
        // The context's application must be a BaseApplication, or this cast throws
        // ClassCastException.
        this.application = (BaseApplication) context.getApplicationContext();
        this.listAddSongAdapterListener = listAddSongAdapterListener;
    }

    @Override
    public int getItemCount() {
        // Count includes ad rows, so it can exceed list.size(); indexing the list must always go
        // through getRealPosition.
        return application.baseConfig.getThumnail_config().getSizeList(list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is an ad row and 0 a song row; onCreateViewHolder and onBindViewHolder branch on
        // these same two values.
        if (application.baseConfig.getThumnail_config().isAds(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Song rows are filled from the model each bind because holders are recycled; ad rows
        // instead load their banner.
        if (viewHolder.getItemViewType() == 0) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Converts the adapter position, which counts ad rows, into the song's index in the
            // list.
            AudioDataExt audioDataExt = list.get(application.baseConfig.getThumnail_config().getRealPosition(position));
            holder.tvTitle.setText(audioDataExt.getAudioData().getDisplayName());
            // Shown numbers are 1-based and skip ads: integer addition runs before the string
            // join, so index 4 shows "5", not "41".
            holder.tvPosition.setText(application.baseConfig.getThumnail_config().getRealPosition(position) + 1 + "");
            // Album art is cropped to a circle; the song icon shows while loading.
            Glide.with(context).load(audioDataExt.getAudioData().getAlbumArt()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_ic_song_circle)).into(holder.ivThumbnail);
            holder.tvArtist.setText(audioDataExt.getAudioData().getArtist());
            // Restores the model's checked state, since a recycled checkbox may still show another
            // song's state.
            holder.cb.setChecked(audioDataExt.isChecked());
        } else {
            ((AdsViewHolder) viewHolder).banner.loadAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.activity_add_song_item, viewGroup, false);

            return new ViewHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.banner_alone, viewGroup, false);

            return new AdsViewHolder(v);
        }
    }

    /**
     * Listeners are attached once per holder and look up the song at click time, so they follow
     * whatever song the holder is bound to.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPosition;
        private TextView tvTitle;
        private TextView tvArtist;
        private ImageView ivThumbnail;
        private AppCompatCheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Checks that the mapped index exists in the list before reading it.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())) {
                        // The model flips before the listener runs, so onChange sees the new
                        // checked state.
                        list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())).setChecked(!list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())).isChecked());
                        // getX and getY are relative to each view's parent: the row within the
                        // list, the thumbnail within the row.
                        if (listAddSongAdapterListener != null)
                            listAddSongAdapterListener.onChange(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())), v.getX(), v.getY(),
                                    v.findViewById(R.id.activity_add_song_item_ivThumbnail).getX(), v.findViewById(R.id.activity_add_song_item_ivThumbnail).getY());
                    }
                    // A tap on the row does not toggle the checkbox view, so it is set from the
                    // model here.
                    cb.setChecked(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())).isChecked());
                }
            });
            tvPosition = itemView.findViewById(R.id.activity_add_song_item_tvPosition);
            tvTitle = itemView.findViewById(R.id.activity_add_song_item_tvTitle);
            tvArtist = itemView.findViewById(R.id.activity_add_song_item_tvArtist);

            // All three labels use the application's shared regular typeface.
            tvArtist.setTypeface(application.baseTypeface.getRegular());
            tvPosition.setTypeface(application.baseTypeface.getRegular());
            tvTitle.setTypeface(application.baseTypeface.getRegular());


            ivThumbnail = itemView.findViewById(R.id.activity_add_song_item_ivThumbnail);
            cb = itemView.findViewById(R.id.activity_add_song_item_cb);
            // Clicking a checkbox already toggles its own display, so this handler only flips the
            // model and notifies.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())) {
                        list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())).setChecked(!list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())).isChecked());
                        // Positions are reported from the row view, not from the checkbox
                        if (listAddSongAdapterListener != null)
                            listAddSongAdapterListener.onChange(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())), itemView.getX(), itemView.getY(),
                                    itemView.findViewById(R.id.activity_add_song_item_ivThumbnail).getX(), itemView.findViewById(R.id.activity_add_song_item_ivThumbnail).getY());
                    }
                }
            });
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public AdsViewHolder(View itemView) {
            super(itemView);
            // Each ad row holds one banner view, loaded again on every bind.
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
