/*
 * Share card for guess activities: it adds a reward line built from the award, and opens the
 * activity URL or, when that is empty, a guess page built from the activity id.
 */
package com.DraleRel.circle.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.media2.Navigator;
import com.dralerel.wegoo.music.R;

public class GuessShareHolder extends ShareActivityHolder {

    public GuessShareHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    protected void bindExtraViews(View convertView) {
        TextView rewardTv = (TextView) convertView.findViewById(R.id.ku);
        StringBuilder builder = new StringBuilder();
        builder.append(itemView.getContext().getString(R.string.h1))
                .append(activityItem.info.award.coin);
        // The multiplier is appended only for a positive ratio and is shown as ratio + 100
        // percent. For example, coin 50 and ratio 20 give the prefix string followed by 50*120%.
        if (activityItem.info.award.ratio > 0) {
            builder.append("*").append(activityItem.info.award.ratio + 100).append("%");
        }
        rewardTv.setText(builder.toString());
    }

    @Override
    protected void openActivity(CircleActivityItem activityItem) {
        String url = activityItem.info.act_url;
        if (TextUtils.isEmpty(url)) {// use default guess page
            url = "https://h5.chatapp.example/guess/" + activityItem.info.id;
        }
        Navigator.openActivityWebView(itemView.getContext(), url, true);
    }
}
