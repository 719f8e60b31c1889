/*
 * Lists the categories from Utils.allOptionsList in a ListView and adds a navigation drawer and up
 * to three ad units: an AdMob banner, an Audience Network native banner and an Audience Network
 * interstitial. onCreate finds the views, attaches the adapter and sets up the drawer, then starts
 * the ad loads. Each ad is requested only when the isShowad resource is true and
 * Utils.isInternetAvailable reports a connection. A tap on a category raises a click count kept
 * through PrefManager. On an even count an already loaded interstitial is shown first and
 * SwipeStackActivity opens after it closes; every other path opens it at once. The lifecycle
 * callbacks pause, resume and destroy the ad objects.
 */
package com.caltelio.jokesinenglish.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.caltelio.jokesinenglish.R;
import com.caltelio.jokesinenglish.adapter.StatusListAdapter;
import com.caltelio.jokesinenglish.utility.CONSTANT;
import com.caltelio.jokesinenglish.utility.PrefManager;
import com.caltelio.jokesinenglish.utility.Utils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Holds the same list object as Utils.allOptionsList, not a copy. The adapter shows it, and
     * clickWithAd reads the static list directly, so list positions match tapped rows.
     */
    private ArrayList<String> statusArrayList;
    private StatusListAdapter statusListAdapter;
    private ListView lvQuotes;
    private AdView mAdView;
    private NavigationView navigationView;
    private CardView cvNB;
    /**
     * Stays null when ads are off or there is no connection in onCreate, so every use checks for
     * null first.
     */
    private InterstitialAd fbInterstitialAd;
    private NativeBannerAd mNativeBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declaration must run first, because Initialization and the ad methods use the list and
        // the views it finds.
        Declaration();
        Initialization();
        navigationDrawer();
        admbBannerAd();
        fbNativeBannerAd();
        initFBAdUnit();
    }

    private void Declaration() {
        statusArrayList = Utils.allOptionsList;
        lvQuotes = findViewById(R.id.am_lvQuotes);
        mAdView = findViewById(R.id.am_adView);
        cvNB = findViewById(R.id.am_cvNB);
        // The native banner card stays hidden until onAdLoaded fills it, so no empty card shows
        // when ads are off, offline or fail to load.
        cvNB.setVisibility(View.GONE);

        lvQuotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The count is raised before showFBInterstitialAd reads it. From a stored count of
                // 0, the first tap makes 1, which is odd and shows no ad, and the second makes 2,
                // which may show one.
                PrefManager.setTotalClkMain(getApplicationContext(), PrefManager.getTotalClkMain(getApplicationContext()) + 1);
                showFBInterstitialAd(position);
            }
        });

    }

    private void Initialization() {
        statusListAdapter = new StatusListAdapter(this, statusArrayList);
        lvQuotes.setAdapter(statusListAdapter);
    }

    private void navigationDrawer() {

        drawerLayout = findViewById(R.id.activity_main);
        // The toggle links the drawer to the action bar home button, and syncState makes the
        // indicator match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        if (getSupportActionBar() != null) {
            // Shows the home button that drawerToggle handles in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        navigationView = findViewById(R.id.am_navigationView);
    }

    private void admbBannerAd() {
        // Hidden first, so the banner stays gone when either condition fails; it is made visible
        // as soon as the load is requested.
        mAdView.setVisibility(View.GONE);
        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    private void initFBAdUnit() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            // Created and loaded once here; after that it is reloaded only when a shown ad is
            // dismissed.
            fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad_id));
            fbInterstitialAd.loadAd();
        }
    }

    private void fbNativeBannerAd() {
        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            mNativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner_ad_id));
            mNativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The card becomes visible only on a successful load; onError leaves it
                    // hidden.
                    cvNB.setVisibility(View.VISIBLE);
                    // Render the native banner ad into its container
                    View view = NativeBannerAdView.render(MainActivity.this, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                    NativeAdLayout adContainer = findViewById(R.id.am_native_banner_ad_container);
                    adContainer.addView(view);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // load the ad
            mNativeBannerAd.loadAd();
        }
    }

    /**
     * Opens the tapped category; only even click counts may put an interstitial in front of it.
     */
    private void showFBInterstitialAd(final int position) {

        // Each else branch below opens the category at once, so a tap is never lost when there is
        // no ad.
        if (PrefManager.getTotalClkMain(getApplicationContext()) % 2 == 0) {
            if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext()) ) {
                if (fbInterstitialAd != null) {
                    if (fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();

                        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                            // Set on dismissal, so an error from the reload started there does not
                            // open the category a second time.
                            private boolean dismissed;

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // A new ad is loaded after dismissal, so a later even tap can find
                                // one ready. A failure of that load must not open the category again.
                                dismissed = true;
                                fbInterstitialAd.loadAd();
                                clickWithAd(position);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // An error that arrives before any dismissal still opens the
                                // category, so the tap does its work.
                                if (!dismissed) clickWithAd(position);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        clickWithAd(position);
                    }
                } else {
                    clickWithAd(position);
                }
            } else {
                clickWithAd(position);
            }
        } else {
            clickWithAd(position);
        }
    }

    /**
     * Sends the category text under the "SelCategoryName" extra, which SwipeStackActivity reads to
     * load its quotes.
     */
    private void clickWithAd(int position) {
        Intent intent = new Intent(this, SwipeStackActivity.class);
        intent.putExtra("SelCategoryName", Utils.allOptionsList.get(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {

        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The interstitial and native banner may never have been created, hence the null checks.
        if (mAdView != null) {
            mAdView.destroy();
        }

        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }

        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles home button taps by opening or closing the drawer, and consumes them.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public so drawer views can call it with themselves; it picks the action by view id and each
     * case starts an external intent.
     */
    public void clickOfMenu(View view) {
        switch (view.getId()) {
            case R.id.nml_tvMore:
                Intent more = new Intent(Intent.ACTION_VIEW);
                // Spaces are removed from CONSTANT.MORE_APP_LINK before it is parsed.
                more.setData(Uri.parse(CONSTANT.MORE_APP_LINK.replace(" ", "")));
                startActivity(more);
                break;
            case R.id.nml_tvShare:
                // Shares plain text with a store link built from this app's package name.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(share);

                break;
            case R.id.nml_tvRate:
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);

                break;
            case R.id.nml_tvPrivacy:
                Intent privacy = new Intent(Intent.ACTION_VIEW);
                // Opens the privacy policy page in a viewing app.
                privacy.setData(Uri.parse("https://policy.example/privacy"));
                startActivity(privacy);


        }
    }
}
