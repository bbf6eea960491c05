/*
 * Shows up to six member avatars of a circle, treating the first user as owner with a larger
 * avatar plus a medal icon. Views are looked up in onFinishInflate, so showMembers works only
 * after the layout has been inflated.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.DraleRel.circle.data.CircleDetailBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class CircleGroupMemeberView extends LinearLayout {

    private SimpleDraweeView ownerAvatar;
    private SimpleDraweeView medalIcon;
    private SimpleDraweeView avatarTwo;
    private SimpleDraweeView avatarThree;
    private SimpleDraweeView avatarFour;
    private SimpleDraweeView avatarFive;
    private SimpleDraweeView avatarSix;

    /**
     * Owner first, then the five other slots, so a list position equals the user index.
     */
    private ArrayList<SimpleDraweeView> avatarViews;

    public CircleGroupMemeberView(Context context) {
        super(context);
    }

    public CircleGroupMemeberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleGroupMemeberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ownerAvatar = (SimpleDraweeView) findViewById(R.id.c6);
        medalIcon = (SimpleDraweeView) findViewById(R.id.p0);
        avatarTwo = (SimpleDraweeView) findViewById(R.id.c1);
        avatarThree = (SimpleDraweeView) findViewById(R.id.c2);
        avatarFour = (SimpleDraweeView) findViewById(R.id.c3);
        avatarFive = (SimpleDraweeView) findViewById(R.id.c4);
        avatarSix = (SimpleDraweeView) findViewById(R.id.c5);

        avatarViews = new ArrayList<>();
        avatarViews.add(ownerAvatar);
        avatarViews.add(avatarTwo);
        avatarViews.add(avatarThree);
        avatarViews.add(avatarFour);
        avatarViews.add(avatarFive);
        avatarViews.add(avatarSix);
    }

    public void showMembers(List<CircleDetailBean.Users> users) {

        // Null or empty input leaves previously loaded images in place.
        if (users == null || users.isEmpty()) {
            return;
        }

        int counts = users.size();
        for (int index = 0; index < counts; index++) {
            CircleDetailBean.Users user = users.get(index);
            SimpleDraweeView avatarView = avatarViews.get(index);
            if (index == 0) {
                // The owner slot is 53 dp square and also loads the medal. The other slots are 40
                // dp.
                ImageLoader.loadResizedImage(avatarView, user.avatar, DisplayUtils.dpToPx(getContext(), 53.0F), DisplayUtils.dpToPx(getContext(), 53.0F));
                ImageLoader.loadImage(medalIcon, user.medal);
            } else {
                ImageLoader.loadResizedImage(avatarView, user.avatar, DisplayUtils.dpToPx(getContext(), 40.0F), DisplayUtils.dpToPx(getContext(), 40.0F));
            }

            // Stops after index 5, so with 10 users only users 0 to 5 are drawn. Fewer than six
            // users leave the remaining slots untouched.
            if (index >= 5) {
                break;
            }
        }
    }
}
