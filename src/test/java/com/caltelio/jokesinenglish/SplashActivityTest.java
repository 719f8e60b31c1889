/*
 * Checks that the splash screen starts MainActivity and finishes itself six seconds after it is
 * shown. It also checks that only the live instance does so after a back press or a recreation.
 * The main looper's clock is stepped by hand, so the delay is tested precisely.
 */
package com.caltelio.jokesinenglish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.caltelio.jokesinenglish.activity.MainActivity;
import com.caltelio.jokesinenglish.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashGivesWayToTheCategoryListAfterSixSeconds() {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Showing the splash runs its fade-in, which moves the clock on; the delay counts from start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 5900 - SystemClock.uptimeMillis()));
        // If setup advanced the clock by 300 ms, the step above is 5600 ms and ends 5900 ms after
        // start, just before the delay, so nothing is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 200 ms more reaches 6100 ms, past the six-second mark, so MainActivity is started and
        // the splash finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingOrTurningTheSplashOpensTheCategoryListOnlyFromTheShownOne() {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // This instance is left with back and destroyed before its delay ends.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // recreate replaces the activity as a configuration change would, and turned.get() then
        // returns the new instance.
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup().recreate();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivity.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        // A second null read shows the recreated screen started MainActivity only once.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }
}
