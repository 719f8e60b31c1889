/*
 * Shows a full-screen splash with a fading logo and title, then after SPLASH_TIME_OUT milliseconds
 * opens MainActivity and finishes. An AdMob interstitial is requested in onCreate when isShowad is
 * true and a connection is available. When the delay ends, the ad is shown if it has loaded by
 * then, and MainActivity opens only after the ad closes. In every other case MainActivity opens at
 * once.
 */
package com.caltelio.jokesinenglish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.caltelio.jokesinenglish.R;
import com.caltelio.jokesinenglish.utility.Utils;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * 6000 ms before showInterstitialAd runs; it is also all the time the interstitial has to
     * load.
     */
    private static int SPLASH_TIME_OUT = 6000;
    private TextView tvTitle;
    private ImageView ivLogo;
    private InterstitialAd gInterstitial;
    /**
     * Created with the activity, so it posts to the main thread, where the delayed callback can
     * touch the UI.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Declaration();
        Initialization();
        initAdUnit();
    }

    private void Declaration() {

        ivLogo = findViewById(R.id.as_ivLogo);
        tvTitle = findViewById(R.id.as_tvTitle);

    }

    private void Initialization() {

        Animation logoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // Logo and title share one Animation instance, so both fade in together.
        ivLogo.setAnimation(logoAnim);
        tvTitle.setAnimation(logoAnim);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        }, SPLASH_TIME_OUT);
    }

    private void initAdUnit() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(this)) {

            gInterstitial = new InterstitialAd(this);
            gInterstitial.setAdUnitId(getString(R.string.admob_interstitial_ad_id));
            gInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(this)) {
            if (gInterstitial != null) {
                // An ad still loading when the delay ends is skipped rather than waited for.
                if (gInterstitial.isLoaded()) {
                    gInterstitial.show();
                    // The move to MainActivity waits for the ad to be closed.
                    gInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            clickWithAd();
                        }
                    });
                } else {
                    clickWithAd();
                }
            } else {
                clickWithAd();
            }
        } else {
            clickWithAd();
        }

    }

    @Override
    protected void onDestroy() {
        // A splash that is left or recreated must not open MainActivity when its delay ends.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void clickWithAd() {
        startActivity(new Intent(this, MainActivity.class));
        // Removes the splash from the back stack, so Back from MainActivity does not return to it.
        finish();
    }
}
