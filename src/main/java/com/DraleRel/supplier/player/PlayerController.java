package com.DraleRel.supplier.player;

import android.content.Context;

/**
 * Hands out the player view of a Context (one per Context) and releases it.
 */
public interface PlayerController {

    /**
     * The view of this Context, created on first use.
     */
    PlayerView getOrCreateView(Context context, String url);

    /**
     * The view of this Context, or null when none was created.
     */
    PlayerView getView(Context context);

    /**
     * Drops and releases the view of this Context.
     */
    void releaseView(Context context);
}
