package com.elberex.core.services.network;

import com.elberex.core.events.AppEventBus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the API services: builds the service's Retrofit interface against the base URL, with
 * the app's client, JSON naming and call adapters. Both are built on first use, so subclasses may
 * add type adapters in createGson.
 */
public abstract class RetrofitInteractorService<T> {

    private final String baseUrl;
    private final OkHttpClient okHttpClient;
    private final AppEventBus eventBus;
    private Gson gson;
    private T retrofitService;

    public RetrofitInteractorService(String baseUrl, OkHttpClient okHttpClient, AppEventBus eventBus) {
        this.baseUrl = baseUrl;
        this.okHttpClient = okHttpClient;
        this.eventBus = eventBus;
    }

    protected abstract Class<T> getServiceClass();

    protected GsonBuilder createGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            gson = createGson().create();
        }
        return gson;
    }

    public synchronized T getRetrofitService() {
        if (retrofitService == null) {
            retrofitService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(ElberexRxJava2CallAdapterFactory.create(eventBus))
                    .addCallAdapterFactory(ElberexBeanCallAdapterFactory.create())
                    .addCallAdapterFactory(ResponseDtoCallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(getServiceClass());
        }
        return retrofitService;
    }
}
