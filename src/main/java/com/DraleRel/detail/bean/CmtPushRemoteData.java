/*
 * Response type of pushComment, whose data carries a comment_id.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CmtPushRemoteData extends LemonRemoteData{

    public CmtPushData data;

    public class CmtPushData implements Serializable{
        public String comment_id;
    }

}
