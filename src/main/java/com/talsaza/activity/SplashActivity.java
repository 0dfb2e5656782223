/*
 * Splash screen that loads an interstitial ad and runs a three-second countdown. When the
 * countdown ends a retry button appears, which shows the ad if it loaded or otherwise requests it
 * again and restarts the countdown. Closing the ad also restarts the cycle. The running flag and
 * remaining time are kept in fields so onPause can cancel the countdown and onResume can restart
 * it from where it stopped.
 */
package com.talsaza.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talsaza.R;

public class SplashActivity extends AppCompatActivity {

    private Button retryButton;

    private CountDownTimer countDownTimer;
    private boolean timerRunning;
    private long remainingMillis;

    private  InterstitialAd interstitialAd;
    /**
     * Cancels any earlier timer first so two countdowns never update the same text view. Ticks
     * arrive every 50 ms, and the label adds one to the whole seconds left, so 2950 ms shows 3,
     * 1999 ms shows 2 and 40 ms shows 1.
     */
    private void createTimer(final long milliseconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        final TextView timerTextView = (TextView) findViewById(R.id.timer);
        countDownTimer = new CountDownTimer(milliseconds, 50) {
            @Override public void onTick(long millisUntilFinished) {
                SplashActivity.this.remainingMillis = millisUntilFinished;
                timerTextView.setText("seconds remaining: " + ((millisUntilFinished / 1000) + 1));
            }

            @Override public void onFinish() {
                timerRunning = false;
                timerTextView.setText("done!");
                retryButton.setVisibility(View.VISIBLE);
            }
        };
    }

    private void startTimer(long milliseconds) {
        timerRunning = true;
        remainingMillis = milliseconds;
        createTimer(milliseconds);
        countDownTimer.start();
    }

    private void showAdOrRetry() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Toast.makeText(SplashActivity.this, "Ad did not load", Toast.LENGTH_SHORT).show();
            requestAdAndStartTimer();
        }
    }

    private void requestAdAndStartTimer() {
        // A new load is skipped while one is in flight or an ad is already waiting, so repeated
        // retries do not stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        retryButton.setVisibility(View.INVISIBLE);
        startTimer(3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_splash));
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                requestAdAndStartTimer();
            }
        });

        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showAdOrRetry();
            }
        });
        requestAdAndStartTimer();
    }

    @Override
    public void onPause() {
        // The timer exists here because onCreate starts one before the activity can pause.
        countDownTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // remainingMillis was last updated on a tick, so the resumed countdown continues from that
        // value rather than from three seconds.
        if (timerRunning) {
            startTimer(remainingMillis);
        }
    }
}
