/*
 * Wraps the Intercom messenger SDK. init reads the Intercom key and app id from a
 * ConfigurationBean and initializes the SDK only when either value differs from the last one
 * stored. It then logs in either an identified user, when UserStorage reports a login, or an
 * anonymous one. Both login paths attach the configured company id and name and the interface
 * language. Both also register one shared SDK listener that passes each unread-conversation count
 * on to every registered NewCountListener. Most SDK calls sit in try/catch blocks that only print
 * the stack trace, so failures do not reach callers.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import javax.inject.Inject
import javax.inject.Singleton
import com.elberex.core.app.LocaleManager

@Singleton
class IntercomActionsProvider @Inject constructor(
        @AppVersion val versionName: String
){

    /**
     * Resolved from the application's assembly when this singleton is constructed, not through the
     * injected constructor.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    /**
     * The key and app id last passed to Intercom.initialize, kept so that init can skip
     * re-initializing when neither has changed.
     */
    private var key = ""
    private var id = ""
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Subscribers notified by intercomConversationCountListener in the order they were added;
     * because ArrayList keeps duplicates, a listener added twice is notified twice.
     */
    private val unreadCountListeners = java.util.ArrayList<NewCountListener>()

    /**
     * A single listener instance, so logOut can remove exactly the object that the login paths
     * added.
     */
    private val intercomConversationCountListener = UnreadConversationCountListener { count ->
        unreadCountListeners.forEach {
            it.onIntercomNewCountChanged(count)
        }
    }

    /**
     * Lazy, so it is first resolved by whichever login path runs first.
     */
    private val localeManager: LocaleManager by lazy { BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java) }

    fun loginUnidentified(){
        // Logs in an anonymous Intercom user and tags it with the company and the interface
        // language; any SDK error is only printed.
        try {
            Intercom.client().loginUnidentifiedUser()

            var company = Company.Builder()
                    .withCompanyId(companyId.toString())
                    .withName(configurationManager.configuration.company?.name)
                    .build()

            var attributes = UserAttributes.Builder()
                    .withCompany(company)
                    .withLanguageOverride(localeManager.interfaceLocale.language)
                    .build()

            Intercom.client().updateUser(attributes)


            // Added after the user update, so count callbacks start for this session; logOut
            // removes it again.
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
        }catch (t:Throwable){
            t.printStackTrace()
        }
    }


    fun logOut(){
        try {
            // The listener is removed before logout, so subscribers stop getting counts once the
            // session ends.
            Intercom.client().removeUnreadConversationCountListener(intercomConversationCountListener)
            Intercom.client().logout()
        }catch (t:Throwable){
            t.printStackTrace()
        }
    }

    /**
     * Does nothing unless support, intercomKey and intercomAppId are all non-null. For example,
     * two calls with the same key and id initialize the SDK once, but they run the login step both
     * times.
     */
    fun init(configurationBean: ConfigurationBean){
        configurationBean.support?.also { support ->
            support.intercomKey?.let { key ->
                support.intercomAppId?.let { id ->
                    if (this.key != key || this.id != id) {
                        this.key = key
                        this.id = id
                        Intercom.initialize(BaseApp.getApplication(), key, id)
                    }
                    if (userStorage.isLoggedIn()) {
                        updateUserCredentionals()
                    } else {
                        // An existing session is logged out before the anonymous login, so each
                        // init starts a fresh unidentified session.
                        logOut()
                        loginUnidentified()
                    }
                }
            }
        }
    }


    /**
     * Unlike most SDK calls here, this one has no try/catch, so an SDK exception reaches the
     * caller.
     */
    fun enablePushNotifications(){
        Intercom.client().handlePushMessage()
    }

    /**
     * Returns 0 when the SDK call throws, which is the same value as having no unread
     * conversations.
     */
    fun getUnreadedMessagesCount():Int{
        return try {
            Intercom.client().unreadConversationCount
        }catch (t:Throwable){
            t.printStackTrace()
            0
        }
    }

    /**
     * Sets in-app message visibility to GONE; showNotifications undoes this with VISIBLE.
     */
    fun hideNotifications(){
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
        }catch (t:Throwable){
            t.printStackTrace()
        }

    }


    fun showNotifications(){
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
        }catch (t:Throwable){
            t.printStackTrace()
        }

    }

    fun startIntercomChat(){
        try {
            Intercom.client().displayMessenger()
        }catch (t:Throwable){
            t.printStackTrace()
        }

    }


    fun registerNewCountListener(listener: NewCountListener){
        unreadCountListeners.add(listener)
    }

    fun unregisterNewCountListener(listener: NewCountListener){
        unreadCountListeners.remove(listener)
    }




    /**
     * Identifies the Intercom user by the stored user's id, then sends the first name, the
     * language, the company and custom attributes. BOSS maps to "manager" and any other role to
     * "employee". company_name is formatted as "[id] name": company 42 named Demo gives "[42]
     * Demo", and a null company name gives "[42] null".
     */
    fun updateUserCredentionals() {
        try {
            val user = userStorage.user
            val login = user.login
            Intercom.client().loginIdentifiedUser(Registration.create().withUserId(user.id.toString()))
            var company = Company.Builder()
                    .withCompanyId(companyId.toString())
                    .withName(configurationManager.configuration.company?.name)
                    .build()
            var userAttribute = UserAttributes.Builder()
                    .withCompany(company)
                    .withName(user.firstName)
                    .withLanguageOverride(localeManager.interfaceLocale.language)
                    .withCustomAttribute("platform", "android_platform")
                    .withCustomAttribute("app_version", versionName)
                    .withCustomAttribute("login", login)
                    .withCustomAttribute("role", if (user.role == User.Role.BOSS) "manager" else "employee")
                    .withCustomAttribute("company_name", String.format("[%d] %s", companyId, configurationManager.configuration.company?.name))
            // Each group adds one attribute whose key is the group's name (empty when null) and
            // whose value is its lastGroup formatted as "[id] name".
            for (groupDto: GroupBean in user.groups) {
                val lastGroup = groupDto.lastGroup
                val name = if (groupDto.name != null) groupDto.name!! else ""
                userAttribute.withCustomAttribute(name, String.format("[%d] %s", lastGroup.id, lastGroup.name))
            }
            // Each form answer adds an attribute keyed by the answer's name, with the value "[id]
            // value".
            for (formAnswerDto in user.formAnswers) {
                userAttribute.withCustomAttribute(formAnswerDto.name, String.format("[%d] %s", formAnswerDto.id, formAnswerDto.value))
            }

            Intercom.client().updateUser(userAttribute.build())

            // Reached only if every step above succeeded; if anything throws, the catch falls back
            // to loginUnidentified, which adds the listener instead.
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)

        }catch (t:Throwable){
            t.printStackTrace()
            loginUnidentified()
        }
    }


    /**
     * Receives each unread-conversation count pushed by the SDK; subscribe with
     * registerNewCountListener and unsubscribe with unregisterNewCountListener.
     */
    interface NewCountListener{
        fun onIntercomNewCountChanged(count:Int)
    }

}
