/*
 * Sends an add-share request to the server for an item and platform.
 */
package com.DraleRel.share.remote;

import android.content.Context;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

public class ShareLinkLoader extends BaseRemoteRepository
{
    /**
     * Passes addShare(itemId, platform) to requestDataWithFeedback. If the API is unavailable, no
     * request is sent and the callback is never invoked.
     */
    public void load(Context context, String itemId, String platform, ActionCallback callback)
    {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();

        if(mainApi != null)
        {
            requestDataWithFeedback(mainApi.addShare(itemId, platform), new RequestInfo(context), callback);
        }
    }
}
