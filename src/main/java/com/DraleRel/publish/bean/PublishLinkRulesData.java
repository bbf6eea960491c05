package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 * Response of uploads/getReadyWebsite: the domains a video link may come from, the tip shown when
 * a link is refused and the hint of the link input.
 */
public class PublishLinkRulesData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 1L;

    public PublishLinkRules data;

    public class PublishLinkRules implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<String> checkDomain;
        public String checkTip;
        public String linkHint;
    }
}
