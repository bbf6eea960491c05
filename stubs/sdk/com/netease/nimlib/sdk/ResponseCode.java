// Stand-in for the NetEase IM SDK: the result codes the stand-in answers with.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** account or token missing */
    public static final short RES_EUIDPASS = 302;
    public static final short RES_EPARAM = 414;
    /** the team is full */
    public static final short RES_TEAM_ECOUNT_LIMIT = 801;
    public static final short RES_TEAM_ENOTEXIST = 803;
    public static final short RES_TEAM_EMEMBER_NOTEXIST = 804;
    public static final short RES_TEAM_ALREADY_IN = 809;
    /** local failure, e.g. not logged in */
    public static final short RES_EXCEPTION = 1000;
    /** the receiver has put the sender on its black list */
    public static final short RES_IN_BLACK_LIST = 7101;
}
