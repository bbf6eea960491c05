/*
 * Sent as GameRandData.my_rank and required by GameMyRankRemoteData's validity check.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;

//自己的排名信息
public class GameMyRankItem implements Serializable {

    public int coin;

    public int rank;

    public int rec_status;

    public int sys_reward;

}
