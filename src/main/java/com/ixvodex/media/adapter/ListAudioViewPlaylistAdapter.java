/*
 * Shows playlists in a RecyclerView with banner ad rows mixed in. The application's baseConfig
 * thumbnail config decides three things: the row count, which rows are ads, and which playlist
 * each other row maps to. getItemViewType tags rows 0 for playlists and 1 for ads,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Clicks on a row
 * or on its more icon resolve the same mapped index and hand that Playlist to the listener.
 */
package com.ixvodex.media.adapter;

import android.content.Context;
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
import com.ixvodex.media.setting.model.Playlist;

import java.util.ArrayList;

public class ListAudioViewPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so rows show whatever
     * that list holds when they are bound.
     */
    private ArrayList<Playlist> list = new ArrayList<>();
    private BaseApplication application;
    private Context context;
    private ListAudioViewPlaylistAdapterListener listAudioViewPlaylistAdapterListener;

    public ListAudioViewPlaylistAdapter(Context context, ArrayList<Playlist> _list,
                                        ListAudioViewPlaylistAdapterListener _listAudioViewPlaylistAdapterListener) {
        this.list = _list;
        this.context = context;
        // The cast requires the app's Application class to be a BaseApplication, or construction
        // throws ClassCastException; baseConfig and baseTypeface are read through it.
        this.application = (BaseApplication) context.getApplicationContext();
        this.listAudioViewPlaylistAdapterListener = _listAudioViewPlaylistAdapterListener;
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows: the row count is what getSizeList returns for the playlist
        // count, not list.size() itself.
        return application.baseConfig.getThumnail_config().getSizeList(list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad row; onCreateViewHolder and onBindViewHolder branch on these same two
        // values.
        if (application.baseConfig.getThumnail_config().isAds(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the banner layout.
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_audio_file_library_item, parent, false));
        } else {
            return new AdsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_alone, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The adapter position is mapped to a playlist index before reading the list, since ad
            // rows take up positions too.
            Playlist item = list.get(application.baseConfig.getThumnail_config().getRealPosition(position));
            viewHolder.tvTitle.setText(item.getName());
            // Shows the mapped index counted from one, e.g. mapped index 0 shows "1", not the raw
            // adapter position.
            viewHolder.tvPosition.setText((application.baseConfig.getThumnail_config().getRealPosition(position) + 1) + "");
            // The album art is circle-cropped, with the folder icon as placeholder while it loads.
            Glide.with(context).load(item.getAlbumArt())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_ic_song_folder)).into(viewHolder.ivThumbnail);
            // For example, a playlist with 3 tracks shows "3 " followed by the string resource.
            viewHolder.tvArtist.setText(item.listAudioData().size() + " " + context.getString(R.string.list_audio_playlist_items));
        } else {
            AdsViewHolder viewHolder = (AdsViewHolder) holder;
            // Requests an ad on every bind, so a recycled banner row asks again each time it is
            // rebound.
            viewHolder.banner.loadAd();
        }
    }

    /**
     * An inner class, so its click handlers can reach the adapter's list, listener and config.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPosition;
        private TextView tvTitle;
        private TextView tvArtist;
        private ImageView ivThumbnail;
        private ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Skips the callback when the mapped index is past the end of the list (for
                    // example after the list shrank) or when no listener was given.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition()) && listAudioViewPlaylistAdapterListener != null) {
                        listAudioViewPlaylistAdapterListener.onClick(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())));
                    }
                }
            });
            tvPosition = itemView.findViewById(R.id.list_audio_file_library_item_tvPosition);
            tvTitle = itemView.findViewById(R.id.list_audio_file_library_item_tvTitle);
            tvArtist = itemView.findViewById(R.id.list_audio_file_library_item_tvArtist);
            tvArtist.setTypeface(application.baseTypeface.getRegular());
            tvPosition.setTypeface(application.baseTypeface.getRegular());
            tvTitle.setTypeface(application.baseTypeface.getRegular());
            ivThumbnail = itemView.findViewById(R.id.list_audio_file_library_item_ivThumbnail);

            ivMore = itemView.findViewById(R.id.list_audio_file_library_item_ivMore);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Same check as the row click; the tapped view goes to onClickMore together
                    // with the playlist.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition()) && listAudioViewPlaylistAdapterListener != null) {
                        listAudioViewPlaylistAdapterListener.onClickMore(v, list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())));
                    }
                }
            });
        }
    }

    /**
     * Only looks up the banner view; ad loading happens in onBindViewHolder.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public AdsViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
