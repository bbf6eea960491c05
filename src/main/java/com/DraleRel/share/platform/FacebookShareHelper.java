/*
 * Shares local photos or a video to Facebook through the Facebook SDK share dialog. share checks
 * that the host is an Activity, that the Facebook app is installed and that the item is a valid
 * FacebookShareItem, then routes by item type to sharePhotos or shareVideo. Both build
 * ShareContent from local files turned into URIs by FileUriUtils, attach the item text as the
 * hashtag, and hand the content to showShareDialog. The caller's ShareCallback is wired to the
 * result only when the activity is a BunBaseActivity with a CallbackManager, and only a successful
 * share reaches it.
 */
package com.DraleRel.share.platform;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.share.ShareCallback;
import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.utils.FileUriUtils;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.dralerel.wegoo.music.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * facebook分享
 */
public class FacebookShareHelper {
    /**
     * Log tag used by the dialog result callbacks in showShareDialog.
     */
    private static String TAG = "FacebookShare";

    public FacebookShareHelper() {
    }

    /**
     * Does nothing for a non-Activity context, because the share dialog is built on an Activity.
     * The installed check comes first, so a missing app shows its toast even for an invalid item;
     * a type other than PHOTO or VIDEO passes validation but shares nothing.
     */
    public void share(Context context, ShareItem shareData, ShareCallback callback) {
        if (context instanceof Activity) {
            if (!isInstalled(context)) {
                ToastUtils.showLong(context, context.getResources().getString(R.string.jb));
            } else if (!(shareData instanceof FacebookShareItem) || !shareData.isValid()) {
                ToastUtils.showLong(context, context.getResources().getString(R.string.lu));
            } else {
                FacebookShareItem shareItem = (FacebookShareItem) shareData;
                if (shareItem.type == FacebookShareItem.ShareType.PHOTO) {
                    sharePhotos((Activity) context, shareItem, callback);
                } else if (shareItem.type == FacebookShareItem.ShareType.VIDEO) {
                    shareVideo((Activity) context, shareItem, callback);
                }
            }
        }
    }


    /**
     * Checks the Facebook app by package name; a null context gives false without reaching
     * AppVersionProvider.
     */
    public static boolean isInstalled(Context context) {
        return context != null && AppVersionProvider.isAppInstalled(context, "com.facebook.katana");
    }

    /**
     * A null item does nothing. Null or empty paths are skipped, so three paths with one empty
     * build two photos; the dialog is still shown if no photo remains.
     */
    public static void sharePhotos(Activity activity, FacebookShareItem shareItem, ShareCallback callback) {
        if (shareItem != null) {
            List<String> imagePaths = shareItem.photoPaths;
            List<SharePhoto> sharePhotos = new ArrayList<>();
            for (String imgPath : imagePaths) {
                if (!TextUtils.isEmpty(imgPath)) {
                    // Each file is exposed as a URI through FileUriUtils and passed as the image
                    // URL of its SharePhoto.
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(FileUriUtils.getUriForFile(activity, new File(imgPath)))
                            .build();
                    sharePhotos.add(photo);
                }
            }
            // A null text becomes an empty hashtag string, so the hashtag builder is never given
            // null.
            showShareDialog(
                    activity,
                    new SharePhotoContent
                            .Builder()
                            .setPhotos(sharePhotos)
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareItem.text == null ? "" : shareItem.text).build())
                            .build(),
                    callback
            );
        }
    }

    /**
     * Unlike sharePhotos, the path is not checked, so videoPath must be non-null since it goes
     * straight into new File; the file becomes the local URL of a single ShareVideo, with the same
     * null-to-empty hashtag rule.
     */
    public static void shareVideo(Activity activity, FacebookShareItem shareItem, final ShareCallback callback) {
        if (shareItem != null) {
            Uri videoPath = FileUriUtils.getUriForFile(activity, new File(shareItem.videoPath));
            final ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(videoPath)
                    .build();

            showShareDialog(
                    activity,
                    new ShareVideoContent.Builder()
                            .setVideo(video)
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareItem.text == null ? "" : shareItem.text).build())
                            .build(),
                    callback
            );
        }

    }

    /**
     * Creates a fresh ShareDialog per share and shows it in AUTOMATIC mode, letting the SDK pick
     * how to present it. The result listener is registered only when the activity is a
     * BunBaseActivity whose CallbackManager is non-null; otherwise the dialog still shows but no
     * outcome is reported.
     */
    public static void showShareDialog(Activity activity, ShareContent shareContent, final ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        if (activity instanceof BunBaseActivity) {
            CallbackManager manager = ((BunBaseActivity) activity).getCallbackManager();
            if (manager != null) {
                shareDialog.registerCallback(manager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        LogUtils.d(TAG, "onSuccess() called with: result = [" + result + "]");
                        // Only success calls the ShareCallback; cancel and error are logged and
                        // leave the caller without a notification.
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d(TAG, "onCancel() called");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtils.d(TAG, "onError() called with: error = [" + error + "]");
                    }
                });
            }
        }
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

}
