/*
 * Dialog that shows a reward and collects a comment before the user confirms. show() must be used
 * because prepare inflates the layout and assigns comment; onStart reads comment, so a plain
 * Dialog.show would fail on the uninitialised field. setItem runs after super.show, once the views
 * exist. While the dialog is started, it tints the comment field as text changes and hides the
 * header views when the keyboard opens; onStop removes both listeners.
 */
package com.elberex.core.screens.rewards_cmn

import android.app.Activity
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import java.util.Locale
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class RewardActionAlert(private val activity: Activity,
                        private val deepLinkHandler: DeepLinkHandler)
    : Dialog(activity), TextWatcher, KeyboardVisibilityEventListener {

    private lateinit var comment: TextView
    private var keyboardListener: Unregistrar? = null

    override fun onVisibilityChanged(isOpen: Boolean) {
        // An open keyboard hides the scores, title and description; closing it shows them again.
        val visibility = if(isOpen) View.GONE else View.VISIBLE
        findViewById<View>(R.id.scores).visibility = visibility
        findViewById<View>(R.id.title).visibility = visibility
        findViewById<View>(R.id.description).visibility = visibility
    }

    override fun onTextChanged(commentText: CharSequence, start: Int, before: Int, count: Int) {
        // Empty text tints the field with the background colour, and any text switches it to the
        // secondary colour.
        comment.background.setColorFilter(context.color(if(commentText.isEmpty()) R.color.background else R.color.secondary), PorterDuff.Mode.SRC_IN)
    }

    private fun prepare(cb: (String) -> Unit) {
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_reward_assign)

        // A tap on the content root dismisses the dialog, the same as cancel.
        findViewById<View>(android.R.id.content).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }

        comment = findViewById(R.id.comment)
        comment.background.setColorFilter(context.color(R.color.background), PorterDuff.Mode.SRC_IN)

        findViewById<TextView>(R.id.assign).setOnClickListener {
            // The dialog is dismissed before the callback runs, and the callback receives the
            // comment text as typed, even if it is empty.
            dismiss()
            cb(findViewById<TextView>(R.id.comment).text.toString())
        }
    }

    fun show(item: Reward, cb: (String) -> Unit) {
        prepare(cb)
        super.show()
        setItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ColorDrawable(0) is fully transparent, so only the layout's own shapes are visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onStart() {
        super.onStart()
        comment.addTextChangedListener(this)
        // The listener is registered on each start and released in onStop, so start and stop must
        // stay paired.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun onStop() {
        super.onStop()
        comment.removeTextChangedListener(this)
        keyboardListener?.unregister()
    }

    fun setItem(item: Reward) {
        val image = Image()
        image.medium = item.icon

        val topImage = findViewById<ElberexImageView>(R.id.top_image)
        topImage.setImage(image)

        val assign = findViewById<TextView>(R.id.assign)
        // Positive scores label the button as an award; zero or negative scores label it as a
        // warning.
        if(item.scores > 0) {
            assign.text = context.string(R.string.myteam_to_award_text)
        } else {
            assign.text = context.string(R.string.myteam_to_warn_text)
        }

        findViewById<TextView>(R.id.title).text = item.name
        deepLinkHandler.handle(findViewById<TextView>(R.id.description), Html.fromHtml(item.description)) {
            dismiss()
        }

        val scores = findViewById<TextView>(R.id.scores)
        // The "+" is added only for positive scores: 5 gets it, while 0 or -3 do not.
        scores.text = String.format(Locale.getDefault(),
                "%s%s", if (item.scores > 0) "+" else "",
                context.quantityString(R.plurals.achievements_scores, item.scores, item.scores))

        // An awarded reward clears the tint. An unawarded reward with an icon is tinted. An
        // unawarded reward without an icon keeps whatever filter it already had.
        if (item.isAwarded) {
            topImage.colorFilter = null
        } else if (item.icon != null) {
            topImage.setColorFilter(context.color(R.color.surfaceTransparent))
        }

        // Focus moves off the comment field to the scores view when the item is shown.
        comment.clearFocus()
        scores.requestFocus()
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
