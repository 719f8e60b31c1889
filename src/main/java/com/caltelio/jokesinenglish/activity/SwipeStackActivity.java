/*
 * Shows the quotes of one category as a swipeable card stack, taking the category name from the
 * "SelCategoryName" extra and the quotes from SqlLiteDbHelper. copyText and tvCount follow the top
 * card. They advance when a swipe starts, and the stack is reset when it empties, so the quotes
 * repeat. Copy and share buttons call clickOfSwipeStackActivity, which goes through an AdMob
 * interstitial: the action runs after the ad closes, or at once when no ad is ready. An Audience
 * Network interstitial may show every seventh swipe, and an Audience Network banner fills a
 * container.
 */
package com.caltelio.jokesinenglish.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.caltelio.jokesinenglish.R;
import com.caltelio.jokesinenglish.adapter.SwipeStackAdapter;
import com.caltelio.jokesinenglish.helper.SwipeStack.SwipeStack;
import com.caltelio.jokesinenglish.utility.SqlLiteDbHelper;
import com.caltelio.jokesinenglish.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SwipeStackActivity extends AppCompatActivity implements SwipeStack.SwipeStackListener {

    private SwipeStack swipeStack;
    private TextView tvCount;
    private SwipeStackAdapter swipeStackAdapter;
    private ArrayList<String> quotesArrayList;
    /**
     * One more than the adapter position of the card being swiped, so it counts swiped cards
     * within one pass of the stack.
     */
    private int selQuotePosition;
    /**
     * The text that copy and share act on; it starts empty until the first quote is loaded.
     */
    private String selCategoryName, copyText = "";
    /**
     * Opened in Declaration and closed in onDestroy.
     */
    private SqlLiteDbHelper db;
    private boolean isFromStatusList;
    private AdView fbAdView;
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd gInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_stack);
        Declaration();
        Initialisation();
        fbBannerAd();
        initAdUnit();
        initFBAdUnit();
    }

    private void Declaration() {
        db = new SqlLiteDbHelper(this);
        // The database must be open before Initialisation queries it, which is why Declaration
        // runs first in onCreate.
        db.openDataBase();
        swipeStack = findViewById(R.id.ass_swipeStack);
        tvCount = findViewById(R.id.ass_tvCount);
    }

    private void Initialisation() {
        selCategoryName = getIntent().getStringExtra("SelCategoryName");
        quotesArrayList = db.getSelCatQuotes(selCategoryName);

        // The label and copyText start on the first quote, which is the card shown first.
        tvCount.setText("1/" + quotesArrayList.size());
        if (quotesArrayList != null) {
            copyText = quotesArrayList.get(0).trim();
        }
        // Runs after the list is loaded, because the adapter is built from it.
        initSwipeStack();

    }


    private void fbBannerAd() {
        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(this)) {
            // Instantiate an AdView view
            fbAdView = new AdView(this, getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
            // Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.ass_ll_banner_container);
            // Add the ad view to your activity layout
            adContainer.addView(fbAdView);
            // The banner is added to the container before it loads, so it appears in place when
            // filled.
            fbAdView.loadAd();
        }
    }


    private void initAdUnit() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(this)) {

            gInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            gInterstitial.setAdUnitId(getString(R.string.admob_interstitial_ad_id));
            gInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Runs the button action, after an AdMob interstitial if one is ready. With isPerformAction
     * false, only the ad logic runs.
     */
    private void showInterstitialAd(final View view, final boolean isPerformAction) {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            if (gInterstitial != null) {
                if (gInterstitial.isLoaded()) {
                    gInterstitial.show();
                    gInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // After the ad closes, the action runs and a new ad is requested, so a
                            // later tap can find one ready.
                            if (isPerformAction) clickWithAd(view);
                            gInterstitial.loadAd(new AdRequest.Builder().build());
                        }
                    });
                } else {
                    if (isPerformAction) clickWithAd(view);
                    // When the ad is not ready yet, the action runs at once and another load is
                    // requested.
                    gInterstitial.loadAd(new AdRequest.Builder().build());
                }
            } else {
                if (isPerformAction) clickWithAd(view);
            }
        } else {
            if (isPerformAction) clickWithAd(view);
        }
    }

    private void initFBAdUnit() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_ad_id));
            fbInterstitialAd.loadAd();
        }
    }

    /**
     * Shows the Audience Network interstitial only if it has already loaded. Swiping goes on
     * either way, so there is no fallback action. A new ad is requested only after a dismissal.
     */
    private void showFBInterstitialAd() {

        if (getResources().getBoolean(R.bool.isShowad) && Utils.isInternetAvailable(getApplicationContext())) {
            if (fbInterstitialAd != null) {
                if (fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                    fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            fbInterstitialAd.loadAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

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

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (fbInterstitialAd != null) fbInterstitialAd.destroy();
        // db is always created in Declaration, so it is closed without a null check.
        db.close();
        super.onDestroy();
    }

    private void clickWithAd(View view) {
        switch (view.getId()) {
            case R.id.ass_llCopyText:

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The untrimmed quote goes to the clipboard, while the toast shows the trimmed
                // text.
                clipboard.setText(copyText);
                Toast.makeText(this, "Copied : " + copyText.trim(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ass_llWhatsApp:
                Utils.shareOnWhtsApp(this, copyText);
                break;
            case R.id.ass_llShareStatus:
                Utils.shareQuote(this, copyText.trim());
                break;

        }
    }

    /**
     * Public entry for the copy and share views; every action passes through showInterstitialAd.
     */
    public void clickOfSwipeStackActivity(View view) {
        showInterstitialAd(view, true);
    }

    private void initSwipeStack() {
        swipeStackAdapter = new SwipeStackAdapter(SwipeStackActivity.this, quotesArrayList);
        swipeStack.setAdapter(swipeStackAdapter);
        // The activity receives the swipe direction and stack-empty callbacks.
        swipeStack.setListener(this);

        swipeStack.setSwipeProgressListener(new SwipeStack.SwipeProgressListener() {
            @Override
            public void onSwipeStart(int position) {
                // Swiping the card at position 0 sets selQuotePosition to 1, copyText to the quote
                // at index 1, and the label to "2/N". After the last card, copyText and the label
                // wrap to the first quote, which the refilled stack shows.
                selQuotePosition = position + 1;
                // The modulo wraps past the end. With 5 quotes, swiping position 4 gives
                // selQuotePosition 5, shownPosition 0 and the label "1/5".
                int shownPosition = selQuotePosition % quotesArrayList.size();
                copyText = quotesArrayList.get(shownPosition);
                // The label is 1-based. Swiping positions 6 and 13 gives selQuotePosition 7 and
                // 14, which trigger the interstitial check below.
                tvCount.setText(shownPosition + 1 + "/" + quotesArrayList.size());

                // Show an interstitial on every seventh card
                if (selQuotePosition % 7 == 0) showFBInterstitialAd();
            }

            @Override
            public void onSwipeProgress(int position, float progress) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    @Override
    public void onViewSwipedToLeft(int position) {

    }

    @Override
    public void onViewSwipedToRight(int position) {

    }

    @Override
    public void onStackEmpty() {
        // Refills the stack from the adapter, so the quotes cycle without end.
        swipeStack.resetStack();
    }

    /**
     * Draws the status text in white at size 20 onto a bitmap and writes it as a JPEG of quality
     * 85 into a folder under external storage, creating the folder if needed. An IOException is
     * only printed.
     */
    private void generateBitmap(String status, String fileName) {

        try {
            File sd = new File(Environment.getExternalStorageDirectory().toString() + "/BestQuotesAndStatus");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            File dest = new File(sd, fileName + ".jpg");


            Paint paint = new Paint() {
                {
                    setColor(Color.WHITE);
                    setTextAlign(Align.LEFT);
                    setTextSize(20f);
                    setAntiAlias(true);
                }
            };

            Rect bounds = new Rect();
            paint.getTextBounds(status, 0, status.length(), bounds);
            // The bitmap is sized to the measured text bounds; RGB_565 stores no alpha.
            Bitmap bm = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bm);
            // The text is drawn with its baseline at y = 20, matching the text size.
            c.drawText(status, 0f, 20f, paint);

            FileOutputStream fos = new FileOutputStream(dest);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            // The bitmap is recycled only after compress has written it to the stream.
            bm.recycle();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats the list entry at position as a file path. Only a successful delete removes the
     * entry, refreshes the adapter and leaves the screen; a failed delete changes nothing.
     */
    public void dialogDeleteConfirmation(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SwipeStackActivity.this);
        builder.setMessage("Delete this status?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(quotesArrayList.get(position));
                boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(SwipeStackActivity.this, "Delete Successfully", Toast.LENGTH_SHORT).show();
                    // remove(Object) drops the first entry equal to this text, which is a
                    // different index when the same text appears earlier in the list.
                    quotesArrayList.remove(quotesArrayList.get(position));
                    swipeStackAdapter.notifyDataSetChanged();
                    onBackPressed();
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


}
