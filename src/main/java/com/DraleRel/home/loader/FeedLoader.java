/*
 * Builds feed requests to the main API for several screens, sends them through the inherited
 * request helpers and hands results to DataLoadListener, ActionCallback and FeedInsertCallback.
 * Success handlers for the recommended and follow feeds ask the insert callback for extra items,
 * sort them and insert them into the delivered list. The offset and page counters are shared by
 * every load method on one instance: recommended and tab loads both read and advance offset,
 * follow and tab loads both use page, and a tab refresh resets both. Each loader gives up at once,
 * with no callback, when the API instance is missing.
 */
package com.DraleRel.home.loader;

import android.text.TextUtils;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.HomeTopicFeed;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责加载新闻信息流
 */
public class FeedLoader extends BaseRemoteRepository {
    /**
     * Server cursor read by the recommended, deep and tab loads, replaced by the value each
     * recommended or tab response returns, and reset to 0 only by a tab refresh.
     */
    private long offset = 0;
    /**
     * Reported as refreshCount on recommended refreshes; the request itself always asks for 10
     * items.
     */
    private int count = 10;
    /**
     * Set to 1 by follow and tab refreshes and incremented after each of their successful
     * responses, so a load-more before any refresh sends page 0.
     */
    private int page;

    /**
     * Returns the time the request was started, or 0 when the API is unavailable and nothing was
     * sent.
     */
    public long loadNewFeeds(HttpLoader.HttpLoadPos pos, boolean isInit
            , final DataLoadListener<ListItem> callback, final FeedInsertCallback insertCallback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return 0;
        }

        boolean isRefresh = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;

        Map<String, String> query = new HashMap<>();
        query.put("offset", String.valueOf(offset));
        query.put("num", String.valueOf(10));
        // Taken from FeedCacheConfig, which each successful response moves forward to its own
        // timestamp.
        query.put("time_begin", String.valueOf(FeedCacheConfig.getHomeFeedTimeBegin()));
        query.put("is_refresh", isRefresh ? "1" : "0");

        Map<String, String> body = new HashMap<>();

        Observable<HomeNewFeeds> request = api.getRecommendFeeds(query, body);

