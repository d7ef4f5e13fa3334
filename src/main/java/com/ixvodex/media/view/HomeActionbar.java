/*
 * A custom action bar that shows a title and a search icon, and toggles into a search field.
 * Tapping the search icon switches between title mode and search mode, and shows or hides the soft
 * keyboard. Typed text is lowercased, then formatted and normalized by ActivityHelper. It goes to
 * the registered HomeActionbarListener on every edit and on the keyboard search action. Every
 * callback checks the listener for null first.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolor.base.BaseApplication;
import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;

public class HomeActionbar extends RelativeLayout {

    private ImageView ivSearch;
    private ImageView ivMenu;
    private TextView tvTitle;
    /**
     * Receives menu taps and search queries. It is null until setHomeActionbarListener is called.
     */
    private HomeActionbarListener homeActionbarListener;
    /**
     * The application context is cast to BaseApplication for its shared typefaces, so the cast
     * throws ClassCastException unless the app's application class extends BaseApplication.
     */
    private BaseApplication application;
    /**
     * The visibility of the search field is what the search icon checks to tell which mode the bar
     * is in.
     */
    private EditText et;

    public HomeActionbar(Context context) {
        super(context);
        initView();
    }

    public HomeActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors share this method, so XML attributes are never read. The layout is
     * inflated with a null root, which drops its own root layout params, so match-parent width and
     * wrap-content height are set here explicitly.
     */
    private void initView() {
        application = (BaseApplication) getContext().getApplicationContext();
        View v = inflate(getContext(), R.layout.view_home_action_bar, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivSearch = v.findViewById(R.id.view_home_action_bar_ivSearch);
        et = v.findViewById(R.id.view_home_action_bar_et);
        et.setTypeface(application.baseTypeface.getRegular());

        ivMenu = v.findViewById(R.id.view_home_action_bar_ivMenu);

        tvTitle = v.findViewById(R.id.view_home_action_bar_tvTitle);
        tvTitle.setTypeface(application.baseTypeface.getMedium());

        ivMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeActionbarListener != null) {
                    homeActionbarListener.onClickMenu();
                }
            }
        });
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search mode closes here: the keyboard is hidden, the field cleared, and the
                // title and search icon restored. Clearing the text also fires the TextWatcher
                // below, so the listener can get a query built from the empty text before this
                // explicit empty one.
                if (et.getVisibility() == View.VISIBLE) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
                    et.setText("");
                    et.setVisibility(View.GONE);
                    ivSearch.setImageResource(R.drawable.icon_search);
                    tvTitle.setVisibility(View.VISIBLE);
                    if (homeActionbarListener != null) {
                        homeActionbarListener.search("");
                    }
                } else {
                    // Title mode switches to search mode here: the field is shown, the icon
                    // becomes close, the field takes focus, and the keyboard is forced open.
                    et.setVisibility(View.VISIBLE);
                    ivSearch.setImageResource(R.drawable.ic_close_white_48dp);
                    tvTitle.setVisibility(View.GONE);
                    et.requestFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the programmatic setText above. normalizeText
                // is applied twice to the formatted text before the listener gets it.
                String text = ActivityHelper.formatSearchText(et.getText().toString().toLowerCase());
                text = ActivityHelper.normalizeText(text);
                if (homeActionbarListener != null) {
                    homeActionbarListener.search(ActivityHelper.normalizeText(text));
                }
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Here the query is formatted and
                // normalized once, and the keyboard is hidden even when no listener is set.
                // Returning false for other actions keeps their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (homeActionbarListener != null) {
                        String text = ActivityHelper.formatSearchText(et.getText().toString().toLowerCase());
                        homeActionbarListener.search(ActivityHelper.normalizeText(text));
                    }
                    goneKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard tied to the search field's window, leaving the mode and the text
     * unchanged.
     */
    public void goneKeyboard() {
        if (et != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public void setHomeActionbarListener(HomeActionbarListener listener) {
        homeActionbarListener = listener;
    }

    /**
     * Changes only the text. The title stays hidden while search mode is active.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
