/*
 * Builds and shows download-related bottom sheet dialogs. Each public show method picks a list of
 * ComponentData rows and hands it to buildAndShowDialog. The rows come either from a fixed
 * getDataFor builder or, for downloads, from comparing the storage figure minus reservedSpace with
 * the material's size. buildAndShowDialog inflates one shared layout, fills its RecyclerView
 * through a CommonDialogAdapter and sizes the sheet, widening it on tablets. The caller's
 * OnComponentClickListener hears only clicks on button rows, and the sheet closes after each one.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.CommonAnalyticService
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * isTablet is injected under the IsTablet qualifier and read only in buildAndShowDialog, where a
 * true value gives the dialog window a fixed width from resources.
 */
class MaterialDownloadDialogProvider @Inject constructor(
    @IsTablet private val isTablet: Boolean
) {

    /**
     * String keys for dialog actions. The delete-all row built below carries the same text as
     * BTN_DELETE_ALL in its TypeStringComponent, so changing one without the other makes them
     * differ.
     */
    companion object {
        const val ACTION_DOWNLOAD_DIALOG = "action_download_dialog"
        const val BTN_HD = "hd"
        const val BTN_SD = "cd"
        const val BTN_CONTINUE = "continue"
        const val BTN_DOWNLOAD_FIRST = "download_first"
        const val BTN_DOWNLOAD_BY_CELLULAR = "download_by_cellular"
        const val BTN_DELETE = "delete"
        const val BTN_DELETE_PASSED = "delete_passed"
        const val BTN_DELETE_ALL = "delete_all"
        const val BTN_UPDATE = "update"
        const val BTN_TO_DOWNLOADS = "to_downloads"
        const val BTN_TO_STORAGE = "to_storage"
        const val BTN_PAUSE = "pause"
        const val BTN_TRY_AGAIN = "try_again"
        const val BTN_SETTINGS: String = "settings"
        const val BTN_SUPPORT: String = "support"
    }

    /**
     * Resolved through its lazy initializer on first access and cached afterwards. Every space
     * check in this class reads getStorageInfo().first from it.
     */
    private val memoryInfo: MemoryService by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure)

    /**
     * Internal rather than private, so the row builders that are handed this provider can reach
     * it. getDataForDeleteAllMaterialsDialog uses it for size unit names.
     */
    internal val stringProvider: StringProvider by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2)

    internal val analyticService: CommonAnalyticService by lazy(MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3)

    /**
     * Either starts the download at once through listener or shows a dialog. On the immediate path
     * nothing is shown and componentClickListener is never used. reservedSpace is subtracted from
     * the storage figure before any comparison.
     */
    fun showQualityDialog(
        view: View,
        downloadable: QualityDownloadable,
        componentClickListener: OnComponentClickListener,
        listener: (id: Int, quality: String) -> Unit,
        reservedSpace: Long,
        isContainsUploading: Boolean = false
    ) {
        val context = view.context
        val qualities = downloadable.qualities
        // Null or empty qualities fall into the not-enough-space dialog, not an error. Exactly one
        // quality goes through the size check, and two or more get the chooser.
        val data: List<ComponentData> = when {
            qualities.isNullOrEmpty() -> {
                getDataForNotEnoughSpaceDialog(context)
            }
            qualities.size < 2 -> {
                // A single quality is downloaded right away if it fits into the free space
                val memory =
                    memoryInfo.getStorageInfo().first - reservedSpace
                // The comparison is strict. With first = 1000, reservedSpace = 200 and a quality
                // of size 800, memory is 800, and 800 > 800 is false, so the not-enough-space
                // dialog appears.
                if (memory > downloadable.getSize(qualities.first())) {
                    listener.invoke(downloadable.id, qualities.first())
                    // Returning here skips buildAndShowDialog, so no sheet is created for a single
                    // fitting quality.
                    return
                } else {
                    getDataForNotEnoughSpaceDialog(context)
                }
            }
            else -> {
                // The chooser gets reservedSpace, not the computed memory. getDataForQualityDialog
                // reads storage again itself.
                getDataForQualityDialog(context, downloadable, reservedSpace, isContainsUploading)
            }
        }
        buildAndShowDialog(data, view, componentClickListener)
    }

    /**
     * Unlike showQualityDialog, this checks downloadable.size rather than a per-quality size. It
     * never starts a download itself, and every outcome shows a sheet.
     */
    fun showDownloadDialog(
        view: View,
        downloadable: QualityDownloadable,
        componentClickListener: OnComponentClickListener,
        reservedSpace: Long,
        isContainsUploading: Boolean = false
    ) {
        val context = view.context
        val data: List<ComponentData> = when {
            // Same strict rule as the single-quality case. With storage 500, reservedSpace 100 and
            // size 400, 400 > 400 fails and the not-enough-space rows are used.
            memoryInfo.getStorageInfo().first - reservedSpace > downloadable.size -> {
                getDataForDownloadDialog(context, reservedSpace, isContainsUploading)
            }
            else -> {
                getDataForNotEnoughSpaceDialog(context)
            }
        }
        buildAndShowDialog(data, view, componentClickListener)
    }

    /**
     * This and the show methods after it all follow one pattern: build a fixed row list from the
     * context and the given arguments, then pass it with view and componentClickListener to
     * buildAndShowDialog.
     */
    fun showNotEnoughSpaceDialog(
        view: View, componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForNotEnoughSpaceDialog(context)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showOnDownloadInQueueDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForOnDownloadQueueDialog(context, materialTitle)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showMaterialNeedUpdateDialog(
        view: View,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForMaterialNeedUpdateDialog(context)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showMaterialInDownloadingDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForMaterialInDownloadingDialog(context, materialTitle)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showMaterialOnPauseDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForMaterialOnPauseDialog(context, materialTitle)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showDeleteMaterialDialog(
        view: View,
        materialTitle: String,
        downloadable: Downloadable,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForDeleteMaterialDialog(context, materialTitle, downloadable)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showProblemsWithDownloadDialog(
        view: View,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForProblemsWithDownloadDialog(context)
        buildAndShowDialog(data, view, componentClickListener)
    }

    fun showDeleteTestImagesDialog(
        view: View,
        downloadable: Downloadable,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForDeleteTestsImagesDialog(context, downloadable)
        buildAndShowDialog(data, view, componentClickListener)
    }

    /**
     * sizePassed has a default but sits before componentClickListener. A caller that leaves it out
     * must pass the listener as a named argument.
     */
    fun showDeleteAllMaterialsDialog(
        view: View,
        sizeAll: Long,
        sizePassed: Long = 0,
        componentClickListener: OnComponentClickListener
    ) {
        val context = view.context
        val data = getDataForDeleteAllMaterialsDialog(context, sizeAll, sizePassed)
        buildAndShowDialog(data, view, componentClickListener)
    }

    /**
     * The first row is a header built from the context, the uploading flag and the available
     * space. Then comes one row per quality, each given that same memory value.
     */
    private fun getDataForQualityDialog(
        context: Context,
        qualityDownloadable: QualityDownloadable,
        reservedSpace: Long,
        isContainsUploading: Boolean = false
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        // Storage is read afresh here, so the value can differ from any reading a caller made just
        // before.
        val memory = memoryInfo.getStorageInfo().first - reservedSpace
        items.add(
            ComponentData(
                MaterialDownloadDialogProviderGetDataForQualityDialogClosure(
                    context,
                    isContainsUploading,
                    memory,
                    this@MaterialDownloadDialogProvider
                )
            )
        )
        // The comparator is built from the downloadable itself, and the rows follow its order.
        // Duplicate qualities would each produce a row.
        qualityDownloadable.qualities
            .sortedWith(MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure(qualityDownloadable))
            .forEach { quality ->
                items.add(
                    ComponentData(
                        MaterialDownloadDialogProviderGetDataForQualityDialogClosure3x1(
                            quality,
                            context,
                            qualityDownloadable,
                            this@MaterialDownloadDialogProvider,
                            memory
                        )
                    )
                )
            }
        return items
    }

    private fun getDataForDownloadDialog(
        context: Context,
        reservedSpace: Long,
        isContainsUploading: Boolean = false
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        // The available space is computed here only to feed the header row. The two rows after it
        // depend on the context alone.
        val memory = memoryInfo.getStorageInfo().first - reservedSpace
        items.add(
            ComponentData(
                MaterialDownloadDialogProviderGetDataForDownloadDialogClosure(
                    context,
                    isContainsUploading,
                    memory,
                    this@MaterialDownloadDialogProvider
                )
            )
        )
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDownloadDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDownloadDialogClosure3(context)))
        return items
    }

    /**
     * Used both when there is no quality data and when space runs short, so the same three rows
     * cover both cases.
     */
    private fun getDataForNotEnoughSpaceDialog(context: Context): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(context)))
        return items
    }

    private fun getDataForOnDownloadQueueDialog(
        context: Context,
        materialTitle: String
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure(materialTitle, context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure3(context)))
        return items
    }

    private fun getDataForMaterialNeedUpdateDialog(context: Context): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure3(context)))
        return items
    }

    private fun getDataForMaterialInDownloadingDialog(
        context: Context,
        materialTitle: String
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(materialTitle, context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure3(context)))
        return items
    }

    private fun getDataForMaterialOnPauseDialog(
        context: Context,
        materialTitle: String
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(materialTitle, context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure3(context)))
        return items
    }

    private fun getDataForDeleteMaterialDialog(
        context: Context,
        materialTitle: String,
        downloadable: Downloadable
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        // Two rows: a header with the material title and a second row that is given the
        // downloadable and this provider.
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(context, materialTitle)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure2(context, downloadable, this@MaterialDownloadDialogProvider)))
        return items
    }

    private fun getDataForDeleteAllMaterialsDialog(
        context: Context,
        sizeAll: Long,
        sizePassed: Long = 0
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(context)))
        // Title and subtitle are resolved here, before the row is built. The subtitle is sizeAll
        // formatted by FileSizeUtils with unit names from stringProvider.
        val btnTitle = context.getString(R.string.common_delete_all_button)
        val btnSubTitle =
            FileSizeUtils.readableFileSizeAdvertised(sizeAll, stringProvider.getSizeUnitList())
        // TYPE_TEXT_BTN is what lets buildAndShowDialog forward this row's clicks. Without it,
        // tapping the row does nothing and the sheet stays open.
        items.add(ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(btnTitle)
            +DescriptionComponent(btnSubTitle)
            +IndicatorComponent("negative")
            +TypeStringComponent("delete_all")
            +IsDialogComponent
        })
        return items
    }

    private fun getDataForDeleteTestsImagesDialog(
        context: Context,
        downloadable: Downloadable
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(context)))
        // Same two-row shape as the delete-material dialog, with the downloadable and this
        // provider passed to the second row.
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure2(context, downloadable, this@MaterialDownloadDialogProvider)))
        return items
    }

    private fun getDataForProblemsWithDownloadDialog(context: Context): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        // Four rows, each built from the context only.
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure4(context)))
        return items
    }

    private fun getDataForCellularDownloadingDialog(
        context: Context,
        downloadable: Downloadable
    ): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(
            ComponentData(
                MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure(
                    context,
                    downloadable,
                    this@MaterialDownloadDialogProvider
                )
            )
        )
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure4(context)))
        return items
    }

    private fun getDataForNotEnoughSpaceInDownloadingDialog(context: Context): MutableList<ComponentData> {
        val items: MutableList<ComponentData> = mutableListOf()
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure2(context)))
        items.add(ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure3(context)))
        return items
    }

    private fun buildAndShowDialog(
        data: List<ComponentData>,
        view: View,
        componentClickListener: OnComponentClickListener
    ) {
        // A new dialog is created on every call. Nothing here keeps a reference to it, so each
        // sheet lives only until it is dismissed.
        val dialog =
            BottomSheetDialog(view.context, R.style.BottomSheetDialogRound)
        val dialogView =
            LayoutInflater.from(view.context)
                .inflate(R.layout.dialog_quality_chooser, view as ViewGroup, false)
        val list = dialogView.findViewById<RecyclerView>(R.id.list)
        // The wrapper filters clicks before the caller sees them. It captures dialog, so it can
        // close the sheet from inside the adapter callback.
        val adapter = CommonDialogAdapter(object : OnComponentClickListener {
            // Only the buttons (type id 1) react: the listener hears the row, then the sheet closes.
            override fun onComponentClick(item: ComponentData, argument: String?) {
                // The safe cast yields null when the row has no TypeIdComponent or holds another
                // type, so the comparison fails and the click is ignored.
                if ((item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == CommonDialogAdapter.TYPE_TEXT_BTN) {
                    componentClickListener.onComponentClick(item, argument)
                    // The caller's listener runs first, while the sheet is still on screen, and
                    // only then is the sheet dismissed.
                    dialog.dismiss()
                }
            }
        })
        list.adapter = adapter
        // The content view must be set before the next step, because dialogView.parent is only
        // assigned once the dialog has placed it in its sheet container.
        dialog.setContentView(dialogView)
        val bottomSheetBehavior =
            BottomSheetBehavior.from(dialogView.parent as View)
        // peekHeight is taken from dialogView.height when the dialog is shown, since the view has
        // no measured height before that.
        dialog.setOnShowListener {
            bottomSheetBehavior.peekHeight = dialogView.height
        }
        dialog.show()
        // Width is set after show(), once the dialog window exists. The tablet dimension is read
        // directly in pixels. Height stays MATCH_PARENT.
        if (isTablet)
            // window is nullable, so on a null window the safe call skips the tablet width and the
            // default layout stays.
            dialog.window?.setLayout(
                view.context.resources.getDimensionPixelSize(R.dimen.tablet_dialog_width),
                WindowManager.LayoutParams.MATCH_PARENT
            )
        // Rows are handed to the adapter last, after the sheet is shown and sized, and this is the
        // only place data reaches the list.
        adapter.setItems(data)
    }
}
