package com.peldavo.gids.baselibs.image;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片请求监听器
 */
public class FrescoImageListener implements com.facebook.drawee.controller.ControllerListener {
    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // Any imageInfo that is not an ImageInfo throws ClassCastException here, before onFinalImageSet
        // runs.
        onFinalImageSet(id, (ImageInfo) imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        onImageLoaded(id, (ImageInfo) imageInfo);
    }

    /**
     * Hook that forwards to onImageLoaded by default. Subclasses override this or onImageLoaded to react to a loaded image.
     */
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        onImageLoaded(id, imageInfo);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {

    }

    public void onImageLoaded(String id, ImageInfo imageInfo) {
    }

}
