/*
 * Binds a system-message list row and opens its link on click. createItemView fills the avatar,
 * name, title, time and optional button from a SystemMsgAttachment and stores the attachment's
 * scheme in a field, and onItemClicked later reads that field, so a click acts on whatever item
 * was bound last. The avatar comes from the IM SDK's user cache or an asynchronous fetch, and
 * showAvatar picks a placeholder or a sized image.
 */
package com.DraleRel.chat.p2p.systemmsg;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.media2.Navigator;
import com.DraleRel.circle.chat.attachment.SystemMsgAttachment;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgHolder extends SimpleViewHolder {

    /**
     * Link of the currently bound row; an empty value means a click does nothing.
     */
    private String scheme;

    public SystemMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View view, ListItem item) {
        // Reset on every bind so that a row reused for a non-system item cannot keep the previous
        // item's link.
        scheme = "";
        if (item instanceof MessageItem) {
            IMMessage message = ((MessageItem) item).message;
            // Other attachment types leave the row's views as they were, and only the empty scheme
            // applies.
            if (message.getAttachment() instanceof SystemMsgAttachment) {
                SimpleDraweeView avatar = view.findViewById(R.id.c0);
                loadAvatar(avatar, message.getFromAccount());

                SystemMsgAttachment newAttachment = (SystemMsgAttachment) message.getAttachment();
                scheme = newAttachment.getScheme();

                TextView name = view.findViewById(R.id.pp);
                name.setText(newAttachment.getName());

                TextView title = view.findViewById(R.id.ga);
                title.setText(newAttachment.getTitle());

                TextView time = view.findViewById(R.id.time);
                // Formats the date and the time together, with month and weekday names
                // abbreviated.
                time.setText(DateUtils.formatDateTime(itemView.getContext(), message.getTime(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));

                TextView btn = view.findViewById(R.id.nh);
                // The button appears only when the attachment supplies non-empty text; otherwise
                // it is set to GONE, which takes it out of the layout instead of just hiding it.
                if (!TextUtils.isEmpty(newAttachment.getBtnTxt())) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(newAttachment.getBtnTxt());
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

        }
        return super.createItemView(view, item);
    }

    @Override
    public void onItemClicked(View view) {
        if (!TextUtils.isEmpty(scheme)) {
            Navigator.openDeepLink(view.getContext(), scheme);
        }
    }

    // Uses the cached user info if present, otherwise fetches it from the server first.
    private void loadAvatar(final SimpleDraweeView img, final String userId) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(userId);
        if (userInfo == null) {
            List<String> accounts = new ArrayList<>(1);
            accounts.add(userId);
            // The fetch is asynchronous, so the avatar may be set after this bind has already
            // returned.
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                    handleUserInfoResult(code, result, exception);
                }

                public void handleUserInfoResult(int code, List<NimUserInfo> result, Throwable exception) {
                    // Only the first user in the result is used; a failed or empty response leaves
                    // the image untouched.
                    if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                        showAvatar(result.get(0), img);
                    }
                }
            });
        } else {
            showAvatar(userInfo, img);
        }
    }

    private void showAvatar(NimUserInfo userInfo, SimpleDraweeView img) {
        // An empty avatar URL falls back to a bundled drawable.
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader.loadResourceImage(img, R.drawable.je);
        } else {
            // Requests the image at 40 dp square, converted to pixels with the application
            // context.
            ImageLoader.loadImageWithSize(img, userInfo.getAvatar(), DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 40.0F),
                    DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 40.0F));
        }
    }
}
