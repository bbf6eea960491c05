/*
 * Creates Retrofit service interfaces for a given base URL, all sharing one OkHttpClient. That
 * client is built in a static initializer with a header interceptor, a query-signing interceptor,
 * a 20 second read timeout and a 10 second connect timeout. Every createService call builds a
 * fresh Retrofit with a Gson converter and an RxJava2 call adapter, so services return observables
 * usable by the repositories. getInstance lazily creates the singleton with double-checked
 * locking.
 */
package com.DraleRel.remote;

import android.text.TextUtils;

import com.DraleRel.network.interceptor.HeaderInterceptor;
import com.DraleRel.network.interceptor.QuerySignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient{

    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance to other threads.
     */
    private static volatile RetrofitClient instance;
    private static OkHttpClient okHttpClient = null;

    static {
        // Runs when the class loads, before any getInstance call, so okHttpClient is set before
        // buildRetrofit reads it.
        initOkHttp();
    }

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T createService(String baseURL, Class<T> tClass) {
        // A new Retrofit is built on every call with no caching; baseURL must be non-empty,
        // because getRetrofit returns null for an empty one.
        Retrofit retrofit = getRetrofit(baseURL);
        return retrofit.create(tClass);
    }

    /**
     * Calling this again replaces the shared client only for Retrofits built afterwards; services
     * already created keep the old client.
     */
    public static void initOkHttp() {

        // Interceptors run in the order they are added, so the header interceptor acts before the
        // query-signing one.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new QuerySignInterceptor())
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    protected Retrofit buildRetrofit(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // Retrofit requires a base URL ending in '/', and throws IllegalArgumentException
        // otherwise.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                //添加解析器
                .addConverterFactory(GsonConverterFactory.create())
                // 添加call适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //设置okhttp
                .client(okHttpClient)
                .build();
    }

    protected Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = null;
        if (!TextUtils.isEmpty(baseUrl)) {
            Retrofit temp = buildRetrofit(baseUrl);
            if (temp != null) {
                retrofit = temp;
            }
        }
        return retrofit;
    }

}
