/*
 * Lobby response that validates itself, reports paging from the more flag and turns game_list into
 * display rows. getItems first attaches each game's rule text by gtype. It then emits show types 1
 * and 2 as single rows and packs show type 3 games two per TwoGameItemBean. getGrankParamters
 * separately converts the game_type entries into ranking parameters.
 */
package com.DraleRel.game.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCenterRemoteData extends LemonRemoteData {
    public GameListData data;

    @Override
    public boolean dataIsValid() {
        boolean result = super.dataIsValid();

        if (result) {
            result = data != null && data.game_list != null;
        }

        return result;
    }

    @Override
    public boolean isLastPage() {
        if (data == null) {
            return super.isLastPage();
        }

        // Last page when more is 0; any nonzero value means another page follows.
        return !(data.more != 0);
    }

    private void resetRules() {
        if (data == null || data.game_rules == null || data.game_rules.isEmpty()) {
            //no rules, do nothing
        } else {
            Map<String, String> rules = new HashMap<>();
            for (GameRuleBean rule : data.game_rules) {
                // A repeated gtype keeps the rule seen last.
                rules.put(rule.gtype, rule.rule);
            }

            if (data.game_list == null || data.game_list.isEmpty()) {
                //no list, do nothing
            } else {
                for (GameItemBean gameItem : data.game_list) {
                    // Games whose gtype has no rule get null, replacing any earlier value.
                    gameItem.rule = rules.get(gameItem.gtype);
                }
            }
        }
    }

    @Override
    public List<ListItem> getItems() {
        resetRules();
        List<ListItem> items = new ArrayList<>();

        // Expects data and game_list to be non-null, as dataIsValid checks.
        List<GameItemBean> resultList = data.game_list;
        for (int i = 0; i < resultList.size(); i++) {
            GameItemBean gameItem = resultList.get(i);
            if (gameItem == null) {
                continue;
            }

            // Show types other than 1, 2 and 3 are dropped.
            if (gameItem.show_type == 1 || gameItem.show_type == 2) {
                items.add(gameItem);
            } else if (gameItem.show_type == 3) {
                // pair consecutive type 3 items into one row
                TwoGameItemBean item = new TwoGameItemBean();
                item.left = gameItem;
                // Example: show types 1,3,3,3,2 give the rows item, pair(a,b), pair(c with no
                // right), item. A type 3 game followed by a non-type-3 or null entry leaves right
                // null, and that entry is handled on the next pass.
                int next = i + 1;
                if (next < resultList.size()) {
                    GameItemBean nextNode = resultList.get(next);
                    if (nextNode != null && nextNode.show_type == 3) {
                        i += 1;
                        item.right = nextNode;
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    public ArrayList<GRankParamter> getGrankParamters() {
        ArrayList<GRankParamter> result = new ArrayList<>();
        if (data == null) {
            //do nothing
        } else if (data.game_type == null || data.game_type.isEmpty()) {
            //do nothing
        } else {
            for (GameTypeBean item : data.game_type) {
                result.add(new GRankParamter(item));
            }
        }
        return result;
    }
}
