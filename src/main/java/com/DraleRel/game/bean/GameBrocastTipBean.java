/*
 * One announced player, formatted by GameItemBean.getUserInfo as name plus coin.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;

//游戏大厅公告
public class GameBrocastTipBean implements Serializable {
    public int uid;
    public String name;
    //显示的金币数量
    public long coin;
}
