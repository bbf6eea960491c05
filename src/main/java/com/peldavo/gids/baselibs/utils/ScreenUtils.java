/*
 * Static helpers for screen geometry, unit conversion, main-thread dispatch, formatting of
 * durations, file sizes and counts, network and storage checks, keyboard control and touch
 * hit-testing. Three values are kept in static fields that are filled on first use and never
 * cleared: the 16:9 height, the application-wide DisplayMetrics and the status bar height. A value
 * computed before a rotation is therefore still returned after it. dp2px, getDisplayMetrics3 and
 * the keyboard helpers take no Context and get the application context from AppContextHolder
 * instead. dp2px uses that context without a null check. None of the caches is synchronized, so
 * concurrent first calls may each compute and store the same value.
 */
package com.peldavo.gids.baselibs.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenUtils {

	/**
	 * Holds width * 9 / 16 from the first getHeight16x9 call. The value 0 means it has not been
	 * computed yet.
	 */
	private static int height16x9Cache = 0;
	/**
	 * Filled lazily by getDisplayMetrics3 from the application context. It is public, so callers
	 * can read it while it is still null, or replace it.
	 */
	public static DisplayMetrics displayMetrics = null;

    /**
     * Reads the given context's resource metrics on every call with no caching, unlike
     * getDisplayMetrics3.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
	private static int cachedValue = 0;

    /**
     * Fetches the metrics once from the application context. Later calls return the same stored
     * object without consulting any context again.
     */
    public static DisplayMetrics getDisplayMetrics3() {
        if (displayMetrics == null) {
            displayMetrics = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * Converts with the platform's dip unit, then truncates toward zero in the int cast: 10.6 px
     * becomes 10. dp2px rounds to nearest instead.
     */
    public static int dipToPx(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
     * 2.75, 3dp gives 8.25 + 0.5 = 8.75, which becomes 8. 5dp gives 13.75 + 0.5 = 14.25, which
     * becomes 14.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * getDisplayMetrics3().density + 0.5F);
    }

    public static int getColor(Resources resources, int colorId){
		return resources.getColor(colorId);
	}

	/**
	 * Computed once from the width at the time of the first call, then cached. A width of 1080
	 * gives 1080 * 9 / 16 = 607, because integer division drops the .5. The cache test is > 0, so
	 * a zero width is recomputed on every call.
	 */
	public static int getHeight16x9(Context context) {
		if (height16x9Cache > 0) {
			return height16x9Cache;
		} else {
			height16x9Cache = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
			return height16x9Cache;
		}
	}

    /**
     * On the main thread the runnable runs inline and finishes before this returns. On any other
     * thread it is posted to the main looper through a new Handler and this returns at once. A
     * null runnable is ignored.
     */
    public static void runOnUiThread(Runnable r) {
        if (r != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                r.run();
            } else {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(r);
            }
        }
    }

    /**
     * 获取顶部安全距离
     * @return 刘海高度
     */
    @TargetApi(28)
    public static int getSafeInsetTop(WindowInsets windowInsets) {
        // Returns 0 for null insets and for any failure during reflection. getDisplayCutout and
        // DisplayCutout.getSafeInsetTop are looked up by name at run time rather than called
        // directly.
        if (windowInsets == null) {
            return 0;
        }

        int insets = 0;

        try {
            @SuppressLint("PrivateApi") Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
            Method getDisplayCutoutMethod = windowInsetsClass.getDeclaredMethod("getDisplayCutout");
            // displayCutout is null when the window has no cutout. Invoking getSafeInsetTop on
            // null then throws NullPointerException, which the final catch turns into a return
            // value of 0.
            Object displayCutout = getDisplayCutoutMethod.invoke(windowInsets);

            @SuppressLint("PrivateApi") Class<?> displayCutoutClass = Class.forName("android.view.DisplayCutout");
            Method getSafeInsetTopMethod = displayCutoutClass.getDeclaredMethod("getSafeInsetTop");
            if (getSafeInsetTopMethod != null) {
                Object insetTop = getSafeInsetTopMethod.invoke(displayCutout);
                // invoke returns a boxed result, so the value is stored in insets only if it is an
                // Integer.
                if (insetTop instanceof Integer) {
                    insets = (int) insetTop;
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return insets;
    }

    public static String formatSeconds(int second) {
        String time;//00:00
        int extraSecond;
        // Shows total minutes without rolling over into hours. 3725 s gives 3725 / 60 = 62 and
        // 3725 % 60 = 5, so the result is "62:05". Zero or negative input gives "00:00".
        if (second <= 0) {
            time = "00:00";
        } else {
            extraSecond = second % 60;
            int extraminute = second / 60;
            time = String.format("%02d:%02d", extraminute, extraSecond);
        }
        return time;
    }


    public static String formatDuration(int duration) {
        // The hour field appears only at one hour or more. 3725 splits into 1 h, 2 min and 5 s,
        // giving "01:02:05". 125 gives "02:05". Negative input is not special-cased.
        int second = duration % 60;
        int minute = (duration / 60) % 60;
        int hour = duration / 3600;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }


    public static String formatDateTimeUpper(Context context, long time)
    {
        // The input is in epoch seconds and is scaled to milliseconds for DateUtils. The
        // abbreviated date-and-time string is then upper-cased.
        time *=1000;
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE).toUpperCase();
    }

    /**
     * Returns true at the first network from getAllNetworkInfo that reports connected. Exceptions
     * from the service lookup or the query are swallowed and lead to false.
     */
    public static boolean isNetworkConnected (Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }
        if (connectivityManager != null) {
            NetworkInfo[] infos = null;
            try {
                infos = connectivityManager.getAllNetworkInfo();
            } catch (Exception e) {
            }

            if (null != infos) {
                for (NetworkInfo info : infos) {
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Drawable getDrawableCompat(Resources resources, int resId){
        // Below API 22 the single-argument overload is used. From API 22 on, the two-argument
        // overload is called with a null theme.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ? resources.getDrawable(resId) : resources.getDrawable(resId, null);
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     */
    public static String formatFileSize(long size) {
        // Up to 1024 bytes the raw byte count is printed, so 1024 gives "1024B". Up to 10240 bytes
        // whole kilobytes are printed, truncated, so 5000 gives "4KB".
        if (size <= 1024L) {
            return size + "B";
        } else if (size <= 10240L) {
            return (size/1024L) + "KB";
        } else {
            // Larger sizes go straight to megabytes, so 10241 bytes gives about 0.0098, printed as
            // "0.01M". Above 900 MB the value is divided by 1024 and shown as G: 1073741824 bytes
            // is 1024.0 M, which becomes "1.00G". String.format uses the default locale, so the
            // decimal separator may be a comma.
            float size1 = (size * 1.0F) / (1024*1024);
            String unit = "M";
            if (size1 > 900.0F) {
                unit = "G";
                size1 = size1 / 1024.0F;
            }
            String ret;
            if (size1 < 1.0F) {
                ret = String.format("%.2f", size1);
            } else if(size1 < 10.0F) {
                ret = String.format("%.2f", size1);
            } else if(size1 < 100.0F) {
                ret = String.format("%.2f", size1);
            } else {
                ret = String.format("%.2f", size1);
            }
            ret += unit;
            return ret;
        }
    }

    /**
     * 根据数字的范围加上其对应的单位
     *
     * @param count 数字
     */
    public static String formatCount(long count) {
        // Uses truncating division. 1000 stays "1000", 1500 gives "1K", 999999 gives "999K",
        // 2500000 gives "2M" and 3000000000 gives "3B".
        if (count <= 1000L) {
            return String.valueOf(count);
        } else if(count < 1000000L) {
            return (count / 1000L) + "K";
        } else if(count < 1000000000L) {
            return (count / 1000000L) + "M";
        } else {
            return (count / 1000000000L) + "B";
        }
    }

    /**
     * Uses the same thresholds as formatCount but divides as float and prints Float.toString's
     * text: 1500 gives "1.5K" and 2500000 gives "2.5M".
     */
    public static String formatCountDecimal(long count) {
        if (count <= 1000L) {
            return String.valueOf(count);
        } else if(count < 1000000L) {
            return (count / 1000F) + "K";
        } else if(count < 1000000000L) {
            return (count / 1000000F) + "M";
        } else {
            return (count / 1000000000F) + "B";
        }
    }

    /**
     * Prepends digits from the right and inserts a comma after every third digit while more digits
     * remain, so 1234567 gives "1,234,567". For zero or negative input the loop never runs and the
     * result is an empty string.
     */
    public static String formatWithThousands(int src){
        StringBuilder moneys = new StringBuilder();
        int i = 0;
        while (src > 0){
            moneys.insert(0, String.valueOf(src%10));
            src /= 10;
            i ++;
            if (i % 3 == 0 && src > 0){
                moneys.insert(0, ",");
            }
        }
        return moneys.toString();
    }

    /**
     * endTime is in epoch seconds. The result is [days, hours, minutes, seconds] as unpadded
     * strings, all "0" once the end time has passed. With 90061 s remaining: seconds = 1, then
     * 1501 min gives minutes = 1, then 25 h gives hours = 1 and days = 1.
     */
    public static List<String> splitCountdown(long endTime) {
        long now = System.currentTimeMillis() / 1000;
        long remains = endTime - now;
        List<String> countdown = new ArrayList<>();
        for (int i = 0 ; i < 4 ; i ++) {
            countdown.add("0");
        }
        if (remains > 0) {
            long tmp = remains / 60;
            int second = (int) (remains % 60);
            countdown.set(3, String.valueOf(second));
            if (tmp > 0) {
                int minute = (int) (tmp % 60);
                countdown.set(2, String.valueOf(minute));
                tmp = tmp / 60;
                if (tmp > 0) {
                    int hour = (int) tmp % 24;
                    countdown.set(1, String.valueOf(hour));
                    countdown.set(0, String.valueOf(tmp / 24));
                }
            }
        }
        return countdown;
    }

    /**
     * 0 means not yet found. If the resource is missing the field stays 0, so the lookup is
     * repeated on each call.
     */
    private static int statusBarHeightCache = 0;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache != 0) {
            return statusBarHeightCache;
        }
        int result = 0;
        // Looks up the framework dimen "status_bar_height" by name. An id of 0 means it was not
        // found, and 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
            statusBarHeightCache = result;
        }
        return result;
    }

    /**
     * A null activity or a missing window manager counts as portrait. A square display counts as
     * landscape, because height must strictly exceed width.
     */
    public static boolean isPortrait(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return true;
        }

        WindowManager windowManager = context.getWindowManager();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (height > width) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 检查sdCard是否已经mounted
     *
     * @return boolean
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取cache大小
     *
     * @return long
     */
    public static long getCacheSize() {
        // Returns 0 when external storage is not mounted. Otherwise it returns the size FileUtils2
        // reports for its cache path.
        long contentLength = 0;
        if (isSdCardMounted()) {
            contentLength = FileUtils2.getFileSize(new File(FileUtils2.getCachePath()));
        }
        return contentLength;
    }

    /**
     * 安全设置文本，校验文本是否为空。
     */
    public static void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * An id of 0 is treated as no resource and leaves the text unchanged.
     */
    public static void setTextIfNonZero(TextView textView, int id) {
        if (textView != null && id != 0) {
            textView.setText(id);
        }
    }

    /**
     * Uses the application context's input method service. A null token does nothing.
     */
    public static void hideKeyboard(IBinder token) {
        Context context = AppContextHolder.getAppContext();
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Passes flag 0, unlike the IBinder overload, which passes HIDE_NOT_ALWAYS. Nothing happens
     * for a null view or a null context.
     */
    public static void hideKeyboard(View view) {
        Context context = AppContextHolder.getAppContext();
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard() {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the soft keyboard if it is hidden and hides it if it is shown.
            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 1、判断view是否为输入框
     * 2、判断点击区域是否在EditText上，如果不是，隐藏键盘
     * @param view 点击的view 用来判断是否需要隐藏输入框
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        // Returns true, meaning the keyboard should be hidden, only when the view is an EditText
        // and the touch lies outside it. Any other view, or null, returns false. The event's
        // getX/getY are compared with the view's window-relative bounds, so the event's
        // coordinates must be in that same window space. All four edges are exclusive, so a touch
        // exactly on the border counts as outside.
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if ((ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom))
            {
                // 点击在EditText上，点击事件传递给EditText
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 验证点击位置是否在View范围内
     */
    public static boolean isTouchInsideView(View view, MotionEvent ev){
        // Builds a Rect from the view's window location and size and tests the event's raw
        // coordinates against it. Rect.contains includes the left and top edges and excludes the
        // right and bottom edges.
        if (view != null){
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            Rect rect = new Rect(left, top, right, bottom);
            return rect.contains((int)ev.getRawX(), (int)ev.getRawY());
        }
        return false;
    }


    public static void saveImageResult(
            Context context, String toastMessage, String path, boolean isResultOk) {
        // The success toast needs both isResultOk and a non-empty message, which fills the
        // string's format placeholder. Otherwise the failure toast is shown, even when isResultOk
        // is true. A null context shows nothing.
        if (context != null) {
            if (isResultOk && !TextUtils.isEmpty(toastMessage)) {
                ToastUtils.showLong(context, String.format(context.getString(R.string.save_image_sucess), toastMessage));
            } else {
                ToastUtils.showLongRes(context, R.string.save_image_faild);
            }
        }
    }
}
