/*
 * Wraps a Retrofit interface for reward and badge endpoints, exposing most calls as RxJava Singles
 * and one as a raw Call. The base RetrofitInteractorService is given the base URL, HTTP client and
 * event bus, and getRetrofitService() returns the RewardRetrofitApi instance that every method
 * delegates to. Write calls build a JsonObject body here, read calls pass their ids straight
 * through, and one method chains two requests.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class RewardsApiService @Inject constructor(@BaseUrl baseUrl: String,
                                            okClient: OkHttpClient,
                                            eventBus: AppEventBus) : RetrofitInteractorService<RewardRetrofitApi>(baseUrl, okClient, eventBus) {

    override fun getServiceClass() = RewardRetrofitApi::class.java

    fun assignReward(badgeId: Int, userId: Int, comment: String): Single<BaseElberexBean<Int, Any>> {
        // The body is a flat JSON object such as {"badge_id":5,"user_id":12,"comment":"..."}, with
        // snake_case keys set from the arguments.
        val body = JsonObject().apply {
            addProperty("badge_id", badgeId)
            addProperty("user_id", userId)
            addProperty("comment", comment)
        }
        return getRetrofitService().assignReward(body)
    }

    fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> {
        val body = JsonObject().apply {
            addProperty("badge_assignment_id", assignmentId)
        }
        return getRetrofitService().revokeAward(body)
    }

    fun getRewardsWithCategory(): Single<RewardsWithCategoryResponse> =
            getRetrofitService().rewardsWithCategory

    fun getRewardForAssign(userId: Int): Single<RewardsWithCategoryResponse> =
            getRetrofitService().getRewardForAssign(userId)

    /**
     * Unlike the other methods this returns a Retrofit Call, so nothing is sent until the caller
     * executes or enqueues it.
     */
    fun getRewardsResponse(): Call<RewardsResponse> = getRetrofitService().rewardsResponse

    fun getUserMaterials(userId: Int, managerId: Int): Single<RewardsWithCategoryResponse> =
            getRetrofitService().getMaterialsForUser(userId, managerId)

    // Takes the first rating and loads the user's badges for it
    fun getRatingBadgeUser(userId: Int): Single<RewardsWithCategoryResponse> {
        // If the ratings payload is not RatingsResponse.Data, or its list is empty, the cast or
        // the index throws inside map and the Single fails without making the badge request.
        return getRetrofitService().ratings
                .map { (it.success as RatingsResponse.Data).ratings[0] }
                .flatMap {
                    getRetrofitService().getRatingBadgeUser(it.id, userId)
                }
    }

    fun getSingleReward(badgeId: Int): Single<RewardsWithCategoryResponse> = getRetrofitService().getSingleReward(badgeId)
}
