/*
 * A base activity that runs shared screen setup in onCreate: locale, the subclass layout, optional
 * immersive styling and the subclass fragment. It logs an "active" stat on create and a "duration"
 * stat for each resume-to-pause span, and it starts and stops StatTracker with onStart and onStop.
 * It makes the window opaque 500 ms after create and when scrollback stops being possible, and
 * translucent on finish and when scrollback finishes. It also runs a loading dialog on the UI
 * thread and a lazily created CallbackManager that onActivityResult feeds.
 */
package com.DraleRel.Base.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.DraleRel.utils.TranslucentHelper;
import com.DraleRel.view.immersive.ImmersiveHelper;
import com.peldavo.gids.baselibs.UI.widgets.LoadingDialog;
import com.peldavo.gids.baselibs.UI.widgets.ScrollbackLayout;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.CallbackManager;
import com.dralerel.wegoo.music.R;

import java.lang.reflect.Field;

public abstract class BunBaseActivity extends BunActivity implements ScrollbackLayout.ScrollbackListener {
    private LoadingDialog loadingDialog;
    /**
     * Holds the wall-clock millis stored by onResume. Zero means no span is open, so onPause logs
     * at most once per resume.
     */
    private long resumeTime;
    /**
     * Set when super.onCreate throws. onResume then finishes the activity and clears the flag.
     */
    protected boolean createFailed;
    //facebook 回调
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //super.onCreate 失败时，在 onResume 中结束页面
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception e) {
            // Returning here skips the layout, fragment and stat setup, so subclasses that call
            // findViewById after super.onCreate get null.
            createFailed = true;
            return;
        }catch (NoSuchMethodError e1) {
            createFailed = true;
            return;
        }

        // On API 24+ the locale is also applied to the activity itself; attachBaseContext has
        // already applied it to the base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LanguageUtils.applyLanguage(this);
        }

        int layoutId = getLayoutId();
        // A non-positive id lets a subclass skip setContentView.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        if (isImmersiveEnabled()) {
            applyImmersiveMode();
        }

        Fragment fragment = createFragment();
        // The fragment is added only when the container is empty. After recreation the restored
        // fragment stays, and the new instance from createFragment is dropped.
        if (fragment != null && getCurrentFragment2() == null)
        showFragment(fragment);

        StatTracker.logStat("active",new StatEntity());

        // This schedules the switch to an opaque window 500 ms after create.
        postDelayedInit();
    }

    @Override
    public void setupScrollback(boolean savedInstanceState) {
        super.setupScrollback(savedInstanceState);
        // scrollbackLayout may be null here. The listener links scrollback events to the
        // translucency changes below.
        if (scrollbackLayout != null) {
            scrollbackLayout.setOnScrollbackListener(this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is applied again after a configuration change.
        LanguageUtils.refreshLanguage(this);
    }

    /**
     * 开启对刘海屏的适配。<br>
     */
    @TargetApi(Build.VERSION_CODES.P)
    protected void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            try {
                // The field is found by name through reflection. Any lookup failure is only
                // printed, and the unchanged attributes are still written back.
                Class layoutParamsExCls = Class.forName("android.view.WindowManager$LayoutParams");
                Field layoutInDisplayCutoutMode = layoutParamsExCls.getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setInt(lp, 1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            getWindow().setAttributes(lp);
            // After the cutout mode is set, the hide-bars flags are applied as well.
            applyImmersiveFlags();
        }
    }

    protected void applyImmersiveFlags() {
        View decor = getWindow().getDecorView();
        // setSystemUiVisibility takes the whole mask, so these flags replace any set earlier,
        // including light status bar flags.
        final int userUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decor.setSystemUiVisibility(userUiOptions);
    }

    /**
     * 切换到沉浸式模式
     */
    protected void applyImmersiveMode() {
        ImmersiveHelper.setup(this);

        if (ImmersiveHelper.isImmersiveSupported()) {
            applyImmersiveView(true);
        }
    }

    private void applyImmersiveView(boolean applyOrCancel) {
        Window window = getWindow();
        // The view tagged "common_immersive_tag" may be absent, and it is passed to
        // ImmersiveHelper whatever it is.
        View backgroundView = window.getDecorView().findViewWithTag("common_immersive_tag");

        if (applyOrCancel) {
            ImmersiveHelper.showImmersive(backgroundView);
        } else {
            ImmersiveHelper.hideImmersive(backgroundView);
        }
    }

    public void showFragment(Fragment fragment) {
        int containerId = getContainerId();
        // commit() throws if the state is already saved, while replaceFragment below uses
        // commitAllowingStateLoss and accepts losing the change.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    public void replaceFragment(Fragment fragment) {
        int containerId = getContainerId();
        getSupportFragmentManager().beginTransaction()
                .replace(containerId,fragment)
                .commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment2() {
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    public void applyStatusBarBackground() {
        // On API 23+ the light-bar flags are set and the status bar view is never tinted. Only API
        // 19 to 22 reach the tinting below.
        if (setLightStatusBar(true)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = findViewById(R.id.ma);
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.e4));
            }
        }
    }

    /**
     * Returns whether flags were applied. Each branch replaces the whole flag mask, so immersive
     * flags set earlier are cleared.
     */
    public boolean setLightStatusBar(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (isLight) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return true;
        }
        return false;
    }

    public abstract Fragment createFragment();

    public abstract int getLayoutId();

    public abstract int getContainerId();

    public abstract boolean isImmersiveEnabled();

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    public void showLoadingDialog() {
        // Posting to the UI thread lets background threads call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Precedence groups this as (API ≥ 18 and destroyed) or finishing. isDestroyed is
                // only queried where it exists, and a finishing activity is skipped on any API.
                if (Build.VERSION.SDK_INT >= 18 && isDestroyed() || isFinishing()) {
                    return;
                }

                // The dialog is built once and reused, and the user cannot cancel it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.Builder(BunBaseActivity.this)
                            .setCancelable(false)
                            .build();
                }

                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 18 && isDestroyed() || isFinishing()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatTracker.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatTracker.stopFlurry(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finish first, then clear the flag so a later resume does not finish again. resumeTime
        // stays 0, so onPause logs nothing.
        if (createFailed) {
            finish();
            createFailed = false;
        }else {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumeTime != 0) {
            // For example, a resume at 10000 and a pause at 13500 log "3500" under this class's
            // simple name.
            long timeDelta = System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
            StatTracker.logStat("duration",new StatEntity("",String.valueOf(timeDelta),getClass().getSimpleName()));
        }
    }

    @Override
    public void onScrollbackChanged(boolean scrollable) {
            // Only the case where scrolling is no longer possible acts here; the window becomes
            // translucent again in onScrollbackFinished.
            if (!scrollable) {
                TranslucentHelper.makeOpaque(this);
            }
    }

    @Override
    public void onScrollbackFinished() {
        TranslucentHelper.makeTranslucent(this);
    }

    protected void postDelayedInit() {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslucentHelper.makeOpaque(BunBaseActivity.this);
            }
        },500);
    }

    @Override
    public void finish() {
        // The window is made translucent before the base finish runs.
        TranslucentHelper.makeTranslucent(this);
        super.finish();
    }

    public CallbackManager getCallbackManager() {
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }

        return callbackManager;
    }

    /**
     * facebook 的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only if getCallbackManager was called earlier.
        if (null!=callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
