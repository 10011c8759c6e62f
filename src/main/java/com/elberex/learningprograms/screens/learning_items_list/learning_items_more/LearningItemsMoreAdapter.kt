/*
 * Shows learning items in a RecyclerView, diffing each submitted list off the main thread with
 * AsyncListDiffer and LearningItemDiffCallback. submitData hands the list to the differ, which
 * updates the adapter and then calls registered list listeners; item count, lookup and binding all
 * read the differ's current list. Each holder fills one material component view from an item and
 * reports clicks back to the adapter, which resolves the position at click time before calling the
 * listener.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.AbstractMaterialComponentView
import com.elberex.core.view.AbstractMaterialComponentView.Badge
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.learning_items_list.diff.LearningItemDiffCallback

class LearningItemsMoreAdapter(
	val isTablet: Boolean,
	val timeHandler: ElberexTimeHandler,
	val listener: (LearningItemModel) -> Unit
) : RecyclerView.Adapter<LearningItemsMoreAdapter.ItemHolder>() {


	/**
	 * Owns the displayed list; lists reach it only through submitData and must not be changed in
	 * place afterwards, or diffing works on stale contents.
	 */
	private val asyncDiffer = AsyncListDiffer(this, LearningItemDiffCallback())

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_learning_item_more, parent, false)
		return ItemHolder(
			view,
			isTablet,
			timeHandler
		) { holder ->
			val position = holder.bindingAdapterPosition
			// A holder being removed or rebound can still receive a click; its position is then
			// NO_POSITION and the click is dropped.
			if (position != RecyclerView.NO_POSITION) {
				val item = getItem(position)
				item?.let { listener(item) }
			}
		}
	}

	override fun getItemCount(): Int = asyncDiffer.currentList.size

	override fun onBindViewHolder(holder: ItemHolder, position: Int) {
		holder.bind(getItem(position) ?: return)
	}

	fun submitData(list: List<LearningItemModel>) {
		asyncDiffer.submitList(list)
	}

	/**
	 * Indexes currentList directly, so a position outside 0 until size throws rather than yielding
	 * null.
	 */
	fun getItem(position: Int): LearningItemModel? = asyncDiffer.currentList[position]

	/**
	 * Listeners are called each time a submitted list becomes current, that is after diffing
	 * finishes.
	 */
	fun addOnPagesUpdatedListener(listener: AsyncListDiffer.ListListener<LearningItemModel>) {
		asyncDiffer.addListListener(listener)
	}

	fun removeOnPageUpdatedListener(listener: AsyncListDiffer.ListListener<LearningItemModel>) {
		asyncDiffer.removeListListener(listener)
	}


	class ItemHolder(
		view: View,
		val isTablet: Boolean,
		val timeHandler: ElberexTimeHandler,
		listener: (ItemHolder) -> Unit
	) : RecyclerView.ViewHolder(view) {

		private val materialView =
			view.findViewById<AbstractMaterialComponentView>(R.id.material_view)

		/**
		 * The click listener is set once per holder and passes the holder itself, so the position
		 * is read when clicked rather than when created; likes are hidden here and bind never
		 * shows them.
		 */
		init {
			val holder = this
			materialView.setOnClickListener {
				listener(holder)
			}
			materialView.showLikes(false, 0)
		}


		fun bind(item: LearningItemModel) {
			// Holders are recycled, so every view part is set or cleared on each bind to avoid
			// showing a previous item's image, points, rating or progress.
			materialView.setPlaceholderWide(R.drawable.ic_stub_wide_program_component)
			if (item.image != null) {
				materialView.setWideImage(Image(item.image.origin.url))
			} else {
				materialView.setWideImage(null)
			}
			// Points show as value out of max with the plural chosen by value, so 3 and 10 give
			// the fraction text for quantity 3; a max of 0 hides the view.
			if (item.points != null && item.points.max > 0) {
				materialView.setInfoView(
					View.VISIBLE,
					itemView.context.resources.getQuantityString(
						R.plurals.common_point_number_fraction_text,
						item.points.value,
						item.points.value,
						item.points.max
					),
					R.drawable.ic_rating_without_bg
				)
			} else {
				materialView.setInfoView(View.GONE, "", null)
			}
			if (item.review != null) {
				// A rating of exactly 0 shows the few-ratings text; any other rating gets one
				// decimal in the default locale, so 4.26 shows as 4.3.
				val rate = if (item.review.rating == 0F)
					itemView.context.getString(R.string.common_review_few_ratings_text) else
					String.format("%.1f", item.review.rating)
				materialView.setAverageMarkView(View.VISIBLE, rate, item.review.userHasFeedback)
			} else {
				materialView.setAverageMarkView(View.GONE, "", false)
			}
			materialView.setIsFavorite(showFavorite = true, isFavorite = item.isFavorite)
			materialView.setName(item.name)
			// Progress is multiplied by 100 and truncated, so 0.427 becomes 42 of 100; zero or
			// below hides the bar.
			if (item.progress.progress > 0) {
				materialView.setStateProgressBar(
					View.VISIBLE,
					(100 * item.progress.progress).toInt(),
					100
				)
			} else {
				materialView.setStateProgressBar(View.GONE)
			}
			// Only the exact content type string trajectory marks the view as multiple content.
			materialView.setMultipleContent(item.contentType == "trajectory")
			materialView.setBadges(
				listOfNotNull(
					Badge.Status(
						status = when {
							// New wins over checked, and only when neither applies is the item's
							// own status shown; listOfNotNull then drops the deadline and required
							// badges when absent.
							item.status.isNew -> StatusMaterial.NEW
							item.status.isChecked -> StatusMaterial.CHECKED
							else -> item.status.status
						},
						isFemininity = true
					),
					if (item.deadline != null) {
						Badge.Deadline(
							status = item.deadline.status,
							date = getStatusDate(
								isTablet = isTablet,
								status = item.deadline.status,
								deadline = item.deadline.time,
								warning = item.deadline.warning
							)
						)
					} else {
						null
					},
					if (item.isRequired) Badge.Required() else null
				)
			)
		}

		/**
		 * Tablets always get the bare day and month of the deadline; phones get text chosen by
		 * status, and any other status yields an empty string.
		 */
		private fun getStatusDate(isTablet: Boolean, status: StatusMaterial, deadline: Int, warning: Int): String =
			if (isTablet) {
				timeHandler.getDayAndMonth(deadline.toLong())

			} else {
				when (status) {
					StatusMaterial.ASSIGNED -> itemView.context.getString(
						R.string.common_pass_by_date_text,
						timeHandler.getDayAndMonth(deadline.toLong())
					)

					// The day count comes from the milliseconds left until the deadline, and the
					// plural form uses that count truncated to Int.
					StatusMaterial.WARNING -> {
						// deadline is in seconds, the current time in milliseconds
						val days = timeHandler.countDays(
							(deadline * 1000L) - System.currentTimeMillis()
						)
						itemView.context.resources.getQuantityString(
							R.plurals.common_d_days_text,
							days.toInt(),
							days
						)
					}

					StatusMaterial.FAILURE -> itemView.context.getString(
						R.string.common_not_passed_in_the_deadline_text
					)

					StatusMaterial.SUCCESS -> {
						itemView.context.getString(
							R.string.common_passed_in_the_deadline_lowercase_text
						)
					}

					else -> ""
				}
			}
	}
}
