/*
 * Fetches the users assigned under a module and manager, caches them in memory and returns them
 * filtered by a case-insensitive name substring. The content type affects the request only when it
 * is "tests" or "interviews". fetch clears and refills the cache, and it throws CodeException on
 * an error response. getItems calls fetch only while the cache is empty.
 */
package com.elberex.myteam.data.repository

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean
import com.elberex.myteam.data.model.UserItem
import com.elberex.myteam.services.MyTeamApiService

class UserFilterRepository(val api: MyTeamApiService) {

    private val items = mutableListOf<UserItem>()

    suspend fun fetch(contentType: String?, moduleId: Int, managerId: Int) {
        // Any other content type, including null, sends null as the applicants argument; for
        // example "videos" maps to null.
        val applicants = when (contentType) {
            "tests" -> "tests"
            "interviews" -> "interviews"
            else -> null
        }

        val responseBean = api.getAssignedUsers(moduleId, managerId, applicants)
        when (responseBean) {
            is BaseElberexBean -> {
                responseBean.error?.let { throw CodeException(it.code, it.message) }

                items.clear()
                // Users with a null id are dropped. A missing name becomes an empty string,
                // isChief goes through toBoolean, and a missing lastActive becomes 0.
                responseBean.success?.users?.forEach { user ->

                    val idUser = user.id
                    if (idUser != null) {
                        items.add(
                            UserItem(
                                idUser,
                                user.name.orEmpty(),
                                ImageModel(user.image),
                                user.isChief.toBoolean(),
                                user.lastActive ?: 0
                            )
                        )
                    }
                }
            }
        }
    }

    @Suppress("LocalVariableName")
    suspend fun getItems(
        contentType: String?,
        moduleId: Int,
        managerId: Int,
        query: String = ""
    ): List<UserItem> {
        // The cache does not depend on contentType or the ids, so once it is filled a call with a
        // different content type still returns the earlier list.
        if (items.isEmpty()) fetch(contentType, moduleId, managerId)

        if (query.isEmpty()) return items
        val _query = query.lowercase()
        // Query "ann" keeps "Anna" and "Joanne" but drops "Bob".
        return items.filter { item -> item.name.lowercase().contains(_query) }
    }


}
