/*
 * Ranking response that is valid when the base check passes and rank_list exists. getItems copies
 * rank_list, or returns an empty list.
 */
package com.DraleRel.game.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class GameRankRemoteData extends LemonRemoteData {

    public GameRandData data;

    @Override
    public boolean dataIsValid() {
        boolean result = super.dataIsValid();

        if (result) {
            result = data != null && data.rank_list != null;
        }

        return result;
    }

    @Override
    public boolean isLastPage() {
        // Example: page 3 with page_count 3 is the last page. Without data, or below the count,
        // the base rule decides.
        return data != null && data.page >= data.page_count ? true : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();

        if (data != null && data.rank_list != null) {
            items.addAll(data.rank_list);
        }
        return items;
    }
}
