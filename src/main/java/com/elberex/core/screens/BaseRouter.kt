/*
 * Turns the app's navigation requests into screen transitions, platform intents and activity
 * actions on top of a wrapped Router. The constructor registers four lifecycle navigation
 * operators on the router, and setRoot and forward wrap every screen creation in start and stop
 * analytics events. When the module receives arguments, handleArguments either restores a saved
 * stack or parses a deeplink and calls start(); subclasses may queue screens there with
 * addScreenToBuffer. Those queued commands are then replayed, and the root stack entry is marked
 * "home". navigate dispatches Navigation objects, including the companion's LegacyNavigation
 * classes, onto forward, replace, back or system intents.
 */
package com.elberex.core.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.app.RestartIntent
import com.elberex.core.data.Category
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.Reward
import com.elberex.core.experemental.navigation.ScreenNavigation
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleParsedData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.core.screens.certificates.certificate.CertificateScreen
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsArguments
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsScreen
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.rewards_cmn.fabs.FabsArg
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.core.screens.share_screen.ShareAndroidScreen
import com.elberex.core.screens.share_screen.ShareArguments
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.screens.tasks.task_details_info.TasksDetailsAboutScreen
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.core.utils.markdown.MarkdownDebugScreen
import com.elberex.core.view.adapters.tags.TagsArguments
import com.elberex.core.view.adapters.tags.TagsScreen
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.router.StackEntry
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.operators.AndroidScreenDestroyNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenHidedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenPausedNavigationOperator
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator
import com.elberex.screens.android.module.ScreenRouterStateModuleArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.update_api.UpdateFeatureApi

import java.io.Serializable
import kotlin.system.exitProcess

/**
 * Abstract base: subclasses supply start() and may override navigate and goBackToCommonHome, while
 * the shared helpers below push screens through the overridden forward so analytics is always
 * recorded.
 */
abstract class BaseRouter(router: Router<Screen<*,*,*,*,*>>) : RouterWrapper(router) {

