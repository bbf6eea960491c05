/*
 * Launch activity that shows the splash fragment and decides behind it whether to run the new-user
 * guide. On the process's first launch, and only while FeedCacheConfig holds no stored flag, it
 * loads feed classes in the background; when the splash calls skipSplash, the guide gets those
 * classes if the load finished with items, otherwise the main screen opens. Intents handled by
 * PushLaunchHandler skip the splash fragment and are forwarded to the main activity in onResume,
 * except on the process's first launch.
 */
package com.DraleRel.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.PushLaunchHandler;
import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.splash.bean.FeedClassItem;
import com.DraleRel.splash.bean.FeedClassYouLikeRemote;
import com.DraleRel.splash.callback.SplashCallback;
import com.DraleRel.splash.feed.FeedClassLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;

public class SplashActivity extends BunBaseActivity implements SplashCallback {
    /**
     * Static, so it spans activity instances for the life of the process; cleared on the first
     * onResume.
     */
    private static boolean isFirstLaunch = true;

    /**
     * Filled by remoteListener and handed to the guide in skipSplash.
     */
    public ArrayList<FeedClassItem> feedClassItems = new ArrayList<>();
    /**
     * Starts from the flag stored in FeedCacheConfig and is overwritten when the load fails.
     */
    public boolean remoteError = false;
    /**
     * Set when the request starts and cleared on either outcome; while true, skipSplash goes
     * straight to main.
     */
    public boolean loadingRemote = false;
    private boolean launchedFromLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createFailed is inherited from the base activity; when it is set, the main screen opens
        // without any splash setup.
        if (createFailed) {
            Navigator.openMain(this);
        } else {
            enableCutoutMode();
            useDefaultBehavior = false;
            remoteError = FeedCacheConfig.isClassSetTag();

            // The load runs once per process and never after a stored flag, so a later instance
            // reaches skipSplash with an empty list and goes straight to main.
            if (!remoteError && isFirstLaunch) {
                FeedClassLoader loader = new FeedClassLoader();
                loader.loadFeedClasses(remoteListener);
            }

            Intent appLink = getIntent();
            if (appLink != null) {
                String action = appLink.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Only launches whose action is ACTION_MAIN log the launch statistic.
                    if (action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                        StatTracker.logStat("launch", new StatEntity("", "active"));
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getContainerId() {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.av;
    }

    @Override
    public Fragment createFragment() {
        // When PushLaunchHandler takes the intent, no fragment is created, so skipSplash is never
        // reached and onResume does the navigation.
        if (PushLaunchHandler.handleNimIntent(getIntent(), this)) {
            launchedFromLink = true;
            return null;
        }
        return new SplashFragment();
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first launch only clears isFirstLaunch; a later launch handled by PushLaunchHandler
        // opens the main activity with the same intent and finishes this one through a posted
        // task.
        if (isFirstLaunch || !launchedFromLink) {
            isFirstLaunch = false;
        } else {
            Navigator.openMainActivity(getIntent(), this);
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void skipSplash() {
        // A stored or 10003 error, a load still running, or an empty list sends the user to main;
        // only a finished load with at least one class shows the guide.
        if (remoteError || loadingRemote || feedClassItems.isEmpty()) {
            Navigator.openMainActivity(getIntent(), this);
            finish();
        } else {
            NewUserGuideFragment fragment = new NewUserGuideFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("classes", feedClassItems);
            fragment.setArguments(args);
            replaceFragment(fragment);
        }
    }

    private ResponseCallback<FeedClassYouLikeRemote> remoteListener = new ResponseCallback<FeedClassYouLikeRemote>() {
        @Override
        public void onError(RequestInfo sender, int error, String msg) {
            super.onError(sender, error, msg);
            // Only error code 10003 sets remoteError to true; any other error sets it false, and
            // with no items skipSplash still opens main.
            remoteError = error == 10003;
            loadingRemote = false;
        }

        @Override
        public void onSuccess(FeedClassYouLikeRemote items, RequestInfo info) {
            super.onSuccess(items, info);
            // Only FeedClassItem entries are kept; other list items are skipped.
            for (ListItem classItem : items.getItems()) {
                if (classItem instanceof FeedClassItem) {
                    feedClassItems.add((FeedClassItem) classItem);
                }
            }
            loadingRemote = false;
        }

        @Override
        public void onStart(RequestInfo sender) {
            super.onStart(sender);
            loadingRemote = true;
        }
    };
}
