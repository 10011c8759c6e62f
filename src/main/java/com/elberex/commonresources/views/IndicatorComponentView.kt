/*
 * Shows a status icon as the background of an image view, with one drawable per Status, and hides
 * the view while keeping its space for NONE. In the layout editor each constructor previews the
 * completed icon but keeps the visibility declared for the view.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.R

class IndicatorComponentView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            // setStatus forces VISIBLE, so the declared visibility is saved and then restored.
            val initialVisibility = visibility
            setCompleted()
            visibility = initialVisibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val initialVisibility = visibility
            setCompleted()
            visibility = initialVisibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isInEditMode) {
            val initialVisibility = visibility
            setCompleted()
            visibility = initialVisibility
        }
    }

    fun setStatus(status: Status) {
        when (status) {
            Status.COMPLETED -> setBackgroundResource(R.drawable.ic_completed)
            Status.CHANGED -> setBackgroundResource(R.drawable.ic_changed)
            Status.ASSIGNED -> setBackgroundResource(R.drawable.ic_assigned)
            Status.CHECKING -> setBackgroundResource(R.drawable.ic_checking)
            Status.FAILED -> setBackgroundResource(R.drawable.ic_failed)
            // NONE keeps whatever background was set before; only the visibility changes.
            Status.NONE -> {
            }
        }
        val visibility = if (status != Status.NONE) {
            VISIBLE
        } else {
            INVISIBLE
        }
        setVisibility(visibility)
    }

    fun setCompleted() {
        setStatus(Status.COMPLETED)
    }

    /**
     * NONE is the only value that hides the view.
     */
    enum class Status {
        ASSIGNED, CHECKING, COMPLETED, FAILED, CHANGED, NONE
    }
}
