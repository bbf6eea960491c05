/*
 * Response model for a publish request, carrying an inner result code and message.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PublishResultData extends LemonRemoteData implements Serializable{

    private static final long serialVersionUID = -7571754752092343306L;

    public PublishResult data;


    public class PublishResult implements Serializable {
        private static final long serialVersionUID = 8910623395482456132L;
        public int code;
        public String msg;
    }

    public boolean isPublishSuccess() {
        // Success needs both the outer error code and the inner result code to be 0; a null result
        // counts as failure.
        return this.getErrCode() == 0 && data != null && data.code == 0;
    }
}
