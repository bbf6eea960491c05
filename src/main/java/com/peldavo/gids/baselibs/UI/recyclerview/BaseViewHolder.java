/*
 * Base RecyclerView holder that records a ListItem and its list position, tags the item view with
 * that position and routes item-view clicks to subclasses. bindItemView runs bindItem first and
 * calls the subclass's createItemView only if that succeeds. Clicks pass through onClick, which
 * drops clicks on other views and any click within one second of the last handled one, then calls
 * onItemClicked. notifyItemSelected forwards the stored position and a given item to the optional
 * OnItemActionListener.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.R;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private long lastClickTime = 0;
    protected final SparseArray<View> views = new SparseArray<View>();
    protected OnItemActionListener listener;

    protected ListItem item;
    protected int position;

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder(View view, OnItemActionListener onItemActionListener) {
        this(view);
        listener = onItemActionListener;
    }

    /**
     * Per-holder debounce that returns false if less than 1000 ms have passed since the last
     * accepted click, so a click at t=1500 after one at t=1000 is dropped. Because lastClickTime
     * starts at 0 the first click always passes, and only accepted clicks move the timestamp.
     */
    protected boolean shouldHandleClick() {
        long now = System.currentTimeMillis();

        long interval = 1000;
        if (now - lastClickTime < interval) {
            return false;
        }

        lastClickTime = now;
        return true;
    }

    public interface OnItemActionListener {
        public void onItemAction(int position, ListItem item);
    }



    /**
     * 在 Holder 中绑定数据项，返回真正生成的 ItemView，若绑定过程出现问题，则返回 {@code null}。
     * Views 会应答点击事件，在回调中使用 {@link #getBoundPosition()} 获取其绑定的数据项，及其在列表中的位置。
     */
    public View bindItemView(ListItem listItem, int i) {
        if (!bindItem(listItem, i)) {
            return null;
        }

        return createItemView(itemView, listItem);
    }

    /**
     * Uses the position stored by the last bindItem rather than the view tag, and does nothing
     * when no listener was given.
     */
    public void notifyItemSelected(ListItem item) {
        if (listener != null) {
            listener.onItemAction(position, item);
        }
    }

    /**
     * Returns false without touching any state when there is no view or no item. On success the
     * position goes both into the field and into the view tag that getBoundPosition reads.
     */
    public boolean bindItem(ListItem listItem, int i) {
        if (itemView == null) {
            return false;
        }

        if (listItem == null) {
            return false;
        }

        item = listItem;
        position = i;

        itemView.setTag(R.id.video_list_item_postion, i);

        itemView.setOnClickListener(this);

        return true;
    }

    /**
     * 获取 View 绑定的数据项在列表中的位置。
     */
    protected int getBoundPosition() {
        // Returns -1 when the view has never been bound or the tag holds something other than an
        // Integer.
        Object obj = itemView.getTag(R.id.video_list_item_postion);
        if (obj == null || !(obj instanceof Integer)) {
            return -1;
        }

        return (Integer) obj;
    }

    /**
     * 创建 ItemView，在 {@link #bindItem(ListItem, int)} 后调用。
     */
    public abstract View createItemView(View view, ListItem item);

    /**
     * 回收后触发，可根据 {@link #getBoundPosition} 判断绑定的 Item 的变化。
     */
    public void onRecycled() {

    }

    /**
     * 应答点击事件，在回调中使用 {@link #getBoundPosition()} 获取其绑定的数据项，及其在列表中的位置。
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v != itemView) {
            return;
        }

        if (!shouldHandleClick()) {
            return;
        }

        onItemClicked(itemView);
    }

    public abstract void onItemClicked(View v);

    public ListItem getItem() {
        return item;
    }

    public void onItemChanged(ListItem listItem) {
    }
}
