/*
 * Shows a full-width popup menu whose entries are icon-over-text buttons laid out in one row.
 * Callers collect MenuItem entries through Builder and call show, which builds the popup and shows
 * it against the parent view with bottom, horizontally centred gravity. The base constructor
 * inflates the layout and calls onCreateContent before this class's constructor body runs, so the
 * item container already exists when addMenuItems fills it. Each generated TextView is mapped to
 * its item's listener, and onClick looks the clicked view up in that map; a click on the root view
 * dismisses the menu instead.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuPopup extends BasePopupWindow
{
    private LinearLayout itemContainer;
    private View anchorView;
    private Builder builder;
    /**
     * Keyed by the generated TextView of each item; it stays null when the builder has no items.
     */
    private HashMap<View, View.OnClickListener> listeners;
    private View contentView;

    /**
     * These fields have no initializers, so the values onCreateContent assigns during the super
     * call are kept. The width and height set here replace the wrap-content sizes the base class
     * set.
     */
    private MenuPopup(Context context, Builder builder)
    {
        super(context, R.layout.gg);
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getDisplayMetrics(context).heightPixels);
        this.builder = builder;
        addMenuItems(context);
    }

    @Override
    public void onCreateContent(View view)
    {
        itemContainer = (LinearLayout) view.findViewById(R.id.qr);
        contentView = view.findViewById(R.id.d0);
        // The root itself listens for clicks, so a tap that reaches it rather than a child
        // dismisses the popup in onClick.
        anchorView = view;
        view.setOnClickListener(this);
    }

    private void addMenuItems(Context context)
    {
        if (builder != null && !builder.items.isEmpty())
        {
            listeners = new HashMap<View, View.OnClickListener>(builder.items.size());
            for (MenuItem item : builder.items)
            {
                TextView textView = new TextView(context);
                textView.setText(item.text);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(13);
                textView.setCompoundDrawablesWithIntrinsicBounds(null,
                        context.getResources().getDrawable(item.icon),
                        null,
                        null);
                textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 3.0F));
                textView.setGravity(Gravity.CENTER);
                // Zero width with weight 1 splits the row equally; with four items, each gets a
                // quarter of the width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                itemContainer.addView(textView, layoutParams);
                textView.setOnClickListener(this);
                listeners.put(textView, item.listener);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == anchorView)
        {
            dismiss();
        }
        else if (listeners != null)
        {
            View.OnClickListener clickListener = listeners.get(v);
            // Items built with a null listener ignore clicks and leave the menu open.
            if (clickListener != null)
            {
                clickListener.onClick(v);
                dismiss();
            }
        }
    }

    @Override
    public void showAtLocation(View v, int gravity, int x, int y)
    {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Limits the content to the area below the anchor's top edge. With a 1920 px display and
        // the anchor at y=600, the content gets 1320 px.
        layoutParams.height = ScreenUtils.getDisplayMetrics(AppContextHolder.getApplicationContextSafe()).heightPixels - location[1];
        contentView.setLayoutParams(layoutParams);
        super.showAtLocation(v, gravity, x, y);
    }

    public static class Builder
    {
        private List<MenuItem> items = new ArrayList<>();

        public Builder addItem(MenuItem item)
        {
            items.add(item);
            return Builder.this;
        }

        public void show(Context context, View parent)
        {
            // Each call builds a new popup from the builder's current item list.
            MenuPopup menu = new MenuPopup(context, Builder.this);
            menu.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public static class MenuItem
    {
        private String text;
        private int icon;
        private View.OnClickListener listener;
        public MenuItem(String text, int icon, View.OnClickListener listener)
        {
            MenuItem.this.text = text;
            MenuItem.this.icon = icon;
            MenuItem.this.listener = listener;
        }
    }
}
