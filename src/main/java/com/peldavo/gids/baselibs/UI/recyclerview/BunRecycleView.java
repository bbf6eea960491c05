/*
 * Wraps a pull-to-refresh RecyclerView with a loading view, a no-network view and a refresh tip,
 * and drives incremental loading through a LoadListener. loadData hands each request and this
 * view, as the DataLoadListener, to the listener; the loader's start, success, error and end
 * callbacks update the loading and noMoreData flags at once and post messages to a Handler, which
 * applies results to the views and adapter on the thread that built the view. ensureAdapter makes
 * the HeaderFooterAdapter lazily from the ViewHolderFactory. This view is the load-more listener
 * of both the scroll listener and the footer, and onLoadMore checks the flags before loading.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.anim.AnimUtils;
import com.peldavo.gids.baselibs.UI.pullrefresh.BunRefreshLayout;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.BunFooterView;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.HeaderFooterAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.IBunLoadMore;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

/**
 * recycleview
 */
public class BunRecycleView extends RelativeLayout implements LoadMoreScrollListener.OnLoadMoreListener, DataLoadListener<ListItem> {
    private BunRefreshLayout refreshLayout;
    private ViewStub loadingStub;
    private NoNetWorkView noNetView;
    protected RecyclerView recyclerView;
    private TextView tipsView;

    private HeaderFooterAdapter adapter;
    private LoadListener listener;
    private ViewHolderFactory holderFactory;
    private ScrollTopListener scrollFlag;

    /**
     * Set by onLoadStart and cleared by onLoadSuccess and onLoadError; while set, canLoad refuses
     * new load-more requests.
     */
    private boolean loading = false;
    /**
     * Set by onLoadEnd and cleared by a successful up-refresh or resetLoadState; while set,
     * onLoadMore starts no load at any position.
     */
    private boolean noMoreData = false;
    /**
     * Read from the offset_loadmore attribute (default 1) and handed to LoadMoreScrollListener
     * when onFinishInflate creates the scroll listener.
     */
    private int loadMoreOffset = 1;
    /**
     * When false, ensureAdapter adds no BunFooterView; the flag is also passed to
     * LoadMoreScrollListener.
     */
    private boolean hasLoadMoreUi = true;
    /**
     * Gates only bottom load-more in onLoadMore; other positions pass whatever its value.
     */
    private boolean canLoadMore = true;
    private boolean refreshTipEnabled = true;
    /**
     * Makes setLayoutManager reverse any LinearLayoutManager it is given.
     */
    private boolean topLoadMore = false;
    private boolean showLoadEnd = true;
    /**
     * First argument to insertDataList when appendData adds a bottom page; 0 unless
     * setBottomAddOffset changes it.
     */
    private int bottomAddOffset = 0;
    private int refreshBackground;
    private int recycleBackground;
    private int loadingColor;
    /**
     * Run by the no-network view's retry in place of the default network refresh; set by
     * showNoNetView and showErrorView.
     */
    private Runnable retryTask;

    public BunRecycleView(Context context) {
        this(context, null);
    }

