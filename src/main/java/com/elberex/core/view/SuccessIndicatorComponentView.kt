/*
 * Shows one status marker as the background drawable of an image view, chosen through the Status
 * enum. setStatus is the single place that maps a status to its drawable and makes the view
 * visible. The named setters each forward one fixed status to it, and NONE hides the view with
 * GONE. In the layout editor every constructor previews the success marker.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class SuccessIndicatorComponentView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        // setSuccess forces VISIBLE, so the visibility read from the layout is saved and restored
        // to keep the preview faithful to it.
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    fun setStatus(status: Status) {
        when (status) {
            Status.SUCCESS -> {
                visibility = View.VISIBLE
                // The marker is set as the background rather than the image source, so any image
                // source on this view draws over it.
                setBackgroundResource(R.drawable.ic_success_with_border)
            }
            Status.FAILURE -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_wrong_with_border)
            }
            Status.PROGRESS -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_in_progress_with_border)
            }
            Status.SUCCESS_GLOBAL -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_success)
            }
            Status.FAILURE_GLOBAL -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_wrong)
            }
            Status.NEW -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_new_marker)
            }
            Status.LOCKED -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.ic_lock_with_border)
            }
            Status.NONE -> {
                // Only visibility changes here; the previous background stays attached and is
                // replaced by the next status that sets one.
                visibility = View.GONE
            }
        }
    }

    fun setSuccess() {
        setStatus(Status.SUCCESS)
    }

    fun setFailure() {
        setStatus(Status.FAILURE)
    }

    fun setInProgress() {
        setStatus(Status.PROGRESS)
    }

    fun setSuccessGlobal() {
        setStatus(Status.SUCCESS_GLOBAL)
    }

    fun setFailureGlobal() {
        setStatus(Status.FAILURE_GLOBAL)
    }

    fun setLocked() {
        setStatus(Status.LOCKED)
    }

    fun clear() {
        setStatus(Status.NONE)
    }

    fun setNew() {
        setStatus(Status.NEW)
    }

    /**
     * Each constant maps to one drawable in setStatus, except NONE, which only hides the view.
     */
    enum class Status {
        SUCCESS,
        FAILURE,
        PROGRESS,
        NONE,
        SUCCESS_GLOBAL,
        FAILURE_GLOBAL,
        NEW,
        LOCKED
    }
}
