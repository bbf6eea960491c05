package com.DraleRel.message.im.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.media2.Navigator;
import com.DraleRel.message.MessageRow;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the IM session list: for each SessionItem the other side's avatar and name (a user's
 * profile, or a group's name and icon), the last message, its time and the unread count. A tap
 * opens the one-to-one chat, or the circle of a group.
 */
public class SessionAdapter extends EmptyViewFactory {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_SESSION = 1;

    /** Accounts of the app's own assistants start with this; their chats open as type 2. */
    private static final String ASSISTANT_PREFIX = "wegoo_";

    @Override
    public int getItemViewType(ListItem item) {
        return item instanceof SessionItem ? TYPE_SESSION : TYPE_EMPTY;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_SESSION) {
            return new SessionViewHolder(parent.getContext());
        }
        return new SimpleViewHolder(createEmptyView(parent, 1));
    }

    static class SessionViewHolder extends BaseViewHolder {
        private final SimpleDraweeView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final TextView unreadView;

        private SessionItem session;
        private String title;

        SessionViewHolder(Context context) {
            super(new LinearLayout(context));
            MessageRow parts = new MessageRow((LinearLayout) itemView, 48.0F, 16, 13, 0xFF999999);
            LinearLayout row = parts.row;
            avatarView = parts.avatarView;
            nameView = parts.nameView;
            contentView = parts.contentView;
            contentView.setSingleLine(true);
            contentView.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            timeView = new TextView(context);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timeView.setTextColor(0xFF999999);
            side.addView(timeView);
            unreadView = new TextView(context);
            unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unreadView.setTextColor(Color.WHITE);
            unreadView.setGravity(Gravity.CENTER);
            unreadView.setMinWidth(DisplayUtils.dpToPx(context, 18.0F));
            unreadView.setPadding(DisplayUtils.dpToPx(context, 5.0F), 0, DisplayUtils.dpToPx(context, 5.0F), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFFA3C3C);
            badge.setCornerRadius(DisplayUtils.dpToPx(context, 9.0F));
            unreadView.setBackground(badge);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 18.0F));
            badgeParams.topMargin = DisplayUtils.dpToPx(context, 4.0F);
            side.addView(unreadView, badgeParams);
            row.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public View createItemView(View view, ListItem listItem) {
            if (!(listItem instanceof SessionItem) || ((SessionItem) listItem).recentContact == null) {
                return view;
            }
            session = (SessionItem) listItem;
            RecentContact contact = session.recentContact;

            title = contact.getContactId();
            nameView.setText(title);
            avatarView.setImageURI((String) null);
            if (contact.getSessionType() == SessionTypeEnum.Team) {
                bindTeam(session, contact.getContactId());
            } else {
                bindUser(session, contact.getContactId());
            }

            contentView.setText(contact.getContent());
            long time = contact.getTime();
            timeView.setText(time > 0 ? DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : "");

            int unread = contact.getUnreadCount();
            if (session.hideUnreadOnce || unread <= 0) {
                unreadView.setVisibility(View.INVISIBLE);
            } else {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            }
            session.hideUnreadOnce = false;
            return view;
        }

        /**
         * The profile is taken from the local store; one not yet known is fetched, and shown if this
         * row still holds the same session when it arrives.
         */
        private void bindUser(final SessionItem item, final String account) {
            UserService service = NIMClient.getService(UserService.class);
            NimUserInfo info = service.getUserInfo(account);
            if (info != null) {
                showUser(info);
                return;
            }
            List<String> accounts = Collections.singletonList(account);
            service.fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                    if (session == item && result != null && !result.isEmpty() && result.get(0) != null) {
                        showUser(result.get(0));
                    }
                }
            });
        }

        private void showUser(NimUserInfo info) {
            if (!TextUtils.isEmpty(info.getName())) {
                title = info.getName();
                nameView.setText(title);
            }
            if (!TextUtils.isEmpty(info.getAvatar())) {
                ImageLoader.loadImage(avatarView, info.getAvatar());
            }
        }

        private void bindTeam(final SessionItem item, String teamId) {
            NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
                @Override
                public void onResult(int code, Team team, Throwable exception) {
                    if (team == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(team.getExtServer())) {
                        try {
                            item.teamId = new JSONObject(team.getExtServer()).optString("t_id");
                        } catch (JSONException e) {
                            // a group without a topic opens nothing
                        }
                    }
                    if (session == item) {
                        if (!TextUtils.isEmpty(team.getName())) {
                            title = team.getName();
                            nameView.setText(title);
                        }
                        if (!TextUtils.isEmpty(team.getIcon())) {
                            ImageLoader.loadImage(avatarView, team.getIcon());
                        }
                    }
                }
            });
        }

        @Override
        public void onItemClicked(View v) {
            if (session == null || session.recentContact == null) {
                return;
            }
            RecentContact contact = session.recentContact;
            String id = contact.getContactId();
            if (contact.getSessionType() == SessionTypeEnum.Team) {
                if (!TextUtils.isEmpty(session.teamId)) {
                    Navigator.openCircleDetailByTopic(v.getContext(), session.teamId, id);
                }
            } else if (!TextUtils.isEmpty(id)) {
                int type = id.startsWith(ASSISTANT_PREFIX) ? 2 : 1;
                Navigator.openLemonChat(v.getContext(), type, title, id, "message", false);
            }
        }
    }
}
