package com.elberex.results.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The number text of a result diagram (ArcDiagram sets its value as text).
 */
public class CountingTextView extends AppCompatTextView {

    public CountingTextView(Context context) {
        super(context);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
