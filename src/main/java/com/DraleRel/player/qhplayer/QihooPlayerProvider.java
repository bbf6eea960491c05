/*
 * Provides one eagerly created, shared PlayerController that keeps at most one QihooPlayerView for
 * each Context in a map with weak keys. getOrCreateView returns the stored view, or creates and
 * stores one on first request. getView only looks up a view and never creates one, and releaseView
 * removes the view from the map before calling its release.
 */
package com.DraleRel.player.qhplayer;

import android.content.Context;

import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerView;

import java.util.WeakHashMap;

public class QihooPlayerProvider implements PlayerController
{
    private static QihooPlayerProvider instance = new QihooPlayerProvider();
    public static QihooPlayerProvider getInstance(){
        return instance;
    }
    private QihooPlayerProvider(){

    }
    /**
     * Keyed weakly by Context. A view stays here until releaseView removes it or its key is
     * collected.
     */
    private WeakHashMap<Context,QihooPlayerView> viewCache = new WeakHashMap<>();
    @Override
    public PlayerView getOrCreateView(Context context, String url) {
        QihooPlayerView view = null;
        // containsKey is checked first, so a context whose key maps to null gets null back instead
        // of a new view.
        if( this.viewCache.containsKey(context)){
            view = viewCache.get(context);
        }else{
            view = QihooPlayerView.create(context);
            this.viewCache.put(context,view);
        }
        return view;
    }

    @Override
    public PlayerView getView(Context context) {
        if( this.viewCache.containsKey(context)){
            return viewCache.get(context);
        }
        return null;
    }

    @Override
    public void releaseView(Context context) {
        // The view is removed before release runs, so a later getView for the same context returns
        // null, and getOrCreateView creates a new view.
        QihooPlayerView view = viewCache.remove(context);
        if(view != null){
            view.release();
        }
    }
}
