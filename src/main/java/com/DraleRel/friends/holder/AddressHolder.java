/*
 * Holder for the toggle row of the friends list, plus a static reader of device contacts. Binding
 * a ToggleItem shows or collapses the whole row. A click hands this holder to the adapter's
 * callback and logs a stat event. loadPhoneUsers queries the contacts provider once for all
 * contacts, then once more per contact for its phone numbers, and returns the PhoneUser list
 * without using any holder instance.
 */
package com.DraleRel.friends.holder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.bean.ToggleItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressHolder extends SimpleViewHolder {

    private FriendsCallback listener2;


    public AddressHolder(View itemView, FriendsCallback listener) {
        super(itemView);
        listener2 = listener;
    }

    @Override
    public View createItemView(View parent, ListItem item) {
        // Any other item goes to the base class unchanged, leaving the row's visibility as it was.
        if (!(item instanceof ToggleItem)) {
            return super.createItemView(parent, item);
        }
        ToggleItem data = (ToggleItem) item;
        setAddressVisible(data.visible);
        return super.createItemView(parent, item);
    }

    @Override
    public void onItemClicked(View view) {
        // With no callback, the click only logs the stat event.
        if (listener2 != null) {
            listener2.onDataLoaded(this);
        }

        StatTracker.logStat("explore_findfriend_address_click", new StatEntity());
    }


    /**
     * Returns the bound adapter position, so the callback receiving this holder can tell which row
     * was clicked.
     */
    public int getItemPosition() {
        return getBoundPosition();
    }


    private void setAddressVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden row takes no space in the list.
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    // Reads the device contacts together with their phone numbers.
    public static List<PhoneUser> loadPhoneUsers(Context context) {
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        String PHOTO_URI = ContactsContract.Contacts.PHOTO_URI;
        long rid;
        String name;
        String PhotoUri;
        // The reads below go by column index: 0 is the id, 1 the display name and 2 the photo URI,
        // so this order must match them.
        String[] projection = {_ID, DISPLAY_NAME, PHOTO_URI};
        Cursor phoneList = null;
        List<PhoneUser> users = new ArrayList<>();

        // A failing query, such as one made without contacts permission, is caught and leaves the
        // cursor null, which gives an empty list.
        try {
            phoneList = context.getContentResolver().query(CONTENT_URI, projection, null, null, null);
        } catch (Exception e) {
            if (LogUtils.isDebug())
                e.printStackTrace();
        }
        // A null or empty cursor skips the loop and returns an empty list.
        if (phoneList != null && phoneList.getCount() > 0) {
            if (phoneList != null && phoneList.moveToFirst()) {
                do {
                    PhoneUser item = new PhoneUser();
                    rid = phoneList.getLong(0);
                    name = phoneList.getString(1);
                    PhotoUri = phoneList.getString(2);

                    item.rid = rid;
                    item.name = name;
                    item.photoURi = PhotoUri;

                    String DATA1 = ContactsContract.CommonDataKinds.Phone.DATA1;
                    String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                    String[] selection = {DATA1};
                    // Runs one extra query per contact, selecting phone rows by contact id; for
                    // contact 42 the selection reads contact_id=42.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, selection, CONTACT_ID + "=" + rid, null, null);
                    // A contact with no phone rows is still added, with an empty number list.
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            String phone = phoneCursor.getString(0);
                            if (!TextUtils.isEmpty(phone)) {
                                item.addPhoneNum(phone);
                            }
                        } while (phoneCursor.moveToNext());
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }

                    users.add(item);

                } while (phoneList.moveToNext());
            }
        }
        // Closed after the loop whether or not any rows were read.
        if (phoneList != null) {
            phoneList.close();
        }
        return users;

    }

}
