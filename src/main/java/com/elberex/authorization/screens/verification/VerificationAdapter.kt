/*
 * A ComponentAdapter for the verification screen. It reads each item's view type from a
 * TypeIdComponent stored in the item's data map and picks a holder for that type. Title,
 * text-input, skip-button and password-rule rows get dedicated holders. Any other type, including
 * items without a type id, falls back to an empty holder. The skip and input holders receive
 * clickListener so that row actions reach the screen.
 */
package com.elberex.authorization.screens.verification

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.component_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class VerificationAdapter(
        private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_TITLE -> TitleHolder(inflateView(parent, R.layout.item_verification_title))
            TYPE_TEXT_INPUT -> InputTextHolder(inflateView(parent, R.layout.item_verification_text_input), clickListener)
            TYPE_SKIP_BTN -> SkipButtonHolder(inflateView(parent, R.layout.item_verification_skip_button), clickListener)
            TYPE_PASSWORD_RULES -> PasswordRulesHolder(inflateView(parent, R.layout.item_verification_password_rules))
            else -> EmptyComponentHolder(inflateView(parent, R.layout.item_empty))
        }
    }

    /**
     * A missing or mistyped TypeIdComponent yields 0, which has no case in onCreateViewHolder.
     * Such an item renders as item_empty, while a typeId of 5 gives a PasswordRulesHolder.
     */
    override fun getItemViewType(position: Int): Int = (getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0

    /**
     * The numbering matches NewVerificationAdapter's constants, with TYPE_TITLE in the place of
     * TYPE_UI.
     */
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_TEXT_INPUT = 2
        const val TYPE_SKIP_BTN = 3
        const val TYPE_BTN = 4
        const val TYPE_PASSWORD_RULES = 5
        const val TYPE_TEXT = 6
        const val TYPE_TEXT_WITH_ICON = 7
    }
}
