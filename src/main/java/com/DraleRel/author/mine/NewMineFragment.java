/*
 * Builds the signed-in user's own profile screen: an author info header, an optional wallet entry
 * and invitation task card, and a tabbed feed inside a ScrollableLayout. onCreateView inflates the
 * layout, wires each click target to onClick and registers the fragment as a login listener, which
 * onDestroyView removes again. Login state drives the feed: a signed-in user's id labels the feed
 * tabs, while a signed-out user gets a prompt whose action asks for login, and logOut switches
 * back to that prompt. The header's scroll range is recomputed from the summed heights of the
 * header views whenever the invitation card's visibility changes.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.listener.AuthorNewsListener;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.invitation.InvitationTaskView;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class NewMineFragment extends Fragment implements View.OnClickListener,
        AuthorNewsListener, LoginListener, InvitationTaskView.VisibilityListener {

    private ScrollableLayout scrollLayout;
    private NewAuthorInfoView authorInfoView;
    private View topPanel;
    private TextView walletText;
    /**
     * Stays null when AppConfig.isTaskSupported() is false, so each later use checks it for null
     * first.
     */
    private InvitationTaskView invitationTaskView;
    private AuthorFeedTabView feedTabView;
    private View loginButton;   // 登陆按钮
    private View editProfileButton;
    private View settingsButton;
    private View likeButton;    // 喜欢按钮
    private View followersButton; //粉丝
    private View followButton; //关注

    public NewMineFragment() {
    }

    /**
     * A null bundle leaves the fragment with no arguments set at all.
     */
    public static NewMineFragment newInstance(Bundle bundle) {
        NewMineFragment fragment = new NewMineFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ee, container, false);
        initViews(root);
        // Paired with removeListener in onDestroyView, so login callbacks only arrive while this
        // view hierarchy exists.
        LoginConfig.getInstance().addListener(this);
        return root;
    }

    private void initViews(View root) {
        settingsButton = root.findViewById(R.id.p8);
        settingsButton.setOnClickListener(this);
        scrollLayout = (ScrollableLayout) root.findViewById(R.id.p7);
        authorInfoView = (NewAuthorInfoView)root.findViewById(R.id.p3);
        // The invite code is hidden when coins are unsupported, and the wallet text below is shown
        // only when tasks are supported.
        if (!AppConfig.isCoinSupported()){
            authorInfoView.setInviteCodeVisible(false);
        }
        authorInfoView.setOnClickListener(this);
        topPanel = root.findViewById(R.id.bx);
        walletText = (TextView)root.findViewById(R.id.a22);
        if (AppConfig.isTaskSupported()) {
            walletText.setVisibility(View.VISIBLE);
        } else {
            walletText.setVisibility(View.GONE);
        }
        walletText.setOnClickListener(this);
        // These targets are looked up inside authorInfoView and may be absent from its layout, so
        // each gets a click listener only when found.
        loginButton = authorInfoView.findViewById(R.id.b9);
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        editProfileButton = authorInfoView.findViewById(R.id.bc);
        if (editProfileButton != null) {
            editProfileButton.setOnClickListener(this);
        }
        likeButton = authorInfoView.findViewById(R.id.ny);
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }
        followersButton = authorInfoView.findViewById(R.id.k8);
        if (followersButton != null) {
            followersButton.setOnClickListener(this);
        }
        followButton = authorInfoView.findViewById(R.id.jz);
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }
        feedTabView = (AuthorFeedTabView)root.findViewById(R.id.p4);
        // Labels and the load listener are set before loadFeedData runs at the end of this method,
        // so its results reach onNewsLoaded.
        feedTabView.setReportLabelPrefix("my");
        feedTabView.setLoadDataListener(this);
        scrollLayout.getHelper().setProvider(feedTabView);
        // At this point the views have usually not been laid out, so their heights are 0 and the
        // maxY guard skips setMaxY; the real range is set later from onVisibilityChanged.
        updateScrollHeight();
        if (AppConfig.isTaskSupported()) {
            invitationTaskView = (InvitationTaskView) root.findViewById(R.id.xf);
            invitationTaskView.setBackground(getResources().getDrawable(R.drawable.o0));
            invitationTaskView.setTv1Color(getResources().getColorStateList(R.color.bk));
            invitationTaskView.setTv2Color(getResources().getColorStateList(R.color.bk));
            invitationTaskView.setTv3Color(getResources().getColorStateList(R.color.bk));
            invitationTaskView.setVisibilityListener(NewMineFragment.this);
            // Login listening is switched on here and off in onDestroyView.
            invitationTaskView.setLoginListening(true);
            invitationTaskView.setFrom("my");
        }
        loadFeedData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or profile edit made on another screen shows in the
        // header on return.
        refreshUserInfo();
        if (invitationTaskView != null) {
            invitationTaskView.loadInvitation(false);
        }
    }

    /**
     * A signed-in user's id labels the feed pager; otherwise the feed area shows the login prompt
     * instead of content.
     */
    private void loadFeedData() {
        if (User.getInstance().isLogin()) {
            feedTabView.setPagerLabel(User.getInstance().getId());
        } else {
            showLoginPrompt();
        }
    }

    private void showLoginPrompt() {
        // getActivity() is read when the runnable runs, so it uses the activity attached at that
        // moment.
        Runnable loginAction = new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().requireLogin(getActivity());
            }
        };
        // Mode 2 with only the third argument set: the login runnable goes in the last slot and
        // the second is left null.
        feedTabView.loadFeed(2, null, loginAction);
    }

    private void refreshUserInfo() {
        authorInfoView.setAuthorInfo(AuthorInfo.parse(User.getInstance()));
        authorInfoView.refresh();
        // The edit-profile target, when present, is shown only for a signed-in user.
        if (editProfileButton != null) {
            if (User.getInstance().isLogin()) {
                editProfileButton.setVisibility(View.VISIBLE);
            } else {
                editProfileButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginConfig.getInstance().removeListener(this);
        if (invitationTaskView != null) {
            invitationTaskView.setLoginListening(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id to an action and, for most, a stat event; ids with no case do
        // nothing.
        switch (v.getId()) {
            case R.id.p8: {
                Navigator.openSetup(getActivity());
                StatTracker.logStat("setting", new StatEntity());
            }
            break;

            case R.id.b9: {
                LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"));
                StatTracker.logStat("head", new StatEntity());
            }
            break;

            case R.id.ny:
                // The like target only records the stat and opens nothing.
                StatTracker.logStat("my_like", new StatEntity());
                break;

            case R.id.k8:
                // The follower and following lists open only when checkLogin returns true, but the
                // stat is logged either way.
                if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_followers"))) {
                    Navigator.openFollowerList(getActivity());
                }
                StatTracker.logStat("my_followers", new StatEntity());
                break;

            case R.id.jz:
                if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_follow"))) {
                    Navigator.openFollowingList(getActivity());
                }
                StatTracker.logStat("my_follow", new StatEntity());
                break;

            // A tap on the author info view itself runs the same login check as the login button,
            // with the same source.
            case R.id.p3:
                LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"));
                break;

            case R.id.bc: {
                // Opened for a result with request code 200.
                Navigator.openUserInfoEditForResult(this, 200, 2);
                StatTracker.logStat("edit", new StatEntity());
            }
            break;

            case R.id.a22: {
                String url = "https://h5.app.example/withdraw/index";
                Navigator.openActivityWebView(getActivity(), url, true);
                StatTracker.logStat("wallet", new StatEntity());
            }
            break;
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // 根据任务布局的'visibility'变化刷新ScrollableLayout的最大滚动值
        if (invitationTaskView != null) {
            // Posting defers the height read to a later pass of the main thread's queue instead of
            // measuring inside the visibility callback.
            invitationTaskView.post(new Runnable() {
                @Override
                public void run() {
                    updateScrollHeight();
                }
            });
        }
    }

    /**
     * Sums the heights of the views above the feed, skipping any that are null; for example 300 +
     * 120 + 48 + 56 gives a maximum scroll of 524.
     */
    private void updateScrollHeight() {
        if (scrollLayout != null) {
            int maxY = 0;
            if (authorInfoView != null) {
                maxY += authorInfoView.getHeight();
            }
            if (invitationTaskView != null) {
                maxY += invitationTaskView.getHeight();
            }
            if (walletText != null) {
                maxY += walletText.getHeight();
            }
            if (topPanel != null) {
                maxY += topPanel.getHeight();
            }
            // A total of 0 means nothing has been measured yet, so the previous maximum is kept.
            if (maxY > 0) {
                scrollLayout.setMaxY(maxY);
            }
        }
    }

    @Override
    public void onClickLogin(int from) {

    }

    @Override
    public void loginSuccess() {
        // Uses setTabLabel with the new user id, while the first load in loadFeedData uses
        // setPagerLabel.
        if (feedTabView != null) {
            feedTabView.setTabLabel(User.getInstance().getId());
        }
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {
        if (feedTabView != null) {
            // Tabs are refreshed before the login prompt replaces the feed; nothing happens if the
            // view was never created.
            feedTabView.refreshTabs();
            showLoginPrompt();
        }
    }

    @Override
    public void onNewsLoaded(final AuthorNewsData data) {
        // Only for a signed-in user whose valid response holds zero feeds: the feed switches to
        // mode 1 with an action that, once requireLogin returns true, opens publishing with
        // request code 100.
        if (User.getInstance().isLogin()) {
            if (data != null && data.dataIsValid() && data.data.feeds.size() <= 0) {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        if (LoginManager.getInstance().requireLogin(getActivity())) {
                            Navigator.openPublish(getActivity(), 100);
                        }
                    }
                };
                feedTabView.loadFeed(1, action, null);
            }
        }
    }

    @Override
    public void onNewsRefreshed(AuthorNewsData data) {

    }
}
