/*
 * Shows one followed user as an avatar, an age-and-name label and a ChatBottuns row. inflateItem
 * inflates the layout, onFinishInflate finds the views and sets the buttons' source to "follow",
 * and bind fills them from a HomeChatUser. A click on the item area opens that user's author page.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.media2.Navigator;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class FollowChatItem extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ChatBottuns chatButtons;

    private HomeChatUser user;

    public FollowChatItem(Context context) {
        super(context);
    }

    public FollowChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowChatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The root of the layout must be a FollowChatItem, or the cast fails.
     */
    public static FollowChatItem inflateItem(Context context) {
        return (FollowChatItem) inflate(context, R.layout.fm, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.a0r);
        nameView = findViewById(R.id.a0u);
        chatButtons = findViewById(R.id.e9);
        if(chatButtons != null) {
            chatButtons.setReportRefer("follow");
        }
        View item = findViewById(R.id.ge);
        if(item != null) {
            item.setOnClickListener(this);
        }
    }

    public void bind(HomeChatUser user) {
        this.user = user;
        if(avatarView != null) {
            ImageLoader.loadImage(avatarView,user.avatar);
        }
        if(nameView != null) {
            // The age comes first, so the first space ends it: for age 23 and name "Lu" the text
            // is "23 Lu", the index is 2, and only "23" gets the grey colour and the
            // dimension-sized font.
            String text = String.valueOf(user.age) + " " + user.name;
            int index = text.indexOf(" ");
            if(index == -1) {
                nameView.setText(text);
            } else {
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int textSize = getResources().getDimensionPixelSize(R.dimen.du);
                ss.setSpan(new AbsoluteSizeSpan(textSize), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameView.setText(ss);
            }
        }
        if(chatButtons != null) {
            chatButtons.bindUser(user);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        // Uses the user from the last bind, so bind must run before the item can be clicked.
        if(v.getId() == R.id.ge) {
            AuthorInfo info = new AuthorInfo(String.valueOf(user.uid));
            Navigator.openAuthorInfo(getContext(), info);
        }
    }
}
