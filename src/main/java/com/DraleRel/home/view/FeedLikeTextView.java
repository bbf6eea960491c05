/*
 * Like button for feed items that plugs feed-specific networking and reporting into
 * LemonLikeTextView. The like request goes through RemoteRequester, the new like count and status
 * are broadcast through FeedUpdataRecevier, and the stat label and extra come from setReportInfo.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class FeedLikeTextView extends LemonLikeTextView {

    private String reportExtra;
    private String reportLabel;

    public FeedLikeTextView(Context context) {
        super(context);
    }

    public FeedLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindRequest(String itemId, boolean status, ActionCallback callback){
        RemoteRequester remoteRequester = new RemoteRequester();
        remoteRequester.requestLemonWithFlag(getContext(), itemId,status,callback);
    }

    @Override
    public void bindData(int like_num,boolean like_status,String feed_id) {
        // The broadcast carries this view's hashCode together with the feed id, the count, and the
        // status as 1 or 0.
        int hash=hashCode();
        FeedUpdataRecevier.sendLike(getContext(),hash,feed_id,like_num,like_status?1:0);
    }


    @Override
    public String getReportEvent() {
        return "like";
    }

    @Override
    public String getReportLable() {
        // Null until setReportInfo is called.
        return reportLabel;
    }

    @Override
    public String getReportExtra() {
        return reportExtra;
    }

    public void setReportInfo(String reportLabel, String reportExtra) {
        this.reportLabel = reportLabel;
        this.reportExtra = reportExtra;
    }
}
