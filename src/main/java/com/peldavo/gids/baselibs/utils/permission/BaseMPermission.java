/*
 * Sorts runtime permissions using the support library's checks. A permission is either granted or
 * denied, and a denied one for which shouldShowRequestPermissionRationale is false counts as
 * never-ask-again.
 */
package com.peldavo.gids.baselibs.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which runtime permissions are granted, denied, or denied for good.
 */
public class BaseMPermission {
    public enum MPermissionResultEnum {
        GRANTED,
        DENIED,
        NEVER_ASK_AGAIN
    }

    public static List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        // A null list gives an empty result; otherwise the input order is kept.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /** The denied permissions for which the system will no longer ask the user. */
    public static List<String> findNeverAskPermissions(Activity activity, String... permissions) {
        List<String> neverAsk = new ArrayList<>();
        for (String permission : findDeniedPermissions(activity, permissions)) {
            // The rationale flag is also false for a permission that has not been requested yet,
            // so such a permission is listed here as well.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAsk.add(permission);
            }
        }
        return neverAsk;
    }

    public static MPermissionResultEnum check(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return MPermissionResultEnum.GRANTED;
        }
        // For example, a permission the user refused once, without choosing not to be asked again,
        // shows a rationale and gives DENIED.
        return activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                ? MPermissionResultEnum.NEVER_ASK_AGAIN : MPermissionResultEnum.DENIED;
    }
}
