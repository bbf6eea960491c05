/*
 * Response wrapper whose data holds a CoinData record; getDefault returns a fresh record with
 * balance 0 and txcount 200000, the value from getdefault.
 */
package com.DraleRel.task.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CoinCountRemoteData extends LemonRemoteData {

    public CoinData data;

    public CoinData getDefault() {
        return new CoinData();
    }

    public class CoinData implements Serializable{
        public int balance = 0;
        public int txcount  = getdefault();
        public String tip;
        public String money;

        public int getdefault() {
            return 200000;
        }
    }
}
