/*
 * Builds a closable bottom sheet that shows an answer's optional image and Markdown text. create
 * inflates the layout and hides the image or text view when its value is null. It then builds the
 * sheet through BaseBottomSheetDialog.Builder. Inside the dialog block, the toolbar navigation
 * button and the Markdown text callback are wired to one shared close action, which calls hide().
 */
package com.elberex.certification.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elberex.certification.R
import com.elberex.common_api.data.model.ImageModel
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.setImage
import com.elberex.core.toMarkDown

class AnswerDetailsDialog(
    val text: String?,
    val image: ImageModel?
) : Dialog() {
    override fun create(context: Context): android.app.Dialog {
        // The close action is declared here so the toolbar listener and the Markdown callback can
        // share it. It is assigned inside the dialog block before either listener is set, so
        // neither can run it unassigned.
        lateinit var close: () -> Unit

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_answer_details, null) as ViewGroup
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val dialogText = view.findViewById<TextView>(R.id.text)
        val dialogImage = view.findViewById<ImageView>(R.id.image)

        if (image != null) {
            dialogImage.setImage(image)
            dialogImage.visibility = View.VISIBLE
        } else {
            dialogImage.visibility = View.GONE
        }

        if (text != null) {
            dialogText.visibility = View.VISIBLE
        } else {
            dialogText.visibility = View.GONE
        }

        return BaseBottomSheetDialog.Builder(context)
            .view(view)
            .closable(true)
            .dialog {
                close = {
                    hide()
                }

                toolbar.setNavigationOnClickListener {
                    close()
                }

                if (text != null) {
                    dialogText.toMarkDown(text) {
                        close()
                    }
                }
            }
            .build()
    }
}
