/*
 * A single tab view with a title and an indicator line. create inflates it from a layout whose
 * root must be this class, and it returns null when the context is null. onFinishInflate looks up
 * both child views. The setters return the view so calls can be chained, and setSelectedState
 * switches between bold text with a visible line and normal text with a hidden line.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class HomeTabItem extends RelativeLayout {
    private TextView titleView;
    private View indicatorView;
    private boolean sticky;

    public HomeTabItem(Context context) {
        super(context);
    }

    public HomeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static HomeTabItem create(Context context) {
        HomeTabItem tabItem = null;
        if (null != context) {
            final int resId = R.layout.ih;
            // Because the children are found in onFinishInflate, an instance built through a
            // constructor alone has null children, and setTitle and setSelectedState then do
            // nothing.
            tabItem = (HomeTabItem) View.inflate(context, resId, null);
        }
        return tabItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) this.findViewById(R.id.x5);
        indicatorView = this.findViewById(R.id.xd);
    }

    public HomeTabItem setTitle(String title) {
        if (null != titleView && null != title) {
            titleView.setText(title);
        }
        return this;
    }

    public HomeTabItem setSelectedState(boolean selected) {
        if (null != titleView) {
            titleView.setSelected(selected);
            int fontSty = selected ? Typeface.BOLD : Typeface.NORMAL;
            titleView.setTypeface(Typeface.defaultFromStyle(fontSty));
        }
        if (null != indicatorView) {
            // INVISIBLE, unlike GONE, keeps the indicator's space, so the tab's size stays the
            // same when the selection changes.
            indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public HomeTabItem setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    /**
     * Replaces all margins of the indicator, keeping only the top one; needs an inflated
     * indicator.
     */
    public void setLineMarginTop(int marginTop) {
        RelativeLayout.LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        indicatorView.setLayoutParams(params);
    }

    public void alignLeft() {
        alignRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void alignRight() {
        alignRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * addRule adds to the title's existing rules, so calling alignLeft and then alignRight leaves
     * both parent-edge rules set.
     */
    private void alignRule(int verb) {
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.addRule(verb);
        titleView.setLayoutParams(params);
    }
}
