/*
 * Groups the event types sent on the app event bus as nested AppEvent subclasses. Most carry no
 * data and are told apart only by their class, which is what class-based isInstance checks rely
 * on.
 */
package com.elberex.core.events

class CoreEvents {
    class Login : AppEvent()

    /**
     * Each constructor sets at most one of deeplink and isUserAction, and the other stays null or
     * false.
     */
    class Logout : AppEvent {

        var deeplink: String? = null
        var isUserAction = false
            private set

        constructor()

        constructor(isUserAction: Boolean) : super() {
            this.isUserAction = isUserAction
        }

        constructor(deeplink: String) {
            this.deeplink = deeplink
        }
    }

    class FinishUpdateApplication : AppEvent()

    class NeedUpdateApplication : AppEvent()

    class UpdateDrawer : AppEvent()

    class ToAnotherCompany(val deeplink: String, val isExternalLink: Boolean) : AppEvent()

    class AuthAccessBlockedByIpEvent : AppEvent()

    class RestartNeeded : AppEvent()

    class RestartNeededWithDialog : AppEvent()

    class DataDrop : AppEvent()

    class ProfileChanged : AppEvent()

    class Maintenance : AppEvent()

    class OutOfMemory : AppEvent()

    //app locale changed
    class LocaleChanged : AppEvent()

    class ApplicationResumed : AppEvent()

    class ApplicationOpened : AppEvent()

    class ApplicationClosed : AppEvent()

    class NeedUpdate : AppEvent()

    class ShowBlockingMessage : AppEvent()

    class AccessCodeScreenExit : AppEvent()

    class AccessCodeEntered : AppEvent()

    class AccessCodeSkip : AppEvent()

    class IsRemoveOrder : AppEvent()

    /**
     * errorLog is typed Any, so receivers get no type information about it.
     */
    class AccessCodeNeeded(val errorLog: Any) : AppEvent()

    class UserIsNotManager : AppEvent()

    class ManagerDoesNotHaveInferior : AppEvent()

    class ManagerAccessDenied : AppEvent()

    class CompanyDisabled : AppEvent()

    class PhoneStateChangedEvent(val state: State) : AppEvent() {
        enum class State {
            IDLE,
            RINGING
        }
    }

    /**
     * This class is open, so SyncSuccess and SyncError are also SyncDone, and a check against
     * SyncDone matches both.
     */
    open class SyncDone : AppEvent()

    class SyncSuccess : SyncDone()

    class SyncError : SyncDone()
}
