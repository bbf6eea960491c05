package com.DraleRel.message.system.repository;

import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.message.system.bean.IneractiveRemoteData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

/**
 * The interaction notices: unread counts per kind (likes, comments, follows, shares) and the pages
 * of one kind's messages. With no api nothing is sent and no callback is called.
 */
public class InteractiveRepository extends BaseRemoteRepository {

    /**
     * GET message/tab.
     */
    public void loadNotices(ActionCallback<NoticeRemoteData> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestData(api.getMessageTab(), callback);
        }
    }

    /**
     * GET message/list: the messages of one type (InteractiveMsg.TYPE_*) after offset; an empty
     * offset asks for the newest page.
     */
    public void loadMessages(String type, String offset, RequestInfo requestInfo, ActionCallback<IneractiveRemoteData> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api != null) {
            requestDataWithFeedback(api.getMessageList(type, offset == null ? "" : offset), requestInfo, callback);
        }
    }
}
