/*
 * A bottom navigation bar with four tabs indexed 0 to 3 (library, playlist, album, artist) and a
 * center control that reports index 4. A tap on a tab first notifies the listener, then highlights
 * that tab through select, which resets all four tabs before marking one. The center control is
 * never highlighted. Instead, the bar forwards animation, progress and thumbnail calls to the
 * HomeBottomBarCenter in its layout.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolor.base.BaseApplication;
import com.lossless.musicplayer.equalizer.R;

public class HomeBottomBar extends RelativeLayout {

    /**
     * Tab icons, in index order 0 to 3; select swaps each one between its normal and selected
     * drawable.
     */
    private ImageView ivLibrary, ivPlaylist, ivAlbum, ivArtist;
    /**
     * Tab labels, in index order 0 to 3; select swaps each one between the normal and selected
     * text color.
     */
    private TextView tvLibrary, tvPlaylist, tvAlbum, tvArtist;
    /**
     * Optional. While it is null, taps still update the highlight.
     */
    private HomeBottomBarListener homeBottomBarListener;
    /**
     * The forwarding methods use this field without a null check, so the inflated layout must
     * contain the center view.
     */
    private HomeBottomBarCenter bottomBarCenter;
    private BaseApplication application;

    public HomeBottomBar(Context context) {
        super(context);
        initView();
    }

    public HomeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All constructors share this method. The label typefaces come from the application, which
     * must be a BaseApplication.
     */
    private void initView() {
        application = (BaseApplication) getContext().getApplicationContext();
        View v = inflate(getContext(), R.layout.view_home_bottom_bar, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivLibrary = v.findViewById(R.id.view_home_bottom_bar_library_iv);
        ivPlaylist = v.findViewById(R.id.view_home_bottom_bar_playlist_iv);
        ivAlbum = v.findViewById(R.id.view_home_bottom_bar_album_iv);
        ivArtist = v.findViewById(R.id.view_home_bottom_bar_artist_iv);
        
        tvLibrary = v.findViewById(R.id.view_home_bottom_bar_library_tv);
        tvPlaylist = v.findViewById(R.id.view_home_bottom_bar_playlist_tv);
        tvAlbum = v.findViewById(R.id.view_home_bottom_bar_album_tv);
        tvArtist = v.findViewById(R.id.view_home_bottom_bar_artist_tv);

        tvLibrary.setTypeface(application.baseTypeface.getRegular());
        tvPlaylist.setTypeface(application.baseTypeface.getRegular());
        tvAlbum.setTypeface(application.baseTypeface.getRegular());
        tvArtist.setTypeface(application.baseTypeface.getRegular());

        bottomBarCenter = v.findViewById(R.id.view_home_bottom_bar_album_center);
        
        // Each click listener sits on a whole tab container, not only on its icon or label. Each
        // reports its index before select runs, so during the callback the old tab is still
        // highlighted.
        v.findViewById(R.id.view_home_bottom_bar_library).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeBottomBarListener != null) {
                    homeBottomBarListener.onSelect(0);
                }
                select(0);
            }
        });

        v.findViewById(R.id.view_home_bottom_bar_playlist).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeBottomBarListener != null) {
                    homeBottomBarListener.onSelect(1);
                }
                select(1);
            }
        });

        v.findViewById(R.id.view_home_bottom_bar_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeBottomBarListener != null) {
                    homeBottomBarListener.onSelect(2);
                }
                select(2);
            }
        });

        v.findViewById(R.id.view_home_bottom_bar_artist).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeBottomBarListener != null) {
                    homeBottomBarListener.onSelect(3);
                }
                select(3);
            }
        });

        // A tap on the center reports 4 but calls no select, so the current tab highlight stays as
        // it was.
        bottomBarCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeBottomBarListener != null) {
                    homeBottomBarListener.onSelect(4);
                }
            }
        });
    }

    /**
     * Restores the unselected icon and label color on all four tabs; select relies on this so that
     * only one tab is highlighted at a time.
     */
    private void resetButton() {
        ivLibrary.setImageResource(R.drawable.ext_ic_library);
        ivPlaylist.setImageResource(R.drawable.ext_ic_playlist);
        ivAlbum.setImageResource(R.drawable.ext_ic_album);
        ivArtist.setImageResource(R.drawable.ext_ic_artist);

        tvLibrary.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_bar_text_color));
        tvPlaylist.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_bar_text_color));
        tvAlbum.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_bar_text_color));
        tvArtist.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_bar_text_color));
    }

    public void endAnimation() {
        bottomBarCenter.endAnimation();
    }

    /**
     * Public so a host can set the highlight without a tap, and without notifying the listener.
     * Example: select(2) resets every tab, then gives the album tab its selected icon and gives
     * tvAlbum the selected color.
     */
    public void select(int index) {
        resetButton();
        TextView textView = null;
        switch (index) {
            case 0:
                ivLibrary.setImageResource(R.drawable.ext_ic_library_selected);
                textView = tvLibrary;
                break;

            case 1:
                ivPlaylist.setImageResource(R.drawable.ext_ic_playlist_selected);
                textView = tvPlaylist;
                break;

            case 2:
                ivAlbum.setImageResource(R.drawable.ext_ic_album_selected);
                textView = tvAlbum;
                break;

            case 3:
                ivArtist.setImageResource(R.drawable.ext_ic_artist_selected);
                textView = tvArtist;
                break;
        }
        // Any index outside 0 to 3, such as 4, ends here and leaves every tab in its reset state.
        if (textView == null) {
            return;
        }
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_bar_text_color_selected));
    }

    public void setHomeBottomBarListener(HomeBottomBarListener listener) {
        homeBottomBarListener = listener;
    }

    /**
     * The center view starts its animation only after a 400 ms delay, and only if none is running
     * by then.
     */
    public void startAnimation() {
        bottomBarCenter.startAnimation();
    }

    /**
     * Both values pass through unchanged. The center view ignores a negative progress or a total
     * that is zero or less.
     */
    public void updateDuration(long progress, long total) {
        bottomBarCenter.updateDuration(progress, total);
    }

    public void updateThumbnail(String uri) {
        bottomBarCenter.updateThumbnail(uri);
    }
}
