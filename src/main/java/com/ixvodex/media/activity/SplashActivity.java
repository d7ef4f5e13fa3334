/*
 * First screen of the app, with two paths to MainActivity. When Settings.isFirstShowPolicy() is
 * true, it shows a start button, a policy note and a tappable policy link; tapping start records
 * the policy as shown with Settings.checkFirstShowPolicy() and opens the main screen. Otherwise it
 * opens the main screen on its own after 1.2 seconds. Either way the splash finishes itself.
 */
package com.ixvodex.media.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.alnolor.base.popup.LaunchActivity;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.manager.Settings;

public class SplashActivity extends LaunchActivity {

    private TextView tvStart, tvPolicy, tvLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        tvStart = findViewById(R.id.activity_splash_tvStart);
        tvPolicy = findViewById(R.id.tvPolicy);
        tvLink = findViewById(R.id.tvPolicyLink);

        tvStart.setTypeface(baseApplication.baseTypeface.getRegular());
        tvPolicy.setTypeface(baseApplication.baseTypeface.getItalic());
        tvLink.setTypeface(baseApplication.baseTypeface.getRegular());

        if (Settings.isFirstShowPolicy()) {
            tvStart.setVisibility(View.VISIBLE);
            tvPolicy.setVisibility(View.VISIBLE);
            tvLink.setVisibility(View.VISIBLE);
            SpannableString s = new SpannableString(getString(R.string.policyLink));
            // The span covers the whole label, so the entire text is one link.
            s.setSpan(new URLSpan("http://policy.example/android/apps/policy/apps.php?id=4"), 0, s.length(), 0);
            // Without LinkMovementMethod the URLSpan would show but taps would not open it.
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());
            tvLink.setText(s);
            tvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Settings.checkFirstShowPolicy();
                    startActivity(new Intent(baseActivity, MainActivity.class));
                    finish();
                }
            });
        } else {
            // A Handler made on the UI thread runs the runnable there after 1200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Back during the delay finishes the splash, and then nothing opens.
                    if (isFinishing()) return;
                    startActivity(new Intent(baseActivity, MainActivity.class));
                    finish();
                }
            }, 1200);
        }
    }
}
