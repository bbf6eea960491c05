/*
 * A horizontally scrolling tab strip that subclasses fill through loadTabs. loadTabs runs once
 * from onFinishInflate. Each addTab call inflates a HomeTabItem tagged with its index and appends
 * the item to tabs, so that list stays in step with the container's children. A click only reports
 * the index to TabLayoutListener. The owner then calls selectTab, which logs a stat, moves the
 * highlight and centers the chosen tab. addTopicTabs appends topic tabs and then fires
 * onTabsLoaded.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.bean.HomeTopicFeed;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类 Tab
 * 1. 可以左右滚动
 * 2. 记住上次选中的
 * 需要在子类里实现功能
 */
public class HomeTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public LinearLayout tabContainer;
    //上次选中的位置
    private int selectedIndex = -1;
    //存储的数据
    private List<HomeTabItem2> tabs;
    private TabLayoutListener tabListener;

    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must exist before loadTabs runs, because addTab appends to it.
        tabs = new ArrayList<>();
        tabContainer = (LinearLayout) findViewById(R.id.x_);
        loadTabs();
    }

    /**
     * 获取数据加载到 Tab 中，子类实现
     */
    protected void loadTabs() {

    }

    @Override
    public void onClick(View view) {
        if (null == view)
            return;
        if (!(view instanceof HomeTabItem))
            return;
        Object object = view.getTag(R.id.a1m);
        if (null == object)
            return;
        if (!(object instanceof Integer))
            return;
        // The value was stored by addTab under the same key, so it is an Integer unless some other
        // code changed the tag.
        int index = (int) object;
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    /**
     * 刷新数据，子类实现
     */
    public void onRefresh() {
    }

    protected void addTab(HomeTabItem2 tab, int index) {
        if (null != tab && null != tabContainer) {
            HomeTabItem tabItem = HomeTabItem.create(getContext());
            // This index is the one handed to onTabSelected, and it must equal the item's child
            // position for selectTab and trackTabClick to find the right tab.
            tabItem.setTag(R.id.a1m, index);
            tabItem.setOnClickListener(this);
            tabItem.setTitle(tab.label).setSticky(tab.isBuiltin);
            LinearLayout.LayoutParams tabParams = createTabParams(tab, index);
            tabContainer.addView(tabItem, tabParams);
            //存储到 tabs 中
            tabs.add(tab);
        }
    }

    protected LinearLayout.LayoutParams createTabParams(HomeTabItem2 tab, int index) {
        final int margin = getResources().getDimensionPixelOffset(R.dimen.ec);
        // Width follows the title; height is 45dp converted to pixels, with equal left and right
        // margins from a dimension resource.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dipToPx(getContext(), 45f));
        params.setMargins(margin, 0, margin, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    /**
     * 把话题都加入到 Tab 中
     *
     * @param feed
     */
    protected void addTopicTabs(HomeTopicFeed feed) {
        List<HomeTopicItem> list = feed.getTopicsList();
        int size = tabContainer.getChildCount();
        for (HomeTopicItem topic : list) {
            // Numbering continues after the existing children: with the two fixed tabs present,
            // the topics get indices 2, 3 and so on.
            addTab(HomeTabItem2.fromTopicItem(topic), size++);
        }
        //通知监听器，Tab 数据加载完毕
        if (null != tabListener) {
            tabListener.onTabsLoaded(tabs);
        }
    }


    private void setTabSelected(int index, boolean selected) {
        // Out-of-range indices, including the initial -1, are ignored.
        if (index < 0 || index >= tabContainer.getChildCount()) {
            return;
        }
        View view = tabContainer.getChildAt(index);
        if (null == view || !(view instanceof HomeTabItem))
            return;
        HomeTabItem tabItem = (HomeTabItem) view;
        tabItem.setSelectedState(selected);
        if (selected)
            scrollToCenter(tabItem);
    }

    public void scrollToCenter(View childView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Centers the tab relative to the screen width: a tab with left 600 and width 200 on a
        // 1080px screen gives 600 + 100 - 540 = 160.
        int x = childView.getLeft() + childView.getMeasuredWidth() / 2 - screenWidth / 2;
        this.smoothScrollTo(x, 0);
    }

    public void selectTab(int index) {
        // Logged before the same-index check, so tapping the tab that is already selected is still
        // counted.
        trackTabClick("home_tab", "click", index);
        if (index == selectedIndex)
            return;
        // The new tab is highlighted and scrolled to before the old one is cleared; then
        // selectedIndex is updated.
        setTabSelected(index, true);
        setTabSelected(selectedIndex, false);
        selectedIndex = index;
    }

    private void trackTabClick(String pageName, String action, int index) {
        int id = 0;
        String label = "";
        // An index outside the list is logged with id 0 and an empty label.
        if (index >= 0 && index < tabs.size()) {
            HomeTabItem2 tabItem = tabs.get(index);
            if (null != tabItem) {
                id = tabItem.itemId;
                label = tabItem.label;
            }

        }
        StatEntity statEntity = new StatEntity(action, String.valueOf(id), label);
        StatTracker.logStat(pageName, statEntity);
    }

    public void setListener(TabLayoutListener listener) {
        this.tabListener = listener;
    }

    /**
     * Returns the list that addTab appends to, not a count, so callers see tabs added later.
     */
    public List<HomeTabItem2> getTabsCount() {
        return tabs;
    }

}
