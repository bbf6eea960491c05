/*
 * Turns the display rotation and the current screen size into an ActivityInfo orientation
 * constant. It first works out whether the device's natural orientation is portrait or landscape
 * by checking the rotation against which side is longer. It then maps each of the four rotations
 * within that case.
 */
package com.DraleRel.player.qhplayer.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * 获取当前屏幕方向
 */
public class ScreenOrientation {

   public static int getScreenOrientation(Activity activity) {
      int rotation = activity.getWindowManager().getDefaultDisplay()
              .getRotation();
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      int width = dm.widthPixels;
      int height = dm.heightPixels;
      int orientation;
      // if the device's natural orientation is portrait:
      if ((rotation == Surface.ROTATION_0
              || rotation == Surface.ROTATION_180) && height > width ||
              (rotation == Surface.ROTATION_90
                      || rotation == Surface.ROTATION_270) && width > height) {

         switch (rotation) {
            case Surface.ROTATION_0:
               orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
               break;
            case Surface.ROTATION_90:
               orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
               break;
            case Surface.ROTATION_180:
               orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               break;
            case Surface.ROTATION_270:
               orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
               break;
            default:
               orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
               break;
         }
      } else {
         // the device's natural orientation is landscape
         switch (rotation) {
            case Surface.ROTATION_0:
               orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
               break;
            // On a natural-landscape device, a quarter turn makes the screen portrait.
            case Surface.ROTATION_90:
               orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
               break;
            case Surface.ROTATION_180:
               orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
               break;
            case Surface.ROTATION_270:
               orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               break;
            // Reached only for a rotation value outside the four Surface constants.
            default:
               orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
               break;
         }
      }
      return orientation;
   }
}
