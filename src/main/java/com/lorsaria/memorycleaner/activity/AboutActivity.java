/*
 * A small screen that shows the page_about layout with a back button. Both that button and the
 * system back key call MetricsUtility.setActivityJump(true, ...) before the activity closes. The
 * time of the latest touch is kept in userInteractionTime and passed to
 * MetricsUtility.onPauseMetrics on every pause.
 */
package com.lorsaria.memorycleaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.utility.MetricsUtility;

public class AboutActivity extends BaseActivity {
    private LinearLayout lnLBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_about);

        initUI();
    }

    private void initUI() {
        lnLBack = (LinearLayout) findViewById(R.id.back_button);
        lnLBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The jump flag is set before finish(), so it is already recorded when the pause
                // metrics run during teardown.
                MetricsUtility.setActivityJump(true, AboutActivity.this);
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        MetricsUtility.setActivityJump(true, this);
        super.onBackPressed();
    }

    /* Tracking user interaction (time of the last user tap, passed to metrics) */
    long userInteractionTime = 0;

    @Override
    public void onUserInteraction() {
        userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        // userInteractionTime is still 0 if the user never touched the screen, and that 0 is what
        // gets passed on.
        MetricsUtility.onPauseMetrics(this, userInteractionTime);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /* End : Tracking user interaction */
}
