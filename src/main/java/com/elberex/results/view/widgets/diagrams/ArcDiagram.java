/*
 * Draws a score as a ring: a thin full-circle track plus a thicker arc whose sweep is currentValue
 * / maxValue of a full turn, both starting at the top. The maximum value is labelled at the top
 * centre and the current value near the middle. Callers set the two values, then call build for a
 * 1.5 second animated sweep or buildNotAnimated for the final state at once. Stroke widths and
 * label placement depend on the view's size, so they are set on the first dispatchDraw, once
 * layout has given the view a width and height.
 */
package com.elberex.results.view.widgets.diagrams;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.elberex.results.R;
import com.elberex.results.view.CountingTextView;

public class ArcDiagram extends RelativeLayout {

    /**
     * Android measures arc angles clockwise from the 3 o'clock position, so -90 starts both arcs
     * at 12 o'clock.
     */
    private static final int ANGLE_DISPLACEMENT = -90;
    private Paint circlePaint;
    private Paint circleActivePaint;
    private RectF circleRect;

    private float animCurrentAngle;
    private float animCurrentValueAngle;

    private float maxValue;
    private float currentValue;
    private ValueAnimator animation;

    private CountingTextView maximumValueText;
    private CountingTextView currentValueText;
    /**
     * Because this field is static, every instance shares it, and each init overwrites it with
     * 20dp in pixels, for example 40 on a display with density 2.
     */
    private static int PADDING = 40;

    private boolean isInited;

    public ArcDiagram(Context context) {
        super(context);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ArcDiagram(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {

        PADDING = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setLayerType(View.LAYER_TYPE_HARDWARE, circleActivePaint);
        setLayerType(View.LAYER_TYPE_HARDWARE, circlePaint);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.inactive));
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circleActivePaint = new Paint();
        circleActivePaint.setColor(getResources().getColor(R.color.correct));
        circleActivePaint.setStrokeCap(Paint.Cap.ROUND);
        circleActivePaint.setStyle(Paint.Style.STROKE);

        circleRect = new RectF();

        animCurrentAngle = 0;
        animCurrentValueAngle = 0;

        maximumValueText = new CountingTextView(getContext());
        maximumValueText.setDrawingCacheEnabled(false);
        maximumValueText.setTextColor(getResources().getColor(R.color.description_text));

        currentValueText = new CountingTextView(getContext());
        currentValueText.setDrawingCacheEnabled(false);
        currentValueText.setTextColor(getResources().getColor(R.color.headline_text));
        currentValueText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        setDrawingCacheEnabled(false);

        addView(maximumValueText);
        addView(currentValueText);

    }

    private void initElements() {
        // Stroke widths come from a twelfth of the width. A width of 600 gives diff 50, a track
        // stroke of 25 and an active stroke of 50. Integer division drops the remainder, so a
        // width of 610 gives the same strokes.
        int diff = getWidth() / 12;
        circlePaint.setStrokeWidth(diff / 2);
        circleActivePaint.setStrokeWidth(diff);
        circleActivePaint.setAntiAlias(true);

        addMaximumValueText();
        addCurrentValueText();
    }

    private void addMaximumValueText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With no vertical rule, RelativeLayout keeps this label at the top, centred across the
        // width.
        params.addRule(CENTER_HORIZONTAL);
        maximumValueText.setLayoutParams(params);
        maximumValueText.setTextColor(getContext().getResources().getColor(R.color.description_text));
    }


    private void addCurrentValueText() {
        float textSize = 40;
        currentValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        currentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the label's bottom edge 14sp plus half the 40sp text size below the vertical
        // centre. With a height of 400 and 1sp equal to 1px, the margin is 200 - 14 - 20 = 166.
        currentParams.bottomMargin = (int) (getHeight() / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics())
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics())/2);
        currentValueText.setLayoutParams(currentParams);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so both arcs are painted over the labels.
        super.dispatchDraw(canvas);

        // The ring's box is inset by PADDING at the sides, 1.5 x PADDING at the top and half
        // PADDING at the bottom. With PADDING 40 on a 500 x 400 canvas, the box is 40, 60, 460,
        // 380.
        circleRect.set(PADDING * 1f, PADDING * 1.5f, canvas.getWidth() - PADDING * 1f, canvas.getHeight() - PADDING / 2f);

        // getWidth and getHeight are zero before layout, so sizing waits for the first draw and
        // runs only once; later size changes keep the first values.
        if (!isInited) {
            isInited = true;
            initElements();
        }

        // The track is drawn first so the active arc lies on top of it. Before build or
        // buildNotAnimated both sweeps are 0, so nothing shows.
        canvas.drawArc(circleRect, ANGLE_DISPLACEMENT, animCurrentAngle, false, circlePaint);
        canvas.drawArc(circleRect, ANGLE_DISPLACEMENT, animCurrentValueAngle, false, circleActivePaint);
    }

    public void setMaxValue(float newValue) {
        maxValue = newValue;
    }

    public void setCurrentValue(float newValue) {
        currentValue = newValue;
    }

    public void build() {
        // The int cast truncates the shown values toward zero, so 87.9 is displayed as 87.
        maximumValueText.setText(String.valueOf((int) maxValue));
        // Cancelling a running animation keeps two animators from writing animCurrentValueAngle at
        // the same time.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // The track jumps straight to a full circle, and only the active arc animates.
        animCurrentAngle = 360;
        currentValueText.setText(String.valueOf((int) currentValue));
        animation = new ValueAnimator();
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setDuration(1500);
        // Animates the sweep from 0 to the value's share of 360 degrees; a current value of 30 out
        // of a maximum of 120 ends at 90 degrees, a quarter ring. Each frame stores the new angle
        // and invalidates the view, so dispatchDraw repaints with it.
        animation.setFloatValues(0, currentValue / maxValue * 360f);
        animation.addUpdateListener(animation1 -> {
            animCurrentValueAngle = (float) animation1.getAnimatedValue();
            invalidate();
        });
        animation.start();
    }

    public void buildNotAnimated() {
        if (maximumValueText == null) initElements();
        maximumValueText.setText("" + (int) maxValue);
        currentValueText.setText("" + (int) currentValue);
        animCurrentAngle = 360;
        // Uses the same sweep that build ends on, applied in a single redraw.
        animCurrentValueAngle = currentValue / maxValue * 360f;
        invalidate();
    }
}
