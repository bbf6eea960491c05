package com.peldavo.gids.baselibs.swipe;

/**
 * Told of a swipe over an activity: its state (SwipeHelper.STATE_*) and direction
 * (SwipeHelper.DIRECTION_*).
 */
public interface SwipeListener {
    void onSwipe(int state, int direction);
}
