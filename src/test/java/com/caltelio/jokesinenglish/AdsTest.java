/*
 * Runs the app's activities under Robolectric with and without an active network and checks which
 * ad views appear. With the default network, the main screen's ad view is visible and the joke
 * screen's banner container holds a com.facebook.ads AdView. With the active network removed, no
 * ad is shown, while the splash hand-off, category taps and copying still work.
 */
package com.caltelio.jokesinenglish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.caltelio.jokesinenglish.activity.MainActivity;
import com.caltelio.jokesinenglish.activity.SplashActivity;
import com.caltelio.jokesinenglish.activity.SwipeStackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void withTheNetworkUpAdsAreRequestedAndEveryActivityLivesThroughItsLifecycle() {
        // setup takes the activity through create, start and resume and makes it visible, so
        // visibility reflects what its startup chose.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.am_adView).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.am_cvNB).getVisibility());
        // The test passes only if none of these extra lifecycle callbacks throws while ads are in
        // place.
        main.pause().resume().pause().stop().destroy();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeStackActivity.class)
                .putExtra("SelCategoryName", "Food");
        ActivityController<SwipeStackActivity> swipe = Robolectric.buildActivity(SwipeStackActivity.class, intent).setup();
        LinearLayout banner = swipe.get().findViewById(R.id.ass_ll_banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        swipe.pause().resume().pause().stop().destroy();

        Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().pause().stop().destroy();
        // Runs work the splash left pending after its destruction; the test fails if that throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void withNoNetworkNoAdIsShownAndTheJobsStillWork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isInternetAvailable returns false in every activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Seven seconds passes the six-second splash delay, so the start of MainActivity has been
        // recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.am_adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.am_cvNB).getVisibility());
        // Taps on two rows each still open their category exactly once.
        MainActivityTest.tapOpensCategoryOnce(main, 1);
        MainActivityTest.tapOpensCategoryOnce(main, 3);

        SwipeStackActivity swipe = SwipeStackActivityTest.open("Food");
        // No banner is added to the container.
        assertEquals(0, ((LinearLayout) swipe.findViewById(R.id.ass_ll_banner_container)).getChildCount());
        // Copying on a freshly opened Food screen puts this joke on the clipboard.
        assertEquals("I bought a book about eggs. The plot was all scrambled.", SwipeStackActivityTest.copied(swipe));
    }
}
