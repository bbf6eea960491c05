/*
 * Groups a display title, a URL and the Player for it into one mutable holder with public fields.
 */
package com.DraleRel.player.qhplayer.impl;

import com.DraleRel.supplier.player.Player;

public class PlayerSource {
    public String title;
    public String url;
    public Player player;

    public PlayerSource(final String title, final String url, final Player player) {
        this.title = title;
        this.url = url;
        this.player = player;
    }
}
