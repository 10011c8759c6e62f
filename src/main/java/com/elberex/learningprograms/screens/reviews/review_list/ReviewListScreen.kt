/*
 * Shows a paged, pull-to-refresh list of reviews for the item described by ReviewListArguments.
 * onCreate wires the toolbar, list and swipe layout, then collects viewModel.dataFlow. refresh
 * resets the ScrollDownPagination and asks it for data; its onLoadPage calls viewModel.getData,
 * and results come back through dataFlow into the adapter and the paging state. The adapter's
 * click callbacks open the edit-review screen or the review actions dialog.
 */
package com.elberex.learningprograms.screens.reviews.review_list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learning_programs.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

class ReviewListScreen :
    ElberexScreen(),
    ReviewListAdapter.ClickListener {
    /**
     * Created on first use, from either onLoadPage or the dataFlow collection in onCreate. It is
     * registered through withViewModel before it is returned.
     */
    private val viewModel: ReviewListViewModel by lazy {
        val store = ViewModelStore()
        val model = ViewModelProvider(store, FeatherDiViewModelFactory()).get(ReviewListViewModel::class.java)
        // The store lives as long as the screen and is cleared when the screen is destroyed
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(model)
        model
    }

    /**
     * Looked up once from the application assembly, using the IsTablet qualifier on a Boolean
     * instance.
     */
    private val isTablet by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup) =
        layoutInflater.inflate(R.layout.screen_review_list, container, false)

    override fun onResume() {
        super.onResume()
        // Reloads from the first page every time the screen resumes, so edits made on another
        // screen show up here.
        refresh()
    }

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val list = root.findViewById<RecyclerView>(R.id.list)
        // The adapter is given the same paging object that requests pages from the view model.
        val adapter = ReviewListAdapter(paging, this)

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addItemDecoration(StubLineDecorator(context))
        toolbar.title = context.resources.getString(R.string.common_review_ratings_and_reviews_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        // On tablets, tapping the root view also closes the screen, in addition to the toolbar's
        // back icon.
        if (isTablet) {
            root.setOnClickListener {
                navigate(Navigation.Back())
            }
        }

        val layout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        layout.setOnRefreshListener {
            refresh()
        }
        // Each Error marks the page load as failed and shows the throwable as a message. Each
        // Success replaces the adapter's items with it.items and tells paging whether more pages
        // remain.
        lifeCycleScope.launch {
            viewModel.dataFlow.collect {
                when (it) {
                    is ReviewListViewModel.Result.Error -> {
                        paging.onLoadPageError()
                        showMessage(CommonMessage.error(it.t))
                    }
                    is ReviewListViewModel.Result.Loading -> Unit
                    is ReviewListViewModel.Result.Success -> {
                        adapter.setItems(it.items)
                        paging.onLoadPageFinished(it.isLastPage)
                    }
                }
                // Runs after every result, Loading included, so the swipe spinner stops as soon as
                // any result arrives.
                layout.isRefreshing = false
            }
        }
        refresh()
    }

    /**
     * Resetting first makes onScrollIsDown start loading again from the initial page rather than
     * continuing from the last one.
     */
    private fun refresh() {
        paging.reset()
        paging.onScrollIsDown()
    }

    /**
     * The property initializer runs at construction, before onCreate uses paging. onLoadCallback
     * is never invoked here; completion is reported through dataFlow instead.
     */
    internal val paging = ScrollDownPagination(object : OnRequestPageListener {
        override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
            // Without ReviewListArguments, no request is made and the list stays empty.
            val args = arguments as? ReviewListArguments ?: return
            viewModel.getData(
                args.itemId,
                args.contentType,
                args.moduleId,
                page,
                args.isFinishedEntity,
                args.isFeedbackAvailable,
                args.isAnotherUserFeedbackAvailable
            )
        }
    })

    /**
     * Rating clicks from the adapter are ignored on this screen.
     */
    override fun onClick(rating: Float) {}

    override fun onEditCLick(userHasFeedback: Boolean) {
        val args = arguments as? ReviewListArguments ?: return
        // The final argument is the negation of userHasFeedback. Every other value is copied from
        // the screen arguments.
        navigate(
            LearningProgramsRouter.toEditReviewScreen(
                -1f,
                args.itemId,
                args.contentType,
                args.moduleId,
                args.reviewCount,
                args.isFinishedEntity,
                args.isFeedbackAvailable,
                args.isFeedbackCommentAvailable,
                args.isAnotherUserFeedbackAvailable,
                !userHasFeedback
            )
        )
    }

    override fun onReviewActionsClick(entityId: Int, userId: Int) {
        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        // After the dialog's action completes, the whole list is redrawn. The adapter is read from
        // the RecyclerView because the local adapter variable only exists inside onCreate.
        viewModel.showReviewActionsDialog(entityId, userId) { recyclerView.adapter?.notifyDataSetChanged() }
    }
}
