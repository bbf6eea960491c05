/*
 * Starts the two invitation requests through the shared main API and hands each response to the
 * given callback through BaseRemoteRepository.requestData.
 */
package com.DraleRel.task.invitation;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class InvitationRequest extends BaseRemoteRepository {
    public void fetchInvitation(ActionCallback<InvitationData> callback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        // When getApi returns null, no request is made and the callback is never called.
        if (mainApi != null) {
            requestData(mainApi.getInvitationBanner(), callback);
        }
    }

    public void fetchInviteRecords(ActionCallback<InvitationData> callback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.getStudentProgress(), callback);
        }
    }
}
