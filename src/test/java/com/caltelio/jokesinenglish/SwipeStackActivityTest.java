/*
 * Drives the joke screen with synthetic touch events and compares what it shows against the
 * database, read directly through SqlLiteDbHelper. drag sends a down, a move and an up at once,
 * then idles a second so the swipe animation's end action runs. topCard, counter and copied read
 * the result back from the views and the clipboard.
 */
package com.caltelio.jokesinenglish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caltelio.jokesinenglish.activity.SwipeStackActivity;
import com.caltelio.jokesinenglish.helper.SwipeStack.SwipeStack;
import com.caltelio.jokesinenglish.utility.SqlLiteDbHelper;
import com.caltelio.jokesinenglish.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SwipeStackActivityTest {

    static SwipeStackActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeStackActivity.class)
                .putExtra("SelCategoryName", category);
        SwipeStackActivity activity = Robolectric.buildActivity(SwipeStackActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static ArrayList<String> jokes(String category) {
        // A fresh helper opens the same database file, creating and filling it from the asset if
        // needed.
        SqlLiteDbHelper db = new SqlLiteDbHelper(RuntimeEnvironment.getApplication());
        db.openDataBase();
        return db.getSelCatQuotes(category);
    }

    /** Drags the top card sideways by the given part of the stack's width and lets it go. */
    private static void drag(SwipeStackActivity activity, float widths) {
        SwipeStack stack = activity.findViewById(R.id.ass_swipeStack);
        // Starts at the middle. With a 1000-pixel stack and widths -0.5, the finger goes from 500
        // to 0, a dx of -500 that passes the 333-pixel threshold. With 0.2, dx is 200 and the card
        // springs back.
        float x = stack.getWidth() / 2f, toX = x + widths * stack.getWidth();
        long time = SystemClock.uptimeMillis();
        // All three events share one timestamp; SwipeStack uses only their x positions.
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, 100, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, 100, 0));
        // One second covers the 200 ms animation, so its end action has advanced the stack.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String topCard(SwipeStackActivity activity) {
        SwipeStack stack = activity.findViewById(R.id.ass_swipeStack);
        // The last child is the top card, because SwipeStack adds later cards at index 0.
        TextView quote = stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.cq_tvQuote);
        return quote.getText().toString();
    }

    private static String counter(SwipeStackActivity activity) {
        // The counter reads position/total, counting from 1.
        return ((TextView) activity.findViewById(R.id.ass_tvCount)).getText().toString();
    }

    static String copied(SwipeStackActivity activity) {
        activity.findViewById(R.id.ass_llCopyText).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText().toString();
    }

    @Test
    public void swipingShowsTheNextJokeWhichTheActionsCopyAndSend() {
        ArrayList<String> jokes = jokes("Animals");
        SwipeStackActivity activity = open("Animals");
        assertEquals(jokes.get(0), topCard(activity));
        assertEquals("1/" + jokes.size(), counter(activity));

        // Half a width to the left passes the threshold, so the first joke leaves.
        drag(activity, -0.5f);
        assertEquals(jokes.get(1), topCard(activity));
        assertEquals("2/" + jokes.size(), counter(activity));

        assertEquals(jokes.get(1), copied(activity));
        assertEquals("Copied : " + jokes.get(1), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ass_llWhatsApp).performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(jokes.get(1), whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ass_llShareStatus).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain-text send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(jokes.get(1), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aShortDragKeepsTheCardAndSwipingPastTheLastBringsTheFirstBack() {
        ArrayList<String> jokes = jokes("School");
        SwipeStackActivity activity = open("School");

        // A fifth of the width stays under the one-third threshold, so the first joke stays.
        drag(activity, 0.2f);
        assertEquals(jokes.get(0), topCard(activity));

        for (int i = 0; i < jokes.size(); i++) {
            // One swipe per joke, alternating sides, passes every card once; the screen then shows
            // the first joke again at 1/total.
            drag(activity, i % 2 == 0 ? 0.5f : -0.5f);
        }
        assertEquals(jokes.get(0), topCard(activity));
        assertEquals("1/" + jokes.size(), counter(activity));
        assertEquals(jokes.get(0), copied(activity));
    }

    @Test
    public void eachCategoryHasItsOwnJokesInOrder() {
        assertEquals("My dog learned to fetch the newspaper. Now he wants a subscription of his own.", jokes("Animals").get(0));
        assertEquals("The onion won the talent show. It had everyone in tears.", jokes("Food").get(7));
        // An unknown category has no rows, so the list is empty rather than an error.
        assertTrue(jokes("Nonexistent").isEmpty());
        for (String category : Utils.allOptionsList) {
            // The category name is the assertion message, so a failure names the short category.
            assertTrue(category, jokes(category).size() >= 8);
        }
    }
}
