/*
 * Response model for a channel list: a version number plus a list of channels, each an id and a
 * display name, exposed to list code as ListItem entries.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 4088602506456867014L;
    public ChannelVersion data;

    public class ChannelVersion implements Serializable {
        private static final long serialVersionUID = 4177903989133093371L;
        public int      version;
        public List<Channel> classes;
    }

    public class Channel implements ListItem, Serializable {

        private static final long serialVersionUID = -2788023307434479767L;
        public String classId;
        public String className;
    }

    @Override
    public List<ListItem> getItems() {
        // Copies the channels into a new list so callers get a List<ListItem>; when data or its
        // classes list is null it falls back to the parent's items.
        return null != data && null != data.classes ? new ArrayList<ListItem>(data.classes) : super.getItems();
    }

    @Override
    public boolean dataIsValid() {
        // Valid only with error code 0 and a non-null classes list; an empty list still passes.
        return getErrCode() == 0 && data != null && data.classes != null;
    }
}
