/*
 * game_list holds the display rows, game_rules supply rule text per gtype, and game_type feeds the
 * ranking parameters.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;
import java.util.List;

//游戏大厅数据详情
public class GameListData implements Serializable {

    public List<GameRuleBean> game_rules;
    public List<GameItemBean> game_list;
    public int page;
    public int page_size;
    //是否还有下一页
    public int more;
    public int reward_tip;

    public List<GameTypeBean> game_type;
}
