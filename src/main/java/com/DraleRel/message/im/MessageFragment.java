/*
 * Shows the message center's session list in a recycler view with a header. The view creates a
 * MessageCenterPresenter, attaches itself as its view and adds it as a lifecycle observer. It then
 * wires the presenter's model into the recycler view as its load listener, and a login success
 * refreshes the header.
 */
package com.DraleRel.message.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.message.im.session.SessionAdapter;
import com.DraleRel.message.system.view.MessageTopHolderView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.music.R;

/**
 * 消息列表
 */
public class MessageFragment extends Fragment implements LoginListener, IMessageCenterContract.MessageListView {

    private IMessageCenterContract.IMessageCenterPresenter presenter;
    private BunRecycleView recyclerView;
    private MessageTopHolderView headerView;

    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e_, container, false);
        // The presenter is created before the recycler view exists. Although it is added here, it
        // still receives ON_CREATE, because the lifecycle brings a new observer up to the current
        // state.
        initPresenter();
        initRecyclerView(view);
        LoginConfig.getInstance().addLoginListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setup(presenter.getAdapter(), new SessionAdapter());
        headerView = (MessageTopHolderView) LayoutInflater.from(getContext()).inflate(R.layout.gp, null);
        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter stops observing this fragment's lifecycle, and the login listener added in
        // onCreateView is removed.
        getLifecycle().removeObserver(presenter);
        LoginConfig.getInstance().removeLoginListener(this);
    }

    private void initRecyclerView(View view) {
        recyclerView = (BunRecycleView) view.findViewById(R.id.sm);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    private void initPresenter() {
        presenter = new MessageCenterPresenter();
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onClickLogin(int loginType) {

    }

    @Override
    public void loginSuccess() {
        // headerView is set in onViewCreated, so this relies on the login succeeding after the
        // view exists.
        headerView.refresh();
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {

    }

    @Override
    public BunRecycleView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void refreshList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            //activity is gone or finishing
            return;
        }
        // Clears the recycler view's load state and sets it up again with the model and a fresh
        // SessionAdapter; the presenter calls this right after resetting the model.
        recyclerView.resetLoadState();
        recyclerView.setup(presenter.getAdapter(), new SessionAdapter());
    }
}
