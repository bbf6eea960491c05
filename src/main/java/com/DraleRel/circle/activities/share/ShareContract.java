/*
 * Declares the share screen's three roles. The view recolors the confirm control. The presenter
 * also listens to row selection and performs the share. The list data source can report the
 * current selection as contact id to team id.
 */
package com.DraleRel.circle.activities.share;

import android.os.Bundle;

import com.DraleRel.circle.activities.share.adapter.ShareContactViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

import java.util.HashMap;

public class ShareContract {

    public interface ShareView {
        void updateConfirmState(boolean enabled);
    }

    public interface SharePresenter extends ShareContactViewHolder.SelectionListener {

        void attachView(ShareView view);

        void loadArguments(Bundle bundle);

        BunRecycleView.LoadListener getDataSource();

        boolean share();
    }

    public interface ShareSelectionSource extends BunRecycleView.LoadListener{
        HashMap<String, String> getSelection();
    }
}
