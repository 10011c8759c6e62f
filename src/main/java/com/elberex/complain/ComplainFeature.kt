/*
 * Wires the complaint feature into the app's shared assembly and exposes its use cases, repository
 * and report dialog. createDependencies returns a container of @Provides factories. Each factory
 * resolves its own inputs by looking them up in BaseApp's assembly, so the container has to be
 * registered there before any ComplainFeature method runs. The lookups chain: Context builds the
 * database, the database builds the provider, and the network factory builds the API service.
 * These, together with the string and user-info providers, build the repository that both use-case
 * factories look up.
 */
package com.elberex.complain

import android.content.Context
import com.elberex.complain.data.ComplainRepositoryImpl
import com.elberex.complain.data.db.ComplainDatabase
import com.elberex.complain.data.db.ComplainProvider
import com.elberex.complain.data.network.ComplainNetworkApiService
import com.elberex.complain.dialog.ComplainContentDialogImpl
import com.elberex.complain.dialog.UserInfoProvider
import com.elberex.complain.resources.ComplainStringProvider
import com.elberex.complain.usecase.AddComplainUseCase
import com.elberex.complain.usecase.GetComplainListUseCaseImpl
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.complain_api.dialog.ComplainContentDialog
import com.elberex.complain_api.usecase.GetComplainListUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Holds no references of its own; every method fetches its result from the assembly at call time,
 * so it depends on the createDependencies container already being registered.
 */
class ComplainFeature : ComplainFeatureApi {

    companion object {
        fun createDependencies(): DependencyContainer {
            return object : DependencyContainer {
                @Provides
                fun addComplainUseCase(): AddComplainUseCase {
                    return AddComplainUseCase(
                            BaseApp.getApplication().assembly.getInstance(
                            ComplainRepository::class.java)
                    )
                }
                @Provides
                fun getComplainListUseCase(): GetComplainListUseCase {
                    return GetComplainListUseCaseImpl(
                            BaseApp.getApplication().assembly.getInstance(
                            ComplainRepository::class.java)
                    )
                }

                @Provides
                @Singleton
                fun complainDb(): ComplainDatabase {
                    // Needs a Context registered in the assembly; the database name and version
                    // are set inside ComplainDatabase.
                    return ComplainDatabase(BaseApp.getApplication().assembly.getInstance(Context::class.java))
                }

                @Provides
                @Singleton
                fun complainProvider(): ComplainProvider {
                    return ComplainProvider(BaseApp.getApplication().assembly.getInstance(ComplainDatabase::class.java))
                }

                @Provides
                @Singleton
                fun complainNetworkApi(): ComplainNetworkApiService {
                    return ComplainNetworkApiService(BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java))
                }

                /**
                 * Resolves four collaborators; ComplainStringProvider comes from the assembly as
                 * is, because this container has no factory for it.
                 */
                @Provides
                @Singleton
                fun complainRepository(): ComplainRepository {
                    return ComplainRepositoryImpl(
                            BaseApp.getApplication().assembly.getInstance(ComplainProvider::class.java),
                            BaseApp.getApplication().assembly.getInstance(ComplainNetworkApiService::class.java),
                            BaseApp.getApplication().assembly.getInstance(ComplainStringProvider::class.java),
                            BaseApp.getApplication().assembly.getInstance(UserInfoProvider::class.java)
                    )
                }

                @Provides
                fun userInfoProvider(): UserInfoProvider {
                    return UserInfoProvider(
                            BaseApp.getApplication().assembly.getInstance(UserStorage::class.java),
                            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
                            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java),
                            BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java)
                    )
                }
            }
        }

    }

    /**
     * Resolved on each call; with this container registered it is the GetComplainListUseCaseImpl
     * built by the factory above.
     */
    override fun getComplainListUseCase(): GetComplainListUseCase {
        return BaseApp.getApplication().assembly.getInstance(GetComplainListUseCase::class.java)
    }

    /**
     * Builds a new dialog on every call with a fresh AddComplainUseCase lookup; Arguments bundles
     * the content and comment keys with the callback the dialog receives.
     */
    override fun complainDialog(contentType: String, contentId: Int, commentType: String, commentId: Int, callback: () -> Unit): ComplainContentDialog {
        return ComplainContentDialogImpl(BaseApp.getApplication().assembly.getInstance(AddComplainUseCase::class.java),
                ComplainContentDialog.Arguments(contentType, contentId, commentType, commentId, callback = callback))
    }

    override fun getComplainRepository(): ComplainRepository {
        return BaseApp.getApplication().assembly.getInstance(ComplainRepository::class.java)
    }

}
