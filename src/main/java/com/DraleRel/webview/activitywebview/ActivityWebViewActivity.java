/*
 * Hosts a web page that answers the JavaScript bridge calls made through
 * ActivityJavascripInterface and pushes results back by evaluating page functions. It picks its
 * start URL from a deep-link intent. It forwards topic-picker and image-picker results from
 * onActivityResult to handlers that build JSON for chooseTopicsResult and uploadImgResult, and it
 * relays local share-count broadcasts as shareInsideResult calls. The receiver is registered in
 * onCreate and unregistered in onDestroy, and the image flow depends on openImagePicker storing
 * the result key before the picker returns.
 */
package com.DraleRel.webview.activitywebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.DraleRel.circle.chat.helper.ImageSizeFilter;
import com.DraleRel.circle.chat.helper.GlideImageEngine;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.upload.UploadListener;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.PermissionHandler;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.dralerel.wegoo.music.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebViewActivity extends LemonWebViewActivity {

    /**
     * Key from the page's uploadImg call; it is set each time openImagePicker proceeds and read
     * when the upload succeeds, so a later call replaces it.
     */
    private String uploadResultKey;
    private ShareCountReceiver shareCountReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareCountReceiver = new ShareCountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_share_count");
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).registerReceiver(shareCountReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareCountReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).unregisterReceiver(shareCountReceiver);
        }
    }

    @Override
    protected JavascriptInterface createJavascriptInterface() {
        // Built once and cached in the inherited field, so repeated calls return the same bridge;
        // the wrapper argument is null.
        if (javascriptInterface == null) {
            javascriptInterface = new ActivityJavascripInterface(this, null);
        }
        return javascriptInterface;
    }

    @Override
    public String getInitialUrl() {
        String url = null;
        // Only an intent with the matching action is inspected; the two extras are set before any
        // URL is chosen, so they are added even when act_url wins.
        if (TextUtils.equals(getIntent().getAction(), getString(R.string.az))) {
            getIntent().putExtra("from_native", true);
            getIntent().putExtra("hide_title", true);
            String u = getIntent().getData().getQueryParameter("act_url");
            if (!TextUtils.isEmpty(u)) {
                return u;
            }
            String type = getIntent().getData().getQueryParameter("type");
            String id = getIntent().getData().getQueryParameter("id");
            // A known type builds a URL with the id appended, e.g. type=guess and id=7 append 7 to
            // the guess base; an unknown or missing type leaves url null and falls back to the
            // parent's URL.
            if (type != null) {
                switch (type) {
                    case "vote":
                        url = "https://h5.webapp.example/vote/" + id;
                        break;
                    case "vote_edit":
                        url = "https://h5.webapp.example/vote/edit/" + id;
                        break;
                    case "guess":
                        url = "https://h5.webapp.example/guess/" + id;
                        break;
                }
            }
        }
        if (url != null) {
            return url;
        }
        return super.getInitialUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch ignores resultCode, so a cancelled picker still reaches the handlers, which
        // return when data is null or holds nothing. 101 matches forResult in openImagePicker and
        // 222 matches SELECT_CIRCLE_REQUEST_CODE.
        switch (requestCode) {
            case 101:
                uploadSelectedImages(data);
                break;
            case 222:
                handleSelectedTopics(data);
                break;
        }
    }

    private void handleSelectedTopics(Intent data) {
        if (data != null && data.getSerializableExtra("SELECTED_TOPIC") != null) {
            ArrayList<TopicRemoteData.Topic> selectedTopics = (ArrayList<TopicRemoteData.Topic>) data.getSerializableExtra("SELECTED_TOPIC");
            // An empty selection makes no page call; otherwise each topic becomes
            // {uid,name,desc,img}, e.g. two topics give chooseTopicsResult([{...},{...}]).
            if (!selectedTopics.isEmpty()) {
                //json array for the web page
                JSONArray array = new JSONArray();
                for (TopicRemoteData.Topic topic : selectedTopics) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", topic.themeId);
                        object.put("name", topic.themeName);
                        object.put("desc", topic.themeIntro);
                        object.put("img", topic.themeImage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                }
                loadJavascript("chooseTopicsResult(" + array.toString() + ")");
            }
        }
    }

    public void openImagePicker(int max, String resultKey) {
        // The picker opens only when requestIfMissing returns false; otherwise nothing is stored
        // and the page gets no reply to this call.
        if (!PermissionUtils.requestIfMissing(this, PermissionUtils.getBasicPermissions())) {
            uploadResultKey = resultKey;
            Set<MimeType> ofAll = MimeType.ofImage();

            Matisse.from(this)
                    .choose(ofAll)
                    .theme(R.style.e3)
                    .countable(false)
                    .addFilter(new ImageSizeFilter(5242880))
                    .maxSelectable(max)
                    .originalEnable(true)
                    .thumbnailScale(0.7f)
                    .maxOriginalSize(5 * 1024 * 1024)
                    .imageEngine(new GlideImageEngine())
                    .showSingleMediaType(true)
                    .forResult(101);
        }
    }

    private void uploadSelectedImages(Intent data) {
        if (data == null) {
            return;
        }
        //upload img
        List<String> paths = Matisse.obtainPathResult(data);
        // A null or empty path list skips both the upload and the loading indicator.
        if (paths != null && paths.size() > 0) {
            showLoading();
            UploadManager.getInstance().uploadFiles(paths, new UploadListener() {
                @Override
                public void onFailure(List<String> picFailPaths, List<String> msgFailPaths) {
                    hideLoading();
                }

                @Override
                public void onSuccess(List<String> successPaths) {
                    if (successPaths != null && !successPaths.isEmpty()) {
                        //json array for the web page
                        JSONArray array = new JSONArray();
                        for (String url : successPaths) {
                            array.put(url);
                        }
                        JSONObject object = new JSONObject();
                        try {
                            // For example, the key "avatar" and one uploaded URL give
                            // uploadImgResult({"resultKey":"avatar","url":["..."]}).
                            object.put("resultKey", uploadResultKey);
                            object.put("url", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadJavascript("uploadImgResult(" + object.toString() + ")");
                    }
                    // Hidden whether or not successPaths was empty, so the indicator never stays
                    // up after a success callback.
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionDenied(100)
    protected void onBasicPermissionFailed() {
        // Skips the toast once the activity is finishing.
        if (!isFinishing()) {
            ToastUtils.showShort(this, getString(R.string.f4));
        }
    }

    private class ShareCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_update_share_count")) {
                int count = intent.getIntExtra("share_count", 0);
                // A missing share_count reads as 0, so only a positive count takes the success
                // branch.
                if (count > 0) {
                    ActivityWebViewActivity.this.loadJavascript("shareInsideResult(success)");
                } else {
                    ActivityWebViewActivity.this.loadJavascript("shareInsideResult(fail)");
                }
            }
        }
    }
}
