/*
 * Turns off every way BottomSheetBehavior reacts to the user's finger. The companion's from()
 * fetches this behavior from a view inside a CoordinatorLayout.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet the user cannot drag away: it moves only when the code sets its state.
 */
class LockBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * Returning false means the behavior never intercepts a touch, so touches go on to the sheet's
     * own content.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    /**
     * Declining every nested scroll keeps a list scrolling inside the sheet from pulling the sheet
     * up or down.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = false

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): LockBottomSheetBehavior<V> {
            // If the view's parent is not a CoordinatorLayout, this cast throws a
            // ClassCastException before the check below runs.
            val behavior = (view.layoutParams as CoordinatorLayout.LayoutParams).behavior
            // The type argument is erased, so this checks only the class. A missing behavior or
            // one of another class ends in the IllegalArgumentException.
            return behavior as? LockBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with LockBottomSheetBehavior")
        }
    }
}
