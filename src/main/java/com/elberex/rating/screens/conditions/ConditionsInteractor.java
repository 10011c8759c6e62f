/*
 * Loads a rating's conditions text by id. It returns RatingApiService's Single unchanged and adds
 * no caching or scheduling of its own.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.rating.services.RatingApiService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import javax.inject.Inject;

public class ConditionsInteractor extends Interactor {
    private final RatingApiService apiService;

    @Inject
    public ConditionsInteractor(RatingApiService apiService) {
        this.apiService = apiService;
    }

    public Single<String> getConditions(int ratingId){
        return apiService.getConditions(ratingId);
    }
}
