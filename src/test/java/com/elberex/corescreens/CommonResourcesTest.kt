/*
 * Runs under Robolectric with a plain Application and builds the shared widgets, field extensions,
 * paging helpers and adapters straight in code, each on a context themed with the app theme. Each
 * test drives its own views or sources with calls such as setText, performClick, measure,
 * scrolling or a main-looper idle, then asserts the visibility, text, input type or rows that
 * result. The two merge tests share one helper. It loads five rows into a pagination adapter,
 * merges a page into them, and replays the adapter's change notices on a copy to check that the
 * notices lead to the same list.
 */
package com.elberex.corescreens

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.ext.receivePages
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.versionMoreThen
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.view.BadgeView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.LinearPaginationAdapter
import com.elberex.core.view.pagination.PaginationData
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The shared widgets and helpers that every module's screens use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonResourcesTest {

    /**
     * Every view in these tests is built on this context, so each one resolves its style
     * attributes against AppTheme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * Finds the field's action container, the one view that both clearable and passwordToggle are
     * driven through in these tests.
     */
    private fun ElberexEditText.action(): View = findViewById(R.id.elberex_edit_action_container)

    /**
     * Checks the clearable action through a whole cycle: hidden while the field is empty, shown
     * once it has text, and hidden again after its click empties the field.
     */
    @Test
    fun clearableFieldShowsItsActionWithTextAndTheActionEmptiesIt() {
        val field = ElberexEditText(context).apply { clearable() }
        assertEquals(View.GONE, field.action().visibility)
        field.setText("draft")
        assertEquals(View.VISIBLE, field.action().visibility)
        field.action().performClick()
        assertEquals("", field.getText().toString())
        assertEquals(View.GONE, field.action().visibility)
    }

    /** A button given a plain text appearance keeps the background of its button style; a badge given a longer text asks to be measured again. */
    @Test
    fun buttonAndBadgeKeepTheirLookWhenTheirTextChanges() {
        // The outline style gives the button a background; assertSame then requires the very same
        // Drawable object after the text-only appearance, not just an equal one.
        val button = ElberexButtonView(context).apply { setTextAppearance(R.style.ButtonOutline) }
        val outline = button.background
        button.setTextAppearance(R.style.Caption)
        assertSame(outline, button.background)

        val badge = BadgeView(context).apply { setText("1") }
        // MeasureSpec 0 is UNSPECIFIED, so the badge takes the size its one-digit text needs. The
        // layout pass then clears any pending request, so a request seen after the change to "12"
        // comes from that change alone.
        badge.measure(0, 0)
        badge.layout(0, 0, badge.measuredWidth, badge.measuredHeight)
        badge.setText("12")
        assertTrue(badge.isLayoutRequested)
    }

    /**
     * The field starts as plain text, so the password variation found by the first bit-mask check
     * can only have been added by passwordToggle.
     */
    @Test
    fun passwordToggleShowsAndHidesTheCharacters() {
        val field = ElberexEditText(context).apply {
            setInputType(InputType.TYPE_CLASS_TEXT)
            passwordToggle()
            setText("secret")
        }
        assertTrue(field.getInputType() and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        field.action().performClick()
        assertFalse(field.getInputType() and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        // While its characters are shown, the field itself reports selected.
        assertTrue(field.isSelected)
    }

    /**
     * Only getSuccess words the female form differently, so "Passed (f)" proves two things:
     * SUCCESS maps to getSuccess, and invalidateText(true) passes true as isFemale.
     */
    @Test
    fun statusTextTakesItsWordingFromTheProvider() {
        val view = StatusTextView(context)
        view.setStringProvider(object : CommonStringProvider {
            override fun getSuccess(isFemale: Boolean) = if (isFemale) "Passed (f)" else "Passed"
            override fun getFailed(isFemale: Boolean) = "Failed"
            override fun getChecked(isFemale: Boolean) = "Checked"
            override fun getNew(isFemale: Boolean) = "New"
            override fun getInProgress(isFemale: Boolean) = "In progress"
            override fun getOnChecking(isFemale: Boolean) = "On checking"
            override fun getAssigned(isFemale: Boolean) = "Assigned"
        })
        view.setStatus(StatusMaterial.SUCCESS)
        view.invalidateText(true)
        assertEquals("Passed (f)", view.text.toString())
    }

    /** An image view made in code with only a context tells its listeners of the loaded image, and reads as loaded. */
    @Test
    fun imageViewMadeInCodeTellsItsListenersOfTheLoad() {
        // the copy stored in the files dir under the link's file name is what loads
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", File(context.filesDir, "photo.png"))
        // Set by onSuccess; the listener is called through main-thread work, so the loop below
        // idles the main looper on each pass rather than only waiting.
        var loaded: Drawable? = null
        val view = ElberexImageComponentView(context).apply {
            glideListeners.add(object : ElberexImageComponentView.GlideListener {
                override fun onStart() {}
                override fun onError(placeholder: Drawable?) {}
                override fun onSuccess(drawable: Drawable) { loaded = drawable }
            })
            // Gives the view a non-zero size, 40 by 30, before the image is set by size.
            layout(0, 0, 40, 30)
            setImageBySize(Image("https://learning.example.com/files/photo.png"))
        }
        // Polls for up to ten seconds. Each pass runs the posted main-thread work, then sleeps 20
        // ms so that loading on other threads can move on.
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(loaded != null && view.isImageLoaded())
    }

    @Test
    fun versionsCompareByNumberAndPagesAreReadUntilTheLast() {
        // "1.10" beats "1.9" only if the parts compare as numbers (10 against 9), not as text;
        // "1.2" against "1.2.0" is not greater.
        assertTrue("1.10".versionMoreThen("1.9"))
        assertFalse("1.2".versionMoreThen("1.2.0"))
        val all = runBlocking {
            // The block adds each page it gets and returns the next one. Going by the expected
            // result, it starts at 1 and returns 2, then 3, then null at 3, which ends the reading
            // with [1, 2, 3].
            receivePages<Int> { list, page -> list += page; if (page < 3) page + 1 else null }
        }
        assertEquals(listOf(1, 2, 3), all)
    }

    /** A paged list puts a previous page before the current one, though it was loaded after it. */
    @Test
    fun pagedListPutsAPreviousPageLoadedLastFirst() {
        // Each key k gives the single row "item k" and a previous key k - 1 while k is above 1, so
        // key 1 has no previous page and the requests stop there.
        val source = PagedSource<Int, String>(2) { key -> PagedSource.Page(listOf("item $key"), null, if (key > 1) key - 1 else null) }
        val loaded = runBlocking {
            // take(2) keeps the first result and the one its Prev request brings. The request
            // carries the rows already held, and last() yields the result after the earlier page
            // has arrived.
            source.getFlow().take(2).onEach { if (it.page.prev != null) it.request(PagedSource.Request.Prev(it.page.items)) }.last()
        }
        val adapter = object : PagedAdapter<Int, String, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // Exposes getListFromPage, the adapter's own ordering of a result's rows, so the test
            // can read that order without a RecyclerView.
            fun rows(page: PagedSource.ResultPage<Int, String>) = getListFromPage(page)
        }
        // "item 1", the page that arrived second, comes first because it is the previous page.
        assertEquals(listOf("item 1", "item 2"), adapter.rows(loaded))
    }

    /** A bottom page that repeats the list's last rows adds only its new rows, and the list's notices lead to the new list. */
    @Test
    fun bottomPageRepeatingTheLastRowsIsNoticedAsTheListBecomes() {
        // Rows d and e already end the list, so only f and g are appended: abcde becomes abcdefg.
        assertEquals("abcdefg", mergeIntoFiveRows("defg", DirectionLoading.BOTTOM_LOADING))
    }

    /** A top page that repeats rows of the list moves them to the top, and the list's notices lead to the new list. */
    @Test
    fun topPageRepeatingRowsIsNoticedAsTheListBecomes() {
        // Page xycd: x and y are new, and c and d move up to follow them. The remaining a, b and e
        // keep their order after that, giving xycdabe.
        assertEquals("xycdabe", mergeIntoFiveRows("xycd", DirectionLoading.TOP_LOADING))
    }

    /** Merges the page into a list of the rows a to e, checks that the list's notices lead to the new list, and gives its rows. */
    private fun mergeIntoFiveRows(page: String, direction: DirectionLoading): String {
        // The adapter is never attached to a RecyclerView, so no holder should be made; creating
        // one throws, which fails the test if any row is built.
        val adapter = object : LinearPaginationAdapter<Presenter<*, *, *, *>, String>(Presenter<Nothing, Nothing, Nothing, Nothing>()) {
            override fun getItemCount() = data.size
            override fun getItem(position: Int) = data[position]
            override fun getViewType(position: Int) = 1
            override fun onCreateViewHolderByType(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>) = throw UnsupportedOperationException()
        }
        adapter.setList("abcde".map { PaginationData(1, it.toString()) })
        // A copy of the rows before the update. The observer replays each notice on it, so the
        // copy equals adapter.data afterwards only if the notices describe the change exactly and
        // in order.
        val shown = adapter.data.toMutableList()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // A changed range is copied from the new data at the same positions; an insert reads
            // its rows from the new data at its start; a removal drops count rows at its start.
            override fun onItemRangeChanged(start: Int, count: Int) = (start until start + count).forEach { shown[it] = adapter.data[it] }
            override fun onItemRangeInserted(start: Int, count: Int) { shown.addAll(start, adapter.data.subList(start, start + count)) }
            override fun onItemRangeRemoved(start: Int, count: Int) = repeat(count) { shown.removeAt(start) }
        })
        adapter.updateList(page.map { PaginationData(1, it.toString()) }, direction)
        assertEquals(adapter.data, shown)
        // orEmpty turns a row with null data into no letter, so each row adds at most one
        // character to the result.
        return adapter.data.joinToString("") { it.data.orEmpty() }
    }

    /** A drop-down picker asks for its next page once its list is scrolled to the end. */
    @Test
    fun dropdownPickerAsksForTheNextPageAtTheEndOfItsList() {
        val asked = mutableListOf<Int>()
        val presenter = object : DropdownSelectPresenter<DropdownSelectView<*>, ScreenArguments>(), OnRequestPageListener, OnComponentClickListener {
            // Records each page asked for, then at once reports the load finished, passing false.
            override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
                asked += page
                onLoadCallback.onLoadPageFinished(false)
            }
            override fun onComponentClick(item: ComponentData, argument: String?) {}
        }
        // A real activity gives the picker's view a window in which it is laid out and scrolled.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val view = DropdownSelectView<DropdownSelectPresenter<*, *>>().apply { setPresenter(presenter) }
        view.initAndroidView(FrameLayout(activity), null, activity)
        activity.setContentView(view.root)
        // The pagination is reset before the first items are set; the pages expected, 1 then 2,
        // are counted from this reset.
        view.resetPagination()
        view.setItems((1..40).map { ComponentData(TitleComponent("Option $it")) })
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolls far past the end; the list stops at its last row, and reaching that end is what
        // makes the picker ask for its next page.
        view.list.scrollBy(0, 100_000)
        assertEquals(listOf(1, 2), asked)
    }
}
