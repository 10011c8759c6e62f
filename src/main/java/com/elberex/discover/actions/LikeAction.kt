/*
 * Sends a like or unlike for one DiscoverBean and mirrors the change locally. toggleLike must run
 * first, because it stores the bean and builds the request with 1 or 0 from the bean's current
 * isLiked. execute then posts the request and flips isLiked, moving likes by one.
 */
package com.elberex.discover.actions

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class LikeAction @Inject constructor(private val api: DiscoverRetrofitService): Action<Any>(){

    private lateinit var sendMaterial: DiscoverLikeDTO
    private lateinit var tempMaterial: DiscoverBean

    fun like(likedMaterial: Int) {
        sendMaterial = DiscoverLikeDTO(likedMaterial, 1)
    }

    fun dislike(likedMaterial: Int) {
        sendMaterial = DiscoverLikeDTO(likedMaterial, 0)
    }

    override suspend fun execute(): Any {
        // Local state changes only after sendLikes returns, so a failing call leaves the bean
        // untouched.
        api.sendLikes(listOf(sendMaterial))
        tempMaterial.isChanged = true
        if (!tempMaterial.isLiked) {
            tempMaterial.likes += 1
            tempMaterial.isLiked = true
        } else {
            tempMaterial.likes -= 1
            tempMaterial.isLiked = false
        }
        return Any()
    }

    fun toggleLike(bean: DiscoverBean) {
        tempMaterial = bean
        if (!tempMaterial.isLiked) {
            like(bean.id)
        } else {
            dislike(bean.id)
        }
    }

}
