/*
 * Backs a profile settings screen by reading and writing the stored user and account, calling the
 * profile API, and totalling the size of downloaded learning-program content. getUserInfo emits
 * the local user and then the server copy. getDownloadSize does its work only when subscribed.
 * updateAvatar sends the image to the server, and saveNewUserAvatar then writes the avatar into
 * the stored user. The account manager and learning programs provider are looked up from the
 * application assembly when the interactor is built, while configuration and notification
 * permission are looked up on first use.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.online
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.NotificationPermissionProvider
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ProfileSettingsInteractor @Inject constructor(
        private val storage: UserStorage,
        private val contextService: IProfileInteractorContextService,
        private val profileApi: ProfileApiService,
        private val userStorage: UserStorage,
        private val keyValueStore: KeyValueStore,
        private val startupContentLoadService: StartupContentLoadService
): Interactor() {

    /**
     * The application assembly must already hold a UserAccountManager when this interactor is
     * constructed, since the lookup happens during construction.
     */
    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val learningProgramsProvider: LearningProgramsProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java)
    /**
     * Lazy, so the configuration is looked up only when isLoginPassEnabled is first called.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val notificationPermissionProvider: NotificationPermissionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NotificationPermissionProvider::class.java)
    }

    fun isOnline(): Boolean = contextService.isOnline()

    fun getUserAvatar(): String? = storage.user.avatar?.url

    fun getAvatar(url: String): Single<String> {
        return contextService.loadFile(url)
                .online()
    }

    // Emits the locally stored user first, then the one loaded from the server
    fun getUserInfo() = Observable.create<UserInfo> { emitter ->
        val user = storage.user
        // The name is last name, then a space, then first name. A user with no avatar gets a null
        // ImageModel.
        emitter.onNext(UserInfo(user.avatar?.let { ImageModel(it) }, "${user.lastName} ${user.firstName}", user.login))

        // A missing login from the server becomes an empty string rather than null.
        profileApi.getUserInfo()
                .map { profileBean ->
                    UserInfo(
                            profileBean.success.avatar?.let { dto ->
                                ImageModel(FileModel(dto))
                            },
                            "${profileBean.success.lastName} ${profileBean.success.firstName}",
                            profileBean.success.login ?: ""
                    )
                }
                .observeOn(Schedulers.io())
                .subscribe { userInfo, _ ->
                    userInfo?.let {
                        // On a failed request userInfo is null, so only the local info is emitted.
                        // The stream still completes, and the error never reaches the subscriber.
                        emitter.onNext(it)
                    }
                    emitter.onComplete()
                }
    }

    fun getDownloadSize(): Single<Long> {
        return Single.create { emitter ->
            val downloadables = mutableMapOf<String, Downloadable>()

            // Each item is recalculated before its downloadable is read, and items with no
            // downloadable are skipped.
            learningProgramsProvider.getDownloadList()
                    .onEach { it.recalculateDownloadable() }
                    .mapNotNull { it.downloadable }
                    .forEach { parentDownloadable ->
                        // Only the first downloaded quality is counted
                        for (quality in parentDownloadable.qualities) {
                            val downloadable = parentDownloadable.getForQuality(quality)
                            if (contextService.isDownloaded(downloadable)) {
                                // Files are keyed by URL, so a file reached more than once is
                                // counted once, and files without a URL are dropped. For example,
                                // two programs sharing a 10-byte file at the same URL add 10, not
                                // 20.
                                downloadables.putAll(
                                        DownloadableUtils.collectDownloadables(downloadable)
                                                .mapNotNull { it.url?.let { url -> Pair(url, it) } }
                                                .toMap()
                                )
                                // Stops at the first downloaded quality, so other downloaded
                                // qualities of the same item are not added.
                                break
                            }
                        }
                    }

            // Sums the sizes of the unique files. An empty map gives 0.
            val totalSize = downloadables.map { it.value.size }.fold(0L) { size, item -> size + item  }

            emitter.onSuccess(totalSize)
        }
    }

    fun updateAvatar(path: String): Single<ChangeProfileResponse> {
        // The Base64 conversion runs right away on the caller's thread. Only the network request
        // is moved to the io scheduler.
        val imageInBase64 = contextService.convertImageToBase64(path)
        return profileApi.changeProfile(null, imageInBase64)
                .subscribeOn(Schedulers.io())
    }

    fun updateDrawer() {
        contextService.updateNavigationDrawer()
    }

    fun saveNewUserAvatar(avatar: FileModel?) {
        // Reads from userStorage, not storage, and writes a new User that copies the listed fields
        // and replaces only the avatar. Passing null clears the avatar.
        val user = userStorage.user
        userStorage.saveUser(
                User(
                        user.id,
                        user.login,
                        user.firstName,
                        user.lastName,
                        user.email,
                        user.phone,
                        avatar,
                        user.groups,
                        user.role,
                        user.isEmailVerified,
                        user.allowSkipMaterials,
                        user.chief,
                        formAnswers = user.formAnswers
                )
        )
    }

    fun getLastAccount(): UserAccount {
        return accountManager.getLastAccount()
    }
    fun setUserAccountBiometricUsage(value: Boolean?) {
        val account = getLastAccount()
        // Re-saves the last account with its id, login, password and save-password flag unchanged,
        // replacing only the biometric setting, which may be null.
        accountManager.saveAccount(
                id = account.id,
                login = account.login,
                password = account.password,
                savePassword = account.isSavePasswordCheckBox,
                useBiometric = value
        )
    }
    /**
     * True only when the permission is granted and notifications are also enabled.
     */
    fun getSystemNotificationPermissionValue(): Boolean = notificationPermissionProvider.isNotificationPermissionGranted() && notificationPermissionProvider.areNotificationEnabled()
    /**
     * Login-and-password sign-in counts as enabled when the configuration has an auth entry of
     * type "login".
     */
    fun isLoginPassEnabled(): Boolean = configurationManager.configuration.getAuthByType("login") != null
    /**
     * Reads the same "haptics" key that setHapticsEnabled writes.
     */
    fun isHapticsEnabled(): Boolean = keyValueStore.getBoolean("haptics")
    fun setHapticsEnabled(value: Boolean) {
        keyValueStore.setBoolean("haptics", value)
    }
}
