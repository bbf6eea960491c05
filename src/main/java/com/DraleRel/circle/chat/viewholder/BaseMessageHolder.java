/*
 * Base view holder for one chat message row, shared by the concrete message holders.
 * createItemView runs first on every bind: it records the bound position and sender name and, for
 * own rows, sets up the sending indicator and resend button. Subclasses call it through super and
 * then call bindHeader for the time label and sender header. Sender details come from the IM SDK's
 * user cache or an asynchronous fetch, and boundAccount lets a late result be dropped once the
 * recycled holder shows another sender. Clicks on avatar or name open the sender's profile from
 * the stored userInfo.
 */
package com.DraleRel.circle.chat.viewholder;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseMessageHolder extends BaseViewHolder {

    protected ResendListener resendListener;
    protected ContentListener contentListener;
    /**
     * Set only by showUserInfo and read when the avatar or name is clicked; while it is null, the
     * profile opens with an empty AuthorInfo.
     */
    protected NimUserInfo userInfo;
    /**
     * Fixed at construction; it decides whether status views are bound, whether profile clicks do
     * anything, and which corner gets the small radius in loadImage.
     */
    protected boolean isMine;
    /**
     * Sender name of the last bound MessageItem, sent as the first value of the profile-click
     * stat.
     */
    protected String source;
    protected int position3 = -1;
    /**
     * Sender account from the latest bindHeader; fetch callbacks compare against it.
     */
    private String boundAccount;

    public BaseMessageHolder(View itemView, boolean mine) {
        super(itemView);
        this.isMine = mine;
    }

    @Override
    public View createItemView(View views, ListItem item) {
        // The row position that bindItem tagged on the item view; -1 before any bind.
        position3 = getBoundPosition();
        // Items of other types leave source and the status views as they were.
        if (item instanceof MessageItem) {
            MessageItem tmp = (MessageItem) item;
            source = tmp.senderName;
            if (isMine) {
                // tmp.hidden gates the status work: the sending indicator and the resend listener
                // are set up only when it is true.
                bindStatus((MessageItem) item, tmp.hidden);
            }
        }
        return views;
    }

    protected void bindHeader(final MessageItem item) {
        TextView timeField = (TextView) itemView.findViewById(R.id.pj);
        if (null != timeField) {
            if (item.flagged) {
                String dateStr = TimeFormatter.formatRelativeTime(item.message.getTime(), false);
                // Both branches set the height because holders are recycled; without WRAP_CONTENT
                // here, a row reused from an unflagged item would keep the 1px height.
                timeField.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                timeField.setVisibility(View.VISIBLE);
                timeField.setText(dateStr);
            } else {
                timeField.getLayoutParams().height = 1;
                timeField.setVisibility(View.GONE);
            }
        }

        final SimpleDraweeView avatar = (SimpleDraweeView) itemView.findViewById(R.id.c0);
        final TextView nameField = (TextView) itemView.findViewById(R.id.pp);
        // Layouts missing either view skip the sender info and its click listeners entirely.
        if (avatar != null && nameField != null) {
            avatar.setOnClickListener(this);
            nameField.setOnClickListener(this);
            loadSenderInfo(avatar, nameField, item.message);
        }

    }

    // 发送消息收发状态
    private void bindStatus(final MessageItem item, boolean hidden) {
        View sending = itemView.findViewById(R.id.uq);
        // The indicator shows for any status except success; the resend checks below can hide it
        // again.
        if (sending != null && hidden) {
            if (item.message.getStatus() != MsgStatusEnum.success) {
                sending.setVisibility(View.VISIBLE);
            } else {
                sending.setVisibility(View.GONE);
            }
        }

        // The click listener reads this flag, so it needs a final holder. The message's local
        // "block" extension, when it is a Boolean true, makes the resend button do nothing.
        final AtomicBoolean containsBlock = new AtomicBoolean(false);
        final View resend = itemView.findViewById(R.id.mq);
        if (resend != null) {
            Map<String, Object> localExt = item.message.getLocalExtension();
            if (localExt != null) {
                Object block = localExt.get("block");
                if (block instanceof Boolean) {
                    containsBlock.set((Boolean) block);
                }
            }
            // Hidden by default; shown for this device's messages whose send or attachment failed.
            resend.setVisibility(View.GONE); //default is hide
            if (!hidden) {
                // A recycled holder would otherwise keep the previous item's listener and resend
                // that item.
                resend.setOnClickListener(null);
            } else {
                resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While blocked, the click neither resends nor hides the button.
                        if (!containsBlock.get()) {
                            if (resendListener != null) {
                                resendListener.onResend(item);
                            }
                            resend.setVisibility(View.GONE);
                        }
                    }
                });
                // Failed messages show the resend button instead of the sending indicator, as do
                // file attachments that have no local path, no thumb path and a failed attach status.
                if (item.message.getStatus().equals(MsgStatusEnum.fail)) {
                    resend.setVisibility(View.VISIBLE);
                    if (sending != null) {
                        sending.setVisibility(View.GONE);
                    }
                } else if (item.message.getAttachment() instanceof FileAttachment) { // 失败转发
                    FileAttachment attachment = (FileAttachment) item.message.getAttachment();
                    if (TextUtils.isEmpty(attachment.getPath())
                            && TextUtils.isEmpty(attachment.getThumbPath())
                            && item.message.getAttachStatus() == AttachStatusEnum.fail) {
                        resend.setVisibility(View.VISIBLE);
                        if (sending != null) {
                            sending.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Both ids are the views bindHeader registers this holder on; clicks from any other view
        // have no effect.
        switch (v.getId()) {
            case R.id.c0:
            case R.id.pp:
                openAuthorProfile();
                break;
        }
    }

    /**
     * Opens the sender's profile for other people's messages only. The IM account becomes a uid by
     * stripping the configured IM prefix and then a "testing_" prefix: with prefix "pre_",
     * "pre_testing_42" becomes "testing_42" and then "42".
     */
    protected void openAuthorProfile() {
        if (!isMine) {
            AuthorInfo authorInfo = new AuthorInfo();
            if (userInfo != null) {
                authorInfo.setName(userInfo.getName());
                authorInfo.setIcon(userInfo.getAvatar());
                authorInfo.setSign(userInfo.getSignature());
                String userName = userInfo.getAccount();
                if (!TextUtils.isEmpty(userName)) {
                    String prefix = AppConfig.getImPrefix();
                    if (!TextUtils.isEmpty(prefix) && userName.startsWith(prefix)) {
                        userName = userName.substring(prefix.length());
                    }
                    if (userName.startsWith("testing_")) {
                        userName = userName.substring("testing_".length());
                    }
                    authorInfo.setUid(userName);
                }
            }
            Navigator.openAuthorInfo(itemView.getContext(), authorInfo);
            StatTracker.logStat("chat_click_username", new StatEntity(source, isMine ? "me" : "other"));
        }
    }

    private void loadSenderInfo(final SimpleDraweeView avatarField,
                                final TextView nameField,
                                IMMessage message) {
        // Shows cached details at once. On a cache miss it requests the single account and leaves
        // the views unchanged until the callback runs.
        final String account = message.getFromAccount();
        // Recorded before any fetch starts, so the callback can tell whether this holder has since
        // been rebound.
        boundAccount = account;
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo == null) {
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            NIMClient.getService(UserService.class)
                    .fetchUserInfo(accounts)
                    .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                            // Results are dropped on a non-200 code, an empty list, or a changed
                            // boundAccount, so a late reply cannot paint another sender into this
                            // row.
                            if (code != 200 || result == null || result.isEmpty()
                                    || !TextUtils.equals(account, boundAccount)) {
                                return;
                            }
                            NimUserInfo userInfo = result.get(0);
                            showUserInfo(userInfo, avatarField, nameField);
                        }

                    });
        } else {
            showUserInfo(userInfo, avatarField, nameField);
        }
    }

    /**
     * Stores the info for profile clicks, then sets the name and avatar: an empty avatar URL loads
     * the default drawable, and any other URL is requested at 40dp by 40dp.
     */
    private void showUserInfo(NimUserInfo userInfo, final SimpleDraweeView avatarField, final TextView nameField) {
        this.userInfo = userInfo;
        nameField.setText(userInfo.getName());
        String url = userInfo.getAvatar();
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadResourceImage(avatarField, R.drawable.je);
        } else {
            ImageLoader.loadResizedImage(avatarField, url,
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 40),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 40));
        }
    }

    /**
     * Sets corner radii and loads an image for subclasses. Own messages get 2dp on the second of
     * the four radii and others get it on the first, with 10dp elsewhere. A path under the
     * external storage directory loads as a local file, any other non-empty path goes through
     * loadImageWithSize, and an empty path only sets the radii.
     */
    protected void loadImage(View view, String path, int width, int height) {
        if (isMine) {
            ImageLoader.setCornerRadii(view,
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 2),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10));
        } else {
            ImageLoader.setCornerRadii(view,
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 2),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 10));
        }
        if(!TextUtils.isEmpty(path)) {
            if (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                ImageLoader.loadFileImageResized(view, width, height, path, 0);
            } else {
                ImageLoader.loadImageWithSize(view, path, width, height);
            }
        }
    }

    public void setContentListener(ContentListener listener) {
        this.contentListener = listener;
    }

    public void setResendListener(ResendListener listener) {
        this.resendListener = listener;
    }

    /**
     * Called from the resend button with the bound item; the button is hidden after the call.
     */
    public interface ResendListener {
        void onResend(MessageItem item);
    }

    public interface ContentListener {
        void onContentAction(MessageItem item, String content);
    }
}
