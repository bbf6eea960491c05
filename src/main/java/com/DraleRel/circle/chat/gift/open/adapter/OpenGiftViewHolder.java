/*
 * Binds one OpenGiftUser to its row: avatar image, user name, a formatted date and time, and the
 * coin amount. Items of any other type are returned without binding.
 */
package com.DraleRel.circle.chat.gift.open.adapter;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class OpenGiftViewHolder extends BaseViewHolder {

    public OpenGiftViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View view, ListItem bean) {
        // Rows whose item isn't an OpenGiftUser are passed back untouched.
        if (bean instanceof OpenGiftData.OpenGiftUser) {
            // The avatar is loaded at a fixed 40dp square converted to pixels. time is treated as
            // seconds and multiplied by 1000 because formatDateTime takes milliseconds, e.g.
            // 1500000000 becomes 1500000000000. The date and time are shown with abbreviated
            // names, and coin is shown as plain digits.
            OpenGiftData.OpenGiftUser data = (OpenGiftData.OpenGiftUser) bean;
            // user avatar
            ImageLoader.loadImageWithSize((SimpleDraweeView) view.findViewById(R.id.c0), data.user.avatar,
                    DisplayUtils.dpToPx(itemView.getContext(), 40.0F), DisplayUtils.dpToPx(itemView.getContext(), 40.0F));
            // user name
            ((TextView) view.findViewById(R.id.pp)).setText(data.user.name);
            // time
            ((TextView) view.findViewById(R.id.time)).setText(
                    DateUtils.formatDateTime(itemView.getContext(),
                            data.time * 1000,
                            DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            // gift coin
            ((TextView) view.findViewById(R.id.c_)).setText(String.valueOf(data.coin));
        }
        return view;
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClicked(View v) {

    }
}
