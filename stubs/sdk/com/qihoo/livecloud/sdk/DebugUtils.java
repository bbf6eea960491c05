// Stand-in for the 360 live cloud SDK: debug settings given to QHVCSdk (whether to write log
// files, player and transport log levels); the stand-in only keeps them.
package com.qihoo.livecloud.sdk;

public class DebugUtils {

    private boolean writeLogs;
    private int playerLogLevel;
    private int transportLogLevel;

    public DebugUtils setWriteLogs(boolean writeLogs) {
        this.writeLogs = writeLogs;
        return this;
    }

    public DebugUtils setPlayerLogLevel(int level) {
        this.playerLogLevel = level;
        return this;
    }

    public DebugUtils setTransportLogLevel(int level) {
        this.transportLogLevel = level;
        return this;
    }

    @Override
    public String toString() {
        return "DebugUtils{writeLogs=" + writeLogs + ", playerLogLevel=" + playerLogLevel
                + ", transportLogLevel=" + transportLogLevel + "}";
    }
}
