/*
 * Binds one cart row view to a ComponentData whose data map is keyed by component class, showing
 * image, title, date, price, count and an optional error. Add and remove taps pass the current
 * data from getActualData to the click listener with the strings "add" or "remove". Closing the
 * error removes the ErrorComponent from that data and redraws the row at once. refreshState
 * reassigns each text on every call, so a text whose component is absent becomes null rather than
 * keeping a value from an earlier binding.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.gift_store.R

class CartComponentHolder(
    view: View,
    private val clickListener: OnComponentClickListener?,
) : ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val date: TextView = view.findViewById(R.id.date)
    private val price: TextView = view.findViewById(R.id.price)
    private val count: TextView = view.findViewById(R.id.count)
    private val countAdd: View = view.findViewById(R.id.count_add)
    private val countRemove: View = view.findViewById(R.id.count_remove)
    private val errorLayout: View = view.findViewById(R.id.error_container)
    private val error: TextView = view.findViewById(R.id.error)
    private val errorClose: View = view.findViewById(R.id.error_close)
    private val divider: View = view.findViewById(R.id.divider)
    private val fixedCount: TextView = view.findViewById(R.id.count_fixed)
    private val countContainer = view.findViewById<View>(R.id.count_container)

    init {
        // With a null listener these taps do nothing.
        countAdd.setOnClickListener {
            clickListener?.onComponentClick(getActualData(), "add")
        }
        countRemove.setOnClickListener {
            clickListener?.onComponentClick(getActualData(), "remove")
        }
        errorClose.setOnClickListener {
            // The ErrorComponent is removed from the data before redrawing, so refreshState then
            // finds no error and hides the error container.
            getActualData().minusAssign(ErrorComponent::class.java)
            refreshState(getActualData())
        }
    }

    override fun refreshState(actualData: ComponentData) {
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date
        price.text = (actualData.data[PriceComponent::class.java] as? PriceComponent)?.text
        count.text = (actualData.data[UserInputIntComponent::class.java] as? UserInputIntComponent)
            ?.input?.toString()
        fixedCount.text = (actualData.data[CountComponent::class.java] as? CountComponent)
            ?.text

        // IsLockComponent chooses between the read-only count text and the add/remove controls,
        // and exactly one of the two is visible after this block.
        if (actualData.contains(IsLockComponent)) {
            fixedCount.isVisible = true
            countContainer.isVisible = false
        } else {
            fixedCount.isVisible = false
            countContainer.isVisible = true
        }

        // date.text was just assigned above, so this tests whether the data carried a
        // StringDateComponent. Without a date the title's right edge is constrained to the left of
        // the count container; with one, that constraint is unset and the date view is shown.
        if (date.text.isNullOrEmpty()) {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = R.id.count_container
            date.isVisible = false
        } else {
            (title.layoutParams as ConstraintLayout.LayoutParams).rightToLeft =
                ConstraintLayout.LayoutParams.UNSET
            date.isVisible = true
        }

        // This local records whether an ErrorComponent was found, so the container is hidden only
        // when none is present.
        var error: ErrorComponent? = null
        (actualData.data[ErrorComponent::class.java] as? ErrorComponent)?.let {
            // errors with this code cannot be dismissed by the user
            if (it.code == 7001){
                errorClose.isVisible = false
            } else {
                errorClose.isVisible = true
            }
            errorLayout.isVisible = true
            this.error.text = it.message
            error = it
        }

        if (error == null) {
            errorLayout.isVisible = false
        }

        // Without IsEnabledComponent only the image, title, date and price are dimmed to 0.55
        // alpha; the count views and error views are not changed here.
        if (actualData.contains(IsEnabledComponent)) {
            image.alpha = 1f
            title.alpha = 1f
            date.alpha = 1f
            price.alpha = 1f
        } else {
            image.alpha = .55f
            title.alpha = .55f
            date.alpha = .55f
            price.alpha = .55f
        }
    }
}
