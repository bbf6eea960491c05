// Stand-in for the 360 PCDN SDK (native, com.qihoo.gongxiangyun.pcdn): the task info that
// XPCdnSDK.getinfo fills. The name "a" and its fields are the vendor SDK's own (obfuscated in the
// vendor's build): b current download speed, c peer speed, d PCDN speed, e bytes from peers,
// f bytes from PCDN, g total bytes.
package com.qihoo.gongxiangyun.pcdn;

public class a {
    public long b;
    public long c;
    public long d;
    public long e;
    public long f;
    public long g;

    @Override
    public String toString() {
        return "{speed=" + b + ", peerSpeed=" + c + ", pcdnSpeed=" + d + ", peerBytes=" + e + ", pcdnBytes=" + f
                + ", totalBytes=" + g + "}";
    }
}
