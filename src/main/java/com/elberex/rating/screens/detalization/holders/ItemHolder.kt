/*
 * Binds one RatingMaterialModel row of the detalization list. It picks a placeholder icon from the
 * item's type and status, then shows either the loaded image or the placeholder pair. It also
 * formats the completion date and sets the wording and color of the points line for each
 * StatusMaterial. The icon providers are fetched from the application assembly when the holder is
 * built, while the TimeHandler is passed in. Each bind resets every visibility and alpha it
 * touches, because holders are reused for other rows.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialTypes
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.setImage
import com.elberex.rating.R
import com.elberex.rating.data.models.RatingMaterialModel
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The data type is Any, so both refreshState and the click handler cast to RatingMaterialModel
 * with `as`; binding any other type throws ClassCastException.
 */
class ItemHolder(
        view: View,
        presenter: DetalizationPresenter,
        private val timeHandler: TimeHandler
) : ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {

    private val imageView: ImageView =
            view.findViewById(R.id.detalization_image_icon)
    /**
     * imageStub carries the type placeholder and imageStubBg sits behind it; the two are always
     * shown or hidden together, opposite to imageView.
     */
    private val imageStub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val imageStubBg: ElberexImageComponentView = view.findViewById(R.id.image_stub_bg)
    private val title: TextView = view.findViewById(R.id.title)
    private val points: TextView = view.findViewById(R.id.points)
    private val date: TextView = view.findViewById(R.id.best_turn_date)
    private val statusIndicator: ImageView = view.findViewById(R.id.status_indicator)
    /**
     * Only the IN_PROGRESS branch makes this view visible; every other status leaves it GONE after
     * the reset in refreshState.
     */
    private val leftSideStatusView: View = view.findViewById(R.id.leftside_status_view)
    private val content: View = view.findViewById(R.id.content)

    /**
     * Resolved from the assembly at construction, so the assembly must already provide this type
     * by the time the list creates holders.
     */
    private val materialIconProvider: MaterialIconProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    private val contentIconProvider: ContentIconProvider =
            BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        // The listener is set once but reads actualData when the click happens, so it always
        // reports the latest bound item; before the first bind the null check drops the click.
        itemView.setOnClickListener {
            if (actualData != null) {
                this.presenter.onMaterialClick(actualData as RatingMaterialModel)
            }
        }
    }

    override fun refreshState(data: Any) {
        val item = data as RatingMaterialModel
        // The smart cast lets item.type.type be read per branch; a type that is neither Content
        // nor Material gets no new placeholder on this bind.
        if (item.type is RatingMaterialModel.Type.Content) {
            // Tests use the wide "checking" icon while the status is ON_CHECKING and the plain
            // tests icon otherwise; every other content type looks up its icon by its own type
            // string.
            if (item.type.type == "tests") {
                val testStub =
                        if (item.status == StatusMaterial.ON_CHECKING) {
                            ContextCompat.getDrawable(
                                    itemView.context,
                                    contentIconProvider.getIconWide("checking")
                            )
                        } else {
                            ContextCompat.getDrawable(
                                itemView.context,
                                contentIconProvider.getIcon("tests")
                            )
                        }
                imageStub.setPlaceholder(testStub)
            } else {
                imageStub.setPlaceholder(
                        ContextCompat.getDrawable(
                                itemView.context,
                                contentIconProvider.getIcon(item.type.type)
                        )
                )
            }
        } else if (item.type is RatingMaterialModel.Type.Material) {
            // Types that MaterialTypes reports as unsupported get a fixed stub drawable instead of
            // the provider's light icon.
            if (MaterialTypes.isNotSupported(item.type.type)) {
                imageStub.setPlaceholder(
                        ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.ic_stub_unsupported_material
                        )
                )
            } else {
                imageStub.setPlaceholder(
                        ContextCompat.getDrawable(
                                itemView.context,
                                materialIconProvider.getIconLight(item.type.type)
                        )
                )
            }
        }
        // The cast selects the setImage overload that takes an Image? for the null argument.
        imageStub.setImage(null as Image?)
        // With an image, both stubs become INVISIBLE, so they keep their layout space, and
        // imageView shows it; without one, imageView is hidden the same way.
        if (item.image != null) {
            imageView.setImage(item.image)
            imageStub.visibility = View.INVISIBLE
            imageStubBg.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
        } else {
            imageStub.visibility = View.VISIBLE
            imageStubBg.visibility = View.VISIBLE
            imageView.visibility = View.INVISIBLE
        }
        title.text = item.title
        // A completeDate of zero or less hides the date as GONE, so it takes no space; a positive
        // value is formatted by the TimeHandler.
        if (item.completeDate > 0) {
            date.visibility = View.VISIBLE
            date.text = timeHandler.getFormattedDate(item.completeDate)
        } else {
            date.visibility = View.GONE
        }
        // Both indicators are reset first; only IN_PROGRESS and CHECKED turn statusIndicator back
        // on, so a reused row never keeps an old marker.
        statusIndicator.visibility = View.GONE
        leftSideStatusView.visibility = View.GONE

        when (item.status) {
            StatusMaterial.IN_PROGRESS -> {
                leftSideStatusView.visibility = View.VISIBLE
                statusIndicator.setImageResource(R.drawable.ic_in_progress_with_border)
                statusIndicator.visibility = View.VISIBLE
                points.setTextColor(
                        ContextCompat.getColor(
                                itemView.context,
                                R.color.section_text
                        )
                )
                // maxPoints is both the plural count and the format argument, e.g. 5 selects the
                // form for 5 and inserts 5.
                points.text = itemView.context.resources.getQuantityString(
                        R.plurals.achievements_rating_can_get_text, item.maxPoints, item.maxPoints
                )
            }
            StatusMaterial.ASSIGNED -> {
                points.setTextColor(
                        ContextCompat.getColor(
                                itemView.context,
                                R.color.section_text
                        )
                )
                points.text = itemView.context.resources.getQuantityString(
                        R.plurals.achievements_rating_can_get_text, item.maxPoints, item.maxPoints
                )
            }
            // FAILURE shows the points earned, not the maximum, in the wrong color.
            StatusMaterial.FAILURE -> {
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
                points.text = itemView.context.resources.getQuantityString(
                        R.plurals.common_point_number_text, item.points, item.points
                )
            }
            // CHECKED shows the earned points as a fraction of maxPoints, with the new marker.
            StatusMaterial.CHECKED -> {
                statusIndicator.setImageResource(R.drawable.ic_new_marker_small)
                statusIndicator.visibility = View.VISIBLE
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
                // The plural form follows maxPoints while the arguments are points then maxPoints,
                // e.g. points 3 and maxPoints 10 fill in 3 and 10 in that order, using the form
                // for 10.
                points.text = itemView.context.resources.getQuantityString(
                        R.plurals.common_point_number_fraction_column_text,
                        item.maxPoints, item.points, item.maxPoints
                )
            }
            // ON_CHECKING replaces the points with a fixed text from core resources.
            StatusMaterial.ON_CHECKING -> {
                points.text =
                        itemView.context.getString(com.elberex.core.R.string.common_test_results_under_check_text)
                points.setTextColor(
                        ContextCompat.getColor(
                                itemView.context,
                                com.elberex.core.R.color.description_text
                        )
                )
            }
            else -> {
                // Any other status renders like CHECKED but without the new marker.
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
                points.text = itemView.context.resources.getQuantityString(
                        R.plurals.common_point_number_fraction_column_text,
                        item.maxPoints, item.points, item.maxPoints
                )
            }
        }

        // Inactive items dim the content to half opacity; 1f is set explicitly so a reused holder
        // does not stay dimmed.
        if (!item.isActive) {
            content.alpha = 0.5f
        } else {
            content.alpha = 1f
        }
    }
}
