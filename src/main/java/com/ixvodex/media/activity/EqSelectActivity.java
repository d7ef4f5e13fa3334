/*
 * Lists the equalizer presets held in EqSetting.getInstance(null) and returns the tapped one to
 * the caller with result code 11 and its id in the "id" extra. Back returns RESULT_OK with no
 * data. An inline panel with a name field creates a new preset: it inserts the preset through the
 * Room DAO on a background thread, adds it to the shared preset list, then refreshes the adapter
 * on the UI thread. When the launching intent carries "isAdd" set to true, the panel opens at
 * once.
 */
package com.ixvodex.media.activity;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolor.base.popup.PopupActivity;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.adapter.SelectEqAdapter;
import com.ixvodex.media.adapter.SelectEqAdapterListener;
import com.ixvodex.media.setting.model.AppDatabase;
import com.ixvodex.media.setting.model.EqSetting;

public class EqSelectActivity extends PopupActivity {

    private EditText etAdd;

    private AppDatabase appDatabase;
    private RelativeLayout rlAdd;

    private RecyclerView rcView;
    private SelectEqAdapter selectEqAdapter;

    /**
     * Shared by cancel, a tap on the panel itself and a completed save: hides the panel, clears
     * the name field and hides the keyboard.
     */
    private void goneDialog() {
        rlAdd.setVisibility(View.GONE);
        etAdd.setText("");
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAdd.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super, which finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_eq);
        appDatabase = Room.databaseBuilder(baseActivity, AppDatabase.class, "database").build();
        TextView tvTitle = findViewById(R.id.activity_select_eq_tvTitle);
        tvTitle.setTypeface(baseApplication.baseTypeface.getRegular());
        rcView = findViewById(R.id.activity_select_eq_rcView);
        selectEqAdapter = new SelectEqAdapter(baseActivity, EqSetting.getInstance(null), new SelectEqAdapterListener() {
            @Override
            public void onClick(EqSetting item) {
                Intent myIntent = new Intent();
                myIntent.putExtra("id", item.id);
                // Code 11 separates a real selection from the RESULT_OK of a plain back press.
                setResult(11, myIntent);
                finish();
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(baseActivity));
        rcView.setAdapter(selectEqAdapter);
        findViewById(R.id.activity_select_eq_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_select_eq_ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the add panel, focuses the field and forces the soft keyboard open.
                rlAdd.setVisibility(View.VISIBLE);
                etAdd.requestFocus();
                InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        TextView tvTitleRlAdd;
        TextView tvOk;
        TextView tvCancel;
        tvTitleRlAdd = findViewById(R.id.favorite_view_rlAdd_tvTitle);
        tvOk = findViewById(R.id.favorite_view_rlAdd_tvOk);
        tvCancel = findViewById(R.id.favorite_view_rlAdd_tvCancel);
        etAdd = findViewById(R.id.favorite_view_rlAdd_et);
        tvTitleRlAdd.setTypeface(baseApplication.baseTypeface.getMedium());
        tvOk.setTypeface(baseApplication.baseTypeface.getMedium());
        tvCancel.setTypeface(baseApplication.baseTypeface.getMedium());
        etAdd.setTypeface(baseApplication.baseTypeface.getRegular());
        rlAdd = findViewById(R.id.favorite_view_rlAdd);
        // A tap on the panel's own area dismisses it without saving.
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneDialog();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name only shows a toast, and the panel stays open.
                if (etAdd.getText().toString() == null || etAdd.getText().toString().equals("")) {
                    Toast.makeText(baseActivity, getString(R.string.play_list_add_et_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The name is read on the UI thread before the worker starts, so the worker
                    // never touches the EditText.
                    final String name = etAdd.getText().toString();
                    new Thread() {
                        @Override
                        public void run() {
                            // Room rejects database calls on the main thread by default, so the
                            // insert runs here; the value insert returns is passed with the DAO to
                            // addEqInstance.
                            EqSetting.addEqInstance(appDatabase.eqSettingDao(), appDatabase.eqSettingDao().insert(new EqSetting(name)));
                            // View changes must happen on the UI thread, so hiding the panel and
                            // refreshing the list are posted back.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goneDialog();
                                    selectEqAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneDialog();
            }
        });

        // With no extras, getExtras() returns null and the resulting exception is ignored, so the
        // panel stays hidden.
        try {
            if (getIntent().getExtras().getBoolean("isAdd", false)){
                rlAdd.setVisibility(View.VISIBLE);
                etAdd.requestFocus();
                InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception ignored) {
        }
    }
}
