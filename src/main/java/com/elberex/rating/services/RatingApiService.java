package com.elberex.rating.services;

import com.elberex.core.data.RewardsResponse;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.elberex.core.view.adapters.header_expandable.Category;
import com.elberex.core.view.results_widget.RewardDataComponent;
import com.elberex.dataset.Pair;
import com.elberex.rating.data.beans.HeaderBean;
import com.elberex.rating.data.beans.Ratings;
import com.elberex.rating.data.models.RatingMaterialModel;
import com.elberex.rating.services.dtos.Meta;
import com.elberex.rating.services.dtos.RatingResponse;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Service to get rating and achievements.
 */

public class RatingApiService extends RetrofitInteractorService<RatingRetrofitApi> {

    private final RatingConverter converter;

    private final ErrorChecker errorChecker;

    @Inject
    public RatingApiService(@BaseUrl String baseUrl, OkHttpClient httpClient, AppEventBus appEventBus,
                            RatingConverter converter) {
        super(baseUrl, httpClient, appEventBus);

        this.converter = converter;

        errorChecker = new ErrorChecker(appEventBus);
    }

    @Override
    protected Class<RatingRetrofitApi> getServiceClass() {
        return RatingRetrofitApi.class;
    }

    /**
     * Get list of rating
     */
    public Single<List<Ratings>> getRatings() {
        // All calls go through checkErrors, so both HTTP failures and error bodies reach the
        // ErrorChecker.
        return checkErrors(getRetrofitService().getRatings()).map(converter::convert);
    }

    /**
     * Get details of rating
     *
     * @param ratingId id of rating to request
     * @param offset   index of the first row, null for the page around the signed-in user
     * @param limit    number of rows
     * @return pair of response meta and rating response
     */
    public Single<Pair<Meta, RatingResponse>> getRating(int ratingId, Integer offset, Integer limit) {
        // The meta is taken from the success body, so a response without a success body throws
        // here and the Single fails.
        return checkErrors(getRetrofitService().getRating(ratingId, offset, limit)).map(dto -> new Pair<>(dto.success.getMeta(), dto.success));
    }

    /**
     * Get header data and user achievements
     *
     * @param userId id of user to request data about his achievements
     * @return pair with user achievements header data and categories of achievements
     */
    public Single<Pair<HeaderBean, Map<Category, List<RatingMaterialModel>>>> getRatingBadgeUser(int userId) {
        // The badges are requested for the first rating in the list; an empty list makes get(0)
        // throw, and the Single fails.
        return checkErrors(getRetrofitService().getRatings())
                .map(res -> {
                    if (res.success == null)
                        throw new Exception("Ratings response has no success body");

                    return res.success.getRatings().get(0);
                })
                .flatMap(rating -> checkErrors(getRetrofitService().getRatingBadgeUser(rating.getId(), userId)))
                .map(response -> {
                    // An error body is turned into an exception carrying the server message, so
                    // subscribers receive onError instead of a converted result.
                    if (response.isError())
                        throw new Exception(response.error.message);

                    return converter.convert(userId, response);
                });
    }

    public Single<String> getConditions(int ratingId) {
        return checkErrors(getRetrofitService().getConditions(ratingId))
                .map(converter::convert);
    }

    public Single<RewardDataComponent> getRewards() {
        return checkErrors(getRetrofitService().getRewards())
                .map(res -> converter.convert(res.success.getBadges(), res.success.getCategories(), false));
    }

    /**
     * Returns a raw Call with no error checking; the caller has to run it and handle failures
     * itself.
     */
    public Call<RewardsResponse> getRewardsResponse(){
        return getRetrofitService().getRewardsResponse();
    }

    /**
     * Passes HTTP errors that carry a response, and successful BaseElberexBean bodies, to the
     * ErrorChecker; other values pass through unchanged.
     */
    private <T> Single<T> checkErrors(Single<T> source) {
        // doOnError only observes the error, so it still propagates to the subscriber.
        return source.doOnError(e -> {
            if (e instanceof HttpException) {
                Response response = ((HttpException) e).response();
                if (response != null) {
                    errorChecker.checkError(response);
                }
            }
        }).map(response -> {
            if (response instanceof BaseElberexBean) {
                errorChecker.checkError((BaseElberexBean) response);
            }
            return response;
        });
    }
}
