/*
 * Collects title and button rows as ComponentData and shows them in a RecyclerView inside a
 * material BottomSheetDialog. title() and button() append rows in call order. show() hands the
 * list to CommonDialogAdapter. A tap on a button row reports a position shifted by the number of
 * title rows and then dismisses the dialog. On tablets the window gets a fixed width from
 * resources and full height.
 */
package com.elberex.core.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDialogBuilder {

    /**
     * This is read once from the DI assembly as a boxed Boolean named by IsTablet.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }
    /**
     * Rows are kept in call order, and show() passes them to the adapter.
     */
    private val data = mutableListOf<ComponentData>()

    private var cancelable = true
    fun title(title: String, description: String?): BottomSheetDialogBuilder = apply {
        data.add(ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(title)
            description?.let { +DescriptionComponent(it) }
        })
    }

    /**
     * state is stored in IndicatorComponent and defaults to positive. type is attached only when
     * it is non-null. Every button carries IsDialogComponent.
     */
    fun button(value: String, type: String? = null, state: String = "positive"): BottomSheetDialogBuilder = apply {
        data.add(ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(value)
            +IndicatorComponent(state)
            type?.let { +TypeStringComponent(it) }
            +IsDialogComponent
        })
    }

    fun cancelable(can: Boolean): BottomSheetDialogBuilder = apply {
        cancelable = can
    }

    fun show(view: View, listener: (position: Int, item: ComponentData) -> Unit): BottomSheetDialog {
        val context = view.context
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val localRoot = LayoutInflater.from(context).inflate(R.layout.dialog_quality_chooser, view as? ViewGroup, false)
        val recyc = localRoot.findViewById<RecyclerView>(R.id.list)
        // Title items come first, so button positions are shifted by their count
        val startCount = data.count { (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == CommonDialogAdapter.TYPE_TITLE }

        val adapterComm = CommonDialogAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                if ((item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == CommonDialogAdapter.TYPE_TEXT_BTN) {
                    // The click relies on the adapter having set AdapterPositionComponent. Without
                    // it the tap is ignored and the dialog stays open.
                    val position = (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                    if (position != null) {
                        // With one title and buttons at adapter positions 1 and 2, the listener
                        // gets 0 and 1. This matches button call order only if every title was
                        // added before the buttons.
                        listener(position - startCount, item)
                        dialog.dismiss()
                    }
                }
            }

        })
        recyc.adapter = adapterComm
        dialog.setContentView(localRoot)
        // The parent of the content view is the sheet view that BottomSheetDialog wraps around it.
        val behavior = BottomSheetBehavior.from(localRoot.parent as View)
        dialog.setOnShowListener {
            // The content height is known only after layout, so the peek height is set on show,
            // letting the whole content appear without a collapsed cut.
            behavior.peekHeight = localRoot.height
        }
        dialog.setCancelable(cancelable)
        dialog.show()
        // The width override is applied after show(), using the tablet dimension with full height.
        if (isTablet) {
            dialog.window?.setLayout(context.resources.getDimensionPixelSize(R.dimen.tablet_dialog_width), ViewGroup.LayoutParams.MATCH_PARENT)
        }

        adapterComm.setItems(data)
        return dialog
    }
}
