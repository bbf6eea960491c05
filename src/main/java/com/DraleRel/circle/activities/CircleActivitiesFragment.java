/*
 * Shows a topic's activity feed in a vertical list and drives it through a presenter that owns the
 * data. onCreateView builds the list and view factory first, then creates the presenter, gives it
 * the topic id from the arguments and registers it as a lifecycle observer. The presenter attaches
 * its prefetcher to the scrollable view at that point, so the views must already exist. Loading
 * starts only the first time the fragment becomes visible, when the model is handed to the list as
 * its page loader. Updates come back through the view callbacks, and a button in the host
 * activity's layout is shown only while this fragment is visible.
 */
package com.DraleRel.circle.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.items.ActivityViewFactory;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.ScrollHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.util.Collections;

public class CircleActivitiesFragment extends Fragment implements View.OnClickListener,ICircleActivitiesContract.ActivitiesView, ScrollHelper.ScrollableProvider {
    private ICircleActivitiesContract.ICircleActivitiesPresenter presenter;
    /**
     * Set on the first visible pass once loading has started, so later visibility changes don't
     * load or wire the list again.
     */
    private boolean dataLoaded;

    /**
     * The bundle must carry a "topic_id" string; initPresenter and the stat call in
     * setUserVisibleHint both read it.
     */
    public static CircleActivitiesFragment newInstance(Bundle arg) {
        CircleActivitiesFragment instance = new CircleActivitiesFragment();
        instance.setArguments(arg);
        return instance;
    }

    private BunRecycleView recyclerView;
    private ActivityViewFactory adapter;
    /**
     * Found in the host activity's layout, not this fragment's, so it is looked up through
     * getActivity.
     */
    private View voteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res=inflater.inflate(R.layout.eg,container,false);
        // initViews must run before initPresenter, because attachView asks for the scrollable
        // view, which is null until recyclerView is set.
        initViews(res);
        initPresenter();
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
    }

    private void initPresenter() {
        presenter=new CircleActivitiesPresenter();
        presenter.attachView(this);
        presenter.setTopicId(getArguments().getString("topic_id"));
        // Observing the lifecycle is what makes the presenter's onCreate and onDestory register
        // and unregister its count receiver.
        getLifecycle().addObserver(presenter);
    }


    private void initViews(View view) {
        recyclerView = (BunRecycleView) view.findViewById(R.id.sm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The factory is kept here and handed to the list only on first visibility, in
        // setUserVisibleHint.
        adapter = new ActivityViewFactory();
        voteButton = getActivity().findViewById(R.id.a20);
        voteButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Guards the case where the hint arrives before initViews has found the button.
        if(voteButton!=null){
            voteButton.setVisibility(isVisibleToUser?View.VISIBLE : View.GONE);
        }
        if(!isVisibleToUser||getActivity()==null)
            return;
        if(!dataLoaded){
            // presenter.loadData only arms the model's request for the top activity after the
            // first page, so it runs before setup hands the model to the list as its page loader.
            presenter.loadData();
            recyclerView.setup(presenter.getAdapter(),adapter);
            dataLoaded=true;
        }
        // Logged on every visible pass, not only the first, tagged user or guest by login state.
        StatTracker.logStat("games_show",new StatEntity(getArguments().getString("topic_id"),"", User.getInstance().isLogin()?"user":"guest"));
    }

    @Override
    public View getScrollableView() {
        // Returns the inner list view with id bun_recycler, or null before initViews has run.
        if (recyclerView != null)
            return recyclerView.findViewById(R.id.bun_recycler);
        else
            return null;
    }

    @Override
    public View getScrollView() {
        return getScrollableView();
    }

    @Override
    public void onItemUpdated(final CircleActivityItem item) {
        // The top activity arrives off the main thread after the first page; it goes in front.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setData(Collections.<ListItem>singletonList(item));
            }
        });
    }

    @Override
    public void updateItem(int index, CircleActivityItem item) {
        // index is the model's item position taken from a count broadcast.
        recyclerView.setItem(index, item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a20:
                // Opens the vote creation page in the in-app web view.
                Navigator.openActivityWebView(getActivity(), "https://h5.example/vote/create", true);
                break;
        }
    }

    public void scrollToTop(){
        if (recyclerView!=null){
            // The cast relies on the LinearLayoutManager set in initViews. Past row 10 the list
            // jumps at once, otherwise it scrolls smoothly; for example, last visible 25 jumps and
            // 7 scrolls.
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
            if (lastVisibleItem>10) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                recyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }
}
