/*
 * Builds a full-width drop-down menu of five fixed entries: four call the matching
 * MoreActionListener method and then dismiss, and the last one only dismisses. The constructor
 * fills the entry list and measures the content view. fillContainer then turns each entry into a
 * row inside the LinearLayout captured by onCreateContent and adds up the rows' height. showAt
 * uses that sum to place the popup against its anchor, so fillContainer has to run before showAt
 * or the offset is worked out from a height of zero.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class DetailMorePopup extends BasePopupWindow {

    private LinearLayout container;
    private HomeItemType itemType;
    private List<MenuEntry> items;
    private int totalHeight;

    /**
     * Pairs one menu row's icon, text and colour with the action to run on click. The row view is
     * made later by createView and kept in the view field, so onClick can check that the click
     * came from it.
     */
    class MenuEntry implements View.OnClickListener {
        private Runnable action;

        public MenuEntry(int iconRes, int textRes, int colorRes, Runnable action) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.action = action;
        }

        public int iconRes;
        public int textRes;
        public int colorRes;
        public DetailPopupItem view;

        /**
         * When DetailPopupItem.create yields null, no listener or styling is applied and the view
         * field stays null.
         */
        public View createView(Context context) {
            view = DetailPopupItem.create(context);
            if (view != null) {
                view.setOnClickListener(this);
                view.withIcon(iconRes).withText(textRes).withTextColor(colorRes);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Runs the action only for clicks on this entry's own row; a null action makes the
            // click do nothing.
            if (v!= null && v == view) {
                if (action != null) {
                    action.run();
                }
            }
        }
    }

    /**
     * Run after each of the four option callbacks, and used directly as the last entry's action.
     */
    private Runnable dismissAction = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private MoreActionListener callback;

    public DetailMorePopup(Context context, HomeItemType itemType, MoreActionListener callback) {
        super(context, R.layout.dc);
        this.itemType = itemType;
        this.callback = callback;
        View contentView = getContentView();

        initItems(context);

        // Measures the inflated content with the popup's width and height specs once the entries
        // exist.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
    }

    /**
     * Keeps the inflated root only if it is a LinearLayout; otherwise container stays null and
     * fillContainer adds nothing.
     */
    @Override
    public void onCreateContent(View view) {
        if (view instanceof LinearLayout)
            container = (LinearLayout) view;
    }

    private void initItems(Context context) {
        this.items = new ArrayList<>();
        Resources resources = context.getResources();
        // normalText goes to the four option entries and dangerText to the last one. Both are
        // resolved colour values, not resource ids, passed in the colorRes slot.
        int normalText = resources.getColor(R.color.ap);
        int dangerText = resources.getColor(R.color.dy);

        this.items.add(new MenuEntry(
                R.drawable.lq, R.string.l, normalText, new Runnable() {
            @Override
            public void run() {
                // A null callback still lets the entry dismiss the popup.
                if (callback != null) {
                    callback.onOptionOne();
                }
                dismissAction.run();
            }
        }));

        this.items.add(new MenuEntry(
                R.drawable.l4, R.string.a5, normalText, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onOptionTwo();
                }
                dismissAction.run();
            }
        }));

        this.items.add(new MenuEntry(
                R.drawable.m_, R.string.ek, normalText, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onOptionThree();
                }
                dismissAction.run();
            }
        }));

        this.items.add(new MenuEntry(
                R.drawable.ln, R.string.ej, normalText, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onOptionFour();
                }
                dismissAction.run();
            }
        }));

        // The last entry has icon id 0, so fillContainer adds no divider after it.
        this.items.add(new MenuEntry(0, R.string.eh, dangerText, this.dismissAction));
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Appends one row per entry and adds up totalHeight: 41dp per row and 1dp per divider, with
     * margins not counted. At a density of 2, four entries with dividers and the last one without
     * give 5 × 82 + 4 × 2 = 418px. totalHeight is reset on each call, but the views are added to
     * the container again.
     */
    public void fillContainer() {
        if (container != null) {
            totalHeight = 0;
            Context context = container.getContext();
            for (MenuEntry item : items) {
                item.createView(context);
                int height = ScreenUtils.dipToPx(context, 41);
                totalHeight += height;
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                );
                container.addView(item.view, itemParams);

                // Entries with an icon are followed by a divider
                if (item.iconRes != 0) {
                    View divider = DetailPopupItem.createDivider(context);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dipToPx(context, 1)
                    );
                    totalHeight += dividerParams.height;
                    dividerParams.setMargins(
                            ScreenUtils.dipToPx(context, 15), 0,
                            ScreenUtils.dipToPx(context, 15), 0
                    );
                    container.addView(divider, dividerParams);
                }
            }
        }
    }

    public void showAt(View anchor, PopupWindow.OnDismissListener listener) {
        // The offset is measured from the anchor's bottom edge, as showAsDropDown does. For an
        // anchor 120px tall and a totalHeight of 418px, y is -298, which lifts the popup 298px
        // above the anchor's bottom.
        int y = anchor.getHeight() - totalHeight;
        setOnDismissListener(listener);
        PopupWindowCompat.showAsDropDown(this, anchor, 0, y, Gravity.START);
    }

    public static interface MoreActionListener {
        void onOptionOne();
        void onOptionTwo();
        void onOptionThree();
        void onOptionFour();
    }
}
