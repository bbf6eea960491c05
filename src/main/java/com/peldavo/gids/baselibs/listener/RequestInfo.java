/*
 * Carries one request's settings from the caller to the callbacks. The load position and insert
 * mode default to POSTION_UP_REFRESH and REPLACE_MOEE. The constructors set either these or the
 * award context and runnable, never both. The labels, trigger, tag and extra are filled by the
 * setters or by direct assignment.
 */
package com.peldavo.gids.baselibs.listener;

import android.content.Context;

import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * Describes one request: the list position and insert mode it loads for, names for statistics,
 * and where a task award of the response is shown.
 */
public class RequestInfo {
    public HttpLoader.HttpLoadPos pos = HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
    public HttpLoader.ItemInsertMode insertMode = HttpLoader.ItemInsertMode.REPLACE_MOEE;
    public String requestName;
    public String refreshLabel;
    public String loadMoreLabel;
    public String trigger;
    public String tag;
    public String extra;
    /**
     * Returned by both getContext and getAwardTarget; it is null unless one of the Context
     * constructors was used.
     */
    private Context awardTarget;
    /**
     * Stays null unless it was given together with the context.
     */
    private Runnable awardRunnable;

    public RequestInfo() {
    }

    public RequestInfo(Context context) {
        this.awardTarget = context;
    }

    public RequestInfo(Context context, Runnable awardRunnable) {
        this.awardTarget = context;
        this.awardRunnable = awardRunnable;
    }

    /**
     * Keeps the default insert mode REPLACE_MOEE.
     */
    public RequestInfo(HttpLoader.HttpLoadPos pos) {
        this.pos = pos;
    }

    public RequestInfo(HttpLoader.HttpLoadPos pos, HttpLoader.ItemInsertMode insertMode) {
        this.pos = pos;
        this.insertMode = insertMode;
    }

    public void setRefreshLabels(String refreshLabel, String loadMoreLabel) {
        this.refreshLabel = refreshLabel;
        this.loadMoreLabel = loadMoreLabel;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Context getContext() {
        return awardTarget;
    }

    public Context getAwardTarget() {
        return awardTarget;
    }

    public Runnable getAwardRunnable() {
        return awardRunnable;
    }
}
