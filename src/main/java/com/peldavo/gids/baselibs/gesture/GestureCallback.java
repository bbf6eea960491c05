package com.peldavo.gids.baselibs.gesture;

/**
 * A page that takes part in its activity's gestures: each method says whether it used the event.
 */
public interface GestureCallback {
    boolean onScroll(float dis);

    boolean onSwipe(int direction);

    boolean isAtBottom();
}
