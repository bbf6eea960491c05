/*
 * Detects the soft keyboard showing and hiding by comparing the window's visible frame with the
 * screen height on each global layout pass of a watched view. One shared instance keeps a layout
 * listener per callback in a map, and toggleLayoutListener attaches or detaches it. An attached
 * listener reports only changes between shown and hidden, passing how far the view's bottom
 * reaches past the visible frame.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.HashMap;

public class KeyboardVisibilityHelper {
    private static KeyboardVisibilityHelper instance;
    /**
     * Keyed by callback, so registering the same callback twice adds no second layout listener.
     */
    private HashMap<KeyboardHeightListener, GlobalLayoutListener> listenerMap = new HashMap<>();

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Starts false, so the first report comes when the keyboard first counts as shown.
         */
        private boolean keyboardVisible;
        private KeyboardHeightListener heightListener;
        private Rect visibleRect = new Rect();
        private View watchedView;

        public GlobalLayoutListener(View view, KeyboardHeightListener listener) {
            this.watchedView = view;
            this.heightListener = listener;
        }

        @Override
        public void onGlobalLayout() {
            boolean visible = true;
            ((Activity) this.watchedView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleRect);
            int screenHeight = ScreenUtils.getScreenHeight(this.watchedView.getContext());
            int heightDiff = screenHeight - this.visibleRect.bottom;
            // Shown means more than a quarter of the screen is covered: with screenHeight 2000 and
            // visible bottom 1200, heightDiff 800 exceeds 500.
            if (heightDiff <= screenHeight / 4) {
                visible = false;
            }
            // Notify only when the keyboard visibility changes
            if ((this.keyboardVisible && !visible) || (!this.keyboardVisible && visible)) {
                this.keyboardVisible = visible;
                int[] loc = new int[2];
                this.watchedView.getLocationOnScreen(loc);
                // Equals view bottom minus visible bottom: a view ending at 1900 with visible
                // bottom 1200 gives 700, and once hidden with bottom 2000 it gives -100.
                int h = (loc[1] + this.watchedView.getHeight()) - (screenHeight - heightDiff);
                if (this.heightListener != null) {
                    this.heightListener.onKeyboardHeightChanged(h);
                }
            }
        }
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int i);
    }

    public static KeyboardVisibilityHelper getInstance() {
        if (instance == null) {
            synchronized (KeyboardVisibilityHelper.class) {
                if (instance == null) {
                    instance = new KeyboardVisibilityHelper();
                }
            }
        }
        return instance;
    }

    private KeyboardVisibilityHelper() {
    }

    public synchronized void toggleLayoutListener(KeyboardHeightListener keyboardHeightListener, View view, boolean listen) {
        if (listen) {
            if (!this.listenerMap.containsKey(keyboardHeightListener)) {
                GlobalLayoutListener listener = new GlobalLayoutListener(view, keyboardHeightListener);
                this.listenerMap.put(keyboardHeightListener, listener);
                view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } else if (this.listenerMap.containsKey(keyboardHeightListener)) {
            GlobalLayoutListener listener2 = this.listenerMap.get(keyboardHeightListener);
            // Detaches from the observer of the view passed now, so callers pass the view they
            // used when listening.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener2);
            this.listenerMap.remove(keyboardHeightListener);
        }
    }
}
