package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of feed/checkExists: result 0 lets the post through, any other value rejects it with
 * reason.
 */
public class PublishCheckRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 1L;

    public PublishCheck data;

    public class PublishCheck implements Serializable {
        private static final long serialVersionUID = 1L;
        public int result;
        public String reason;
    }
}
