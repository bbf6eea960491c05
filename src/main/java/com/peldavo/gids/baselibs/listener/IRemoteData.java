package com.peldavo.gids.baselibs.listener;

import android.content.Context;

/**
 * A server response: valid or not, its error, whether it is the last page, and the task award it
 * may carry.
 */
public interface IRemoteData {
    int getErrCode();

    String getErrMsg();

    boolean dataIsValid();

    boolean isLastPage();

    boolean doTaskAward(Context cxt, Runnable run);
}
