/*
 * Builds a friend-discovery list screen. onCreateView inflates the list, makes this fragment its
 * load listener and gives it a FriendsAdapter as holder factory, and onViewCreated fills it
 * through loadContent. When contact permission is already granted, phone contacts are read on a
 * background pool and appended on the UI thread. Otherwise a toggle item is shown, and once
 * onDataLoaded hands over an AddressHolder, permission is requested and a grant leads to the same
 * contact load. The presenter field links the two paths, marking which row to drop before the
 * contacts are added.
 */
package com.DraleRel.friends.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.adapter.FriendsAdapter;
import com.DraleRel.friends.bean.ContactHeader;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.bean.TopBanner;
import com.DraleRel.friends.bean.ToggleItem;
import com.DraleRel.friends.holder.AddressHolder;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionHandler;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends Fragment implements FriendsCallback, BunRecycleView.LoadListener {
    /**
     * Holds one entry: hasContactPermission reads only the first check result, and
     * onRequestPermissionsResult compares against element 0.
     */
    private static final String[]contactPermissions =new String[]{"android.permission.READ_CONTACTS"};
    protected BunRecycleView recyclerView;
    private AddressHolder presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list must exist before onViewCreated, because loadContent here and refresh in
        // subclasses both use this field.
        recyclerView = (BunRecycleView) inflater.inflate(R.layout.e2, container, false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setListener(this);
        recyclerView.setHolderFactory(new FriendsAdapter(this));

        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos where, boolean noCache, DataLoadListener<ListItem> response) {

    }

    @Override
    public void onBeforeLoad() {
        
    }
    /**
     * Reads contacts on a pool thread, capturing the application context up front so the
     * background task does not call getContext on the fragment later.
     */
    private void loadContacts(){
        final Context context = getContext().getApplicationContext();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<PhoneUser>contacts = AddressHolder.loadPhoneUsers(context);
                // With null or no contacts nothing is appended, so the list keeps whatever setData
                // put there.
                if (contacts!=null&& !contacts.isEmpty()) {
                    // The header comes first, so three contacts give a four-item batch.
                    final List<ListItem>addresses = new ArrayList<>();
                    addresses.add(new ContactHeader());
                    addresses.addAll(contacts);

                    // List changes are posted to the UI thread because the contacts were read on a
                    // worker thread.
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // presenter is only set by onDataLoaded, so when contacts load
                            // straight from loadContent before that, no row is removed.
                            if(presenter!=null) {
                                // drop the item at the holder's position before appending the contacts
                                int pos = presenter.getPosition();
                                recyclerView.removeItem(pos);
                            }
                            recyclerView.appendData(addresses);
                        }
                    });
                }
            }
        });


    }
    /**
     * Counts as granted only when the first result is GRANTED; a null or empty result means not
     * granted.
     */
    private boolean hasContactPermission(){
        PermissionHandler.with(this);
        List<BaseMPermission.MPermissionResultEnum> result = PermissionHandler.checkPermissions(
                this, contactPermissions);
        if(result!=null&&!result.isEmpty()){
            if(result.get(0)== BaseMPermission.MPermissionResultEnum.GRANTED){
                return true;
            }
        }
        return false;
    }

    /**
     * The answer arrives in onRequestPermissionsResult, which ignores the request code and
     * inspects the permission names instead.
     */
    public void requestContactPermission(){
        PermissionHandler.with(this)
                .requestCode(100)
                .permissions(contactPermissions)
                .request();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant value of 0 is PERMISSION_GRANTED; the scan stops at the first granted entry
        // naming the contacts permission, and other permissions in the result are ignored.
        boolean hasTrue = false;
        for (int i=0; i<permissions.length;i++){
            String permission = permissions[i];
            if(!TextUtils.isEmpty(permission)){
                if(grantResults[i] ==0 && permission.equalsIgnoreCase(contactPermissions[0])){
                    hasTrue = true;
                    break;
                }
            }
        }
        if(hasTrue){
            StatTracker.logStat("explore_findfriend_address_succse", new StatEntity());
            // The permission is checked again through the handler before the contact load starts.
            if(hasContactPermission()){
                loadContacts();
            }
        }

    }

    @Override
    public void onDataLoaded(AddressHolder addressHolder) {
        // Keeps the holder so loadContacts can remove the row at its position before appending
        // contacts.
        presenter = addressHolder;
        requestContactPermission();
    }

    /**
     * Row order is the banner (only when tasks are supported), people-may-know, then the toggle
     * when permission is missing; for example, supported tasks without permission give three rows.
     */
    protected void loadContent(){
        List<ListItem> items = new ArrayList<>(2);
        if (AppConfig.isTaskSupported()) {
            items.add(new TopBanner());
        }
        items.add(new PeopleMayKnown());
        if(!hasContactPermission())
            items.add(new ToggleItem());
        else
            loadContacts();
        recyclerView.setData(items);

    }
}
