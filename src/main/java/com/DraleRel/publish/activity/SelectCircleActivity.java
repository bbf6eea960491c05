/*
 * Lets the user pick topics grouped by channel, or find them by search, and returns the picks to
 * the caller or opens a circle page. On start the channel list loads. Binding the selected channel
 * row calls back into the activity, which stores that row's channelId and rebuilds the topic list
 * for it. Focusing the search box swaps the channel/topic panel for the search panel, and typed
 * text starts throttled searches. Both topic lists share topicListener, which records picks in
 * selectedTopics up to maxCount. confirmSelection fills in missing channel ids and returns the
 * list as the activity result.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.media2.Navigator;
import com.DraleRel.publish.adapter.ChannelAdapter;
import com.DraleRel.publish.adapter.SearchTopicAdapter;
import com.DraleRel.publish.adapter.TopicSelectAdapter;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.remote.ChannelLoader;
import com.DraleRel.publish.remote.TopicLoader;
import com.DraleRel.publish.remote.TopicSearcher;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectCircleActivity extends BunBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private View backView;
    private EditText searchEdit;
    private View clearButton;
    private View resultLayout, searchLayout;
    private BunRecycleView searchList;
    private BunRecycleView channelList;
    private BunRecycleView topicList;

    private ChannelAdapter channelAdapter;
    private SearchTopicAdapter searchAdapter;

    /**
     * Id of the channel whose topics are shown. It is set from the selected or clicked channel row
     * and read when topics load and when confirmSelection fills blank topic channel ids.
     */
    private String channelId;
    /**
     * Each loader is created on first use inside its load listener and then reused for later
     * pages.
     */
    private ChannelLoader channelLoader;
    private TopicLoader topicLoader;
    private TopicSearcher searchLoader;

    /**
     * Largest number of topics that may be picked, from the SELECTED_COUNT extra; a value of 1
     * makes a single pick return at once.
     */
    private int maxCount;
    private ArrayList<TopicRemoteData.Topic> selectedTopics;
    /**
     * In ONLY_SEARCH mode no channel list is loaded, and tapping a search result opens its circle
     * page and closes this screen.
     */
    private boolean onlySearch;
    /**
     * With JUMP_CIRCLE set, selecting a topic opens its circle page instead of recording it.
     */
    private boolean jumpCircle;

    private TextView confirmButton;

    private String tag = "SelectCircleActivity";

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.as;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarBackground();

        initViews();
        channelAdapter = new ChannelAdapter(channelItemListener);
        channelAdapter.setOnChannelSelectedListener(channelSelectListener);

        onlySearch = getIntent().getBooleanExtra("ONLY_SEARCH", false);
        jumpCircle = getIntent().getBooleanExtra("JUMP_CIRCLE", false);
        // In search-only mode the channel list is never set up, so no channels or topics load.
        // Requesting focus fires onFocusChange and shows the search panel right away.
        if (!onlySearch) {
            channelList.setup(channelLoadListener, channelAdapter);
        } else {
            searchEdit.requestFocus();
        }

        maxCount = getIntent().getIntExtra("SELECTED_COUNT", 1);
        // A negative SELECTED_COUNT would make the ArrayList constructor throw
        // IllegalArgumentException.
        selectedTopics = new ArrayList<>(maxCount);
        // The confirm button only matters when several picks are allowed; with maxCount 1,
        // onTopicSelected finishes the screen on the first pick.
        confirmButton.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);

        searchAdapter = new SearchTopicAdapter(topicListener);
        // SearchTopicAdapter reads this flag only when it creates holders, so it must be set
        // before searchList first uses the adapter, which happens when the text watcher starts a
        // search.
        searchAdapter.setSearchMode(onlySearch);

    }

    /**
     * The channel and topic lists sit inside resultLayout and the search list inside searchLayout,
     * so onFocusChange can show one group at a time.
     */
    private void initViews() {

        backView = findViewById(R.id.en);
        backView.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.ey);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton = findViewById(R.id.ew);
        clearButton.setOnClickListener(this);

        resultLayout = findViewById(R.id.u_);
        searchLayout = findViewById(R.id.ty);

        confirmButton = (TextView) findViewById(R.id.zg);
        confirmButton.setOnClickListener(this);

        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false);
        searchList = (BunRecycleView) searchLayout.findViewById(R.id.tx);
        searchList.setLayoutManager(searchLayoutManager);

        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false);
        channelList = (BunRecycleView) resultLayout.findViewById(R.id.e5);
        channelList.setLayoutManager(channelLayoutManager);

        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false);
        topicList = (BunRecycleView) resultLayout.findViewById(R.id.er);
        topicList.setLayoutManager(topicLayoutManager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.en:
                handleBackPress();
                break;
            case R.id.ew:
                // Clearing the text also runs searchWatcher. Clearing focus then switches back to
                // the result panel through onFocusChange.
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchList.resetLoadState();
                break;
            case R.id.zg:
                // Nothing happens while no topic is picked, so this button never returns an empty
                // result.
                if (!selectedTopics.isEmpty()) {
                    confirmSelection();
                }
                break;
        }
    }

    /**
     * A first back press leaves search mode, because clearing focus hides the search panel. The
     * screen closes only when the box is not focused.
     */
    private void handleBackPress() {
        if (searchEdit.isFocused()) {
            searchEdit.clearFocus();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.ey) {
            if (hasFocus) {
                searchLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                // Hiding the keyboard is posted so it runs after the focus change has been fully
                // handled.
                searchEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                });
            }
        }
    }

    /**
     * ChannelAdapter calls this each time the selected row is bound, including the first bind of
     * row 0 after channels load. Each call replaces the topic list adapter, which reloads topics
     * for channelId. Example: clicking row 3 sets selectedPosition to 3, the refresh rebinds row
     * 3, and this listener loads that channel's topics.
     */
    private ChannelAdapter.OnChannelSelectedListener channelSelectListener
        = new ChannelAdapter.OnChannelSelectedListener() {
        @Override
        public void onChannelSelected(int pos, ListItem data) {
            if (data instanceof ChannelRemoteData.Channel) {
                channelId = ((ChannelRemoteData.Channel) data).classId;
            }
            topicList.setup(topicLoadListener, new TopicSelectAdapter(topicListener, maxCount));
        }
    };

    /**
     * A row click only moves the selection and refreshes the channel list. The topic reload
     * follows from the rebind handled by channelSelectListener.
     */
    private ChannelAdapter.OnChannelItemClickListener channelItemListener
        = new ChannelAdapter.OnChannelItemClickListener() {
        @Override
        public void onChannelItemClick(int pos, ListItem data) {
            if (channelAdapter != null) {
                LogUtils.d(tag, "onItemClick() called with: pos = [" + pos + "], data = [" + data + "]");
                if (data instanceof ChannelRemoteData.Channel) {
                    channelId = ((ChannelRemoteData.Channel) data).classId;
                }
                channelAdapter.setSelectedPosition(pos);
                channelList.notifyDataChanged();
            }
        }
    };

    private TopicSelectAdapter.TopicActionListener topicListener
        = new TopicSelectAdapter.TopicActionListener() {
        @Override
        public void onItemClick(int pos, ListItem data) {
            // Item clicks act only in search-only mode and are ignored otherwise.
            if (onlySearch && data instanceof TopicRemoteData.Topic) {
                TopicRemoteData.Topic topic = (TopicRemoteData.Topic) data;
                Navigator.openCircleDetailByTopic(SelectCircleActivity.this, topic.themeId, "");
                finish();
            }
        }

        @Override
        public void onTopicSelected(int pos, ListItem data) {
            if (data instanceof TopicRemoteData.Topic) {
                TopicRemoteData.Topic topic = (TopicRemoteData.Topic) data;
                if (jumpCircle) {
                    Navigator.openCircleDetailByTopic(SelectCircleActivity.this, topic.themeId, "");
                } else {
                    // With a single allowed topic, a selection confirms and finishes at once.
                    // Otherwise the topic is recorded and the confirm button returns the list.
                    selectedTopics.add(topic);
                    if (maxCount <= 1) {
                        confirmSelection();
                    } else {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onTopicDeselected(int pos, ListItem data) {
            if (data instanceof TopicRemoteData.Topic) {
                TopicRemoteData.Topic topic = (TopicRemoteData.Topic) data;
                // Removes the first picked topic with the same themeId.
                if (!findSelectedTopic(topic, true)) {
                    selectedTopics.add(topic);
                }
                // Confirm stays enabled only while at least one pick remains.
                confirmButton.setEnabled(!selectedTopics.isEmpty());
            }
        }

        // Example: with maxCount 3 and two picks, 2 < 3 allows one more; after the third pick this
        // returns false.
        @Override
        public boolean canSelectMore() {
            return selectedTopics.size() < maxCount;
        }

        // Picks are matched by themeId rather than object identity, so a topic object from a
        // freshly loaded page still shows as picked.
        @Override
        public boolean isTopicSelected(int pos, ListItem data) {
            boolean found = false;
            if (data instanceof TopicRemoteData.Topic) {
                TopicRemoteData.Topic topic = (TopicRemoteData.Topic) data;
                found = findSelectedTopic(topic, false);
            }
            return found;
        }
    };

    private BunRecycleView.LoadListener channelLoadListener
        = new BunRecycleView.LoadListener() {
        @Override
        public void loadData(HttpLoader.HttpLoadPos loadPos, boolean callbackSync, DataLoadListener<ListItem> cb) {
            if (channelLoader == null) {
                channelLoader = new ChannelLoader();
            }
            channelLoader.loadChannels(loadPos, cb);
        }

        @Override
        public void onBeforeLoad() {
        }
    };

    private BunRecycleView.LoadListener topicLoadListener
        = new BunRecycleView.LoadListener() {
        @Override
        public void loadData(HttpLoader.HttpLoadPos loadPos, boolean callbackSync, DataLoadListener<ListItem> cb) {
            if (topicLoader == null) {
                topicLoader = new TopicLoader();
            }
            // channelId is read at load time, so later pages follow the channel selected at that
            // moment.
            topicLoader.loadTopic(channelId, loadPos, cb);
        }

        @Override
        public void onBeforeLoad() {
            topicList.resetLoadState();
        }
    };

    /**
     * Start time of the most recent search. Starting at 0 lets the very first text change search
     * immediately.
     */
    private long lastSearchTime = 0;
    private final Runnable pendingSearch = new Runnable() {
        @Override
        public void run() {
            // The time is updated when the deferred search actually starts, so the next 300 ms
            // window counts from here.
            lastSearchTime = System.currentTimeMillis();
            searchList.setup(searchLoadListener, searchAdapter);
        }
    };
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            long now = System.currentTimeMillis();
            // Changes arriving within 300 ms of the last started search are deferred until 300 ms
            // after it, so the final text is always searched.
            searchEdit.removeCallbacks(pendingSearch);
            // Any pending deferred search has just been cancelled, so a burst of typing leaves at
            // most one queued run. Example: last search at 1000 ms, change at 1120 ms gives 120 <
            // 300, so the search is posted 180 ms later, at 1300. A change at 1400 ms (400 since
            // the last search) searches at once.
            if (now - lastSearchTime >= 300) {
                lastSearchTime = now;
                searchList.setup(searchLoadListener, searchAdapter);
            } else {
                searchEdit.postDelayed(pendingSearch, 300 - (now - lastSearchTime));
            }
        }
    };

    private BunRecycleView.LoadListener searchLoadListener
        = new BunRecycleView.LoadListener() {
        @Override
        public void loadData(HttpLoader.HttpLoadPos loadPos, boolean callbackSync, DataLoadListener<ListItem> cb) {
            if (searchLoader == null) {
                searchLoader = new TopicSearcher();
            }
            // The query is read and trimmed as each page loads, so paging uses whatever is in the
            // box at that moment.
            searchLoader.searchTopics(searchEdit.getText().toString().trim(),
                loadPos, cb, searchCallback);
        }

        @Override
        public void onBeforeLoad() {
            searchList.resetLoadState();
        }
    };

    private TopicSearcher.TopicSearchCallback searchCallback
        = new TopicSearcher.TopicSearchCallback() {
        @Override
        public void onResult(TopicRemoteData result, RequestInfo request) {

        }

        @Override
        public void onError(RequestInfo request, int errorCode, String errMsg) {
            // The error handling is moved onto the UI thread because it touches views.
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchList.resetLoadState();
                    showNetworkErrorDialog();
                }
            });
        }
    };

    /**
     * Topics without a channel id take the current channelId before the list is returned under
     * SELECTED_TOPIC with RESULT_OK. The ArrayList goes through putExtra's Serializable overload,
     * so each Topic must be serializable.
     */
    private void confirmSelection() {
        for (TopicRemoteData.Topic topic : selectedTopics) {
            if (topic != null && TextUtils.isEmpty(topic.channelId)) {
                topic.channelId = channelId;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("SELECTED_TOPIC", selectedTopics);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Looks for a selected topic with the same themeId; removes it when delete is set
    private boolean findSelectedTopic(TopicRemoteData.Topic topic, boolean delete) {
        if (topic != null) {
            Iterator<TopicRemoteData.Topic> iterator = selectedTopics.iterator();
            while (iterator.hasNext()) {
                TopicRemoteData.Topic selected = iterator.next();
                // A null topic returns false. TextUtils.equals treats two null themeIds as equal.
                // The method returns on the first match, so each call removes at most one entry.
                if (TextUtils.equals(selected.themeId, topic.themeId)) {
                    if (delete) {
                        iterator.remove();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void showNetworkErrorDialog() {
        // Shows an error view inside the search list; its action opens the feedback screen.
        searchList.showErrorView(R.string.fl, R.string.kq, R.string.f8, new Runnable() {
            @Override
            public void run() {
                Navigator.openFeedback(SelectCircleActivity.this);
            }
        });
    }

}
