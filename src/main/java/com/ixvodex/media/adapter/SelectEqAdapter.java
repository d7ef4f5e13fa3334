/*
 * Lists equalizer presets in a RecyclerView with a single row type, showing each preset's name and
 * an icon picked from its numeric id. onBindViewHolder fills a row straight from the list index,
 * and a row click passes the EqSetting at that index to the listener.
 */
package com.ixvodex.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolor.base.BaseApplication;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.setting.model.EqSetting;

import java.util.ArrayList;

public class SelectEqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<EqSetting> list = new ArrayList<>();
    private BaseApplication application;
    private Context context;
    private SelectEqAdapterListener selectEqAdapterListener;

    public SelectEqAdapter(Context context, ArrayList<EqSetting> _list, SelectEqAdapterListener _selectEqAdapterListener) {
        // Holds the caller's list itself rather than a copy, so rows reflect its contents at bind
        // time.
        this.list = _list;
        this.context = context;
        this.selectEqAdapterListener = _selectEqAdapterListener;
        // The cast requires the app's Application class to be a BaseApplication; each row's
        // typeface comes from it.
        this.application = (BaseApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        // No extra rows are inserted, so an adapter position is also a list index.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, and viewType is ignored.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_select_eq_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EqSetting item = list.get(position);
        viewHolder.tvName.setText(item.name);

        // Icon chosen by preset id; any other id is a user preset
        switch (((int) item.id)) {
            // Id 1 alone gets the normal icon; the cases below map the remaining fixed ids.
            case 1:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_normal);
                break;
            // Ids 2, 3 and 4 fall through to one shared icon, so, for example, id 3 shows the bass
            // icon.
            case 2:
            case 3:
            case 4:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_bass);
                break;
            case 5:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_treble);
                break;
            case 6:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_classical);
                break;
            case 7:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_dance);
                break;
            case 8:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_rock);
                break;
            case 9:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_techno);
                break;
            case 10:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_speaker);
                break;
            case 11:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_live);
                break;
            case 12:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_middle);
                break;
            case 13:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_pop);
                break;
            // Ids 14, 15 and 16 likewise share the soft icon.
            case 14:
            case 15:
            case 16:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_soft);
                break;
            // Any id outside 1 to 16, such as 0, 17 or a negative value, lands here.
            default:
                viewHolder.ivIcon.setImageResource(R.drawable.ext_ic_eq_settings_user);
                break;
        }
    }

    /**
     * An inner class, so the click handler reads the adapter's current list and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the adapter has a pending change
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Passes the setting only if the position is still inside the list and a
                    // listener exists.
                    if (list.size() > getAdapterPosition() && selectEqAdapterListener != null) {
                        selectEqAdapterListener.onClick(list.get(getAdapterPosition()));
                    }
                }
            });
            tvName = itemView.findViewById(R.id.activity_select_eq_item_tv);
            // The typeface is set once when the holder is created, so recycled rows keep it
            // without rebinding.
            tvName.setTypeface(application.baseTypeface.getMedium());
            ivIcon = itemView.findViewById(R.id.activity_select_eq_item_iv);
        }
    }
}
