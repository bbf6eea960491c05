/*
 * Binds the title and an avatar list from item.info.users, on top of the cover and shared parts
 * from GameHolder.
 */
package com.DraleRel.circle.activities.items;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.view.TopicAvatarList;
import com.dralerel.wegoo.music.R;

public class TopicHolder extends GameHolder {
    public TopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(View convertView) {
        TextView title = (TextView) convertView.findViewById(R.id.a21);
        title.setText(item.info.title);
        TopicAvatarList avatars=(TopicAvatarList)convertView.findViewById(R.id.c7);
        // Passes the covers, the number 5 and users.total to the avatar list.
        avatars.setAvatars(item.info.users.covers, 5, item.info.users.total);
    }
}
