/*
 * Tab strip for a circle page with news, topic and chat tabs, a clickable subtitle and a chat
 * member count. Clicks are only reported to the TabListener as an index. The host then calls
 * setCurrentItem, which recolors the tabs and shows a single underline. The topic and chat tabs
 * are hidden when AppConfig reports that group chat is unsupported.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.media2.AppConfig;
import com.dralerel.wegoo.music.R;

/**
 * Tab indices are 0 = news, 1 = chat and 2 = activities. setCurrentItem and onTabSelected must use the
 * same numbering.
 */
public class CircleIndicatorView extends RelativeLayout implements View.OnClickListener{

    private TextView newsTab;
    private TextView topicTab;
    private TextView chatTab;
    private View newsUnderline;
    private View topicUnderline;
    private View chatUnderline;
    private TextView subtitleView;
    private TextView chatMemberCount;

    private TabListener listener;

    public CircleIndicatorView(Context context) {
        super(context);
        initViews();
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cd, this);

        newsTab = (TextView) findViewById(R.id.x6);
        newsTab.setOnClickListener(this);

        topicTab = (TextView) findViewById(R.id.x1);
        topicTab.setOnClickListener(this);
        // Both extra tabs use the same flag, so they appear or vanish together.
        topicTab.setVisibility(AppConfig.isGroupChatSupported() ? VISIBLE : GONE);

        chatTab = (TextView) findViewById(R.id.wx);
        chatTab.setOnClickListener(this);
        chatTab.setVisibility(AppConfig.isGroupChatSupported() ? VISIBLE : GONE);

        subtitleView = (TextView) findViewById(R.id.qs);
        subtitleView.setOnClickListener(this);

        chatMemberCount = (TextView) findViewById(R.id.zo);

        newsUnderline = findViewById(R.id.x7);
        topicUnderline = findViewById(R.id.x2);
        chatUnderline = findViewById(R.id.wy);
    }

    public void setCurrentItem(int currentItem) {
        // Index 0 highlights the news tab, 1 the topic tab and 2 the chat tab. Any other value
        // changes nothing.
        switch (currentItem) {
            case 0:     // 0号项的focus
                newsTab.setTextColor(Color.parseColor("#FB1E1E"));
                newsUnderline.setVisibility(VISIBLE);
                topicTab.setTextColor(Color.parseColor("#333333"));
                topicUnderline.setVisibility(GONE);
                chatTab.setTextColor(Color.parseColor("#333333"));
                chatUnderline.setVisibility(GONE);
                break;

            case 1:     // 1号项的focus
                newsTab.setTextColor(Color.parseColor("#333333"));
                newsUnderline.setVisibility(GONE);
                topicTab.setTextColor(Color.parseColor("#FB1E1E"));
                topicUnderline.setVisibility(VISIBLE);
                chatTab.setTextColor(Color.parseColor("#333333"));
                chatUnderline.setVisibility(GONE);
                break;

            case 2:
                newsTab.setTextColor(Color.parseColor("#333333"));
                newsUnderline.setVisibility(GONE);
                topicTab.setTextColor(Color.parseColor("#333333"));
                topicUnderline.setVisibility(GONE);
                chatTab.setTextColor(Color.parseColor("#FB1E1E"));
                chatUnderline.setVisibility(VISIBLE);
                break;
        }
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ids map to the same indices setCurrentItem uses: x6 to 0, x1 to 1 and wx to 2. Without a
        // listener, clicks are ignored.
        switch (v.getId()) {
            case R.id.x6:
                if (listener != null) {
                    listener.onTabSelected(0);
                }
                break;

            case R.id.x1:
                if (listener != null) {
                    listener.onTabSelected(1);
                }
                break;

            case R.id.wx:
                if (listener != null) {
                    listener.onTabSelected(2);
                }
                break;

            case R.id.qs:
                if (listener != null) {
                    listener.onSubtitleClick();
                }
                break;
        }
    }

    public void setSubtitle(String subtitle) {
        // Null or empty input hides the subtitle instead of showing blank text.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public void setChatMember(int members) {
        // Shown in parentheses, so 12 becomes "(12)".
        chatMemberCount.setText("(" + members + ")");
    }

    public void setChatMemberVisible(boolean visible) {
        chatMemberCount.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface TabListener {
        void onSubtitleClick();

        void onTabSelected(int index);
    }
}
