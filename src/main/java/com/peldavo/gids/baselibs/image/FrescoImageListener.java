package com.peldavo.gids.baselibs.image;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.f.f;

/**
 * 图片请求监听器
 */
public class FrescoImageListener implements com.facebook.drawee.controller.c {
    @Override
    public void a(String id, Object callerContext) {
    }

    @Override
    public void a(String id, Object imageInfo, Animatable animatable) {
        // Any imageInfo that is not an f throws ClassCastException here, before onFinalImageSet
        // runs.
        onFinalImageSet(id, (f) imageInfo, animatable);
    }

    @Override
    public void b(String id, Object imageInfo) {
        onImageLoaded(id, (f) imageInfo);
    }

    /**
     * No-op hook. Subclasses override this or onImageLoaded to react to a loaded image.
     */
    public void onFinalImageSet(String id, f imageInfo, Animatable animatable) {

    }

    @Override
    public void b(String id, Throwable throwable) {

    }

    @Override
    public void a(String id, Throwable throwable) {
    }

    @Override
    public void a(String id) {

    }

    public void onImageLoaded(String id, f imageInfo) {
    }

}
