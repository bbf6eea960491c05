/*
 * Top search bar: after inflation it binds the coin layout and the search text, and a tap on the
 * search text opens circle selection and logs click_search. When chat is not supported it clears
 * that text, lets the bar wrap its content, and sets the search view to 5dp top margin and 23dp
 * height. setReportRefer can run after inflation and then pushes the new source into the coin
 * layout.
 */
package com.DraleRel.find.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.coinview.CoinTextLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

/***
 * 顶部搜索栏
 */
public class FindHeaderView extends RelativeLayout implements View.OnClickListener {

    private TextView searchView;
    private String reportRefer;
    private CoinTextLayout coinLayout;

    public FindHeaderView(Context context) {
        this(context, null);
    }

    public FindHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinLayout = findViewById(R.id.fg);
        // At inflation reportRefer is still unset unless it was set earlier; setReportRefer sends
        // the later value to coinLayout.
        coinLayout.setSource(reportRefer);
        coinLayout.setClickAction(null);

        searchView = findViewById(R.id.zy);
        searchView.setOnClickListener(this);

        // With chat support, the layout stays as inflated.
        if(AppConfig.isChatSupported()){
            return;
        }
        searchView.setText("");
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // The cast holds because the search view's parent is this RelativeLayout.
        LayoutParams lp = (LayoutParams)searchView.getLayoutParams();
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 5);
        lp.height = DisplayUtils.dpToPx(getContext(),23);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the search view has this listener, so the default branch is a guard.
            case R.id.zy:
                Navigator.openSelectCircle(getContext(), 0, 1,
                        false, true);
                reportClick("click_search");
                break;
            default:
                break;
        }
    }

    public void setReportRefer(String reportRefer) {
        this.reportRefer = reportRefer;
        if (coinLayout != null) {
            coinLayout.setSource(reportRefer);
        }
    }

    /**
     * reportRefer goes in as the third StatEntity argument and is null if it was never set.
     */
    private void reportClick(String action) {
        StatTracker.logStat(action, new StatEntity("", "", reportRefer));
    }

    public View getCoinView() {
        return coinLayout;
    }
}
