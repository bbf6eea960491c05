/*
 * Binds a game row that shows a reward-pool title, a rank line, an icon, up to two link buttons,
 * user text and a countdown to the game's end time, and redraws that countdown once a minute. The
 * timer comes from the hosting context when it implements TimerProvider. A CountdownTask is
 * scheduled when a bean is bound and when the row is reattached, and cancelled when it detaches,
 * so a live task is replaced rather than stacked. Each tick hops to the UI thread and redraws only
 * the countdown through updateCountdown. Clicks are routed by view id to the weekly rank page, a
 * rule dialog or a button URL, and each routed click logs a stat event.
 */
package com.DraleRel.game.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameItemBean;
import com.DraleRel.game.bean.GameItemButtons;
import com.DraleRel.game.view.GameRankView;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.utils.TimerProvider;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameCountdownHolder extends SimpleViewHolder {

    /**
     * Shared timer taken from the context; it stays null when the context is not a TimerProvider,
     * and then no countdown refresh is ever scheduled.
     */
    private Timer timer;
    /**
     * The refresh task currently scheduled for this holder, or null when none is; attach, detach
     * and bind all check or replace it so at most one periodic task stays live.
     */
    private CountdownTask countdownTask;

    public GameCountdownHolder(View itemView) {
        super (itemView);
        Context ctx = itemView.getContext();
        // Only contexts that implement TimerProvider give rows a ticking countdown; in any other
        // context the text is drawn once per bind.
        if (ctx instanceof TimerProvider) {
            timer = ((TimerProvider) ctx).getTimer("gcutdown");
        }
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reschedules after the row comes back into view, but only if a bean was already
                // bound and no task is live, so the task created in createItemView is not
                // duplicated.
                if (timer != null && countdownTask == null && item instanceof GameItemBean) {
                    countdownTask = new CountdownTask(GameCountdownHolder.this);
                    // The first run is immediate (delay 0), then it repeats every 60 000 ms.
                    timer.schedule(countdownTask, 0, 60*1000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling on detach stops off-screen rows from redrawing; the next attach or
                // bind schedules a fresh task.
                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
            }
        });
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        // Items that are not a GameItemBean are returned unchanged, without calling super.
        if (item instanceof GameItemBean) {
            GameItemBean bean = (GameItemBean) item;

            TextView titleView = (TextView) convertView.findViewById(R.id.t0);
            if (titleView != null) {
                String title = convertView.getResources().getString(R.string.ga);
                String spannedTitle = "";
                if (!TextUtils.isEmpty(title)) {
                    // The reward pool is formatted with thousands separators and inserted into the
                    // title resource.
                    spannedTitle = String.format(title,
                            ScreenUtils.formatWithThousands((int)bean.reward_pool));
                }
                if (!TextUtils.isEmpty(spannedTitle)) {
                    // The highlighted range runs from the first space up to, but not including,
                    // the last space; if the text were "Pool 12,000 coins", firstIndex is 4 and
                    // secondIndex is 11, so " 12,000" gets the colour, 33dp size and bold.
                    int firstIndex = spannedTitle.indexOf(" ");
                    int secondIndex = spannedTitle.lastIndexOf(" ");
                    // indexOf and lastIndexOf both return -1 only when the text has no space at
                    // all, and then the plain text is shown.
                    if (firstIndex == -1 || secondIndex == -1) {
                        titleView.setText(spannedTitle);
                    } else {
                        SpannableString spannableString = new SpannableString(spannedTitle);
                        int color = titleView.getResources().getColor(R.color.bm);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        spannableString.setSpan(foregroundColorSpan, firstIndex,
                                secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                                ScreenUtils.dipToPx(convertView.getContext(), 33.0F));
                        spannableString.setSpan(absoluteSizeSpan,
                                firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan,
                                firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(spannableString);
                    }
                }
            }
            // Draws the countdown right away so the row is correct before the first timer tick.
            updateCountdown(convertView, bean.end_time);
            if (timer != null) {
                // A recycled holder may still own a task from its previous item; it is cancelled
                // before a new one is scheduled so two tasks never tick for the same row.
                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
                countdownTask = new CountdownTask(this);
                timer.schedule(countdownTask, 0, 60*1000);
            }
            GameRankView weeklyRankView = (GameRankView) convertView.findViewById(R.id.a1r);
            if (weeklyRankView != null) {
                weeklyRankView.setText(R.string.me);
                weeklyRankView.setOnClickListener(this);
            }
            GameRankView poolBonusView = (GameRankView) convertView.findViewById(R.id.a1g);
            if (poolBonusView != null) {
                poolBonusView.setIcon(R.drawable.kn);
                String poolbonusString = convertView.getResources().getString(R.string.g1);
                if (!TextUtils.isEmpty(poolbonusString)) {
                    poolbonusString = String.format(poolbonusString,
                            ScreenUtils.formatCount(bean.reward_pool));
                    poolBonusView.setText(poolbonusString);
                }
            }
            TextView rankView = (TextView) convertView.findViewById(R.id.go);
            if (rankView != null) {
                String rankString = convertView.getResources().getString(R.string.g2);
                if (!TextUtils.isEmpty(rankString)) {
                    // Ranks above 1000 are capped in the display, e.g. rank 1500 shows "1000+",
                    // while rank 1000 still shows "1000".
                    if (bean.rank > 1000) {
                        rankString = String.format(rankString, "1000+");
                    } else {
                        rankString = String.format(rankString, String.valueOf(bean.rank));
                    }
                    // Everything from the last colon to the end, colon included, becomes 13dp
                    // bold; for "Rank: 42" the span covers ": 42".
                    int colonIndex = rankString.lastIndexOf(":");
                    if (colonIndex == -1) {
                        rankView.setText(rankString);
                    } else {
                        SpannableString spannableString = new SpannableString(rankString);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                                ScreenUtils.dipToPx(convertView.getContext(), 13.0F));
                        spannableString.setSpan(absoluteSizeSpan, colonIndex,
                                rankString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, colonIndex,
                                rankString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankView.setText(spannableString);
                    }
                }
            }
            SimpleDraweeView iconView = (SimpleDraweeView) convertView.findViewById(R.id.kf);
            if (iconView != null) {
                ImageLoader.loadImage(iconView, bean.img);
            }

            ViewGroup bt1ll = (ViewGroup) convertView.findViewById(R.id.d8);
            TextView bt1 = (TextView) convertView.findViewById(R.id.ck);
            // Buttons come from the first two entries of bean.btns; a missing entry passes null,
            // which hides that button's container.
            GameItemButtons button1 = bean.btns != null && bean.btns.size() >= 1 ? bean.btns.get(0) : null;
            bindButton(bt1, bt1ll, button1);

            ViewGroup bt2ll = (ViewGroup) convertView.findViewById(R.id.d9);
            TextView bt2 = (TextView) convertView.findViewById(R.id.cl);
            GameItemButtons button2 = bean.btns != null && bean.btns.size() >= 2 ? bean.btns.get(1) : null;
            bindButton(bt2, bt2ll, button2);

            TextView userTextView = (TextView) convertView.findViewById(R.id.a0v);
            String userTextString = bean.getUserInfo(userTextView);
            if (userTextView != null && !TextUtils.isEmpty(userTextString)) {
                userTextView.setText(userTextString);
                userTextView.setSelected(true);
            }
            ImageView ruleView = (ImageView) convertView.findViewById(R.id.m_);
            if (ruleView != null) {
                ruleView.setOnClickListener(this);
            }
            // super runs last, after every field of this row has been bound.
            convertView = super.createItemView(convertView, item);
        }
        return convertView;
    }

    /**
     * Formats the countdown resource with the three parts returned by
     * ScreenUtils.splitCountdown(endTime) and styles each part red, 14dp and bold. It reads list
     * indexes 0 to 2 directly. It is called on bind and by CountdownTask on the UI thread.
     */
    private void updateCountdown(View convertView, long endTime) {
        TextView countdownView = (TextView) convertView.findViewById(R.id.a0_);
        if (countdownView != null) {
            String countdownString = convertView.getResources().getString(R.string.g3);
            if (!TextUtils.isEmpty(countdownString)) {
                List<String> countdownList = ScreenUtils.splitCountdown(endTime);
                countdownString = String.format(countdownString, countdownList.get(0),
                        countdownList.get(1), countdownList.get(2));
                if (!TextUtils.isEmpty(countdownString)) {
                    List<Integer> highlightIndexs = new ArrayList<>();
                    int startIndex = 0;
                    // Each part is searched from just after the previous match, so equal values
                    // land on distinct positions; in "05d 05h 30m" the first "05" is found at 0,
                    // the search resumes at 2 and finds the second at 4, then "30" at 8.
                    for (int i = 0; i < 3; i++) {
                        int highlightIndex = countdownString.indexOf(countdownList.get(i), startIndex);
                        highlightIndexs.add(highlightIndex);
                        // Once a part is not found, later parts are not searched, and the recorded
                        // -1 makes the span loop below stop at the same point.
                        if (highlightIndex == -1) {
                            break;
                        }
                        startIndex = highlightIndex + countdownList.get(i).length();
                    }
                    SpannableString spannableString = new SpannableString(countdownString);
                    // The loop runs over the recorded indexes, so parts after a missing one stay
                    // unstyled.
                    for (int j = 0; j < highlightIndexs.size(); j++) {
                        int beginIndex = highlightIndexs.get(j);
                        if (beginIndex == -1) {
                            break;
                        }
                        int endIndex = beginIndex + countdownList.get(j).length();
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                Color.parseColor("#FFFB1E1E"));
                        spannableString.setSpan(foregroundColorSpan, beginIndex, endIndex,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                                ScreenUtils.dipToPx(convertView.getContext(), 14.0F));
                        spannableString.setSpan(absoluteSizeSpan, beginIndex, endIndex,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, beginIndex, endIndex,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    countdownView.setText(spannableString);
                }
            }
        }
    }

    /**
     * Hides the container when there is no button data or is_show is not 1. Otherwise it makes the
     * container clickable, stores button.url under tag R.id.lv for onClick, and sets the label
     * when txt is non-null. If the text view is missing nothing is changed, and the container
     * keeps whatever state it had before.
     */
    private void bindButton(TextView btTextview, ViewGroup parent, GameItemButtons button) {
        if (btTextview != null) {
            if (button == null) {
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                }
            } else {
                int visibility = button.is_show == 1 ? View.VISIBLE : View.GONE;
                if (parent != null) {
                    parent.setVisibility(visibility);
                }
                // Only visible buttons get the click listener and URL tag; a hidden container
                // keeps any listener and tag left from an earlier bind.
                if (visibility != View.GONE) {
                    if (parent != null) {
                        parent.setOnClickListener(this);
                        parent.setTag(R.id.lv, button.url);
                    }
                    if (button.txt != null) {
                        btTextview.setText(button.txt);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if(id == R.id.a1r){
                // The casts here rely on the listeners being attached only in createItemView for
                // GameItemBean items.
                GRankParamter param = new GRankParamter((GameItemBean)item);
                param.rank = 2;
                Navigator.openGameRank(v.getContext(), param, null);
                StatEntity entity = new StatEntity("", param.gtype);
                StatTracker.logStat("gamecenter_weeklyrank_click", entity);
            } else if(id == R.id.m_){
                showRuleDialog(v);
                StatEntity entity = new StatEntity();
                StatTracker.logStat("gamecenter_rule_click", entity);
            } else if(id == R.id.d8 || id == R.id.d9){
                Object tagURL = v.getTag(R.id.lv);
                // The click is logged even when no URL tag is present and nothing opens.
                if (tagURL != null && tagURL instanceof String) {
                    Navigator.openGameCenterWebView(v.getContext(), (String)tagURL);
                }
                StatEntity entity = new StatEntity(id == R.id.d8 ? "btn1" : "btn2", ((GameItemBean)item).gtype);
                StatTracker.logStat("gamecenter_click", entity);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Builds an alert dialog titled by the g4 string, showing the bean's rule text (an empty
     * string when rule is null or empty), with a positive button whose listener has an empty body.
     */
    private void showRuleDialog(View anchor) {
        DraleRelDialog.Builder builder = new DraleRelDialog.Builder();
        String title = anchor.getResources().getString(R.string.g4);
        GameItemBean bean = (GameItemBean) item;
        String content = TextUtils.isEmpty(bean.rule) ? "" : bean.rule;
        String ok = anchor.getResources().getString(R.string.n_);
        builder.setStyle(DraleRelDialog.DialogStyle.ALERT)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });
        DraleRelDialog dialog = builder.create(anchor.getContext());
        dialog.show();
    }

    /**
     * Row clicks do nothing for this holder and super is not called; only the sub-view listeners
     * act.
     */
    @Override
    public void onItemClicked(View view) {

    }

    // Refreshes the countdown text on the UI thread each time the timer fires.
    static class CountdownTask extends TimerTask {

        /**
         * Holder whose countdown this task redraws; the task keeps it referenced until cancelled
         * and dropped.
         */
        private GameCountdownHolder host;

        public CountdownTask(GameCountdownHolder host) {
            this.host = host;
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so the view update is
            // posted to the UI thread.
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (host != null) {
                        // host.item is read on every tick, so after a rebind the countdown uses
                        // the new bean's end_time.
                        GameItemBean bean = (GameItemBean) host.item;
                        host.updateCountdown(host.itemView, bean.end_time);
                    }
                }
            });
        }
    }
}
