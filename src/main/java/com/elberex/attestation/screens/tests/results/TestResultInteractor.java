/*
 * Gives the test result screen a test's stored statistic, the test itself and the current user's
 * id. Each value is read through an injected provider or the user storage.
 */
package com.elberex.attestation.screens.tests.results;

import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.core.data.user.UserStorage;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class TestResultInteractor extends Interactor {

    private final TestStatisticProvider mTestStatisticProvider;
    private final TestProvider mTestProvider;
    private final UserStorage userStorage;
    private final KeyValueStore appStore;

    @Inject
    public TestResultInteractor(TestStatisticProvider mTestStatisticProvider,
                                TestProvider mTestProvider,
                                UserStorage userStorage,
                                KeyValueStore appStore) {
        this.mTestStatisticProvider = mTestStatisticProvider;
        this.mTestProvider = mTestProvider;
        this.userStorage = userStorage;
        this.appStore = appStore;
    }

    /**
     * Получение данных теста.
     *
     * @return Контент теста.
     */
    public TestStatistic getTestStatistic(int id){
        // Uses the provider's getOrCreate, whereas getTest below calls getObject on its own
        // provider.
        return mTestStatisticProvider.getOrCreate(id);
    }

    /**
     * Получение текущего теста.
     *
     * @return Контент теста.
     */
    public Test getTest(int id){
        return mTestProvider.getObject(id);
     }

    public int getUserId() {
        // Reads the user from storage on every call instead of keeping the id, so it returns
        // whichever user the storage holds at that moment.
        return userStorage.getUser().getId();
    }
}
