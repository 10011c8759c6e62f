/*
 * Adds a listener to the module's event listeners that reacts to two core events. On logout it
 * blanks the stored access and refresh tokens, calls logOut on the actions provider and stops the
 * video conference. On data drop it clears profile, download and deleted-material data, the
 * license config, user settings and the complain repository. Every dependency is looked up from
 * the application assembly when the event arrives, so the listener holds no references between
 * events.
 */
package com.elberex.authorization.support_services

import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.auth.UserSettingsStorage
import kotlinx.coroutines.runBlocking

class AuthEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private inner class LogoutListener : AppEventListener {
        override fun onEvent(event: AppEvent) {
            // Every event that is neither a Logout nor a DataDrop is ignored; the two checks are
            // separate ifs, not an else chain.
            if (event is CoreEvents.Logout) {
                //clear tokens
                BaseApp.getApplication().getAssembly().getInstance(AuthStorage::class.java).apply {
                    // The tokens are overwritten with empty strings, not removed from storage.
                    setAccessToken("")
                    setRefreshToken("")
                }
                BaseApp.getApplication().getAssembly().getInstance(IntercomActionsProvider::class.java).logOut()
                BaseApp.getApplication().getAssembly().getInstance(VideoConferenceProvider::class.java).let {
                    it.getVideoConference().stopWork()
                }
            }
            if (event is CoreEvents.DataDrop) {
                BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider::class.java).dropData()
                BaseApp.getApplication().getAssembly().getInstance(DownloadsProvider::class.java).dropData()
                BaseApp.getApplication().getAssembly().getInstance(DeleteMaterialProvider::class.java).dropData()
                BaseApp.getApplication().getAssembly().getInstance(LicenseStorage::class.java).deleteConfig()
                BaseApp.getApplication().getAssembly().getInstance(UserSettingsStorage::class.java).deleteSettings()
                // onEvent is not a suspend function, so runBlocking makes it wait on the calling
                // thread until the suspending clear() finishes.
                runBlocking {
                    BaseApp.getApplication().getAssembly().getInstance(ComplainFeatureApi::class.java).getComplainRepository().clear()
                }
            }
        }
    }

    /**
     * The base list is copied with toMutableList before appending, so the list returned by super
     * is left unchanged and a fresh LogoutListener is added on each call.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener().toMutableList().apply {
            add(LogoutListener())
        }
    }
}
