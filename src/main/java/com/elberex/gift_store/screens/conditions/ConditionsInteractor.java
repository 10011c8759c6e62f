/*
 * Fetches the gift store's terms text through the API service and unwraps the conditions string
 * from the success part of the response into a single-value stream.
 */
package com.elberex.gift_store.screens.conditions;

import com.elberex.gift_store.data.GiftStoreApiService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import javax.inject.Inject;

public class ConditionsInteractor extends Interactor {

    private final GiftStoreApiService apiService;

    @Inject
    public ConditionsInteractor(GiftStoreApiService apiService) {
        this.apiService = apiService;
    }

    public Single<String> getConditions() {
        return apiService.getConditions()
                .map(data -> data.success.conditions);
    }
}
