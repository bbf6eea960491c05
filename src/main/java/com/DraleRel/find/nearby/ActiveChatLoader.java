/*
 * Requests a short list of users from the main API and hands the response straight to the caller's
 * callback.
 */
package com.DraleRel.find.nearby;

import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observable;

public class ActiveChatLoader extends BaseRemoteRepository
{
	public void loadActiveChat(final ActionCallback<ChatRemoteData> callback)
	{
		MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
		// Without an API the method returns and the callback is never called.
		if (api == null)
		{
			return;
		}
		// These fixed arguments, 6, 2 and page 0, are sent on every call.
		final int topN = 6;
		final int code = 2;
		final int pageIndex = 0;
		Observable<ChatRemoteData> sexyUsers = api.getSexyUsers(topN, code, pageIndex);
		final RequestInfo info = new RequestInfo();
		info.setTag("activechat_load");
		requestData(sexyUsers, callback);
	}
}
