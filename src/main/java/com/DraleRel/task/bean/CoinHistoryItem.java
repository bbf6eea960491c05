/*
 * One coin history row: a signed coin amount, a time the list view reads as seconds, and a
 * description.
 */
package com.DraleRel.task.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class CoinHistoryItem implements ListItem, Serializable {
    public int coin;
    public long time;
    public String desc;
}
