/*
 * Shows a bottom sheet with a task's description rendered as markdown and, when there is one, its
 * image. The toolbar's navigation button, the markdown callback and an image tap all close the
 * sheet through one dismissListener, which hides the dialog.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.common_api.data.model.ImageModel
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.setImage
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

internal class TaskAboutDialog(
    private val description: String,
    private val image: ImageModel?,
    private val onImageClick: (ImageModel) -> Unit,
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // Assigned inside the builder's dialog block, where hide() is called. The listeners read
        // it only when they fire, which is after that assignment.
        lateinit var dismissListener: () -> Unit

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_task_details_about, null) as ViewGroup
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val imageView = view.findViewById<ImageView>(R.id.image)
        val imageLayout = view.findViewById<View>(R.id.image_layout)

        // Without an image the whole image area is removed from the layout, not just left blank.
        if (image != null) {
            imageView.setImage(image)
            imageLayout.visibility = View.VISIBLE
        } else {
            imageLayout.visibility = View.GONE
        }

        return BaseBottomSheetDialog.Builder(context)
            .view(view)
            .closable(true)
            .dialog {
                dismissListener = { hide() }

                toolbar.setNavigationOnClickListener { dismissListener() }
                descriptionView.toMarkDown(description) { dismissListener() }
                imageView.setOnClickListener {
                    // The image is reported before the sheet is hidden, so the caller gets it even
                    // though the sheet goes away.
                    if (image != null) {
                        onImageClick(image)
                    }
                    dismissListener()
                }
            }
            .build()
    }

}
