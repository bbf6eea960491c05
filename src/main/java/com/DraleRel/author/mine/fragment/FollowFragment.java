/*
 * Shows a vertical paged list in a BunRecycleView, filled either from FollowListLoader or from
 * FollowerListLoader depending on the "follow_type" argument (1 or 2). The fragment itself is the
 * list's load listener, and each loadData request is forwarded to the chosen loader's loadPage
 * together with the position and callback. FollowFeedAdapter renders the rows.
 */
package com.DraleRel.author.mine.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.mine.loader.FollowListLoader;
import com.DraleRel.author.mine.loader.FollowerListLoader;
import com.DraleRel.author.mine.loader.PagedLoader;
import com.DraleRel.author.mine.adapter.FollowFeedAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.wegoo.music.R;

public class FollowFragment extends Fragment implements BunRecycleView.LoadListener {

    protected BunRecycleView recyclerView;
    /**
     * Holds the loader chosen in initAdapter. It stays null for any follow_type other than 1 or 2,
     * and then loadData does nothing.
     */
    private PagedLoader adapter;

    public static FollowFragment newInstance(Bundle args) {
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.eg, container, false);
        recyclerView = (BunRecycleView) root.findViewById(R.id.sm);

        root.findViewById(R.id.ky).setVisibility(View.VISIBLE);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is picked before setup registers this fragment as the list's load listener,
        // so it exists by the time data is requested.
        initAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int bottom = 0;
        recyclerView.setBottomAddOffset(bottom);
        // The FollowFeedAdapter passed here renders the rows, while the field named adapter is
        // only the page loader.
        recyclerView.setup(this, new FollowFeedAdapter());
    }

    private void initAdapter(){
        Bundle bundle = getArguments();
        // Arguments must be set, as newInstance does. A missing "follow_type" key reads as 0 and
        // falls into the default branch.
        int followType = bundle.getInt("follow_type");
        switch (followType){
            case 1:
                adapter = new FollowListLoader();
                break;
            case 2:
                adapter = new FollowerListLoader();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing needs preparing before a page load.
     */
    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos httpLoadPos, boolean isAutoLoad, DataLoadListener<ListItem> loaderCallback) {
        if (adapter != null) {
            adapter.loadPage(httpLoadPos, loaderCallback);
        }
    }
}
