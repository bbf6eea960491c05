package com.DraleRel.circle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.e;
import android.arch.lifecycle.i;

/**
 * Forwards ON_CREATE to presenter.onCreate and ON_DESTROY to presenter.onDestroy. Any-event calls
 * and other events do nothing. With a logger, each call happens only when logger.a(name, 2)
 * returns true.
 */
public class ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter implements android.arch.lifecycle.c {
    final ICircleDetailContract.ICircleDetailPresenter presenter;

    ICircleDetailContract_ICircleDetailPresenter_LifecycleAdapter(ICircleDetailContract.ICircleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(e owner, Lifecycle.Event event, boolean onAny, i logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.a("onCreate", 2)) {
                presenter.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.a("onDestroy", 2)) {
                presenter.onDestroy(owner);
            }
            return;
        }
    }
}
