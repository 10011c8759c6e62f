/*
 * Shows the discover list in one RecyclerView, with a tag group adapter placed ahead of an items
 * adapter inside a ConcatAdapter that uses shared stable ids. On tablets the list uses a Flexbox
 * layout with a centering decorator. On other devices it uses a linear layout. The presenter
 * pushes data through setTags, setItems and refreshItem, and asks for snackbars, network notices
 * and the mobile-data dialog. Scroll position moves in and out through the layout manager's
 * instance state, wrapped in ScrollScreenState.
 */
package com.elberex.discover.screens.list

import android.content.res.Configuration
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.core.view.decorators.FlexCenterItemDecorator
import com.elberex.discover.R
import com.elberex.discover.screens.pager.ScreenStateListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * View списка видео
 */
internal class DiscoverListView : AndroidListView<DiscoverListPresenter, RecyclerView.Adapter<*>>(),
    HorizontalScrollListener.ScrollEventListener,
    ScreenStateListener {
    /**
     * Read once from the application assembly as the Boolean bound to the IsTablet qualifier; it
     * picks the layout manager and decides whether the list is rebuilt on configuration change.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    private val networkDialogWrapper: NetworkDialogWrapper by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java)
    }

    /**
     * Lazy, so the presenter is only touched on first use; its router must be a BaseRouter, or the
     * cast throws.
     */
    private val tagsAdapter: TagGroupAdapter by lazy {
        val adapterConfig = (presenter.router as BaseRouter).withTagMore()
        TagGroupAdapter(adapterConfig, presenter)
    }
    override fun getEmptyViewLayoutId(): Int = R.layout.empty_search_result_stub
    private val itemsAdapter by lazy { DiscoverComponentAdapter(presenter) }

    override fun getMenuResourceId(): Int = R.menu.menu_discover
    override fun getLayoutId() = R.layout.screen_discover_list

    /**
     * Tags come first, so tag rows hold the lowest positions and items follow; with
     * SHARED_STABLE_IDS, both child adapters must return ids that do not clash.
     */
    override fun createAdapter(): ConcatAdapter {
        return ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.SHARED_STABLE_IDS)
                .build(), tagsAdapter, itemsAdapter
        )
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isTablet) {
            FlexboxLayoutManager(context)
        } else {
            LinearLayoutManager(context)
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // The decorator is added only when createLayoutManager picked Flexbox, which happens on
        // tablets.
        if (list.layoutManager is FlexboxLayoutManager) {
            // Each cell is the card width plus 16 dp wide and 64 dp high, so a 300 px card at
            // density 2 gives 332 px.
            val itemWidth =
                context.resources.getDimensionPixelSize(R.dimen.card_ds_width) + context.dp(16)
            val itemHeight = context.dp(64)
            list.addItemDecoration(FlexCenterItemDecorator(itemWidth, itemHeight) {
                // The predicate passes only positions whose stable id is not 0 to the decorator.
                adapter.getItemId(it) != 0L
            })
        }
    }

    fun setTags(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun setItems(items: List<ComponentData>) {
        itemsAdapter.setItems(items)
    }

    /**
     * Показать сообщение о добавлении
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    /**
     * Показать сообщение об удалении
     */
    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun refreshItem(item: ComponentData) {
        itemsAdapter.notifyItemChanged(item)
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // On tablets, this waits for the next layout pass and removes itself first, so the rebuild
        // runs once per change. It then builds a new layout manager and a new ConcatAdapter and
        // swaps them in.
        if (isTablet) {
            list.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    list.adapter = null
                    list.layoutManager = null
                    list.layoutManager = createLayoutManager()
                    adapter = createAdapter()
                    list.swapAdapter(adapter, true)
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    override fun registerEmptyListener(listener: OnEmptyListener?) {
        // A single observer watches both the tag adapter and the concat adapter. It reacts only to
        // full onChanged calls, not to range callbacks, and reports empty when the summed counts
        // reach 0.
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (tagsAdapter.itemCount + adapter.itemCount == 0) {
                    listener?.onEmpty()
                } else {
                    listener?.onNotEmpty()
                }
            }
        }

        tagsAdapter.registerAdapterDataObserver(observer)
        adapter.registerAdapterDataObserver(observer)
    }

    /**
     * Показать сообщение об отсутствии сети
     */
    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    /**
     * Показать диалоговое окно о согласии на воспроизведение видео по сотовой сети
     */
    fun watchVideoOnMobileConnectionDialog(listener: () -> Unit) {
        // The dialog callback ignores which button was pressed; listener runs whenever the
        // callback fires.
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.common_3g_charge_limit_alert_text
        ) { dialog, which ->
            listener()
        }
    }

    /**
     * Прокрутить список в начало
     */
    fun scrollUp() {
        list.scrollToPosition(0)
    }

    //
    // ScreenStateListener
    //

    override fun getScreenState(): Any {
        // If no layout manager is set, the saved state holds null.
        return ScrollScreenState(list.layoutManager?.onSaveInstanceState())
    }

    override fun setScreenState(state: Any) {
        // Objects of any other type are ignored, so a foreign state leaves the scroll position
        // unchanged.
        if (state is ScrollScreenState) {
            list.layoutManager?.onRestoreInstanceState(state.parcelable)
        }
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Carries the layout manager's saved Parcelable between getScreenState and setScreenState.
     */
    class ScrollScreenState(val parcelable: Parcelable?)
}
