/*
 * Team-session message loader that keeps a session ID for getSessionTag and resets the paging
 * state it inherits. It also hands topic task queries to CircleChatTaskApi.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.chat.ChatMessageLoader;
import com.DraleRel.circle.data.CircleChatTaskApi;
import com.DraleRel.circle.data.CircleChatTaskData;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CircleChatPresenter2 extends ChatMessageLoader implements ICircleChatContract.ICircleChatModel {

    private String sessionId2;
    private CircleChatTaskApi taskLoader = new CircleChatTaskApi();

    /**
     * Only records the session ID; no lookup happens here.
     */
    public void findMessage(String sessionId) {
        sessionId2 = sessionId;
    }

    /**
     * Loads nothing. It clears the inherited messages, anchor and paging flags and sets firstLoad,
     * so a later load starts from scratch.
     */
    public void getLastMessage() {
        queryDirection = null;
        firstLoad = true;
        messages.clear();
        historyRequested = false;
        reachedEnd = false;
        loading = false;
        anchorMessage = null;
    }

    @Override
    public String getSessionTag() {
        return sessionId2;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    // 带参数的任务查询
    public void loadTasks(int topicId, ActionCallback<CircleChatTaskData> callback) {
        taskLoader.loadChatTask(topicId, callback); 
    }
}
