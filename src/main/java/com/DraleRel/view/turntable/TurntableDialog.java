/*
 * Shows a full-screen turntable made of a 3×3 grid. Its eight outer cells are highlighted one
 * after another while the centre image cell blinks, and the dialog then offers to receive the
 * result. The field state moves from 1 (idle) to 2 (spinning) to 3 (receive), and the buttons, the
 * centre-cell click and the stat logging all branch on it. SpinTask drives the animation on the
 * root view's queue, rewriting GridItem.selected and state and refreshing the shared adapter. The
 * back key is ignored, so the two buttons are the only exits.
 */
package com.DraleRel.view.turntable;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TurntableDialog extends Dialog implements View.OnClickListener, GridAdapter.OnItemClickListener {
    private int state;
    private GridAdapter adapter;
    private ArrayList<GridItem> items;
    private TextView leftButton;
    private TextView rightButton;
    private TurntableDialog.SpinTask spinTask;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Grid positions of the outer ring in clockwise order from the top middle. In rows 0 1 2 / 3 4
     * 5 / 6 7 8, position 4, the image cell, is never visited.
     */
    private final int[] sectorOrder = new int[]{1, 2, 5, 8, 7, 6, 3, 0};

    public TurntableDialog(Context context) {
        super(context, R.style.kz);
        // Created before setupViews runs, because setupGrid fills this list through populateItems.
        this.items = new ArrayList(9);
        this.setupViews(context);
        this.setupWindow();
    }

    private void setupViews(Context context) {
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this.getContext()), ScreenUtils.getScreenHeight(context));
        this.rootView = LayoutInflater.from(context).inflate(R.layout.gz, (ViewGroup)null);
        this.addContentView(this.rootView, lp);
        this.setupGrid();
        TextView dateView = (TextView)this.rootView.findViewById(R.id.a01);
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // 172800000 ms is 48 hours, so the text spans from two days before the current time to two
        // days after it.
        String date = sdf.format(new Date(now - 172800000L)) + "-" + sdf.format(new Date(now + 172800000L));
        String text = String.format(context.getString(R.string.in), new Object[]{date});
        dateView.setText(text);
        this.leftButton = (TextView)this.rootView.findViewById(R.id.ds);
        this.leftButton.setOnClickListener(this);
        this.rightButton = (TextView)this.rootView.findViewById(R.id.g8);
        this.rightButton.setOnClickListener(this);
        this.state = 1;
    }

    private void setupGrid() {
        final View gridContainer = this.rootView.findViewById(R.id.ol);
        // Square grid edge is the screen width minus 30 dp on each side: 1080 px at density 3
        // gives 900 px. The adapter derives its cell size from this value.
        int actualGridWith = ScreenUtils.getScreenWidth(this.getContext()) - 2 * DisplayUtils.dpToPx(this.getContext(), 30.0F);
        android.view.ViewGroup.LayoutParams params = gridContainer.getLayoutParams();
        gridContainer.getLayoutParams().height = actualGridWith;
        params.width = actualGridWith;
        this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.sm);
        GridLayoutManager shlm = new GridLayoutManager(this.getContext(), 3);
        this.recyclerView.setLayoutManager(shlm);
        // The items must already be in the list when the adapter copies it on the next line.
        this.populateItems();
        this.adapter = new GridAdapter(this.getContext(), this.items, actualGridWith);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        // Adds 3 dp above and to the left of each cell.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DisplayUtils.dpToPx(TurntableDialog.this.getContext(), 3.0F);
                outRect.left = DisplayUtils.dpToPx(TurntableDialog.this.getContext(), 3.0F);
            }
        });
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ds:
                this.onCancelAction();
                break;
            case R.id.g8:
                this.onPrimaryAction();
        }

    }

    private void onPrimaryAction() {
        // State 1 starts the spin, and state 3 asks for login and closes the dialog; during state
        // 2 this button does nothing.
        switch(this.state) {
            case 1:
                StatTracker.logStat("popup_withdraw_1.4_turntable", new StatEntity("click", "confirm"));
                this.startSpin();
                break;
            case 3:
                StatTracker.logStat("popup_withdraw_1.4_turntable", new StatEntity("click", "receive"));
                LoginManager.getInstance().checkLogin(this.getContext(), new LoginFrom("popup_withdraw_1"));
                this.dismiss();
        }

    }

    private void onCancelAction() {
        String actionType = "";
        // State 2 leaves actionType empty, so the cancel button cannot close the dialog mid-spin.
        switch(this.state) {
            case 1:
                actionType = "cancel";
                break;
            case 3:
                actionType = "refuse";
        }

        if(!TextUtils.isEmpty(actionType)) {
            StatTracker.logStat("popup_withdraw_1.4_turntable", new StatEntity("click", actionType));
            this.dismiss();
        }

    }

    private void startSpin() {
        // Only the first call moves the state from 1 to 2, so extra taps on the button or the
        // centre cell cannot post a second task.
        if(this.state == 1) {
            this.state = 2;
            if(this.spinTask == null) {
                this.spinTask = new TurntableDialog.SpinTask();
            }

            this.rootView.post(this.spinTask);
        }

    }

    /**
     * Gives the right button three quarters of the row (weights 1 and 3) and relabels both
     * buttons.
     */
    private void showReceiveState() {
        this.state = 3;
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)this.leftButton.getLayoutParams();
        leftParams.weight = 1.0F;
        this.leftButton.setLayoutParams(leftParams);
        this.leftButton.setText(this.getContext().getString(R.string.f));
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)this.rightButton.getLayoutParams();
        rightParams.weight = 3.0F;
        this.rightButton.setLayoutParams(rightParams);
        this.rightButton.setText(this.getContext().getString(R.string.im));
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if(window != null) {
            // 17 is Gravity.CENTER.
            window.setGravity(17);
            window.setWindowAnimations(R.style.kz);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth(this.getContext());
            params.height = ScreenUtils.getScreenHeight(this.getContext());
            window.setAttributes(params);
        }

    }

    /**
     * Order matters: index 4 is the type-2 centre cell, and index 1 is where every spin ends.
     */
    private void populateItems() {
        this.items.add(new GridItem(R.drawable.nl, this.getContext().getString(R.string.ii), this.getContext().getString(R.string.ij), 3));
        this.items.add(new GridItem(R.drawable.lm, "$10", this.getContext().getString(R.string.il), 1));
        this.items.add(new GridItem(R.drawable.nj, "$5", this.getContext().getString(R.string.ig), 1));
        this.items.add(new GridItem(R.drawable.nn, "$1", this.getContext().getString(R.string.il), 1));
        this.items.add(new GridItem(R.drawable.nk, 2));
        this.items.add(new GridItem(R.drawable.nm, "$5", this.getContext().getString(R.string.ik), 1));
        this.items.add(new GridItem(R.drawable.nj, "$5", this.getContext().getString(R.string.ig), 1));
        this.items.add(new GridItem(R.drawable.nm, "$5", this.getContext().getString(R.string.ik), 1));
        this.items.add(new GridItem(R.drawable.nn, "$1", this.getContext().getString(R.string.il), 1));
    }

    @Override
    public void onItemClick(GridItem item) {
        // Only clicks in state 1 start a spin. GridAdapter reports clicks only from the image
        // cell, whose state becomes 2 and then 3 once spinning begins.
        if(item != null && item.state == 1) {
            this.startSpin();
        }

    }

    /**
     * The empty body keeps the back key from closing the dialog.
     */
    public void onBackPressed() {
    }

    public void show() {
        super.show();
        StatTracker.logStat("popup_withdraw_1.4_turntable", new StatEntity("show"));
    }

    /**
     * Each run highlights one outer cell and reposts itself; after five full rounds of eight cells
     * it stops on position 1.
     */
    private class SpinTask implements Runnable {
        private int index;
        private int round = 1;
        private int delay = 100;

        public SpinTask() {
        }

        public void run() {
            // Reaching the end of the ring starts a new round. When round 6 would begin, position
            // 1 is highlighted with stopping set, which moves every item to state 3, and the
            // buttons switch to the receive layout.
            if(this.index >= TurntableDialog.this.sectorOrder.length) {
                this.index = 0;
                ++this.round;
                if(this.round > 5) {
                    this.highlightItem(1, true);
                    TurntableDialog.this.showReceiveState();
                    return;
                }
            }

            // Rounds 1 to 3 step every 100 ms and round 4 every 150 ms. Round 5 slows from 200 ms
            // to 410 ms (index 7: 7*30+200). The total is 2400 + 1200 + 2440 ms, about 6 s.
            if(this.round <= 3) {
                this.delay = 100;
            } else if(this.round == 4) {
                this.delay = 150;
            } else if(this.round == 5) {
                this.delay = this.index * 30 + 200;
            }

            this.highlightItem(TurntableDialog.this.sectorOrder[this.index], false);
            TurntableDialog.this.rootView.postDelayed(this, (long)this.delay);
            ++this.index;
        }

        private void highlightItem(int position, boolean stopping) {
            int count = TurntableDialog.this.items.size();

            for(int i = 0; i < count; ++i) {
                GridItem item = (GridItem)TurntableDialog.this.items.get(i);
                // Exactly one item is selected. Every item's state is set, which starts (2) or
                // stops (3) the centre cell's blinking in GridAdapter.
                item.selected = i == position;
                item.state = stopping?3:2;
            }

            TurntableDialog.this.adapter.notifyDataSetChanged();
        }
    }
}
