/*
 * A RecyclerView adapter that turns a list of VerificationModel rows into title, text-input and
 * skip-button rows. getItemViewType maps each row's formType string to a view-type constant, and
 * onCreateViewHolder builds a real holder for only three of those constants. Every other row gets
 * a blank CommonHolder. The input and skip holders keep the item they were last bound to and
 * report user actions back through OnItemClickListener, tagged "update", "click" or "focus".
 * Binding the last position asks nextPageListener for more data.
 */
package com.elberex.authorization.screens.verification

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.commonresources.clearable
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.OnDownScrollListener

class NewVerificationAdapter(
        private val clickListener: OnItemClickListener,
        private val nextPageListener: OnDownScrollListener? = null
) : RecyclerView.Adapter<NewVerificationAdapter.CommonHolder>() {

    /**
     * The adapter owns this list: setData replaces its contents, and getItems hands out this same
     * list rather than a copy.
     */
    private val data: MutableList<VerificationModel> = mutableListOf()

    /**
     * An unknown formType maps to -1, which onCreateViewHolder sends to its else branch. For
     * example, "btn" maps to 4, which also has no case there, so both rows render as item_empty.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]

        return when(item.formType) {
            "ui" -> TYPE_UI
            "text_input" -> TYPE_TEXT_INPUT
            "skip_btn" -> TYPE_SKIP_BTN
            "btn" -> TYPE_BTN
            "pwd_rules" -> TYPE_PASSWORD_RULES
            "text" -> TYPE_TEXT
            "text_with_icon" -> TYPE_TEXT_WITH_ICON
            else -> -1
        }
    }

    /**
     * The rows are copied into the internal list, so later changes to the caller's list do not
     * change the rows until setData is called again, and every row is then rebound.
     */
    fun setData(data: List<VerificationModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Holders edit these same model objects, since InputTextHolder writes typed text into input.
     * Text typed so far can therefore be read back from here.
     */
    fun getItems() = data

    /**
     * Only TYPE_UI, TYPE_TEXT_INPUT and TYPE_SKIP_BTN get dedicated holders. Any other value,
     * including -1, becomes an empty CommonHolder whose bind does nothing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return when (viewType) {
            TYPE_UI -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_verification_title, parent, false)
                TitleHolder(view)
            }
            TYPE_TEXT_INPUT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_verification_text_input, parent, false)
                InputTextHolder(view, clickListener)
            }
            TYPE_SKIP_BTN -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_verification_skip_button, parent, false)
                SkipButtonHolder(view, clickListener)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                CommonHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        holder.bind(data[position])
        // Binding the last item requests the next page
        if (position == itemCount - 1) {
            // This fires on every bind of the last position, rebinds included. With 5 rows, each
            // time position 4 is bound the listener is called again.
            nextPageListener?.onScrollIsDown()
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * The base holder for rows with nothing to show. Subclasses override bind and receive the
     * model at the bound position.
     */
    open class CommonHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: VerificationModel) {}
    }

    class TitleHolder(view: View) : CommonHolder(view) {
        /**
         * The lookups are lazy and nullable, so bind uses safe calls and does nothing on views
         * that are missing from the layout.
         */
        private val title by lazy { view.findViewById<TextView>(com.elberex.core.R.id.title) }
        private val subtitle by lazy { view.findViewById<TextView>(com.elberex.core.R.id.subtitle) }

        override fun bind(item: VerificationModel) {
            title?.text = item.title
            // Both branches set visibility, because a recycled holder may still show the subtitle
            // from an earlier item.
            if (item.description.isNotEmpty()) {
                subtitle?.isVisible = true
                subtitle?.text = item.description
            } else {
                subtitle?.isVisible = false
            }
        }
    }

    class InputTextHolder(view: View, clickListener: OnItemClickListener) : CommonHolder(view) {
        /**
         * This stays null until the first bind, so the listeners registered in init stay silent
         * until a row is bound. It is then replaced with each new item.
         */
        private var actualData: VerificationModel? = null

        private val inputField: ElberexEditText = view.findViewById(R.id.input_field)

        init {
            // While an item is bound, every text change is written straight into that model's
            // input and then reported with the action "update".
            inputField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    actualData?.run {
                        input = s.toString()
                        clickListener.onItemClick(this, "update")
                    }
                }
            })

            inputField.setOnClickListener { actualData?.run { clickListener.onItemClick(this, "click") } }

            // Only gaining focus is reported, and it is reported on the row view, not the field.
            // bind makes the row focusable for dropdown rows and turns that off for clearable and
            // password rows.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    actualData?.run {
                        clickListener.onItemClick(this, "focus")
                    }
                }
            }
        }

        override fun bind(item: VerificationModel) {
            actualData = item
            inputField.isFocusable = true

            // The first true branch wins. A row with type "code" and inputType "password" gets a
            // numeric keyboard, because the type checks come before the inputType check.
            when {
                item.type == "code" ||  item.type == "phone" -> inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
                item.type == "email" -> inputField.setInputType(InputType.TYPE_CLASS_TEXT)
                item.formType == "form" -> inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                item.inputType == "password" -> inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                else -> inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
            }

            inputField.setText(item.input)
            inputField.setHint(item.description)

            // A non-null hint is shown as the error text. hasError only sets the activated state.
            // Without a hint both are cleared, so a reused row keeps nothing from its last item.
            item.hint?.run {
                inputField.isActivated = item.hasError
                inputField.setError(this)
                inputField.showError()
            } ?: run {
                inputField.isActivated = false
                inputField.hideError()
            }

            inputField.isLongClickable = true
            inputField.writeOnly()

            // Each input style is applied to the field by a shared helper. The row's own
            // focusability is set so that only dropdown rows can take focus and raise the "focus"
            // callback registered in init.
            when(item.inputType) {
                "dropdown" -> {
                    inputField.dropDown()
                    itemView.isFocusable = true
                    itemView.isFocusableInTouchMode = true
                }
                "clearable" -> {
                    inputField.clearable()
                    itemView.isFocusable = false
                    itemView.isFocusableInTouchMode = false
                }
                "password" -> {
                    inputField.passwordToggle()
                    itemView.isFocusable = false
                    itemView.isFocusableInTouchMode = false
                }
            }
        }
    }

    class SkipButtonHolder(view: View, clickListener: OnItemClickListener) : CommonHolder(view) {
        /**
         * As in InputTextHolder, a click that arrives before the first bind is ignored, because
         * the item is only known after bind.
         */
        private var actualData: VerificationModel? = null
        private val skipButton by lazy { view.findViewById<TextView>(R.id.skip_button) }

        init {
            skipButton.setOnClickListener { actualData?.run { clickListener.onItemClick(this, "click") } }
        }

        override fun bind(item: VerificationModel) {
            actualData = item
        }
    }

    /**
     * The action is one of the strings the holders send: "update" for text changes, "click" for
     * taps and "focus" for dropdown rows gaining focus.
     */
    interface OnItemClickListener {
        fun onItemClick(item: VerificationModel, action: String)
    }

    /**
     * Only TYPE_UI, TYPE_TEXT_INPUT and TYPE_SKIP_BTN are built by this adapter. The others are
     * still returned by getItemViewType, but their rows render empty.
     */
    companion object {
        const val TYPE_UI = 1
        const val TYPE_TEXT_INPUT = 2
        const val TYPE_SKIP_BTN = 3
        const val TYPE_BTN = 4
        const val TYPE_PASSWORD_RULES = 5
        const val TYPE_TEXT = 6
        const val TYPE_TEXT_WITH_ICON = 7
    }
}
