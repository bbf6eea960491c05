/*
 * One page of the splash screen. bind fills its icon, texts and action button from a FunctionData;
 * the button asks the hosting context to skip the splash and logs a click stat. Views are looked
 * up in onFinishInflate, so before inflation finishes, bind has nothing to fill. reportShowStat
 * logs the stat key of the currently bound data.
 */
package com.DraleRel.splash.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.splash.callback.SplashCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class FunctionPage extends RelativeLayout implements View.OnClickListener{

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descView;
    private Button actionButton;

    private FunctionData data;

    public FunctionPage(Context context) {
        super(context);
    }

    public FunctionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup may give null, and both bind and onClick check for that before using a view.
        iconView = (ImageView)findViewById(R.id.kb);
        titleView = (TextView)findViewById(R.id.kc);
        subtitleView = (TextView)findViewById(R.id.kd);
        descView = (TextView)findViewById(R.id.ke);
        actionButton = (Button)findViewById(R.id.ka);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
    }

    public void bind(FunctionData data) {
        this.data = data;
        // Binding null clears the stored data but leaves the views showing their previous content.
        if (this.data == null) {
            return;
        }
        if (iconView != null) {
            iconView.setImageResource(data.getIconRes());
        }
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }
        if (subtitleView != null) {
            subtitleView.setText(data.getSubtitle());
        }
        if (descView != null) {
            descView.setText(data.getDesc());
        }
        if (actionButton != null) {
            // An empty button text hides the button, and a page rebound with text shows it
            // again.
            if (TextUtils.isEmpty(data.getButtonText())) {
                actionButton.setVisibility(GONE);
            }
            else {
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(data.getButtonText());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == actionButton) {
            Context context = v.getContext();
            // The splash is skipped only when the view's context implements SplashCallback;
            // "startup_click" is logged either way.
            if (context != null && context instanceof SplashCallback) {
                ((SplashCallback) context).skipSplash();
            }
            reportEvent("startup_click");
        }
    }

    public void reportShowStat() {
        // The key stays empty when nothing is bound, and an empty or null key logs nothing.
        String key = "";
        if (data != null) {
            key = data.getStatKey();
        }
        if (!TextUtils.isEmpty(key)) {
            reportEvent(key);
        }
    }

    private void reportEvent(String key) {
        // Each event is logged with a fresh, empty StatEntity.
        StatTracker.logStat(key, new StatEntity());
    }


    /**
     * Supplies page content and a show-stat key; getIconRes must be a drawable resource id, since
     * it goes to setImageResource.
     */
    public interface FunctionData {
        int getIconRes();
        String getTitle();
        String getSubtitle();
        String getDesc();
        String getButtonText();
        String getStatKey();
    }
}
