/*
 * Text view that shows the user's coin balance and updates itself while it is attached to a
 * window. It registers a listener with CoinCountChangeReceiver on attach and removes it on detach,
 * so a detached view gets no updates. Each change is posted to the UI thread and shown as the
 * formatted balance. Until the first update arrives the text reads "0".
 */
package com.DraleRel.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class CoinTextView extends AppCompatTextView {

    private CoinCountChangeReceiver.CoinListener coinListener = new CoinCountChangeReceiver.CoinListener() {
        @Override
        public void onCoinCountChanged(final CoinCountRemoteData.CoinData coinData) {
            // The callback may arrive on any thread, so the text is set through the UI thread.
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // balance is cast to long, so formatCount always receives a whole number.
                    String string = ScreenUtils.formatCount((long) coinData.balance);
                    CoinTextView.this.setText(string);
                }
            });
        }
    };

    public CoinTextView(Context context) {
        super(context);
    }

    public CoinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        CoinCountChangeReceiver.removeListener(coinListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CoinCountChangeReceiver.registerListener(getContext(), coinListener);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only when the view is inflated from XML. A view built in code keeps
        // the default background, colour and empty text.
        super.onFinishInflate();
        setBackgroundResource(R.drawable.g_);
        setTextColor(getResources().getColor(R.color.bx));
        setText(String.valueOf(0));
    }
}
