/*
 * Shows a simulated loading bar at startup and then opens MainActivity. The updateProgress
 * runnable, first posted from onCreate, widens the vProgress view by setting its layout weight to
 * curProgress, updates the percentage text and reposts itself every progressTimeDelay ms.
 * onDestroy removes any pending post.
 */
package com.evmelin.skins.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelin.skins.R;

import java.util.Timer;

public class SplashActivity extends AppCompatActivity {
    private Handler handler = new Handler();
    private int curProgress = 0;
    private int progressTimeDelay = 20;

    View progress;
    TextView tvProgress;

    Timer timer = new Timer();
    String loading = "";
    String loadingComplete = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        loading = getResources().getString(R.string.loading);
        loadingComplete = getResources().getString(R.string.loading_complete);

        progress = findViewById(R.id.vProgress);
        tvProgress = findViewById(R.id.tvProgress);

        handler.post(updateProgress);
    }

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run()
        {
            // The params are cast to LinearLayout.LayoutParams, so vProgress must sit in a
            // LinearLayout. The weight lags the text by one step: on the first run the weight is 0
            // and the text reads 2%.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progress.getLayoutParams();
            params.weight = curProgress;
            progress.setLayoutParams(params);

            curProgress += 2;
            tvProgress.setText(loading + " " + curProgress + "%...");
            // With steps of 2 and a 20 ms delay there are 51 runs and 50 delays, about 1000 ms.
            // The 51st run raises curProgress from 100 to 102, sets the weight to 100, replaces
            // the text with loadingComplete and starts MainActivity.
            if (curProgress > 100) {
                tvProgress.setText(loadingComplete);
                handler.removeCallbacks(updateProgress);

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            } else {
                try {
                    handler.postDelayed(this, progressTimeDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps a pending step from starting MainActivity after this
        // activity is destroyed.
        timer.cancel();

        try {
            handler.removeCallbacks(updateProgress);
        } catch (Exception e) {
        }
    }

    private static final int SPLASH_TIME_OUT = 1000;

}
