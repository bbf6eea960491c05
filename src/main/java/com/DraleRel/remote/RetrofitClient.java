package com.DraleRel.remote;

import android.text.TextUtils;

import com.DraleRel.remote.interceptor.HeaderInterceptor;
import com.DraleRel.remote.interceptor.QuerySignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.y;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class RetrofitClient{

    private static volatile RetrofitClient instance;
    private static y okHttpClient = null;

    static {
        // The shared client is built when the class loads, before any getInstance call.
        initOkHttp();
    }

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        // Double-checked locking; volatile on instance keeps other threads from seeing a
        // half-built object.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * baseURL must be non-empty, otherwise getRetrofit returns null and the next line throws
     * NullPointerException. Each call builds a new instance and nothing is cached.
     */
    public <T> T createService(String baseURL, Class<T> tClass) {
        m retrofit = getRetrofit(baseURL);
        return retrofit.a(tClass);
    }

    /**
     * Calling this again replaces the shared client; only instances built afterwards pick it up.
     */
    public static void initOkHttp() {

        y.a builder = new y.a()
                .a(new HeaderInterceptor())
                .a(new QuerySignInterceptor())
                .b(20, TimeUnit.SECONDS)
                .a(10, TimeUnit.SECONDS);
        okHttpClient = builder.b();
    }

    protected m buildRetrofit(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        return new m.a()
                .a(baseUrl)
                //添加解析器
                .a(retrofit2.a.a.a.a())
                // 添加call适配器
                .a(g.a())
                //设置okhttp
                .a(okHttpClient)
                .a();
    }

    protected m getRetrofit(String baseUrl) {
        m retrofit = null;
        if (!TextUtils.isEmpty(baseUrl)) {
            m temp = buildRetrofit(baseUrl);
            if (temp != null) {
                retrofit = temp;
            }
        }
        return retrofit;
    }

}
