/*
 * Static helpers that read media dimensions and pick a display size. getExifRotation and
 * getVideoSize read orientation and size metadata, and getImageSize decodes only the image bounds.
 * computeScaledSize fits a width and height between a minimum short side and a maximum long side.
 * When a read error is caught, the readers return zero values.
 */
package com.DraleRel.circle.chat.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaUtils {


    /**
     * 读取图片EXIF中的旋转角度
     *
     */
    public static int getExifRotation(String imgPath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
        }
        // An unreadable file, a missing tag and any orientation other than the three plain
        // rotations, mirrored ones included, all yield 0.
        if (exifInterface != null) {
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    public static int[] getVideoSize(String videoPath) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            // Returns width, height and rotation in degrees, in that order. A missing key gives a
            // null string, Integer.valueOf then throws, and the catch leads to {0, 0, 0}.
            return new int[]{Integer.valueOf(widthStr), Integer.valueOf(heightStr), Integer.valueOf(rotationStr)};
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                // release() declares IOException from API 29 on
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new int[]{0, 0, 0};
    }

    public static int[] getImageSize(File imageFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel buffer is allocated. outWidth and outHeight
            // are set to -1 if the stream cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);
            return new int[]{options.outWidth, options.outHeight};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new int[]{0, 0};
    }

    /**
     * targetHeight is the smallest allowed short side and targetWidth the largest allowed long
     * side. A non-positive origin returns the two targets unchanged.
     */
    public static int[] computeScaledSize(float originWidth, float originHeight, int targetWidth, int targetHeight) {
        boolean verticalOverfit = false;
        if (originWidth <= 0 || originHeight <= 0) {
            return new int[]{targetWidth, targetHeight};
        }
        // ---------------将输入大小矫正为短边在x上，长边在y上----------------
        float xScale = originWidth;
        float yScale = originHeight;
        // Landscape input is swapped so that x holds the short side, and the result is swapped
        // back at the end.
        if (originHeight < originWidth) {
            // w和h交换
            xScale = originHeight;
            yScale = originWidth;
            verticalOverfit = true;
        } else {
            verticalOverfit = false;
        }
        //-----------------短边尽量填满，长边不溢出调整------------------
        float xNewScale = xScale;
        float yNewScale = yScale;

        // For example, origin 400x100 with targets 300 and 150 swaps to 100x400 and scales by 1.5
        // to 150x600. The long side is then capped at 300, and swapping back returns {300, 150}.
        // Once a cap applies, the aspect ratio is no longer kept.
        if(xScale < targetHeight){//小于最小高度
            float r = 1.0f * targetHeight / xScale;//缩放倍数
            xNewScale = targetHeight;
            yNewScale = yScale * r;//调整长宽
            if (yNewScale > targetWidth) {
                //不允许溢出
                yNewScale = targetWidth;
            }
        }else if(yScale > targetWidth){//长边溢出缩放
            float r = 1.0f * targetWidth / yScale;
            //X边等比例缩小，需要判断X边是否小于最小高度
            yNewScale = targetWidth;
            xNewScale = xScale * r;//调整长宽
            if (xNewScale < targetHeight){
                //不允许小于最小高度
                xNewScale = targetHeight;
            }
        }
        //-----------------恢复原始的宽高方向-------------------
        if (verticalOverfit) {
            float temp = xNewScale;
            xNewScale = yNewScale;
            yNewScale = temp;
        }
        // The int cast drops any fractional part of the scaled sizes.
        return new int[]{(int)xNewScale, (int)yNewScale};
    }
}
