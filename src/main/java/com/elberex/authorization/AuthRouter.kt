/*
 * Maps the authorization flow's navigation requests onto concrete screens, on top of BaseRouter.
 * Callers build a LegacyNavigation object through the companion factories and pass it to navigate.
 * Navigate picks a branch by the object's class and calls forward, replace, setRoot or
 * backWithResult, or hands any other type to the base router. Login entry points tag their screen
 * with the LOGIN mark so that goBackAndStartLogin can unwind to it. After login,
 * goToAfterLoginScreen asks VerificationScreenProvider for the next step and works out the
 * progress pair that the verification screens receive.
 */
package com.elberex.authorization

import com.elberex.auth_api.AuthFeatureApi
import com.elberex.authorization.data.FormSectionDto
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.edit_password.EditPasswordAndroidScreen
import com.elberex.authorization.screens.edit_password.EditPasswordArguments
import com.elberex.authorization.screens.info_united_url.InfoUnitedUrlScreen
import com.elberex.authorization.screens.license.LicenseAndroidScreen
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthScreen
import com.elberex.authorization.screens.login.login_pass.LoginPassScreen
import com.elberex.authorization.screens.login.login_pass.LoginScreenArguments
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginScreen
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginArguments
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginScreen
import com.elberex.authorization.screens.login.multiple_login.MultipleLoginScreen
import com.elberex.authorization.screens.login_help.LoginHelpArguments
import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.login_lock.LoginLockArguments
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.notification_permission.NotificationPermissionScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.input_code.InputCodeScreen
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordScreen
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.authorization.screens.united_url_login.UnitedUrlScreen
import com.elberex.authorization.screens.verification.VerificationScreen
import com.elberex.authorization.screens.verification.code.CodeArguments
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen
import com.elberex.authorization.screens.verification.form.FormScreen
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownScreen
import com.elberex.authorization.screens.verification.info.group.SelectVerificationGroupScreen
import com.elberex.authorization.screens.verification.password.PasswordArguments
import com.elberex.authorization.screens.verification.password.PasswordScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.VerificationScreenProvider
import com.elberex.authorization.services.VerificationScreenProvider.AfterLoginScreen
import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.NotificationPermissionProvider
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.update_api.UpdateFeatureApi

/**
 * Router for the authorization screens; startMainModule is the only abstract member, so a subclass
 * decides what ToMainScreen leads to.
 */
