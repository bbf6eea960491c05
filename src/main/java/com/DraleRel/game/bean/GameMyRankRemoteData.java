/*
 * Valid with error code 0 and my_rank present; rank_list may be absent.
 */
package com.DraleRel.game.bean;

public class GameMyRankRemoteData extends GameRankRemoteData {

    @Override
    public boolean dataIsValid() {
        return getErrCode() == 0 && data != null && data.my_rank != null;
    }
}
