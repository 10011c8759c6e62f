/*
 * Shows one longread page as its own vertical list, built from a tag row, the page's markdown text
 * and a button row joined by a ConcatAdapter. A skeleton view is shown until the page data carries
 * a DescriptionComponent. After the markdown is set, a scroll listener works out how far the page
 * has been read and sends the page data back through the outer click listener with the "scroll"
 * argument. Only the page that is fully visible in the outer pager reports. Image taps and row
 * clicks are also forwarded to that outer listener.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ElberexMarkdownAdapter
import com.elberex.core.view.layoutmanagers.FooterLinearLayoutManager
import com.elberex.core.visible
import com.elberex.learning_programs.R
import kotlin.math.min

class PageHolder(
    view: View,
    private val clickListener: OnComponentClickListener
) : ComponentHolder(view), ElberexMarkdownAdapter.OnImageClickListener, OnComponentClickListener {

    private val content: RecyclerView by lazy { createContent(view) }
    private val skeletonView: View by lazy { createSkeletonView(view) }
    private val titleAdapter = LongreadAdapter(this)
    private val markdownAdapter = ElberexMarkdownAdapter(this)
    private val buttonAdapter = LongreadAdapter(this)
    // reports the reading progress of the page while it is the visible one
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The last laid-out child; when the list has no children nothing is reported.
            val lastVisible = recyclerView.getChildAt(recyclerView.childCount - 1)
            lastVisible?.let {
                val scrollToBottom =
                    recyclerView.layoutManager?.getPosition(it) == adapter.itemCount - 1
                val outerLayoutManager =
                    (itemView.parent as? RecyclerView)?.layoutManager as? LinearLayoutManager
                val isCurrentVisible =
                    (outerLayoutManager?.findLastCompletelyVisibleItemPosition() == absoluteAdapterPosition)
                if (outerLayoutManager != null && isCurrentVisible) {
                    val progress = if (scrollToBottom) {
                        100f
                    } else {
                        val extent = recyclerView.computeVerticalScrollExtent().toFloat()
                        val offset = recyclerView.computeVerticalScrollOffset().toFloat()
                        val range = recyclerView.computeVerticalScrollRange().toFloat()
                        (offset + extent) / range * 100f
                    }
                    val currentData = actualData
                    // The progress is capped at 100, out of a maximum of 100.
                    currentData?.plusAssign(ProgressComponent(min(progress, 100f), 100f))
                    currentData?.let { clickListener.onComponentClick(currentData, CLICK_TYPE_SCROLL) }
                }
            }
        }
    }
    /**
     * Each sub-adapter keeps its own stable ID space, while view types are not isolated, so the
     * adapters must agree on what each view type means.
     */
    private val adapter = ConcatAdapter(
        ConcatAdapter.Config.Builder()
            .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .setIsolateViewTypes(false)
            .build(),
        titleAdapter,
        markdownAdapter,
        buttonAdapter
    ).also {
        // Reading content here creates it, so the inner list gets its adapter and layout manager
        // while the holder is being built.
        content.adapter = it
        content.layoutManager = FooterLinearLayoutManager(itemView.context)
    }
    private val markdownFormatter by lazy {
        // Looked up from the app's assembly only when the first description is shown.
        val assembly = BaseApp.getApplication().getAssembly()
        assembly.getInstance(MarkdownFormatter::class.java)
    }

    override fun refreshState(actualData: ComponentData) {
        // Removed first so that a page reused for new data reports nothing until its markdown is
        // set again.
        content.removeOnScrollListener(scrollListener)
        if (actualData.data.get(DescriptionComponent::class.java) is DescriptionComponent) {
            skeletonView.gone()
        } else {
            skeletonView.visible()
        }
        // The tag row and the button row are rebuilt on every bind, each as a single item.
        titleAdapter.setItems(listOf(ComponentData(titleFunction(actualData))))
        buttonAdapter.setItems(listOf(ComponentData(buttonFunction(actualData))))
        (actualData.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.let {
            markdownAdapter.setMarkdown(markdownFormatter.getMarkdown(), it.description)
            markdownAdapter.notifyDataSetChanged()
            // Posted so that the scroll extent and range are measured after the new markdown has
            // been laid out. Removing before adding keeps repeated binds from stacking duplicate
            // listeners.
            itemView.post {
                content.removeOnScrollListener(scrollListener)
                content.addOnScrollListener(scrollListener)
                scrollListener.onScrollStateChanged(
                    content,
                    content.scrollState
                ) // смотреть прогресс сразу после отрисовки
            }
        }
    }

    class LongreadAdapter(clickListener: OnComponentClickListener) : ComponentsBaseAdapter(clickListener)

    override fun onImageClick(url: String) {
        clickListener.onComponentClick(ComponentData(imageClickFunction(url)), CLICK_TYPE_IMAGE)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Clicks from any row are reported with the whole page data, keeping the row's argument.
        clickListener.onComponentClick(actualData as ComponentData, argument)
    }

    fun onHolderVisible() {
        // 0 is RecyclerView.SCROLL_STATE_IDLE; this lets a page that has just become current
        // report its progress without the user scrolling inside it.
        scrollListener.onScrollStateChanged(content, 0)
    }
    private fun createContent(view: View): RecyclerView = view.findViewById(R.id.content)

    private fun createSkeletonView(view: View): View = view.findViewById(R.id.skeleton)

    /**
     * The title row of the page: its "n of m pages" tag.
     */
    private fun titleFunction(page: ComponentData): ComponentData.() -> Unit = {
        page.get<TagComponent>()?.let { this += it }
    }

    /**
     * The button row of the page: the next or finish button with the next page's title.
     */
    private fun buttonFunction(page: ComponentData): ComponentData.() -> Unit = {
        page.get<ButtonComponent>()?.let { this += it }
        page.get<InfoComponent>()?.let { this += it }
    }

    /**
     * Wraps the tapped image's URL so the outer listener receives it as an ImageComponent.
     */
    private fun imageClickFunction(url: String): ComponentData.() -> Unit = {
        this += ImageComponent(Image(url))
    }

    /**
     * The argument strings that the outer listener receives for progress reports and for image
     * taps.
     */
    companion object {
        private const val CLICK_TYPE_SCROLL = "scroll"
        private const val CLICK_TYPE_IMAGE = "image_click"
    }
}
