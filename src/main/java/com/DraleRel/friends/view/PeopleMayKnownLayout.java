/*
 * Vertical block of suggested people. bindPeople with valid data replaces the existing person rows
 * with one PeopleMayKnownView per non-null bean. When the data is null or fails isValid, it
 * instead asks for four people through a chat-list request, converts the results to beans, and
 * binds them on the UI thread. Children that are not person rows are left in place.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.friends.bean.PeopleBean;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class PeopleMayKnownLayout extends LinearLayout {
    /**
     * Created on the first load and reused afterwards.
     */
    private RemoteRequester chatLoader;

    public PeopleMayKnownLayout(Context context) {
        super(context);
    }

    public PeopleMayKnownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleMayKnownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void removePeopleViews(){
        // Iterates from the end because removeViewAt shifts the later children down; counting
        // upward would skip the neighbour of each removed child.
        for (int i = getChildCount()-1;i>=0;i--){
            final View child = getChildAt(i);
            if(child instanceof PeopleMayKnownView){
                removeViewAt(i);
            }
        }
    }

    /**
     * Each row gets its own params: full width and a fixed height taken from a dimension resource.
     */
    private LayoutParams createItemLayoutParams(){
        int height  =getResources().getDimensionPixelSize(R.dimen.dv);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        return params;

    }

    public void bindPeople(PeopleMayKnown peopleMayKnown){
        if(peopleMayKnown ==null|| !peopleMayKnown.isValid()){
            // Requests four people, and the result comes back into this method once it has loaded.
            loadPeople(4);
            return;
        }

        removePeopleViews();
        LayoutParams params;
        for(PeopleBean people: peopleMayKnown.people){
            if(people !=null){
                PeopleMayKnownView item =PeopleMayKnownView.create(getContext());
                item.bindPerson(people);
                params = createItemLayoutParams();
                addView(item, params);
            }
        }
    }

    protected void loadPeople(int size){
        if(chatLoader ==null){
            chatLoader = new RemoteRequester();
        }
        if (chatLoader != null) {
            chatLoader.requestChatList(size,true, new ResponseCallback<ChatRemoteData>() {
                @Override
                public void onSuccess(ChatRemoteData remoteData, RequestInfo requestInfo) {
                    super.onSuccess(remoteData, requestInfo);
                    // Built on the callback's thread and only handed to the views after the post
                    // to the UI thread.
                    final PeopleMayKnown peopleMayKnown = new PeopleMayKnown();
                    List<ListItem> peopleItems = remoteData.getItems();
                    if (!peopleItems.isEmpty()) {
                        for (ListItem peopleItem : peopleItems) {
                            // Only HomeChatUser entries are converted; other item types are
                            // skipped.
                            if (peopleItem instanceof HomeChatUser) {
                                final HomeChatUser chatUser = (HomeChatUser) peopleItem;
                                final PeopleBean bean = PeopleBean.FromChatItem(chatUser);
                                // People without a sign get a fixed text, so their sign line is
                                // not left blank.
                                if (TextUtils.isEmpty(bean.sign)) {
                                    bean.sign = "PERSONAS QUE QUIZÁ";
                                }
                                peopleMayKnown.AddBean(bean);
                            }
                        }
                    }

                    // bindPeople adds views, so it has to run on the UI thread.
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindPeople(peopleMayKnown);
                        }
                    });
                }
            });
        }
    }
}
