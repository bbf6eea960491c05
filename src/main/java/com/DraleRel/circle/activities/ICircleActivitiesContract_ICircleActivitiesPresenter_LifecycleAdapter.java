/*
 * Routes lifecycle events to the two annotated methods of the presenter interface, sending
 * ON_CREATE to onCreate and ON_DESTROY to onDestory and ignoring every other event. Calls for
 * ON_ANY return at once, since no method listens for it. When a logger is given, each method runs
 * only if the logger approves the call by name; with no logger it always runs.
 */
package com.DraleRel.circle.activities;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ICircleActivitiesContract_ICircleActivitiesPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ICircleActivitiesContract.ICircleActivitiesPresenter mReceiver;

    ICircleActivitiesContract_ICircleActivitiesPresenter_LifecycleAdapter(ICircleActivitiesContract.ICircleActivitiesPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                mReceiver.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestory", 2)) {
                mReceiver.onDestory(owner);
            }
            return;
        }
    }
}
