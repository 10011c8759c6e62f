/*
 * Centres rows of equal-width items under FlexboxLayoutManager by adding side offsets. For each
 * item the provider accepts, it looks up the item's flex line through a reflected
 * FlexboxLayoutManager method and checks whether the item starts or ends that line. The first item
 * in a line gets a left offset and the last gets a right offset, each equal to half the width the
 * items leave unused. Other layout managers, and items the provider rejects, get zero offsets.
 */
package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import java.lang.reflect.Method

class FlexCenterItemDecorator(
    private val itemWidth: Int,
    private val padding: Int,
    private val addSpaceItemProvider: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Метод FlexboxLayoutManager не публичный, поэтому доступ к нему через рефлексию
     */
    private val getPositionMethod: Method = FlexboxLayoutManager::class.java.getDeclaredMethod(
        "getPositionToFlexLineIndex",
        Int::class.java
    ).apply { isAccessible = true }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val layoutManager = parent.layoutManager

        // The reset comes first so that the early return and the non-flexbox case both leave zero
        // offsets.
        outRect.set(0, 0, 0, 0)

        if (layoutManager is FlexboxLayoutManager) {
            val position = layoutManager.getPosition(view)
            if (!addSpaceItemProvider(position)) return

            val line = getPositionMethod.invoke(layoutManager, position) as Int
            val firstItemInLine = isFirstItemInLine(layoutManager, position, line)
            val lastItemInLine = isLastItemInLine(layoutManager, position, line)

            // A measuredWidth of 0 falls back to the constructor's itemWidth.
            val itemFinalMeasuredWidth = view.measuredWidth.takeIf { it != 0 } ?: itemWidth
            // For example, with parent 1000, padding 20 and item 300: (1000-40)/300 = 3 items,
            // 3*300 = 900 total, and (1000-900)/2 = 50 on each side.
            val itemsPerLine = (parent.width - padding * 2) / itemFinalMeasuredWidth
            val totalItemsWidth = itemsPerLine * itemFinalMeasuredWidth
            val paddingForCentering = (parent.width - totalItemsWidth) / 2

            if (firstItemInLine) outRect.left = paddingForCentering
            if (lastItemInLine) outRect.right = paddingForCentering
        }
    }

    private fun isFirstItemInLine(
        layoutManager: RecyclerView.LayoutManager,
        position: Int,
        line: Int
    ): Boolean {
        // Position 0 always starts a line. Any other item is first when the previous position maps
        // to a different line.
        if (position == 0) return true

        return (getPositionMethod.invoke(layoutManager, position - 1) as Int) != line
    }

    private fun isLastItemInLine(
        layoutManager: FlexboxLayoutManager,
        position: Int,
        line: Int
    ): Boolean {
        val itemOnPos = position == layoutManager.getItemCount() - 1
        if (itemOnPos) return true

        val nextLine = getPositionMethod.invoke(layoutManager, position + 1) as Int
        // When the next position's line comes back as -1, the current item is not marked as last.
        if (nextLine == -1) return false

        return nextLine != line && nextLine > line
    }
}
