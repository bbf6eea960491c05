/*
 * Robolectric tests of BunRecycleView paging and of ItemListAdapter's insert modes. PagedSource
 * answers each load at once with three rows named after the page and records every position it was
 * asked for. A refresh resets the page to 1, each bottom load adds one, and the third page signals
 * the end. The paging tests call the list's load methods directly and idle the main looper so that
 * posted adapter updates land before counting. The insert test works on the dataAdapter field and
 * reads the row order back with names().
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list's insert modes and its paging: refresh, load more, last page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BunRecycleViewTest {

    /**
     * A minimal ListItem that carries a name, so that tests can read the row order back.
     */
    static class Row implements ListItem {
        final String name;

        Row(String name) {
            this.name = name;
        }
    }

    /** Serves pages of three rows; the second bottom load is the last page. */
    class PagedSource implements BunRecycleView.LoadListener {
        final List<HttpLoader.HttpLoadPos> requests = new ArrayList<>();
        int page;

        @Override
        public void loadData(HttpLoader.HttpLoadPos pos, boolean ishttpon, DataLoadListener<ListItem> loader) {
            requests.add(pos);
            // For the requests UP, BOTTOM, BOTTOM the page goes 1, 2, 3; a refresh always starts
            // again at 1.
            page = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH ? 1 : page + 1;
            loader.onLoadStart(pos);
            // Rows are named "p<page>-<i>", for example p2-0 to p2-2, and are always sent with
            // REPLACE_MOEE.
            loader.onLoadSuccess(new DataCallback<>(rows("p" + page + "-", 3), HttpLoader.ItemInsertMode.REPLACE_MOEE), pos);
            // Page 3 is reached after one refresh and two bottom loads, so that load also reports
            // the end.
            if (page == 3) {
                loader.onLoadEnd();
            }
        }
    }

    private BunRecycleView list;
    private PagedSource source;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new BunRecycleView(activity);
        // The view is built here rather than inflated, so the test calls onFinishInflate itself
        // before setting it up.
        list.onFinishInflate();
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        source = new PagedSource();
    }

    private static List<ListItem> rows(String prefix, int count) {
        List<ListItem> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(new Row(prefix + i));
        }
        return rows;
    }

    /**
     * Every item has view type 0, the bind callbacks do nothing, and each holder wraps a blank
     * View.
     */
    private static ViewHolderFactory factory() {
        return new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
                return new SimpleViewHolder(new View(parent.getContext()));
            }

            @Override
            public void bindViewHolder(BaseViewHolder holder, int position) {
            }

            @Override
            public void bindItem(ListItem item, int position) {
            }

            @Override
            public void reset() {
            }

            @Override
            public int getItemViewType(ListItem item) {
                return 0;
            }
        };
    }

    /**
     * Reads the order by binding each position into a fresh holder and taking its item. It needs
     * dataAdapter, which only the insert-mode test sets.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dataAdapter.getItemCount(); i++) {
            SimpleViewHolder holder = new SimpleViewHolder(new View(list.getContext()));
            dataAdapter.onBindViewHolder(holder, i);
            names.add(((Row) holder.getItem()).name);
        }
        return names;
    }

    /**
     * Stays null unless a test assigns it.
     */
    private ItemListAdapter dataAdapter;

    @Test
    public void refreshThenLoadMoreAppendsUntilTheLastPage() {
        list.setup(source, factory());
        ShadowLooper.idleMainLooper();
        // The adapter shows the first page's three rows plus one footer item.
        assertEquals(3, list.getRecyclerView().getAdapter().getItemCount() - 1);

        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        ShadowLooper.idleMainLooper();
        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        ShadowLooper.idleMainLooper();
        // rows of 3 pages and the footer
        assertEquals(10, list.getRecyclerView().getAdapter().getItemCount());

        // the last page stops further bottom loads until a refresh
        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        // The fourth bottom load is not forwarded to the source, so only the first three requests
        // are recorded.
        assertEquals(3, source.requests.size());

        list.refresh();
        ShadowLooper.idleMainLooper();
        // The refresh replaces everything with page 1 again, leaving three rows plus the footer,
        // and bottom loads are forwarded once more.
        assertEquals(4, list.getRecyclerView().getAdapter().getItemCount());
        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        assertEquals(Arrays.asList(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH,
                HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE,
                HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE),
                source.requests);
    }

    @Test
    public void aLoadInProgressBlocksAnother() {
        // This source starts a load and never finishes it, so the list remains in its loading
        // state.
        list.setup(new BunRecycleView.LoadListener() {
            @Override
            public void loadData(HttpLoader.HttpLoadPos pos, boolean ishttpon, DataLoadListener<ListItem> loader) {
                source.requests.add(pos);
                loader.onLoadStart(pos);
            }
        }, factory());
        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        assertEquals(1, source.requests.size());

        // An error ends the pending load, so the next bottom load reaches the source and the count
        // rises to two.
        list.onLoadError(500, "down", HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);
        list.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        assertEquals(2, source.requests.size());
    }

    @Test
    public void rowsAddedBeforeTheEndAreReportedWhereTheyGo() {
        list.setup(source, factory());
        ShadowLooper.idleMainLooper();
        final List<Integer> inserted = new ArrayList<>();
        list.getRecyclerView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // An offset of -1 counts back from the end: with three rows, the new rows go in at 3 - 1 =
        // 2.
        list.setBottomAddOffset(-1);
        list.appendData(rows("a", 2));
        assertEquals(Arrays.asList(2), inserted); // before the last of the three rows
    }

    @Test
    public void insertModesPlaceTheNewItems() {
        dataAdapter = new ItemListAdapter(factory());
        List<ListItem> old = rows("o", 5);

        // REPLACE_MOEE replaces the whole list with the given rows.
        dataAdapter.updateItems(new DataCallback<>(old, HttpLoader.ItemInsertMode.REPLACE_MOEE), old);
        assertEquals(Arrays.asList("o0", "o1", "o2", "o3", "o4"), names());

        // INSERT_MODE at index 2 puts the new rows after o0 and o1 and shifts the rest down.
        DataCallback<ListItem> insert = new DataCallback<>(2, HttpLoader.ItemInsertMode.INSERT_MODE);
        dataAdapter.updateItems(insert, rows("n", 2));
        assertEquals(Arrays.asList("o0", "o1", "n0", "n1", "o2", "o3", "o4"), names());

        // INSERT_AND_REPLACE at index 3 drops everything from n1 onward and appends r0, which
        // leaves four rows.
        DataCallback<ListItem> andReplace = new DataCallback<>(3, HttpLoader.ItemInsertMode.INSERT_AND_REPLACE);
        dataAdapter.updateItems(andReplace, rows("r", 1));
        assertEquals(Arrays.asList("o0", "o1", "n0", "r0"), names());

        // Although the index given is 9, the placeholder mode puts h0 first.
        DataCallback<ListItem> holder = new DataCallback<>(9, HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL);
        dataAdapter.updateItems(holder, rows("h", 1));
        assertEquals(Arrays.asList("h0", "o0", "o1", "n0", "r0"), names());

        // a negative index counts back from the end; a positive one is ignored
        dataAdapter.insertItems(-1, rows("x", 1));
        // With six rows, -1 places x0 at index 4, just before r0, while the positive index 2 adds
        // nothing.
        dataAdapter.insertItems(2, rows("y", 1));
        assertEquals(Arrays.asList("h0", "o0", "o1", "n0", "x0", "r0"), names());
    }
}
