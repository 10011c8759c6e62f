/*
 * Models a user-facing message whose text is a literal string or a string resource id, with an
 * optional callback that carries its own label.
 */
package com.elberex.common_utils.notification

sealed class Message(val action: Action?) {

    /**
     * A text message accepts only a text-labelled action, and a resource message accepts only a
     * resource-labelled one.
     */
    open class Text(val string: String, action: Action.Text? = null) : Message(action)

    open class Resource(val stringId: Int, action: Action.Resource? = null) : Message(action)

    sealed class Action(val action: () -> Unit) {
        open class Text(val string: String, action: () -> Unit) : Action(action)
        open class Resource(val stringId: Int, action: () -> Unit) : Action(action)
    }
}
