/*
 * Edits the user's profile (avatar, name, age, gender, signature), prefilled from the User
 * singleton. The avatar comes from the camera or a single-image gallery pick and is compressed on
 * a background thread. A submit first validates the fields, uploads a chosen avatar, and then
 * sends a map of the fields through UserInfoEditLoader; on success it finishes with RESULT_OK.
 * avatarCompressSeq, avatarCompressing and pendingSubmitFrom together defer a submit made during
 * compression until the latest compression posts back. Keyboard height changes add bottom padding
 * to the lower container.
 */
package com.DraleRel.author.mine;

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
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.author.mine.loader.UserInfoEditLoader;
import com.DraleRel.circle.chat.ChatCallbacks.ChatActionListenerAdapter;
import com.DraleRel.circle.chat.helper.GlideImageEngine;
import com.DraleRel.circle.chat.helper.ImageSizeFilter;
import com.DraleRel.circle.chat.helper.RecordPopupController;
import com.DraleRel.config.PictureStorage;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.user.User;
import com.DraleRel.upload.UploadListener2;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.DatePickerDialog;
import com.DraleRel.utils.FileUriUtils;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.DraleRel.utils.NumberPickerDialog;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoEditActivity extends BunBaseActivity implements View.OnClickListener, KeyboardVisibilityHelper.KeyboardHeightListener {
    private final String TAG = "UserInfoEditActivity";
    private View backButton;
    private View othersSubmitButton;
    private View firstSubmitButton;
    private SimpleDraweeView avatarView;
    private EditText nameInput;
    private EditText signInput;
    private TextView ageView;
    private TextView genderView;
    private View genderRow;
    /**
     * The image to upload on submit; null means no new avatar was chosen and none is sent.
     */
    private File avatarFile;
    /**
     * Object key returned by the upload; sent as "avatar" only when non-empty.
     */
    private String uploadedAvatarUrl;
    /**
     * Incremented on each new pick, so only the latest compression result is applied.
     */
    private int avatarCompressSeq;
    private boolean avatarCompressing;
    /**
     * The "first" or "others" source of a submit postponed while compression runs; null when none
     * is waiting.
     */
    private String pendingSubmitFrom;
    private View photoButton;
    private RecordPopupController photoSelector;
    private final int REQUEST_TAKE_PHOTO = 100;
    private final int REQUEST_PICK_PHOTO = 101;
    private File cameraFile;
    private View anchorView;
    private ViewGroup contentContainer;
    private ViewGroup bottomContainer;
    /**
     * Bottom padding from the layout, captured once so it can be restored when the keyboard hides.
     */
    private int bottomPaddingBase;

    /**
     * These hooks return empty values; the layout is set in onCreate through setContentView
     * instead.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContainerId() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        applyStatusBarBackground();
        // Must run before loadUserInfo, which writes into the views found here.
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as 2 and shows the "others" button; any other value shows the
            // "first" button. With a null intent both buttons keep their layout visibility.
            int from = intent.getIntExtra("KEY_FROM", 2);
            if (from == 2) {
                this.firstSubmitButton.setVisibility(View.GONE);
                this.othersSubmitButton.setVisibility(View.VISIBLE);
            } else {
                this.firstSubmitButton.setVisibility(View.VISIBLE);
                this.othersSubmitButton.setVisibility(View.GONE);

            }

        }
        User user = User.getInstance();
        String avatar = user.getAvatar();
        // An empty or null avatar is turned into an empty URI rather than passed on as is.
        this.avatarView.setImageURI(Uri.parse(TextUtils.isEmpty(avatar) ? "" : avatar));
        this.nameInput.setText(user.getName());
        this.ageView.setText(user.getAge());
        // Gender 1 maps to R.string.fc and 2 to R.string.io, the same pairing the gender dialog
        // uses. The view's tag is not set here, so gender is sent only after the user picks it in
        // the dialog.
        if (User.getInstance().getGender() == 1) {
            this.genderView.setText(getString(R.string.fc));
        } else if (User.getInstance().getGender() == 2) {
            this.genderView.setText(getString(R.string.io));
        } else {
            this.genderView.setText("");
        }
        this.signInput.setText(user.getSign());
    }

    private void initViews() {
        this.anchorView = findViewById(R.id.rl);
        this.backButton = findViewById(R.id.c9);
        this.backButton.setOnClickListener(this);
        this.othersSubmitButton = findViewById(R.id.a0w);
        this.othersSubmitButton.setOnClickListener(this);
        this.firstSubmitButton = findViewById(R.id.hq);
        this.firstSubmitButton.setOnClickListener(this);

        this.avatarView = (SimpleDraweeView) findViewById(R.id.kz);
        this.nameInput = (EditText) findViewById(R.id.ps);
        this.ageView = (TextView) findViewById(R.id.ao);
        this.ageView.setOnClickListener(this);
        this.genderRow = findViewById(R.id.us);
        // validateInput skips the gender check under this same variant condition, so a hidden row
        // cannot block submission.
        if (AppConfig.isVariantThree() || AppConfig.isVariantOne()) {
            this.genderRow.setVisibility(View.GONE);
        } else {
            this.genderRow.setVisibility(View.VISIBLE);
        }
        this.genderView = (TextView) findViewById(R.id.uv);
        this.genderView.setOnClickListener(this);
        this.signInput = (EditText) findViewById(R.id.vc);
        this.photoButton = findViewById(R.id.ug);
        this.photoButton.setOnClickListener(this);

        this.photoSelector = new RecordPopupController(this);
        // onVideoPick opens the gallery picker and onImagePick opens the camera; both results come
        // back in onActivityResult.
        this.photoSelector.setListener(new ChatActionListenerAdapter() {

            @Override
            public void onVideoPick() {
                LogUtils.d(TAG, "selectPhoto() called");
                List<String> needPermissions = BaseMPermission.findDeniedPermissions(UserInfoEditActivity.this, PermissionUtils.getStoragePermissions());
                // If any storage permission is denied, this only shows a toast and returns; no
                // permission request is made here.
                if (needPermissions != null && needPermissions.size() > 0) {
                    ToastUtils.showShort(UserInfoEditActivity.this, getResources()
                            .getString(R.string.f4));
                    return;
                }
                // Picks exactly one image of at most 5 * 1024 * 1024 = 5,242,880 bytes; the path
                // is read back under REQUEST_PICK_PHOTO.
                Matisse.from(UserInfoEditActivity.this)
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
                        .forResult(REQUEST_PICK_PHOTO);
            }

            @Override
            public void onImagePick() {
                // The camera opens only when requestIfMissing returns false; otherwise this call
                // does not open it.
                if (!PermissionUtils.requestIfMissing(UserInfoEditActivity.this, PermissionUtils.getCameraPermissions())) {
                    takePhoto();
                }
            }

        });

        this.contentContainer = (ViewGroup) findViewById(R.id.i1);
        this.bottomContainer = (ViewGroup) findViewById(R.id.to);
        // Read before any keyboard callback changes the padding.
        this.bottomPaddingBase = bottomContainer.getPaddingBottom();
        // Registered with true here and removed with false in onDestroy.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, contentContainer, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c9:
                finish();
                break;
            case R.id.a0w:
                // The source tag logged here is passed to submit and reused in its later stat
                // events.
                StatTracker.logStat("edit_submit", new StatEntity("click", "others"));
                submit("others");
                break;
            case R.id.hq:
                StatTracker.logStat("edit_submit", new StatEntity("click", "first"));
                submit("first");
                break;
            case R.id.uv:
                showGenderDialog();
                break;
            case R.id.ao:
                showAgeDialog();
                break;
            case R.id.ug:
                // The keyboard is hidden first, and the popup is shown 300 ms later through
                // TaskExecutor instead of immediately.
                hideKeyboard();
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoEditActivity.this.photoSelector.show(12, UserInfoEditActivity.this.anchorView);
                    }
                }, 300L);
                break;
        }
    }

    private void showAgeDialog() {
        hideKeyboard();
        new DatePickerDialog.Builder()
                .setConfirmButton("", new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        LogUtils.d(TAG, "onSelect() called with: year = [" + year + "], month = [" + month + "], day = [" + day + "]");

                        // Age is the absolute difference between the current year and the picked
                        // year; month and day are ignored. For example, a year 30 years back gives
                        // 30, and a year 2 ahead gives 2.
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        int age = Math.abs(currentYear - year);
                        UserInfoEditActivity.this.ageView.setText(String.valueOf(age));
                    }
                })
                .create(this)
                .show();
    }

    private void showGenderDialog() {
        hideKeyboard();
        final String female = getString(R.string.io);
        final String male = getString(R.string.fc);
        String[] values = new String[]{female, male};
        final List<String> sex = Arrays.asList(values);
        // Preselects male when the stored gender is 1, and female (index 0) in every other case,
        // including unset.
        int selectedIndex = User.getInstance().getGender() == 1 ? sex.indexOf(male) : sex.indexOf(female);
        new NumberPickerDialog.Builder()
                .setValues(values)
                .setSelectedIndex(selectedIndex)
                .setConfirmButton("", new NumberPickerDialog.ValueSelectListener() {
                    @Override
                    public void onValueSelected(int index, String value) {
                        LogUtils.d(TAG, "onSelect index: " + index + ", sex: " + value);
                        UserInfoEditActivity.this.genderView.setText(value);
                        // The tag carries the numeric gender (2 female, 1 male) that
                        // submitUserInfo sends; the displayed text is not sent.
                        if (index == sex.indexOf(female))
                            UserInfoEditActivity.this.genderView.setTag(Integer.valueOf(2));
                        else if (index == sex.indexOf(male))
                            UserInfoEditActivity.this.genderView.setTag(Integer.valueOf(1));
                    }
                })
                .create(this).show();
    }

    private void submit(final String from) {
        hideKeyboard();
        // On failure validateInput has already shown the toast.
        if (!validateInput()) {
            return;
        }
        // Compression is still running, so this only records the source and shows the loading
        // dialog; onAvatarCompressed calls submit again, and validation runs again then.
        if (this.avatarCompressing) {
            this.pendingSubmitFrom = from;
            showLoadingDialog();
            return;
        }
        showLoadingDialog();
        StatTracker.logStat("edit_submit", new StatEntity("request", from));
        // No new avatar, so the fields go straight to the server and the "avatar" key is left out.
        if (this.avatarFile == null) {
            submitUserInfo(from);
        } else {
            UploadManager.getInstance().upload(this.avatarFile, new UploadListener2() {
                @Override
                public void onSuccess(String objectKey) {
                    // The returned key is stored first because submitUserInfo reads it from the
                    // field.
                    UserInfoEditActivity.this.uploadedAvatarUrl = objectKey;
                    submitUserInfo(from);
                }

                @Override
                public void onFailure(int error, String message) {
                    // A failed upload stops the whole submit; the other fields are not sent.
                    ToastUtils.showLong(UserInfoEditActivity.this, getResources().getString(R.string.na));
                    dismissLoadingDialog();
                    StatTracker.logStat("edit_submit", new StatEntity("result", from, "fail", "headicon upload fail"));
                }
            });
        }
    }

    private boolean validateInput() {
        // Checks run in order: name, then gender (only when the row is shown), then age, then
        // signature. The first empty one shows its toast and the method returns false.
        boolean pass = false;
        if (TextUtils.isEmpty(this.nameInput.getText().toString().trim())) ToastUtils.showToast(this, getResources().getString(R.string.ja), 1);
        else if ((!AppConfig.isVariantThree() && !AppConfig.isVariantOne()) && TextUtils.isEmpty(this.genderView.getText().toString().trim())) ToastUtils.showToast(this, getResources().getString(R.string.ls), 1);
        else if (TextUtils.isEmpty(this.ageView.getText().toString().trim())) ToastUtils.showToast(this, getResources().getString(R.string.bf), 1);
        else if (TextUtils.isEmpty(this.signInput.getText().toString().trim())) ToastUtils.showToast(this, getResources().getString(R.string.m0), 1);
        else pass = true;

        return pass;
    }

    private void submitUserInfo(final String from) {
        UserInfoEditVo userInfoEditVo = new UserInfoEditVo();
        Map<String, String> user = new HashMap<>();
        // uploadedAvatarUrl is filled only by a successful upload.
        if (!TextUtils.isEmpty(uploadedAvatarUrl)) user.put("avatar", uploadedAvatarUrl);
        user.put("name", this.nameInput.getText().toString().trim());
        user.put("age", this.ageView.getText().toString().trim());
        user.put("sign", this.signInput.getText().toString().trim());

        Object obj = this.genderView.getTag();
        // Gender is included only when the dialog set an Integer tag; otherwise the key is absent.
        if (obj instanceof Integer) user.put("gender", String.valueOf(obj));
        userInfoEditVo.user = user;

        new UserInfoEditLoader(userInfoEditVo).submit(this, new ResponseCallback2<LoginRemoteData>(null) {
            @Override
            public void onSuccess(LoginRemoteData loginRemoteData, RequestInfo info) {
                StatTracker.logStat("edit_submit", new StatEntity("result", from, "success"));
                dismissLoadingDialog();
                ToastUtils.showToast(UserInfoEditActivity.this, getResources().getString(R.string.is), 1);
                // Tells the calling screen that the profile was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(RequestInfo info, int errCode, String message) {
                super.onError(info, errCode, message);
                dismissLoadingDialog();
                // Shows the server's message, or a fixed string when the message is empty.
                ToastUtils.showToast(UserInfoEditActivity.this, TextUtils.isEmpty(message) ? getResources().getString(R.string.ir) : message, 1);
                StatTracker.logStat("edit_submit", new StatEntity("result", from, "fail", message == null ? "" : message));
            }
        });
    }

    /**
     * Both branches compress the image to 512 x 512 into PIC_DIR_PATH on a worker thread. A
     * non-null result replaces avatarFile on the main thread, which owns the views and shows the
     * preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The result data is not read for the camera; the photo is taken from cameraFile,
                // the file takePhoto asked the camera to write.
                if (resultCode == RESULT_OK) {
                    if (cameraFile != null) {
                        // The uncompressed file is assigned at once, so it remains the avatar if
                        // compression returns null.
                        this.avatarFile = cameraFile;
                        LogUtils.d(TAG, "onActivityResult() take picture path: " + this.avatarFile.getAbsolutePath());
                        final File source = this.avatarFile;
                        // Each new pick gets a higher sequence number, and only a callback
                        // carrying the current number is applied.
                        final int seq = ++this.avatarCompressSeq;
                        this.avatarCompressing = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File compressed = BitmapUtils2.compress(source.getPath(), (float) 512, (float) 512, PictureStorage.PIC_DIR_PATH);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAvatarCompressed(seq, compressed);
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
            case REQUEST_PICK_PHOTO:
                if (data != null) {
                    // Only the first path is used; the picker allows a single selection.
                    List<String> selected = Matisse.obtainPathResult(data);
                    if (selected != null && selected.size() > 0) {
                        String imgPath = selected.get(0);
                        this.avatarFile = new File(imgPath);
                        LogUtils.d(TAG, "onActivityResult() select picture path: " + imgPath);
                        final File source = this.avatarFile;
                        final int seq = ++this.avatarCompressSeq;
                        this.avatarCompressing = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File compressed = BitmapUtils2.compress(source.getPath(), (float) 512, (float) 512, PictureStorage.PIC_DIR_PATH);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAvatarCompressed(seq, compressed);
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    private void onAvatarCompressed(int seq, File compressed) {
        // A stale result is dropped. For example, after pick A (seq 1) and pick B (seq 2), A's
        // callback with 1 returns here, and avatarCompressing stays true until B's callback
        // arrives.
        if (seq != this.avatarCompressSeq) return;
        this.avatarCompressing = false;
        // A null result keeps the uncompressed file from onActivityResult.
        if (compressed != null) this.avatarFile = compressed;
        showAvatarPreview();
        if (this.pendingSubmitFrom != null) {
            String from = this.pendingSubmitFrom;
            // The pending source is cleared before submit runs again, and the loading dialog is
            // dismissed because submit shows it again.
            this.pendingSubmitFrom = null;
            dismissLoadingDialog();
            submit(from);
        }
    }

    private void showAvatarPreview() {
        if (this.avatarFile != null) {
            String path = this.avatarFile.getAbsolutePath();
            this.avatarView.setImageURI(TextUtils.isEmpty(path) ? Uri.parse("") : Uri.fromFile(this.avatarFile));
        }
    }

    private void takePhoto() {
        // The file name is appended directly to this path string.
        String cameraPath = PictureStorage.PIC_DIR_PATH;
        File dir = new File(cameraPath);
        if (!dir.exists()) dir.mkdirs();
        // The timestamp keeps names distinct; the field tells onActivityResult where the photo was
        // written.
        UserInfoEditActivity.this.cameraFile = new File(cameraPath + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriForFile(UserInfoEditActivity.this, UserInfoEditActivity.this.cameraFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the outcome to PermissionHandler, which dispatches to the methods annotated for
        // the request code.
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs when request code 100 is denied or set to never ask again; the toast is skipped while
     * the activity is finishing.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    protected void onBasicPermissionFailed() {
        if (!isFinishing()) {
            ToastUtils.showShort(this, getString(R.string.f4));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initViews with the same container.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, this.contentContainer, false);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // The keyboard height is added to the base padding, so a base of 16 and a keyboard of 600
        // give 616; zero or less restores the base.
        if (keyboardHeight > 0) {
            this.bottomContainer.setPadding(bottomContainer.getPaddingLeft(), bottomContainer.getPaddingTop(), bottomContainer.getPaddingRight(), bottomPaddingBase + keyboardHeight);
        } else {
            this.bottomContainer.setPadding(bottomContainer.getPaddingLeft(), bottomContainer.getPaddingTop(), bottomContainer.getPaddingRight(), bottomPaddingBase);
        }
    }
}
