package com.DraleRel.home.tablayout;

import com.DraleRel.home.bean.HomeTabItem2;

import java.util.List;

/**
 * {@link HomeTabLayout} 的回调函数，在 Fragment 中使用
 */
public interface TabLayoutListener {
    /**
     * Tab 数据被加载完毕
     */
    void onTabsLoaded(List<HomeTabItem2> tabs);

    /**
     * Tab 被点击
     */
    void onTabSelected(int index);
}
