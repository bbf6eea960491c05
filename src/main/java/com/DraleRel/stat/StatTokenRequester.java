/*
 * Fetches the temporary log-upload token through LoginApi and reports it to a single
 * TokenCallback, with null standing for a failed request. requestToken starts a fetch only when
 * none is in flight and at least 3 s have passed since the last one. Its return value tells the
 * caller whether a fetch was started.
 */
package com.DraleRel.stat;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.LoginApi;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.LogUtils;

public class StatTokenRequester extends BaseRemoteRepository {

    public interface TokenCallback {
        void onTokenReceived(StatTokenData.StatTokenBean token);
    }

    /**
     * Set once a request has been issued and cleared by either response callback.
     */
    private volatile boolean requesting;
    private volatile long lastRequestTime;
    private TokenCallback callback;


    public StatTokenRequester(TokenCallback callback) {
        this.callback = callback;
        requesting = false;
    }

    /**
     * Returns true only when a request was issued. For example, a call 1,000 ms after the last
     * issue returns false, as does a call while a request is outstanding or when no service is
     * available.
     */
    public synchronized boolean requestToken() {
        boolean requesting = true;
        if (!this.requesting && System.currentTimeMillis() - lastRequestTime >= 3000) {
            LoginApi.LoginService envService = LoginApi.getInstance().getService();
            if (envService != null) {
                requestData(envService.getLogToken(), new ResponseCallback<StatTokenData>() {
                    @Override
                    public void onSuccess(StatTokenData statTokenData, RequestInfo requestInfo) {
                        StatTokenRequester.this.requesting = false;
                        LogUtils.d("TagStatService", "requestStatToken, OnSucess");
                        if (callback != null) {
                            callback.onTokenReceived(statTokenData.data);
                        }
                    }

                    @Override
                    public void onError(RequestInfo requestInfo, int code, String errorMsg) {
                        StatTokenRequester.this.requesting = false;
                        LogUtils.d("TagStatService", "requestStatToken, onFailed");
                        if (callback != null) {
                            callback.onTokenReceived(null);
                        }
                    }
                });
                // The in-flight flag and timestamp are set after requestData returns, and they
                // gate the next call.
                this.requesting = true;
                lastRequestTime = System.currentTimeMillis();
            } else {
                requesting = false;
            }
        } else {
            LogUtils.d("TagStatService", "requestStatToken, isRequest return");
            requesting = false;
        }
        return requesting;
    }
}
