/*
 * Shows one chat user as a row with an avatar, a name, a second text line and a bottom button bar,
 * plus a chat button that opens that user's author page. Instances come from create, which
 * inflates a layout whose root must be this class. onFinishInflate then caches the child views.
 * bind must run before the chat button can be clicked, because onClick reads the bound user.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class HomeChatItem extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView distinctView;
    private HomeChatUser user;
    private ChatBottuns bottomButtons;

    public HomeChatItem(Context context) {
        super(context);
    }

    public HomeChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast holds only if the inflated layout's root element is HomeChatItem. With a null root,
     * inflate returns that root view itself, unattached to any parent.
     */
    public static HomeChatItem create(Context context) {
        return (HomeChatItem) inflate(context, R.layout.fj, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SimpleDraweeView) findViewById(R.id.a0r);
        nameView = (TextView) findViewById(R.id.a0u);
        distinctView = (TextView) findViewById(R.id.a0s);
        View chatButton = findViewById(R.id.ge);
        // Every lookup is null-checked, so the class also works with layouts that leave out some
        // of these children.
        if (chatButton != null) {
            chatButton.setOnClickListener(this);
        }
        bottomButtons = (ChatBottuns) findViewById(R.id.e9);
        if (bottomButtons != null) {
            bottomButtons.setReportRefer("home_feed");
        }
    }

    public void bind(HomeChatUser user) {
        this.user = user;
        if (avatarView != null) {
            ImageLoader.loadImage(avatarView, user.avatar);
        }
        if (nameView != null) {
            nameView.setText(user.name);
        }
        if (distinctView != null) {
            distinctView.setText(user.distinct);
        }
        if (bottomButtons != null) {
            bottomButtons.bindUser(user);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.ge) {
            // The numeric uid is turned into its decimal text for AuthInfo.
            AuthorInfo authorInfo = new AuthorInfo(String.valueOf(user.uid));
            Navigator.openAuthorInfo(this.getContext(), authorInfo);
        }
    }
}
