/*
 * Keeps the current user in memory, backed by UserStorage and refreshed from the network. fetch
 * downloads the profile, maps it to a User that keeps the stored rating and points, saves it, then
 * reloads the cache from storage. getUser fetches on first use and maps the cached User to a
 * UserTable. Group trees are mapped recursively through their single child link.
 */
package com.elberex.user.data.repository

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.toBoolean
import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.data.model.UserTable
import com.elberex.user_api.data.network.UserGroupDto
import com.elberex.user_api.data.network.api.UserServiceApi

class UserRepositoryImpl constructor(
    val db: UserStorage,
    val network: UserServiceApi
) : UserRepository {

    /**
     * Null until fetch or invalidate loads it from storage, and getUser reads only this field.
     */
    private var memoryCache: User? = null

    override suspend fun getUser(): UserTable {

        // With an empty cache, shouldFetch in fetch is true, so groups are requested even though
        // false is passed.
        if(memoryCache == null){
            fetch(false)
        }

        // Throws if the cache is still empty after fetch.
        val user = memoryCache ?: throw IllegalStateException("user not exists")

        // A missing avatar becomes a FileModel with an empty url and size 0. allowSkipMaterials is
        // true only for 1, so 2 gives false.
        return UserTable(
            id = user.id,
            login = user.login,
            firstName = user.firstName,
            lastName = user.lastName,
            email = user.email,
            phone = user.phone,
            avatar = FileModel(
                user.avatar?.url ?: "",
                user.avatar?.size ?: 0L
            ),
            groups = user.groups.map { ::mapToUserGroupModel.invoke(it) },
            isManager = user.role == User.Role.BOSS,
            isEmailVerified = user.isEmailVerified,
            allowSkipMaterials = user.allowSkipMaterials == 1,
            chief = user.chief.run {
                UserTable.Manager(
                    name = name ?: "",
                    email = email,
                    phone = phone
                )
            }
        )
    }

    /**
     * Reloads the cache from storage without any network call.
     */
    override fun invalidate() {
        memoryCache = db.getUser()
    }

    override suspend fun fetch(withGroups: Boolean) {

        try {

            // Groups are requested when asked for or when nothing is cached yet
            val shouldFetch = withGroups || memoryCache == null

            val result = network.getUser(shouldFetch)
            // A null success throws here and, like any other failure, is caught below, so saveUser
            // is skipped.
            val uDto = result.success!!
            // Read before saveUser overwrites the stored user.
            val stored = db.getUser()
            // A userType of 1 gives BOSS, and any other value, null included, gives USER.
            val user = User(
                id = uDto.id,
                login = uDto.login ?: "",
                firstName = uDto.firstName ?: "",
                lastName = uDto.lastName ?: "",
                email = uDto.email ?: "",
                phone = uDto.phone ?: "",
                avatar = uDto.avatar?.let { FileModel(it) },
                groups = uDto.groups?.map { mapToGroupBean(it) } ?: emptyList(),
                role = if (uDto.userType == 1) User.Role.BOSS else User.Role.USER,
                isEmailVerified = uDto.verified.toBoolean(),
                allowSkipMaterials = uDto.allowSkipMaterial ?: 0,
                chief = Chief(
                    uDto.chief?.name,
                    uDto.chief?.email,
                    uDto.chief?.phone
                ),
                formAnswers = uDto.formAnswers?.map {
                    User.FormAnswer(it.id, it.name, it.answer, it.order)
                } ?: emptyList(),
                // the profile answer has no rating place or points (the dashboard's rating widget brings them): the stored ones stay
                rating = stored.rating,
                points = stored.points,
            )

            db.saveUser(user)
        } catch (err: Throwable) {
            // Errors are only logged, and the cache reload below still runs.
            err.printStackTrace()
        }

        // Runs after both success and failure, so the cache matches whatever storage holds.
        memoryCache = db.getUser()
    }

    /**
     * Follows each child link recursively, so a chain of three groups becomes three nested beans.
     */
    private fun mapToGroupBean(dto: UserGroupDto): GroupBean {
        return GroupBean(
            dto.id, dto.name, dto.child?.run { mapToGroupBean(this) }
        )
    }

    /**
     * A null name becomes an empty string at every level of the chain.
     */
    private fun mapToUserGroupModel(bean: GroupBean): UserTable.Group {
        return UserTable.Group(
            id = bean.id,
            name = bean.name ?: "",
            bean.child?.run { mapToUserGroupModel(this) }
        )
    }

    private fun mapToGroupBean(model: UserTable.Group): GroupBean {
        return GroupBean(
            id = model.id,
            name = model.name,
            child = model.child?.run { mapToGroupBean(this) }
        )
    }

}
