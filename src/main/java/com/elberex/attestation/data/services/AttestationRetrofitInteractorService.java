/*
 * Implements the attestation network calls by delegating to the Retrofit interface returned by
 * getRetrofitService, whose type is given by getServiceClass. Calls without arguments pass
 * straight through as GET requests. Calls with id collections or statistics wrap them into a JSON
 * object under fixed keys and POST it. The Gson built by the base class is extended with a
 * deserializer for AnswerDTO, whose answer field can arrive either as an object describing an
 * image or as a plain value.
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
import com.elberex.core.data.common.QuestionImage;
import com.elberex.core.data.learn.AnswerDTO;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class AttestationRetrofitInteractorService
    extends RetrofitInteractorService<AttestationRetrofitInterface>
    implements AttestationRetrofitInteractorServiceInterface {

    /**
     * Has no AnswerDTO adapter, so reading an AnswerDTO with it uses Gson's default field mapping
     * instead of entering the custom deserializer again.
     */
    private final Gson simpleGson = new Gson();

    public AttestationRetrofitInteractorService(@BaseUrl final String baseUrl,
                                                final OkHttpClient okHttpClient,
                                                final AppEventBus appEventBus) {
        super(baseUrl, okHttpClient, appEventBus);
    }

    @Override
    public Call<FullTestsResponse> getTests() {
        return getRetrofitService().getTests();
    }

    @Override
    public Call<PartialAttestationResponse> getTests(final Collection<Integer> tests,
                                                     final Collection<Integer> levels) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        // For tests [1, 2] and levels [3] the posted body is {"levels":[3],"tests":[1,2]}.
        object.add("levels", gson.toJsonTree(levels));
        object.add("tests", gson.toJsonTree(tests));
        return getRetrofitService().getTests(object);
    }

    @Override
    public Call<FullInterviewsResponse> getInterviews() {
        return getRetrofitService().getInterviews();
    }

    @Override
    public Call<PartialAttestationInterviewsResponse> getInterviews(final Collection<Integer> interviews,
                                                                    final Collection<Integer> levels) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        // Same shape as the test request, with the ids under the key interviews instead of tests.
        object.add("levels", gson.toJsonTree(levels));
        object.add("interviews", gson.toJsonTree(interviews));
        return getRetrofitService().getInterviews(object);
    }

    @Override
    public Call<FullStatisticTestsResponse> getTestsStatistic() {
        return getRetrofitService().getTestsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getTestsStatistic(final Collection<Integer> tests) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        // Test ids go under the key items, the same key the interview statistic request uses, so
        // both bodies look like {"items":[...]}.
        object.add("items", gson.toJsonTree(tests));
        return getRetrofitService().getTestsStatistic(object);
    }

    @Override
    public Call<UpdateAttestationResponse> getTestsUpdates() {
        return getRetrofitService().getTestUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendTestStatistic(final List<StatisticItemDTO> statistics) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        // Statistics go under tests here and under interviews in sendInterviewsStatistic; each
        // StatisticItemDTO is written by Gson's default field mapping.
        object.add("tests", gson.toJsonTree(statistics));
        return getRetrofitService().postTestStatistic(object);
    }

    @Override
    public Call<FullStatisticInterviewsResponse> getInterviewsStatistic() {
        return getRetrofitService().getInterviewsStatistic();
    }

    @Override
    public Call<PartialStatisticResponse> getInterviewsStatistic(final Collection<Integer> ids) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        object.add("items", gson.toJsonTree(ids));
        return getRetrofitService().getInterviewsStatistic(object);
    }

    @Override
    public Call<UpdateAttestationResponse> getInterviewsUpdates() {
        return getRetrofitService().getInterviewsUpdates();
    }

    @Override
    public Call<SendStatisticResponse> sendInterviewsStatistic(final List<StatisticItemDTO> statistics) {
        final Gson gson = new Gson();
        JsonObject object = new JsonObject();
        object.add("interviews", gson.toJsonTree(statistics));
        return getRetrofitService().postInterviewsStatistic(object);
    }

    @Override
    protected GsonBuilder createGson() {
        // Keeps the base configuration and adds the AnswerDTO deserializer, so AnswerDTO values
        // read with this Gson go through it.
        return super.createGson()
            .registerTypeAdapter(AnswerDTO.class, new OptionDtoDeserialaizer());
    }

    @Override
    protected Class<AttestationRetrofitInterface> getServiceClass() {
        return AttestationRetrofitInterface.class;
    }

    /**
     * Inner, not static, because it reads simpleGson and calls getGson on the enclosing service.
     */
    private class OptionDtoDeserialaizer implements JsonDeserializer<AnswerDTO> {

        @Override
        public AnswerDTO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Plain fields are read first; the answer field is then set again from its raw JSON
            // form.
            AnswerDTO optionDTO = simpleGson.fromJson(json, AnswerDTO.class);
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("answer")) {
                JsonElement element = jsonObject.get("answer");
                // A missing answer or a JSON null answer leaves both setters uncalled.
                if (element != null && !element.isJsonNull()) {
                    if (element.isJsonObject()) {
                        // An object answer is read as a QuestionImage with the configured Gson.
                        optionDTO.setImageAnswer(getGson().fromJson(
                            element,
                            QuestionImage.class));
                    } else if (element.isJsonPrimitive()) {
                        // A primitive answer such as 42 or true is stored as its string form "42"
                        // or "true"; an array answer matches neither branch and is not stored.
                        optionDTO.setMcqAnswer(element.getAsString());
                    }
                }
            }
            return optionDTO;
        }
    }
}
