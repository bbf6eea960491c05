// Stand-in for the 360 live cloud SDK: the description of a downloadable native plug-in (name,
// library version, plug-in version, size in bytes) that the in-tree P2P plug-ins extend.
package com.qihoo.livecloud.plugin;

public abstract class ILiveCloudPluginEx {

    private final String name;
    private final String soVersion;
    private final String version;
    private final long size;

    protected ILiveCloudPluginEx(String name, String soVersion, String version, long size) {
        this.name = name;
        this.soVersion = soVersion;
        this.version = version;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Plugin{" + name + " " + soVersion + "/" + version + ", " + size + " bytes}";
    }
}
