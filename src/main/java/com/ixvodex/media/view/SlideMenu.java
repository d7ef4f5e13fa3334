/*
 * Builds a side-menu panel that inflates its own layout and styles its labels with the
 * application's regular typeface. Its rows share the app, open the store rating, feedback, policy,
 * billing and video screens. Two switches edit playback settings, but their listeners ignore
 * changes until a main-thread polling task has captured the hosting activity, the settings
 * instance and the playback service. That task first runs one second after construction and
 * reposts itself every second until all three are non-null. It then copies the stored values into
 * the switches.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolor.base.BaseApplication;
import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.activity.VideoActivity;
import com.ixvodex.media.manager.Settings;
import com.ixvodex.media.purchase.InAppBillingActivity;
import com.ixvodex.media.service.IMediaPlaybackService;
import com.ixvodex.media.setting.model.Setting;

public class SlideMenu extends RelativeLayout {
    /**
     * Set by the polling task from the view's context; the switch listeners treat null here, or in
     * the two fields below, as not ready yet.
     */
    private MainActivity activity;
    private IMediaPlaybackService mService;
    private Setting setting;

    public SlideMenu(Context context) {
        super(context);
        initView();
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns the versionName of this app's own package; any exception during the lookup yields an
     * empty string, so the label then reads just "Version: ".
     */
    public static String getVersionAppName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private BaseApplication application;
    private SwitchCompat swHeadset;
    private SwitchCompat swScreen;
    private TextView tvHeadset;
    private TextView tvScreen;

    private void initView() {
        // The cast requires the app's Application class to extend BaseApplication, whose
        // baseTypeface supplies every label's font below.
        application = (BaseApplication) this.getContext().getApplicationContext();
        // Inflated with no parent, then added with match-parent params so the menu content fills
        // this layout whatever the XML root declares.
        View view = inflate(getContext(), R.layout.view_slide_menu, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvHeadset = view.findViewById(R.id.view_slide_menu_tvHeadset);
        tvScreen = view.findViewById(R.id.view_slide_menu_tvScreen);

        tvHeadset.setTypeface(application.baseTypeface.getRegular());
        tvScreen.setTypeface(application.baseTypeface.getRegular());

        swHeadset = view.findViewById(R.id.view_slide_menu_swHeadset);
        swScreen = view.findViewById(R.id.view_slide_menu_swScreen);

        swHeadset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle made before the polling task finishes moves the switch but is not
                // saved, and the later sync overwrites it with the stored value.
                if (activity == null) return;
                if (setting == null) return;
                if (mService == null) return;
                setting.setPausePauseWhenHeadsetPlugOut(isChecked);
            }
        });

        swScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (activity == null) return;
                if (setting == null) return;
                if (mService == null) return;
                setting.setAlwaysScreenOn(isChecked);
                // Passes the stored field back rather than isChecked, so the activity follows
                // whatever value the setting ends up holding.
                activity.keepScreenOn(setting.alwaysScreenOn);
            }
        });

        TextView tvUpgrade = view.findViewById(R.id.view_slide_menu_tvUpgrade);
        TextView tvFeedback = view.findViewById(R.id.view_slide_menu_tvFeedback);
        TextView tvVersion = view.findViewById(R.id.view_slide_menu_tvVersion);
        TextView tvShare = view.findViewById(R.id.view_slide_menu_tvShare);
        TextView tvRate = view.findViewById(R.id.view_slide_menu_tvRate);
        TextView tvPolicy = view.findViewById(R.id.view_slide_menu_tvPolicy);

        tvUpgrade.setTypeface(application.baseTypeface.getRegular());
        tvFeedback.setTypeface(application.baseTypeface.getRegular());
        tvVersion.setTypeface(application.baseTypeface.getRegular());
        tvShare.setTypeface(application.baseTypeface.getRegular());
        tvRate.setTypeface(application.baseTypeface.getRegular());
        tvPolicy.setTypeface(application.baseTypeface.getRegular());

        tvVersion.setText("Version: " + getVersionAppName(getContext()));

        view.findViewById(R.id.view_slide_menu_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.share(getContext(), "Let me recommend you this application", getContext().getString(R.string.app_name), "Choose one");
            }
        });
        view.findViewById(R.id.view_slide_menu_rate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.rateApp(getContext(), getContext().getPackageName());
            }
        });
        // Checked only once, at inflation: a purchased product hides the upgrade row, otherwise
        // the row opens the billing screen; a purchase made while this view exists does not hide
        // it.
        if (Settings.isPurChase("upgrade_premium")) {
            view.findViewById(R.id.view_slide_menu_upgrade).setVisibility(GONE);
        } else {
            view.findViewById(R.id.view_slide_menu_upgrade).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(new Intent(getContext(), InAppBillingActivity.class));
                }
            });
        }
        view.findViewById(R.id.view_slide_menu_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openFeedback(getContext(), "FEEDBACK_PAGE_ID");
            }
        });
        view.findViewById(R.id.view_slide_menu_policy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openPolicy(getContext(), "http://sdk.example/android/apps/policy/apps.php?id=4");
            }
        });
        view.findViewById(R.id.view_slide_menu_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), VideoActivity.class));
            }
        });

        // handler and runnable are declared below, but field initializers run after super(...) and
        // before initView is called, so both already exist here.
        handler.postDelayed(runnable, 1000);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    // Retries every second until activity, settings and service are ready, then syncs the switches
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Cast on every pass, so the view must be hosted directly by a MainActivity.
            activity = (MainActivity) getContext();
            try {
                // Any exception leaves setting null, which simply schedules another attempt one
                // second later.
                setting = Setting.getInstance(null);
            } catch (Exception e) {
            }
            mService = activity.getMService();

            if (activity == null || setting == null || mService == null) {
                handler.postDelayed(this, 1000);
            } else {
                // setChecked fires the listeners only when the state changes; now that all three
                // fields are set, a stored alwaysScreenOn of true flips an unchecked swScreen, so
                // its listener writes true back and also calls keepScreenOn(true).
                swHeadset.setChecked(setting.pausePauseWhenHeadsetPlugOut);
                swScreen.setChecked(setting.alwaysScreenOn);
            }
        }
    };
}
