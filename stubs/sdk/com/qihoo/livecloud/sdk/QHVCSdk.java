// Stand-in for the 360 live cloud SDK: the SDK entry; init keeps the configuration (the stand-in
// player and cache server need nothing from it).
package com.qihoo.livecloud.sdk;

import android.util.Log;

public class QHVCSdk {

    private static final QHVCSdk INSTANCE = new QHVCSdk();

    private QHVCSdkConfig config;

    private QHVCSdk() {
    }

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(QHVCSdkConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        this.config = config;
        Log.i("QHVCSdk", "init " + config);
    }
}
