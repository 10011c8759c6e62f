/*
 * Declares the attestation network operations the module calls, each returning a Retrofit Call
 * that does nothing until the caller executes or enqueues it. Tests and interviews each have a
 * full fetch, a fetch filtered by id collections, a full and a filtered statistic fetch, an
 * updates fetch and a statistic upload.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.elberex.core.data.attestation.FullInterviewsResponse;
import com.elberex.core.data.attestation.FullTestsResponse;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;

public interface AttestationRetrofitInteractorServiceInterface {
    Call<FullTestsResponse> getTests();

    /**
     * The shown implementation posts both collections in one request body, so one call filters by
     * tests and levels together.
     */
    Call<PartialAttestationResponse> getTests(
        Collection<Integer> tests, Collection<Integer> levels);

    Call<FullInterviewsResponse> getInterviews();

    Call<PartialAttestationInterviewsResponse> getInterviews(
        Collection<Integer> interviews, Collection<Integer> levels);

    Call<FullStatisticTestsResponse> getTestsStatistic();

    /**
     * The test and interview filtered statistic calls share the PartialStatisticResponse type.
     */
    Call<PartialStatisticResponse> getTestsStatistic(Collection<Integer> tests);

    Call<UpdateAttestationResponse> getTestsUpdates();

    /**
     * The shown implementation sends the whole list in a single request under the key tests.
     */
    Call<SendStatisticResponse> sendTestStatistic(List<StatisticItemDTO> selectedStatistic);

    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    Call<PartialStatisticResponse> getInterviewsStatistic(Collection<Integer> localStatisticIds);

    Call<UpdateAttestationResponse> getInterviewsUpdates();

    /**
     * The shown implementation sends the whole list under the key interviews.
     */
    Call<SendStatisticResponse> sendInterviewsStatistic(List<StatisticItemDTO> statisticDtoList);
}
