/*
 * Lists groups of audio, each a name plus a list of entries, with banner ad rows mixed in at slots
 * from the application's thumbnail config. The type passed in decides how a group is shown. With 1
 * the name is treated as a folder path, and with 2 or 3 the thumbnail is looked up by name in the
 * artist or album art maps of the DataHolder singleton. Each row shows a 1-based number, the
 * title, art and the entry count. A row tap passes the whole group to the listener.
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
import com.ixvodex.media.entity.ItemHome234;
import com.ixvodex.media.setting.DataHolder;

import java.io.File;
import java.util.ArrayList;

public class ListAudioView234Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ItemHome234> list = new ArrayList<>();
    /**
     * Only 1, 2 and 3 have branches in onBindViewHolder; any other value shows the raw name and
     * loads no thumbnail.
     */
    private int type = 0;
    private Context context;
    private ListAudioView234AdapterListener listAudioView234AdapterListener;
    private BaseApplication application;

    public ListAudioView234Adapter(Context context, ArrayList<ItemHome234> list, int type, ListAudioView234AdapterListener listAudioView234AdapterListener) {
        this.list = list;
        this.context = context;
        this.type = type;
        // The application must be a BaseApplication; its config supplies the ad layout and its
        // typeface styles the rows.
        this.application = (BaseApplication) context.getApplicationContext();
        this.listAudioView234AdapterListener = listAudioView234AdapterListener;
    }

    @Override
    public int getItemCount() {
        // Rows counted here include ad slots, so the count can be larger than list.size().
        return application.baseConfig.getThumnail_config().getSizeList(list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for an ad slot and 0 for a group row; onCreateViewHolder inflates a layout per
        // value.
        if (application.baseConfig.getThumnail_config().isAds(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // getRealPosition skips ad slots when indexing the list.
            ItemHome234 item = list.get(application.baseConfig.getThumnail_config().getRealPosition(position));
            // A type-1 name that is an existing path shows only its last segment, so
            // "/storage/Music/Rock" shows "Rock"; other names show in full.
            if (type == 1 && new File(item.getName()).exists()) {
                holder.tvTitle.setText(new File(item.getName()).getName());
            } else
                holder.tvTitle.setText(item.getName());
            // The 1-based number is built by integer addition before the string join, so index 2
            // shows "3".
            holder.tvPosition.setText(application.baseConfig.getThumnail_config().getRealPosition(position) + 1 + "");
            if (type == 3) {
                // Art maps are keyed by the group's name; a name with no entry gives a null model,
                // and Glide then shows the placeholder.
                Glide.with(context).load(DataHolder.Companion.getInstance().getFolderArtByAlbum().get(item.getName())).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_icon_album_default)).into(holder.ivThumbnail);
            } else if (type == 2) {
                Glide.with(context).load(DataHolder.Companion.getInstance().getFolderArtByArtist().get(item.getName())).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_icon_artist_default)).into(holder.ivThumbnail);
            } else if (type == 1) {
                Glide.with(context).load(DataHolder.Companion.getInstance().getFolderArtByFolder().get(item.getName())).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ext_ic_song_folder)).into(holder.ivThumbnail);
            }
            // The second line shows the group's entry count and a localized label, as "12 "
            // followed by that string.
            holder.tvArtist.setText(item.getList().size() + " " + context.getString(R.string.list_audio_playlist_items));
        } else {
            ((AdsViewHolder) viewHolder).banner.loadAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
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
     * Reuses the library item layout; its "more" icon has no use here.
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
                    // Passes the whole group, not one entry, and only when the mapped index is
                    // inside the list.
                    if (list.size() > application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition()) && listAudioView234AdapterListener != null)
                        listAudioView234AdapterListener.onClick(list.get(application.baseConfig.getThumnail_config().getRealPosition(getAdapterPosition())));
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

            // Hidden and left without a listener, so rows only respond to a tap on the row itself.
            ivMore.setVisibility(View.GONE);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public AdsViewHolder(View itemView) {
            super(itemView);
            // The banner loads its ad each time its row is bound.
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
