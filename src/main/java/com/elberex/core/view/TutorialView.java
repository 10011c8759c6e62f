/*
 * Lays a tinted overlay over an activity's content view, redraws the selected views on top of the
 * tint at their on-screen positions, and places an inflated hint layout beside them. The Builder
 * finds the content view, creates the overlay, sets the target, continue ids, listener and
 * background, inflates the layer layout and attaches the overlay. onMeasure records the visible
 * window frame, and onLayout then uses that frame and the selected views' window positions to move
 * each child. Clicking any continue view calls cancel, which notifies the listener and detaches
 * the overlay.
 */
package com.elberex.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorialView extends RelativeLayout {

    private final List<View> drawOnly = new ArrayList<>();
    private int[] continueIds = null;
    private ViewGroup targetView;
    private OnCloseListener onCloseListener;
    /**
     * Half-transparent black, used as the background unless the Builder replaces it.
     */
    private final int backgroundColor = Color.parseColor("#80000000");
    /**
     * Visible display frame, refreshed in onMeasure; its left and top turn window coordinates into
     * overlay coordinates in update and drawView.
     */
    private final Rect window = new Rect();
    /**
     * Reused for every getLocationInWindow call to avoid allocating during layout and drawing.
     */
    private final int[] location = new int[2];

    public TutorialView(Context context) {
        super(context);
        prepare();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    private void prepare() {
        setBackgroundColor(backgroundColor);
    }

    /**
     * super.onDraw is not needed because View.draw paints the background before calling onDraw, so
     * the selected views appear above the tint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (View view : drawOnly) {
            if (view != null) {
                drawView(canvas, view);
            }
        }
    }

    /**
     * Translate and draw view, hide parent coordinates
     *
     * @param canvas canvas to draw view
     * @param view   view to draw
     */
    private void drawView(Canvas canvas, View view) {
        // The translation is undone right after drawing, so each selected view starts from the
        // canvas origin. The left and top of the visible frame are subtracted here.
        view.getLocationInWindow(location);
        canvas.translate(location[0] - window.left, location[1] - window.top);
        view.draw(canvas);
        canvas.translate(-location[0] + window.left, -location[1] + window.top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getWindowVisibleDisplayFrame(window);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    /**
     * Puts every child at the leftmost x of the selected views and centres it on their average y.
     * Example: views at y 200 and 400 with a frame top of 50 give top (600 / 2) - 50 = 250; a
     * child 100 high gets translationY 250 - 50 = 200.
     */
    private void update() {
        int width = getWidth();
        int top = 0;
        for (View view : drawOnly) {
            if (view != null) {
                // location is a shared field; drawView refreshes it for each view it draws.
                view.getLocationInWindow(location);
                width = Math.min(width, location[0]);
                top += location[1];
            }
        }
        // Null entries still count in this divisor; the Builder always passes exactly one entry,
        // so the size is never zero there.
        top /= drawOnly.size();
        top -= window.top;
        width -= window.left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childY = top - child.getMeasuredHeight() / 2;
            // width begins as the overlay width, so with no non-null selected view the children
            // sit at the right edge.
            child.setX(width);
            child.setTranslationY(childY);
        }
    }

    /**
     * Remove all layout views and inflate a new layout
     *
     * @param layoutId layout to inflate
     */
    public void setLayout(@LayoutRes int layoutId) {
        // targetView supplies the inflater's context, so setTargetView must come first.
        removeAllViews();
        LayoutInflater.from(targetView.getContext()).inflate(layoutId, this);
        // Runs after inflation so the continue ids can be found among the new children;
        // continueIds must be set before this call.
        requestContinue();
    }

    /**
     * Find and set on click listener to views
     */
    private void requestContinue() {
        if (continueIds != null) {
            for (int id : continueIds) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> cancel());
                }
            }
        }
    }

    public void cancel() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Replaces the earlier selection; a single null argument gives a one-entry list that onDraw
     * skips.
     */
    public void setSelected(View... views) {
        drawOnly.clear();
        drawOnly.addAll(Arrays.asList(views));
    }

    private void setContinue(@IdRes int[] ids) {
        continueIds = ids;
        // Makes the overlay take touches even when no continue ids are given.
        setClickable(true);
    }

    private void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Also true before the overlay has been attached.
     */
    public boolean isClosed() {
        return this.getParent() == null;
    }

    public interface OnCloseListener {

        void onClose();
    }

    private void setTargetView(ViewGroup targetView) {
        this.targetView = targetView;
    }

    /**
     * Remove own view from the target view
     */
    public void removeView() {
        if (targetView != null) {
            targetView.removeView(this);
        }
    }

    public static class Builder {

        private int layer;
        private View visibleView;
        private int[] continueIds;
        private OnCloseListener listener;
        private int background = Color.parseColor("#80000000");

        public static Builder create() {
            return new Builder();
        }

        public Builder select(View view) {
            this.visibleView = view;
            return this;
        }

        public Builder drawOver(@LayoutRes int layoutId) {
            this.layer = layoutId;
            return this;
        }

        public Builder fade(float fade) {
            // Alpha falls as fade rises: fade 0.25 gives (int) 191.25 = 191, so a larger fade
            // gives a lighter tint.
            background = Color.argb((int) (255 * (1 - fade)), 0, 0, 0);
            return this;
        }

        public TutorialView start(Activity activity) {
            // android.R.id.content holds the activity's own layout, so the overlay covers that
            // layout but not the system bars.
            ViewGroup view = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            return showAfterStart(view);
        }

        /**
         * The order matters: the target and continue ids must be set before setLayout inflates,
         * and the layout is only inflated when drawOver set a non-zero id.
         */
        private TutorialView showAfterStart(ViewGroup targetView) {
            TutorialView tutorialView = new TutorialView(targetView.getContext());
            tutorialView.setSelected(visibleView);
            tutorialView.setTargetView(targetView);
            tutorialView.setContinue(continueIds);
            tutorialView.setOnCloseListener(listener);
            tutorialView.setBackgroundColor(background);
            if (layer != 0) {
                tutorialView.setLayout(layer);
            }
            targetView.addView(tutorialView);
            return tutorialView;
        }

        public Builder continueOn(@IdRes int... ids) {
            this.continueIds = ids;
            return this;
        }

        public Builder onClose(OnCloseListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
