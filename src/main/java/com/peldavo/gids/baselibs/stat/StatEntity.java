/*
 * Carries one analytics event as a Parcelable record. The constructors fill action, label, refer
 * and the two extras, then stamp a random 32-character session key, the current time, the process
 * name and a network label. Every field is written to and read from a Parcel in one fixed order,
 * so the entity can travel inside an Intent. The static activityFrom is shared by all instances
 * and copied into each new one's process field, so it must be set before events are created.
 * Equality and hashing rest on the session key alone.
 */
package com.peldavo.gids.baselibs.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.init.BaseLibsInitializer;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.RandomUtils;

/**
 * 统计的基本数据
 */
public class StatEntity implements Parcelable {

    private String sessionKey;
    private long timestamp;
    private String module;
    private String action;
    private String label;
    private String refer;
    private String extra;
    private String extra1;
    private String deviceInfo;
    private String networkType;

    /**
     * Shared by all instances; once it holds text, setActivityFrom can no longer change it and
     * only a direct assignment to this public field can.
     */
    public static String activityFrom = "";

    private String process;

    public StatEntity() {
        this("", "", "", "", "");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with process before deviceInfo
     * in both, not in declaration order; changing one side without the other shifts every later
     * value.
     */
    public StatEntity(Parcel in) {
        sessionKey = in.readString();
        timestamp = in.readLong();
        module = in.readString();
        action = in.readString();
        label = in.readString();
        refer = in.readString();
        extra = in.readString();
        extra1 = in.readString();
        process = in.readString();
        deviceInfo = in.readString();
        networkType = in.readString();
    }

    public static final Creator<StatEntity> CREATOR = new Creator<StatEntity>() {
        @Override
        public StatEntity createFromParcel(Parcel in) {
            return new StatEntity(in);
        }

        @Override
        public StatEntity[] newArray(int size) {
            return new StatEntity[size];
        }
    };

    public StatEntity(String action) {
        this(action, "", "", "", "");
    }

    public StatEntity(String action, String label) {
        this(action, label, "", "", "");
    }

    public StatEntity(String action, String label, String refer) {
        this(action, label, refer, "", "");
    }

    public StatEntity(String action, String label, String refer, String extra) {
        this(action, label, refer, extra, "");
    }

    /**
     * Every other public constructor ends here, passing empty strings for omitted arguments;
     * module stays null until StatTracker sets it to the event name.
     */
    public StatEntity(String action, String label, String refer, String extra, String extra1) {
        this.action = action;
        this.label = label;
        this.refer = refer;
        this.extra = extra;
        this.extra1 = extra1;
        // Snapshot taken at construction, so later changes to activityFrom don't reach entities
        // that already exist.
        process = activityFrom;

        // The random key makes each entity distinct for equals and hashCode even when every other
        // field matches.
        sessionKey = RandomUtils.randomString(32);
        timestamp = System.currentTimeMillis();

        deviceInfo = BaseLibsInitializer.getProcessName();
        // Any false result from isWifiConnected(true) is reported as mobile.
        networkType = DeviceIdProvider.isWifiConnected(true) ? "wifi" : "mobile";
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAction() {
        return action;
    }

    public StatEntity setAction(String action) {
        this.action = action;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public String getRefer() {
        return refer;
    }

    public String getExtra() {
        return extra;
    }

    public StatEntity setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra1() {
        return extra1;
    }

    public StatEntity setExtra1(String extra1) {
        this.extra1 = extra1;
        return this;
    }

    public String getProcess() {
        return process;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public static void setActivityFrom(String activityFrom) {
        // Only the first non-empty value sticks: while activityFrom is empty a call sets it, and
        // once it holds text further calls do nothing; passing null or empty leaves it open for a
        // later call.
        if (TextUtils.isEmpty(StatEntity.activityFrom))
            StatEntity.activityFrom = activityFrom;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getNetworkType() {
        return networkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field by field.
        dest.writeString(sessionKey);
        dest.writeLong(timestamp);
        dest.writeString(module);
        dest.writeString(action);
        dest.writeString(label);
        dest.writeString(refer);
        dest.writeString(extra);
        dest.writeString(extra1);
        dest.writeString(process);
        dest.writeString(deviceInfo);
        dest.writeString(networkType);
    }

    @Override
    public boolean equals(Object obj) {
        // The operands of && are grouped before ?:, so a null session key on this entity makes it
        // unequal to everything, itself included; otherwise identity or matching keys decide.
        return obj != null && obj instanceof StatEntity
                && sessionKey != null
                ? (obj == this ? true : sessionKey.equals(((StatEntity) obj).sessionKey)) : false;
    }

    @Override
    public int hashCode() {
        return sessionKey.hashCode();
    }
}
