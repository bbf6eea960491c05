/*
 * page and page_count decide the last page in GameRankRemoteData; my_rank may accompany the list.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;
import java.util.List;

//游戏排行榜详情
public class GameRandData implements Serializable {

    public GameMyRankItem my_rank;
    public List<GameRankItem> rank_list;
    public int page;
    public int page_size;
    public int page_count;
}