    public BunRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so attributes and child views are set up whichever
     * constructor is used.
     */
    public BunRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Inflates bun_recycleview into this view before any findViewById, then reads the BunListView
     * attributes; initRefreshLayout runs after the reads because it applies refreshBackground and
     * loadingColor.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bun_recycleview, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BunListView);
        // Kept local: it only decides whether pull-to-refresh starts enabled.
        boolean canRefresh = true;
        // Without attributes the field defaults stay, and the two backgrounds and loadingColor
        // stay 0.
        if (ta != null) {
            canRefresh = ta.getBoolean(R.styleable.BunListView_canrefresh, true);
            canLoadMore = ta.getBoolean(R.styleable.BunListView_canloadmore, true);
            loadMoreOffset = ta.getInteger(R.styleable.BunListView_offset_loadmore, 1);
            hasLoadMoreUi = ta.getBoolean(R.styleable.BunListView_has_loadmore_ui, true);
            refreshTipEnabled = ta.getBoolean(R.styleable.BunListView_refresh_tip, true);
            topLoadMore = ta.getBoolean(R.styleable.BunListView_top_loadmore, false);
            showLoadEnd = ta.getBoolean(R.styleable.BunListView_show_load_end, true);
            recycleBackground = ta.getColor(R.styleable.BunListView_recycel_bk, -1);
            refreshBackground = ta.getColor(R.styleable.BunListView_refresh_bk, -1);
            loadingColor = ta.getColor(R.styleable.BunListView_load_color, ScreenUtils.getColor(getResources(), R.color.themeColorRed));
            ta.recycle();
        }
        initRefreshLayout(canRefresh);
        initLoadingView();
        initNoNetView();
    }

    /**
     * getOnScrollListener runs only after recyclerView is assigned, so subclasses can attach to it
     * there. Without a bun_recycler child no listener is added and scrollFlag stays null, which
     * isScrollEnabled treats as true.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //recycler view
        recyclerView = (RecyclerView) findViewById(R.id.bun_recycler);
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(recycleBackground);
            scrollFlag = new ScrollTopListener();
            //注册滚动事件监听
            recyclerView.addOnScrollListener(scrollFlag);
            //注册加载更多监听
            recyclerView.addOnScrollListener(getOnScrollListener());
        }
        //刷新提示框
        tipsView = (TextView) findViewById(R.id.bun_fresh_tips);
    }

    /**
     * 在这里配置Loadmore滚动方式和采用的加载方式
     */
    protected RecyclerView.OnScrollListener getOnScrollListener() {
        // This view is passed as the listener's OnLoadMoreListener, so its triggers land in
        // onLoadMore.
        return new LoadMoreScrollListener(this, loadMoreOffset, hasLoadMoreUi);
    }


    /**
     * 初始化加载提示框
     */
    public void initLoadingView() {
        // The stub is inflated at once; after inflation ViewStub.setVisibility applies to the
        // inflated view, so showLoading and hideLoadingView can toggle it through the stub.
        loadingStub = (ViewStub) findViewById(R.id.common_loading);
        if (loadingStub != null) {
            loadingStub.inflate();
            loadingStub.setVisibility(GONE);
        }
    }

    /**
     * 初始化无网络提示框
     */
    public void initNoNetView() {
        noNetView = (NoNetWorkView) findViewById(R.id.nonetview);
        if (noNetView != null) {
            noNetView.setRetryListener(new NoNetWorkView.RetryListener() {
                @Override
                public void onRetry() {
                    // A task set by showNoNetView or showErrorView replaces the default up-refresh
                    // with network access.
                    if (retryTask != null) {
                        retryTask.run();
                    } else {
                        loadData(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true);
                    }
                }
            });
            noNetView.setVisibility(GONE);
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout(boolean canRefresh) {
        refreshLayout = (BunRefreshLayout) findViewById(R.id.refreshlayout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(canRefresh);
            refreshLayout.setBackgroundColor(refreshBackground);
            refreshLayout.setColorSchemeColors(loadingColor);
            refreshLayout.setDrawableOffsets(ScreenUtils.getColor(getResources(), R.color.transparent),
                    ScreenUtils.getColor(getResources(), R.color.themeColorRed));
            refreshLayout.setOnRefreshListener(new BunRefreshLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh asks for network data (true), unlike refresh() and setup(),
                    // which pass false.
                    loadData(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true);
                }
            });
        }
    }

    public void setRefreshTipEnable(boolean enable) {
        refreshTipEnabled = enable;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setHolderFactory(ViewHolderFactory holderFactory) {
        this.holderFactory = holderFactory;
    }

    public void refresh() {
        loadData(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, false);
    }


    public void loadMore(boolean isFetchFromNet) {
        loadData(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, isFetchFromNet);
    }

    /**
     * Listener and factory are stored before the first load, since loadData does nothing without a
     * listener and the first result builds the adapter from holderFactory.
     */
    public void setup(LoadListener listener, ViewHolderFactory holderFactory) {
        setListener(listener);
        setHolderFactory(holderFactory);
        //第一次刷新需要调用
        loadData(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, false);
    }

    /**
     * Creates the adapter on first use, so headers can be added before any data arrives; a null
     * view is ignored.
     */
    public void addHeaderView(View view) {
        if (ensureAdapter()) {
            if (view != null) {
                adapter.addHeaderView(view);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True before onFinishInflate has made scrollFlag; afterwards mirrors the ScrollTopListener's
     * atTop flag.
     */
    public boolean isScrollEnabled() {
        return scrollFlag == null ? true : scrollFlag.atTop;
    }

    public void refreshItem(int index) {
        setItem(index, null);
    }

    /**
     * index counts data items only and is shifted past the headers, e.g. with 2 headers index 3
     * notifies adapter position 5. Out-of-range indexes and calls before the adapter exists are
     * ignored; a non-null item is sent as the change payload, a null one (as refreshItem passes)
     * as a plain change.
     */
    public void setItem(int index, ListItem item) {
        if (adapter != null) {
            final int itemCount = adapter.getRealItemCount();
            if (index >= 0 && index < itemCount) {
                if (item == null) {
                    adapter.notifyItemChanged(adapter.getHeaderCount() + index);
                } else {
                    adapter.notifyItemChanged(adapter.getHeaderCount() + index, (Object) item);
                }
            }
        }
    }


    /**
     * Like moveItem and removeItem, does nothing until the adapter exists and passes the data
     * index straight to it.
     */
    public void insertItem(int index, ListItem item) {
        if (adapter != null) {
            adapter.insertDataItem(index, item);
        }
    }


    public void moveItem(int fromPosition, int toPosition) {
        if (adapter != null) {
            adapter.moveDataItem(fromPosition, toPosition);
        }
    }

    public void removeItem(int index) {
        if (adapter != null) {
            adapter.removeDataItem(index);
        }
    }

    public void setRefreshBackground(int resId) {
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(resId);
        }
    }

    public void setRecycleBackground(int resId) {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(resId);
        }
    }

    public void setBottomAddOffset(int offset) {
        bottomAddOffset = offset;
    }

    /**
     * topLoadMore turns on reverse layout for any LinearLayoutManager, subclasses included; other
     * managers are set unchanged.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (recyclerView != null) {
            if (layout != null && layout instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layout).setReverseLayout(topLoadMore);
            }
            recyclerView.setLayoutManager(layout);
        }
    }

    /**
     * 添加装饰性item,用于设置边距等
     */
    public void addItemDecoration(RecyclerView.ItemDecoration offsets) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(offsets);
        }
    }


    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }


    public void addOnScrollListener(RecyclerView.OnScrollListener l) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(l);
        }
    }

    /**
     * resId is a background resource; textColor is a color resource id resolved here.
     */
    public void setTipsStyle(int resId, int textColor) {
        if (tipsView != null) {
            tipsView.setBackgroundResource(resId);
            tipsView.setTextColor(getResources().getColor(textColor));
        }
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(listener);
        }
    }

    /**
     * Builds the adapter once: ItemListAdapter receives holderFactory as it is at that moment, so
     * a later setHolderFactory does not reach it. The footer reports bottom load-more to this
     * view. recyclerView must already be set.
     */
    private boolean ensureAdapter() {
        if (adapter == null) {
            adapter = new HeaderFooterAdapter(new ItemListAdapter(holderFactory));
            if (hasLoadMoreUi) {
                BunFooterView footer = new BunFooterView(getContext());
                footer.setLoadMoreListener(this, HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                footer.setShowLoadEnd(showLoadEnd);
                adapter.addFooterView(footer);
            }
            recyclerView.setAdapter(adapter);
        }
        return adapter != null;
    }

    /**
     * 加载数据
     *
     * @param pos      位置标记
     * @param ishttpon 是否支持网络访问
     */
    private void loadData(HttpLoader.HttpLoadPos pos, boolean ishttpon) {
        if (listener != null) {
            listener.loadData(pos, ishttpon, this);
        }
    }

    /**
     * pos is not consulted: every request is refused while a load is running.
     */
    public boolean canLoad(HttpLoader.HttpLoadPos pos) {
        return !loading;
    }

    /**
     * Handler codes: onLoadStart posts MSG_ERROR, which leads to showLoading; MSG_RESULT carries
     * success or failure; MSG_NO_MORE marks the end of data.
     */
    private final int MSG_RESULT = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_NO_MORE = 3;

    /**
     * Load-more positions get the footer's LOADING state here directly; the loading view or
     * refresh spinner follows on the handler, with the position index in arg2.
     */
    @Override
    public void onLoadStart(HttpLoader.HttpLoadPos pos) {
        loading = true;
        if (pos != HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && adapter != null) {
            adapter.setLoadMoreState(pos, IBunLoadMore.BunLoadState.LOADING);
        }

        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.arg2 = pos.mIndex;
            handler.sendMessage(msg);
        }
    }

    /**
     * A successful up-refresh clears noMoreData so load-more can run again; the callback travels
     * in the message for handleLoadResult.
     */
    @Override
    public void onLoadSuccess(DataCallback<ListItem> listItemDataCallback, HttpLoader.HttpLoadPos pos) {
        loading = false;
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            noMoreData = false;
        }
        sendResult(true, listItemDataCallback, pos.mIndex);
    }

    /**
     * Posts a failure (arg1 0) with the message text as payload.
     */
    @Override
    public void onLoadError(int errorCode, String msg, HttpLoader.HttpLoadPos pos) {
        loading = false;
        sendResult(false, msg, pos.mIndex);
    }

    /**
     * noMoreData is set right away so onLoadMore stops before the handler runs; the footer
     * switches to NOMORE only when MSG_NO_MORE is handled.
     */
    @Override
    public void onLoadEnd() {
        noMoreData = true;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_NO_MORE);
        }
    }

    /**
     * arg1 holds 1 for success and 0 for failure, arg2 the index that fromInt turns back into a
     * position, obj the callback or error text.
     */
    private void sendResult(boolean isSuccess, Object result, int pos) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_RESULT);
            message.arg1 = isSuccess ? 1 : 0;
            message.arg2 = pos;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    public void setData(DataCallback<ListItem> callback, List<ListItem> list) {
        if (ensureAdapter()) {
            adapter.setData(callback, list);
        }
    }

    /**
     * Wraps the list in a DataCallback built from it, for callers that have none.
     */
    public void setData(List<ListItem> list) {
        setData(new DataCallback<>(list), list);
    }

    /**
     * 插入数据列表
     *
     * @param list       需要插入的列表
     * @param insertMode 插入模式，覆盖所有或仅新增
     */
    public void insertList(List<ListItem> list, HttpLoader.ItemInsertMode insertMode) {
        // Inserts just after the last visible row, only if that row exists: with 10 rows and row 4
        // last visible the callback targets index 5; with row 9 visible, 10 is not below 10 and
        // nothing is inserted. With no visible row, -1 + 1 gives 0. Non-linear layout managers are
        // ignored.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {

                final int count = layoutManager.getItemCount();
                final int findIndex = layoutManager.findLastVisibleItemPosition() + 1;

                if (findIndex >= 0 && findIndex < count) {
                    DataCallback<ListItem> callback = new DataCallback<>(findIndex, insertMode);
                    callback.items = list;
                    setData(callback, list);
                }
            }
        }
    }

    /**
     * 重设加载数据
     */
    public void resetLoadState() {
        // Clears noMoreData and returns the bottom footer to INIT so load-more can start again
        // after onLoadEnd.
        noMoreData = false;
        if (adapter != null) {
            adapter.setLoadFinished();
            adapter.setLoadMoreState(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, IBunLoadMore.BunLoadState.INIT);
        }
    }

    /**
     * Null or empty pages are skipped, so an empty load-more page changes nothing.
     */
    public void appendData(List<ListItem> list) {
        if (list != null && list.size() >= 1) {
            if (ensureAdapter()) {
                adapter.insertDataList(bottomAddOffset, list);
            }
        }
    }


    /**
     * loadData receives this view as the loader callback; onBeforeLoad runs on the handler just
     * before each result is applied.
     */
    public interface LoadListener {

        void loadData(HttpLoader.HttpLoadPos pos, boolean ishttpon, DataLoadListener<ListItem> loader);

        default void onBeforeLoad() {
        }
    }

    /**
     * Runs on the handler: hides the loading view, then stops the refresh spinner for an
     * up-refresh or marks the footer END for other positions, then applies the data or the error.
     */
    private void handleLoadResult(Message msg) {
        hideLoadingView();
        if (listener != null) {
            listener.onBeforeLoad();
        }
        if (ensureAdapter() && msg != null) {

            boolean isSuccess = msg.arg1 == 1;
            HttpLoader.HttpLoadPos pos = HttpLoader.HttpLoadPos.fromInt(msg.arg2);

            if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            } else {
                adapter.setLoadMoreState(pos, IBunLoadMore.BunLoadState.END);
            }
            if (isSuccess) {
                if (noNetView.getVisibility() == VISIBLE) {
                    noNetView.setVisibility(GONE);
                }

                DataCallback<ListItem> callback = (DataCallback<ListItem>) msg.obj;
                List<ListItem> items = callback.items;
                int dataSize = items.size();
                // Bottom load-more pages are appended; every other position replaces the data
                // through setData with the callback, and REPLACE_MOEE mode also scrolls back to
                // the top.
                if (pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
                    appendData(items);
                } else {
                    setData(callback, items);
                    if (callback.insertMode == HttpLoader.ItemInsertMode.REPLACE_MOEE) {
                        recyclerView.scrollToPosition(0);
                    }
                }


                // The tip counts the rows of this page, e.g. a 20-item page fills the format
                // string with 20.
                if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                    showRefreshTips(dataSize);
                }
            } else {
                // Failures pass a fixed string; showError may replace it with the network hint.
                showError(R.string.error_load_data, pos);
            }
        }
    }

    /**
     * Offline, the network-check message wins over errorId; online, a zero errorId only hides the
     * loading view.
     */
    private void showError(int errorId, HttpLoader.HttpLoadPos pos) {
        hideLoadingView();
        if (!ScreenUtils.isNetworkConnected(getContext())) {
            setErrorState(R.string.error_checknetwork, pos);
        } else if (errorId != 0) {
            setErrorState(errorId, pos);
        }
    }

    private void handleLoadingMessage(Message msg) {
        HttpLoader.HttpLoadPos pos = HttpLoader.HttpLoadPos.fromInt(msg.arg2);
        showLoading(pos);
    }

    /**
     * The footer turns NOMORE only while the no-network view is hidden and the adapter exists.
     */
    private void showNoMore() {
        hideLoadingView();
        if (noNetView.getVisibility() != VISIBLE && adapter != null) {
            adapter.setLoadMoreState(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, IBunLoadMore.BunLoadState.NOMORE);
        }
    }

    /**
     * An empty list (no adapter or zero data rows) shows the loading view and hides the no-network
     * view; with data, only up-refresh shows the spinner, since load-more positions already show
     * LOADING in the footer.
     */
    public void showLoading(HttpLoader.HttpLoadPos position) {
        if (adapter == null || (adapter != null && adapter.getRealItemCount() <= 0)) {
            if (loadingStub != null) {
                loadingStub.setVisibility(VISIBLE);
            }
            if (noNetView != null) {
                noNetView.setVisibility(GONE);
            }
        } else if (position == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    public void hideLoadingView() {
        if (loadingStub != null) {
            loadingStub.setVisibility(GONE);
        }
    }

    /**
     * An empty list shows the no-network view; with data, load-more positions mark the footer
     * FAILED and an up-refresh changes nothing here. Expects the adapter to exist, as it does when
     * reached from handleLoadResult.
     */
    public void setErrorState(int msgId, HttpLoader.HttpLoadPos pos) {
        if (adapter.getRealItemCount() <= 0) {
            noNetView.setVisibility(VISIBLE);
        } else if (pos != HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            adapter.setLoadMoreState(pos, IBunLoadMore.BunLoadState.FAILED);
        }
    }


    /**
     * Created without a Looper, so messages run on the thread that constructed the view; returning
     * false lets Handler's own empty handleMessage run too. As a field initializer it exists
     * before any constructor body runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    handleLoadResult(msg);
                    break;
                case MSG_ERROR:
                    handleLoadingMessage(msg);
                    break;
                case MSG_NO_MORE:
                    showNoMore();
                    break;
            }
            return false;
        }
    });


    /**
     * Sets the no-network content and retry task but leaves visibility unchanged; the String
     * overload takes its text and button flag in the other order.
     */
    public void showNoNetView(int imgresid, int showbtnvisibility, int text, Runnable retryTask) {
        this.retryTask = retryTask;
        noNetView.setNoNetContent(imgresid, showbtnvisibility, text);
    }

    public void showNoNetView(int imgresid, String text, int showbtnvisibility, Runnable retryTask) {
        this.retryTask = retryTask;
        noNetView.setNoNetContent(imgresid, text, showbtnvisibility);
    }

    /**
     * Covers the list with a message: a title and a text, and a button that runs action. A zero id
     * shows no title or button.
     */
    public void showErrorView(int titleId, int textId, int buttonId, Runnable action) {
        showErrorView(titleId, textId == 0 ? null : getContext().getString(textId), buttonId, action);
    }

    /**
     * text may be null; action becomes retryTask, which the no-network view's retry listener runs
     * instead of a refresh. Unlike showNoNetView, this makes the view visible.
     */
    public void showErrorView(int titleId, String text, int buttonId, Runnable action) {
        this.retryTask = action;
        noNetView.setMessage(titleId == 0 ? null : getContext().getString(titleId), text,
                buttonId == 0 ? null : getContext().getString(buttonId));
        noNetView.setVisibility(VISIBLE);
    }

    /**
     * Needs the tip enabled and at least one item; the callback given to animateShow posts the
     * hide 1000 ms later on the handler.
     */
    private void showRefreshTips(int count) {
        if (refreshTipEnabled && count >= 1) {
            String tp = String.format(getContext().getResources().getString(R.string.refresh_tips_format), count);
            tipsView.setText(tp);
            AnimUtils.animateShow(tipsView, true, new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimUtils.animateShow(tipsView, false, null);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * noMoreData blocks every position, canLoadMore only the bottom one, and canLoad any request
     * while loading; e.g. with canLoadMore false a top load-more still goes ahead, always asking
     * for network data.
     */
    @Override
    public void onLoadMore(HttpLoader.HttpLoadPos pos) {
        if (!noMoreData && (canLoadMore || pos != HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE)) {
            if (canLoad(pos)) {
                loadData(pos, true);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** True when the list can't scroll further down, or has no list yet. */
    public boolean isAtBottom() {
        return recyclerView == null || !recyclerView.canScrollVertically(1);
    }
}
