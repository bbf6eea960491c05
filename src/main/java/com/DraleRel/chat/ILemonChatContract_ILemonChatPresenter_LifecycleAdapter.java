/*
 * Dispatches lifecycle events to a chat presenter: callMethods maps ON_CREATE, ON_DESTROY,
 * ON_RESUME and ON_PAUSE to the presenter method of the same name, passing the owner along, and
 * ignores every other event.
 */
package com.DraleRel.chat;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ILemonChatContract_ILemonChatPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ILemonChatContract.ILemonChatPresenter presenter;

    ILemonChatContract_ILemonChatPresenter_LifecycleAdapter(ILemonChatContract.ILemonChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only specific events are handled, so the ON_ANY pass has nothing to call.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, approveCall returns false when this method was already called
            // for the event, so the presenter is not invoked twice; without a logger the call
            // always goes through.
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                presenter.onCreate(owner);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                presenter.onDestroy(owner);
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 2)) {
                presenter.onResume(owner);
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 2)) {
                presenter.onPause(owner);
            }
        }
    }
}
