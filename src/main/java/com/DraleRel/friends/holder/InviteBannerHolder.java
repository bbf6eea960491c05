/*
 * Holder for the banner row. Binding wires one child view to this holder's click handling. A click
 * on that child opens a web page and logs whether the user is logged in.
 */
package com.DraleRel.friends.holder;

import android.view.View;
import android.widget.ImageView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class InviteBannerHolder extends SimpleViewHolder {
    public InviteBannerHolder(View view) {
        super(view);
    }

    @Override
    public View createItemView(View parent, ListItem item) {
        // The lookup runs on the inflated row; if no view has that id, nothing is wired and taps
        // on the banner reach only the base handling.
        ImageView invite = (ImageView) parent.findViewById(R.id.yp);
        if (invite != null) {
            invite.setOnClickListener(this);
        }
        return super.createItemView(parent, item);
    }

    @Override
    public void onItemClicked(View view) {
        super.onItemClicked(view);

    }

    private void onInviteClick(View v) {
        String url = "https://h5.invite.example/invite?tab=1&hide_title=1";
        Navigator.openLemonWebView(v.getContext(), url, true);

        // The last stat value is "user" or "guest", depending on the login state at click time.
        StatTracker.logStat("inventbanner_click", new StatEntity("invent", "myfriend", User.getInstance().isLogin() ? "user" : "guest"));
    }


    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Clicks from the wired child go to onInviteClick; any other view falls back to the base
        // handling.
        if (view.getId() == R.id.yp) {
            onInviteClick(view);
        } else {
            super.onClick(view);
        }
    }

}
