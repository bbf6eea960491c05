// Stand-in for the 360 live cloud SDK: the configuration QHVCSdk is initialized with (business
// id, app version, machine and user ids, debug settings).
package com.qihoo.livecloud.sdk;

import android.content.Context;

public class QHVCSdkConfig {

    private final String businessId;
    private final String appVersion;
    private final String machineId;
    private final String userId;
    private final DebugUtils debugUtils;

    private QHVCSdkConfig(Builder builder) {
        businessId = builder.businessId;
        appVersion = builder.appVersion;
        machineId = builder.machineId;
        userId = builder.userId;
        debugUtils = builder.debugUtils;
    }

    @Override
    public String toString() {
        return "QHVCSdkConfig{businessId=" + businessId + ", appVersion=" + appVersion + ", machineId=" + machineId
                + ", userId=" + userId + ", debugUtils=" + debugUtils + "}";
    }

    public static class Builder {
        private String businessId;
        private String appVersion;
        private String machineId;
        private String userId;
        private DebugUtils debugUtils;

        public Builder(Context context) {
        }

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            this.debugUtils = debugUtils;
            return this;
        }

        public QHVCSdkConfig build() {
            return new QHVCSdkConfig(this);
        }
    }
}
