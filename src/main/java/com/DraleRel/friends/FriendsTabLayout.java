/*
 * A horizontal bar that builds two tabs after inflation. Index 0 comes from createNoneTab and is
 * aligned left, and index 1 comes from createEmptyTab and is aligned right, each with equal
 * weight. A click reads the index stored in the tab's tag and forwards it to the listener's
 * onTabSelected.
 */
package com.DraleRel.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.tablayout.HomeTabItem;
import com.DraleRel.home.tablayout.TabLayoutListener;
import com.dralerel.wegoo.music.R;

/***
 * 我的TabLayout
 * 添加Tab
 */
public class FriendsTabLayout extends LinearLayout implements View.OnClickListener {

    private int selectedTab = -1;
    private TabLayoutListener listener;

    public FriendsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTabs();
    }

    /**
     * The indices passed here are fixed, so the friend tab is always index 0 and the topic tab
     * index 1.
     */
    protected void initTabs() {
        addFriendTab();
        addMyTopicTab();
    }

    private void addFriendTab() {
        HomeTabItem2 tab = HomeTabItem2.createNoneTab(getContext());
        addTab(tab, 0);
    }

    private void addMyTopicTab() {
        HomeTabItem2 tab = HomeTabItem2.createEmptyTab(getContext());
        addTab(tab, 1);
    }

    protected void addTab(HomeTabItem2 item, int i) {
        // A null item adds no view, but the other tab keeps its given index.
        if (item != null) {
            HomeTabItem tabView = HomeTabItem.create(getContext());
            // The index is stored as a tag so onClick can recover it without looking up the
            // child's position.
            tabView.setTag(R.id.a1m, i);
            tabView.setOnClickListener(this);
            tabView.setTitle(item.label).setSticky(item.isBuiltin);
            LinearLayout.LayoutParams layoutParams = createTabParams(item, i);

            if (i == 0) {
                tabView.alignLeft();
            } else if (i == 1) {
                tabView.alignRight();
            }
            // Every tab gets the same line margin taken from the dimension resource.
            tabView.setLineMarginTop(getResources().getDimensionPixelSize(R.dimen.eh));
            this.addView(tabView, layoutParams);
        }
    }

    protected LayoutParams createTabParams(HomeTabItem2 item, int i) {
        // Zero width with weight 1 splits the bar's width evenly, so two tabs each take half,
        // bottom-aligned.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.weight = 1;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views that are not HomeTabItem, or have no Integer tag, are ignored.
        if (v != null && v instanceof HomeTabItem) {
            Object tag = v.getTag(R.id.a1m);
            if (tag != null && tag instanceof Integer) {
                int index = (int) tag;
                // Clicks are dropped until setListener is called, which can happen after
                // inflation.
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        }
    }

    public void setListener(TabLayoutListener listener) {
        this.listener = listener;
    }
}
