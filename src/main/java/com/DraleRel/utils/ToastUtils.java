/*
 * Shows arbitrary views as toasts through one shared Toast object. initToast builds it on first
 * use, setting gravity and duration and, by reflection, rewriting the window layout parameters
 * held in its internal mTN object. showView then swaps in the caller's view and shows it.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    private static Toast toast = null;

    private static void initToast(Context cx) {
        // Built once with the first caller's context; later calls reuse it.
        if (toast == null) {
            toast = new Toast(cx);
            toast.setGravity(48, 0, 0);
            toast.setDuration(1);
            try {
                Object mTN = getPrivateField(toast, "mTN");
                if (mTN != null) {
                    Object mParams = getPrivateField(mTN, "mParams");
                    if (mParams != null && (mParams instanceof WindowManager.LayoutParams)) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        params.flags = 136;
                        params.width = -1;
                        params.height = -2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Object getPrivateField(Object instance, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Object obj = null;
        // Throws NoSuchFieldException when the runtime class itself declares no such field;
        // initToast catches it.
        Field field = instance.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            obj = field.get(instance);
        }
        return obj;
    }

    public static void showView(Context cx, View view) {
        initToast(cx);
        try {
            toast.setView(view);
            toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
