/*
 * Exposes native actions to page JavaScript through a bridge object whose annotated methods the
 * page calls by name. Results go back to the page by evaluating global JS functions through the
 * wrapper's callJs, such as getBaseInfoResult, onNativeModalConfirm and onNativeModalCancel.
 * Methods that take an argument expect JSON text, parsed by checkContent, and do nothing when it
 * is empty or malformed. Bridge calls arrive off the main thread, so dialogs, window flags and
 * sharing are posted through TaskExecutor. destroy() drops the shared context, web view and
 * callback, so posted work re-checks the context before touching it.
 */
package com.DraleRel.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.share.platform.WhatsAppShareHelper;
import com.DraleRel.task.dialog.LemonRewardDialog;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {
    private static final String TAG = "JavascriptInterface";

    protected WebViewCallback mCallback;
    protected Context mContext;

    /**
     * Set by the page through setOnBackKeyDownListener and public so the hosting screen can read
     * it when the back key is pressed.
     */
    public boolean hasBackKeyDownListenner;
    /**
     * Set by the page through setInterceptKeyDown; any nonzero int means true.
     */
    public boolean interceptKeyDown;
    private WebViewWrapper mWebView;

    public JavascriptInterface(Context context, WebViewWrapper webView) {
        mContext = context;
        mWebView = webView;
    }

    public void setWebView(WebViewWrapper webView) {
        mWebView = webView;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Releases the held references; later bridge calls then see null, so getBaseInfo skips its
     * reply and showModal's posted work returns early.
     */
    public void destroy() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (mWebView != null) {
            mWebView = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    @android.webkit.JavascriptInterface
    public void showMessage(String message) {
        ToastUtils.showShort(mContext, message);
    }

    @android.webkit.JavascriptInterface
    public void destroyPage() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * JavaScript passes a number, not a boolean: 0 turns the flag off and any other value, such as
     * 1 or -1, turns it on.
     */
    @android.webkit.JavascriptInterface
    public void setOnBackKeyDownListener(int isOpenEventListener) {
        hasBackKeyDownListenner = isOpenEventListener != 0;
    }

    @android.webkit.JavascriptInterface
    public void setInterceptKeyDown(int isInterceptKeyDown) {
        interceptKeyDown = isInterceptKeyDown != 0;
    }

    @android.webkit.JavascriptInterface
    public void doCopy(String text) {
        // A null or empty string copies nothing.
        if (!TextUtils.isEmpty(text)) {
            ClipboardUtils.copyText(mContext, text, null);
        }
    }

    @android.webkit.JavascriptInterface
    public void openUrlByWebBrowse(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // NEW_TASK is required because the held context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    @android.webkit.JavascriptInterface
    public void openNewPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Keeps the new page in the same kind of web view screen as the current one; any other
            // context opens the default web view.
            if (mContext instanceof ActivityWebViewActivity) {
                Navigator.openActivityWebView(mContext, url, false);
            } else {
                Navigator.openLemonWebView(mContext, url, false);
            }
        }
    }

    /**
     * Replies asynchronously: the page must define getBaseInfoResult, which receives an object
     * literal such as {"v":…,"network":"wifi","token":…}.
     */
    @android.webkit.JavascriptInterface
    public void getBaseInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("m2", DeviceIdProvider.getInstance().getDeviceKey());
            jo.put("v", DeviceIdProvider.getInstance().getVersion());
            jo.put("os", DeviceIdProvider.getInstance().getOs());
            jo.put("md", DeviceIdProvider.getInstance().getModel());
            jo.put("mf", DeviceIdProvider.getInstance().getManufacturer());
            jo.put("channel", DeviceIdProvider.getInstance().getChannel());
            // Anything other than a Wi-Fi connection is reported as "mobile".
            jo.put("network", DeviceIdProvider.isWifiConnected(true) ? "wifi" : "mobile");
            // With org.json, a null token removes the key instead of writing null, so the page may
            // see no "token" field.
            jo.put("token", User.getInstance().getAuthToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mWebView != null) {
            mWebView.callJs("getBaseInfoResult(" + jo.toString() + ")");
        }
    }

    @android.webkit.JavascriptInterface
    public void login() {
        LoginManager.getInstance().requireLogin(mContext);
    }

    /**
     * Overload for calls that pass a JSON argument; reportExt falls back to "" when the argument
     * is missing, malformed or lacks the key.
     */
    @android.webkit.JavascriptInterface
    public void login(String content) {
        JSONObject obj = checkContent(content);
        String reportExt = "";
        if (obj != null) {
            reportExt = obj.optString("reportExt", "");
        }
        LoginManager.getInstance().checkLogin(mContext, new LoginFrom(reportExt));
    }

    @android.webkit.JavascriptInterface
    public void onStat(String param) {
        // Absent fields become "" through optString, so a partial object still logs an event.
        JSONObject obj = checkContent(param);
        if (obj != null) {
            String key = obj.optString("key");
            String action = obj.optString("action");
            String label = obj.optString("label");
            String refer = obj.optString("refer");
            String extra = obj.optString("extra");
            String extra1 = obj.optString("extra1");

            StatTracker.logStat(key, new StatEntity(action, label, refer, extra, extra1));
        }
    }

    @android.webkit.JavascriptInterface
    public void showModal(String params) {
        JSONObject obj = checkContent(params);
        if (obj != null) {
            final String title = obj.optString("title");
            // type maps 1 to MESSAGE, 2 to ALERT and 3 to CONFIRM; a missing type counts as 1, and
            // any other value, such as 7, keeps the MESSAGE default.
            int type = obj.optInt("type",1);
            final String content = obj.optString("desc");
            final String confirm = obj.optString("confirmButtonText");
            final String cancle = obj.optString("cancelButtonText");
            final String uniqueKey = obj.optString("uniqueKey");
            DraleRelDialog.DialogStyle style = DraleRelDialog.DialogStyle.MESSAGE;
            switch (type){
                case 1:
                    style = DraleRelDialog.DialogStyle.MESSAGE;
                    break;
                case 2:
                    style = DraleRelDialog.DialogStyle.ALERT;
                    break;
                case 3:
                    style = DraleRelDialog.DialogStyle.CONFIRM;
                    break;
            }
            final DraleRelDialog.DialogStyle dialogStyle = style;

            // The dialog must be created on the UI thread, while bridge calls run on a background
            // thread.
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // destroy() may have run between posting and running, so the context is checked here
            // rather than before posting.
            if (mContext == null) {
                return;
            }
            new DraleRelDialog.Builder().setTitle(title).setMessage(content).setStyle(dialogStyle)
                    .setPositiveButton(confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWebView.callJs("onNativeModalConfirm(" + uniqueKey + ")");
                        }
                    }).setNegativeButton(cancle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.callJs("onNativeModalCancel(" + uniqueKey + ")");
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mWebView.callJs("onNativeModalCancel(" + uniqueKey + ")");
                }
            }).create(mContext).show();
                }
            });
        }
    }

    /**
     * Called by the page to tell the wrapper that its content has finished loading.
     */
    @android.webkit.JavascriptInterface
    public void loaded(){
        if (mWebView != null) {
            mWebView.setLoaded(true);
        }
    }

    /** Parses the given JSON text; returns null when it is empty or malformed. */
    private JSONObject checkContent(String param){
        JSONObject jo = null;
        if(!TextUtils.isEmpty(param)){
            try {
                // Text that is valid JSON but not an object, such as "[1]", also throws and yields
                // null.
                jo = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jo;
    }

    @android.webkit.JavascriptInterface
    public void keepScreenOn(){
        if(mContext instanceof Activity){
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked inside the runnable because destroy() may clear the context
                    // before it runs.
                    if(mContext instanceof Activity){
                        ((Activity) mContext).getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
    }

    /**
     * setFlags(0, mask) clears only the keep-screen-on bit and leaves the other window flags
     * untouched.
     */
    @android.webkit.JavascriptInterface
    public void keepScreenOff(){
        if(mContext instanceof Activity){
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if(mContext instanceof Activity){
                        ((Activity) mContext).getWindow().setFlags(0,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void showApprenticeDialog(String content){
        JSONObject jo = checkContent(content);
        if(jo != null){
            final String avatar = jo.optString("avatar");
            final String name = jo.optString("name");
            // A missing reward reads as 0 and is still shown.
            final int reward = jo.optInt("reward");

            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // A dialog on a finishing Activity would fail to attach its window, so nothing
                    // is shown then.
                    if(mContext instanceof Activity && !((Activity) mContext).isFinishing()){
                        new LemonRewardDialog.Builder().setStyle(LemonRewardDialog.RewardDialogStyle.APPRENTICE)
                                .setImageUrl(avatar)
                                .setContent( String.format(mContext.getString(R.string.hr),name,reward))
                                .setAmount(reward)
                                .setConfirm(mContext.getString(R.string.h), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StatTracker.logStat("inventpopup_click",new StatEntity());
                                    }
                                })
                                .create(mContext)
                                .show();
                        // The show event is logged right after show(); the click event is logged
                        // separately when confirm is pressed.
                        StatTracker.logStat("inventpopup_show",new StatEntity());
                    }
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void shareText2WhatsApp(String content){
        JSONObject jo = checkContent(content);
        if(jo != null){
            // A missing "text" field shares an empty string.
            final String text = jo.optString("text");
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    new WhatsAppShareHelper().shareText(mContext,text);
                }
            });
        }
    }
}
