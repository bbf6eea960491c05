/*
 * Handles the result of the publish screen. Only request code 100 with RESULT_OK and a ShareItem
 * under the publish_share_data extra leads anywhere; in that case a reward dialog offers to share
 * that item through WhatsAppShareHelper. Showing, confirming and cancelling the dialog each log
 * their own stat event.
 */
package com.DraleRel.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.platform.WhatsAppShareHelper;
import com.DraleRel.task.dialog.LemonRewardDialog;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;

public class PublishResultHandler {
    public static void handlePublishResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
        // A null or finishing activity, or a null intent, ends the call before anything is shown.
        if (activity != null && !activity.isFinishing() && intent != null) {
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    // shareData is final so the confirm listener can capture it; the cast there
                    // holds because of the instanceof check below.
                    final Serializable shareData = intent.getSerializableExtra("publish_share_data");

                    if (shareData instanceof ShareItem) {
                        LemonRewardDialog.Builder builder = new LemonRewardDialog.Builder();
                        builder.setContent(activity.getString(R.string.kv))
                               .setTitle(activity.getString(R.string.ks))
                               .setConfirm(activity.getString(R.string.ku), new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       StatTracker.logStat("publish_share_go", new StatEntity());
                                       WhatsAppShareHelper whatsAppShareHelper = new WhatsAppShareHelper();
                                       // Each confirm tap starts a new share with a fresh helper.
                                       whatsAppShareHelper.share(activity, (ShareItem) shareData);
                                   }
                               })
                               .setKeepOpen(true)
                               .setCancel(activity.getString(R.string.kt), new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       StatTracker.logStat("publish_share_cancel", new StatEntity());
                                   }
                               })
                               .setStyle(LemonRewardDialog.RewardDialogStyle.REWARD_COIN);

                        builder.create(activity).show();
                        StatTracker.logStat("publish_share_show", new StatEntity());
                    }
                }
            }
        }
    }
}
