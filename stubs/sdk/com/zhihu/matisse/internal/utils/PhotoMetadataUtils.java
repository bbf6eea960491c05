// Stand-in for Matisse (com.zhihu.android:matisse): media size helpers.
package com.zhihu.matisse.internal.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /** Bytes to megabytes, rounded to one decimal (e.g. 5242880 gives 5.0). */
    public static float getSizeInMB(long sizeInBytes) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        format.applyPattern("0.0");
        return Float.parseFloat(format.format((float) sizeInBytes / 1024 / 1024));
    }
}
