/*
 * Shows a game list in a BunRecycleView and links from a prize view to a ranking screen. The list
 * view is set up with this fragment as its load listener, and loadData fetches through a
 * GameListLoader that is created on first use. The loader's extra callback passes back the remote
 * data. From it, the rank parameters are kept (only the first non-empty batch, with every rank set
 * to 1), and its reward_tip value shows or hides a tip view on the UI thread. A "gamecenter_show"
 * stat is logged on the first resume, and again each time the fragment becomes unhidden after
 * that.
 */
package com.DraleRel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.game.adapter.GameListAdapter;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameCenterRemoteData;
import com.DraleRel.game.remote.GameListLoader;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;

public class GameCenterFragment extends Fragment implements View.OnClickListener, ResultCallback, BunRecycleView.LoadListener {

    protected View rootView;

    protected BunRecycleView recycleView;

    protected GameListLoader loader;
    /**
     * Filled once by addRankParamters. onClick passes element 0 as the selected rank and the whole
     * list as the tab source. Created in onCreate, so it is non-null once views exist.
     */
    private ArrayList<GRankParamter> rankParamters;
    private View prizeView;
    private View rewardTipView;
    /**
     * Set by the first onResume. Until then onHiddenChanged does not log, so the first display is
     * counted once, by onResume only.
     */
    private boolean shown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rankParamters = new ArrayList<GRankParamter>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.e5, container, false);
        recycleView = (BunRecycleView) rootView.findViewById(R.id.ki);

        prizeView = rootView.findViewById(R.id.nr);
        // The layout may lack the prize or tip view; each is null-checked here and again wherever
        // it is used.
        if (null != prizeView) {
            prizeView.setOnClickListener(this);
        }

        rewardTipView = rootView.findViewById(R.id.kr);
        if (null != rewardTipView) {
            // Starts hidden and becomes visible only when loaded data reports reward_tip == 1.
            rewardTipView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(linearLayoutManager);

        recycleView.addItemDecoration(new SpacingItemDecoration());

        GameListAdapter listAdapter = new GameListAdapter();
        // Passes this fragment as the BunRecycleView.LoadListener, so list content is fetched
        // through loadData below.
        recycleView.setup(this, listAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            // Logs only when the fragment becomes visible again after onResume has already set
            // shown.
            if (shown) {
                StatTracker.logStat("gamecenter_show", new StatEntity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!shown) {
            shown = true;
            StatTracker.logStat("gamecenter_show", new StatEntity());
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isQuickLoad, DataLoadListener<ListItem> callback) {
        if (loader == null) {
            loader = new GameListLoader();
        }
        // The DataLoadListener receives the list items. The GameCenterCallback receives the raw
        // GameCenterRemoteData, from which the rank parameters and the tip flag are read.
        loader.loadGameCenter(pos, callback, new GameListLoader.GameCenterCallback() {
            @Override
            public void onGameCenterLoaded(GameCenterRemoteData data) {
                addRankParamters(data.getGrankParamters());
                showRewardTip(data);
            }
        });
    }

    @Override
    public void onBeforeLoad() {

    }

    public void addRankParamters(ArrayList<GRankParamter> list) {
        // Accepts only the first non-empty list: once rankParamters holds anything, later loads
        // such as a reload are ignored, so entries never duplicate. Null or empty input is ignored
        // as well.
        if (rankParamters.isEmpty() && null != list && !list.isEmpty()) {
            rankParamters.addAll(list);

            for (int i = 0, len = rankParamters.size(); i < len; i++) {
                // Every stored parameter is forced to rank 1. GameRankFragment treats rank 1 as
                // the case that may show tabs and the last-week bottom view.
                rankParamters.get(i).rank = 1;
            }
        }
    }

    private void showRewardTip(final GameCenterRemoteData data) {
        if (null == data || null == data.data) {
            return;
        }

        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if (null != rewardTipView) {
                                  // Only the exact value 1 shows the tip; any other value, such as
                                  // 0 or 2, hides it.
                                  int visibility = (data.data.reward_tip == 1) ? View.VISIBLE : View.GONE;
                                  rewardTipView.setVisibility(visibility);
                              }
                          }
                      }
        );
    }

    @Override
    public void onResult(boolean model) {
        // Either result triggers the same list refresh.
        if (model) {
            reload();
        } else {
            reload();
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        if (view == prizeView) {
            // Before any rank parameters have loaded, a click does nothing, and no stat is logged
            // either.
            if (null != rankParamters && !rankParamters.isEmpty()){
                // The first parameter becomes the initially shown rank; the ranking screen moves
                // entries with a matching name to the front of its tabs.
                Navigator.openGameRank(view.getContext(), rankParamters.get(0), rankParamters);

                if (null != rewardTipView && rewardTipView.getVisibility() == View.VISIBLE) {
                    rewardTipView.setVisibility(View.GONE);
                }

                StatTracker.logStat("gamecenter_prize_click",
                        new StatEntity());
            }
        }
    }

    /**
     * Posts a refresh of the list to the UI thread; it does nothing if the list view has not been
     * created.
     */
    public void reload() {
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if (recycleView != null) {
                                  recycleView.refresh();
                              }
                          }
                      }
        );
    }


}
