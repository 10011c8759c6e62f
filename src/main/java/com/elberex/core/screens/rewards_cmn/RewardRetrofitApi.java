/*
 * Retrofit interface with paths relative to the client's base URL. Every method but
 * getRewardsResponse returns an RxJava Single that emits one response or an error.
 * getRewardsResponse returns a Call that the caller must execute or enqueue.
 */
package com.elberex.core.screens.rewards_cmn;

import com.elberex.core.data.RatingsResponse;
import com.elberex.core.data.RewardsResponse;
import com.elberex.core.data.RewardsWithCategoryResponse;
import com.elberex.core.data.api.BaseElberexBean;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Badges (rewards): the catalogue, the badges of a user, and assigning or revoking one.
 */
public interface RewardRetrofitApi {

    /**
     * The caller builds the JSON body. The reply wraps an integer result.
     */
    @POST("badges/assign")
    Single<BaseElberexBean<Integer, Object>> assignReward(@Body JsonObject body);

    @POST("badges/revoke")
    Single<BaseElberexBean<Integer, Object>> revokeAward(@Body JsonObject body);

    @GET("badges")
    Single<RewardsWithCategoryResponse> getRewardsWithCategory();

    @GET("badges/for-assign")
    Single<RewardsWithCategoryResponse> getRewardForAssign(@Query("user_id") int userId);

    /**
     * Unlike the others, this call does nothing until it is executed or enqueued.
     */
    @GET("badges/received")
    Call<RewardsResponse> getRewardsResponse();

    /**
     * Both ids go as query parameters, e.g. badges/user?user_id=5&manager_id=7.
     */
    @GET("badges/user")
    Single<RewardsWithCategoryResponse> getMaterialsForUser(@Query("user_id") int userId, @Query("manager_id") int managerId);

    @GET("ratings")
    Single<BaseElberexBean<RatingsResponse.Data, Object>> getRatings();

    /**
     * Both ids fill path segments, e.g. ratings/3/users/5/badges.
     */
    @GET("ratings/{rating_id}/users/{user_id}/badges")
    Single<RewardsWithCategoryResponse> getRatingBadgeUser(@Path("rating_id") int ratingId, @Path("user_id") int userId);

    /**
     * One badge comes back in the same wrapper type as the badge lists.
     */
    @GET("badges/{badge_id}")
    Single<RewardsWithCategoryResponse> getSingleReward(@Path("badge_id") int badgeId);
}
