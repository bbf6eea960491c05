/*
 * Binds one share row and handles taps on it. createItemView paints the check state from the
 * item's selected flag, then asks the IM SDK for the team. If the team comes back, the row gets
 * its icon, name and member count, and the "t_id" from the team's server extension is stored on
 * the item; otherwise the row is collapsed to height 1. onItemClicked toggles the flag through the
 * presenter's SelectionListener and refuses a new selection once canSelectMore says no.
 */
package com.DraleRel.circle.activities.share.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContactViewHolder extends BaseViewHolder {
    /**
     * The item most recently bound. onItemClicked acts on it, so a recycled holder acts on its
     * current row.
     */
    private ShareContactItem item;

    private ImageView checkIcon;
    private SelectionListener selectionListener;

    public ShareContactViewHolder(View itemView, SelectionListener selectionListener) {
        super(itemView);
        this.selectionListener = selectionListener;
    }

    @Override
    public View createItemView(final View view, ListItem listItem) {
        if (listItem instanceof ShareContactItem) {
            item = (ShareContactItem) listItem;
            if (item.recentContact != null) {
                checkIcon = (ImageView) view.findViewById(R.id.uf);
                if (item.selected) {
                    view.setBackgroundResource(R.color.g6);
                    checkIcon.setImageResource(R.drawable.kz);
                } else {
                    view.setBackgroundResource(R.color.fy);
                    checkIcon.setImageResource(R.drawable.fz);
                }

                final SimpleDraweeView header = (SimpleDraweeView) view.findViewById(R.id.c0);
                final TextView mCount = (TextView) view.findViewById(R.id.gk);
                final TextView mName = (TextView) view.findViewById(R.id.pp);
                final View bg = view;
                // Captured so the callback writes teamId to the item this bind was for, even if
                // the holder is rebound before the answer arrives.
                final ShareContactItem boundItem = item;
                NIMClient.getService(TeamService.class).queryTeam(item.recentContact.getContactId())
                        .setCallback(new RequestCallbackWrapper<Team>() {
                            @Override
                            public void onResult(int i, Team team, Throwable throwable) {
                                // a height of 1 collapses rows whose team can't be shown
                                if (team != null) {
                                    try {
                                        // A recycled view that an earlier failed bind collapsed is
                                        // restored to 81dp when this bind finds its team.
                                        if (bg.getLayoutParams().height == 1){
                                                bg.getLayoutParams().height = DisplayUtils.dpToPx(itemView.getContext(), 81.0F);
                                        }
                                        // The server extension must parse as JSON, or the catch
                                        // collapses the row. A missing "t_id" makes optString
                                        // return an empty string.
                                        JSONObject jsonObject = new JSONObject(team.getExtServer());
                                        boundItem.teamId = jsonObject.optString("t_id");
                                        ImageLoader.loadImageWithSize(header, team.getIcon(),
                                                DisplayUtils.dpToPx(itemView.getContext(), 50.0F), DisplayUtils.dpToPx(itemView.getContext(), 50.0F));
                                        mName.setText(team.getName());
                                        // For example, a team of 12 members shows "(12)".
                                        mCount.setText("(" + team.getMemberCount() + ")");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        bg.getLayoutParams().height = 1;
                                    }
                                } else {
                                    bg.getLayoutParams().height = 1;
                                }
                            }
                        });


            }
        }
        return view;
    }

    @Override
    public void onItemClicked(View v) {
        // Does nothing before the first bind or when there is no listener.
        if (item != null && selectionListener != null) {
            if (item.selected) {
                v.setBackgroundResource(R.color.fy);
                checkIcon.setImageResource(R.drawable.fz);
            } else if (selectionListener.canSelectMore()) {
                v.setBackgroundResource(R.color.g6);
                checkIcon.setImageResource(R.drawable.kz);
            } else {
                ToastUtils.showShort(v.getContext(), v.getContext().getResources().getString(R.string.lw));
                // Returns before the flag flips, so the refused row stays unselected and no change
                // is reported.
                return;
            }
            // The flag flips before the listener is told, so getSelection inside
            // onSelectionChanged already counts this row.
            item.selected = !item.selected;
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Implemented by the presenter. canSelectMore is asked before a new selection, and
     * onSelectionChanged is called after each toggle.
     */
    public interface SelectionListener {
        boolean canSelectMore();

        void onSelectionChanged();
    }
}
