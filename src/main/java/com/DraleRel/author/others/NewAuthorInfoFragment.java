/*
 * Shows the newer author profile: an info header and a circle view stacked above a tabbed feed,
 * with a sticky title bar, a chat button and a follow button. bindViews wires everything from the
 * AuthorInfo passed in the arguments and sets the outer layout's scroll limit, which is
 * recalculated when the header reports new author data. Following runs through two listeners: the
 * header's follow action drives the follow button, and the button's result is fed back into the
 * header's follower count and status.
 */
package com.DraleRel.author.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorCircleView;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;

public class NewAuthorInfoFragment extends Fragment implements View.OnClickListener, NewAuthorInfoView.AuthorInfoListener, BunRecycleView.LoadListener {

    private NewAuthorInfoView authorInfoView;
    private AuthorCircleView circleView;
    private AuthorInfo authorInfo;
    private AuthorFeedTabView feedTabView;
    private ScrollableLayout scrollableLayout;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView chatButton;
    private LemonFollowButton followButton;
    private View followContainer;
    private View stickyHeader;
    private View rootView;
    /**
     * Outer scroll offset from which the sticky header is visible; it is compared in
     * updateStickyHeader.
     */
    private int stickyThreshold = DisplayUtils.dpToPxNoContext(86.0F);

    public static NewAuthorInfoFragment newInstance(Bundle args) {
        NewAuthorInfoFragment fragment = new NewAuthorInfoFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Only an AuthorInfo under AUTHOR_INFO_KEY is used. Otherwise authorInfo stays null,
            // and the page works with an empty uid.
            Serializable serializable = args.getSerializable("AUTHOR_INFO_KEY");
            if (serializable instanceof AuthorInfo) {
                this.authorInfo = (AuthorInfo) serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ed, container, false);
        bindViews(rootView);
        String uid;
        if (authorInfo == null) {
            uid = "";
        } else {
            uid = !TextUtils.isEmpty(authorInfo.getUid()) ? authorInfo.getUid() : "";
        }
        StatTracker.logStat("user_show", new StatEntity(uid));
        return rootView;
    }

    private void bindViews(View view) {
        feedTabView = view.findViewById(R.id.j4);
        feedTabView.setReportLabelPrefix("author");

        // This uid can be null when AuthorInfo has no uid; the follow visibility check below
        // treats null the same as an empty id.
        String uid = authorInfo != null ? authorInfo.getUid() : "";
        feedTabView.setPagerLabel(uid);
        circleView = view.findViewById(R.id.b6);
        circleView.setAuthorId(uid);

        stickyHeader = view.findViewById(R.id.bj);
        avatarView = view.findViewById(R.id.b_);
        if (authorInfo != null) {
            ImageLoader.loadImage(avatarView, authorInfo.getIcon());
        }
        nameText = view.findViewById(R.id.bl);
        chatButton = view.findViewById(R.id.l1);
        // The chat button is shown only when the configuration allows it, and its clicks go to
        // onClick.
        chatButton.setVisibility(AppConfig.isChatSupported() ? View.VISIBLE : View.GONE);
        chatButton.setOnClickListener(this);
        followButton = view.findViewById(R.id.l2);
        // Starts the button in state 0 with an empty id; the real uid reaches the button only
        // through followListener. The listener fields are already set at this point because
        // instance initializers run before onCreateView.
        followButton.followWithCallback(0, "", feedLikeListener);
        followContainer = view.findViewById(R.id.l6);

        // Following is only offered on other users' pages
        if (TextUtils.isEmpty(uid) || uid.equals(User.getInstance().getId())) {
            followContainer.setVisibility(View.GONE);
        } else {
            followContainer.setVisibility(View.VISIBLE);
        }

        authorInfoView = view.findViewById(R.id.aw);
        authorInfoView.setAuthorInfoListener(this);
        authorInfoView.setIdentity(2);
        authorInfoView.setAuthorInfo(authorInfo);
        authorInfoView.setFollowListener(followListener);
        authorInfoView.refresh();

        scrollableLayout = view.findViewById(R.id.bu);
        scrollableLayout.getHelper().setProvider(feedTabView);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int h) {
                updateStickyHeader(y);
            }
        });
        // onAuthorInfoChanged calls this again, so a limit skipped here because of zero heights
        // can still be set once the header has data.
        updateMaxScroll();

        view.findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Same rule as the classic page, with its own threshold: a y below it hides the bar, and a y
     * equal to or above it shows the bar.
     */
    private void updateStickyHeader(int y) {
        if (y < stickyThreshold) {
            stickyHeader.setVisibility(View.GONE);
        } else {
            stickyHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuthorInfoChanged(AuthorInfo info) {
        if (info != null) {
            nameText.setText(info.getName());
            // New author data can change the header's height, so the scroll limit is recomputed.
            updateMaxScroll();
        }
    }

    /**
     * The outer layout scrolls at most the header plus the circle view, e.g. 400 + 200 = 600 px;
     * if any view is missing, or before the first layout pass (heights 0: the layout then scrolls
     * by its header's own height), the limit is left unchanged.
     */
    private void updateMaxScroll() {
        if (scrollableLayout == null || authorInfoView == null || circleView == null) {
            return;
        }
        int maxY = authorInfoView.getHeight() + circleView.getHeight();
        if (maxY > 0) {
            scrollableLayout.setMaxY(maxY);
        }
    }

    /**
     * Result side of a follow: isLike is passed to the header's follower count update and sets the
     * status to 1 when true or 0 when false. The count argument is not used.
     */
    private LemonLikeTextView.OnCountChangeListener feedLikeListener = new LemonLikeTextView.OnCountChangeListener() {
        @Override
        public void onCountChanged(int count, boolean isLike) {
            authorInfoView.updateFollowerCount(isLike);
            authorInfoView.setFollowStatus(isLike ? 1 : 0);
        }
    };

    /**
     * Request side: when the header's follow control changes, the button is called with 1 for true
     * or 0 for false plus this author's uid. Its callback comes back through feedLikeListener.
     */
    private LemonLikeTextView.OnCountChangeListener followListener = new LemonLikeTextView.OnCountChangeListener() {
        @Override
        public void onCountChanged(int count, boolean isLike) {
            String uid = authorInfo != null ? authorInfo.getUid() : "";
            followButton.followWithCallback(isLike ? 1 : 0, uid, feedLikeListener);
        }
    };

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirst, DataLoadListener<ListItem> listener) {

    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void onClick(View v) {
        // Only the chat button is handled; any other id falls through to default.
        switch (v.getId()) {
            case R.id.l1:
                LoginManager loginManger = LoginManager.getInstance();
                // checkLogin's result decides the action, with the source tagged as user_1v1chat.
                // The chat opens and the click is logged only when the user is logged in and
                // author info is present.
                boolean isLogin = loginManger.checkLogin(getContext(), new LoginFrom("user_1v1chat"));
                if (isLogin && authorInfo != null) {
                    Navigator.openLemonChat(getContext(), 1, authorInfo.getName(), authorInfo.getUid(), "user", false);
                    StatTracker.logStat("user_click_chat1v1", new StatEntity());
                }
                break;
            default:
                break;
        }
    }
}
