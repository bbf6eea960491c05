package com.dralerel.wegoo.music;

import android.os.SystemClock;

import com.DraleRel.MainApplication;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's Application as Robolectric runs it: Fresco's native loader has no library folder
 * under Robolectric, so it is put in test mode first (robolectric.properties names this class).
 * The device's clock starts at the real time, which the app's own code reads, and the screen
 * draws its frames only as that clock moves on: by default Robolectric moved the clock on by a
 * frame at each frame request, so an endless animation put it an hour or more ahead.
 * Each start is a new process: the stat receiver an earlier test made stays in its static field,
 * but Robolectric empties every looper between tests, its 2-minute upload timer among them.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field instance = com.DraleRel.stat.StatReportReceiver.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowChoreographer.setPaused(true);
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
