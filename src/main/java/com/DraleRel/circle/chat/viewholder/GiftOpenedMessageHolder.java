/*
 * Renders the notice that a gift was opened. Each bind shows the send line only when the current
 * user sent the gift, shows the taken label when the attachment says so, and sets a highlighted
 * hint naming the opener: a fixed string when the opener is the current user, otherwise a template
 * filled with the opener's nickname. Nicknames come from the IM SDK cache or an asynchronous fetch
 * whose callback writes the hint later, so highlightedText and boundOpenAccount must be set before
 * resolveNickname runs. Tapping the hint opens the gift after a login check.
 */
package com.DraleRel.circle.chat.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.circle.chat.attachment.GiftOpenedAttachment;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.view.HighlightedTextView;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftOpenedMessageHolder extends BaseMessageHolder {
    /**
     * Reassigned on each bind and used by showHint, including from fetch callbacks, which
     * therefore write into whichever view the holder shows at that time.
     */
    private HighlightedTextView highlightedText;

    /** Opener account of the notice from the latest bind. */
    private String boundOpenAccount;

    public GiftOpenedMessageHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    public View createItemView(View views, ListItem item) {
        // Only the base status binding runs; this holder binds no header and stores no position on
        // the item.
        super.createItemView(views, item);
        if (item instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) item;
            IMMessage message = messageItem.message;
            if (message.getAttachment() instanceof GiftOpenedAttachment) {
                final GiftOpenedAttachment attachment = (GiftOpenedAttachment) message.getAttachment();
                View sendLine = views.findViewById(R.id.qq);
                highlightedText = (HighlightedTextView) views.findViewById(R.id.qd);
                // Set before resolveNickname, so a fetch started by an earlier bind sees the new
                // account and drops its result.
                boundOpenAccount = attachment.getOpenAccount();
                TextView giftText = (TextView) views.findViewById(R.id.xc);
                // Both branches set the height because the holder is recycled; height 0 collapses
                // the line for gifts sent by others.
                if(TextUtils.equals(attachment.getSendAccount(), User.getInstance().getYunxinAccount())) {
                    sendLine.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    sendLine.getLayoutParams().height = 0;
                }
                if(TextUtils.equals(attachment.getOpenAccount(), User.getInstance().getYunxinAccount())) {
                    showHint(views.getContext().getResources().getString(R.string.nk));
                } else {
                    String opener = resolveNickname(attachment.getOpenAccount());
                    // An empty nickname means it was not cached. The hint is then cleared and set
                    // later by the fetch callback, or left empty if the fetch fails.
                    if(!TextUtils.isEmpty(opener)) {
                        showHint(String.format(views.getContext().getResources().getString(R.string.jl), opener));
                    } else {
                        showHint("");
                    }
                }
                // Visibility is reset on every bind, so a recycled holder never keeps the previous
                // state.
                giftText.setVisibility(attachment.isTaken() ? View.VISIBLE : View.GONE);
                highlightedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without login the tap does nothing; the gift opens with an empty session
                        // id, unlike in GiftMessageHolder.
                        if (LoginManager.getInstance().checkLogin(v.getContext(), new LoginFrom("chat_redbag"))) {
                            Navigator.openChatGift(v.getContext(), 2, "", "", attachment.getGiftId(), attachment.getGiftUuid(), attachment.isP2PGift());
                        }
                    }
                });
            }
        }
        return views;
    }

    /**
     * Passes the hint, a second fixed string and a fixed color to setHighlight.
     */
    private void showHint(String hint) {
        highlightedText.setHighlight(hint, itemView.getContext().getResources().getString(R.string.gi),
                Color.parseColor("#3C8EFA"));
    }

    /**
     * Returns the cached name at once. On a miss it returns "" and requests the account, and the
     * callback fills the same template the caller uses.
     */
    private String resolveNickname(final String account) {
        String nickname = "";
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo != null) {
            nickname = userInfo.getName();
        } else {
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            NIMClient.getService(UserService.class)
                    .fetchUserInfo(accounts)
                    .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                            // A non-200 code, an empty result, or a holder now bound to another
                            // opener drops the result, so a late reply cannot rename a recycled
                            // row.
                            if (code != 200 || result == null || result.isEmpty()
                                    || !TextUtils.equals(account, boundOpenAccount)) {
                                return;
                            }
                            NimUserInfo userInfo = result.get(0);
                            showHint(String.format(itemView.getContext().getResources().getString(R.string.jl), userInfo.getName()));
                        }

                    });
        }
        return nickname;
    }

    /**
     * Row clicks do nothing; only the hint reacts.
     */
    @Override
    public void onItemClicked(View v) {
    }
}
