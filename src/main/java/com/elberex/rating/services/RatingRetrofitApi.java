/*
 * A Retrofit interface whose methods map to GET endpoints relative to the base URL; each returns
 * an RxJava Single, except the received-badges call, which returns a Call that the caller executes
 * or enqueues itself.
 */
package com.elberex.rating.services;

import com.elberex.core.data.RatingsResponse;
import com.elberex.core.data.RewardsResponse;
import com.elberex.core.data.RewardsWithCategoryResponse;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.rating.services.dtos.ConditionsResponse;
import com.elberex.rating.services.dtos.RatingResponse;
import com.elberex.rating.services.dtos.RatingUserResponse;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The ratings, a page of one rating, a user's achievements in it, its rules and the badges.
 */
public interface RatingRetrofitApi {

    /**
     * The list of ratings; a rating's id goes into the rating_id path of the calls below.
     */
    @GET("ratings")
    Single<RatingsResponse> getRatings();

    /** A null offset asks for the page around the signed-in user. */
    @GET("ratings/{rating_id}")
    Single<BaseElberexBean<RatingResponse, Object>> getRating(@Path("rating_id") int ratingId,
                                                              @Query("offset") Integer offset,
                                                              @Query("limit") Integer limit);

    /**
     * One user in one rating; both ids are path segments, for example ratings/3/users/12.
     */
    @GET("ratings/{rating_id}/users/{user_id}")
    Single<RatingUserResponse> getRatingBadgeUser(@Path("rating_id") int ratingId, @Path("user_id") int userId);

    @GET("ratings/{rating_id}/conditions")
    Single<ConditionsResponse> getConditions(@Path("rating_id") int ratingId);

    @GET("badges")
    Single<RewardsWithCategoryResponse> getRewards();

    /**
     * Unlike the others, this returns a Call, so it can be run synchronously with execute.
     */
    @GET("badges/received")
    Call<RewardsResponse> getRewardsResponse();
}
