package com.DraleRel.circle;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Forwards ON_CREATE to presenter.onCreate and ON_DESTROY to presenter.onDestroy. Any-event calls
 * and other events do nothing. With a logger, each call happens only when logger.approveCall(name, 2)
 * returns true.
 */
public class ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter implements GeneratedAdapter {
    final ICircleDetailContract.ICircleDetailPresenter presenter;

    ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter(ICircleDetailContract.ICircleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                presenter.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                presenter.onDestroy(owner);
            }
            return;
        }
    }
}
