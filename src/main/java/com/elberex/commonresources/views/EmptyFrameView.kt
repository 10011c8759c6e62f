/*
 * A container that shows one view at a time, chosen by a State key from a map of views. The views
 * are inflated from layout attributes in init or registered later with setStateView. setState
 * swaps the single child. A view tagged TAG_ACTION inside it receives the listener that was passed
 * to setOnClickListener.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes

import com.elberex.commonresources.R

class EmptyFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.emptyFrameViewStyle,
    defStyleRes: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * A LinkedHashMap, so insertion order decides which state init shows first.
     */
    private val emptyViewMap = mutableMapOf<State, View>()
    /**
     * Stays List until setState finds a view, even when List has no view.
     */
    private var state: State = State.List

    private var clickListener: OnClickListener? = null

    companion object {
        /**
         * Matched with equals by findViewWithTag, so the action view's tag must be this exact
         * string.
         */
        const val TAG_ACTION = "action"
    }

    sealed class State {
        object List : State()
        object Search : State()
        object SearchStart : State()
        object Filter : State()
        object Network : State()
        object Loading : State()
        /**
         * Open so callers can define their own states. Instances use identity equality, so the
         * same instance must be used when registering and when selecting.
         */
        open class Custom : State()
    }

    init {
        // With no attrs, no views are inflated here and the map starts empty.
        val typedArray = attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.EmptyFrameView, defStyleAttr, defStyleRes)
        }
        typedArray?.run {
            try {
                val inflater = LayoutInflater.from(context)
                val emptyLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_empty_layout, 0)
                val searchEmptyLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_search_layout, 0)
                val searchStartEmptyLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_search_start_layout, 0)
                val filterEmptyLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_filter_layout, 0)
                val networkErrorLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_network_layout, 0)
                val loadingLayoutId = getResourceId(R.styleable.EmptyFrameView_efv_loading_layout, 0)

                if (emptyLayoutId != 0) {
                    // Inflated against this view for layout params but not attached. setState
                    // attaches it later.
                    val view = inflater.inflate(emptyLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.List] = view
                }

                if (searchEmptyLayoutId != 0) {
                    val view = inflater
                        .inflate(searchEmptyLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.Search] = view
                }

                if (searchStartEmptyLayoutId != 0) {
                    val view = inflater
                        .inflate(searchStartEmptyLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.SearchStart] = view
                }

                if (filterEmptyLayoutId != 0) {
                    val view = inflater
                        .inflate(filterEmptyLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.Filter] = view
                }

                if (networkErrorLayoutId != 0) {
                    val view = inflater
                        .inflate(networkErrorLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.Network] = view
                }

                if (loadingLayoutId != 0) {
                    val view = inflater
                        .inflate(loadingLayoutId, this@EmptyFrameView, false)
                    emptyViewMap[State.Loading] = view
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                recycle()
            }
        }

        // Shows the first inflated layout, in the order List, Search, SearchStart, Filter,
        // Network, Loading.
        emptyViewMap.keys.firstOrNull()?.let { setState(it) }
    }

    /**
     * A state with no view is ignored, and both the shown child and the state field stay
     * unchanged. Every existing child is removed, including any added by other code.
     */
    fun setState(state: State) {
        emptyViewMap[state]?.also {
            this.state = state
            removeAllViews()
            addView(it)

            // The listener is bound at switch time. A listener set later reaches the shown view
            // only after the next setState.
            it.findViewWithTag<View?>(TAG_ACTION)?.setOnClickListener(clickListener)
        }
    }

    fun setStateView(state: State, @LayoutRes layoutId: Int) {
        val view = LayoutInflater.from(context)
            .inflate(layoutId, this, false)
        return setStateView(state, view)
    }

    /**
     * Only replaces the map entry. If this is the current state, the old view stays on screen
     * until setState is called again.
     */
    fun setStateView(state: State, view: View) {
        emptyViewMap[state] = view
    }

    /**
     * Stored for the action view instead of being set on the container itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    fun getState(): State {
        return state
    }
}
