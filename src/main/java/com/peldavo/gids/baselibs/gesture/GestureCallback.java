package com.peldavo.gids.baselibs.gesture;

/**
 * A page that follows a vertical drag of its content: it moves with the drag, settles when the
 * drag is released, and makes room at its bottom. The boolean methods say whether the page used
 * the event.
 */
public interface GestureCallback {
    boolean onDrag(float heightOffset);

    boolean onDragRelease(int direction);

    void applyBottomMargin(int marginBottom, int offset);
}
