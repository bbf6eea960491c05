package com.dralerel.wegoo.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: "starts the app" for a person, without an emulator.
 *   mvn -B test -Dtest=LaunchApp                  (any machine: prints the view tree)
 *   mvn -B test -Dtest=LaunchApp -Drobolectric.graphicsMode=NATIVE   (also writes
 *        target/screenshot.png; works on Linux arm64 and x86_64: the android-all jar carries
 *        the native runtime)
 * Its name matches none of Surefire's default includes, so a plain "mvn test" skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        AppDriver.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        System.out.println("Launcher activity: " + info.activityInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // the splash shows for its time, then the first-run guide with the backend's classes
        AppDriver.run(3000);
        Activity next = AppDriver.followStartedActivity();
        if (next == null && activity.findViewById(R.id.vf) != null) {
            System.out.println("First-run guide:");
            dump(activity.getWindow().getDecorView(), 1);
            // skipping it opens the main screen, which loads the home feed from the backend
            activity.findViewById(R.id.vf).performClick();
            AppDriver.run(500);
            next = AppDriver.followStartedActivity();
        }
        if (next != null) {
            activity = next;
            AppDriver.run(3000);
        }
        System.out.println("Activity: " + activity.getClass().getName());

        View decor = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        dump(decor, 0);

        GraphicsMode.Mode mode = ConfigurationRegistry.get(GraphicsMode.Mode.class);
        System.out.println("Graphics mode: " + mode);
        if (mode == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        }
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
