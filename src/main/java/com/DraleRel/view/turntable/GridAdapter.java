/*
 * Binds the turntable's 3×3 grid. Type 1 and type 3 items become text cells with an icon, title
 * and subtitle; type 2 items become an image cell with two flash images that blink while state is
 * 2. The adapter keeps its own list but shares the GridItem objects, so callers change selected
 * and state in place and call notifyDataSetChanged to restyle the cells. Only the image cell
 * reports clicks, through OnItemClickListener.
 */
package com.DraleRel.view.turntable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GridItem> items;
    private GridAdapter.OnItemClickListener listener;
    private int itemSize;

    /**
     * The list is copied, so later additions to the caller's list are not seen; the GridItem
     * objects themselves are shared.
     */
    public GridAdapter(Context context, List<GridItem> items, int width) {
        this.context = context;
        this.items = new ArrayList();
        if(items != null) {
            this.items.addAll(items);
        }

        // Square cell edge is the given width minus 38 dp, split into three columns. With width
        // 900 px at density 3: (900 - 114) / 3 = 262 px.
        this.itemSize = (width - DisplayUtils.dpToPx(context, 38.0F)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object holder = null;
        // GridItem.type picks the layout: 1 and 3 share the text layout, and 2 uses the image
        // layout.
        switch(viewType) {
            case 1:
            case 3:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.gi, parent, false);
                holder = new TextViewHolder(view1);
                break;
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gh, parent, false);
                holder = new ImageViewHolder(view);
        }

        return (RecyclerView.ViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if(vh instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder)vh;
            textViewHolder.bind((GridItem)this.items.get(position));
        } else if(vh instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder)vh;
            imageViewHolder.bind((GridItem)this.items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((GridItem)this.items.get(position)).type;
    }

    public void setOnItemClickListener(GridAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView subtitleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // When the width is 38 dp or less, the size is not positive and the layout's own
            // dimensions are kept.
            if(GridAdapter.this.itemSize > 0) {
                itemView.getLayoutParams().width = itemView.getLayoutParams().height = GridAdapter.this.itemSize;
            }

            this.icon = (ImageView)itemView.findViewById(R.id.ok);
            this.titleView = (TextView)itemView.findViewById(R.id.oi);
            this.subtitleView = (TextView)itemView.findViewById(R.id.oj);
        }

        public void bind(GridItem item) {
            if(item != null) {
                this.icon.setImageResource(item.icon);
                this.titleView.setText(item.title);
                this.subtitleView.setText(item.subtitle);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.subtitleView.getLayoutParams();
            // Type 1 gets a 13 sp title and no gap; type 3 gets a 10 sp title with the subtitle 6
            // dp lower. Both branches rewrite the margin because a recycled holder still carries
            // the previous item's settings.
            switch(item.type) {
                case 1:
                    this.titleView.setTextSize(13.0F);
                    layoutParams.topMargin = 0;
                    break;
                case 3:
                    this.titleView.setTextSize(10.0F);
                    layoutParams.topMargin = DisplayUtils.dpToPx(GridAdapter.this.context, 6.0F);
            }

            this.subtitleView.setLayoutParams(layoutParams);
            // Selection is read on every bind, so each spin step shows up after
            // notifyDataSetChanged.
            this.itemView.setBackgroundResource(item.selected?R.drawable.du:R.drawable.dv);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView flashOn;
        private ImageView flashOff;
        private GridAdapter.ImageViewHolder.BlinkTask blinkTask;

        public ImageViewHolder(View itemView) {
            super(itemView);
            if(GridAdapter.this.itemSize > 0) {
                itemView.getLayoutParams().width = itemView.getLayoutParams().height = GridAdapter.this.itemSize;
            }

            this.image = (ImageView)itemView.findViewById(R.id.mt);
            this.flashOn = (ImageView)itemView.findViewById(R.id.mu);
            this.flashOff = (ImageView)itemView.findViewById(R.id.mv);
        }

        public void bind(final GridItem item) {
            if(item != null) {
                this.image.setImageResource(item.icon);
                // State 2 starts a blink task only when none exists yet, so repeated binds during
                // a spin do not stack runnables. States 1 and 3 remove any pending blink callback
                // and show both flash images.
                switch(item.state) {
                    case 1:
                    case 3:
                        if(this.blinkTask != null) {
                            this.blinkTask.stopping = true;
                            this.itemView.removeCallbacks(this.blinkTask);
                        }

                        // 0 is View.VISIBLE and 8 is View.GONE, here and in BlinkTask.
                        this.flashOn.setVisibility(0);
                        this.flashOff.setVisibility(0);
                        break;
                    case 2:
                        if(this.blinkTask == null) {
                            this.blinkTask = new GridAdapter.ImageViewHolder.BlinkTask();
                            this.itemView.post(this.blinkTask);
                        }
                }

                // A new listener is set on each bind, so a click always reports the item currently
                // bound.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(GridAdapter.this.listener != null) {
                            GridAdapter.this.listener.onItemClick(item);
                        }

                    }
                });
            }
        }

        /**
         * Runs on the item view's message queue and swaps which flash image is visible on each
         * tick.
         */
        private class BlinkTask implements Runnable {
            private boolean stopping = false;
            private int elapsed = 0;
            private int phase = 0;

            public BlinkTask() {
            }

            public void run() {
                // Even phases show flashOn and odd phases show flashOff, so the two images
                // alternate.
                ImageViewHolder.this.flashOn.setVisibility(this.phase % 2 == 0?0:8);
                ImageViewHolder.this.flashOff.setVisibility(this.phase % 2 != 0?0:8);
                this.phase++;
                // Once stopping is set, any further run counts ticks 50 ms apart. After 30 of
                // them, about 1.5 s, both images are left visible. Without the flag the task
                // reposts every 150 ms.
                if(this.stopping) {
                    ++this.elapsed;
                    if(this.elapsed <= 30) {
                        ImageViewHolder.this.itemView.postDelayed(this, 50L);
                    } else {
                        ImageViewHolder.this.flashOn.setVisibility(0);
                        ImageViewHolder.this.flashOff.setVisibility(0);
                    }
                } else {
                    ImageViewHolder.this.itemView.postDelayed(this, 150L);
                }

            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GridItem item);
    }
}
