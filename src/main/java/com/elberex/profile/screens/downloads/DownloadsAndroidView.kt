package com.elberex.profile.screens.downloads

import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import com.elberex.core.SnackBarAction
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.root
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.string
import com.elberex.core.view.adapters.OnDeleteItemHolder
import com.elberex.core.view.adapters.SwipeCallback
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.adapter.DownloadsAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * View загрузок personal аккаунта
 */
class DownloadsAndroidView : ElberexListView<DownloadsPresenter, DownloadsAdapter>() {

    private var menu: Menu? = null

    /**
     * These providers are resolved from the application assembly when the view is constructed, so
     * they must be registered before this screen is created.
     */
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider: MaterialDownloadToastProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val profileStringProvider: ProfileStringsProvider =
            BaseApp.getApplication().assembly.getInstance(ProfileStringsProvider::class.java)

    /**
     * Lookups are lazy because root exists only after the view is bound, so these must not be
     * touched before bindView.
     */
    private val totalSpace: TextView by lazy {
        root.findViewById<TextView>(R.id.total_space)
    }

    private val filledSpace: ProgressBar by lazy {
        root.findViewById<ProgressBar>(R.id.filled_space)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Item animations are turned off, so frequent progress updates from refreshAll redraw rows
        // in place without fade flicker.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(StubLineDecorator(context))
        // Swipe-to-delete relies on the adapter implementing OnDeleteItemHolder, and this cast
        // throws if it does not.
        ItemTouchHelper(SwipeCallback(context, adapter as OnDeleteItemHolder)).attachToRecyclerView(list)
    }

    override fun getLayoutId(): Int = R.layout.screen_downloads

    override fun createAdapter() = DownloadsAdapter(presenter)

    override fun getMenuResourceId(): Int = R.menu.menu_downloads

