/*
 * Shows the details of one task attempt as a list and lets the reviewer accept it with comments on
 * each answer. onCreate wires the adapter, registers a keyboard listener, starts collecting the
 * view model's three flows and then asks the view model for data using the screen Arguments. When
 * the reviewer accepts, the comments typed into the adapter's current rows are gathered and sent
 * back through the view model. removeComment edits a row in place and rebinds its visible holder.
 * The keyboard listener registered in onCreate is released in onDestroy.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.hideKeyboard
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toModel
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.data.models.TaskAnswerReviewModel
import com.elberex.myteam.screens.materials_tab.task_details.adapter.EmptyViewHolder
import com.elberex.myteam.screens.materials_tab.task_details.adapter.TaskDetailsAdapter
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.screens.process.dialogs.TaskAboutDialog
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class TaskDetailsScreen : ElberexScreen(), TaskReviewClickListener,
	KeyboardVisibilityEventListener {

	private val analyticService: MyTeamAnalyticService = BaseApp.getApplication().getAssembly().getInstance(MyTeamAnalyticService::class.java)

	internal val viewModel: TaskDetailViewModel by lazy(TaskDetailsScreenSpecialInlinedViewModelsClosure(this))
	private val timeHandler: ElberexTimeHandler by lazy(TaskDetailsScreenSpecialInlinedLazyInjectClosure)

	/**
	 * Kept so onDestroy can unregister the keyboard listener that onCreate registers.
	 */
	private var keyboardVisibilityEventListener: Unregistrar? = null

	/**
	 * Read by onVisibilityChanged, which hides the review buttons only while this is true and the
	 * keyboard is open.
	 */
	var isShowCheckContainer: Boolean = false

	override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
		return layoutInflater.inflate(R.layout.screen_task_details, container, false)
	}

	override fun onCreate() {
		super.onCreate()

		analyticService.sendTaskDetailsOpenEvent()

		val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
		val recyclerView = root.findViewById<RecyclerView>(R.id.list)
		val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
		val reviewBtnContainer = root.findViewById<View>(R.id.review_btn_container)
		val acceptButton = root.findViewById<View>(R.id.btn_accept)

		val adapter = TaskDetailsAdapter(this, timeHandler) {
			onItemClick(it)
		}

		// The cast with as throws if this screen's context is not an Activity.
		keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(context as Activity, this)

		acceptButton.setOnClickListener {
			// Arguments are read again on each click, and a click does nothing if they are not of
			// type Arguments.
			val arguments = arguments as? Arguments
			if (arguments != null) {
				viewModel.onAcceptClick(
					contentType = arguments.contentType,
					attemptId = arguments.attemptId,
					fields = mapFieldsForReview(adapter.items)
				)
			}
		}

		toolbar.setNavigationOnClickListener {
			root.hideKeyboard()
			navigate(Navigation.Back())
		}

		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(context)

		// Each flow gets its own coroutine because collect suspends, so a second collect in the
		// same coroutine would not start until the first flow completed.
		lifeCycleScope.launch {
			viewModel.stateFlow
				.collect(TaskDetailsScreenOnCreateClosure3x1(emptyView, recyclerView, adapter, this@TaskDetailsScreen, toolbar, reviewBtnContainer))

		}

		lifeCycleScope.launch {
			viewModel.reviewFlow.collect(TaskDetailsScreenOnCreateClosure4x1(this@TaskDetailsScreen))
		}

		lifeCycleScope.launch {
			viewModel.removeCommentFlow.collect(TaskDetailsScreenOnCreateClosure5x1(this@TaskDetailsScreen, recyclerView))
		}

		val arguments = arguments as? Arguments

		// Data is requested only after the collectors above are launched, and only when the
		// arguments are of type Arguments.
		if (arguments != null) {
			viewModel.request(
				contentType = arguments.contentType,
				materialId = arguments.materialId,
				attemptId = arguments.attemptId,
				userId = arguments.userId,
				managerId = arguments.managerId
			)
		}
	}

	/**
	 * Finds the first commented row whose id equals answerId and removes the comment from it in
	 * place, since apply changes that same object. For example, comments with ids [3, 7] and
	 * commentId 7 leave [3]. Only a visible EmptyViewHolder is rebound. For an off-screen row,
	 * findViewHolderForAdapterPosition returns null, and the already changed model is shown the
	 * next time the row is bound.
	 */
	internal fun removeComment(recyclerView: RecyclerView, answerId: Int, commentId: Int) {
		val adapter = recyclerView.adapter as? TaskDetailsAdapter ?: return
		val items = adapter.items
		val itemModel = items.firstOrNull { model -> model is ItemModel.ItemModelWithComment && model.id == answerId } ?: return
		val newItemModel = when (itemModel) {
			is ItemModel.ItemModelWithComment.File -> {
				itemModel.apply {
					this.reviewerComments = itemModel.reviewerComments.filter { model -> model.id != commentId }
				}
			}
			is ItemModel.ItemModelWithComment.Input -> {
				itemModel.apply {
					this.reviewerComments = itemModel.reviewerComments.filter { model -> model.id != commentId }
				}
			}
			is ItemModel.ItemModelWithComment.MultipleChoice -> {
				itemModel.apply {
					this.reviewerComments = itemModel.reviewerComments.filter { model -> model.id != commentId }
				}
			}
			else -> itemModel
		}

		// newItemModel is the same instance as itemModel, so this finds the row that was just
		// edited.
		val index = items.indexOfFirst { model -> model == itemModel }

		(recyclerView.findViewHolderForAdapterPosition(index) as? EmptyViewHolder)?.bind(newItemModel)
	}

	/**
	 * Builds one entry per commentable row, in adapter order, from the comment text typed into
	 * that row. For example, [Status, User, Input id 5, File id 9] gives two entries with ids 5
	 * and 9.
	 */
	private fun mapFieldsForReview(items: List<ItemModel>) : List<TaskAnswerReviewModel> {
		val list = mutableListOf<TaskAnswerReviewModel>()

		items.forEach {
			when (it) {
				is ItemModel.ItemModelWithComment.File -> {
					list.add(TaskAnswerReviewModel(id = it.id, type = it.type, reviewerComment = it.reviewerCommentInput))
				}
				is ItemModel.ItemModelWithComment.Input -> {
					list.add(TaskAnswerReviewModel(id = it.id, type = it.type, reviewerComment = it.reviewerCommentInput))
				}
				is ItemModel.ItemModelWithComment.MultipleChoice -> {
					list.add(TaskAnswerReviewModel(id = it.id, type = it.type, reviewerComment = it.reviewerCommentInput))
				}
				is ItemModel.Status, is ItemModel.User -> {
					// not reviewable fields
				}
			}
		}
		return list
	}

	internal fun onItemClick(model: ItemModel) {
		// Every kind of row click is ignored when the arguments are missing, even clicks that do
		// not need them.
		val arguments = arguments as? Arguments ?: return

		when (model) {
			is ItemModel.User -> {
				analyticService.sendTaskDetailsUserStatOpenEvent()
				navigate(MyTeamAndroidRouter.toEmployeeDetailsScreen(EmployeeListBean(model.id, model.name, model.avatar), HeaderData(), managerId = arguments.managerId))
			}
			is ItemModel.Status -> {
				showDialog(
					TaskAboutDialog(model.aboutTask.description,
						model.aboutTask.image.takeIf { it.hasAnySize() }?.toModel()) {
						navigate(BaseRouter.toFullImageScreen(model.aboutTask.image))
						addLifecycleListener(TaskDetailsScreenOnItemClickClosure1x2x1(this, model))
					}
				)
			}
			is ItemModel.ItemModelWithComment.File -> {
				analyticService.sendTaskDetailsFileOpenEvent()
				// Image files open in the in-app full-screen viewer, and any other type goes to an
				// external app through ACTION_VIEW on the file URL.
				if (model.type == "image") {
					navigate(BaseRouter.navigateToFullImageScreen(Image(model.file)))
				} else {
					try {
						context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.file.url)))
					} catch (e: ActivityNotFoundException) {
						// No installed app can open this file type.
					}
				}
			}
			// Input and choice rows open nothing.
			else -> Unit
		}
	}

	/**
	 * Scrolls so that the row whose comment was collapsed stays in view.
	 */
	override fun onCollapseComment(position: Int) {
		root.findViewById<RecyclerView>(R.id.list).scrollToPosition(position)
	}

	override fun onRemoveComment(answerId: Int, commentId: Int) {
		val arguments = arguments as? Arguments ?: return
		// Only forwards the request here; the row itself changes when removeCommentFlow delivers
		// to the collector set up in onCreate.
		viewModel.onRemoveComment(attemptId = arguments.attemptId, answerId = answerId, commentId = commentId)
	}

	override fun onDestroy() {
		super.onDestroy()
		keyboardVisibilityEventListener?.unregister()
	}

	override fun onVisibilityChanged(isOpen: Boolean) {
		val reviewBtnContainer = root.findViewById<View>(R.id.review_btn_container)
		// The container is hidden only when both are true. In every other case, including keyboard
		// open with the flag false, it fades in from alpha 0 to 1 after a 200 ms delay.
		if (isOpen && isShowCheckContainer) {
			reviewBtnContainer.gone()
		} else {
			reviewBtnContainer.alpha = 0f
			reviewBtnContainer.visible()
			reviewBtnContainer.animate().alpha(1f).setStartDelay(200)
		}
	}

	/**
	 * Ids for the request in onCreate; attemptId is also used for accept and comment removal, and
	 * managerId for opening a user's details.
	 */
	class Arguments(
		val contentType: String,
		val materialId: Int,
		val userId: Int,
		val attemptId: Int,
		val managerId: Int
	) : ScreenArguments
}
