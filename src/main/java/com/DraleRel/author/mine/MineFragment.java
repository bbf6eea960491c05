/*
 * Shows the current user's profile header, follow and follower shortcuts, an optional invitation
 * task view and a menu list. The header is refreshed when the view is created, on each resume,
 * when the fragment is shown again and after a successful profile edit. Menu taps are routed by
 * each item's title resource. The follow, follower and publish actions first pass a login check
 * that carries a source tag.
 */
package com.DraleRel.author.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.AuthorInfoView;
import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.invitation.InvitationTaskView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the signed-in user's profile and the list of personal menu entries.
 */
public class MineFragment extends Fragment implements View.OnClickListener,
        ItemListAdapter.OnItemClickListener, ResultCallback {

    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    private View rootView;
    private AuthorInfoView authorInfoView;
    private View editButton;
    private View likeButton;
    private View followersButton;
    private View followButton;
    private InvitationTaskView invitationTaskView;

    /**
     * Built by an instance initializer when the fragment is constructed. It holds three fixed
     * entries, plus a publish entry in second place when AppConfig.isPublishSupported(), so it has
     * 3 or 4 items and the positions after the first shift.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>() {
        {
            add(new MenuItem(R.drawable.nx, R.string.j3));
            if (AppConfig.isPublishSupported()) {
                add(new MenuItem(R.drawable.of, R.string.j5));
            }
            add(new MenuItem(R.drawable.ny, R.string.h7));
            add(new MenuItem(R.drawable.nz, R.string.lq));
        }
    };

    /**
     * Arguments are attached only when they are non-null, so getArguments() stays null otherwise.
     */
    public static MineFragment newInstance(Bundle args) {
        MineFragment fragment = new MineFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eb, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Runs after initViews, so authorInfoView, editButton and adapter are already set. The adapter
     * receives the same list instance that onItemClick indexes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 数据刷新
        refreshAuthorInfo();
        adapter.setItems(menuItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a call before the view exists, since onHiddenChanged also calls
        // onResume directly.
        if (authorInfoView != null) {
            refreshAuthorInfo();
            authorInfoView.refresh();
        }

        // invitationTaskView stays null unless AppConfig.isTaskSupported(), so the invitation is
        // loaded only when that feature is on.
        if (invitationTaskView != null) {
            invitationTaskView.loadInvitation(false);
        }
    }

    /**
     * refreshAuthorInfo
     */
    private void refreshAuthorInfo() {
        // The header is rebuilt from the shared User instance, and the edit button is visible only
        // for a logged-in user.
        authorInfoView.setAuthorInfo(AuthorInfo.parse(User.getInstance()));
        if (User.getInstance().isLogin()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.p6);
        // 作者信息
        authorInfoView = (AuthorInfoView) root.findViewById(R.id.p5);
        authorInfoView.setOnClickListener(this);
        authorInfoView.setIdentity(1);
        authorInfoView.setBadgeVisible(true);
        authorInfoView.setFollowAndChatVisible(false);
        // 头像
        View settingButton = root.findViewById(R.id.b9);
        settingButton.setOnClickListener(this);
        // 编辑信息
        editButton = root.findViewById(R.id.bc);
        editButton.setOnClickListener(this);
        // 点赞数
        likeButton = root.findViewById(R.id.ny);
        likeButton.setOnClickListener(this);
        // 粉丝按钮
        followersButton = root.findViewById(R.id.k8);
        followersButton.setOnClickListener(this);
        // 关注按钮
        followButton = root.findViewById(R.id.jz);
        followButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Only in this case is invitationTaskView assigned and set to listen for login changes.
        // onDestroyView turns the listening off again.
        if (AppConfig.isTaskSupported()) {
            // 新人任务
            invitationTaskView = (InvitationTaskView) root.findViewById(R.id.xf);
            invitationTaskView.setLoginListening(true);
            invitationTaskView.setFrom("my");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (invitationTaskView != null) {
            invitationTaskView.setLoginListening(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 作者信息
            case R.id.p5:
                // The return value of checkLogin is not used here; only the call with source
                // me_signin is made.
                LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"));
                break;
            // 关注
            case R.id.jz:
                // The following list opens only when checkLogin returns true, and the stat is
                // logged either way.
                if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_follow"))) {
                    Navigator.openFollowingList(getActivity());
                }
                StatTracker.logStat("my_follow", new StatEntity());
                break;
            // 编辑信息
            case R.id.bc:
                StatTracker.logStat("edit", new StatEntity());
                // Request code 200 is what onActivityResult checks in order to refresh the header
                // after an edit.
                Navigator.openUserInfoEditForResult(this, 200, 2);
                break;
            // 点赞
            case R.id.ny:
                // A tap on likes only records a stat; nothing opens.
                StatTracker.logStat("my_like", new StatEntity());
                break;
            // 粉丝
            case R.id.k8:
                if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_followers"))) {
                    Navigator.openFollowerList(getActivity());
                }
                StatTracker.logStat("my_followers", new StatEntity());
                break;
            // 头像
            case R.id.b9:
                StatTracker.logStat("head", new StatEntity());
                LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the edit request refreshes the header.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            refreshAuthorInfo();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions out of range and null items are ignored.
        if (position < 0 || position >= menuItems.size()) {
            return;
        }
        MenuItem item = menuItems.get(position);
        if (item == null) {
            return;
        }

        // Matching on the title resource instead of the position keeps each action correct whether
        // or not the publish item is present.
        if (R.string.lq == item.getTitleRes()) {
            // 设置
            Navigator.openSetup(getActivity());
            StatTracker.logStat("setting", new StatEntity());
        } else if (R.string.h7 == item.getTitleRes()) {
            // 反馈
            Navigator.openFeedback(getActivity());
            StatTracker.logStat("help", new StatEntity());
        } else if (R.string.j3 == item.getTitleRes()) {
            // 关注
            if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_follow"))) {
                Navigator.openFollowingList(getActivity());
            }
            StatTracker.logStat("follow_button", new StatEntity());
        } else if (R.string.j5 == item.getTitleRes()) {
            // 发布作品
            if (LoginManager.getInstance().checkLogin(getActivity(), new LoginFrom("me_mypost"))) {
                User currentUser = User.getInstance();
                // Opens the user's own author page, built from their id, name and avatar.
                Navigator.openAuthorInfo(getActivity(), AuthorInfo.From(currentUser.getId(),
                        currentUser.getName(), currentUser.getAvatar()));
            }
            StatTracker.logStat("my_post", new StatEntity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling onResume when the fragment becomes visible again repeats the header and
        // invitation refresh.
        if (!hidden) {
            onResume();
        }
    }

    /**
     * The four ResultCallback methods have empty bodies, so callbacks delivered here do nothing.
     */
    @Override
    public void onRetry() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(boolean success) {

    }

    @Override
    public void onHide() {

    }
}
