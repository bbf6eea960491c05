/*
 * Displays the team sessions to share into and relays the confirm tap. onCreateView finds the list
 * and the confirm view, then creates the presenter and hands it the arguments. onViewCreated then
 * connects the presenter's data source and an adapter whose rows report selection back to that
 * same presenter. The presenter calls updateConfirmState to recolor the confirm text, and a
 * successful share closes the activity.
 */
package com.DraleRel.circle.activities.share;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.circle.activities.share.adapter.ShareListAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.music.R;

public class ShareActivityFragment extends Fragment implements View.OnClickListener, ShareContract.ShareView {
    private BunRecycleView recyclerView;
    private ShareContract.SharePresenter presenter;
    private TextView confirmView;

    public static ShareActivityFragment newInstance(Bundle arguments) {
        ShareActivityFragment fragment = new ShareActivityFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e_, container, false);
        initViews(view);
        initPresenter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter was created in onCreateView, which runs before this method. It acts both
        // as the rows' selection listener and, through getDataSource, as the source of the list's
        // data.
        ShareListAdapter adapter = new ShareListAdapter(presenter);
        recyclerView.setup(presenter.getDataSource(), adapter);
    }

    private void initViews(View view) {
        recyclerView = (BunRecycleView) view.findViewById(R.id.sm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Looked up on the activity, not on the fragment's view, so the activity's layout must
        // already be in place when onCreateView runs.
        confirmView = (TextView) getActivity().findViewById(R.id.ul);
        confirmView.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new SharePresenterImpl();
        presenter.attachView(this);
        presenter.loadArguments(getArguments());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ul:
                // share returns false when nothing is selected or no activity item was passed, and
                // the screen then stays open.
                if (presenter.share()) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void updateConfirmState(boolean enabled) {
        // Green when at least one team is selected, grey otherwise. Only the color changes; taps
        // still reach onClick.
        confirmView.setTextColor(enabled ? Color.parseColor("#ff00a16d") : Color.parseColor("#999999"));
    }
}
