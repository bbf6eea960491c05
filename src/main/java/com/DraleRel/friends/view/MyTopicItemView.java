/*
 * List row for one topic. bindTopic shows the image, name and intro, wires the button, and labels
 * it from the isFollow flag. A click on a followed topic opens its detail page. Otherwise, after a
 * login check, a join request goes through a CircleDetailApi; on success the item is marked
 * followed, the label is refreshed on the UI thread if the row still shows that item, and a stat
 * is logged.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.data.CircleDetailApi;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class MyTopicItemView extends RelativeLayout implements View.OnClickListener {
    private AuthorCircleData.CircleItem topic;
    /**
     * Created on the first join click and reused for later ones.
     */
    private CircleDetailApi topicFollower;

    public MyTopicItemView(Context context) {
        super(context);
    }

    public MyTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bindTopic(AuthorCircleData.CircleItem topic){
        this.topic =topic;
        SimpleDraweeView simpleDraweeView = findViewById(R.id.a0r);
        if(simpleDraweeView!=null){
            ImageLoader.loadImage(simpleDraweeView, topic.themeImage);
        }

        TextView name = findViewById(R.id.a0u);
        if(name!=null){
            name.setText(topic.themeName);
        }

        TextView sign = findViewById(R.id.a0x);
        if(sign!=null){
            sign.setText(topic.themeIntro);
        }

        TextView followButton = findViewById(R.id.e8);
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }

        updateFollowButton();
    }

    /**
     * Reads the topic field, so it only works after bindTopic has set it.
     */
    private void updateFollowButton(){
        TextView followButton = findViewById(R.id.e8);
        if(followButton!=null){
            // Followed topics get one label and all others get the second one; onClick relies on
            // this same flag to choose between opening the topic and joining it.
            if(topic.isFollow){
                followButton.setText(R.string.eq);
            }else {
                followButton.setText(R.string.fh);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view ==null){
            return;
        }
        final int id = view.getId();
        if(view == this || id == R.id.e8){
            if (topic.isFollow) {
                Navigator.openCircleDetailByTopic(view.getContext(), topic.themeId, "");
            } else if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("join_topic_friend"))) {
                if(topicFollower ==null){
                    topicFollower = new CircleDetailApi();
                }
                // Captures the item at click time, because the row can be rebound to another topic
                // before the response arrives.
                final AuthorCircleData.CircleItem joined = topic;
                topicFollower.loadGroupsByType(joined.themeId, 0, new ResponseCallback2<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData resData, RequestInfo requestInfo) {
                        // The flag is set on the shared data object, so a later bind of this same
                        // item also shows it as followed.
                        joined.isFollow = true;

                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reference equality keeps a stale response from relabelling a row
                                // that now shows a different topic; that row will pick up the flag
                                // when it is bound to this item again.
                                if (topic == joined) {
                                    updateFollowButton();
                                }
                            }
                        });
                        // Logged only on success, with the topic id and the tags "mytopic" and
                        // "join".
                        StatTracker.logStat("join_topic", new StatEntity(joined.themeId, "mytopic", "join"));
                    }
                });

            }
        }
    }
}
