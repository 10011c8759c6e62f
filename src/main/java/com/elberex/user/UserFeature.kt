/*
 * Hands out the user repository and the get-user use case by looking them up in the application
 * assembly. It also supplies the bindings that build them.
 */
package com.elberex.user

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.user.data.network.api.UserServiceApiImpl
import com.elberex.user.data.repository.UserRepositoryImpl
import com.elberex.user.usecase.GetUserUseCaseImpl
import com.elberex.user_api.UserFeatureApi
import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.usecase.GetUserUseCase
import javax.inject.Singleton

/**
 * The current user: one repository, cached in memory, shared by every feature that asks.
 */
class UserFeature : UserFeatureApi {

    /**
     * These lookups need the bindings from createDependencies to be registered first, as
     * UserFeatureHolder.create does.
     */
    override fun getUserRepository(): UserRepository =
        BaseApp.getApplication().assembly.getInstance(UserRepository::class.java)

    override fun getUserUseCase(): GetUserUseCase =
        BaseApp.getApplication().assembly.getInstance(GetUserUseCase::class.java)

    companion object {
        // The repository binding is a singleton built from user storage and a network API made
        // with the shared factory. The use case binding has no singleton mark, so a new one can be
        // built per lookup around the same repository.
        fun createDependencies(): DependencyContainer {
            return object : DependencyContainer {

                @Singleton
                @Provides
                fun userRepository(): UserRepository = UserRepositoryImpl(
                    BaseApp.getApplication().assembly.getInstance(UserStorage::class.java),
                    UserServiceApiImpl(BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java))
                )

                @Provides
                fun getUserUseCase(): GetUserUseCase = GetUserUseCaseImpl(
                    BaseApp.getApplication().assembly.getInstance(UserRepository::class.java)
                )
            }
        }
    }
}
