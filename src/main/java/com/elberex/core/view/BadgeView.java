/*
 * Draws a filled rounded badge with an optional drop shadow and centred text, all styled from XML
 * attributes. prepare reads the attributes once and builds the paints. onMeasure sizes the view to
 * the text bounds plus padding and room for the shadow. onLayout turns that size into the drawing
 * rectangles and the text origin, and onDraw paints them. A second plain rectangle squares off the
 * bottom-left corner of the rounded shape. A positive shadow size moves the view onto a software
 * layer.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elberex.core.R;

public class BadgeView extends View {

    private Paint textPaint;
    private float textX, textY, textSize;
    private final Rect bounds = new Rect();
    private float shadowX, shadowY, shadowSize;
    private int shadowColor = Color.BLACK;

    /**
     * Smallest measured width, so that both corner radii plus the padding always fit.
     */
    private int minWidth;

    private float corners;
    private RectF viewRect;
    private Paint backgroundPaint;
    private Paint shadowPaint;

    /**
     * Bottom-left quarter of viewRect, filled as a plain rectangle over the rounded shape so that
     * corner stays square.
     */
    private final RectF small = new RectF();
    private int backColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private String text = "";

    public BadgeView(Context context) {
        super(context);
        prepare(null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare(attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare(attrs);
    }

    private void prepare(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeView, 0, 0);
            try {
                shadowX = arr.getDimension(R.styleable.BadgeView_shadow_x, shadowX);
                shadowY = arr.getDimension(R.styleable.BadgeView_shadow_y, shadowY);
                shadowSize = arr.getDimension(R.styleable.BadgeView_shadow_size, shadowSize);
                shadowColor = arr.getColor(R.styleable.BadgeView_shadow_color, shadowColor);

                corners = arr.getDimension(R.styleable.BadgeView_corners, corners);
                backColor = arr.getColor(R.styleable.BadgeView_background_color, backColor);

                textColor = arr.getColor(R.styleable.BadgeView_text_color, textColor);
                // getString yields null when the attribute is absent, so text may be null here;
                // onDraw and onMeasure check for that.
                text = arr.getString(R.styleable.BadgeView_text);
                textSize = arr.getDimension(R.styleable.BadgeView_text_size, textSize);
            } finally {
                arr.recycle();
            }
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        viewRect = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(backColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // A shadow layer on shapes is drawn by the software pipeline, so the view switches to a
        // software layer only when a shadow is wanted.
        if (shadowSize > 0) {
            shadowPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
            setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        }
        // Example: padding 4 + 4 and corners 10 give a minimum width of 28.
        minWidth = (int) (getPaddingLeft() + getPaddingRight() + 2 * corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow shapes are painted first in the background colour, so the background drawn
        // over them hides everything but the shadow outside its edges.
        if (shadowSize > 0) {
            canvas.drawRoundRect(viewRect, corners, corners, shadowPaint);
            canvas.drawRect(small, shadowPaint);
        }
        canvas.drawRoundRect(viewRect, corners, corners, backgroundPaint);
        canvas.drawRect(small, backgroundPaint);

        if (text != null && text.length() > 0) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each side is inset by the blur size, and the right and bottom sides also by the offset.
        // Example: shadowSize 4 and shadowX 2 give a right inset of 6. With no shadow, the
        // rectangle fills the view.
        float leftShadow = shadowSize, topShadow = shadowSize, rightShadow = shadowSize, bottomShadow = shadowSize;
        if (shadowSize > 0) {
            rightShadow = shadowSize + shadowX;
            bottomShadow = shadowSize + shadowY;
        }

        viewRect.set(leftShadow, topShadow, getWidth() - rightShadow, getHeight() - bottomShadow);
        small.set(viewRect.left, viewRect.bottom - viewRect.height() / 2, viewRect.right - viewRect.width() / 2, viewRect.bottom);

        textX = viewRect.left + viewRect.width() / 2f;
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down to centre the glyphs. Example: ascent -20 and descent 5 move it 7.5 below the
        // centre.
        textY = viewRect.top + viewRect.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null && text.length() > 0)
            textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Adds room for the blur on both sides plus the absolute offset. Example: text width 30,
        // padding 8 + 8, shadowSize 4 and shadowX 2 give 30 + 16 + 8 + 2 = 56.
        int w = (int) (bounds.width() + getPaddingLeft() + getPaddingRight() + (2 * shadowSize) + Math.abs(shadowX));
        int h = (int) (bounds.height() + getPaddingBottom() + getPaddingTop() + (2 * shadowSize) + Math.abs(shadowY));
        // Only the width is clamped to minWidth; the height stays as computed.
        setMeasuredDimension(w < minWidth ? minWidth : w, h);
    }

    public void setText(String text) {
        this.text = text;
        // The size follows the text, so the badge is measured again before it redraws.
        requestLayout();
        invalidate();
    }

    /**
     * Resolves the string resource and goes through setText(String), so it also triggers a new
     * layout and redraw.
     */
    public void setText(int resId) {
        setText(getContext().getString(resId));
    }
}
