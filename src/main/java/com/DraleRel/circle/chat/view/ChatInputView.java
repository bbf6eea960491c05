/*
 * Builds the chat composer bar from its inflated children and switches it between a text mode
 * (input field plus a send or plus button) and a voice mode (record layout), with an extra panel
 * for picture, camera and gift actions. Clicks go through onClick and edits through
 * afterTextChanged, and both set the same group of view visibilities. Sends and media actions go
 * to the ChatActionListener, which setMsgEventListener also hands to the record and popup helpers.
 * setReplyTo fills the field with a reply prefix that the send click later strips off, and a
 * touch-down is intercepted unless the login check passes.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.DraleRel.circle.chat.helper.RecordPopupController;
import com.DraleRel.circle.chat.helper.VoiceRecordTouchListener;
import com.DraleRel.circle.chat.ChatCallbacks.ChatActionListener;
import com.DraleRel.circle.chat.ChatCallbacks.DismissListener;
import com.DraleRel.circle.chat.ChatCallbacks.PermissionChecker;
import com.DraleRel.circle.chat.ChatCallbacks.RecordListener;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class ChatInputView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private View keyboardButton;
    private View voiceButton;
    private View sendButton;
    private View plusButton;

    private View giftButton;
    private View pictureButton;
    private View cameraButton;
    private View morePanel;

    private View recordTipView;
    private View recordLayout;
    private EditText messageInput;

    /**
     * Tracks whether the soft keyboard is believed open; it is set from outside and by
     * hideKeyboard, and the plus button reads it to decide whether to delay showing the panel.
     */
    private boolean keyboardShowing;

    private ChatActionListener msgEventListener;

    private RecordPopupController mediaUploader;
    private VoiceRecordTouchListener recordHelper;

    private PermissionChecker permissionChecker;

    private DismissListener textChangeListener;

    /**
     * Text that setReplyTo places at the start of the field; it is emptied at the end of each
     * click that gets past the permission checks, after which a send goes out as plain text.
     */
    private String replyPrefix;
    /**
     * Message being replied to; it is not cleared along with replyPrefix, so it only takes effect
     * while the prefix is still set and present in the field.
     */
    private MessageItem replyTarget;

    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here rather than in the constructors because they exist only once
        // inflation finishes; setMsgEventListener and setRecordEventListener use recordHelper, so
        // they must be called after this.
        initViews();
    }

    private void initViews() {
        keyboardButton = findViewById(R.id.ne);
        keyboardButton.setOnClickListener(this);

        voiceButton = findViewById(R.id.n5);
        voiceButton.setOnClickListener(this);

        sendButton = findViewById(R.id.na);
        sendButton.setOnClickListener(this);

        plusButton = findViewById(R.id.n7);
        plusButton.setOnClickListener(this);

        pictureButton = findViewById(R.id.aq);
        pictureButton.setOnClickListener(this);

        cameraButton = findViewById(R.id.dr);
        cameraButton.setOnClickListener(this);

        giftButton = findViewById(R.id.kn);
        giftButton.setOnClickListener(this);
        // When AppConfig reports coins unsupported, the gift action is GONE and takes no layout
        // space.
        giftButton.setVisibility(AppConfig.isCoinSupported() ? View.VISIBLE : View.GONE);

        recordLayout = findViewById(R.id.zz);
        recordTipView = findViewById(R.id.zw);

        morePanel = findViewById(R.id.pe);

        messageInput = (EditText) findViewById(R.id.io);
        // The view is its own watcher, so every text change, including the setText calls in this
        // class, runs afterTextChanged.
        messageInput.addTextChangedListener(this);

        recordHelper = new VoiceRecordTouchListener(getContext(), recordLayout, recordTipView);
        mediaUploader = new RecordPopupController(getContext());
    }

    public void setMsgEventListener(ChatActionListener msgEventListener) {
        this.msgEventListener = msgEventListener;
        this.recordHelper.setActionListener(msgEventListener);
        mediaUploader.setListener(msgEventListener);
    }

    public void setRecordEventListener(RecordListener listener) {
        this.recordHelper.setRecordListener(listener);
    }

    public void setOnTextChangeListener(DismissListener listener) {
        textChangeListener = listener;
    }

    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
        // Hiding the more panel while the keyboard is up keeps the two from showing at once; when
        // false, focus is taken off the field.
        if (this.keyboardShowing) {
            morePanel.setVisibility(GONE);
        } else {
            messageInput.clearFocus();
        }
    }

    public void setPermissionCheckListener(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.aq:
            // A true result means blocked, so nothing changes and the reply prefix reset at the
            // end of onClick is skipped.
            if (checkPermissions(PermissionUtils.getPicturePermissions())) {
                return;
            }
            morePanel.setVisibility(GONE);
            // The popup is shown on a later pass through TaskExecutor rather than inside the
            // click; the picture action passes 10 to show and the camera action passes 11.
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mediaUploader.show(10, ChatInputView.this);
                }
            });
            break;
        case R.id.dr:
            if (checkPermissions(PermissionUtils.getCameraPermissions())) {
                return;
            }
            morePanel.setVisibility(GONE);
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mediaUploader.show(11, ChatInputView.this);
                }
            });
            break;
        case R.id.kn:
            morePanel.setVisibility(GONE);
            if (msgEventListener != null) {
                msgEventListener.onCancel();
            }
            break;
        // This button puts the bar into voice mode: the record layout and voice button are shown,
        // while the text field, send button and keyboard button are hidden. Record permissions
        // must pass first.
        case R.id.ne:
            if (checkPermissions(PermissionUtils.getRecordPermissions())) {
                return;
            }
            hideKeyboard();
            messageInput.setVisibility(GONE);
            recordTipView.setVisibility(GONE);
            recordLayout.setVisibility(VISIBLE);
            keyboardButton.setVisibility(GONE);
            voiceButton.setVisibility(VISIBLE);
            morePanel.setVisibility(GONE);
            sendButton.setVisibility(GONE);
            break;
        // Returns to text mode, choosing send or plus from whether the field already holds text,
        // the same rule afterTextChanged applies.
        case R.id.n5:
            voiceButton.setVisibility(GONE);
            keyboardButton.setVisibility(VISIBLE);
            recordLayout.setVisibility(GONE);
            recordTipView.setVisibility(GONE);
            messageInput.setVisibility(VISIBLE);
            morePanel.setVisibility(GONE);

            if (TextUtils.isEmpty(messageInput.getText())) {
                sendButton.setVisibility(GONE);
                plusButton.setVisibility(VISIBLE);
            } else {
                sendButton.setVisibility(VISIBLE);
                plusButton.setVisibility(GONE);
            }
            break;
        case R.id.na:
            if (msgEventListener != null) {
                // Plain text is sent when no reply is pending or when the user has edited the
                // prefix away.
                if (TextUtils.isEmpty(replyPrefix)
                        || !messageInput.getText().toString().startsWith(replyPrefix)) {
                    msgEventListener.onTextSent(messageInput.getText().toString());
                } else {
                    try {
                        // The prefix is "<reply label> <sender>:"; strip the label and the space to get the sender part
                        int offset = getContext().getString(R.string.la).length() + 1;
                        // For sender Bob, replyPrefix is the label, a space and "Bob:", so
                        // replyText is "Bob:" with the colon kept; the body passed before it is
                        // whatever follows the prefix, possibly empty.
                        final String replyText = replyPrefix.substring(offset);
                        // The field starts with the prefix here, so the substring below is in
                        // range; an edited prefix is sent above as plain text instead.
                        msgEventListener.onReplySent(replyTarget,
                                messageInput.getText().toString().substring(replyPrefix.length()),
                                replyText);
                    } catch (Exception e) {
                        // If this fails, nothing is sent, yet the field is still cleared below.
                        e.printStackTrace();
                    }
                }
            }
            // Clearing the field triggers afterTextChanged, which shows plus again and hides send.
            messageInput.setText("");
            break;
        case R.id.n7:
            voiceButton.setVisibility(GONE);
            keyboardButton.setVisibility(VISIBLE);
            recordLayout.setVisibility(GONE);
            recordTipView.setVisibility(GONE);
            messageInput.setVisibility(VISIBLE);

            // The plus button toggles the panel, so a second press hides it.
            if (morePanel.getVisibility() == View.VISIBLE) {
                morePanel.setVisibility(GONE);
            } else if (keyboardShowing) {
                hideKeyboard();
                // Wait for the keyboard to close before showing the panel
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms wait is fixed and does not depend on the keyboard actually
                        // having closed.
                        morePanel.setVisibility(View.VISIBLE);
                    }
                }, 200L);
            } else {
                morePanel.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
        // The permission-blocked returns skip this line, so a pending reply survives them; any
        // other click drops the prefix, which makes the next send plain text.
        replyPrefix = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send replaces plus whenever the field holds any text.
        if (s.length() > 0) {
            plusButton.setVisibility(GONE);
            sendButton.setVisibility(VISIBLE);
        } else {
            plusButton.setVisibility(VISIBLE);
            sendButton.setVisibility(GONE);
        }

        // Any edit forces text mode, even a programmatic one made while the bar is in voice mode.
        voiceButton.setVisibility(GONE);
        keyboardButton.setVisibility(VISIBLE);
        recordLayout.setVisibility(GONE);
        recordTipView.setVisibility(GONE);
        messageInput.setVisibility(VISIBLE);

        if (textChangeListener != null) {
            // The listener is called on every change, including programmatic ones such as the
            // clear after sending.
            textChangeListener.onDismiss();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        // This also takes focus off the field through setKeyboardShowing.
        setKeyboardShowing(false);
    }

    public void hideAllPanels() {
        morePanel.setVisibility(GONE);
        hideKeyboard();
    }

    public void setReplyTo(MessageItem replyTarget, String sender) {
        // Focus and the keyboard request depend on the input service being available, but the
        // prefix is written either way, and the cursor is placed after it so that typing follows
        // it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            messageInput.setFocusableInTouchMode(true);
            messageInput.setFocusable(true);
            messageInput.requestFocus();
            imm.showSoftInput(messageInput, 0);
        }
        replyPrefix = getContext().getString(R.string.la) + " " + sender + ":";
        messageInput.setText(replyPrefix);
        messageInput.setSelection(replyPrefix.length());
        this.replyTarget = replyTarget;
    }

    // Returns true when the action must not go on; without a checker every action is blocked
    private boolean checkPermissions(String[] permissions) {
        return permissionChecker == null || permissionChecker.checkPermissions(permissions);
    }

    // Swallows the first touch when the user is not logged in
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("chat_input"))) {
                    return true;
                }
            // A logged-in ACTION_DOWN falls through to here, as do all other actions.
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
