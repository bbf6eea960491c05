/*
 * Shows a game ranking list with optional tabs for switching rank types, plus a bottom bar that
 * depends on login state. The arguments supply the selected GRankParamter and the full list, which
 * is reordered so entries named like the selected one come first. loadData fetches rankings for
 * the current rankParamter, and its extra callback fills the user's own rank into one of two
 * bottom views. Picking a tab replaces rankParamter and refreshes the list. Logging in while the
 * screen is open fetches the user's rank and swaps the bottom views.
 */
package com.DraleRel.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.game.adapter.GameListAdapter;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameMyRankRemoteData;
import com.DraleRel.game.bean.GameRankRemoteData;
import com.DraleRel.game.remote.GameListLoader;
import com.DraleRel.game.view.GameRankBottomCurrently;
import com.DraleRel.game.view.GameRankBottomLastWeek;
import com.DraleRel.game.view.GameRankBottomNologin;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class GameRankFragment extends Fragment implements View.OnClickListener, BunRecycleView.LoadListener {

    protected View rootView;
    protected BunRecycleView recycleView;
    protected GameListLoader loader;
    /**
     * The rank currently shown, first taken from the "GameItem" argument. loadData reads its
     * gtype, gid and rank, and switchRank replaces it when a tab is picked.
     */
    private GRankParamter rankParamter;
    /**
     * Tab source, reordered by sortByTab. Each tab's position tag indexes into this list.
     */
    private ArrayList<GRankParamter> paramterList;
    private HorizontalScrollView scrollView;
    private List<TextView> tabViews;
    private TextView titleView;
    /**
     * The tab item currently highlighted; onTabClick compares clicks against it so a repeated
     * click on the same tab does nothing.
     */
    private View selectedTabView;
    private ImageView backButton;
    private GameRankBottomNologin nologinBottom;
    private GameRankBottomLastWeek lastWeekBottom;
    private GameRankBottomCurrently currentlyBottom;
    /**
     * True when the initial rank equals 1. It is fixed at view creation and not changed by
     * switchRank. It decides whether tabs can appear and whether the last-week or the current
     * bottom view is used.
     */
    private boolean rankFlag;
    /**
     * Registered only if the user was logged out when the view was built, and removed in
     * onDestroyView.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onClickLogin(int loginFrom) {

        }

        @Override
        public void loginSuccess() {
            GameListLoader loader = new GameListLoader();
            // Uses its own GameListLoader, separate from the list's loader field, to request the
            // user's rank for the current rank and gtype.
            loader.loadMyRank(rankParamter.rank, rankParamter.gtype, new ResponseCallback<GameMyRankRemoteData>() {
                @Override
                public void onSuccess(final GameMyRankRemoteData data, RequestInfo info) {
                    super.onSuccess(data, info);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On the UI thread, hides the login prompt, shows the bottom view
                            // chosen by rankFlag, and then fills it.
                            updateBottomViews(true);
                            showMyRank(data);
                        }
                    });
                }
            });
        }

        @Override
        public void guestLoginSuccess() {

        }

        @Override
        public void logOut() {
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            rankParamter = bundle.getParcelable("GameItem");
            paramterList = bundle.getParcelableArrayList("GameTypeList");
            // Moves entries whose name matches the selected parameter to the front, so tab 0 is
            // the one the user came from.
            paramterList = sortByTab(rankParamter, paramterList);
        }

        tabViews = new ArrayList<TextView>();
    }

    @Override
    public void onDestroyView() {
        // Stops login events from reaching views being torn down; nulling the field makes this
        // removal happen only once.
        if (null != loginListener) {
            LoginConfig.getInstance().removeLoginListener(loginListener);
            loginListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.e6, container, false);
        recycleView = (BunRecycleView) rootView.findViewById(R.id.ki);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.kg);
        titleView = (TextView) rootView.findViewById(R.id.w7);

        // Must be set before buildTabs and updateBottomViews, because both read it.
        rankFlag = rankParamter.rank == 1;

        // When no tab strip is built, the title comes straight from the selected parameter;
        // otherwise selectTab(0) inside buildTabs has already set it.
        if (!buildTabs(inflater)) {
            if (null != rankParamter) {
                setTitle(rankParamter.name);
            }
        }

        backButton = (ImageView) rootView.findViewById(R.id.lz);
        if (null != backButton) {
            backButton.setOnClickListener(this);
        }

        nologinBottom = (GameRankBottomNologin) rootView.findViewById(R.id.cw);
        lastWeekBottom = (GameRankBottomLastWeek) rootView.findViewById(R.id.d1);
        currentlyBottom = (GameRankBottomCurrently) rootView.findViewById(R.id.cr);
        boolean isLogin = User.getInstance().isLogin();
        updateBottomViews(isLogin);
        // A logged-out user gets the login prompt and a listener, so a later login updates this
        // screen in place.
        if (!isLogin) {
            LoginConfig.getInstance().addLoginListener(loginListener);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(linearLayoutManager);


        GameListAdapter listAdapter = new GameListAdapter();
        recycleView.setup(this, listAdapter);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isQuickLoad, DataLoadListener<ListItem> callback) {
        if (loader == null) {
            loader = new GameListLoader();
        }
        // Requests the current rankParamter's gtype, gid and rank, so switching tabs changes what
        // the next refresh loads. The RankCallback data is used only for the user's own rank row.
        loader.loadRanking(pos, callback, new GameListLoader.RankCallback() {
            @Override
            public void onRankLoaded(final GameRankRemoteData data) {
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMyRank(data);
                    }
                });
            }
        }, rankParamter.gtype, rankParamter.gid, rankParamter.rank);
    }

    @Override
    public void onBeforeLoad() {

    }

    /**
     * Stable partition: entries whose name equals rankParamter.name, ignoring case, go first, and
     * the rest follow in their original order. For example, selected "B" with [A, b, C] gives [b,
     * A, C]. A new list is built rather than reordering in place. The input list is returned
     * untouched when the selected parameter has no name or the list is null or empty.
     */
    private ArrayList<GRankParamter> sortByTab(GRankParamter rankParamter, ArrayList<GRankParamter> list) {
        if (null != rankParamter && !TextUtils.isEmpty(rankParamter.name) &&
                null != list && !list.isEmpty()) {
            int len = list.size();
            ArrayList<GRankParamter> newList = new ArrayList<GRankParamter>();
            ArrayList<GRankParamter> oldList = new ArrayList<GRankParamter>();
            for (int i = 0; i < len; i++) {
                GRankParamter paramter = list.get(i);
                String name = paramter.name;
                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(rankParamter.name)) {
                    newList.add(paramter);
                } else {
                    oldList.add(paramter);
                }
            }

            list = new ArrayList<GRankParamter>();
            list.addAll(newList);
            list.addAll(oldList);
        }
        return list;
    }

    private boolean buildTabs(LayoutInflater layoutInflater) {
        if (null != scrollView) {

            Context context = getContext();
            if (context instanceof GameRankActivity) {
                ((GameRankActivity) context).addScrollBackExcludeView(scrollView);
            }

            // Tabs need more than one entry and a selected rank of 1. For example, two entries
            // with rankFlag true show the strip, while a single entry hides it.
            boolean validTags = (null != paramterList) && (paramterList.size() > 1);
            int visibility = (rankFlag && validTags) ? View.VISIBLE : View.GONE;
            scrollView.setVisibility(visibility);

            if (View.GONE != visibility) {
                LinearLayout tabBar = (LinearLayout) rootView.findViewById(R.id.kh);
                // Starts at -1 and is incremented before any skip, so each item's tag equals its
                // index in paramterList, which onTabClick uses to look up the parameter.
                int tabPosition = -1;
                for (GRankParamter rankParamter : paramterList) {
                    tabPosition++;
                    ViewGroup itemView = (ViewGroup) layoutInflater.inflate(R.layout.hy, null);
                    if (null == itemView) {
                        continue;
                    }
                    TextView textItem = (TextView) itemView.findViewById(R.id.a1i);
                    if (null != textItem) {
                        textItem.setText(rankParamter.name);
                    }
                    tabViews.add(textItem);
                    itemView.setTag(R.id.a1m, tabPosition);
                    itemView.setOnClickListener(this);
                    tabBar.addView(itemView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                // After sorting, the first entry is the one matching the selected parameter;
                // highlighting it also sets the title.
                GRankParamter rankParamter = paramterList.get(0);
                if (null != rankParamter) {
                    selectTab(0);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every child of the tab bar, colouring the one at selectPos as selected and all others
     * as unselected, and takes the title from the selected tab's text.
     */
    private void selectTab(int selectPos) {
        LinearLayout tabBar = (LinearLayout) rootView.findViewById(R.id.kh);
        int len = tabBar.getChildCount();
        for (int i = 0; i < len; i++) {
            View itemView = tabBar.getChildAt(i);
            if (null == itemView) {
                continue;
            }
            TextView textView = (TextView) itemView.findViewById(R.id.a1i);
            if (null == textView) {
                continue;
            }
            boolean selected = (selectPos == i);
            if (selected) {
                selectedTabView = itemView;
                setTitle(textView.getText().toString());
            }
            int colorId = selected ? R.color.bk : R.color.bl;
            textView.setTextColor(getResources().getColor(colorId));
        }
    }

    private void setTitle(String name) {
        if (null == name) {
            name = "";
        }
        // The title is built from a format string resource, with the name substituted in.
        String title = String.format(getString(R.string.gg), name);

        // indexOf finds the first match, so styling (white, bold, 19dp) runs from the name's first
        // occurrence to the end of the title.
        int startIndex = title.indexOf(name);
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), startIndex, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int fontSize = ScreenUtils.dipToPx(getContext(), 19.0F);
        spannable.setSpan(new AbsoluteSizeSpan(fontSize), startIndex, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        titleView.setText(spannable);
    }

    /**
     * Returns true for any view that is a tab item, whether or not the selection changed, so
     * onClick can stop there. Returns false for any other view.
     */
    private boolean onTabClick(View view) {
        View tabView = null;
        LinearLayout tabBar = (LinearLayout) rootView.findViewById(R.id.kh);
        if (null != tabBar) {
            int len = tabBar.getChildCount();
            for (int i = 0; i < len; i++) {
                View itemView = tabBar.getChildAt(i);
                if (itemView == view) {
                    tabView = itemView;
                    break;
                }
            }
        }
        if (null == tabView) {
            return false;
        }
        if (tabView == selectedTabView) {
            return true;
        }

        selectedTabView = tabView;
        // The position tag set in buildTabs picks the matching parameter from paramterList.
        Object tag = tabView.getTag(R.id.a1m);
        if ((null != tag) && (tag instanceof Integer)) {
            int position = (Integer) tag;
            GRankParamter rankParamter = paramterList.get(position);
            switchRank(position, rankParamter);
        }
        return true;
    }

    private void switchRank(int selectPos, GRankParamter paramter) {
        if (null != paramter) {
            // The current parameter is replaced before the refresh, so loadData requests the newly
            // selected tab's ranking.
            rankParamter = paramter;
            selectTab(selectPos);
            if (null != recycleView) {
                recycleView.resetLoadState();
                recycleView.refresh();
            }
        }
    }

    /**
     * Binds only when the user is logged in and the response carries my_rank. rankFlag picks the
     * last-week view (reset first) or the current view, matching the one updateBottomViews shows.
     */
    private void showMyRank(GameRankRemoteData data) {
        boolean isLogin = User.getInstance().isLogin();
        if (isLogin) {
            if (data != null && null != data.data && null != data.data.my_rank) {
                if (rankFlag) {
                    lastWeekBottom.resetViews();
                    lastWeekBottom.bindRank(data.data.my_rank, rankParamter);
                } else {
                    currentlyBottom.bindRank(data.data.my_rank, rankParamter);
                }
            }
        }
    }

    /**
     * Exactly one bottom view is visible: the login prompt when logged out; otherwise the
     * last-week view for rank 1 and the current view for any other rank. For example, a logged-in
     * user with rankFlag false sees only currentlyBottom.
     */
    private void updateBottomViews(boolean isLogin) {
        int visibility = isLogin ? View.GONE : View.VISIBLE;
        nologinBottom.setVisibility(visibility);

        visibility = (rankFlag && isLogin) ? View.VISIBLE : View.GONE;
        int visibilityCurrently = (!rankFlag && isLogin) ? View.VISIBLE : View.GONE;

        lastWeekBottom.setVisibility(visibility);
        currentlyBottom.setVisibility(visibilityCurrently);
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        if (backButton == view) {
            Context context = getContext();
            // Finishing the host activity also plays GameRankActivity's exit animation.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        if (onTabClick(view)) {//tab
            return;
        }
    }
}
