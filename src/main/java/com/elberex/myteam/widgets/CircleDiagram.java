/*
 * Draws a ring chart of three shares (passed, failed and not started) as coloured arcs, with a
 * short divider arc before each one. setParts builds a Progress, which turns the shares into at
 * most six coloured segments measured in degrees, and then requests a redraw. onDraw strokes those
 * segments clockwise, starting from the top of the ring. onMeasure fills in the rectangle that
 * onDraw draws into. Every constructor loads the colours and stroke width once through prepare.
 */
package com.elberex.myteam.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elberex.myteam.R;

public class CircleDiagram extends View {
    class Progress {
        Item[] items;

        /**
         * Shares are fractions of the whole. All-zero input gives one full ring in the empty
         * colour. A share of exactly 1 gives one full ring in its status colour, with not started
         * checked first. Otherwise slots 0 to 5 hold divider and arc pairs for not started, failed
         * and passed, in that order; a zero share leaves its pair null.
         */
        Progress(float passed, float failed, float notStarted) {
            if (passed + failed + notStarted == 0) {
                items = new Item[1];
                items[0] = new Item(emptyColor, 360);
                return;
            }
            items = new Item[6];
            if ((passed == 1) || (failed == 1) || (notStarted == 1)) {
                int color;
                if (notStarted == 1) color = notStartedColor;
                else if (passed == 1) color = passedColor;
                else color = failedColor;
                items[0] = new Item(color, 360);
            } else {
                if (notStarted > 0){
                    items[0] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[1] = new Item(notStartedColor, toDegrees(notStarted));
                }
                if (failed > 0) {
                    items[2] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[3] = new Item(failedColor, toDegrees(failed));
                }
                if (passed > 0) {
                    items[4] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[5] = new Item(passedColor, toDegrees(passed));
                }
            }
        }

        /**
         * Each arc gives up the width of its own divider, so divider plus arc sweep exactly the
         * share; for example, 0.25 gives a 3-degree divider followed by 90 - 3 = 87 degrees of
         * colour.
         */
        float toDegrees(float value) {
            return (value * 360) - (DIVIDER_DEGREE);
        }
    }

    class Item {
        private Item(int color, float value){
            this.color = color;
            this.value = value;
        }

        int color;
        float value;
    }

    /**
     * Sweep in degrees of each divider drawn before an arc.
     */
    private final float DIVIDER_DEGREE = 3;
    private final int DIVIDER = 1;

    //Тут можно указать сколько конкретно делений стоит
    private final int NOT_STARTED_ARCS_COUNT = 1;
    private final int FAILED_ARCS_COUNT = 1;
    private final int PASSED_ARCS_COUNT = 1;



    /**
     * Stays null until setParts is called; onDraw draws nothing until then.
     */
    private Progress progress;
    private float arcWidth;
    private int emptyColor;
    private int passedColor;
    private int failedColor;
    private int notStartedColor;
    private int dividerColor;

    private RectF rect;

    private Paint paint;
    private Path path;

    public CircleDiagram(Context context) {
        super(context);
        prepare(null);
    }

    public CircleDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare(attrs);
    }

    public CircleDiagram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(attrs);
    }

    public CircleDiagram(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare(attrs);
    }

    private void prepare(AttributeSet attrs) {

        // Stroke width is 5dp converted to pixels for the current screen density.
        arcWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        emptyColor = getResources().getColor(R.color.inactive);
        passedColor = getResources().getColor(R.color.correct);
        failedColor = getResources().getColor(R.color.wrong);
        notStartedColor = getResources().getColor(R.color.appointed);
        dividerColor = getResources().getColor(R.color.surface);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        // BUTT caps end each stroke exactly at its sweep, so arcs do not spill over the dividers
        // next to them.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        rect = new RectF();
        path = new Path();
    }

    /**
     * postInvalidate can be called from a non-UI thread; the new Progress is drawn on the next
     * frame.
     */
    public void setParts(float passed, float failed, float notStarted) {
        progress = new Progress(passed, failed, notStarted);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress == null) return;
        // In Android angles, 0 is at three o'clock and sweeps run clockwise, so -90 starts at
        // twelve o'clock.
        float start = -90;
        for (Item item : progress.items) {
            // Null slots belong to shares that were zero, so those shares get neither a divider
            // nor an arc.
            if(item == null) continue;
            paint.setColor(item.color);
            if (item.value == 0) continue;
            // A full-ring item (the empty state or a single whole share) is drawn as one circle
            // with the rect's radius, and drawing stops there.
            if (item.value == 360) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width()/2, paint);
                return;
            }
            // The Path is reused across draws, so it is reset before each arc; each arc is stroked
            // on its own so it can carry its own colour.
            path.reset();
            path.arcTo(rect, start, item.value);
            canvas.drawPath(path, paint);
            start += item.value;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The oval is inset by one stroke width on every side, so the stroke, which is centred on
        // the oval, is not clipped at the view's edges.
        rect.set(arcWidth, arcWidth, getMeasuredWidth()-arcWidth, getMeasuredHeight()-arcWidth);
    }
}
