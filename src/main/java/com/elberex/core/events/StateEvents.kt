package com.elberex.core.events

/** Lets one access-code request through until the code is entered, skipped or the screen left. */
class AccessCodeStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses(): List<Class<*>> = listOf(CoreEvents.AccessCodeNeeded::class.java)

    override fun switchStateOffClasses(): List<Class<*>> = listOf(
        CoreEvents.AccessCodeEntered::class.java,
        CoreEvents.AccessCodeScreenExit::class.java,
        CoreEvents.AccessCodeSkip::class.java
    )
}

/** Lets one logout through until the next login. */
class LogoutStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses(): List<Class<*>> = listOf(CoreEvents.Logout::class.java)

    override fun switchStateOffClasses(): List<Class<*>> = listOf(CoreEvents.Login::class.java)
}

/** Lets one update request through until the update finishes. */
class NeedUpdateStateEvent : SwitchableEvent() {
    override fun switchStateOnClasses(): List<Class<*>> = listOf(CoreEvents.NeedUpdateApplication::class.java)

    override fun switchStateOffClasses(): List<Class<*>> = listOf(CoreEvents.FinishUpdateApplication::class.java)
}
