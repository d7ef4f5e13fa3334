/*
 * Lists videos in a RecyclerView, one row per VideoItem, showing a thumbnail, the name, and a line
 * with duration and size. A row click reports the adapter position, not the item, to the listener.
 * The listener can index the same list with it because no extra rows are inserted.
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
import com.alnolor.base.BaseApplication;
import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.entity.VideoItem;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<VideoItem> list = new ArrayList<>();
    private BaseApplication application;
    private Context context;
    private VideoAdapterListener videoAdapterListener;

    public VideoAdapter(Context context, ArrayList<VideoItem> _list, VideoAdapterListener _videoAdapterListener) {
        // The caller's list is held directly, so positions sent to the listener index into that
        // same list.
        this.list = _list;
        this.context = context;
        this.application = (BaseApplication) context.getApplicationContext();
        this.videoAdapterListener = _videoAdapterListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VideoItem item = list.get(position);
        viewHolder.tvName.setText(item.getDisplayName());
        // Glide loads the thumbnail from whatever getData returns.
        Glide.with(context).load(item.getData()).into(viewHolder.ivThumbnail);
        // The duration is divided by 1000 as a long before the int cast, e.g. 125000 becomes 125;
        // the formatted size is then joined after " - ".
        viewHolder.tvInfo.setText(ActivityHelper.formatDuration((int)(item.getDuration() / 1000L)) + " - " +
        ActivityHelper.formatSize(item.getSize()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;
        private TextView tvName;
        private TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (list.size() > getAdapterPosition() && videoAdapterListener != null) {
                        // Sends the position itself, which matches a list index here since the
                        // adapter adds no rows of its own.
                        videoAdapterListener.onClick(getAdapterPosition());
                    }
                }
            });
            ivThumbnail = itemView.findViewById(R.id.activity_video_item_ivThumbnail);
            tvName = itemView.findViewById(R.id.activity_video_item_tvName);
            // Typefaces are set once per holder: medium for the name and regular for the info
            // line.
            tvName.setTypeface(application.baseTypeface.getMedium());
            tvInfo = itemView.findViewById(R.id.activity_video_item_tvInfo);
            tvInfo.setTypeface(application.baseTypeface.getRegular());
        }
    }
}
