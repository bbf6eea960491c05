/*
 * Builds and submits a post made of one topic, optional text and one kind of attachment: photos,
 * one GIF, one video or one link URL. Picker results come back through onActivityResult, keyed by
 * request code and by pickType, and are stored in selectedPaths. Those paths, together with
 * publishType, decide which preview is visible and whether the publish button is selected. Photos
 * and GIFs are uploaded only when the user publishes, but a video starts uploading as soon as it
 * is picked; the uploading and pendingPublish flags let a publish tap wait for that upload and
 * submit when it ends. Every submission ends in publishCallback, which logs a result stat and, on
 * success, broadcasts PUBLISH_ACTION and closes the screen.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.circle.chat.helper.GlideImageEngine;
import com.DraleRel.circle.chat.helper.ImageSizeFilter;
import com.DraleRel.circle.chat.helper.VideoSizeFilter;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.publish.PublishGuide;
import com.DraleRel.publish.PublishMenuHolder;
import com.DraleRel.publish.PublishMenuPopup;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.PublishResultData;
import com.DraleRel.publish.bean.RecommendTopicData;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.remote.PublishChecker;
import com.DraleRel.publish.remote.PublishSubmitter;
import com.DraleRel.publish.remote.RecommendTopicLoader;
import com.DraleRel.share.dialog.FeedShareDialog;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.upload.UploadListener;
import com.DraleRel.upload.UploadListener2;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.upload.holder.FinishChecker;
import com.DraleRel.upload.holder.ServiceHolder;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.DraleRel.utils.MediaUtils;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.view.photolayout.BGASortableNinePhotoLayout;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.Md5Utils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.PermissionHandler;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class PublishActivity extends BunBaseActivity implements View.OnClickListener, PublishMenuPopup.OnOptionSelectedListener,
        KeyboardVisibilityHelper.KeyboardHeightListener, BGASortableNinePhotoLayout.Delegate {

    private String tag = PublishActivity.class.getSimpleName();
    /**
     * Request codes that onActivityResult switches on. requestPick serves all three media pickers,
     * which is why pickType records which picker was opened.
     */
    private static final int requestPick = 101;
    private static final int requestLink = 200;
    private static final int requestTopic = 300;
    /**
     * Cap on photos. openPhotoPicker subtracts the photos already held, so with 4 selected the
     * picker allows 5 more.
     */
    private final int maxPhotos = 9;

    private LayoutInflater inflater;

    // top bar
    private View backButton;
    private View publishButton;
    private View pickButton;
    // topic
    private LinearLayout topicContainer;
    private View topicPanel;
    private LinearLayout selectedTopicContainer;
    // content
    private EditText contentEdit;
    private TextView hintText;
    // photo&gif
    private View mediaTypeMenu;
    private BGASortableNinePhotoLayout photoLayout;
    private View gifView;
    private SimpleDraweeView gifImage;
    private View gifPickButton;
    // video
    private View videoView;
    private SimpleDraweeView coverImage;
    private View videoButton;
    // spider
    private View spiderButton;
    private ImageView thumbnail;
    private View spiderOption;
    // 调起弹窗的锚点
    private View anchorView;
    /**
     * Popup listing the media types; the user's choice comes back through onOptionSelected.
     */
    private PublishMenuHolder mediaPicker;
    // layout
    private ViewGroup rootLayout;
    private ViewGroup contentLayout;
    /**
     * Bottom padding of contentLayout as first laid out, captured once in initViews.
     * onKeyboardHeightChanged adds the keyboard height to it and later restores it.
     */
    private int basePaddingBottom;
    // param
    private String topicId;
    /**
     * Value 4 is set by the link option in onOptionSelected and marks the spider post, whose
     * single path is a URL. updatePublishTypeViews resets the type to 0 whenever selectedPaths is
     * empty.
     */
    private int publishType = 0;        // 0 初始态, 1 图片, 2 gif, 3 小视频
    /**
     * Values stored in topicSource: flagOn when the topic came from a recommended chip, flagOff
     * otherwise. onTopicSelected always writes flagOff, so the chip handlers must set flagOn after
     * calling it.
     */
    private final String flagOn = "1";
    private final String flagOff = "0";
    private String topicSource = "0";   // 1 来自推荐话题
    private String channelId;
    private RecommendTopicLoader topicLoader;
    /**
     * Remote URL of the uploaded video. doPublish publishes at once when it is non-empty and
     * otherwise starts or waits for an upload.
     */
    private String videoUrl;

    // 选取相册回调的一些数据
    private int pickType;
    /**
     * Paths of the current attachment in display order; for type 4 its single entry is the link
     * URL. Null and empty both mean nothing is attached. setPaths replaces the reference, so a
     * list handed over by the photo grid becomes the shared one.
     */
    private ArrayList<String> selectedPaths;

    /**
     * Set when doPublish starts. reportPublishResult reports the elapsed milliseconds from it, or
     * "0" if it was never set.
     */
    private long startTime;
    /**
     * Set in finish(). The FinishChecker handed to the video upload returns this value.
     */
    private boolean finished = false;

    private PublishSubmitter submitter = new PublishSubmitter();

    /**
     * No fragment is hosted; the screen's views come straight from the layout returned by
     * getLayoutId.
     */
    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aq;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarBackground();
        // Must run before initTopic, because it copies the deep-link topic into the intent extras
        // that initTopic reads.
        handleShareIntent();
        // Must precede initTopic, since topic selection and the recommendation callback use the
        // inflater and the topic containers set up here.
        initViews();
        initTopic();

        showPublishTipIfNeeded();
    }

    /**
     * 首次进入时延迟弹出发布提示
     */
    private void showPublishTipIfNeeded() {
        // PublishGuide stores the shown flag, so the tip appears once. The flag is marked inside
        // the delayed runnable, right after the dialog is requested.
        if (PublishGuide.isGuideShown(this)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tip text is a format string filled with the app name.
                String content = String.format(
                        PublishActivity.this.getString(R.string.kj),
                        PublishActivity.this.getResources().getString(com.dralerel.wegoo.music.R.string.app_name));
                showDialog(content, getString(R.string.t));
                PublishGuide.markGuideShown(PublishActivity.this);
            }
        }, 600);
    }


    /**
     * When the launching action matches R.string.b8, the topicid and topicname query parameters of
     * the data URI are copied into the TOPIC_ID and TOPIC_NAME extras. These are the same keys a
     * normal launch uses, so initTopic handles both cases alike. Each value is copied only if it
     * is non-empty, leaving any existing extra in place.
     */
    private void handleShareIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String lemonVideoAction = getString(R.string.b8);
            if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase(lemonVideoAction)){
                Uri data = intent.getData();
                if(data != null){
                    String lemonVideoTopicId = data.getQueryParameter("topicid");
                    if(!TextUtils.isEmpty(lemonVideoTopicId)){
                        getIntent().putExtra("TOPIC_ID", lemonVideoTopicId);
                    }
                    String lemonVideoTopicName = data.getQueryParameter("topicname");
                    if(!TextUtils.isEmpty(lemonVideoTopicName)){
                        getIntent().putExtra("TOPIC_NAME", lemonVideoTopicName);
                    }
                }
            }
        }
    }

    /**
     * A preset topic needs both an id and a name. If either is missing, the screen instead loads
     * recommended topics and shows them as chips.
     */
    private void initTopic() {
        Intent intent = getIntent();
        String channelName = null;
        if (intent != null) {
            topicId = intent.getStringExtra("TOPIC_ID");
            channelName = intent.getStringExtra("TOPIC_NAME");
        }

        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(channelName)) {
            onTopicSelected(topicId, channelName);
        } else {
            ensureTopicLoader();
            topicLoader.loadRecommendTopics(recommendCallback);
        }
    }

    /**
     * Adds at most two chips, for the first and the second recommended topics, each with its own
     * background. A null or unnamed entry is skipped without affecting the other one. Tapping a
     * chip selects that topic and marks its source as recommended.
     */
    private ActionCallback<RecommendTopicData> recommendCallback = new ResponseCallback2<RecommendTopicData>() {

        @Override
        public void onSuccess(RecommendTopicData response, RequestInfo cell) {
            super.onSuccess(response, cell);

            if (response != null && response.dataIsValid()) {
                final RecommendTopicData data = response;

                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecommendTopicData.Topic> list = data.data.recommedCircles;

                        if (list != null && list.size() > 0) {
                            final RecommendTopicData.Topic topic = list.get(0);
                            if (topic != null && !TextUtils.isEmpty(topic.topic_name)) {
                                TextView view = (TextView) inflater.inflate(R.layout.g2, null);
                                view.setBackgroundResource(R.drawable.ep);
                                setTruncatedText(view, topic.topic_name);

                                // The chip is inflated without a parent, so its size comes from
                                // these wrap-content params, with a 6 dp gap to the next chip.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = DisplayUtils.dpToPxNoContext(6.0F);
                                topicContainer.addView(view, layoutParams);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onTopicSelected(topic.topic_id, topic.topic_name);
                                        topicSource = flagOn;
                                    }
                                });
                            }
                        }

                        if (list != null && list.size() > 1) {
                            final RecommendTopicData.Topic topic = list.get(1);
                            if (topic != null && !TextUtils.isEmpty(topic.topic_name)) {
                                TextView view = (TextView) inflater.inflate(R.layout.g2, null);
                                view.setBackgroundResource(R.drawable.eq);
                                setTruncatedText(view, topic.topic_name);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.rightMargin = DisplayUtils.dpToPxNoContext(6.0F);
                                topicContainer.addView(view, layoutParams);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onTopicSelected(topic.topic_id, topic.topic_name);
                                        topicSource = flagOn;
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Names longer than 12 characters keep their first 12 and gain an ellipsis, so a 15-character
     * name shows as 12 characters plus "…". A name of exactly 12 characters is shown whole, and a
     * null view or text changes nothing.
     */
    private void setTruncatedText(TextView textView, String text) {
        if (textView == null || text == null) {
            return;
        }

        final int maxLength = 12;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength) + "…";
        }

        textView.setText(text);
    }

    /**
     * Looks up every view and routes their clicks to onClick. It also registers this screen as the
     * keyboard-height listener on rootLayout; onDestroy removes that registration.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);

        backButton = (View) findViewById(R.id.rz);
        backButton.setOnClickListener(this);
        publishButton = (View) findViewById(R.id.s8);
        publishButton.setOnClickListener(this);
        pickButton = (View) findViewById(R.id.uc);
        pickButton.setOnClickListener(this);
        addScrollBackExcludeView(findViewById(R.id.s0));

        // topic
        topicContainer = (LinearLayout) findViewById(R.id.s7);
        topicPanel = (View) findViewById(R.id.uk);
        topicPanel.setOnClickListener(this);
        selectedTopicContainer = (LinearLayout) findViewById(R.id.uj);

        // content
        contentEdit = (EditText) findViewById(R.id.s1);
        // The hint is a separate view over the edit text. It hides as soon as there is any text
        // and reappears when the text is cleared.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // adjust hint text
                if (contentEdit.getText().toString().length() > 0) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        });
        // The watcher above reads hintText only on later edits, so assigning it after registration
        // is enough.
        hintText = (TextView) findViewById(R.id.s2);
        updateHintText();

        // media picker
        mediaTypeMenu = (View) findViewById(R.id.uh);
        mediaTypeMenu.setOnClickListener(this);
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.s5);
        photoLayout.setDelegate(this);
        gifView = (View) findViewById(R.id.s3);
        gifView.setOnClickListener(this);
        gifImage = (SimpleDraweeView) findViewById(R.id.s4);
        gifPickButton = (View) findViewById(R.id.h2);
        gifPickButton.setOnClickListener(this);
        videoView = (View) findViewById(R.id.s9);
        videoView.setOnClickListener(this);
        coverImage = (SimpleDraweeView) findViewById(R.id.sb);
        videoButton = (View) findViewById(R.id.h4);
        videoButton.setOnClickListener(this);
        spiderButton = (View) findViewById(R.id.s_);
        spiderButton.setOnClickListener(this);
        thumbnail = (ImageView) findViewById(R.id.sa);
        spiderOption = (View) findViewById(R.id.h5);
        spiderOption.setOnClickListener(this);

        anchorView = (View) findViewById(R.id.s6);
        mediaPicker = new PublishMenuHolder(this);
        mediaPicker.setOptionListener(this);

        rootLayout = (ViewGroup) findViewById(R.id.i1);
        contentLayout = (ViewGroup) findViewById(R.id.to);
        basePaddingBottom = contentLayout.getPaddingBottom();
        // Registered with rootLayout here and released with the same view in onDestroy.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, rootLayout, true);
    }

    /**
     * When AppConfig.isTaskSupported() is true, the hint uses R.string.kk, with its first
     * character drawn as the drawable through an ImageSpan over range 0 to 1. Otherwise the plain
     * hint is used, and the hint view's top padding is copied onto the edit text.
     */
    private void updateHintText() {
        if (hintText != null) {
            final String defaultHint = getResources().getString(R.string.kl);
            if (AppConfig.isTaskSupported()) {
                final String hint = getResources().getString(R.string.kk);
                SpannableString span = new SpannableString(hint);
                if (hint != null && hint.length() > 0) {
                    Drawable drawable = (Drawable) getResources().getDrawable(R.drawable.o1);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                hintText.setText(span);
            } else {
                contentEdit.setPadding(contentEdit.getPaddingLeft(), hintText.getPaddingTop(), contentEdit.getPaddingRight(), contentEdit.getPaddingBottom());
                hintText.setText(defaultHint);
            }
        }
    }

    /**
     * finished is set after super.finish(). overridePendingTransition must follow finish() to
     * replace the default exit animation.
     */
    @Override
    public void finish() {
        super.finish();

        finished = true;
        overridePendingTransition(R.anim.n, R.anim.p);
    }

    /**
     * Dispatches by view id. The h4, h5 and h2 handlers set selectedPaths to null;
     * updatePublishTypeViews then sees no paths, shows the media menu and resets publishType to 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rz:
                finish();
                break;
            case R.id.uc:
            // Both the pick button and the selected-topic panel open the topic chooser, whose
            // result returns under requestTopic.
            case R.id.uk:
                Navigator.openSelectCircle(this, requestTopic, 1, false, false);
                break;
            case R.id.h4:
                setPaths(3, null);
                // Dropping the URL means a later video pick is not published with the removed
                // video's upload.
                videoUrl = "";
                refreshPublishButton();
                break;
            case R.id.h5:
                setPaths(4, null);
                refreshPublishButton();
                break;
            case R.id.uh:
                showPickerPopup();
                break;
            case R.id.h2:
                setPaths(2, null);
                refreshPublishButton();
                break;
            case R.id.s9:
                // Tapping the video preview plays the local file; buildVideoItem uses the same
                // path for the video and its cover.
                if (selectedPaths != null && selectedPaths.size() > 0 && !TextUtils.isEmpty(selectedPaths.get(0))) {
                    LemonVideoItem video = buildVideoItem(selectedPaths.get(0));
                    Navigator.openVideo(this, video);
                }
                break;
            case R.id.s3:
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    String path = selectedPaths.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        Navigator.openImageWithCaption(this, path, path);
                    }
                }
                break;
            case R.id.s8:
                // Publishing goes ahead only with a topic and at least one path; otherwise a tip
                // names what is missing.
                if (applyImmersiveView(true)) {
                    // 先固定存在一个topicid
                    if (publishType == 4) {
                        startPublish();
                    } else {
                        // Maps the type to the content string sent to the checker, falling back to
                        // "pics".
                        String contentType = "pics";
                        if (publishType == 1) {
                            contentType = "pics";
                        } else if (publishType == 2) {
                            contentType = "gif";
                        } else if (publishType == 3) {
                            contentType = "vedio";
                        }
                        // 增加上传前的验证
                        showLoadingDialog();
                        PublishChecker.checkPublishWithCallback(contentType, buildHashValue(selectedPaths),
                                new PublishChecker.PublishCheckCallback() {
                                    @Override
                                    public void onPass() {
                                        startPublish();
                                    }

                                    @Override
                                    public void onReject(String message) {
                                        dismissLoadingDialog();
                                        showDialog(message,
                                                PublishActivity.this.getResources().getString(R.string.t));
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交前检查数据
     *
     * @return true 表示有数据可以提交; false 表示无数据可提交
     */
    private boolean applyImmersiveView(boolean showTip) {
        boolean applyed = false;

        if (TextUtils.isEmpty(topicId)) {
            if (showTip) {
                showDialog(getString(R.string.kg), getString(R.string.kp));
            }
        } else if (selectedPaths == null || selectedPaths.size() <= 0) {
            if (showTip) {
                showDialog(getString(R.string.kf), getString(R.string.kp));
            }
        } else {
            applyed = true;
        }

        return applyed;
    }

    /**
     * Joins Md5Utils.md5 of each path string with commas and trims the trailing comma, so two
     * paths give "h1,h2". A null or empty list yields an empty string.
     */
    private String buildHashValue(List<String> paths) {
        String val = "";

        StringBuilder builder = new StringBuilder();
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                builder.append(Md5Utils.md5(path));
                builder.append(",");
            }
            val = builder.toString();
            if (val.length() > 0) {
                val = val.substring(0, val.length() - 1);
            }

            LogUtils.d(tag, "publish md5: " + val);
        }

        return val;
    }

    /**
     * Logs the topic and its source before running the actual submission.
     */
    private void startPublish() {
        LogUtils.d(tag, "begin to publish...");
        StatEntity statEntity = new StatEntity(topicId, "", topicSource, "");
        StatTracker.logStat("publish_send_topic", statEntity);
        doPublish();
    }

    /**
     * 执行提交
     */
    private void doPublish() {
        startTime = System.currentTimeMillis();
        hideKeyboard();

        // 真正提交
        PublishParam param = new PublishParam();
        param.publishType = publishType;
        param.topic_id = topicId;
        param.text = contentEdit.getText().toString().trim();
        if (publishType == 1 || publishType == 2) {
            // 直接将path上传
            param.hash_value = buildHashValue(selectedPaths);
            uploadAndPublish(param);
        } else if (publishType == 3) {
            // An upload is in flight, so the publish is only queued; the upload's onSuccess
            // submits it.
            if (uploading) {
                pendingPublish = true;
            } else if (!TextUtils.isEmpty(videoUrl)) {
                publishWithDuration(getUploadedDuration());
            } else {
                pendingPublish = true;
                uploadSelectedFile();
            }
            // Shown for every video branch; the submit or upload callbacks close it.
            showLoadingDialog();
        } else if (publishType == 4) {
            if (selectedPaths != null && selectedPaths.size() > 0) {
                final String selectUrl = selectedPaths.get(0);
                if (!TextUtils.isEmpty(selectUrl)) {
                    showLoadingDialog();

                    // The link URL is sent as the Base64 of its bytes in the default charset,
                    // without line breaks.
                    param.base64url = Base64.encodeToString(selectUrl.getBytes(), Base64.NO_WRAP);
                    submitter.submitPublish(param, publishCallback);
                }
            }
        }
    }

    /**
     * Uploads all selected paths in one batch, and the returned URLs become param.src for the
     * submission. Any failure closes the loading dialog and offers a retry, which reruns doPublish
     * and uploads every path again.
     */
    private void uploadAndPublish(final PublishParam param) {
        if (param == null) {
            return;
        }

        showLoadingDialog();
        UploadManager.getInstance().uploadFiles(selectedPaths, new UploadListener() {
            @Override
            public void onFailure(List<String> failedPaths, List<String> successPaths) {
                dismissLoadingDialog();
                showRetryDialog();
            }

            @Override
            public void onSuccess(List<String> resUrls) {
                param.src = resUrls;
                submitter.submitPublish(param, publishCallback);
            }
        });
    }

    /**
     * Hands the caller a share item built from the trimmed text and the first path, returned with
     * RESULT_OK. Link posts and empty selections leave the result unset.
     */
    private void setShareResult() {
        if ((publishType == 1 || publishType == 2 || publishType == 3)
                && selectedPaths != null
                && selectedPaths.size() > 0) {
            Intent result = new Intent();
            String content = FeedShareDialog.buildShareText(this, contentEdit.getText().toString().trim(), getString(R.string.kr));
            result.putExtra("publish_share_data", new WhatsAppShareItem(content, selectedPaths.get(0)));
            setResult(RESULT_OK, result);
        }
    }

    /**
     * For a response with isPublishSuccess(), media posts set the share result and link posts show
     * a success toast; the broadcast, the stat and finish follow in that order. A failed response
     * shows the server message or a default text and keeps the screen open. A null response only
     * closes the loading dialog.
     */
    private ResponseCallback<PublishResultData> publishCallback = new ResponseCallback<PublishResultData>() {

        @Override
        public void onSuccess(PublishResultData response, RequestInfo cell) {
            super.onSuccess(response, cell);

            LogUtils.d(tag, "OnSucess() called with: Data = [" + response + "], cell = [" + cell + "]");
            dismissLoadingDialog();
            if (response != null) {
                if (response.isPublishSuccess()) {
                    if (publishType == 1 || publishType == 2 || publishType == 3) {
                        setShareResult();
                    } else {
                        ToastUtils.showLong(PublishActivity.this, getResources().getString(R.string.ks));
                    }
                    // 广播发布成功
                    android.support.v4.content.LocalBroadcastManager.getInstance(PublishActivity.this).sendBroadcast(new Intent("PUBLISH_ACTION"));

                    reportPublishResult("success");
                    finish();
                } else {
                    // 失败的情况
                    PublishResultData.PublishResult resultData = response.data;
                    String toastMsg = getResources().getString(R.string.kh);
                    if (resultData != null && !TextUtils.isEmpty(resultData.msg)) {
                        toastMsg = resultData.msg;
                    }
                    ToastUtils.showLong(PublishActivity.this, toastMsg);
                    reportPublishResult("fail");
                }
            }
        }

        @Override
        public void onError(RequestInfo cell, int errCode, String msg) {
            super.onError(cell, errCode, msg);

            LogUtils.d(tag, "onFailed() called with: cell = [" + cell + "], code = [" + errCode + "], msg = [" + msg + "]");
            dismissLoadingDialog();

            // An empty error message falls back to the default failure text.
            String toastMsg = getResources().getString(R.string.kh);
            if (TextUtils.isEmpty(msg)) {
                msg = toastMsg;
            }

            ToastUtils.showLong(PublishActivity.this, msg);
            reportPublishResult("fail");
        }
    };

    /**
     * Maps publishType to a stat label, leaving it empty for type 0. The time cost is milliseconds
     * since startTime, so a result 1500 ms after doPublish reports "1500".
     */
    private void reportPublishResult(String status) {
        String type = "";
        switch (publishType) {
            case 1:
                type = "pic";
                break;
            case 2:
                type = "gif";
                break;
            case 3:
                type = "vid";
                break;
            case 4:
                type = "spider";
                break;
            default:
                break;
        }

        String timeCost = startTime > 0 ? String.valueOf(System.currentTimeMillis() - startTime) : "0";
        StatTracker.logStat("publish_result", new StatEntity(topicId, type, timeCost, status));
    }

    /**
     * Hides the keyboard first, then shows the popup at anchorView 300 ms later through
     * TaskExecutor.
     */
    private void showPickerPopup() {
        hideKeyboard();

        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPicker.show(anchorView);
            }
        }, 300);
    }

    /**
     * Types 1 to 3 open the matching picker. Type 4 sets publishType immediately, because
     * handleLinkResult later passes publishType to setPaths and the link must land as type 4.
     */
    @Override
    public void onOptionSelected(int type) {
        switch (type) {
            case 1:
                openPhotoPicker();
                break;
            case 2:
                openGifPickerAction();
                break;
            case 3:
                openVideoPicker();
                break;
            case 4:
                publishType = 4;
                Navigator.openAddLink(this, requestLink);
                break;
            default:
                break;
        }
    }

    /**
     * Each picker opens only when PermissionUtils.checkPermissions returns false, and pickType is
     * set before that test either way. The GIF picker offers GIFs only, allows one item, and
     * applies a 10 MB cap (10,485,760 bytes) in both the filter and the original-size limit.
     */
    public void openGifPickerAction() {
        pickType = 2;
        if (!PermissionUtils.checkPermissions(this, PermissionUtils.getPermissions())) {
            int sizeLimit = 10 * 1024 * 1024;
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.GIF))
                    .theme(com.dralerel.wegoo.music.R.style.e3)
                    .countable(false)
                    .addFilter(new ImageSizeFilter(sizeLimit))
                    .maxSelectable(1)
                    .originalEnable(true)
                    .thumbnailScale(0.7f)
                    .maxOriginalSize(sizeLimit)
                    .imageEngine(new GlideImageEngine())
                    .showSingleMediaType(true)
                    .forResult(requestPick);
        }
    }

    /**
     * Removes GIF from the image types so GIFs go through their own picker. It allows maxPhotos
     * minus the photos already chosen, each up to 5 MB (5,242,880 bytes).
     */
    public void openPhotoPicker() {
        pickType = 1;
        if (!(PermissionUtils.checkPermissions(this, PermissionUtils.getPermissions()))) {
            int pickCount = selectedPaths != null ? maxPhotos - selectedPaths.size() : maxPhotos;
            int sizeLimit = 5 * 1024 * 1024;
            Set<MimeType> setAllMineType = MimeType.ofImage();
            setAllMineType.remove(MimeType.GIF);
            Matisse.from(this)
                    .choose(setAllMineType)
                    .theme(com.dralerel.wegoo.music.R.style.e3)
                    .countable(false)
                    .addFilter(new ImageSizeFilter(sizeLimit))
                    .maxSelectable(pickCount)
                    .originalEnable(true)
                    .thumbnailScale(0.7f)
                    .maxOriginalSize(sizeLimit)
                    .imageEngine(new GlideImageEngine())
                    .showSingleMediaType(true)
                    .forResult(requestPick);
        }
    }

    /**
     * Offers one video, with VideoSizeFilter given a 15-minute duration (900,000 ms) and a 200 MB
     * size (209,715,200 bytes).
     */
    public void openVideoPicker() {
        pickType = 3;
        if (!(PermissionUtils.checkPermissions(this, PermissionUtils.getPermissions()))) {
            int sizeLimit = 200 * 1024 * 1024;
            int duration = 15 * 60 * 1000;
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .theme(com.dralerel.wegoo.music.R.style.e3)
                    .countable(false)
                    .addFilter(new VideoSizeFilter(duration, sizeLimit))
                    .maxSelectable(1)
                    .thumbnailScale(0.7f)
                    .originalEnable(true)
                    .maxOriginalSize(sizeLimit)
                    .imageEngine(new GlideImageEngine())
                    .showSingleMediaType(true)
                    .forResult(requestPick);
        }
    }

    /**
     * A null intent or an empty path list changes nothing. Photos are appended to the existing
     * ones and the grid is refreshed, while a video or GIF replaces selectedPaths with a copy of
     * the picked list. Picking a video shows its cover and starts its upload at once through
     * showCoverFromList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case requestPick:
                if (intent != null) {
                    List<String> pickPaths = Matisse.obtainPathResult(intent);
                    if (pickPaths != null && pickPaths.size() > 0) {
                        if (pickType == 1) {
                            appendPaths(1, pickPaths);
                            setPhotoData(selectedPaths);
                        } else if (pickType == 3) {
                            setPaths(3, new ArrayList<String>(pickPaths));
                            showCoverFromList(selectedPaths);
                        } else if (pickType == 2) {
                            setPaths(2, new ArrayList<String>(pickPaths));
                            openGifPicker();
                        }

                        refreshPublishButton();
                    }
                }
                break;
            case requestTopic:
                handleTopicResult(intent);
                break;
            case requestLink:
                handleLinkResult(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Takes only the first topic of the SELECTED_TOPIC list. Its themeId and themeName become the
     * topic, and its channelId is kept in channelId.
     */
    private void handleTopicResult(Intent intent) {
        if (intent != null && intent.getSerializableExtra("SELECTED_TOPIC") != null) {
            ArrayList<TopicRemoteData.Topic> list = (ArrayList<TopicRemoteData.Topic>) intent.getSerializableExtra("SELECTED_TOPIC");
            if (!list.isEmpty()) {
                TopicRemoteData.Topic topic = list.get(0);
                if (topic != null) {
                    channelId = topic.channelId;
                    onTopicSelected(topic.themeId, topic.themeName);
                }
            }
        }
    }

    /**
     * Clears the container before adding, so only one selected-topic chip is ever shown.
     */
    private void showSelectedTopic(String channelName) {
        topicPanel.setVisibility(View.VISIBLE);

        TextView view = (TextView) inflater.inflate(R.layout.g2, null);
        view.setBackgroundResource(R.drawable.ep);
        view.setText(channelName);

        selectedTopicContainer.removeAllViews();
        selectedTopicContainer.addView(view);
    }

    /**
     * 选取话题完成
     */
    private void onTopicSelected(String topicId, String channelName) {
        this.topicId = topicId;
        topicSource = flagOff;

        showSelectedTopic(channelName);
        refreshPublishButton();
    }

    /**
     * The selected state mirrors the silent data check: a topic plus at least one path.
     */
    private void refreshPublishButton() {
        if (applyImmersiveView(false)) {
            publishButton.setSelected(true);
        } else {
            publishButton.setSelected(false);
        }
    }

    /**
     * A non-empty ADD_LINK_URL_KEY becomes the only path, typed with the value onOptionSelected
     * stored in publishType. An empty result leaves the paths untouched.
     */
    private void handleLinkResult(Intent intent) {
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("ADD_LINK_URL_KEY"))) {
                final String linkUrl = intent.getStringExtra("ADD_LINK_URL_KEY");
                setPaths(publishType, new ArrayList<String>() {
                    {
                        add(linkUrl);
                    }
                });
                refreshPublishButton();
            }
        }
    }

    /**
     * True while a video upload started by uploadSelectedFile is in flight. doPublish reads it to
     * queue the publish instead of starting a second upload.
     */
    private boolean uploading = false;

    // 上传选择的视频
    private void uploadSelectedFile() {
        if (selectedPaths != null && selectedPaths.size() > 0) {
            final String path = selectedPaths.get(0);
            if (!TextUtils.isEmpty(path)) {

                uploading = true;
                UploadManager.getInstance().uploadWithHolder(new File(path), new UploadListener2() {
                    @Override
                    public void onSuccess(String signedUrl) {
                        LogUtils.d(tag, "uploadSuccess() called with: resultUrl = [" + signedUrl + "]");
                        // A video removed or replaced while it uploaded leaves the newer upload alone.
                        if (selectedPaths == null || !selectedPaths.contains(path)) {
                            return;
                        }

                        // Clearing uploading and storing the URL lets a later publish tap submit
                        // at once; a publish that is already queued is submitted now.
                        uploading = false;
                        videoUrl = signedUrl;
                        if (pendingPublish) {
                            publishWithDuration(getUploadedDuration());
                            pendingPublish = false;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.d(tag, "uploadFail() called with: code = [" + code + "], msg = [" + msg + "]");
                        // Same stale-path check as in onSuccess.
                        if (selectedPaths == null || !selectedPaths.contains(path)) {
                            return;
                        }
                        // A failure with no queued publish shows no dialog; only the loading
                        // dialog is closed.
                        uploading = false;
                        dismissLoadingDialog();
                        if (pendingPublish) {
                            showRetryDialog();
                            pendingPublish = false;
                        }
                    }
                }, new ServiceHolder(new FinishChecker() {
                    @Override
                    public boolean isFinished() {
                        return finished;
                    }
                }));
            }
        }
    }

    /**
     * Duration of the first selected path as read by MediaUtils, or 0 when nothing is selected.
     */
    private long getUploadedDuration() {
        long duration = 0;
        if (selectedPaths != null && selectedPaths.size() > 0) {
            duration = MediaUtils.getDuration(selectedPaths.get(0));
        }
        return duration;
    }

    /**
     * File size of the first selected path from FileUtils2, or 0 when nothing is selected.
     */
    private long getUploadedSize() {
        long size = 0;
        if (selectedPaths != null && selectedPaths.size() > 0) {
            size = FileUtils2.getFileSize(selectedPaths.get(0));
        }
        return size;
    }

    /**
     * Builds the video post from videoUrl as the single src, plus the local file's duration, size
     * and path hash. It relies on videoUrl having been set by a finished upload.
     */
    private void publishWithDuration(long duration) {
        PublishParam param = new PublishParam();
        param.publishType = publishType;
        param.topic_id = topicId;
        param.text = contentEdit.getText().toString().trim();
        param.duration = duration;
        param.size = getUploadedSize();
        List<String> list = new ArrayList<>();
        list.add(videoUrl);
        param.src = list;
        param.hash_value = buildHashValue(selectedPaths);
        submitter.submitPublish(param, publishCallback);
    }

    /**
     * Loads the first selected path, the picked GIF, into the GIF preview.
     */
    private void openGifPicker() {
        if (selectedPaths != null && selectedPaths.size() > 0) {
            String path = selectedPaths.get(0);
            ImageLoader.loadFileImage(gifImage, path);
        }
    }

    /**
     * Loads the video's first path as the cover, then starts its upload right away, before any
     * publish tap.
     */
    private void showCoverFromList(ArrayList<String> paths) {
        if (paths != null && paths.size() > 0) {
            String path = paths.get(0);
            ImageLoader.loadFileImage(coverImage, path);
            uploadSelectedFile();
        }
    }

    /**
     * Hands selectedPaths to the grid; a null list is ignored.
     */
    private void setPhotoData(ArrayList<String> paths) {
        if (paths != null) {
            photoLayout.setData(paths);
        }
    }

    /**
     * Creates the list if needed and adds the new paths after the existing ones. An empty pick
     * leaves both the list and publishType untouched.
     */
    private void appendPaths(int type, List<String> paths) {
        if (paths != null && paths.size() > 0) {
            ensureSelectedPaths();
            selectedPaths.addAll(paths);
            updatePublishTypeViews(type);
        }
    }

    /**
     * Replaces the list outright, null included, and then updates the views.
     */
    private void setPaths(int type, ArrayList<String> paths) {
        selectedPaths = paths;
        updatePublishTypeViews(type);
    }

    /**
     * 调整publishType
     */
    private void updatePublishTypeViews(int type) {
        publishType = type;

        if (selectedPaths != null && selectedPaths.size() > 0) {
            switch (publishType) {
                case 1:
                    mediaTypeMenu.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    spiderButton.setVisibility(View.GONE);
                    break;
                case 2:
                    mediaTypeMenu.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                    gifView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    spiderButton.setVisibility(View.GONE);
                    break;
                case 3:
                    mediaTypeMenu.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    spiderButton.setVisibility(View.GONE);
                    break;
                case 4:
                    // 展示spider
                    mediaTypeMenu.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    spiderButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            mediaTypeMenu.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            spiderButton.setVisibility(View.GONE);
            publishType = 0;
        }
    }

    private void ensureSelectedPaths() {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
    }

    private LemonVideoItem buildVideoItem(String path) {
        LemonVideoItem item = new LemonVideoItem();
        item.videoUrl = path;
        item.coverUrl = path;

        return item;
    }

    /**
     * Creates the loader on first use only.
     */
    private void ensureTopicLoader() {
        if (topicLoader == null) {
            topicLoader = new RecommendTopicLoader();
        }
    }

    /**
     * Tip dialog whose single button only dismisses it; skipped once the screen is finishing.
     */
    private void showDialog(String title, String confirmText) {
        if (isFinishing()) {
            return;
        }

        DraleRelDialog draleRelDialog = new DraleRelDialog.Builder()
                .setTitle(title)
                .setPositiveButton(confirmText, null)
                .setStyle(DraleRelDialog.DialogStyle.TIP)
                .create(this);
        draleRelDialog.show();
    }

    /**
     * Set when a video is published before its upload is done. The upload callbacks clear it after
     * submitting on success or showing the retry dialog on failure.
     */
    private boolean pendingPublish = false;

    /**
     * Skipped when the screen is destroyed (checked from API 18, where isDestroyed exists) or
     * finishing. The dialog is built through publishButton.post, so it is created on the UI
     * thread. Confirming reruns doPublish, and the failure stat is logged when the dialog is
     * shown.
     */
    private void showRetryDialog() {
        if (Build.VERSION.SDK_INT >= 18 && isDestroyed()
                || isFinishing()) {
            return;
        }

        publishButton.post(new Runnable() {
            @Override
            public void run() {
                DraleRelDialog draleRelDialog = new DraleRelDialog.Builder()
                        .setTitle(getString(com.dralerel.wegoo.music.R.string.kw))
                        .setMessage(getString(com.dralerel.wegoo.music.R.string.kn))
                        .setNegativeButton(getString(com.dralerel.wegoo.music.R.string.f), null)
                        .setPositiveButton(getString(com.dralerel.wegoo.music.R.string.x), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doPublish();
                            }
                        })
                        .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                        .create(PublishActivity.this);
                draleRelDialog.show();
                reportPublishResult("fail");
            }
        });
    }

    // --------------------- permission check start -------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionHandler; onBasicPermissionFailed is marked with
        // @OnMPermissionDenied for request code 100.
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionDenied(100)
    protected void onBasicPermissionFailed() {
        // Shows a short toast on denial unless the screen is finishing.
        if (!isFinishing()) {
            ToastUtils.showShort(this, getString(R.string.f4));
        }
    }

    // --------------------- permission check end -------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in initViews.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, rootLayout, false);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // While the keyboard is up, its height is added to the base bottom padding, so a 24 px
        // base and an 800 px keyboard give 824 px. A height of 0 or less restores the base.
        if (keyboardHeight > 0) {
            contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(),
                    contentLayout.getPaddingRight(), basePaddingBottom + keyboardHeight);
        } else {
            contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(),
                    contentLayout.getPaddingRight(), basePaddingBottom);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // The grid's add tile reopens the photo picker, which allows only the remaining slots.
        openPhotoPicker();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // After the grid removes the item, its data list becomes selectedPaths. Removing the last
        // photo leaves an empty list, which brings back the media menu and type 0.
        photoLayout.removeItem(i);
        setPaths(1, photoLayout.getData());
        refreshPublishButton();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Opens the full image list at the tapped index.
        Navigator.openImageList(this, arrayList, i, HomeItemType.TYPE_PICS4);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int fromIndex, int toIndex, ArrayList<String> arrayList) {
        // The photos are uploaded and posted in the order the user dragged them into.
        selectedPaths = arrayList;
    }
}
