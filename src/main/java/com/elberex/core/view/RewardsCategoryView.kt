/*
 * Shows a single line joining a reward category and its point count. It inflates nothing itself,
 * so reward_category must come from the XML children.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.quantityString

class RewardsCategoryView : FrameLayout {

    private val rewardCategory: TextView by lazy { findViewById<TextView>(R.id.reward_category) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setData(data: ComponentData) {
        // A missing category yields an empty string, so the text then starts with a comma; missing
        // points count as 0.
        val category = (data.data[CategoryComponent::class.java] as? CategoryComponent)?.category ?: ""
        val points = (data.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        // points is passed both to pick the plural form and as the format argument.
        rewardCategory.text = "$category, ${context.quantityString(R.plurals.common_point_number_text, points, points)}"
    }

}
