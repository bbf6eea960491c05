/*
 * Adds three headers to each request that passes through the OkHttp chain: QnmAuth with the
 * current user's auth token, lang with the app's language code, and User-Agent from WebViewUtils.
 * The method, URL and body are carried over unchanged, and the rebuilt request is handed on with
 * chain.proceed.
 */
package com.DraleRel.network.interceptor;

import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.DraleRel.login.user.User;
import com.DraleRel.webview.WebViewUtils;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String tag = "HeaderInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        // header() replaces any existing value for that name instead of adding a second one;
        // stringOrEmpty turns a missing token into an empty header value.
        requestBuilder.header("QnmAuth", stringOrEmpty(User.getInstance().getAuthToken()));
        requestBuilder.header("lang", stringOrEmpty(LanguageUtils.getLanguageCode(AppContextHolder.getAppContext())));
        requestBuilder.header("User-Agent", WebViewUtils.getUserAgent());

        Request request = requestBuilder.method(original.method(), original.body())
                                        .build();

        return chain.proceed(request);
    }

    /**
     * Maps null to "" because OkHttp's header() does not accept a null value.
     */
    private String stringOrEmpty(Object source) {
        return source == null ? "" : source.toString();
    }
}
