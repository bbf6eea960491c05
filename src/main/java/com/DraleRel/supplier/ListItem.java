package com.DraleRel.supplier;

/**
 * Marker for every item a list adapter can show: feeds, comments, users, circles, tasks and the
 * like. It declares nothing; adapters and view holder factories tell the kinds apart by class.
 */
public interface ListItem {
}
