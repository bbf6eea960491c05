// Stand-in for the Facebook SDK (facebook-share): shows a share. Content without a photo or video
// to share fails at once (onError); otherwise the stand-in FacebookActivity is opened for a result
// under the share request code (0xface + 1) and reports the post as shared, which reaches the
// registered callback through the app's CallbackManager (onSuccess with the post id; onCancel if
// the screen was left).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public final class ShareDialog {

    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    /**
     * The mode is ignored, and none of the content reaches the share screen, which only reports a
     * new post id. The real dialog picks a native, web or feed share by the mode and posts the
     * content.
     */
    public void show(ShareContent content, Mode mode) {
        String problem = validate(content);
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.setAction(FacebookActivity.ACTION_SHARE);
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }

    private static String validate(ShareContent content) {
        if (content instanceof SharePhotoContent) {
            SharePhotoContent photoContent = (SharePhotoContent) content;
            if (photoContent.getPhotos().isEmpty()) {
                return "Must specify at least one Photo in SharePhotoContent.";
            }
            for (SharePhoto photo : photoContent.getPhotos()) {
                if (photo == null || photo.getImageUrl() == null) {
                    return "SharePhoto does not have a Bitmap or ImageUrl specified";
                }
            }
            return null;
        }
        if (content instanceof ShareVideoContent) {
            ShareVideoContent videoContent = (ShareVideoContent) content;
            if (videoContent.getVideo() == null || videoContent.getVideo().getLocalUrl() == null) {
                return "ShareVideo does not have a LocalUrl specified";
            }
            return null;
        }
        return "Cannot share a null or unknown ShareContent";
    }
}
