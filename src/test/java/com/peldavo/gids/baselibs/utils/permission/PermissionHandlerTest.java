/*
 * Robolectric tests that PermissionHandler passes a permission result to the Screen method
 * annotated with that request code and outcome. They also check that
 * BaseMPermission.findDeniedPermissions lists the permissions the app does not hold. Screen
 * records each method it runs, so one list shows both which methods ran and their order.
 */
package com.peldavo.gids.baselibs.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A permission result reaches the method annotated for its request code and outcome. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHandlerTest {

    public static class Screen extends Activity {
        final List<String> calls = new ArrayList<>();

        @OnMPermissionGranted(100)
        void granted() {
            calls.add("granted");
        }

        @OnMPermissionDenied(100)
        void denied() {
            calls.add("denied");
        }

        @OnMPermissionNeverAskAgain(100)
        void neverAsk() {
            calls.add("never");
        }

        @OnMPermissionGranted(7)
        void otherRequest() {
            calls.add("other");
        }
    }

    /**
     * Two permissions, read storage and camera, are requested together; in each result below only
     * the camera entry varies.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void eachOutcomeCallsItsMethodForThatCode() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // Both granted under code 100 leads only to the granted method.
        PermissionHandler.onRequestPermissionsResult(screen, 100, STORAGE, new int[]{granted, granted});
        // When camera is denied while the rationale may still be shown, the result counts as a
        // plain denial.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionHandler.onRequestPermissionsResult(screen, 100, STORAGE, new int[]{granted, denied});
        // When the rationale is off for the denied camera, the same result becomes
        // never-ask-again.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        PermissionHandler.onRequestPermissionsResult(screen, 100, STORAGE, new int[]{granted, denied});
        // Code 7 reaches only the method annotated for 7, even though methods for 100 exist.
        PermissionHandler.onRequestPermissionsResult(screen, 7, STORAGE, new int[]{granted, granted});

        assertEquals(List.of("granted", "denied", "never", "other"), screen.calls);
    }

    @Test
    public void deniedPermissionsAreFound() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Only the camera is granted, so read storage is the one permission returned as denied.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), BaseMPermission.findDeniedPermissions(screen, STORAGE));
    }
}
