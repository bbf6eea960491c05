/*
 * Shows the members of one circle in a paged vertical list. onCreateView inflates the layout and
 * sets up the list's layout manager, then onViewCreated reads the topic id from the arguments and
 * binds the list to a data source and a member view factory. The arguments must be set, as
 * newInstance does, or getArguments returns null.
 */
package com.DraleRel.circle.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.circle.group.adapter.CircleGroupMemberViewFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.music.R;

public class CirlceGroupFragment extends Fragment {

    private BunRecycleView recyclerView;
    private CircleGroupDataSource adapter;

    public static CirlceGroupFragment newInstance(Bundle bundle) {
        CirlceGroupFragment fragment = new CirlceGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.eg, container, false);
        initRecyclerView(rootView);

        return rootView;
    }

    private void initRecyclerView(View rootView) {

        // Forces this child view visible whatever its state in the layout.
        rootView.findViewById(R.id.ky).setVisibility(View.VISIBLE);
        recyclerView = (BunRecycleView) rootView.findViewById(R.id.sm);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView is already assigned here.
        adapter = new CircleGroupDataSource(getArguments().getString("topic_id"));
        recyclerView.setup(adapter, new CircleGroupMemberViewFactory());
    }


}
