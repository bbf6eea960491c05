/*
 * One ranking row; GameListAdapter gives it view type 4 and a GameRankItemHolder.
 */
package com.DraleRel.game.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class GameRankItem implements ListItem , Serializable {

    public String name;

    public String avatar;

    public int rank;

    public int uid;

    public int coin;

}
