/*
 * Describes the HTTP endpoints under evaluations/ as a Retrofit interface, with paths resolved
 * against the Retrofit base URL. For tests, interviews and their statistics, one path serves both
 * a GET that returns the full set and a POST with a JSON body that returns a partial set. Updates
 * and statistic uploads have their own paths.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.elberex.core.data.attestation.FullInterviewsResponse;
import com.elberex.core.data.attestation.FullTestsResponse;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AttestationRetrofitInterface {

    @GET("evaluations/tests")
    Call<FullTestsResponse> getTests();

    @GET("evaluations/interviews")
    Call<FullInterviewsResponse> getInterviews();

    /**
     * GET with no parameters; its response type is shared with the interviews updates call.
     */
    @GET("evaluations/tests/updates")
    Call<UpdateAttestationResponse> getTestUpdates();

    @GET("evaluations/tests/statistic")
    Call<FullStatisticTestsResponse> getTestsStatistic();

    @GET("evaluations/interviews/statistic")
    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    @GET("evaluations/interviews/updates")
    Call<UpdateAttestationResponse> getInterviewsUpdates();

    /**
     * Same path as the GET getTests; the JSON body sent with it selects which tests and levels
     * come back.
     */
    @POST("evaluations/tests")
    Call<PartialAttestationResponse> getTests(@Body JsonElement body);

    @POST("evaluations/tests/statistic")
    Call<PartialStatisticResponse> getTestsStatistic(@Body JsonElement body);

    /**
     * Statistics are uploaded to update-statistic, a separate path from the statistic path used
     * for fetching.
     */
    @POST("evaluations/tests/update-statistic")
    Call<SendStatisticResponse> postTestStatistic(@Body JsonElement body);

    @POST("evaluations/interviews/statistic")
    Call<PartialStatisticResponse> getInterviewsStatistic(@Body JsonElement body);

    /**
     * Same path as the GET getInterviews, with the body selecting interviews and levels.
     */
    @POST("evaluations/interviews")
    Call<PartialAttestationInterviewsResponse> getInterviews(@Body JsonElement body);

    @POST("evaluations/interviews/update-statistic")
    Call<SendStatisticResponse> postInterviewsStatistic(@Body JsonElement body);
}
