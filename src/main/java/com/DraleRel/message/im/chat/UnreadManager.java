package com.DraleRel.message.im.chat;

import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Keeps the total count of unread IM messages over all sessions, read again from the IM service
 * on request.
 */
public class UnreadManager {

    private static volatile UnreadManager instance;

    private volatile int totalUnread;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            totalUnread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        }
    };

    private UnreadManager() {
    }

    public static UnreadManager getInstance() {
        if (instance == null) {
            synchronized (UnreadManager.class) {
                if (instance == null) {
                    instance = new UnreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the total again after delayMillis; a refresh still waiting is replaced, so a burst of
     * calls reads once.
     */
    public void refreshTotalUnreadDelayed(long delayMillis) {
        TaskExecutor.getInstance().removeCallbacks(refreshTask);
        TaskExecutor.getInstance().postDelayed(refreshTask, delayMillis);
    }

    public int getTotalUnread() {
        return totalUnread;
    }
}
