/*
 * Shows the splash layout and, each time it resumes, logs an activation statistic and after two
 * seconds asks the host to leave the splash through SplashCallback.skipSplash.
 */
package com.DraleRel.splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.splash.callback.SplashCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class SplashFragmentBase extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ek, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();

        StatTracker.logStat("activation", new StatEntity("", "flashscreen"));
        // The Handler uses the thread that calls onResume, so skipSplash runs on the main thread
        // 2000 ms later. If the fragment has been detached by then, getContext() returns null and
        // nothing happens; a host that is not a SplashCallback is skipped too.
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context instanceof SplashCallback) {
                    ((SplashCallback) context).skipSplash();
                }
            }
        }, 2000);
    }
}
