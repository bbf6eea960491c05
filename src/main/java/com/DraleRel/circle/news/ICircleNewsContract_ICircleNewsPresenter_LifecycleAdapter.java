/*
 * Lifecycle adapter that forwards only ON_RESUME events to the presenter's onResume and ignores
 * all other events.
 */
package com.DraleRel.circle.news;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ICircleNewsContract_ICircleNewsPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ICircleNewsContract.ICircleNewsPresenter presenter;

    ICircleNewsContract_ICircleNewsPresenter_LifecycleAdapter(ICircleNewsContract.ICircleNewsPresenter $receiver) {
        this.presenter = $receiver;
    }

    @Override
    public void callMethods(LifecycleOwner $owner, Lifecycle.Event $event, boolean $skipCalled, MethodCallsLogger $handler) {
        boolean hasLogger = $handler != null;
        // When skipCalled is set nothing is forwarded, and when a logger is present its approval
        // is required before the call.
        if (!$skipCalled) {
            if ($event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || $handler.approveCall("onResume", 2)) {
                    this.presenter.onResume($owner);
                }
            }
        }
    }
}
