/*
 * Text view that loads a typeface from the app's assets, either from the customFont XML attribute
 * or through setFont, and keeps the current text style.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elberex.core.R;

public class FontTextView extends AppCompatTextView {
    /**
     * This constructor reads no attributes, so the font is set only through setFont.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare(attrs);
    }

    private void prepare(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        try {
            setFont(arr.getString(R.styleable.FontTextView_customFont));
        } finally {
            arr.recycle();
        }
    }

    public void setFont(@Nullable String path) {
        if (path == null) return;
        // Bare names are looked up under the fonts folder. Example: "Roboto.ttf" becomes
        // "fonts/Roboto.ttf".
        if (!path.startsWith("fonts/")) {
            path = "fonts/" + path;
        }

        // Keeps the current bold or italic style when swapping the typeface.
        int style = Typeface.NORMAL;
        Typeface typeface = getTypeface();
        if (typeface != null) {
            style = typeface.getStyle();
        }

        try {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), path);
            setTypeface(font, style);
        } catch (RuntimeException e) {
            Log.e("FontTextView", e.getMessage());
        }
    }
}
