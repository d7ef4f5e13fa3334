/*
 * Lists single songs in the library, with banner ad rows mixed in at slots chosen by the
 * application's thumbnail config. The config's getSizeList, isAds and getRealPosition map between
 * adapter rows and list indices, so ad rows never shift which song a tap reaches. Each song row
 * shows a 1-based number, the display name, the artist and circle-cropped album art. A tap on the
 * row calls the listener's onClick, and a tap on the "more" icon calls onClickMore, each with the
 * song.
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
import com.ixvodex.media.media.AudioData;

import java.util.ArrayList;

public class ListAudioViewLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stores the caller's list reference; the adapter only reads it.
     */
    private ArrayList<AudioData> list = new ArrayList<>();
    private Context context;
    private ListAudioViewLibraryAdapterListener listAudioViewLibraryAdapterListener;
    private BaseApplication application;

    public ListAudioViewLibraryAdapter(Context context, ArrayList<AudioData> list, ListAudioViewLibraryAdapterListener listAudioViewLibraryAdapterListener) {
        this.list = list;
        this.context = context;
        // The context's application must be a BaseApplication, or the cast throws.
        this.application = (BaseApplication) context.getApplicationContext();
        this.listAudioViewLibraryAdapterListener = listAudioViewLibraryAdapterListener;
    }

    @Override
    public int getItemCount() {
        // Total includes ad rows on top of the song count.
        return application.baseConfig.getThumnail_config().getSizeList(list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are type 1, songs 0, matching the two layouts in onCreateViewHolder.
        if (application.baseConfig.getThumnail_config().isAds(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Adapter positions count ad rows, so the song index comes from getRealPosition.
            AudioData audioData = list.get(application.baseConfig.getThumnail_config().getRealPosition(position));
            holder.tvTitle.setText(audioData.getDisplayName());
            // Integer addition happens before the join with "", so index 0 shows "1".
            holder.tvPosition.setText(application.baseConfig.getThumnail_config().getRealPosition(position) + 1 + "");
            // Art is cropped to a circle, with the song icon as placeholder.
            Glide.with(context).load(audioData.getAlbumArt()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_ic_song_circle)).into(holder.ivThumbnail);
            holder.tvArtist.setText(audioData.getArtist());
        } else {
            ((AdsViewHolder) viewHolder).banner.loadAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // A view type of 0 gets the song layout; any other value gets the banner layout.
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.list_audio_file_library_item, viewGroup, false);

            return new ViewHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.banner_alone, viewGroup, false);

            return new AdsViewHolder(v);
        }
    }

    /**
     * Click listeners are attached once per holder and read the song at click time through the
     * adapter position.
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
                    // The click is dropped when the mapped index is outside the list or no
                    // listener was given.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition()) && listAudioViewLibraryAdapterListener != null)
                        listAudioViewLibraryAdapterListener.onClick(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())));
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

            // The "more" icon has its own handler, so it calls onClickMore and not the row's
            // onClick.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Same bounds and listener checks as the row tap.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition()) && listAudioViewLibraryAdapterListener != null)
                        listAudioViewLibraryAdapterListener.onClickMore(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())));
                }
            });
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public AdsViewHolder(View itemView) {
            super(itemView);
            // The banner is looked up once here and loaded on every bind.
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
