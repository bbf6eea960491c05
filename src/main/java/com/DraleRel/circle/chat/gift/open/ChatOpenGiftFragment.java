/*
 * Shows the result of opening a received gift. Once the view exists, a presenter loads the gift
 * from the fragment arguments and calls back showGift or showEmpty. showGift switches the header,
 * counters, user list and expired notice on the gift's status. Status 0 shows counts and a
 * clickable button, status 1 hides the counts, and status 2 shows only the expired notice. Both
 * callbacks do nothing when the host activity is gone or finishing. The close and expired views
 * finish the activity, and the open button, wired only for status 0, opens another screen through
 * Navigator.
 */
package com.DraleRel.circle.chat.gift.open;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.circle.chat.gift.open.adapter.OpenGiftAdapter;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class ChatOpenGiftFragment extends Fragment implements View.OnClickListener, OpenGiftContract.OpenGiftView {

    /**
     * Created in onViewCreated, so it is null while onCreateView runs.
     */
    private OpenGiftContract.OpenGiftPresenter presenter;
    private TextView titleView;
    private TextView grabView;
    private TextView openButton;
    private TextView countView;
    private View divider;
    private BunRecycleView userList;
    private TextView expiredView;
    private View loadingView;

    public static ChatOpenGiftFragment newInstance(Bundle args) {
        ChatOpenGiftFragment fragment = new ChatOpenGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.eh, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only after initViews has bound every field, so the presenter's callbacks never
        // find a null view reference.
        initPresenter();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.c9).setOnClickListener(this);
        this.titleView = (TextView) rootView.findViewById(R.id.zb);
        this.grabView = (TextView) rootView.findViewById(R.id.zc);
        this.openButton = (TextView) rootView.findViewById(R.id.zd);
        this.countView = (TextView) rootView.findViewById(R.id.qp);
        this.divider = rootView.findViewById(R.id.hn);
        this.userList = (BunRecycleView) rootView.findViewById(R.id.sm);
        // Colours the inner recycler inside the BunRecycleView, looked up by its bun_recycler id,
        // not the wrapper itself.
        this.userList.findViewById(R.id.bun_recycler).setBackgroundColor(Color.parseColor("#fff1f3f8"));
        this.expiredView = (TextView) rootView.findViewById(R.id.fa);
        this.expiredView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        userList.setLayoutManager(layoutManager);
        userList.setHolderFactory(new OpenGiftAdapter());
        this.loadingView = rootView.findViewById(R.id.im);
    }

    private void initPresenter() {
        presenter = new OpenGiftPresenterImpl();
        presenter.attachView(this);
        // Passes the bundle given to newInstance, which carries gift_id, gift_uuid, group_id and
        // is_p2p_chat.
        presenter.loadGift(getArguments());
    }

    @Override
    public void onClick(View v) {
        // The zd case is reached only after a status 0 gift, because statuses 1 and 2 clear the
        // button's listener and initViews never sets one.
        switch (v.getId()) {
            case R.id.c9:
            case R.id.fa:
                getActivity().finish();
                break;
            case R.id.zd:
                Navigator.openMyLemon(getContext());
                break;
        }
    }

    @Override
    public void showGift(OpenGiftData.GiftData gift) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            titleView.setText(String.format(getString(R.string.gp), gift.user.name));
            // The list's params are changed in place. Case 2 leaves the margin alone because it
            // hides the list.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userList.getLayoutParams();
            switch (gift.status) {
                case 0:
                    countView.setVisibility(View.VISIBLE);
                    // With 3 users in lists, number 10, grabCoin 50 and coin 200, the gn format
                    // receives "3/10" and "50/200". grabCoin is the sum the presenter computed
                    // from the users' coins.
                    countView.setText(String.format(getString(R.string.gn), (gift.lists.size() + "/" + gift.number), (gift.grabCoin + "/" + gift.coin)));
                    divider.setVisibility(View.VISIBLE);
                    params.topMargin = 0;
                    userList.setVisibility(View.VISIBLE);
                    expiredView.setVisibility(View.GONE);

                    grabView.setText(String.valueOf(gift.grab));
                    grabView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mk), null, null, null);
                    grabView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 10.0F));

                    openButton.setText(getString(R.string.gj));
                    openButton.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 10.0F));
                    openButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.j9), null);
                    // This is the only place the open button becomes clickable.
                    openButton.setOnClickListener(this);

                    showUsers(gift.lists);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1:
                    countView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    // When the count row and divider are hidden, an 18dp top margin takes their
                    // place above the list.
                    params.topMargin = DisplayUtils.dpToPx(getContext(), 18.0F);
                    userList.setVisibility(View.VISIBLE);
                    expiredView.setVisibility(View.GONE);

                    grabView.setText(getString(R.string.go));
                    openButton.setText(getString(R.string.gs));
                    // The listener is cleared so that a listener from an earlier status 0 call
                    // does not stay active.
                    openButton.setOnClickListener(null);

                    showUsers(gift.lists);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    countView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    userList.setVisibility(View.GONE);
                    expiredView.setVisibility(View.VISIBLE);

                    grabView.setText(getString(R.string.gl));
                    openButton.setText(getString(R.string.ds));
                    openButton.setOnClickListener(null);
                    // The loading view is hidden in every handled status. An unknown status
                    // changes nothing but the title.
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void showUsers(List<OpenGiftData.OpenGiftUser> list) {
        // The users are copied into a List<ListItem> because setData takes that type. Presizing to
        // list.size() avoids regrowth during addAll.
        List<ListItem> listItemList = new ArrayList<>(list.size());
        listItemList.addAll(list);
        userList.setData(listItemList);
    }

    @Override
    public void showEmpty() {
        // The error path shows loadingView and hides the list, counts and expired notice, leaving
        // the title as it was.
        if (getActivity() != null && !getActivity().isFinishing()) {
            countView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            userList.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            expiredView.setVisibility(View.GONE);
            grabView.setText(getString(R.string.gk));
        }
    }
}
