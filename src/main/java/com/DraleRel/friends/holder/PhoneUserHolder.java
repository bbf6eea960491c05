/*
 * Shows a device contact's name and lets the user send a share text through the WhatsApp helper
 * from the row's invite view.
 */
package com.DraleRel.friends.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.share.platform.WhatsAppShareHelper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class PhoneUserHolder extends SimpleViewHolder {

    public PhoneUserHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View parent, ListItem item) {
        View itemView = parent;
        // For any other item, the row is returned untouched.
        if (item instanceof PhoneUser) {
            PhoneUser data = (PhoneUser) item;
            // The view under this id, if present, gets the contact name; phone numbers are not
            // shown.
            TextView view = (TextView) itemView.findViewById(R.id.a0u);
            if (view != null) {
                view.setText(data.name);
            }

            // Routes clicks on that view to this holder's onClick.
            TextView invite = (TextView) itemView.findViewById(R.id.mg);
            if (invite != null) {
                invite.setOnClickListener(this);
            }
        }
        return itemView;
    }

    @Override
    public void onItemClicked(View view) {
        super.onItemClicked(view);
    }

    @Override
    public void onClick(View v) {
        // Only the invite view is handled here; any other id goes to the base handler.
        switch (v.getId()) {
            case R.id.mg:
                //inviteFriend
                final WhatsAppShareHelper whatsapp = new WhatsAppShareHelper();
                // Both share strings come from resources, so the message does not include the
                // contact's name or numbers.
                whatsapp.shareTitledText(itemView.getContext(), itemView.getContext().getString(R.string.fu), itemView.getContext().getString(R.string.gv));

                StatTracker.logStat("explore_findfriend_inventfriend", new StatEntity());
                break;
            default:
                super.onClick(v);
        }
    }
}