    private val routeMap: MutableMap<Navigation, (BaseRouter) -> Unit> = mutableMapOf()
    /**
     * Deferred navigation callbacks queued by addScreenToBuffer; executeCommandBuffer runs either
     * all of them or only the last one, then empties the list.
     */
    private val commandBuffer: MutableList<() -> Unit> = mutableListOf()
    /**
     * Resolved eagerly from the application assembly when the router is constructed, unlike the
     * two lazy dependencies below.
     */
    private val deeplinkProcessing: DeeplinkProcessing =
        BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)
    /**
     * Used only by setRoot and forward to time screen creation, and resolved on first use.
     */
    private val analyticService: CoreAnalyticService by lazy(BaseRouterSpecialInlinedLazyInjectClosure)

    protected val config: ConfigurationManager by lazy(BaseRouterSpecialInlinedLazyInjectClosure2)

    companion object {
        // Mark set on the root stack entry after the command buffer runs; goBackToCommonHome and
        // back(mark) rely on it.
        const val COMMON_HOME_SCREEN = "home"

        // Data-only navigation requests; navigate recognises each class and turns it into the
        // matching screen or action.
        class ToFullImageScreen(val image: Image) : LegacyNavigation()
        // onOpen is handed to the PDF screen as its callback, and allowSharing becomes its
        // sharePdf flag.
        class ToPdfScreen(
            val name: String,
            val url: String,
            val allowSharing: Boolean,
            val onOpen: () -> Unit
        ) : LegacyNavigation()


        class ToShareLink(val url: String) : LegacyNavigation()
        // A null url recreates the activity with its current intent; otherwise the intent is first
        // replaced with a VIEW intent for the url.
        class ToRestartActivity(val url: String?) : LegacyNavigation()
        // inMessages chooses between launching the messages module's support flow and pushing
        // SupportScreen.
        class ToSupportScreen(val inMessages: Boolean) : LegacyNavigation()
        // When data is null, navigate ignores this request and nothing is opened.
        class ToRewardDetailsScreen(
            val data: Reward?,
            val isBoss: Boolean,
            val details: Int,
            val userId: Int?,
            val managerId: Int?,
        ) : LegacyNavigation()

        // Builds a Forward value without touching any router; the caller passes it to navigate,
        // which calls forward with the same class and arguments.
        fun navigateToCertificateScreen(entityType: String, id: Int): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(
                clazz = CertificateScreen::class.java,
                args = CertificateArguments(
                    entityType = entityType,
                    id = id
                ),
            )
        }

        fun navigateToTaskDetailsAboutScreen(
            image: Image?,
            description: String
        ): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(
                clazz = TasksDetailsAboutScreen::class.java,
                args = TasksDetailsAboutScreen.Arguments(
                    image = image,
                    description = description
                ),
            )
        }

        fun navigateToFullImageScreen(image: Image): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(
                clazz = FullImageScreen::class.java,
                args = FullScreenImageArguments(image = image),
            )
        }

        // Factory for the legacy request objects; unlike the navigateTo* builders, these produce
        // LegacyNavigation subclasses handled by navigate's own branches.
        fun toFullImageScreen(image: Image) = ToFullImageScreen(image)

        // The path parameter is stored as the request's url. By default sharing is off and onOpen
        // is a shared default closure.
        fun toPdfScreen(
            name: String,
            path: String,
            allowSharing: Boolean = false,
            onOpen: () -> Unit = BaseRouterCompanionToPdfScreenClosure,
        ) = ToPdfScreen(
            name = name,
            url = path,
            allowSharing = allowSharing,
            onOpen = onOpen,
        )

        fun toShareLink(url: String) = ToShareLink(url)
        fun restartActivity(url: String?) = ToRestartActivity(url)
        fun toSupportScreen(isMessages: Boolean) = ToSupportScreen(isMessages)
        fun toRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, userId: Int?, managerId: Int?) = ToRewardDetailsScreen(
            data,
            isBoss,
            details,
            userId,
            managerId
        )
        // filterTitle defaults to null and is passed through unchanged as the filter screen's
        // title.
        fun toFilterScreen(filterController: FilterController<*>, filterTitle: String? = null) = ToFilterScreen(filterController, filterTitle)
        fun toDeviceStorage() = ToDeviceStorage()
    }

    /**
     * Identifies one stack entry by screen class and arguments, so removeStack can match it
     * against the current screen; arguments are compared with ==.
     */
    class StackItem (
        val cls: Class<out Screen<*,*,*,*,*>>,
        val args: ScreenArguments? = null,
    ) : Serializable

    class ToDeviceStorage : LegacyNavigation()

    class ToFilterScreen(
        val filterController: FilterController<*>,
        val filterTitle: String?,
    ) : LegacyNavigation()

    /**
     * The operators are attached once, during construction, so they see every navigation this
     * router performs.
     */
    init {
        router.addOperator(AndroidScreenDestroyNavigationOperator())
        router.addOperator(AndroidScreenHidedNavigationOperator())
        router.addOperator(AndroidScreenPausedNavigationOperator())
        router.addOperator(AndroidScreenShowedNavigationOperator())
    }

    /**
     * The start event fires before the screen is built and the stop event after it. With a null
     * screenClass, super is still called but no events are sent.
     */
    override fun setRoot(screenClass: Class<out Screen<*, *, *, *, *>>?, arguments: ScreenArguments?) {
        screenClass?.name?.let { analyticService.startCreateScreenEvent(it) }
        super.setRoot(screenClass, arguments)
        screenClass?.name?.let { analyticService.stopCreateScreenEvent(it) }
    }

    /**
     * Same analytics bracketing as setRoot. If super.forward throws, the stop event is never sent.
     */
    override fun forward(screenClass: Class<out Screen<*, *, *, *, *>>?, arguments: ScreenArguments?) {
        screenClass?.name?.let { analyticService.startCreateScreenEvent(it) }
        super.forward(screenClass, arguments)
        screenClass?.name?.let { analyticService.stopCreateScreenEvent(it) }
    }

    /**
     * Entry point for module arguments. Saved router state is restored directly; any other
     * argument type, including null, goes through deeplink parsing, start() and the command
     * buffer. Deeplink processing is started first and finished after either branch.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        deeplinkProcessing.runDeeplinkProcessing()
        when (arguments) {
            is ScreenRouterStateModuleArguments -> fromState(arguments.state)
            else -> {

                val deeplink = arguments?.parseArguments()
                // only a deeplink parsed from ModuleParsedData may ask to skip the home screen
                val isSkipScreen = if (deeplink != null && arguments is ModuleParsedData && arguments.deeplink != null) {
                    // Example: isSkipHomeScreen=true or TRUE yields true, because toBoolean
                    // ignores case; a missing query, "1" or "yes" yields false.
                    val isSkipScreenQuery = deeplink.getQueryOrNull("isSkipHomeScreen")
                    isSkipScreenQuery != null && isSkipScreenQuery.toBoolean()
                } else false

                // start runs before the buffer is executed so that a subclass can fill
                // commandBuffer while handling the deeplink.
                start(deeplink)
                executeCommandBuffer(isSkipScreen)
            }
        }
        deeplinkProcessing.finishDeeplinkProcessing()
    }

    /**
     * An explicit deeplink on ModuleParsedData takes priority. Otherwise the url of
     * MainModuleArguments is wrapped in a Deeplink, and any other type or a null url gives null.
     */
    private fun ModuleArguments.parseArguments(): Deeplink? {
        return when (this) {
            is ModuleParsedData -> {
                if (this.deeplink != null) {
                    deeplink
                } else {
                    val args = this as? MainModuleArguments
                    args?.url?.let { Deeplink(it) }
                }
            }
            else -> {
                val args = this as? MainModuleArguments
                args?.url?.let { Deeplink(it) }
            }
        }
    }

    /**
     * Does nothing by default; subclasses build their initial screens here, directly or through
     * addScreenToBuffer.
     */
    open fun start(deeplink: Deeplink?) {}

    /**
     * Example: with [home, list, details] buffered, skipping runs only details, while not skipping
     * runs all three in insertion order. An empty buffer runs nothing but still tries to mark the
     * root entry. The buffer is cleared afterwards so a later call does not replay old commands.
     */
    protected fun executeCommandBuffer(isSkipScreens: Boolean) {
      if(isSkipScreens) commandBuffer.lastOrNull()?.invoke() else commandBuffer.forEach { it.invoke() }
      addMarkToFirstScreen(COMMON_HOME_SCREEN)
      commandBuffer.clear()
    }

    protected fun addScreenToBuffer(callback : () -> Unit) {
        commandBuffer.add(callback)
    }

    /**
     * Returns to the stack entry carrying COMMON_HOME_SCREEN, which executeCommandBuffer places on
     * the root entry.
     */
    open fun goBackToCommonHome() {
        back(COMMON_HOME_SCREEN)
    }

    fun startContactsScreen(){
        forward(SupportScreen::class.java)
    }

    /**
     * The update feature decides the target; sending it through navigate means any Navigation type
     * it returns is handled by the same dispatch.
     */
    fun startUpdateScreen() {
        val updateNavigation = BaseApp.getApplication().assembly
            .getInstance(UpdateFeatureApi::class.java).getUpdateScreenNavigation()
        navigate(updateNavigation)
    }

    fun startSupportScreen() {
        MessagesModuleLauncher::class.java.let(BaseApp.getApplication().assembly::getInstance)
            .startSupport()
    }

    fun startSupportContactsScreen() {
        forward(SupportScreen::class.java)
    }

    /**
     * Does nothing on an empty router or when the access-code screen is already on top, so
     * repeated calls do not stack duplicate access screens.
     */
    fun startAccessNeededScreen(arguments: ScreenArguments?) {
        if (!router.isEmpty && getCurrentScreen() !is AccessCodeScreen) {
            forward(AccessCodeScreen::class.java, arguments)
        }
    }

    /**
     * Resolves to null when there is no current stack item or it has no attached view; callers
     * then skip their action.
     */
    protected fun getActivity(): Activity? = router.currentItem?.view?.activity

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * intent is wrapped in a chooser with no title.
     */
    fun makeCall(phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        getActivity()?.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * A null url is ignored; otherwise opening is delegated to OpenLinkAction from the assembly.
     */
    fun openLink(url: String?) {
        url?.let {
            BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open(it)
        }
    }

    /**
     * Returns silently when no activity is available; otherwise shows the system share sheet with
     * the link as plain text.
     */
    fun shareLink(link: String) {
        val activity = getActivity() ?: return
        ShareCompat.IntentBuilder(activity)
            .setType("text/plain")
            .setText(link)
            .startChooser()
    }

    /**
     * The activity's intent is replaced before recreate so that the recreated activity reads the
     * new VIEW url.
     */
    fun restartActivity(url: String? = null) {
        url?.let {
            getActivity()?.intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
        }
        getActivity()?.recreate()
    }

    /**
     * Starts the restart intent and then ends the process with status 0; the process exits even
     * when no activity was available to start the intent.
     */
    fun restartApplication(url: String? = null) {
        getActivity()?.startActivity(RestartIntent(url))
        exitProcess(0)
    }

    fun startFabsScreen(userId: Int, managerId: Int?) {
        forward(FabsScreen::class.java, FabsArg(userId, managerId))
    }

    /**
     * The last three positional arguments are always passed as fixed constants here, whatever the
     * caller supplies.
     */
    fun startRewardsCategoryScreen(isBoss: Boolean, details: Int, category: Category?, userId: Int?, managerId: Int?) {
        forward(RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(
            isBoss,
            details,
            category,
            userId,
            managerId,
            false,
            false,
            ""
        ))
    }

    /**
     * A null reward opens nothing; the reward object itself is passed to the details screen.
     */
    fun startRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, userId: Int?, managerId: Int?) {
        data?.let { reward ->
            forward(
                RewardDetailsScreen::class.java, RewardDetailsArguments(
                    badgeData = reward,
                    isBoss = isBoss,
                    details = details,
                    userId = userId,
                    autoUnlockAchievement = null,
                    managerId
                )
            )
        }
    }

    /**
     * Opens the same details screen as startRewardDetailsScreen but identifies the reward only by
     * badgeId, with no reward object.
     */
    fun startRewardDetailizationScreen(badgeId: Int, managerId: Int?) {
        forward(
            screenClass = RewardDetailsScreen::class.java,
            arguments = RewardDetailsArguments(badgeId = badgeId, managerId = managerId),
        )
    }

    fun startBlockingMessage() {
        forward(BlockingMessageScreen::class.java)
    }

    /**
     * The certificate's id supplies the entityType and entityId that the certificate screen loads.
     */
    fun startCertificateScreen(cert: Certificate, isTablet: Boolean) {
        forward(
            screenClass = CertificateScreen::class.java,
            arguments = CertificateArguments(cert.id.entityType, cert.id.entityId),
        )
    }

    /**
     * A null url opens nothing; a null title is passed through to the share screen.
     */
    fun startShareScreen(title: String?, url: String?){
        url?.let { forward(ShareAndroidScreen::class.java, ShareArguments(title, it)) }
    }

    fun startBottomSheetDescription(title: String, description: String) {
        forward(
            screenClass = BottomSheetDetailsScreen::class.java,
            arguments = BottomSheetDetailsArguments(title, description)
        )
    }

    /**
     * Opens the system security settings screen; nothing happens without a current activity.
     */
    fun showSecurityScreen() {
        val intent = Intent("android.settings.SECURITY_SETTINGS")
        getActivity()?.let { activity ->
            activity.startActivity(intent)
        }
    }

    fun startMarkdownDebugScreen() {
        forward(MarkdownDebugScreen::class.java)
    }

    /**
     * The selection listener travels inside TagsArguments, so the tags screen calls it directly.
     */
    fun startTagsScreen(title : String?, items: List<ComponentData>, isSelectableTags : Boolean = true, listener: (ComponentData) -> Unit) {
        forward(
            screenClass = TagsScreen::class.java,
            arguments = TagsArguments(title, items, isSelectableTags, listener),
        )
    }

    fun startFullImageScreen(image: Image) {
        forward(
            screenClass = FullImageScreen::class.java,
            arguments = FullScreenImageArguments(image),
        )
    }

    fun startFilterScreen(filterController: FilterController<*>, filterTitle: String? = null) {
        forward(
            screenClass = FilterScreen::class.java,
            arguments = FilterScreenArguments(filterController, filterTitle),
        )
    }

    /**
     * Marks only the root of the current node chain, whatever depth the current screen is at.
     */
    fun addMarkToFirstScreen(mark: String) {
        var node = router.currentItemNode
        // walk up to the root node to put the mark on it
        while (node?.parent != null) {
            node = node.parent
        }
        ((node?.data) as? StackEntry)?.let {
            // The first mark wins: if the root already carries "home", a later call with another
            // mark leaves it unchanged.
            if (it.mark == null) {
                (node?.data as? StackEntry)?.mark = mark
            }
        }
    }

    /**
     * Items are checked in reverse, so the last one is compared with the top screen first, and
     * each pop exposes the entry for the next item. Example: with the stack [..., A, B],
     * removeStack(A, B) pops B and then A. An item that does not match is skipped and checking
     * continues.
     */
    fun removeStack(vararg stack: StackItem) {
        stack.reversed().forEach { item ->
            val currentScreen = getCurrentScreen()
            if(currentScreen?.javaClass == item.cls) {
                val currentArguments = currentScreen?.presenter?.arguments
                if (currentArguments == item.args) {
                    // A Back command that the router cannot apply means nothing is left to pop, so
                    // the whole router is cleared instead.
                    if(!router.applyCommand(com.elberex.router.commands.Back(), com.elberex.router.navigation.Navigation()) ) {
                        router.clear()
                    }
                }
            }
        }
    }

    /**
     * Request types with no matching branch fall into the empty else branch and are ignored.
     */
    open fun navigate(navigation: Navigation) {
        when(navigation) {
            is Navigation.Url -> {
                openLink(navigation.url)
            }
            is Navigation.Back -> {
                // A Back without a mark behaves like the system back press. With a mark, a stack
                // longer than one pops back to the mark; otherwise the enclosing module's router
                // goes back.
                if (navigation.mark == null) {
                    getActivity()?.onBackPressed()
                } else {
                    if (length > 1) {
                        back(navigation.mark)
                    } else {
                        module.router.back()
                    }
                }
            }
            is ScreenNavigation.Forward -> {
                forward(navigation.clazz, navigation.args)
            }
            is ScreenNavigation.Replace -> {
                replace(navigation.clazz, navigation.args)
            }
            is ToFullImageScreen -> {
                forward(
                    screenClass = FullImageScreen::class.java,
                    arguments = FullScreenImageArguments(
                        image = navigation.image
                    ),
                )
            }
            is ToPdfScreen -> {
                forward(
                    screenClass = PdfAndroidScreen::class.java,
                    arguments = PdfArguments(
                        title = navigation.name,
                        url = navigation.url,
                        sharePdf = navigation.allowSharing,
                        callback = navigation.onOpen,
                    ),
                )
            }
            is ToRestartActivity -> {
                restartActivity(navigation.url)
            }
            is ToShareLink -> {
                shareLink(navigation.url)
            }
            is ToSupportScreen -> {
                // Mirrors startSupportScreen and startContactsScreen, chosen by the request's
                // inMessages flag.
                if (navigation.inMessages) {
                    MessagesModuleLauncher::class.java.let(BaseApp.getApplication().assembly::getInstance)
                        .startSupport()
                } else {
                    forward(SupportScreen::class.java)
                }
            }
            is ToRewardDetailsScreen -> navigation.run {
                navigation.data?.let { reward ->
                    forward(
                        screenClass = RewardDetailsScreen::class.java,
                        arguments = RewardDetailsArguments(
                            badgeData = reward,
                            isBoss = isBoss,
                            details = details,
                            userId = userId,
                            autoUnlockAchievement = null,
                            managerId
                        ),
                    )
                }

            }
            is ToFilterScreen -> {
                forward(
                    screenClass = FilterScreen::class.java,
                    arguments = FilterScreenArguments(argFilterController = navigation.filterController, argTitle = navigation.filterTitle)
                )
            }
            is ToDeviceStorage -> {
                // Opens the storage settings through startActivityForResult with request code 0;
                // nothing happens without a current activity.
                getActivity()?.let { activity ->
                    val intent = Intent("android.settings.INTERNAL_STORAGE_SETTINGS")
                    ActivityCompat.startActivityForResult(activity, intent, 0, null)
                }
            }
            else -> {

            }
        }
    }
}
