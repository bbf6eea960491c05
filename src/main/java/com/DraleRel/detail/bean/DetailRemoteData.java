/*
 * Response type of loadDetail. It is valid only when the base check passes and data holds exactly
 * one feed, so zero feeds or two feeds count as invalid.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class DetailRemoteData extends LemonRemoteData {

    public _CoreData data;

    @Override
    public boolean dataIsValid() {

        boolean dataValid = super.dataIsValid();
        if (dataValid) {
            dataValid = data != null && data.feeds != null && data.feeds.size() == 1;
        }

        return dataValid;
    }

    public class _CoreData implements Serializable {
        public List<DetailFeedItem> feeds;
    }
}
