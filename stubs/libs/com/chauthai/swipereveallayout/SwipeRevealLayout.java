/*
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout), written for this
 * project: the registry does not serve it. Holds two children: the first is the secondary layer
 * (e.g. a delete action) laid at one side by its layout_gravity, the last is the main layer on
 * top. A sideways swipe moves the main layer off the secondary one, which stays uncovered when
 * swiped past half its width; setLockDrag(true) stops swiping.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private boolean lockDrag, opened, dragging;
    private float downX, downY, startOffset;
    private final int touchSlop;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the touch slop is read here, and attrs goes to FrameLayout alone, so the library's
        // XML attributes such as dragEdge, mode and flingVelocity have no effect in this stub,
        // which takes the swipe side from where the secondary layer is laid out.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View secondaryView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** The main layer's offset when open: away from the side where the secondary layer lies. */
    private float openOffset() {
        View secondary = secondaryView();
        if (secondary == null) return 0;
        boolean atRight = secondary.getLeft() + secondary.getRight() >= getWidth();
        return atRight ? -secondary.getWidth() : secondary.getWidth();
    }

    private void setOpened(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        settle(animation);
        if (changed && stateListener != null) stateListener.onStateChanged(this, open);
    }

    private void settle(boolean animation) {
        final View main = mainView();
        if (main == null) return;
        final View secondary = secondaryView();
        float target = opened ? openOffset() : 0;
        main.animate().cancel();
        if (opened) secondary.setVisibility(VISIBLE);
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (!opened && !dragging) secondary.setVisibility(INVISIBLE);
            }
        };
        if (animation) {
            main.animate().translationX(target).setDuration(200).withEndAction(end).start();
        } else {
            main.setTranslationX(target);
            end.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && !dragging) settle(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView() == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE ? checkDrag(ev) : dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView() == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float range = openOffset();
                    float offset = startOffset + ev.getX() - downX;
                    offset = range < 0 ? Math.max(range, Math.min(0, offset)) : Math.min(range, Math.max(0, offset));
                    mainView().setTranslationX(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float range = openOffset();
                    // Unlike the library, which also opens or closes on a fast fling, only the
                    // drag distance counts here: with a 200-pixel secondary layer at the right the
                    // range is -200, and a release at -120 gives 0.6, so the row opens.
                    setOpened(range != 0 && mainView().getTranslationX() / range > 0.5f, true);
                }
                return true;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = mainView().getTranslationX();
        dragging = false;
    }

    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            mainView().animate().cancel();
            secondaryView().setVisibility(VISIBLE);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}
