/*
 * Keeps one process-wide receiver that fetches the coin count from the server whenever the
 * coin-change broadcast arrives, then passes the result to every registered CoinListener. register
 * creates the singleton on first use and registers it with the given context; until then
 * addListener and removeListener do nothing and return false. sendCoinCountChanged fires the
 * broadcast, onReceive starts a RemoteRequester call, and the shared callback stores the result in
 * coinData before notifying listeners.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class CoinCountChangeReceiver extends BroadcastReceiver {

    private static CoinCountChangeReceiver instance;

    public interface CoinListener {
        void onCoinCountChanged(CoinCountRemoteData.CoinData data);
    }

    /**
     * 硬币Listener
     */
    public List<CoinListener> listeners = new ArrayList<CoinListener>();


    /**
     * Last value handed to listeners: null until the first request finishes, and set to the
     * default value after a failed request.
     */
    public CoinCountRemoteData.CoinData coinData;


    /**
     * 注册
     */
    public static void register(Context context) {
        // Created lazily and never cleared, so listeners added to it stay reachable for the life
        // of the process.
        if (instance == null) {
            instance = new CoinCountChangeReceiver();
        }
        instance.registerReceiver(context);
    }


    /**
     * 通知
     */
    public static void sendCoinCountChanged(Context context) {
        // Sends nothing when AppConfig.isCoinSupported() is false, so listeners then get no
        // updates at all.
        if (context != null && AppConfig.isCoinSupported()) {
            Intent intent = new Intent();
            intent.setAction("COM.DRALEREL.SOCIAL.RECEVIER.COINTCOUNT.CHANGE");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static boolean addListener(CoinListener listener) {
        if (listener != null && instance != null) {
            return instance.addListenerInternal(listener);
        }
        return false;

    }

    public static boolean removeListener(CoinListener listener) {
        if (listener != null && instance != null) {
            return instance.removeListenerInternal(listener);
        }
        return false;
    }


    /**
     * 请务必保证此方法绝不存在内存泄漏风险
     *
     * 界面上避免此方法,如果监听硬币变化,老老实实用addListener/removeListener
     */
    public static boolean registerListener(Context context, CoinListener listener) {
        // The static instance holds the listener until removeListener is called. The broadcast
        // that follows starts a fresh request, so the new listener soon gets a value.
        boolean result = addListener(listener);
        sendCoinCountChanged(context);
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && action.equalsIgnoreCase("COM.DRALEREL.SOCIAL.RECEVIER.COINTCOUNT.CHANGE")) {
                requestCoinCount();
            }
        }
    }

    private ActionCallback<CoinCountRemoteData> callback = new ResponseCallback<CoinCountRemoteData>() {
        @Override
        public void onSuccess(CoinCountRemoteData data, RequestInfo requestInfo) {
            super.onSuccess(data, requestInfo);
            // A success with no body or no data leaves coinData and the listeners untouched.
            if (data != null && data.data != null) {
                coinData = data.data;
                for (CoinListener listener : listeners) {
                    listener.onCoinCountChanged(coinData);
                }
            }
        }

        @Override
        public void onError(RequestInfo requestInfo, int errorCode, String errorMsg) {
            // A failure still notifies every listener, with the default data, so each request ends
            // with a value either way.
            coinData = new CoinCountRemoteData().getDefault();
            for (CoinListener listener : listeners) {
                listener.onCoinCountChanged(coinData);
            }

            super.onError(requestInfo, errorCode, errorMsg);
        }
    };

    private void requestCoinCount() {
        // A new requester is made for each broadcast, so every broadcast starts its own request,
        // and all of them share the one callback.
        RemoteRequester requester = new RemoteRequester();
        requester.requestCoinCount(callback);
    }


    private CoinCountChangeReceiver() {}


    private void registerReceiver(Context context) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("COM.DRALEREL.SOCIAL.RECEVIER.COINTCOUNT.CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, iFilter);
        }
    }

    private boolean addListenerInternal(CoinListener l) {
        boolean result = false;
        if (listeners != null) {
            // Duplicates are not checked, so a listener added twice is called twice for each
            // update.
            listeners.add(l);
            result = true;
        }
        return result;
    }

    private boolean removeListenerInternal(CoinListener l) {
        boolean result = false;
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if (listeners != null && l != null && listeners.contains(l)) {
            listeners.remove(l);
            result = true;
        }
        return result;
    }
}
