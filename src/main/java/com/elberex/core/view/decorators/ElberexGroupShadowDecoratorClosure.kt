/*
 * Group predicate that returns false for every position, so decorators treat no item as grouped.
 */
package com.elberex.core.view.decorators

import androidx.recyclerview.widget.RecyclerView

internal object ElberexGroupShadowDecoratorClosure : Function2<RecyclerView, Int, Boolean> {
    override fun invoke(recyclerView: RecyclerView, position: Int): Boolean {
        return false
    }
}
