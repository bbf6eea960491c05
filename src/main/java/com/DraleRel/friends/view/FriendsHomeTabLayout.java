/*
 * Tab strip variant whose loadTabs fills it with exactly two tabs built by HomeTabItem2 factories
 * from this view's context: a "none" tab at index 0 and an "empty" tab at index 1.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.tablayout.HomeTabLayout;

public class FriendsHomeTabLayout extends HomeTabLayout {
    public FriendsHomeTabLayout(Context context) {
        super(context);
    }

    public FriendsHomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsHomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadTabs() {
        addFirstTab();
        // The first tab has to go in before the second, because the second is added at index 1.
        addSecondTab();


    }

    private void addFirstTab(){
        addTab(HomeTabItem2.createNoneTab(getContext()),0);
    }
    private void addSecondTab(){
        addTab(HomeTabItem2.createEmptyTab(getContext()),1);
    }

}
