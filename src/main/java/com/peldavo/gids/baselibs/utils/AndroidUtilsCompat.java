/*
 * Keeps an Activity's back press from failing after its state is saved: fixStateNotSaved reads the
 * private mFragments field by reflection and calls noteStateNotSaved on it.
 */
package com.peldavo.gids.baselibs.utils;

import android.app.Activity;
import android.os.Build;

/**
 * 前后台切换 fragmentManager的状态
 */
public class AndroidUtilsCompat {
    public static void fixStateNotSaved(Activity byAct) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Object fragments = ReflectionUtils.getFieldValue(byAct, "mFragments");
            ReflectionUtils.invokeMethod(fragments, "noteStateNotSaved", null, new Object[0]);
        }
    }

    public static class FixedActionAfterOnSaveInstanceStateActivity extends Activity {
        @Override
        public void onBackPressed() {
            fixStateNotSaved(this);
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
    }
}
