package com.dralerel.wegoo.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralerel.wegoo.music.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as the host would: starts the backend stand-in, launches activities, lets the
 * main looper run while requests come back from the backend on their own threads, and follows
 * the activities the app starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static void startBackend() {
        BackendServer.startIfNotRunning();
    }

    /**
     * Lets the app run for about millis of its time, in steps of 50 ms that keep the device's clock
     * in step with the real one, which the app's own code and the backend read.
     */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(Math.max(50, System.currentTimeMillis() - SystemClock.uptimeMillis()), java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(Math.min(50, Math.max(10, SystemClock.uptimeMillis() - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app run until done holds, or 20 s of real time (answers from the backend take real time). */
    public static boolean runUntil(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); run(100)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> launched = new ArrayList<>();

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Closes the screens launched so far, as leaving the app would: each is paused, stopped, destroyed. */
    public static void closeAll() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen the app already finished or tore down
            }
        }
        launched.clear();
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity followStartedActivity() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // an implicit intent (a deep link's action) goes where the manifest's filters send it
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : target != null ? target.activityInfo.name : null;
        if (name == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        return launch(cls, next);
    }

    /**
     * Starts the app from its launcher as a user does: the splash, skipping the first-run guide
     * when it shows, then the main screen after its first loads; returns the main activity.
     */
    public static Activity startApp() throws ClassNotFoundException {
        startBackend();
        Activity splash = launch(com.DraleRel.splash.SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        run(3000);
        Activity main = followStartedActivity();
        if (main == null) {
            splash.findViewById(R.id.vf).performClick();
            run(500);
            main = followStartedActivity();
        }
        run(3000);
        return main;
    }

    /**
     * Answers the screen that from opened for a result (a sign-in or share stand-in): runs it and
     * hands its result back to from.
     */
    @SuppressWarnings("unchecked")
    public static void answerStartedForResult(Activity from) throws ClassNotFoundException {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        Activity target = launch(cls, request.intent);
        shadowOf(from).receiveResult(request.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /**
     * On the login screen the app opened for a gated action: signs in with Facebook through its
     * stand-in and lets the login reach the backend.
     */
    public static void loginWithFacebook(Activity loginScreen) throws ClassNotFoundException {
        loginScreen.findViewById(R.id.iu).performClick();
        answerStartedForResult(loginScreen);
        run(2000);
    }

    /** Clicks the first shown view whose text is text (or its nearest clickable parent). */
    public static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return (target.isClickable() ? target : view).performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts shown on the screen under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
