/*
 * Checks the category list screen. A tap opens SwipeStackActivity with the chosen name, and the
 * tap count kept in PrefManager grows across restarts. A ready interstitial holds the opening
 * until it is dismissed, the home button toggles the drawer, and the drawer's items start their
 * intents. getNextStartedActivity consumes what it returns, so a following null proves nothing
 * else was started.
 */
package com.caltelio.jokesinenglish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.caltelio.jokesinenglish.activity.MainActivity;
import com.caltelio.jokesinenglish.activity.SwipeStackActivity;
import com.caltelio.jokesinenglish.utility.CONSTANT;
import com.caltelio.jokesinenglish.utility.PrefManager;
import com.caltelio.jokesinenglish.utility.Utils;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup before the test touches the views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps the row and checks that exactly that category is opened, once. */
    static void tapOpensCategoryOnce(MainActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.am_lvQuotes)).performItemClick(position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwipeStackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Utils.allOptionsList.get(position), opened.getStringExtra("SelCategoryName"));
        // The intent was consumed above, so a second one here would mean the tap opened the
        // category twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listShowsEveryCategoryAndATapOpensIt() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.am_lvQuotes);
        // Every category is laid out as a child, so the child count equals the list's size.
        assertEquals(Utils.allOptionsList.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(Utils.allOptionsList.get(i), ((TextView) list.getChildAt(i)).getText().toString());
        }

        tapOpensCategoryOnce(activity, 2);
        // The count starts from 0 in fresh preferences, so one tap leaves 1.
        assertEquals(1, PrefManager.getTotalClkMain(activity));
    }

    @Test
    public void evenTapAfterARestartOpensTheCategoryOnceAndKeepsCounting() {
        // A stored count of 1 makes the next tap the second one, as if counting had carried over
        // from an earlier run.
        PrefManager.setTotalClkMain(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = start();

        tapOpensCategoryOnce(activity, 0);
        assertEquals(2, PrefManager.getTotalClkMain(activity));
    }

    /** An interstitial that is always ready, and whose next load finds no ad. */
    @Implements(InterstitialAd.class)
    public static class ReadyInterstitial {
        /**
         * Static because Robolectric creates the shadow; the test needs the listener MainActivity
         * registered so it can fire the dismissal by hand.
         */
        static InterstitialAdListener listener;

        @Implementation
        protected boolean isAdLoaded() {
            return true;
        }

        @Implementation
        protected boolean show() {
            return true;
        }

        @Implementation
        protected void setAdListener(InterstitialAdListener adListener) {
            listener = adListener;
        }

        @Implementation
        protected void loadAd() {
            // Any reload is answered at once with NO_FILL, so no next ad becomes available.
            if (listener != null) listener.onError(null, AdError.NO_FILL);
        }
    }

    @Test
    @Config(shadows = ReadyInterstitial.class)
    public void anEvenTapOpensTheCategoryOnceAfterTheAdIsDismissedEvenIfTheNextAdFails() {
        // Cleared because the static value would otherwise survive from an earlier test.
        ReadyInterstitial.listener = null;
        PrefManager.setTotalClkMain(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = start();
        shadowOf((ListView) activity.findViewById(R.id.am_lvQuotes)).performItemClick(3);
        // While the ad is shown, nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Dismissing the ad opens the category. The null check after it shows the failed reload
        // does not open it a second time.
        ReadyInterstitial.listener.onInterstitialDismissed(null);
        assertEquals(Utils.allOptionsList.get(3), shadowOf(activity).getNextStartedActivity().getStringExtra("SelCategoryName"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The drawer slides as it is drawn, and Robolectric draws nothing: each frame is stepped here. */
    private static void pressHomeAndSettle(MainActivity activity, DrawerLayout drawer) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // 60 frames of 16 ms is about one second of animation, with computeScroll advancing the
        // drawer each frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.activity_main);

        pressHomeAndSettle(activity, drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        pressHomeAndSettle(activity, drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsOpenTheirLinks() {
        MainActivity activity = start();
        String storePage = "https://play.google.com/store/apps/details?id=com.caltelio.jokesinenglish";

        activity.findViewById(R.id.nml_tvMore).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The expected address is the constant with its spaces removed.
        assertEquals(CONSTANT.MORE_APP_LINK.replace(" ", ""), more.getDataString());

        activity.findViewById(R.id.nml_tvShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hey check out my app at: " + storePage, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.nml_tvRate).performClick();
        assertEquals(storePage, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.nml_tvPrivacy).performClick();
        assertEquals("https://policy.example/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
