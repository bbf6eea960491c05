/*
 * Loads the channel list for the publish flow, first from a JSON cache and then from the server.
 * The cached copy is dispatched to the listener before the request is made. A successful response
 * is dispatched again and written back as the new cache. The request carries the REPLACE_MOEE
 * insert mode.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.publish.PublishGuide;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.GsonUtils;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

public class ChannelLoader extends BaseRemoteRepository
{

    public void loadChannels(HttpLoader.HttpLoadPos loadPos, final DataLoadListener<ListItem> callback)
    {
        RequestInfo requestInfo = new RequestInfo(loadPos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
        // Show the cached channels first, then refresh them from the server
        String cache = PublishGuide.getPublishClassCache(AppContextHolder.getAppContext());
        ChannelRemoteData cacheDataObj = null;
        try
        {
            // A cache that fails to parse leaves cacheDataObj null, and that null is still passed
            // to dispatchLemonData.
            cacheDataObj = GsonUtils.fromJson(cache, ChannelRemoteData.class);
        }
        catch (Exception e)
        {
        }
        dispatchLemonData(cacheDataObj, requestInfo, callback);

        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // Without an API instance, the cached data is all the listener receives.
        if (api == null)
        {
            return;
        }
        ResponseCallback<ChannelRemoteData> channelDataCallback = new ResponseCallback<ChannelRemoteData>()
        {
            @Override
            public void onSuccess(ChannelRemoteData data, RequestInfo info)
            {
                if (callback != null)
                {
                    dispatchLemonData(data, info, callback);
                    // The cache is rewritten only when a listener was given.
                    PublishGuide.setPublishClassCache(AppContextHolder.getAppContext(), GsonUtils.toJson(data));
                }
            }
        };
        requestDataWithFeedback(api.getChannelClasses(0), requestInfo, channelDataCallback);
    }
}