    override fun prepareMenu(menu: Menu?) {
        // The filter item's visibility is read before super.prepareMenu runs, which may reset it,
        // and restored afterwards so a showFilters/hideFilters choice survives menu preparation. A
        // null menu gives false, so the item stays hidden.
        val isFilterButtonVisible: Boolean = menu?.findItem(R.id.filter)?.isVisible ?: false
        super.prepareMenu(menu)
        // The menu is kept so setFilterActive, setFilterNotActive, hideFilters and showFilters can
        // reach the filter item later. Each of them does nothing while this is still null.
        this.menu = menu
        val filterButton: MenuItem? = menu?.findItem(R.id.filter)
        filterButton?.isVisible = isFilterButtonVisible
        // The filter item uses a custom action view, which consumes clicks itself, so the click is
        // forwarded by hand to the same handler as a normal menu selection.
        filterButton?.actionView?.setOnClickListener { onMenuItemSelected(filterButton) }
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.screen_downloads_empty

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Устанавливает загрузки отображаемые на экране
     */
    fun setDownloads(downloadableItems: List<ComponentData>) {
        adapter.setItems(downloadableItems)
    }

    /**
     * Показывает уведомление о проблемах с соединением.
     */
    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Показывает диалоговое окно удаления материала из очереди загрузок
     * @param materialTitle название материала, который нужно удалить из очереди
     */
    fun showRemoveFromQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
                root,
                materialTitle,
                presenter
        )
    }

    /**
     * Показывает сообщение что материал более не доступен
     * @param componentData данные по элементу загрузки
     */
    fun showMaterialUnavailableToast(componentData: ComponentData) {
        materialDownloadToastProvider.showMaterialUnavailableToast(
                root,
                SnackBarAction(
                        context.string(R.string.common_delete_button)
                ) {
                    // Removal happens only when the snackbar's delete action is pressed;
                    // dismissing the message keeps the item.
                    presenter.onRemoveItemFromComponentData(componentData)
                }
        )
    }

    override fun getTitle(): String = context.getString(R.string.profile_downloads_tab)

    /**
     * Показывает диалог выбора качества для загрузки
     * @param downloadable - объект загрузки
     * @param function - вызывается с выбранным значением
     */
    fun showQualityDialog(
            downloadable: QualityDownloadable,
            function: (String) -> Unit
    ) {
        // Only the quality string reaches the caller; the id from the dialog is dropped.
        // The last argument is fixed at zero.
        materialDownloadDialogProvider.showQualityDialog(
                root,
                downloadable,
                presenter,
                { _, quality -> function(quality) },
                0L
        )
    }

    /**
     * Показывает диалоговое окно для загружаемого материала
     * @param materialTitle - название материла
     */
    fun showOnDownloadingClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
                root,
                materialTitle,
                presenter
        )
    }

    /**
     * Показывает диалоговое окно удаления всех загрузок
     */
    fun showDeleteAllMaterialsDialog(sizeAll: Long) {
        materialDownloadDialogProvider.showDeleteAllMaterialsDialog(
                root,
                sizeAll,
                componentClickListener = presenter
        )
    }

    /**
     * Показывает диалоговое окно для материала на паузе
     * @param materialTitle - заголовок материала
     */
    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
                root,
                materialTitle,
                presenter
        )
    }

    /**
     * Показывает диалоговое окно о нехватке места для скачивания материала
     */
    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
                root,
                presenter
        )
    }

    /**
     * Показывает диалоговое окно удаления после скачивания
     * @param title - заголовок материала
     * @param downloadable - объект с информацией о материале
     */
    fun showOnDownloadedClickDialog(
            title: String,
            downloadable: Downloadable
    ) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
                root,
                title,
                downloadable,
                presenter
        )
    }

    /**
     * Показывает диалоговое окно о необходимости обновления материала
     */
    fun showOnNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
                root,
                presenter
        )
    }

    /**
     * Показывает диалоговое окно для обработки ошибки при загрузке материала
     */
    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
                root,
                componentClickListener = presenter
        )
    }

    /**
     * Показывает диалоговое окно ошибки отсутствия места
     */
    fun showErrorNoSpaceDialog() {
        // This and showNoFreeSpaceDialog open the same dialog.
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
                root,
                componentClickListener = presenter
        )
    }

    /**
     * Обновляет содержимое экрана
     */
    override fun refreshAll() {
        // The whole list is rebound, since there is no information about which rows changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Обновляет информацию о свободном и общем месте
     * @param freeSpaceText свободное место
     * @param totalSpaceText общее место
     */
    fun updateFreeAndTotalSpace(freeSpaceText: String, totalSpaceText: String) {
        totalSpace.text = profileStringProvider.getTotalSpaceText(freeSpaceText, totalSpaceText)
    }

    /**
     * Обновляет состояние индикатора заполненного места
     * @param percentFilledSpace процент заполнения
     */
    fun updateProgressbar(percentFilledSpace: Int) {
        // The value is passed as is, so the caller keeps it inside the bar's range.
        filledSpace.progress = percentFilledSpace
        // Above 90 percent the bar is marked selected, so a selector drawable can show a warning
        // look. At 90 itself it stays unselected, at 91 it switches.
        filledSpace.isSelected = percentFilledSpace > 90
    }

    /**
     * Показывает сообщение что загрузка удалена
     */
    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    /**
     * Показывает диалог с потверждением отмены всех загрузок
     * @param function функция отмены всех загрузок
     */
    fun showCancelDownloadsDialog(function: () -> Unit) {
        val alertDialog: AlertDialog =
                MaterialAlertDialogBuilder(context)
                        .setView(R.layout.dialog_cancel_all)
                        .setTitle(R.string.common_downloads_cancel_downloads_confirmation_title)
                        .setMessage(R.string.common_downloads_cancel_downloads_confirmation_hint)
                        .show()
        // This local root is the dialog's view tree, not the screen root, so the yes and no
        // buttons are looked up inside the dialog. It works because show() has already built the
        // content.
        val root: ViewGroup = alertDialog.root
        root.findViewById<AppCompatTextView>(R.id.yes)
                .setOnClickListener {
                    // The callback runs before the dialog closes, and the no button closes without
                    // calling it.
                    function.invoke()
                    alertDialog.dismiss()
                }
        root.findViewById<AppCompatTextView>(R.id.no)
                .setOnClickListener {
                    alertDialog.dismiss()
                }
    }

    /**
     * Показывает диалоговое окно фильтров для загрузок
     * @param types - доступные фильтры
     * @param chooses - массив choose с отмеченными значениями
     * @param cancelFunction - функция отмены диалогового окна
     * @param function - функция применения диалогового окна
     */
    fun showFilterDialog(
            types: List<FilterItem>,
            chooses: BooleanArray,
            cancelFunction: () -> Unit,
            function: () -> Unit
    ) {
        val dialog: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
        // The chooses array is handed to the dialog and updated in place as boxes are toggled, so
        // the listener needs no body. The caller reads the same array after function runs.
        dialog.setMultiChoiceItems(
                        types.map { it.title }.toTypedArray(),
                        chooses
                ) { _: DialogInterface, _: Int, _: Boolean ->
                    // Отметки сохраняются в массиве chooses
                }
                .setTitle(R.string.common_filters_title_text)
                .setOnCancelListener {
                    // Диалог закрыт без применения фильтров
                    cancelFunction.invoke()
                }
                .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                }
                .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                    function.invoke()
                    // The negative button cancels rather than dismisses so the cancel listener
                    // fires and cancelFunction runs. The positive button dismisses, so
                    // cancelFunction is skipped after applying.
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Делает иконку фильтра активной
     */
    fun setFilterActive() {
        val actionView = menu?.findItem(R.id.filter)?.actionView
        // The is_new badge is set to INVISIBLE when hidden, not GONE, so the icon keeps its layout
        // size either way.
        actionView?.findViewById<View>(R.id.is_new)?.visibility = View.VISIBLE
    }

    /**
     * Делает иконку фильтра неактивной
     */
    fun setFilterNotActive() {
        val actionView = menu?.findItem(R.id.filter)?.actionView
        actionView?.findViewById<View>(R.id.is_new)?.visibility = View.INVISIBLE
    }

    /**
     * Убирает возможность использования фильтрации
     */
    fun hideFilters() {
        // This only works after prepareMenu has stored the menu. The state it sets is then carried
        // over on the next prepareMenu call.
        menu?.findItem(R.id.filter)?.isVisible = false
    }

    /**
     * Показывает возможность использования фильтрации
     */
    fun showFilters() {
        menu?.findItem(R.id.filter)?.isVisible = true
    }
}