abstract class AuthRouter(
    router: Router<Screen<*, *, *, *, *>>,
) : BaseRouter(router) {

    /**
     * Holds the LOGIN mark, the auth type identifiers that getLoginScreen reads, and one
     * navigation class per destination; each factory function only calls the matching constructor,
     * and navigate reads the constructor values back from read-only fields.
     */
    companion object {
        /**
         * Mark name that addMarkToCurrentScreen stores on login entry screens and that
         * goBackAndStartLogin passes to back and backWithResult; a login screen opened without
         * this mark cannot be the target of that unwind.
         */
        const val LOGIN = "router_screen_login"
        private const val ROOT = "router_screen_root"
        /**
         * These identifiers carry a type_ prefix and are matched only in getLoginScreen, whereas
         * startLogin compares unprefixed names taken from the configuration.
         */
        const val AUTH_TYPE_SMS = "type_sms"
        const val AUTH_TYPE_LOGIN = "type_login"
        const val AUTH_TYPE_INTEGRATION = "type_integration"

        /**
         * deeplink is the raw link string, or null when there is none; navigate passes it
         * unchanged into SplashArguments.
         */
        fun toSplashScreen(deeplink: String?) = ToSplashScreen(deeplink)

        fun toSmsLoginScreen() = ToSmsLoginScreen()

        fun toLoginPassScreen() = ToLoginPassScreen()

        fun toOauthLoginScreen() = ToOauthLoginScreen()

        fun toLoginScreen(types: List<String>) = ToLoginScreen(types)

        fun toMainScreen() = ToMainScreen()

        fun toUpdateScreen() = ToUpdateScreen()

        fun toUnitedUrlScreen() = ToUnitedUrlScreen()

        fun toUnitedLoginScreen(types: List<String>) = ToUnitedLoginScreen(types)

        /**
         * With the default false, LoginHelpArguments is built with showRestorePassword set to
         * false.
         */
        fun toLoginHelpScreen(showRestorePassword: Boolean = false) = ToLoginHelpScreen(showRestorePassword)

        fun toRestorePassword() = ToRestorePasswordScreen()

        fun toNotificationPermissionScreen() = ToNotificationPermissionScreen()

        /**
         * type and time go to InputCodeScreen.Arguments in that order; time stays a Long all the
         * way through.
         */
        fun toInputCodeScreen(type: String, time: Long) = ToInputCodeScreen(type, time)

        /**
         * The four strings are passed positionally to EditPasswordArguments as type,
         * preferredType, code and input, so their order here must match that constructor.
         */
        fun toEditPasswordScreen(type: String, preferredType: String, code: String, input: String) =
            ToEditPasswordScreen(type, preferredType, code, input)

        fun toAfterLoginScreen() = ToAfterLoginScreen()

        fun toBiometricScreen() = ToBiometricScreen()

        fun toLicenseScreen() = ToLicenseScreen()

        /**
         * currentProgress and maxProgress are the step counters that goToAfterLoginScreen
         * computes, for example step 2 of 4.
         */
        fun toPhoneScreen(currentProgress: Int, maxProgress: Int) = ToPhoneScreen(currentProgress, maxProgress)

        fun toEmailScreen(currentProgress: Int, maxProgress: Int) = ToEmailScreen(currentProgress, maxProgress)

        /**
         * navigate copies sections into a new mutable list before building
         * FormScreen.FormsArguments, so the list given here is not the one the screen receives.
         */
        fun toFormScreen(sections: List<FormSectionDto>, page: Int, currentProgress: Int, maxProgress: Int) =
            ToFormScreen(sections, page, currentProgress, maxProgress)

        /**
         * fromRegistrationScreen reaches PasswordArguments under the parameter name
         * fromRegistration.
         */
        fun toPasswordScreen(currentProgress: Int, maxProgress: Int, fromRegistrationScreen: Boolean) =
            ToPasswordScreen(currentProgress, maxProgress, fromRegistrationScreen)

        fun toVerificationScreen(currentProgress: Int, maxProgress: Int) =
            ToVerificationScreen(currentProgress, maxProgress)

        fun toCodeScreen(type: String, inputedValue: String, currentProgress: Int, maxProgress: Int) =
            ToCodeScreen(type, inputedValue, currentProgress, maxProgress)

        /**
         * id may be null; navigate passes title, rootId and id to
         * SelectVerificationGroupScreen.Arguments in that order.
         */
        fun toInfoGroupScreen(title: String, rootId: Int, id: Int?) = ToInfoGroupScreen(title, rootId, id)

        /**
         * Carries a group selection back; navigate wraps the three values in
         * SelectVerificationGroupScreen.ResultArguments and calls backWithResult with no mark, so
         * it returns only to the previous screen.
         */
        fun backVerificationGroupResult(rootId: Int, id: Int?, name: String?) =
            BackVerificationGroupResult(rootId, id, name)

        fun toFormGroupScreen(id: Int, title: String) = ToFormGroupScreen(id, title)

        /**
         * seconds is passed unchanged into LoginLockArguments.
         */
        fun toLoginLockScreen(seconds: Int) = ToLoginLockScreen(seconds)

        fun toSupportScreen() = ToSupportScreen()

        class ToSplashScreen(val deeplink: String?) : LegacyNavigation()
        class ToSmsLoginScreen : LegacyNavigation()
        class ToLoginPassScreen : LegacyNavigation()
        class ToOauthLoginScreen : LegacyNavigation()
        class ToLoginScreen(val types: List<String>) : LegacyNavigation()
        class ToUnitedUrlScreen : LegacyNavigation()
        class ToUnitedLoginScreen(val types: List<String>) : LegacyNavigation()
        class ToMainScreen : LegacyNavigation()
        class ToUpdateScreen : LegacyNavigation()
        class ToRestorePasswordScreen : LegacyNavigation()
        class ToNotificationPermissionScreen : LegacyNavigation()
        class ToLoginHelpScreen(val showRestorePassword: Boolean) : LegacyNavigation()
        class ToInputCodeScreen(val type: String, val time: Long) : LegacyNavigation()
        class ToEditPasswordScreen(val type: String, val preferredType: String, val code: String, val input: String) : LegacyNavigation()
        class ToAfterLoginScreen : LegacyNavigation()
        class ToBiometricScreen : LegacyNavigation()
        class ToLicenseScreen : LegacyNavigation()
        class ToPhoneScreen(val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToEmailScreen(val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToUserInfoScreen(val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToFormScreen(val sections: List<FormSectionDto>, val page: Int, val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToPasswordScreen(val currentProgress: Int, val maxProgress: Int, val fromRegistrationScreen: Boolean) : LegacyNavigation()
        class ToVerificationScreen(val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToCodeScreen(val type: String, val inputedValue: String, val currentProgress: Int, val maxProgress: Int) : LegacyNavigation()
        class ToLoginLockScreen(val seconds: Int) : LegacyNavigation()
        class ToInfoGroupScreen(val title: String, val rootId: Int, val id: Int?) : LegacyNavigation()
        class BackVerificationGroupResult(val rootId: Int, val id: Int?, val name: String?) : LegacyNavigation()
        class ToFormGroupScreen(val id: Int, val title: String) : LegacyNavigation()
        class ToSupportScreen : LegacyNavigation()
    }

    /**
     * Resolved on first access; in this class only startLogin reads it.
     */
    private val configurationManager: ConfigurationManager by lazy(AuthRouterSpecialInlinedLazyInjectClosure)

    /**
     * Requests the AuthFeatureApi instance from the application assembly before delegating to the
     * base handling; the returned instance is not stored.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        BaseApp.application.assembly.getInstance(AuthFeatureApi::class.java)
        super.handleArguments(arguments)
    }

    /**
     * Queues the splash navigation through addScreenToBuffer instead of navigating at once;
     * navigate then makes SplashScreen the root with deeplink.link, or with null when deeplink is
     * null.
     */
    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer {
            navigate(toSplashScreen(deeplink?.link))
        }
    }

    /**
     * byBiometricLogin is passed unchanged into LoginScreenArguments; the LOGIN mark is added
     * after forward, so it lands on the new login screen rather than on the caller.
     */
    fun startLoginScreen(byBiometricLogin: String? = null) {
        forward(LoginPassScreen::class.java, LoginScreenArguments(byBiometricLogin))
        addMarkToCurrentScreen(LOGIN)
    }

    /**
     * Marked with LOGIN like the other login entry points, so goBackAndStartLogin can return to
     * this list.
     */
    fun startOauthListScreen() {
        forward(LoginOAuthScreen::class.java)
        addMarkToCurrentScreen(LOGIN)
    }

    fun startInfoUnitedUrlScreen() {
        forward(InfoUnitedUrlScreen::class.java)
    }

    /**
     * The five values are passed positionally to OAuth2Arguments, so their order must match that
     * constructor.
     */
    fun startOAuth2Screen(id: Int, uri: String, redirectUri: String, type: String, name: String) {
        val arguments = OAuth2Arguments(
            id,
            uri,
            redirectUri,
            type,
            name,
        )
        forward(OAuth2WrapperScreen::class.java, arguments)
    }

    fun startRegistrationScreen() {
        forward(RegistrationScreen::class.java)
    }

    private fun startBiometricScreen() {
        forward(BiometricScreen::class.java)
    }

    /**
     * Uses forward only when the current screen is one of the login screens checked by
     * isLoginScreen; from any other screen, such as an earlier verification step, it uses replace
     * with the same arguments.
     */
    private fun startPasswordScreen(
        currentProgress: Int,
        maxProgress: Int,
        fromRegistrationScreen: Boolean,
    ) {
        if (isLoginScreen()) {
            forward(PasswordScreen::class.java, PasswordArguments(
                currentProgress = currentProgress,
                maxProgress = maxProgress,
                fromRegistration = fromRegistrationScreen,
            ))
        } else {
            replace(PasswordScreen::class.java, PasswordArguments(
                currentProgress = currentProgress,
                maxProgress = maxProgress,
                fromRegistration = fromRegistrationScreen,
            ))
        }
    }

    /**
     * Chooses the login screen from the configured single auth type; any value other than the
     * three listed, including several types, leads to MultipleLoginScreen, and firstRun is passed
     * on so that forwardOrReplaceFirst can choose between replace and forward.
     */
    fun startLogin(firstRun: Boolean = false) {
        // The configuration names a single auth type without the "type_" prefix
        when (configurationManager.configuration.getSingleAuthType()) {
            "sms" -> forwardOrReplaceFirst(PhoneLoginScreen::class.java, firstRun)
            "login" -> forwardOrReplaceFirst(LoginPassScreen::class.java, firstRun)
            "integration" -> forwardOrReplaceFirst(LoginOAuthScreen::class.java, firstRun)
            else -> forwardOrReplaceFirst(MultipleLoginScreen::class.java, firstRun)
        }
    }

    fun startPhoneLoginScreen() {
        forward(PhoneLoginScreen::class.java)
    }

    /**
     * phone, resendTime and newCode are wrapped in SmsLoginArguments; unlike the login entry
     * points, this screen gets no LOGIN mark.
     */
    fun startSmsLoginInputScreen(phone: String, resendTime: Int, newCode: Boolean) {
        forward(SmsLoginScreen::class.java, SmsLoginArguments(phone, resendTime, newCode))
    }

    /**
     * Reads the IsUnitedBuild flag from the assembly on every call. For example, a non-united
     * build with firstRun true calls replace, while a united build, or any call with firstRun
     * false, calls forward. Both branches then mark the new screen with LOGIN.
     */
    private fun forwardOrReplaceFirst(classType: Class<out Screen<*, *, *, *, *>>, firstRun: Boolean) {
        val isUnitedBuild: Boolean = BaseApp.application.assembly
            .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
        if (!isUnitedBuild && firstRun) {
            replace(classType)
        } else {
            forward(classType)
        }
        addMarkToCurrentScreen(LOGIN)
    }

    /**
     * Always uses forward, unlike the phone, email, form and password steps, which check
     * isLoginScreen first.
     */
    fun startCodeScreen(
        type: String,
        inputedValue: String,
        currentProgress: Int,
        maxProgress: Int,
    ) {
        forward(
            CodeScreen::class.java,
            CodeArguments(
                type = type,
                inputedValue = inputedValue,
                currentProgress = currentProgress,
                maxProgress = maxProgress,
            )
        )
    }

    /**
     * Opens EmailOrPhoneScreen in phone mode; the type string "phone" is what separates it from
     * startEmailScreen, which opens the same screen class.
     */
    private fun startPhoneScreen(
        currentProgress: Int,
        maxProgress: Int,
    ) {
        if (isLoginScreen()) {
            forward(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(
                    currentProgress = currentProgress,
                    maxProgress = maxProgress,
                    type = "phone",
                )
            )
        } else {
            replace(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(
                    currentProgress = currentProgress,
                    maxProgress = maxProgress,
                    type = "phone",
                )
            )
        }
    }

    /**
     * Same choice between forward and replace as startPhoneScreen, but the arguments are built
     * positionally with type "email".
     */
    private fun startEmailScreen(
        currentProgress: Int,
        maxProgress: Int,
    ) {
        if (isLoginScreen()) {
            forward(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(currentProgress, maxProgress, type = "email")
            )
        } else {
            replace(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(currentProgress, maxProgress, type = "email")
            )
        }
    }

    /**
     * Decides the next screen after login. It reads the verification state, lets
     * VerificationScreenProvider pick the step, and sends a matching navigation object back
     * through navigate so that the usual branch runs.
     */
    private fun goToAfterLoginScreen() {
        val userVerificationStorage: UserVerificationStorage = BaseApp.application.assembly.getInstance(UserVerificationStorage::class.java)
        val verificationScreenProvider: VerificationScreenProvider = BaseApp.application.assembly.getInstance(VerificationScreenProvider::class.java)
        val amountSteps: Int = userVerificationStorage.maxVerificationCount
        // The current step counts from the remaining screens. For example, with
        // maxVerificationCount 4 and four screens left the step is 1, and with one screen left it
        // is 4.
        val currentProgress = amountSteps - userVerificationStorage.getScreens().size + 1
        val maxProgress = amountSteps
        val fromRegistrationScreen = userVerificationStorage.fromRegistrationScreen
        // These three services are resolved through local lazy delegates; they are read when
        // passed as arguments to getScreen below.
        val notificationPermissionProvider: NotificationPermissionProvider by lazy(AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure)
        val biometricChecker: BiometricCheckerService by lazy(AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure2)
        val verificationFieldsOrderProvider: VerificationFieldsOrderProvider by lazy(AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure3)
        // The provider gets the storage and the three services and may return null.
        val nextScreen: AfterLoginScreen? = verificationScreenProvider.getScreen(
            verificationStorage = userVerificationStorage,
            biometricCheckerService = biometricChecker,
            verificationFieldsOrderProvider = verificationFieldsOrderProvider,
            notificationPermissionProvider = notificationPermissionProvider,
        )
        // A null result, or any value not listed here, falls to the else branch, which navigates
        // nowhere.
        when (nextScreen) {
            AfterLoginScreen.BIOMETRIC -> navigate(ToBiometricScreen())
            AfterLoginScreen.LICENSE -> navigate(ToLicenseScreen())
            AfterLoginScreen.NOTIFICATION -> navigate(ToNotificationPermissionScreen())
            AfterLoginScreen.SPLASH -> navigate(ToSplashScreen(null))
            // A form started from here always gets an empty section list and page 0, with the
            // computed progress.
            AfterLoginScreen.FORM -> navigate(ToFormScreen(arrayListOf(), 0, currentProgress, maxProgress))
            AfterLoginScreen.USER_INFO -> navigate(ToVerificationScreen(currentProgress, maxProgress))
            AfterLoginScreen.PHONE -> navigate(ToPhoneScreen(currentProgress, maxProgress))
            AfterLoginScreen.EMAIL -> navigate(ToEmailScreen(currentProgress, maxProgress))
            // Only the password step also receives fromRegistrationScreen from the storage.
            AfterLoginScreen.PASSWORD -> navigate(ToPasswordScreen(currentProgress, maxProgress, fromRegistrationScreen))
            else -> Unit
        }
    }

    /**
     * Opens FormScreen with an empty section list and page 0, using forward from a login screen
     * and replace from anywhere else; the ToFormScreen branch in navigate follows the same choice
     * but with caller-supplied sections and page.
     */
    private fun startFormScreen(currentProgress: Int, maxProgress: Int) {
        if (isLoginScreen()) {
            forward(
                FormScreen::class.java,
                FormScreen.FormsArguments(arrayListOf(), 0, currentProgress, maxProgress)
            )
        } else {
            replace(
                FormScreen::class.java,
                FormScreen.FormsArguments(arrayListOf(), 0, currentProgress, maxProgress)
            )
        }
    }

    /**
     * With arguments, it goes back to the screen marked LOGIN and delivers them as a result; with
     * null, it only goes back to that mark.
     */
    fun goBackAndStartLogin(args: ResultScreenArguments? = null) {
        args?.let {
            backWithResult(LOGIN, args)
        } ?: back(LOGIN)
    }

    /**
     * id and title go to FormDropDownArguments in that order, the same mapping that the
     * ToFormGroupScreen branch in navigate uses.
     */
    fun startFormDropDownSelectScreen(id: Int, title: String) {
        forward(FormDropDownScreen::class.java, FormDropDownScreen.FormDropDownArguments(id, title))
    }

    /**
     * The parameter order differs from the constructor: parentId fills the second slot, which
     * navigate fills with rootId, and id goes last.
     */
    fun startInfoGroupScreen(title: String, id: Int, parentId: Int) {
        forward(
            SelectVerificationGroupScreen::class.java,
            SelectVerificationGroupScreen.Arguments(title, parentId, id)
        )
    }

    /**
     * Same destination and argument as the ToLoginLockScreen branch of navigate.
     */
    fun startLoginLockScreen(seconds: Int) {
        forward(LoginLockScreen::class.java, LoginLockArguments(seconds))
    }

    abstract fun startMainModule()

    /**
     * Dispatches on the runtime class of the navigation object; every class not matched here goes
     * to super.navigate.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToSplashScreen -> setRoot(SplashScreen::class.java, SplashArguments(navigation.deeplink))
            is ToSmsLoginScreen -> forward(PhoneLoginScreen::class.java)
            is ToLoginPassScreen -> forward(LoginPassScreen::class.java)
            is ToOauthLoginScreen -> forward(LoginOAuthScreen::class.java)
            is ToUnitedUrlScreen -> setRoot(UnitedUrlScreen::class.java)
            is ToUnitedLoginScreen -> {
                // Sets UnitedUrlScreen as root only when it is not already the current screen,
                // then pushes the login screen on top and marks it with LOGIN.
                if (currentScreen !is UnitedUrlScreen) {
                    setRoot(UnitedUrlScreen::class.java)
                }
                forward(getLoginScreen(navigation.types))
                addMarkToCurrentScreen(LOGIN)
            }

            is ToLoginScreen -> {
                // Unlike the united variant, the chosen login screen itself becomes the root
                // before it is marked.
                setRoot(getLoginScreen(navigation.types))
                addMarkToCurrentScreen(LOGIN)
            }

            is ToMainScreen -> startMainModule()
            is ToUpdateScreen -> {
                // The update screen class comes from UpdateFeatureApi at navigation time, so this
                // router does not refer to any update screen type directly.
                forward(BaseApp.application.assembly.getInstance(UpdateFeatureApi::class.java).getUpdateScreenClass())
            }

            is ToLoginHelpScreen -> forward(
                LoginHelpScreen::class.java,
                LoginHelpArguments(navigation.showRestorePassword)
            )

            is ToRestorePasswordScreen -> forward(RestorePasswordScreen::class.java)
            is ToNotificationPermissionScreen -> forward(NotificationPermissionScreen::class.java)
            is ToInputCodeScreen -> forward(
                InputCodeScreen::class.java,
                InputCodeScreen.Arguments(navigation.type, navigation.time)
            )

            is ToEditPasswordScreen -> forward(
                EditPasswordAndroidScreen::class.java,
                EditPasswordArguments(
                    navigation.type,
                    navigation.preferredType,
                    navigation.code,
                    navigation.input
                )
            )
            is ToAfterLoginScreen -> goToAfterLoginScreen()
            is ToBiometricScreen -> startBiometricScreen()
            is ToLicenseScreen -> forward(LicenseAndroidScreen::class.java)
            is ToPhoneScreen -> startPhoneScreen(navigation.currentProgress, navigation.maxProgress)
            is ToEmailScreen -> startEmailScreen(navigation.currentProgress, navigation.maxProgress)
            is ToFormScreen -> if (isLoginScreen()) {
                // Builds the same FormsArguments in both branches; the only difference is forward
                // from a login screen versus replace elsewhere.
                forward(
                    FormScreen::class.java,
                    FormScreen.FormsArguments(
                        navigation.sections.toMutableList(),
                        navigation.page,
                        navigation.currentProgress,
                        navigation.maxProgress
                    )
                )
            } else {
                replace(
                    FormScreen::class.java,
                    FormScreen.FormsArguments(
                        navigation.sections.toMutableList(),
                        navigation.page,
                        navigation.currentProgress,
                        navigation.maxProgress
                    )
                )
            }
            is ToPasswordScreen -> startPasswordScreen(
                navigation.currentProgress,
                navigation.maxProgress,
                navigation.fromRegistrationScreen,
            )

            is ToVerificationScreen -> forward(
                VerificationScreen::class.java,
                VerificationScreen.Arguments(navigation.currentProgress, navigation.maxProgress)
            )

            is ToInfoGroupScreen -> forward(
                SelectVerificationGroupScreen::class.java,
                SelectVerificationGroupScreen.Arguments(navigation.title, navigation.rootId, navigation.id)
            )
            is ToFormGroupScreen -> forward(
                FormDropDownScreen::class.java,
                FormDropDownScreen.FormDropDownArguments(navigation.id, navigation.title),
            )
            is ToLoginLockScreen -> forward(
                LoginLockScreen::class.java,
                LoginLockArguments(navigation.seconds),
            )
            is ToCodeScreen -> forward(
                CodeScreen::class.java,
                CodeArguments(
                    navigation.type,
                    navigation.inputedValue,
                    navigation.currentProgress,
                    navigation.maxProgress
                )
            )
            is BackVerificationGroupResult -> backWithResult(
                SelectVerificationGroupScreen.ResultArguments(
                    rootId = navigation.rootId,
                    id = navigation.id,
                    name = navigation.name,
                )
            )
            is ToSupportScreen -> forward(SupportScreen::class.java)
            else -> super.navigate(navigation)
        }
    }

    /**
     * True only for LoginPassScreen, SmsLoginScreen and LoginOAuthScreen; PhoneLoginScreen and
     * MultipleLoginScreen count as non-login here, so verification steps opened from them use
     * replace.
     */
    private fun isLoginScreen(): Boolean {
        return when (currentScreen) {
            is LoginPassScreen,
            is SmsLoginScreen,
            is LoginOAuthScreen -> true
            else -> false
        }
    }

    /**
     * Compares the given screen with the router's root using ==, so the result depends on how
     * Screen defines equality.
     */
    fun isFirstScreen(screen: Screen<*, *, *, *, *>): Boolean {
        return router.root == screen
    }

    /**
     * Picks a screen class only when exactly one type is given. For example, ["type_sms"] gives
     * PhoneLoginScreen, an unrecognised single value throws IllegalStateException, and an empty
     * list or ["type_sms", "type_login"] gives MultipleLoginScreen.
     */
    private fun getLoginScreen(types: List<String>): Class<out Screen<*, *, *, *, *>> {
        if (types.size == 1) {
            return when (types.first()) {
                AUTH_TYPE_SMS -> PhoneLoginScreen::class.java
                AUTH_TYPE_LOGIN -> LoginPassScreen::class.java
                AUTH_TYPE_INTEGRATION -> LoginOAuthScreen::class.java
                else -> throw IllegalStateException("unknown auth type: ${types.first()}")
            }
        }

        return MultipleLoginScreen::class.java
    }
}
