/*
 * Loads one page of rating entries for the screen. getRating first fetches the list of ratings and
 * keeps the first one's ID in the ratingId field. It then fetches that rating's entries with the
 * given offset and limit, converts them with the current user's ID, and sorts them in natural
 * order. getRatingId exposes the stored ID afterwards.
 */
package com.elberex.rating.screens.main;

import com.elberex.core.data.user.UserStorage;
import com.elberex.dataset.Pair;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.services.RatingApiService;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.rating.services.RatingConverter;
import com.elberex.rating.services.dtos.Meta;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class RatingMainInteractor extends Interactor {

    private final RatingApiService apiService;
    private final UserStorage userStorage;
    private final RatingContextInteractorService contextInteractor;
    private final RatingConverter converter;

    /**
     * Set as a side effect of getRating; it keeps its previous value, 0 before any load, when the
     * ratings list comes back empty.
     */
    private int ratingId;

    @Inject
    public RatingMainInteractor(RatingApiService apiService,
                                UserStorage userStorage,
                                RatingContextInteractorService contextInteractor,
                                RatingConverter converter) {
        this.apiService = apiService;
        this.userStorage = userStorage;
        this.contextInteractor = contextInteractor;
        this.converter = converter;
    }

    public int getCurrentUserId() {
        return userStorage.getUser().getId();
    }

    public boolean isOnline() {
        return contextInteractor.isOnline();
    }

    public Single<Pair<Meta, List<Rating>>> getRating(Integer offset, Integer limit) {
        return apiService.getRatings()
                .flatMap(v -> {
                    if (!v.isEmpty()) {
                        ratingId = v.get(0).getId();
                        return apiService.getRating(ratingId, offset, limit)
                                .map(pair -> new Pair<Meta, List<Rating>>(
                                        pair.left,
                                        converter.convert(ratingId, pair.right, getCurrentUserId())
                        ));
                    }
                    // With no ratings, an empty Meta and an empty list are returned instead of an
                    // error.
                    return Single.just(new Pair<Meta, List<Rating>>(new Meta(), new ArrayList<>()));
                })
                .map(pair -> {
                    // Sorts the list inside the pair in place by Rating's own ordering, so entries
                    // arrive in that order whichever branch produced them.
                    Collections.sort(pair.right);
                    return pair;
                });
    }

    public int getRatingId() {
        return ratingId;
    }
}
