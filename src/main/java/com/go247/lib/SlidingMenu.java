/*
 * Stacks three children in one frame: the menu layer behind, a shadow strip, and the content
 * above, which is added last so it covers the rest. All placement goes through setOpenFraction,
 * which turns one number from 0 to 1 into translations, alpha and visibility. Each setter that
 * changes geometry or fading calls it again with the current fraction, so the new value shows at
 * once. onInterceptTouchEvent decides on the down event whether to claim a touch, and onTouchEvent
 * then moves and snaps it.
 */
package com.go247.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The activity's content above a menu behind it. The content slides right to show the menu: by a
 * drag from its left margin while sliding is enabled, or by showMenu; showContent slides it back.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    /**
     * Any value other than TOUCHMODE_NONE acts like TOUCHMODE_MARGIN.
     */
    public static final int TOUCHMODE_NONE = 1;
    /**
     * Width of the grab strip; on a screen of density 2 it is 96 pixels.
     */
    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final View shadow;
    private boolean slidingEnabled = true;
    private boolean fadeEnabled = false;
    private boolean dragging = false;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Pixels of the content still on screen when the menu is fully open.
     */
    private int behindOffset = 0;
    private float behindScrollScale = 0;
    private float fadeDegree = 0;
    private float openFraction = 0;
    private float downX, downFraction;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        shadow = new View(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The width starts at 0, so no shadow shows until setShadowWidthRes.
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOpenFraction(0);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void showMenu() {
        setOpenFraction(1);
    }

    public void showContent() {
        setOpenFraction(0);
    }

    public boolean isMenuShowing() {
        // True for any partial opening too, such as during a drag.
        return openFraction > 0;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        setOpenFraction(openFraction);
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        shadow.requestLayout();
        setOpenFraction(openFraction);
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
        setOpenFraction(openFraction);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        setOpenFraction(openFraction);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        setOpenFraction(openFraction);
    }

    private int openWidth() {
        // Before the first layout getWidth is 0, so this is 0 and nothing moves until
        // onSizeChanged applies the fraction again.
        return Math.max(0, getWidth() - behindOffset);
    }

    /**
     * 0 shows the content alone, 1 the menu with the content pushed right but for behindOffset.
     */
    private void setOpenFraction(float fraction) {
        openFraction = Math.max(0, Math.min(1, fraction));
        // Example: a width of 1080 and a behindOffset of 120 give an openWidth of 960. A fraction
        // of 0.5 puts the content's left edge at 480 and the shadow just left of it. With a
        // behindScrollScale of 0.25 it puts the menu at -120, and the menu reaches 0 when fully
        // open.
        float contentLeft = openWidth() * openFraction;
        above.setTranslationX(contentLeft);
        shadow.setTranslationX(contentLeft - shadow.getLayoutParams().width);
        behind.setTranslationX(-(openWidth() - contentLeft) * behindScrollScale);
        // With a fadeDegree of 0.35, the menu's alpha runs from 0.65 when closed to 1 when open.
        behind.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - openFraction) : 1);
        behind.setVisibility(openFraction > 0 ? VISIBLE : INVISIBLE);
        shadow.setVisibility(openFraction > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setOpenFraction(openFraction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Storing the fraction at the down event makes each later move relative to where the
            // drag began.
            downFraction = openFraction;
            float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
            // Closed, only a touch in the left margin drags; open, a touch on the content does.
            dragging = slidingEnabled && touchModeAbove != TOUCHMODE_NONE
                    && (isMenuShowing() ? downX >= above.getTranslationX() : downX <= margin);
        }
        // Only the down event decides; later events return the same answer, so once it is true the
        // content loses the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging 240 pixels right from closed with an openWidth of 960 gives 0.25. The
                // max with 1 avoids dividing by zero before layout.
                setOpenFraction(downFraction + (event.getX() - downX) / Math.max(1, openWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps to open only above one half; exactly 0.5 closes.
                setOpenFraction(openFraction > 0.5f ? 1 : 0);
                break;
        }
        return true;
    }
}
