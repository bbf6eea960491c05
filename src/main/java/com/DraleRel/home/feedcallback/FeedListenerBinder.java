/*
 * Declares one hook that attaches a cache listener to a list item.
 */
package com.DraleRel.home.feedcallback;

import com.DraleRel.supplier.ListItem;

public interface FeedListenerBinder {
    void setCacheListener(ListItem item);
}
