/*
 * Row for one suggested person. create inflates it from a layout, bindPerson fills the avatar,
 * name and sign and sets the follow button from the person's follow state and uid, and tapping the
 * row opens that person's author page.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.friends.bean.PeopleBean;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class PeopleMayKnownView extends RelativeLayout implements View.OnClickListener {
    private PeopleBean person;

    public PeopleMayKnownView(Context context) {
        super(context);
    }

    public PeopleMayKnownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleMayKnownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered here, after inflation, so every row created through the layout listens to its
        // own taps.
        setOnClickListener(this);
    }

    public static PeopleMayKnownView create(Context context){
        // Inflated with no parent, so the caller supplies layout params when it adds the row; the
        // cast needs the layout's root to be this class.
        return (PeopleMayKnownView)inflate(context, R.layout.fw, null);
    }

    public void bindPerson(PeopleBean person){
        this.person =person;
        SimpleDraweeView simpleDraweeView = findViewById(R.id.a0r);
        if(simpleDraweeView!=null){
            ImageLoader.loadImage(simpleDraweeView, person.avatar);
        }

        TextView name = findViewById(R.id.a0u);
        if(name!=null){
            name.setText(person.name);
        }

        TextView sign = findViewById(R.id.a0x);
        if(sign!=null){
            sign.setText(person.sign);
        }

        LemonFollowButton followButton = findViewById(R.id.jw);
        if(followButton!=null){
            // The uid is passed as a string together with the current follow state, and no
            // callback is given.
            followButton.followWithCallback(person.is_follow,String.valueOf(person.uid),null );
        }


    }

    @Override
    public void onClick(View view) {
        if(view ==null){
            return;
        }
        // Only taps on the row itself are handled, and person must already be bound because its
        // uid builds the AuthorInfo.
        if(view == this){
            AuthorInfo authorInfo = new AuthorInfo(String.valueOf(person.uid));
            Navigator.openAuthorInfo(getContext(), authorInfo);
        }
    }
}
