/*
 * Renders a team notification row as one highlighted sentence naming the members who were removed,
 * left or were let in. createItemView clears the fetched name and calls bindText, which resets
 * memberNames, builds the sentence through describeNotification and collapses the row when no
 * usable name was collected. Names come from resolveName, which uses the current user's label, a
 * cached fetched name or local user info. Failing those, it starts an async fetch that rebinds the
 * text if the holder still shows the same message. memberNames is filled as a side effect while
 * the sentence is built, so it must be reset before each build.
 */
package com.DraleRel.circle.chat.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.HighlightedTextView;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificationViewHolder extends BaseMessageHolder {

    private HighlightedTextView contentText;
    private IMMessage message;
    /**
     * Names collected while building the sentence; bindText highlights this string inside the
     * text.
     */
    private StringBuilder memberNames;
    /**
     * Holds the name from the last async user fetch and is cleared on each bind. Once set,
     * resolveName returns it for the account it was fetched for.
     */
    private String fetchedName;
    /**
     * Account that fetchedName belongs to. Only one pair is kept, so a later fetch replaces an
     * earlier one.
     */
    private String fetchedAccount;

    public NotificationViewHolder(View view, boolean showName) {
        super(view, showName);
    }

    @Override
    public void onItemClicked(View view) {

    }

    @Override
    public View createItemView(View convertView, ListItem listItem) {
        super.createItemView(convertView, listItem);
        // Cleared so a name fetched for an earlier message is not reused after the holder is
        // rebound.
        fetchedName = "";
        if (listItem instanceof MessageItem) {
            message = ((MessageItem) listItem).message;
            contentText = (HighlightedTextView) convertView.findViewById(R.id.qd);
            bindText();
        }
        return convertView;
    }

    private void bindText() {
        memberNames = new StringBuilder();
        String text = describeNotification(message.getFromAccount(),
                (NotificationAttachment) message.getAttachment());
        // A row with no collected names, or whose only name is "guest", gets zero height.
        // Otherwise the names are highlighted in the text and the row wraps its content.
        if (TextUtils.isEmpty(memberNames.toString()) || TextUtils.equals(memberNames.toString(), "guest")) {
            contentText.getLayoutParams().height = 0;
        } else {
            contentText.setHighlight(text, memberNames.toString(), Color.parseColor("#1943CC"));
            contentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Only kick, leave and pass-apply notifications produce text. Any other type returns an empty
     * string and leaves memberNames empty, which collapses the row. The casts assume a
     * MemberChangeAttachment for kick and pass.
     */
    private String describeNotification(String from, NotificationAttachment notification) {
        String text = "";
        switch (notification.getType()) {
            case KickMember:
                text = describeKick((MemberChangeAttachment) notification);
                break;
            case LeaveTeam:
                text = describeLeave(from);
                break;
            case PassTeamApply:
                text = describePass((MemberChangeAttachment) notification);
                break;
            default:
                break;
        }
        return text;
    }

    private String describeKick(MemberChangeAttachment attachment) {
        String desc = joinNames(attachment.getTargets(), null);
        return String.format(AppContextHolder.getApplicationContextSafe().getString(R.string.hw), desc);
    }

    private String describeLeave(String from) {
        String memberName = resolveName(from);
        memberNames.append(memberName);
        return String.format(AppContextHolder.getApplicationContextSafe().getString(R.string.l4), memberName);
    }

    private String describePass(MemberChangeAttachment attachment) {
        String desc = joinNames(attachment.getTargets(), null);
        return String.format(AppContextHolder.getApplicationContextSafe().getString(R.string.hu), desc);
    }

    /**
     * Appends up to three names separated by ", " and, at the fourth, the R.string.jm text once;
     * later names are dropped. For accounts A to E it returns "A, B, C" plus that text, while
     * memberNames gets "A, B, C". Names resolving to "guest" are skipped without being counted. A
     * null or empty exclude skips nothing.
     */
    private String joinNames(List<String> accounts, String exclude) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0, n = accounts.size(); i < n; i++) {
            String account = accounts.get(i);
            if (!TextUtils.isEmpty(exclude) && exclude.equals(account)) {
                continue;
            }
            String name = resolveName(account);
            if (TextUtils.equals(name, "guest")) {
                continue;
            }
            switch (count) {
                case 0:
                    memberNames.append(name);
                    sb.append(name);
                    break;
                case 1:
                case 2:
                    memberNames.append(", ").append(name);
                    sb.append(", ").append(name);
                    break;
                case 3:
                    sb.append(itemView.getContext().getResources().getString(R.string.jm));
                    break;
                default:
                    break;
            }
            count++;
        }
        return sb.toString();
    }

    private String resolveName(String account) {
        String nickname;
        // The current user reads as "guest" under a guest login, otherwise as the R.string.nj
        // text.
        if (TextUtils.equals(account, User.getInstance().getYunxinAccount())) {
            nickname = User.getInstance().isGuestLogin() ? "guest" : AppContextHolder.getApplicationContextSafe().getString(R.string.nj);
        } else if (!TextUtils.isEmpty(fetchedName) && TextUtils.equals(account, fetchedAccount)) {
            nickname = fetchedName;
        } else {
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
            if (user != null) {
                nickname = user.getName();
            } else {
                // Captured so the callback can check that the holder still shows this message
                // before it writes the name and rebinds.
                final IMMessage boundMessage = message;
                List<String> users = new ArrayList<>(1);
                users.add(account);
                NIMClient.getService(UserService.class)
                        .fetchUserInfo(users)
                        .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                            @Override
                            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                                onUserInfoFetched(code, result, exception);
                            }

                            public void onUserInfoFetched(int code, List<NimUserInfo> result, Throwable exception) {
                                // 200 表示请求成功
                                if (code == 200 && result != null && !result.isEmpty() && boundMessage == message) {
                                    NimUserInfo user = result.get(0);
                                    fetchedName = user.getName();
                                    fetchedAccount = user.getAccount();
                                    bindText();
                                }
                            }
                        });
                // Until the fetch returns, the account contributes an empty name to this pass.
                nickname = "";
            }
        }
        return nickname;
    }
}
