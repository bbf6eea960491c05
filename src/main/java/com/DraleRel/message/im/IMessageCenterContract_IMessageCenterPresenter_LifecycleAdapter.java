/*
 * Forwards the owner's lifecycle events to a message center presenter: ON_CREATE, ON_DESTROY,
 * ON_RESUME and ON_PAUSE each call the matching presenter method, and every other event is
 * dropped.
 */
package com.DraleRel.message.im;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 *消息中心生命周期监听
 */
public class IMessageCenterContract_IMessageCenterPresenter_LifecycleAdapter implements GeneratedAdapter {
  /**
   * The presenter that receives the forwarded calls; it is fixed at construction.
   */
  final IMessageCenterContract.IMessageCenterPresenter presenter;

  IMessageCenterContract_IMessageCenterPresenter_LifecycleAdapter(IMessageCenterContract.IMessageCenterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    // With no logger, every matching event is forwarded; with one, a call goes ahead only when the
    // logger approves it.
    boolean hasLogger = logger != null;
    // The presenter declares no ON_ANY method, so the any-event pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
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
