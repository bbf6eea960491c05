package com.DraleRel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.media2.AppConfig;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's tab bar: home, find, publish, game (messages on build variant two) and me, in
 * that index order. The publish slot only keeps the room for the publish button laid over it and
 * cannot be selected.
 */
public class BottomNavigation extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        /**
         * A tab was chosen, by a tap on another tab or by setCurrentItem. Returning true refuses
         * it and keeps the current tab shown as selected.
         */
        boolean onTabSelected(int index);

        /**
         * The current tab was tapped again. Returns whether the tap was handled.
         */
        boolean onTabIntercept(int index);
    }

    private static final int TAB_COUNT = 5;
    private static final int PUBLISH_INDEX = 2;
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_SELECTED = 0xff222222;

    private final List<TextView> tabViews = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentIndex = -1;

    public BottomNavigation(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int[] labels = new int[]{
                R.string.new_bottomnav_home,
                R.string.new_bottomnav_find,
                0,
                AppConfig.isVariantTwo() ? R.string.new_bottomnav_message : R.string.new_bottomnav_game,
                R.string.new_bottomnav_me};
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{COLOR_SELECTED, COLOR_NORMAL});
        for (int i = 0; i < TAB_COUNT; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTextColor(textColors);
            if (i != PUBLISH_INDEX) {
                tab.setText(labels[i]);
                tab.setTag(i);
                tab.setOnClickListener(this);
            }
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab as a tap on it would, telling the listener even when it is already the
     * current tab. The publish slot and indexes out of range are ignored.
     */
    public void setCurrentItem(int index) {
        if (!isSelectable(index)) {
            return;
        }
        select(index);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        if (index == currentIndex) {
            if (listener != null) {
                listener.onTabIntercept(index);
            }
        } else {
            select(index);
        }
    }

    private void select(int index) {
        boolean refused = listener != null && listener.onTabSelected(index);
        if (refused) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
    }

    private boolean isSelectable(int index) {
        return index >= 0 && index < TAB_COUNT && index != PUBLISH_INDEX;
    }
}
