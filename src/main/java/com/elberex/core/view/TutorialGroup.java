/*
 * Dims a target view with a full-size overlay, draws chosen views back on top of the dim layer,
 * and shows an inflated layout over them. Builder.show creates the overlay, copies its settings
 * into it through private setters, inflates the layer layout into it, wires the continue buttons
 * and adds it to the target. On every layout, update turns the selected ids, or the single
 * selected view, into the drawOnly list, and onDraw paints those views after the background.
 * Clicking a continue view calls cancel, which runs the close listener and then detaches the
 * overlay.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class TutorialGroup extends RelativeLayout {

    /**
     * Rebuilt on every layout pass; it may hold nulls when an id is not found or no view was
     * selected, and onDraw skips those.
     */
    private final List<View> drawOnly = new ArrayList<>();
    private int[] continueIds;
    private ViewGroup targetView;
    private OnCloseListener onCloseListener;
    private int[] ids;
    private View visibleView;
    private boolean considerToolbar;

    public TutorialGroup(Context context) {
        super(context);
    }

    public TutorialGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorialGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setTargetView(ViewGroup targetView) {
        this.targetView = targetView;
    }

    /**
     * When this array is non-null, update uses it and ignores any view passed to
     * setSelected(View).
     */
    public void setSelected(@IdRes int... ids) {
        this.ids = ids;
    }

    public void setSelected(View view) {
        this.visibleView = view;
    }

    /**
     * Unlike cancel, this detaches the overlay without calling the close listener.
     */
    public void removeView() {
        if (targetView != null) {
            targetView.removeView(this);
        }
    }

    /**
     * Ids are looked up in targetView, not in this overlay, so a non-null id array needs
     * setTargetView to have been called first.
     */
    private void update() {
        drawOnly.clear();
        if (ids != null) {
            for (int id : ids) {
                drawOnly.add(targetView.findViewById(id));
            }
        } else {
            drawOnly.add(visibleView);
        }
    }

    /**
     * The listener runs while the overlay is still attached, before it is removed from its parent.
     */
    public void cancel() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Looking the views up again after each layout keeps drawOnly pointing at the target's
        // current children.
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (View view : drawOnly) {
            if (view != null) {
                drawView(canvas, view);
            }
        }
    }

    private void drawView(Canvas canvas, View view) {
        int offset = 0;
        // Adds the theme's action bar height in pixels, so each view is drawn that much lower.
        if (considerToolbar) {
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            offset = (int) tv.getDimension(getContext().getResources().getDisplayMetrics());
        }
        canvas.save();
        // getLeft and getTop are relative to the view's own parent, so the copy lands at those
        // coordinates inside the overlay.
        canvas.translate(view.getLeft(), view.getTop() + offset);
        view.draw(canvas);
        canvas.restore();
    }

    private void setContinue(@IdRes int[] ids) {
        this.continueIds = ids;
    }

    /**
     * Only children inflated into this overlay are searched, so this must run after the layer
     * layout is inflated.
     */
    private void requestContinue() {
        if (continueIds != null) {
            for (int id : continueIds) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel();
                        }
                    });
                }
            }
        }
    }

    private void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {

        void onClose();
    }

    private void setConsiderToolbar(boolean considerToolbar) {
        this.considerToolbar = considerToolbar;
    }

    public static class Builder {

        private int layer;
        private int[] ids;
        private View visibleView;
        private int[] continueIds;
        private OnCloseListener listener;
        private int background;
        private boolean considerToolbar;

        public static Builder create() {
            return new Builder();
        }

        public Builder select(@IdRes int... ids) {
            this.ids = ids;
            return this;
        }

        public Builder select(View view) {
            this.visibleView = view;
            return this;
        }

        public Builder drawOver(int layoutId) {
            this.layer = layoutId;
            return this;
        }

        public Builder considerToolbar() {
            this.considerToolbar = true;
            return this;
        }

        /**
         * Alpha grows with fade: fade 0.5 gives (int) 127.5 = 127, a half-opaque black; with no
         * fade call the background stays 0, which is fully transparent.
         */
        public Builder fade(float fade) {
            background = Color.argb((int) (255 * fade), 0, 0, 0);
            return this;
        }

        /**
         * A non-null selected view wins over the id list.
         */
        public TutorialGroup show(ViewGroup targetView) {
            TutorialGroup tutorialView = new TutorialGroup(targetView.getContext());
            tutorialView.setTargetView(targetView);
            if (visibleView != null) {
                tutorialView.setSelected(visibleView);
            } else {
                tutorialView.setSelected(ids);
            }
            tutorialView.setConsiderToolbar(considerToolbar);
            tutorialView.setContinue(continueIds);
            tutorialView.setOnCloseListener(listener);
            tutorialView.setBackgroundColor(background);
            // Inflates with the overlay as parent, so the layout's views become its children
            // before requestContinue searches them.
            LayoutInflater.from(targetView.getContext()).inflate(layer, tutorialView);
            tutorialView.requestContinue();
            // Being clickable, the overlay takes the touches meant for the views beneath it.
            tutorialView.setClickable(true);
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
