package com.DraleRel.circle.chat.gift.send.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of coin/balance: the user's coin balance under data.balance.
 */
public class CheckBalanceData extends LemonRemoteData {

    public BalanceBean data;

    public class BalanceBean implements Serializable {
        public int balance;
    }
}
