/*
 * Builds the screen from a single learning item. onCreate finds every view and hands them to one
 * collector object. It then subscribes to the view model's item flow for the module, id and
 * content type taken from the arguments. Each emitted item reaches the collector on the main
 * thread, and a failing flow switches the empty view to its network state. The content request is
 * made only when the screen is shown, after the subscription exists. isPassed, dotDivider and link
 * are small helpers for the rating line and the review links.
 */
package com.elberex.learningprograms.screens.more_about_screen

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.ui.DetailedDeadlineStringProvider
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "More about" a track or program: its deadline, points, rating line with links to the reviews,
 * description and tags, read from the learning items already loaded.
 */
class MoreAboutScreen : ElberexScreen() {

    /**
     * All three values go unchanged to viewModel.getLearningItem. Without an Arguments instance of
     * this type, onCreate returns before anything is loaded.
     */
    class Arguments(val moduleId: Int, val id: Int, val contentType: String) : ScreenArguments

    /**
     * Resolved on first access, which is the DetailedDeadlineStringProvider built in onCreate.
     */
    private val timeHandler: ElberexTimeHandler by lazy { MoreAboutScreenSpecialInlinedLazyInjectClosure() as ElberexTimeHandler }
    /**
     * First read by the getLearningItem call, which runs on the calling thread because the
     * coroutine starts undispatched.
     */
    internal val viewModel: MoreAboutViewModel by lazy { MoreAboutScreenSpecialInlinedViewModelsClosure(this)() as MoreAboutViewModel }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_more_about, container, false)

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val contentContainer = root.findViewById<View>(R.id.content_container)
        val collector = MoreAboutScreenOnCreateClosure2x1x2(
            toolbar,
            this,
            root.findViewById<StatusTextView>(R.id.take_to_date),
            DetailedDeadlineStringProvider(context, timeHandler),
            root.findViewById<TextView>(R.id.points),
            root.findViewById<TextView>(R.id.mark),
            root.findViewById<View>(R.id.container),
            root.findViewById<View>(R.id.description_container),
            root.findViewById<View>(R.id.tags_container),
            emptyView,
            contentContainer,
            root.findViewById<TextView>(R.id.description),
            root.findViewById<RecyclerView>(R.id.tags)
        )
        // The collector is already built by this point, but with missing or foreign arguments the
        // views stay as inflated and no load starts.
        val arg = arguments as? Arguments ?: return
        // Only the catch below changes this state here; it switches to Network when the upstream
        // flow fails.
        emptyView.setState(EmptyFrameView.State.Loading)
        // Started on the IO dispatcher of the item flow and undispatched, so the flow is subscribed
        // before launch returns (its request flow keeps no value for a late collector); the views
        // are set on the main thread.
        lifeCycleScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            // catch handles only upstream errors; an exception thrown from collector.emit is not
            // handled by it.
            viewModel.getLearningItem(arg.moduleId, arg.id, arg.contentType)
                .catch { withContext(Dispatchers.Main) { emptyView.setState(EmptyFrameView.State.Network) } }
                .collect { withContext(Dispatchers.Main) { collector.emit(it) } }
        }
        // Asked once the screen shows, when the collector above is already waiting.
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onShowed() {
                // Runs each time onShowed is called, so every such call asks for the content
                // again.
                viewModel.requestContent(false)
                super.onShowed()
            }
        })
    }

    /**
     * Only SUCCESS counts as passed; every other StatusMaterial gives false. The review link
     * closures send this value as their passed flag.
     */
    internal fun isPassed(status: LearningItemModel.Status): Boolean = status.status == StatusMaterial.SUCCESS

    internal fun dotDivider(builder: SpannableStringBuilder) {
        builder.append(" · ")
    }

    /**
     * start is read before the append, so the span covers only the new text. Example: "4.5" has
     * length 3, so appending "12 ratings" spans 3 to 13. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * appended later, such as a dotDivider, outside the span.
     */
    internal fun link(builder: SpannableStringBuilder, text: String, onClick: () -> Unit) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
