/*
 * Shows a header with the coin balance and a vertical BunRecycleView list whose pages come from
 * SignInTask. The coin listener is registered when the view is built and removed when it is
 * destroyed, so balance updates reach the header only while a view exists. The list gets its
 * layout manager in onCreateView and is wired to this fragment as its loader in onViewCreated,
 * after which the list calls loadData.
 */
package com.DraleRel.task.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.task.request.SignInTask;
import com.DraleRel.task.request.TaskRequestFactory;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.DraleRel.task.view.MyLemonHeader;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.wegoo.music.R;

public class MyLemonFragment extends Fragment implements BunRecycleView.LoadListener {

    private BunRecycleView recyclerView;
    private MyLemonHeader header;
    private SignInTask taskDataLoader;

    /**
     * Pushes each new balance into the header; the null check covers callbacks that arrive when no
     * header is bound.
     */
    private CoinCountChangeReceiver.CoinListener coinListener = new CoinCountChangeReceiver.CoinListener() {
        @Override
        public void onCoinCountChanged(CoinCountRemoteData.CoinData coinData) {
            if (header != null) {
                header.setValue(coinData.balance);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec, container, false);
        header = (MyLemonHeader) view.findViewById(R.id.pn);
        // Registered on every view creation and paired with the removal in onDestroyView.
        CoinCountChangeReceiver.registerListener(getContext(), coinListener);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (header != null) {
            header.setIconVisible(true);
        }
        // recyclerView was assigned in onCreateView; passing this makes the list call loadData and
        // onBeforeLoad here.
        recyclerView.setup(this, new TaskRequestFactory());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoinCountChangeReceiver.removeListener(coinListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos httpLoadPos, boolean isReset, DataLoadListener<ListItem> callback) {
        // Created on first load and reused for every later page, including after the view is
        // rebuilt.
        if (taskDataLoader == null) {
            taskDataLoader = new SignInTask();
        }
        // Only the load position and the callback are passed on; isReset is not forwarded.
        taskDataLoader.loadList(httpLoadPos, callback);
    }

    @Override
    public void onBeforeLoad() {

    }


    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }
}
