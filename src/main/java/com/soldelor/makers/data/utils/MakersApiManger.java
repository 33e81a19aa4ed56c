/*
 * Builds Retrofit clients for MakersApiService that parse JSON leniently with Gson, adapt calls to
 * RxJava2 types and log each request through ConnectionLogger at BASIC level. Each getService call
 * constructs a new Gson, OkHttpClient, interceptor and Retrofit instance, and nothing is cached,
 * so the singleton holds no state beyond the shared logger. The no-argument overload targets a
 * fixed base URL, while the other takes the base URL from the caller.
 */
package com.soldelor.makers.data.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MakersApiManger {
    public static final MakersApiManger INSTANCE = new MakersApiManger();

    private static final HttpLoggingInterceptor.Logger DEFAULT = ConnectionLogger.INSTANCE;

    private MakersApiManger() {}


    private final Gson getGson() {
        // Lenient parsing lets Gson accept malformed JSON, such as unquoted names or single-quoted
        // strings, instead of throwing.
        Gson gson = new GsonBuilder().setLenient().create();

        return gson;

    }


    private final OkHttpClient getHttpClient() {
        // All three timeouts are 100 seconds, so a stalled connect, read or write fails only after
        // that long.
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(100L, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(100L, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(100L, java.util.concurrent.TimeUnit.SECONDS).
                        addInterceptor(getInterceptor()).build();

        return client;
    }

  
    /**
     * BASIC logs only request lines and response codes through ConnectionLogger, without headers or bodies.
     */
    private final HttpLoggingInterceptor getInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(DEFAULT);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return interceptor;

    }


    public final MakersApiService getService() {
        Object service = new Retrofit.Builder().addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .baseUrl("https://www.store.example").client(getHttpClient()).build().create(MakersApiService.class);
        return (MakersApiService) service;
    }


    /**
     * Retrofit's baseUrl needs a valid HTTP or HTTPS URL, and one with a path must end in a slash,
     * otherwise building throws IllegalArgumentException.
     */
    public final MakersApiService getService(String url) {
        Object service = new Retrofit.Builder().addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson())).baseUrl(url).client(getHttpClient()).build()
                .create(MakersApiService.class);
        return (MakersApiService) service;
    }


}
