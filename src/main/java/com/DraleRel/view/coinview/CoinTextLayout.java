/*
 * Shows the coin text block only while coin support is on, opens the task center when tapped, logs
 * a "taskenter_click" stat tagged with the current source, and then runs an optional extra action.
 * Inflation and every later setVisibility call pass through the same gate, so callers may request
 * VISIBLE freely.
 */
package com.DraleRel.view.coinview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;

/**
 * [金币的文字部分布局]
 */
public class CoinTextLayout extends RelativeLayout implements View.OnClickListener {

    private String source;
    private Runnable clickAction;

    public CoinTextLayout(Context context) {
        super(context);
    }

    public CoinTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null argument keeps the previous source; returns this so it chains with setClickAction.
     */
    public CoinTextLayout setSource(String source) {
        if (source != null) {
            this.source = source;
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int visibility = getVisibility();
        if (visibility == View.VISIBLE) {
            visibility = AppConfig.isCoinSupported() ? View.VISIBLE : View.GONE;
        }
        setVisibility(visibility);
        setOnClickListener(this);

        // After inflation the source is an empty string, which the click stat carries until
        // setSource is called.
        source = "";
    }

    @Override
    public void onClick(View view) {
        // Only taps on the layout itself count; the extra action runs after navigation and
        // logging.
        if (view != null && view == this) {
            Navigator.openTaskCenter(view.getContext());
            StatTracker.logStat("taskenter_click", new StatEntity("", "", source));

            if (clickAction != null) {
                clickAction.run();
            }
        }
    }

    public CoinTextLayout setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        // For example, setVisibility(VISIBLE) with coins unsupported ends as GONE; INVISIBLE and
        // GONE pass through unchanged.
        if (visibility == View.VISIBLE) {
            visibility = AppConfig.isCoinSupported() ? View.VISIBLE : View.GONE;
        }
        super.setVisibility(visibility);
    }
}
