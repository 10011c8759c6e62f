/*
 * Styles a text view by status: setting the status refreshes the drawable state, and
 * onCreateDrawableState adds one custom state attribute per status so state-based resources can
 * react to it. Text for some statuses comes from a CommonStringProvider, which can be set in code
 * or named as a class in XML and built by reflection in init. Assigning a provider fills the text
 * once through invalidateText(false). Changing the status later only restyles the view; the text
 * changes only when invalidateText is called again. XML can also set the starting status as an
 * integer code.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.commonresources.R
import com.elberex.commonresources.data.StatusMaterial

class StatusTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    var status: StatusMaterial? = StatusMaterial.NONE
        /**
         * The JVM name is changed so the generated setter does not clash with the explicit
         * setStatus below.
         */
        @JvmName("assignStatus") set(status) {
            field = status
            refreshDrawableState()
        }

    var stringProvider: CommonStringProvider? = null
        /**
         * Renamed for the same reason, to avoid clashing with setStringProvider.
         */
        @JvmName("assignStringProvider") set(provider) {
            field = provider
            // A null provider leaves the current text as it is.
            if (provider != null) {
                invalidateText(false)
            }
        }

    // Callers set both as properties and through setters.
    fun setStatus(status: StatusMaterial?) {
        this.status = status
    }

    fun setStringProvider(provider: CommonStringProvider?) {
        stringProvider = provider
    }

    /**
     * Without attributes the status is reset to NONE. With attributes, the provider and status are
     * read, and the typed array is recycled in finally even when Class.forName throws for an
     * unknown class.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.StatusTextView, defStyleAttr, 0)
                .apply {
                    try {
                        val className = getString(R.styleable.StatusTextView_stc_string_provider)
                        if (className != null) {
                            val clazz = Class.forName(className)
                            // the Context constructor is only tried when the no-arg one fails
                            this@StatusTextView.stringProvider = runCatching {
                                // A class with a no-arg constructor that is not a
                                // CommonStringProvider gives null here, and the Context
                                // constructor is not tried.
                                clazz.getConstructor().newInstance() as? CommonStringProvider
                            }.getOrElse {
                                runCatching {
                                    clazz.getConstructor(Context::class.java)
                                        .newInstance(context) as? CommonStringProvider
                                }.getOrNull()
                            }
                        }

                        // A missing attribute reads as -1 and leaves the status at its default; an
                        // unknown non-negative code such as 12 maps to NONE.
                        val statusCode = getInt(R.styleable.StatusTextView_stv_status, -1)
                        (if (statusCode >= 0) statusCode else null)?.apply {
                            this@StatusTextView.status = when (statusCode) {
                                STATUS_CHECKED_NOT_ACTIVE -> StatusMaterial.CHECKED_NOT_ACTIVE
                                STATUS_IS_NEW -> StatusMaterial.NEW
                                STATUS_VIEWED -> StatusMaterial.VIEWED
                                STATUS_FAILURE -> StatusMaterial.FAILURE
                                STATUS_IN_PROGRESS -> StatusMaterial.IN_PROGRESS
                                STATUS_SUCCESS -> StatusMaterial.SUCCESS
                                STATUS_WARNING -> StatusMaterial.WARNING
                                STATUS_ON_CHECKING -> StatusMaterial.ON_CHECKING
                                STATUS_ASSIGNED -> StatusMaterial.ASSIGNED
                                STATUS_CHECKED -> StatusMaterial.CHECKED
                                STATUS_PASSED -> StatusMaterial.PASSED
                                STATUS_NOT_USED -> StatusMaterial.NOT_USED
                                else -> StatusMaterial.NONE
                            }
                        }
                    } finally {
                        recycle()
                    }
                }
        } else {
            status = StatusMaterial.NONE
        }
    }

    /**
     * isFemale is passed to the provider to choose the string form. Only seven statuses set text:
     * WARNING, VIEWED, PASSED, NOT_USED, CHECKED_NOT_ACTIVE and NONE keep the current text, and a
     * missing provider passes null.
     */
    fun invalidateText(isFemale: Boolean) {
        // Assigning NONE through the setter also refreshes the drawable state.
        if (status == null) {
            status = StatusMaterial.NONE
        }
        when (status) {
            StatusMaterial.SUCCESS -> setText(stringProvider?.getSuccess(isFemale))
            StatusMaterial.FAILURE -> setText(stringProvider?.getFailed(isFemale))
            StatusMaterial.CHECKED -> setText(stringProvider?.getChecked(isFemale))
            StatusMaterial.NEW -> setText(stringProvider?.getNew(isFemale))
            StatusMaterial.IN_PROGRESS -> setText(stringProvider?.getInProgress(isFemale))
            StatusMaterial.ON_CHECKING -> setText(stringProvider?.getOnChecking(isFemale))
            StatusMaterial.ASSIGNED -> setText(stringProvider?.getAssigned(isFemale))
            else -> {
            }
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one status state is merged into the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (status == null) {
            status = StatusMaterial.NONE
        }
        // NONE and null add no state, leaving the default drawable state.
        when (status) {
            StatusMaterial.SUCCESS -> mergeDrawableStates(drawableState, STATE_SUCCESS)
            StatusMaterial.FAILURE -> mergeDrawableStates(drawableState, STATE_FAILURE)
            StatusMaterial.WARNING -> mergeDrawableStates(drawableState, STATE_WARNING)
            StatusMaterial.CHECKED -> mergeDrawableStates(drawableState, STATE_CHECKED)
            StatusMaterial.NEW -> mergeDrawableStates(drawableState, STATE_NEW)
            StatusMaterial.IN_PROGRESS -> mergeDrawableStates(drawableState, STATE_IN_PROGRESS)
            StatusMaterial.ON_CHECKING -> mergeDrawableStates(drawableState, STATE_ON_CHECKING)
            StatusMaterial.ASSIGNED -> mergeDrawableStates(drawableState, STATE_ASSIGNED)
            StatusMaterial.VIEWED -> mergeDrawableStates(drawableState, STATE_VIEWED)
            StatusMaterial.CHECKED_NOT_ACTIVE ->
                mergeDrawableStates(drawableState, STATE_CHECKED_NOT_ACTIVE)
            StatusMaterial.PASSED -> mergeDrawableStates(drawableState, STATE_PASSED)
            StatusMaterial.NOT_USED -> mergeDrawableStates(drawableState, STATE_NOT_USED)
            else -> {
            }
        }
        return drawableState
    }

    companion object {

        /**
         * Integer codes of the stv_status attribute, mapped to StatusMaterial values in init.
         */
        const val STATUS_CHECKED_NOT_ACTIVE = 0
        const val STATUS_VIEWED = 1
        const val STATUS_PASSED = 2
        const val STATUS_IS_NEW = 3
        const val STATUS_IN_PROGRESS = 4
        const val STATUS_ON_CHECKING = 5
        const val STATUS_CHECKED = 6
        const val STATUS_WARNING = 7
        const val STATUS_SUCCESS = 8
        const val STATUS_FAILURE = 9
        const val STATUS_ASSIGNED = 10
        const val STATUS_NOT_USED = 11

        /**
         * Single-attribute state sets, one for each status except NONE, merged into the drawable
         * state by onCreateDrawableState.
         */
        val STATE_PASSED = intArrayOf(com.elberex.commonresources.R.attr.state_passed)
        val STATE_NEW = intArrayOf(com.elberex.commonresources.R.attr.state_new)
        val STATE_ASSIGNED = intArrayOf(com.elberex.commonresources.R.attr.state_assigned)
        val STATE_IN_PROGRESS =
            intArrayOf(com.elberex.commonresources.R.attr.state_in_progress)
        val STATE_ON_CHECKING = intArrayOf(com.elberex.commonresources.R.attr.state_on_checking)
        val STATE_CHECKED = intArrayOf(com.elberex.commonresources.R.attr.state_checked)
        val STATE_CHECKED_NOT_ACTIVE =
            intArrayOf(com.elberex.commonresources.R.attr.state_checked_not_active)
        val STATE_WARNING = intArrayOf(com.elberex.commonresources.R.attr.state_warning)
        val STATE_SUCCESS = intArrayOf(com.elberex.commonresources.R.attr.state_success)
        val STATE_FAILURE = intArrayOf(com.elberex.commonresources.R.attr.state_failure)
        val STATE_NOT_USED = intArrayOf(com.elberex.commonresources.R.attr.state_not_used)
        val STATE_VIEWED = intArrayOf(com.elberex.commonresources.R.attr.state_viewed)
    }
}
