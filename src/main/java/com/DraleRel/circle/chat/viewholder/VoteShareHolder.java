/*
 * Share card for vote activities: it adds an avatar row from the activity's users and opens the
 * vote web page.
 */
package com.DraleRel.circle.chat.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.TopicAvatarList;
import com.dralerel.wegoo.music.R;

public class VoteShareHolder extends ShareActivityHolder {

    public VoteShareHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    /**
     * Passes the users' covers, the constant 5 and the total user count to the avatar list.
     */
    @Override
    protected void bindExtraViews(View convertView) {
        ((TopicAvatarList)convertView.findViewById(R.id.c7))
                .setAvatars(activityItem.info.users.covers, 5, activityItem.info.users.total);
    }

    @Override
    protected void openActivity(CircleActivityItem activityItem) {
        String url = activityItem.info.act_url;
        // An empty or null act_url falls back to a vote page built from the activity id.
        if (TextUtils.isEmpty(url)) {// use default vote page
            url = "https://h5.chatapp.example/vote/" + activityItem.info.id;
        }
        Navigator.openActivityWebView(itemView.getContext(), url, true);
    }
}
