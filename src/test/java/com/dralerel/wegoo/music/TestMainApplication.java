package com.dralerel.wegoo.music;

import com.DraleRel.MainApplication;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric runs it: Fresco's native loader has no library folder
 * under Robolectric, so it is put in test mode first (robolectric.properties names this class).
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
