/*
 * Collects feedback text, optional contact info and at most one picture from the camera or the
 * album. It submits them together with key/value pairs passed in the launching intent. A picked or
 * captured image is compressed on a worker thread and becomes selectedPhoto only if the user has
 * not changed the picture meanwhile. On submit, a present picture is uploaded first and its
 * returned URL is sent with the text; without one, an empty image string is sent. A
 * keyboard-height listener, registered in initViews and removed in onDestroy, pads the bottom area
 * above the keyboard.
 */
package com.DraleRel.author.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.author.mine.loader.FeedbackLoader;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.chat.helper.GlideImageEngine;
import com.DraleRel.circle.chat.helper.ImageSizeFilter;
import com.DraleRel.circle.chat.helper.RecordPopupController;
import com.DraleRel.config.PictureStorage;
import com.DraleRel.upload.UploadListener2;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.FileUriUtils;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.utils.BitmapUtils2;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionHandler;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user send feedback text, contact info and an optional picture.
 */
public class FeedbackActivity extends BunBaseActivity implements View.OnClickListener,
        KeyboardVisibilityHelper.KeyboardHeightListener {

    private final String logTag = "FeedbackActivity";
    /**
     * onActivityResult matches the camera intent's result on this code. It has the same value,
     * 100, as the code in the permission-failure annotations below.
     */
    private final int requestCodeCamera = 100;
    /**
     * Request code passed to the album picker's forResult and matched in onActivityResult.
     */
    private final int requestCodeAlbum = 101;
    protected EditText contentInput;
    protected EditText contactInput;
    private View closeButton;
    private View submitButton;
    private View addPhotoButton;
    private View photoPreviewContainer;
    private View removePhotoButton;
    private SimpleDraweeView photoPreview;
    private View anchorView;
    private RecordPopupController photoPicker;
    /**
     * The picture that will be uploaded, or null for none. It is replaced by the compressed copy
     * once compression ends and cleared by the remove button.
     */
    private File selectedPhoto;
    /**
     * Target file handed to the camera app. It is set before the camera starts and read back on a
     * successful result.
     */
    private File cameraPhotoFile;
    private ViewGroup contentRoot;
    /**
     * Extra request parameters taken from the intent's optparam list. It stays null when that list
     * is missing or malformed.
     */
    private Map<String, String> extraParams;
    private ViewGroup bottomContainer;
    /**
     * Bottom padding from the layout, saved so keyboard padding is always added to this base
     * instead of piling up.
     */
    private int defaultBottomPadding;

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseExtraParams(getIntent());
        setContentView(R.layout.ah);
        applyStatusBarBackground();
        initViews();
    }

    /**
     * Turns a flat list into pairs: ["src","push","id","7"] becomes {src=push, id=7}. A missing
     * list, an empty one or one of odd length is ignored whole, and a repeated key keeps its last
     * value.
     */
    private void parseExtraParams(Intent intent) {
        if (intent == null) {
            return;
        }

        ArrayList<String> extraDatas = getIntent().getStringArrayListExtra("optparam");
        if (extraDatas == null) {
            return;
        }
        int size = extraDatas.size();
        if (size < 2 || size % 2 != 0) {
            return;
        }

        extraParams = new HashMap<>();
        for (int index = 0; index < extraDatas.size(); index += 2) {
            String key = extraDatas.get(index);
            String value = "";
            if (index + 1 < extraDatas.size()) {
                value = extraDatas.get(index + 1);
            }
            extraParams.put(key, value);
        }
    }

    private void initViews() {
        anchorView = findViewById(R.id.rl);
        closeButton = findViewById(R.id.j7);
        closeButton.setOnClickListener(this);
        addPhotoButton = findViewById(R.id.jc);
        addPhotoButton.setOnClickListener(this);
        photoPreviewContainer = findViewById(R.id.jd);
        removePhotoButton = findViewById(R.id.h3);
        removePhotoButton.setOnClickListener(this);
        photoPreview = (SimpleDraweeView) findViewById(R.id.jb);
        submitButton = findViewById(R.id.jf);
        submitButton.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.j8);
        contactInput = (EditText) findViewById(R.id.j_);
        // The popup's two callbacks drive the picture source: onImagePick starts the camera and
        // onVideoPick opens the album picker.
        photoPicker = new RecordPopupController(this);
        photoPicker.setListener(new ChatCallbacks.ChatActionListenerAdapter() {

            @Override
            public void onImagePick() {
                // 拍照
                if (!PermissionUtils.requestIfMissing(FeedbackActivity.this,
                        PermissionUtils.getCameraPermissions())) {
                    // The camera opens only when the permission helper returns false; otherwise
                    // nothing more happens here.
                    openCameraCapture();
                }
            }

            @Override
            public void onVideoPick() {
                // 选择图片
                LogUtils.d(logTag, "selectPhoto() called");
                // Storage permission is only checked here, not requested. If any of it is denied,
                // a toast is shown and the album does not open.
                List<String> deniedPermissions = BaseMPermission.findDeniedPermissions(FeedbackActivity.this,
                        PermissionUtils.getStoragePermissions());
                if (deniedPermissions != null && deniedPermissions.size() > 0) {
                    ToastUtils.showShort(FeedbackActivity.this,
                            getResources().getString(R.string.f4));
                } else {
                    // The album picker takes images only and allows one selection. Files over 5 *
                    // 1024 * 1024 = 5,242,880 bytes are filtered out, and the result comes back
                    // under requestCodeAlbum.
                    Matisse.from(FeedbackActivity.this)
                            .choose(MimeType.ofImage())
                            .theme(R.style.e3)
                            .countable(false)
                            .addFilter(new ImageSizeFilter(5 * 1024 * 1024))
                            .maxSelectable(1)
                            .originalEnable(true)
                            .thumbnailScale(0.7f)
                            .maxOriginalSize(5 * 1024 * 1024)
                            .imageEngine(new GlideImageEngine())
                            .showSingleMediaType(true)
                            .forResult(requestCodeAlbum);
                }
            }
        });

        contentRoot = (ViewGroup) findViewById(R.id.i1);
        bottomContainer = (ViewGroup) findViewById(R.id.to);
        // Read once, right after the views are bound and before the keyboard listener can change
        // the padding.
        defaultBottomPadding = bottomContainer.getPaddingBottom();
        // This registration is paired with the removal in onDestroy, which uses the same
        // contentRoot.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, contentRoot, true);
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h3:
                // Clearing selectedPhoto also makes any compression still running for the removed
                // picture drop its result.
                photoPreviewContainer.setVisibility(View.GONE);
                ImageLoader.loadImage(photoPreview, "");
                selectedPhoto = null;
                break;

            case R.id.j7:
                finish();
                break;

            case R.id.jc:
                // The picker popup is shown 300 ms after the keyboard-hide call, posted through
                // the shared executor, rather than at once.
                hideKeyboard();
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoPicker.show(12, anchorView);
                    }
                }, 300L);
                break;

            case R.id.jf:
                submit();
                break;

            default:
                break;
        }
    }

    private void submit() {
        hideKeyboard();
        // When validation fails, nothing is sent and no loading dialog appears.
        if (!validateInput()) {
            return;
        }

        showLoadingDialog();
        // Without a picture, the feedback goes out at once with an empty image string.
        if (selectedPhoto == null) {
            submitFeedback("");
            return;
        }

        // The uploaded URL becomes the images value. On upload failure the dialog is dismissed and
        // the feedback is not sent.
        UploadManager.getInstance().uploadInBackground(selectedPhoto, new UploadListener2() {
            @Override
            public void onSuccess(String url) {
                submitFeedback(url);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoadingDialog();
                ToastUtils.showLong(FeedbackActivity.this,
                        getResources().getString(R.string.na));
            }
        });
    }

    /**
     * submitFeedback
     *
     * @param images [string]
     */
    protected void submitFeedback(String images) {
        // Both text fields are trimmed. Contact may be empty, since only the content field is
        // validated.
        final FeedbackLoader feedbackLoader = new FeedbackLoader(
                contentInput.getText().toString().trim(),
                contactInput.getText().toString().trim(), images);
        // Extra parameters are added to the same request; null means none were supplied.
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                feedbackLoader.addParam(key, extraParams.get(key));
            }
        }

        feedbackLoader.submit(new ResponseCallback2<LemonRemoteData>(null) {
            @Override
            public void onSuccess(LemonRemoteData data, RequestInfo info) {
                // On success the screen closes. On error it stays open with the inputs intact, so
                // submit can be tapped again.
                dismissLoadingDialog();
                ToastUtils.showToast(FeedbackActivity.this,
                        getResources().getString(R.string.fb), 1);
                finish();
            }

            @Override
            public void onError(RequestInfo info, int code, String errMessage) {
                super.onError(info, code, errMessage);
                dismissLoadingDialog();
                ToastUtils.showToast(FeedbackActivity.this,
                        getResources().getString(R.string.fa), 1);
            }
        });
    }

    private boolean validateInput() {
        boolean valid = true;
        // Only the content field is required, and whitespace-only text counts as empty after
        // trimming.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
            valid = false;
            ToastUtils.showToast(this,
                    getResources().getString(R.string.f9), 1);
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeCamera:
                // The camera result is used only on RESULT_OK, and only if cameraPhotoFile was set
                // before the camera started.
                if (resultCode == Activity.RESULT_OK) {
                    if (cameraPhotoFile != null) {
                        selectedPhoto = cameraPhotoFile;
                        LogUtils.d(logTag, "onActivityResult() take picture path: "
                                + selectedPhoto.getAbsolutePath());
                        final File cameraSource = selectedPhoto;
                        // Compression runs on a new thread and its result is posted back to the
                        // main looper, so selectedPhoto and the views change only on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File compressed = BitmapUtils2.compress(cameraSource.getPath(),
                                        512f, 512f, PictureStorage.picDirPath);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the selection changed during compression, through
                                        // another pick or a removal, this result is dropped so it
                                        // cannot overwrite the newer choice.
                                        if (selectedPhoto != cameraSource) {
                                            return;
                                        }
                                        selectedPhoto = compressed;
                                        showPhotoPreview();
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;

            case requestCodeAlbum:
                // The album result ignores resultCode. A null intent or an empty path list leaves
                // selectedPhoto unchanged, and only the first path is used.
                if (data != null) {
                    List<String> results = Matisse.obtainPathResult(data);
                    if (results != null && results.size() > 0) {
                        final String path = results.get(0);
                        selectedPhoto = new File(path);
                        LogUtils.d(logTag, "onActivityResult() select picture path: " + path);
                        final File albumSource = selectedPhoto;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File compressed = BitmapUtils2.compress(albumSource.getPath(),
                                        512f, 512f, PictureStorage.picDirPath);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (selectedPhoto != albumSource) {
                                            return;
                                        }
                                        selectedPhoto = compressed;
                                        showPhotoPreview();
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showPhotoPreview() {
        // Does nothing when there is no picture. Otherwise it shows the preview container and
        // loads the file URI into the preview.
        if (selectedPhoto == null) {
            return;
        }
        String path = selectedPhoto.getAbsolutePath();
        final boolean valid = !TextUtils.isEmpty(path);
        if (valid) {
            photoPreviewContainer.setVisibility(View.VISIBLE);
            Uri uri;
            if (TextUtils.isEmpty(path)) {
                uri = Uri.parse("");
            } else {
                uri = Uri.fromFile(selectedPhoto);
            }
            photoPreview.setImageURI(uri);
        }
    }

    private void openCameraCapture() {
        String picDirPath = PictureStorage.picDirPath;
        File picDir = new File(picDirPath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        // The path is joined by plain string concatenation, so picDirPath must end with a
        // separator for the file to land inside the directory. The file name is the current time
        // in milliseconds plus .jpg.
        cameraPhotoFile = new File(picDirPath + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app is told to write into cameraPhotoFile through the URI that FileUriUtils
        // builds for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriForFile(this, cameraPhotoFile));
        startActivityForResult(intent, requestCodeCamera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are forwarded to PermissionHandler. The annotated method below is marked for
        // denial and never-ask-again on request code 100.
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    protected void onBasicPermissionFailed() {
        // The toast is skipped when the activity is already finishing.
        if (!isFinishing()) {
            ToastUtils.showShort(this, getString(R.string.f4));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, contentRoot, false);
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Example: with a saved padding of 24 px and a keyboard of 600 px, the bottom padding
        // becomes 624. A height of 0 or less restores 24.
        if (height > 0) {
            bottomContainer.setPadding(bottomContainer.getPaddingLeft(),
                    bottomContainer.getPaddingTop(),
                    bottomContainer.getPaddingRight(),
                    defaultBottomPadding + height);
        } else {
            bottomContainer.setPadding(bottomContainer.getPaddingLeft(),
                    bottomContainer.getPaddingTop(),
                    bottomContainer.getPaddingRight(), defaultBottomPadding);
        }
    }
}
