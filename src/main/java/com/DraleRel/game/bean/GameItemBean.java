/*
 * Lobby game entry that serves both as a list row and as a source of ranking parameters. show_type
 * selects its view type, and getUserInfo builds the top-player text.
 */
package com.DraleRel.game.bean;

import android.text.TextUtils;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;
import java.util.List;

public class GameItemBean implements ListItem, Serializable {

    public String title;

    public long reward_pool;

    public int reward_rate;

    public String name;

    public int gid;

    public String gtype;

    public int rank;

    public String gurl;

    public String img;

    public List<GameBrocastTipBean> top_player;

    public String rule;

    public long end_time;

    public int status;

    public List<GameItemButtons> btns;

    public int show_type;

    public GameItemBean(int showType) {
        show_type = showType;
    }

    public GameItemBean() {
        // Defaults to show type 2, the row that GameListAdapter builds with GameTitleHolder.
        this(2);
    }

    /**
     * Returns an empty string when there are no players, no TextView or an empty R.string.gf
     * format. Otherwise each player is formatted with name and coin as text, followed by four
     * spaces, including after the last one.
     */
    public String getUserInfo(TextView controller) {
        String show = "";
        if (top_player == null || top_player.isEmpty() || controller == null) {
            return show;
        }

        String format = controller.getResources().getString(R.string.gf);
        if (TextUtils.isEmpty(format)) {
            return show;
        }

        StringBuilder buffer = new StringBuilder();
        for (GameBrocastTipBean user : top_player) {
            buffer.append(String.format(format, user.name, String.valueOf(user.coin)) + "    ");
        }

        show = buffer.toString();
        return show;
    }


}
