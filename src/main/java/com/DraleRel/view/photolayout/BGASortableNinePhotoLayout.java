package com.DraleRel.view.photolayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldavo.gids.baselibs.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of up to nine chosen photos (local paths), three to a row, each with a delete badge, and
 * an add cell after them while there is room. A long press drags a photo to another place.
 * Taps, deletions and moves are reported to the Delegate; the delegate decides what a delete
 * tap does (usually removeItem).
 */
public class BGASortableNinePhotoLayout extends RecyclerView {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private static final int SPAN_COUNT = 3;
    private static final int MAX_ITEM_COUNT = 9;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final ArrayList<String> data = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private Delegate delegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(adapter);
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows these photos (a null list clears the grid); at most nine are kept.
     */
    public void setData(ArrayList<String> photos) {
        data.clear();
        if (photos != null) {
            for (String photo : photos) {
                if (data.size() >= MAX_ITEM_COUNT) {
                    break;
                }
                data.add(photo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The photos in their current order (a copy).
     */
    public ArrayList<String> getData() {
        return new ArrayList<>(data);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A cell as tall as it is wide.
     */
    private static class SquareFrameLayout extends FrameLayout {
        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class PhotoHolder extends ViewHolder {
        final SimpleDraweeView photoView;
        final TextView badgeView;

        PhotoHolder(View itemView, SimpleDraweeView photoView, TextView badgeView) {
            super(itemView);
            this.photoView = photoView;
            this.badgeView = badgeView;
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public int getItemCount() {
            return data.size() < MAX_ITEM_COUNT ? data.size() + 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < data.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareFrameLayout cell = new SquareFrameLayout(context);
            int margin = dp(4);
            RecyclerView.LayoutParams cellParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(cellParams);
            if (viewType == TYPE_ADD) {
                TextView addView = new TextView(context);
                addView.setText("+");
                addView.setGravity(Gravity.CENTER);
                addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                addView.setTextColor(Color.GRAY);
                GradientDrawable border = new GradientDrawable();
                border.setStroke(dp(1), Color.LTGRAY);
                addView.setBackground(border);
                cell.addView(addView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new PhotoHolder(cell, null, null);
            }
            SimpleDraweeView photoView = new SimpleDraweeView(context);
            cell.addView(photoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badgeView = new TextView(context);
            badgeView.setText("\u00d7");
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextColor(Color.WHITE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x99000000);
            badgeView.setBackground(circle);
            int badgeSize = dp(20);
            cell.addView(badgeView, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
            return new PhotoHolder(cell, photoView, badgeView);
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, int position) {
            if (holder.photoView == null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v,
                                    holder.getAdapterPosition(), getData());
                        }
                    }
                });
                return;
            }
            ImageLoader.loadFileImage(holder.photoView, data.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos >= 0 && pos < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), getData());
                    }
                }
            });
            holder.badgeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos >= 0 && pos < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), getData());
                    }
                }
            });
        }
    }

    /**
     * Long-press drag between photo cells; the add cell neither moves nor takes a photo's place.
     */
    private class SortCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (viewHolder.getItemViewType() != TYPE_PHOTO) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            if (target.getItemViewType() != TYPE_PHOTO) {
                return false;
            }
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
                return false;
            }
            data.add(to, data.remove(from));
            adapter.notifyItemMoved(from, to);
            if (delegate != null) {
                delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, getData());
            }
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    }
}
