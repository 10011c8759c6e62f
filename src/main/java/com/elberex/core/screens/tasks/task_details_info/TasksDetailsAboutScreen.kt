/*
 * Shows a bottom sheet with an optional image and a markdown description, both taken from the
 * screen's Arguments. Hiding the sheet navigates back, and so does the close button. The peek
 * height is set after layout to the sheet's measured height. Tapping the image opens the
 * full-image screen for the same Image.
 */
package com.elberex.core.screens.tasks.task_details_info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.toMarkDown
import com.elberex.core.toModel
import com.elberex.core.visible
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.IsTransparentScreen
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * If arguments are missing or are not Arguments, the image area stays gone and the description is
 * never filled.
 */
@IsTransparentScreen(save = true)
class TasksDetailsAboutScreen : ElberexScreen(), ContentScreen {

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        return layoutInflater.inflate(R.layout.screen_tasks_details_about_frame, container, false)
    }

    override fun onCreate() {
        val sheet = root.findViewById<LinearLayout>(R.id.bottom_sheet)
        val image = root.findViewById<ImageView>(R.id.image)
        val imageLayout = root.findViewById<View>(R.id.image_layout)
        val description = root.findViewById<TextView>(R.id.description)
        val close = root.findViewById<View>(R.id.close)

        // Both isHideable and skipCollapsed are set, so a downward drag goes straight to
        // STATE_HIDDEN, which the callback below turns into a back navigation.
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.isHideable = true
        behavior.skipCollapsed = true

        fun navigateBackOnBottomSheet() = navigate(Navigation.Back())

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    navigateBackOnBottomSheet()
                }
            }

        })

        // The sheet has no height until it is laid out, so the peek height is set in a posted
        // runnable, and the peek then shows the whole sheet.
        root.post {
            behavior.setPeekHeight(sheet.getHeight(), true)
        }

        close.setOnClickListener { navigateBackOnBottomSheet() }

        imageLayout.gone()

        (arguments as? Arguments)?.let { args ->
            args.image?.takeIf { it.hasAnySize() }?.let { imageModel ->
                imageLayout.visible()
                image.setImage(imageModel.toModel())
                imageLayout.setOnClickListener {
                    navigate(BaseRouter.navigateToFullImageScreen(imageModel))
                }
            }
            // Actions from the rendered markdown call back() on the presenter, which must be an
            // EmptyPresenter or the cast throws.
            description.toMarkDown(args.description) { (presenter as EmptyPresenter).back() }
        }

    }

    class Arguments(val image: Image?, val description: String) : ScreenArguments

}
