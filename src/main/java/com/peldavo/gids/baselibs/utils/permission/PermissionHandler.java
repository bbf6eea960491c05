/*
 * Builds a runtime permission request for an activity or fragment, sends it, and later turns the
 * platform's answer into one call on the target's annotated methods, which are found by
 * reflection. An instance is set up with with, requestCode and permissions, and then request sends
 * it. onRequestPermissionsResult is static and works only from its arguments, so the builder
 * instance need not be kept. A separate static set records which activity classes are waiting for
 * an answer.
 */
package com.peldavo.gids.baselibs.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions for an activity or fragment, and hands the result to its method
 * annotated for that request code: OnMPermissionGranted when all were granted, else
 * OnMPermissionNeverAskAgain when one was denied for good, else OnMPermissionDenied.
 */
public class PermissionHandler {
    /**
     * Keyed by activity class name rather than instance, so two activities of the same class share
     * one entry.
     */
    private static final Set<String> requesting = new HashSet<>();

    private final Object target;
    private int requestCode;
    /**
     * Starts empty, so calling request() without permissions() does not pass null.
     */
    private String[] permissions = new String[0];

    private PermissionHandler(Object target) {
        this.target = target;
    }

    public static PermissionHandler with(Activity activity) {
        return new PermissionHandler(activity);
    }

    public static PermissionHandler with(Fragment fragment) {
        return new PermissionHandler(fragment);
    }

    public PermissionHandler requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHandler permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // A fragment must ask through its own requestPermissions so that the answer comes back to
        // that fragment; any other target is cast to Activity.
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        }
    }

    /** Notes that the activity is waiting for an answer about these permissions. */
    public static void setRequesting(boolean isRequesting, Activity activity, String[] permissions) {
        // The key is the class name only, so isRequesting gives an answer per activity class.
        String key = activity.getClass().getName();
        if (isRequesting) {
            requesting.add(key);
        } else {
            requesting.remove(key);
        }
    }

    public static boolean isRequesting(Activity activity) {
        return requesting.contains(activity.getClass().getName());
    }

    public static List<BaseMPermission.MPermissionResultEnum> checkPermissions(Fragment fragment, String[] permissions) {
        return checkPermissions(fragment.getActivity(), permissions);
    }

    public static List<BaseMPermission.MPermissionResultEnum> checkPermissions(Activity activity, String[] permissions) {
        // Holds one result per permission, in input order; empty input gives an empty list.
        List<BaseMPermission.MPermissionResultEnum> results = new ArrayList<>();
        for (String permission : permissions) {
            results.add(BaseMPermission.check(activity, permission));
        }
        return results;
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // For a fragment, its host activity is used for the rationale check; if that is null, no
        // denial can count as never-ask-again.
        Activity activity = target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as not granted and leads to Denied.
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        // Bounded by the shorter of the two arrays.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // For example, [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] and no
                // rationale to show gives granted false and neverAsk true, so NeverAskAgain is
                // chosen.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        Class<? extends Annotation> kind = granted ? OnMPermissionGranted.class
                : neverAsk ? OnMPermissionNeverAskAgain.class : OnMPermissionDenied.class;
        invokeAnnotated(target, kind, requestCode);
    }

    private static void invokeAnnotated(Object target, Class<? extends Annotation> kind, int requestCode) {
        // Holds the names already called, so a method annotated in both a subclass and its
        // superclass runs once, from the subclass, which is walked first.
        Set<String> called = new HashSet<>();
        // getDeclaredMethods lists only a class's own methods, so each superclass up to Object is
        // searched too, private ones included.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(kind);
                if (annotation == null || codeOf(annotation) != requestCode || !called.add(method.getName())) {
                    continue;
                }
                try {
                    // Callbacks may be private and must take no parameters; otherwise invoke
                    // throws IllegalArgumentException, which is not caught here.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown by the callback itself arrives as
                    // InvocationTargetException, so it is wrapped here too.
                    throw new IllegalStateException("permission callback " + method.getName() + " failed", e);
                }
            }
        }
    }

    /**
     * Any annotation other than Granted or Denied is read as NeverAskAgain; invokeAnnotated passes
     * only annotations of these three kinds.
     */
    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
