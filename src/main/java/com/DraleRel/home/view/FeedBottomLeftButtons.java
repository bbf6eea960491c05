/*
 * Row of share and download buttons under a feed item. bind sets the current item and fills the
 * three counters, and the bind*Num methods can also be called later with a refreshed item to copy
 * its counts into the bound one. A tap on either share button opens the share flow and logs a
 * stat. A tap on the download button starts a ShareDownloader run, whose callbacks drive the
 * item's dl_status and the LemonDlImageView icon through updateDownloadStatus.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.share.feed.ShareDownloadListener;
import com.DraleRel.share.feed.ShareDownloader;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class FeedBottomLeftButtons extends LinearLayout implements View.OnClickListener{
    /**
     * Item this row shows now; each bind replaces it, so download callbacks compare against it to
     * tell whether their item is still on screen.
     */
    private NewsFeedItem feedItem;
    private TextView fbShareNumText;
    private TextView shareNumText;
    private TextView downloadNumText;
    private LemonDlImageView downloadImage;
    private View whatsappButton;
    private View downloadButton;
    private View facebookButton;
    /**
     * Created on the first download tap and reused for every later download from this row.
     */
    private ShareDownloader downloader;

    public FeedBottomLeftButtons(Context context) {
        super(context);
    }

    public FeedBottomLeftButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBottomLeftButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each button is optional in the layout; only the ones found get this view as click
        // listener.
        whatsappButton = findViewById(R.id.a25);
        if(whatsappButton!=null)whatsappButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.hr);
        if(downloadButton!=null)downloadButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iw);
        if(facebookButton!=null)facebookButton.setOnClickListener(this);
        shareNumText =(TextView) findViewById(R.id.v1);
        downloadNumText =(TextView) findViewById(R.id.hs);
        fbShareNumText =(TextView) findViewById(R.id.iv);
        downloadImage=(LemonDlImageView)findViewById(R.id.hv);
    }

    // status: 0 none, 1 waiting, 2 downloading, 3 downloaded
    private void updateDownloadStatus(NewsFeedItem item, int status){
        // Repeated reports of the same status return here, so the many progress callbacks switch
        // the status from 1 to 2 only once.
        if(status==item.dl_status)return;
        // The status is stored on the item even if the row now shows another item, so a later bind
        // of that item shows the right icon.
        item.dl_status=status;
        // The icon belongs to whichever item is bound to this row now.
        if(item!=feedItem)return;
        downloadImage.setStatusImage(item.dl_status);
        // Only status 2 turns on the progress ring; 0, 1 and 3 turn it off.
        if(status==2){
            downloadImage.setDownloading(true);
        }else{
            downloadImage.setDownloading(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == whatsappButton) {
                // The label comes from this view's tag, or is empty when no String tag is set.
                String label = getReportLable();
                // The instanceof test also rejects a null item, so a tap before bind does nothing.
                if (feedItem instanceof NewsFeedItem) {
                    Navigator.openShareNews(getContext(), feedItem, new ShareReport(label));
                    StatTracker.logStat(
                            "share",
                            new StatEntity(feedItem.feed_id, label, "click", "", "whatsapp")
                    );
                }
            }
            else if (downloadButton == v) {
                if(feedItem!=null){
                    // Only an item with status 0 starts a download, so taps while waiting,
                    // downloading or after completion are ignored; an error sets the status back
                    // to 0, which allows a retry.
                    if(feedItem.dl_status==0){
                        if(downloader==null){
                            downloader=new ShareDownloader();
                        }
                        if(downloader!=null){
                            // The item is captured here because feedItem may change to another
                            // item while the download runs.
                            final NewsFeedItem item=feedItem;
                            downloader.download(item, new ShareDownloadListener() {
                                @Override
                                public void onDownloadStart(String shareId) {
                                    updateDownloadStatus(item,1);
                                }

                                @Override
                                public void onDownloadProgress(String shareId, long download_size, long total_size, double percents) {
                                    updateDownloadStatus(item,2);
                                    // The ring only moves while this row still shows the
                                    // downloading item.
                                    if(downloadImage!=null&&item==feedItem) {
                                        downloadImage.setProgress(download_size, total_size);
                                    }
                                }

                                @Override
                                public void onDownloadComplete(NewsFeedItem entity, List<String> filePaths) {
                                    // Runs whether or not the row still shows this item, so the
                                    // completion report, toast and media scan happen for every
                                    // completed download.
                                    downloadImage.startDownload(entity,filePaths);
                                    updateDownloadStatus(item,3);
                                }

                                @Override
                                public void onDownloadError(String shareId, int error_type, String error) {
                                    updateDownloadStatus(item,0);
                                }
                            });
                        }
                    }
                }
            } else if (facebookButton == v) {
                String label = getReportLable();
                if (feedItem instanceof NewsFeedItem) {
                    Navigator.openShareNewsOnPlatform(getContext(), feedItem, SharePlatform.FACEBOOK, new ShareReport(label));
                    StatTracker.logStat(
                            "share",
                            new StatEntity(feedItem.feed_id, label, "click", "", "facebook")
                    );
                }
            }
        }
    }

    public void bind(NewsFeedItem item){
        feedItem=item;
        bindDownloadNum(item,true);
        bindShareNum(item,true);
        bindFbShareNum(item,true);
    }

    /**
     * With fromBind false the refreshed item's count is also copied into the bound item, so the
     * stored item matches what is displayed; the icon is refreshed from the given item's status.
     */
    public void bindDownloadNum(NewsFeedItem item,boolean fromBind){
        if(downloadNumText!=null){
            downloadNumText.setText(String.valueOf(item.download_num));
        }
        if(!fromBind&&feedItem!=null)feedItem.download_num=item.download_num;
        downloadImage.setStatusImage(item.dl_status);
    }
    public void bindShareNum(NewsFeedItem item,boolean fromBind){
        if(shareNumText!=null){
            shareNumText.setText(String.valueOf(item.share_num));
        }
        if(!fromBind&&feedItem!=null)feedItem.share_num=item.share_num;
    }

    public void bindFbShareNum(NewsFeedItem item,boolean fromBind){
        // Does nothing before bind has set feedItem.
        if(feedItem!=null){
            // GIF items get no Facebook share button, but the count text is still filled.
            if(item.getItemType()== HomeItemType.TYPE_GIF){
                facebookButton.setVisibility(View.GONE);
            }
            if(fbShareNumText!=null){
                fbShareNumText.setText(String.valueOf(item.fb_share_num));
            }
            if(!fromBind&&feedItem!=null)feedItem.fb_share_num=item.fb_share_num;
        }
    }

    private String getReportLable() {
        Object obj = getTag(R.id.a1n);
        if (obj != null && obj instanceof String) {
            return (String) obj;
        } else {
            return "";
        }
    }
}
