/*
 * Shows an adapter's items as a pile of card views, which fillStack rebuilds from currentPosition
 * whenever the adapter is set, the stack is reset or the adapter reports a change. Touch events
 * move only the top card. A released drag either animates the card back or flies it off; after the
 * fly-off, currentPosition advances, the pile is rebuilt and the SwipeStackListener hears which
 * position left. setAdapter must come before resetStack or any touch, because fillStack reads the
 * adapter.
 */
package com.caltelio.jokesinenglish.helper.SwipeStack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's items as a stack of cards, the current one on top. The top card is dragged
 * sideways; released past a third of the width it leaves to that side and the next card shows.
 */
public class SwipeStack extends FrameLayout {

    /**
     * Only the current card and the two after it are built at any time.
     */
    private static final int STACK_SIZE = 3;
    /**
     * On a 900-pixel stack, a release counts as a swipe only when |dx| exceeds 300.
     */
    private static final float SWIPE_THRESHOLD = 1 / 3f;
    /**
     * Rotation in degrees at full progress, so a drag of half the width tilts the card 7.5
     * degrees.
     */
    private static final float MAX_ROTATION = 15f;
    private static final int ANIMATION_DURATION = 200;

    /**
     * Sideways movement below this many pixels is not yet a drag, so a tap does not nudge the
     * card.
     */
    private final int touchSlop;
    private Adapter adapter;
    private int currentPosition;
    private View topView;
    private float downX;
    private boolean dragging;
    private SwipeStackListener listener;
    private SwipeProgressListener progressListener;

    /**
     * Rebuilds at the current position without resetting it, so an adapter change keeps the user's
     * place.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillStack();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        resetStack();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    public void setSwipeProgressListener(SwipeProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Shows the first card on top again. */
    public void resetStack() {
        currentPosition = 0;
        fillStack();
    }

    /**
     * With 10 items and position 8, only cards 8 and 9 are built. At or past the count nothing is
     * built and topView stays null, so touches are ignored.
     */
    private void fillStack() {
        removeAllViews();
        topView = null;
        int end = Math.min(currentPosition + STACK_SIZE, adapter.getCount());
        for (int position = currentPosition; position < end; position++) {
            // A null convertView makes the adapter create each card anew, since all old cards were
            // just removed.
            View card = adapter.getView(position, null, this);
            // Later cards go beneath, so the current one is drawn on top.
            addView(card, 0);
            if (topView == null) topView = card;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a top card the event is left unconsumed.
        if (topView == null) return false;
        // dx is measured from the last ACTION_DOWN; a down event does not use it.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Moves within touchSlop are consumed but leave the card still; onSwipeStart
                    // fires once per drag, on the first move past it.
                    if (Math.abs(dx) < touchSlop) return true;
                    dragging = true;
                    if (progressListener != null) progressListener.onSwipeStart(currentPosition);
                }
                // dx 450 on a 900-pixel stack gives 0.5, and any dx beyond the width stays clamped
                // at 1.
                float progress = Math.max(-1f, Math.min(1f, dx / getWidth()));
                topView.setTranslationX(dx);
                topView.setRotation(progress * MAX_ROTATION);
                if (progressListener != null) progressListener.onSwipeProgress(currentPosition, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never became a drag ends here with no callbacks.
                if (!dragging) return true;
                dragging = false;
                if (progressListener != null) progressListener.onSwipeEnd(currentPosition);
                // Only an up event can swipe, while a cancel always springs back. A negative dx
                // means a swipe to the left.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() * SWIPE_THRESHOLD) {
                    swipeTopView(dx < 0);
                } else {
                    topView.animate().translationX(0).rotation(0).setDuration(ANIMATION_DURATION);
                }
                return true;
        }
        return false;
    }

    private void swipeTopView(final boolean toLeft) {
        // Captured before the end action increments it, so the listener gets the index of the card
        // that left.
        final int position = currentPosition;
        View card = topView;
        // No drag starts on the leaving card.
        topView = null;
        card.animate().translationX(toLeft ? -2 * getWidth() : 2 * getWidth()).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition++;
                        // Rebuilding removes the flown card and makes the next position the top
                        // card before any listener runs.
                        fillStack();
                        if (listener == null) return;
                        if (toLeft) {
                            listener.onViewSwipedToLeft(position);
                        } else {
                            listener.onViewSwipedToRight(position);
                        }
                        // After the increment, reaching the adapter count means the swiped card
                        // was the last.
                        if (currentPosition >= adapter.getCount()) listener.onStackEmpty();
                    }
                });
    }

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    public interface SwipeProgressListener {
        void onSwipeStart(int position);

        void onSwipeProgress(int position, float progress);

        void onSwipeEnd(int position);
    }
}
