package com.DraleRel.task.request;

import android.content.Context;

import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.task.bean.CoinHistoryRemotedata;
import com.DraleRel.task.bean.SignInRemoteData;
import com.DraleRel.task.bean.TaskRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * Requests of the task centre: the sign-in status and the daily sign-in, the task lists, and the
 * pages of the coin history. With no api nothing is sent and no callback is called.
 */
public class SignInTask extends BaseRemoteRepository {

    /** Rows asked for per coin history page. */
    private static final int PAGE_SIZE = 20;

    /** Next coin history page to ask for; pages start at 1. */
    private int page = 1;

    /**
     * This week's sign-in state (GET economics/activity/signin).
     */
    public void fetchStatus(ActionCallback<SignInRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.getSignInInfo(), callback);
        }
    }

    /**
     * Signs in for today (POST economics/activity/signin). The context and awardRunnable go with
     * the request, so a reward in the answer is shown there.
     */
    public void signIn(Context context, ActionCallback<SignInRemoteData> callback, Runnable awardRunnable) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestDataWithFeedback(api.postSignIn(), new RequestInfo(context, awardRunnable), callback);
        }
    }

    /**
     * The once-only and daily tasks (GET economics/activity/task).
     */
    public void requestTasks(ActionCallback<TaskRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.getTaskList(), callback);
        }
    }

    /**
     * One page of the coin history (GET coin/histories): a refresh starts again at the first page,
     * a bottom load asks for the next one. The page count moves on only after a page arrived.
     */
    public void loadList(final HttpLoader.HttpLoadPos pos, final DataLoadListener<ListItem> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            return;
        }
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            page = 1;
        }
        final int requestedPage = page;
        RequestInfo requestInfo = new RequestInfo(pos);
        requestDataWithFeedback(api.getCoinHistories(requestedPage, PAGE_SIZE), requestInfo, new ResponseCallback<CoinHistoryRemotedata>() {
            @Override
            public void onStart(RequestInfo request) {
                if (callback != null) {
                    callback.onLoadStart(pos);
                }
            }

            @Override
            public void onSuccess(CoinHistoryRemotedata data, RequestInfo request) {
                page = requestedPage + 1;
                if (callback != null) {
                    callback.onLoadSuccess(new DataCallback<>(data.getItems()), pos);
                }
            }

            @Override
            public void onError(RequestInfo request, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onLoadError(errorCode, errorMsg, pos);
                }
            }

            @Override
            public void onLastPage(RequestInfo request) {
                if (callback != null) {
                    callback.onLoadEnd();
                }
            }
        });
    }
}
