// Stand-in for the 360 video cloud SDK (P2P module): the transfer figures of a P2P task, which a
// P2P core fills in getTaskInfo (speeds in bytes/s, sizes in bytes).
package com.qihoo.videocloud.p2p;

public class TaskInfo {
    public long downSpeed;
    public long p2pDownSpeed;
    public long cdnDownSpeed;
    public long p2pDownSize;
    public long cdnDownSize;
    public long totalSize;
}
