/*
 * List row for one friend. bindFriend fills the avatar, name and sign, styles a follow-status
 * badge from the two follow flags, and wires the chat button; onClick opens a chat with that
 * friend after a login check. Child views are looked up on every bind, and any that the layout
 * lacks are skipped.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.login.LoginManager;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class MyFriendItemview extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by bindFriend and read by onClick, so a row has to be bound before it is clicked.
     */
    private MyFriendBean friend;

    public MyFriendItemview(Context context) {
        super(context);
    }

    public MyFriendItemview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFriendItemview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bindFriend(MyFriendBean friend){
        this.friend =friend;
        SimpleDraweeView simpleDraweeView = findViewById(R.id.a0r);
        if(simpleDraweeView!=null){
            ImageLoader.loadImage(simpleDraweeView, friend.avatar);
        }

        TextView name = findViewById(R.id.a0u);
        if(name!=null){
            name.setText(friend.name);
        }

        TextView sign = findViewById(R.id.a0x);
        if(sign!=null){
            sign.setText(friend.sign);
        }

        TextView followStatus = findViewById(R.id.wh);
        if(followStatus!=null){
            // The zero defaults are kept when neither flag is 1: the badge gets no background, a
            // zero color, and its text is cleared.
            int bkg =0;
            int color = 0;
            int res =0;
            // The mutual case is tested first because a mutual friend would also match each
            // one-sided check; for example, follow_him=1 and follow_me=0 fall through to the
            // second branch.
            if(friend.follow_him == 1 &&friend.follow_me ==1){
                bkg = R.drawable.fh;
                color = Color.parseColor("#FB1E1E");
                res= R.string.fx;
            }else if(friend.follow_him ==1){
                bkg = R.drawable.fg;
                color = Color.parseColor("#70C1FF");
                res= R.string.fw;
            }else if(friend.follow_me==1){
                bkg = R.drawable.fi;
                color = Color.parseColor("#F7B500");
                res= R.string.fv;
            }
            followStatus.setBackgroundResource(bkg);
            followStatus.setTextColor(color);
            if(res != 0){
                followStatus.setText(res);
            }else{
                followStatus.setText("");
            }

        }
        TextView chatButton = findViewById(R.id.e8);
        if(chatButton!=null){
            chatButton.setOnClickListener(this);
        }


    }

    @Override
    public void onClick(View view) {
        if(view ==null){
            return;
        }
        final int id = view.getId();
        // Clicks from the row itself or from the chat button are handled; only the button is
        // registered as a listener in bind.
        if(view == this || id == R.id.e8){
            StatTracker.logStat("explore_myfriend_chat_click", new StatEntity());
            // The chat opens only when requireLogin returns true, passing the friend's uid as a
            // string and the source tag "myfriend".
            if(LoginManager.getInstance().requireLogin(getContext())){
                Navigator.openLemonChat(getContext(), 1, friend.name, String.valueOf(friend.uid), "myfriend", true);
            }
        }
    }
}
