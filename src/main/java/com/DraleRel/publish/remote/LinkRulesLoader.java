/*
 * Requests the link rules used by the add-link screen and hands the response to the given
 * callback.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class LinkRulesLoader extends BaseRemoteRepository
{

    public void loadLinkRules(ActionCallback<PublishLinkRulesData> callback)
    {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // With no API instance the method returns and the callback is never invoked.
        if (api == null)
        {
            return;
        }

        requestData(api.getReadyWebsite(), callback);
    }
}