        // The insert mode stored here is passed on to the DataCallback delivered to the caller.
        RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL);
        info.setRefreshLabels("new_refresh", "new_loadmore");
        info.setTrigger(isInit ? "manually" : "auto");
        long newTimeStart = System.currentTimeMillis();
        requestDataWithFeedback(request, info, new ResponseCallback2<HomeNewFeeds>(callback) {
            @Override
            public void onSuccess(HomeNewFeeds homeNewFeeds, RequestInfo info) {
                super.onSuccess(homeNewFeeds, info);
                // Offset and time_begin advance only when the response carries data.
                if (homeNewFeeds != null && homeNewFeeds.data != null) {
                    offset = homeNewFeeds.data.offset;
                    FeedCacheConfig.setHomeFeedTimeBegin(homeNewFeeds.getTimestamp());
                }

                List<InsertBunItem> fixInsert = null;
                if (insertCallback != null) { //通知外层数据加载完毕
                    insertCallback.onFeedsLoaded(homeNewFeeds, info.pos);
                    // Type 1 is requested here; the list is sorted by InsertBunItem's own ordering
                    // before the items are inserted one after another into the reply.
                    fixInsert = insertCallback.getInsertItems(pos, 1);

                    Collections.sort(fixInsert);
                }

                if (callback != null) {
                    DataCallback<ListItem> replyCb = new DataCallback<>(homeNewFeeds.getItems(), info.insertMode);
                    if (isRefresh) {
                        // Only refreshes report a count; with the default it is 10, or whatever
                        // setCount last set.
                        replyCb.refreshCount = count; //发送此刷新的数目
                    }
                    if (fixInsert != null) {
                        for (InsertBunItem insertItem : fixInsert) {
                            insertItem.InsertTo(replyCb.items);
                        }
                    }
                    callback.onLoadSuccess(replyCb, info.pos);
                }
            }

            // Falls back to bundled JSON on failure: with a use count of 0, 1 or 2 it reads
            // precach/precach_0.json, _1 or _2 and feeds the parsed result through onSuccess, so
            // offset, time_begin and insert items update as if from the server. The count is then
            // incremented, so after three successful fallbacks errors pass straight through. A
            // missing or empty file reports the error without raising the count.
            @Override
            public void onError(RequestInfo info, int errorcode, String errormsg) {
                int precacheUseCount = FeedCacheConfig.getPrecacheUseCount();
                if (precacheUseCount < 3) {
                    // 请求失败时使用预置的缓存数据
                    String fileName = "precach/precach_" + precacheUseCount + ".json";
                    String text = FileUtils2.readFileText(AppContextHolder.getAppContext(), fileName);
                    if (TextUtils.isEmpty(text)) {
                        super.onError(info, errorcode, errormsg);
                    } else {
                        HomeNewFeeds homeNewFeeds = new Gson().fromJson(text, HomeNewFeeds.class);
                        onSuccess(homeNewFeeds, info);
                        FeedCacheConfig.incrementPrecacheUseCount();
                    }
                } else {
                    super.onError(info, errorcode, errormsg);
                }
            }
        });
        return newTimeStart;
    }

    /**
     * 加载更多内容
     */
    public long loadDeepRecommend(String deepParam, final FeedInsertCallback insertCallback, final ActionCallback<List<ListItem>> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            return 0;
        }
        Map<String, String> query = new HashMap<>();
        query.put("offset", String.valueOf(offset));
        query.put("num", String.valueOf(10));
        query.put("time_begin", String.valueOf(FeedCacheConfig.getHomeFeedTimeBegin()));
        query.put("is_refresh", "0");
        query.put("deep_param", deepParam == null ? "" : deepParam);

        Map<String, String> body = new HashMap<>();
        Observable<HomeNewFeeds> request = api.getRecommendFeeds(query, body);

        long timeStart = System.currentTimeMillis();
        requestData(request, new ResponseCallback2<HomeNewFeeds>() {
            @Override
            public void onSuccess(HomeNewFeeds response, RequestInfo info) {
                super.onSuccess(response, info);
                if (insertCallback != null) { //通知外层数据加载完毕
                    // There is no load position here, so onFeedsLoaded receives null.
                    insertCallback.onFeedsLoaded(response, null);
                }

                if (callback != null) { //通知外层数据加载完毕
                    // The items are copied into a new list before being handed over.
                    ArrayList<ListItem> list = new ArrayList<>(response.getItems());
                    callback.onSuccess(list, null);
                }
            }

            @Override
            public void onError(RequestInfo info, int errorcode, String errormsg) {
            }
        });

        return timeStart;
    }

    /**
     * 完整的内容推荐
     */
    public boolean loadFullRecommend(String feedId, final HttpLoader.HttpLoadPos pos, boolean isInit, final DataLoadListener<ListItem> callback, final FeedInsertCallback insertCallback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return false;
        }

        Observable<HomeNewFeeds> request = api.getRecommendFeedsByTopic(feedId);
        RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        info.setRefreshLabels(TextUtils.concat("full_recommend", "_refresh").toString(),
                TextUtils.concat("full_recommend", "_loadmore").toString());
        info.setTrigger(isInit ? "manually" : "auto");
        requestDataWithFeedback(request, info, new ResponseCallback2<HomeNewFeeds>(callback) {
            @Override
            public void onSuccess(HomeNewFeeds response, RequestInfo info) {
                super.onSuccess(response, info);

                dispatchLemonData(response, info, callback);
                if (insertCallback != null) { //通知外层数据加载完毕
                    insertCallback.onFeedsLoaded(response, info.pos);

                }
            }

            @Override
            public void onError(RequestInfo info, int errorcode, String errormsg) {
                // The insert callback hears of the error before the base error handling runs.
                if (insertCallback != null) {
                    insertCallback.onLoadError(errorcode);
                }
                super.onError(info, errorcode, errormsg);
            }
        });
        return true;
    }

    /**
     * 内容频道的关注模块
     */
    public void loadFollowFeeds(final HttpLoader.HttpLoadPos pos, boolean isinit, final DataLoadListener<ListItem> callback, final FeedInsertCallback insertCallback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null)
            return;

        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            page = 1;
        }

        Observable<HomeNewFeeds> request = api.getFollowFeeds(page);
        RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        info.setRefreshLabels("folw_refresh", "folw_loadmore");
        info.setTrigger(isinit ? "manually" : "auto");
        requestDataWithFeedback(request, info, new ResponseCallback2<HomeNewFeeds>(callback) {
            @Override
            public void onSuccess(HomeNewFeeds homeNewFeeds, RequestInfo info) {
                super.onSuccess(homeNewFeeds, info);

                // The page advances before the emptiness check, so an empty page still moves the
                // counter.
                page++;
                if (homeNewFeeds.getItems().size() < 1) {
                    // An empty page is treated as error 20001 and goes through this callback's own
                    // onError below.
                    onError(info, 20001, "");
                } else {
                    if (insertCallback != null) { //通知外层数据加载完毕
                        insertCallback.onFeedsLoaded(homeNewFeeds, info.pos);
                    }

                    // On a refresh with chat supported, results go through deliverFeeds with type
                    // 1 so insert items are merged; deliverFeeds calls onFeedsLoaded too, so on
                    // this path the insert callback is notified twice.
                    boolean snatchState = info.pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
                    boolean audioOn = AppConfig.isChatSupported();

                    if (snatchState && audioOn) {
                        deliverFeeds(info, homeNewFeeds, 1, callback, insertCallback);
                    } else {
                        dispatchLemonData(homeNewFeeds, info, callback);
                    }
                }
            }

            @Override
            public void onError(RequestInfo info, int errorcode, String errormsg) {
                boolean snatchState = info.pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
                boolean audioOn = AppConfig.isChatSupported();

                // On a failed or empty refresh with chat supported, a default HomeNewFeeds is
                // delivered as a success with insert type 3 instead of reporting the error.
                if (snatchState && audioOn) {
                    HomeNewFeeds noFollowFeeds = new HomeNewFeeds();
                    noFollowFeeds.doDefault();
                    deliverFeeds(info, noFollowFeeds, 3, callback, insertCallback);
                } else {
                    if (insertCallback != null) {
                        insertCallback.onLoadError(errorcode);
                    }
                    super.onError(info, errorcode, errormsg);
                }
            }
        });
    }

    /**
     * 把插入项合并进数据后回调给外层
     */
    public boolean deliverFeeds(RequestInfo info, HomeNewFeeds homeNewFeeds, int success, final DataLoadListener<ListItem> callback, final FeedInsertCallback insertCallback) {
        List<InsertBunItem> fixInsert = null;

        if (insertCallback != null) {
            insertCallback.onFeedsLoaded(homeNewFeeds, info.pos);
            fixInsert = insertCallback.getInsertItems(info.pos, success);

            Collections.sort(fixInsert);
        }

        DataCallback<ListItem> replyCb = new DataCallback<>(homeNewFeeds.getItems(), info.insertMode);
        // An empty insert list leaves the items unchanged.
        if (fixInsert != null && !fixInsert.isEmpty()) {
            for (InsertBunItem insertItem : fixInsert) {
                insertItem.InsertTo(replyCb.items);
            }
        }
        if (callback != null) { //通知外层数据加载完毕
            callback.onLoadSuccess(replyCb, info.pos);
        }
        return true;
    }

    /**
     * 载入故事列表
     */
    public boolean loadStory(ActionCallback<HomeTopicFeed> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return false;
        }

        Observable<HomeTopicFeed> request = api.getTopicList();
        RequestInfo info = new RequestInfo();
        info.setTag("load_story");
        requestDataWithFeedback(request, info, callback);
        return true;
    }

    /**
     * 加载对应Tab的新闻列表
     */
    public boolean loadTabFeeds(int topicId, final HttpLoader.HttpLoadPos pos, boolean isInit, final DataLoadListener<ListItem> callback, final FeedInsertCallback insertCallback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return false;
        }

        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            page = 1;
            offset = 0;
        }

        Observable<HomeNewFeeds> request = api.getTopicFeeds(String.valueOf(topicId), page, "hot", String.valueOf(offset));
        RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        // For topicId 7 the labels become "tab_7_refresh" and "tab_7_loadmore".
        String label = "tab_" + String.valueOf(topicId);
        info.setRefreshLabels(TextUtils.concat(label, "_refresh").toString(),
                TextUtils.concat(label, "_loadmore").toString());
        info.setTrigger(isInit ? "manually" : "auto");
        requestDataWithFeedback(request, info, new ResponseCallback2<HomeNewFeeds>(callback) {
            @Override
            public void onSuccess(HomeNewFeeds homeNewFeeds, RequestInfo info) {
                super.onSuccess(homeNewFeeds, info);
                // Page and offset are updated before the data is dispatched and the insert
                // callback is notified.
                page++;
                if (homeNewFeeds != null && homeNewFeeds.data != null) {
                    offset = homeNewFeeds.data.offset;
                }


                dispatchLemonData(homeNewFeeds, info, callback);
                if (insertCallback != null) { //通知外层数据加载完毕
                    insertCallback.onFeedsLoaded(homeNewFeeds, info.pos);
                }
            }

            @Override
            public void onError(RequestInfo info, int errorcode, String errormsg) {
                if (insertCallback != null) {
                    insertCallback.onLoadError(errorcode);
                }
                super.onError(info, errorcode, errormsg);
            }
        });
        return true;
    }

    /**
     * Changes only the refreshCount reported by later recommended refreshes.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The loaders call getInsertItems with type 1 for loaded data and 3 for the follow fallback;
     * onFeedsLoaded can receive a null position from the deep recommend load.
     */
    public interface FeedInsertCallback {
        List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos pos, int type);

        void onFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos);

        void onLoadError(int errorcode);
    }
}
