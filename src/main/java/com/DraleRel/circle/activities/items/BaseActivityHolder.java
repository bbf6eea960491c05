/*
 * Binds the parts every activity row shares: author avatar and name, creation time, zan, comment
 * and share counts, and a more-actions menu. It also handles clicks on these parts. Subclasses
 * call createItemView first, then bind their own content from the protected item and itemWidth.
 * Clicks act only when a CircleActivityItem is bound. A zan click changes the item's count and
 * has_zan in place and sends the change through the action repository, while comment, share,
 * report and author clicks open other screens.
 */
package com.DraleRel.circle.activities.items;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.activities.data.CircleActivityActionRepository;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public abstract class BaseActivityHolder extends BaseViewHolder implements View.OnClickListener {
    protected CircleActivityItem item;
    protected int itemWidth;
    private int position;
    private TextView zanText;
    private View menuView;
    private CircleActivityActionRepository actionRepository;

    public BaseActivityHolder(View itemView) {
        super(itemView);
        // Screen width less 30dp, in pixels; 1080px at density 3 gives 1080 - 90 = 990.
        itemWidth = ScreenUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dpToPx(itemView.getContext(), 30f);
        actionRepository=new CircleActivityActionRepository();
    }

    @Override
    public View createItemView(View convertView, ListItem data) {
        // Reset first so that a reused holder bound to a non-activity row doesn't act on its old
        // item in onClick.
        item = null;
        // The row position that bindItem tagged on the item view.
        position = getBoundPosition();
        if (data instanceof CircleActivityItem) {
            item = (CircleActivityItem) data;
            SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.c0);
            ImageLoader.loadImageWithSize(avatar, item.info.author.avatar, DisplayUtils.dpToPx(itemView.getContext(), 40f), DisplayUtils.dpToPx(itemView.getContext(), 40f));
            avatar.setOnClickListener(this);
            TextView name = (TextView) convertView.findViewById(R.id.pp);
            name.setText(item.info.author.name);
            TextView time = (TextView) convertView.findViewById(R.id.a0p);
            // created_at is in seconds; the 1000L multiplier gives milliseconds as a long, so
            // large timestamps can't overflow int.
            time.setText(DateUtils.formatDateTime(itemView.getContext(), item.info.created_at * 1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
            zanText = (TextView) convertView.findViewById(R.id.nv);
            // A zero count shows the label instead of a number.
            if (item.info.zan_count > 0) {
                zanText.setText(formatCount(item.info.zan_count));
            } else {
                zanText.setText(R.string.lbl_like);
            }
            zanText.setOnClickListener(this);
            zanText.setCompoundDrawablePadding(DisplayUtils.dpToPx(itemView.getContext(), 10f));
            updateZanView();
            TextView commentText = (TextView) convertView.findViewById(R.id.fv);
            if (item.info.comment_count > 0) {
                commentText.setText(formatCount(item.info.comment_count));
            } else {
                commentText.setText(R.string.lbl_comment);
            }
            commentText.setOnClickListener(this);
            TextView shareText = (TextView) convertView.findViewById(R.id.uw);
            if (item.info.share_count > 0)
                shareText.setText(formatCount(item.info.share_count));
            else
                shareText.setText(R.string.lbl_share);
            shareText.setOnClickListener(this);
            View moreAction = convertView.findViewById(R.id.pd);
            moreAction.setOnClickListener(this);
            menuView=convertView.findViewById(R.id.sv);
            menuView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View itemView) {
        // A row tap while the menu is open only closes the menu.
        if(menuView.getVisibility()==View.VISIBLE){
            menuView.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            super.onClick(v);
        } else {
            switch (v.getId()) {
                case R.id.c0:
                    openAuthorProfile();
                    break;
                case R.id.nv:
                    if (LoginManager.getInstance().requireLogin(v.getContext())) {
                        // Sends 0 when has_zan is already set and 1 otherwise, then updates the
                        // row locally without waiting for a result.
                        actionRepository.deleteActivity(item.info.id, item.type,item.info.has_zan?0:1);
                        // toggleZan reads has_zan before it flips, so the count moves the right
                        // way; has_zan false with zan_count 4 gives 5, then has_zan becomes true.
                        toggleZan();
                        item.info.has_zan = !item.info.has_zan;
                        updateZanView();
                    }
                    break;
                case R.id.pd:
                    if(menuView.getVisibility()==View.VISIBLE)
                        menuView.setVisibility(View.GONE);
                    else
                        menuView.setVisibility(View.VISIBLE);
                    break;
                case R.id.sv:
                    // The report uses item.info.type, not item.type.
                    Navigator.openActivityReport(v.getContext(),item.info.id,item.info.type);
                    menuView.setVisibility(View.GONE);
                    super.onClick(v);
                    break;
                case R.id.fv:
                    Navigator.openCommentsActivity(itemView.getContext(), item, position);
                    StatTracker.logStat("games_click_comment",new StatEntity("",item.type));
                    break;
                case R.id.uw:
                    // Sharing needs a logged-in user; checkLogin gets the origin tag game_share.
                    if (LoginManager.getInstance().checkLogin(v.getContext(),new LoginFrom("game_share")))
                        openShareActivity();
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    private void openShareActivity() {
        Navigator.openShareActivity(itemView.getContext(), item, position);
        StatTracker.logStat("games_share",new StatEntity(item.topicId,item.type,"native"));
    }

    private void updateZanView() {
        // Picks icon l9 and one text color when has_zan is set, and icon l8 with another color
        // when it is not.
        if (item.info.has_zan) {
            zanText.setCompoundDrawablesWithIntrinsicBounds(itemView.getResources().getDrawable(R.drawable.l9), null, null, null);
            zanText.setTextColor(Color.parseColor("#fff30000"));
        } else {
            zanText.setCompoundDrawablesWithIntrinsicBounds(itemView.getResources().getDrawable(R.drawable.l8), null, null, null);
            zanText.setTextColor(Color.parseColor("#ff646464"));
        }
    }

    private void toggleZan() {
        if (item.info.has_zan) {
            item.info.zan_count--;
        } else {
            item.info.zan_count++;
        }
        // Unlike createItemView, a count that falls to 0 shows empty text, not the label.
        zanText.setText(formatCount(item.info.zan_count));
    }

    private String formatCount(int count) {
        // Rounds down to whole units: 999 shows 999, 1500 shows 1K and 2345678 shows 2M; zero or
        // negative gives empty text.
        return count <= 0 ? "" :
                (count > 0 && count < 1000) ? String.valueOf(count) :
                        (count >= 1000 && count < 1000000) ? (count / 1000 + "K") :
                                (count >= 1000000) ? (count / 1000000 + "M") : "";
    }

    private void openAuthorProfile(){
        // No profile opens for the current user's own items; TextUtils.equals also counts two
        // nulls as equal.
        if (!TextUtils.equals(item.info.author.id, User.getInstance().getId()))
        {
            AuthorInfo authorInfo = new AuthorInfo();
            authorInfo.setUid(item.info.author.id);
            authorInfo.setName(item.info.author.name);
            authorInfo.setIcon(item.info.author.avatar);
            Navigator.openAuthorInfo(itemView.getContext(), authorInfo);
        }
    }
}
