/*
 * Download icon that switches among normal, waiting and done images and, while a download runs,
 * draws a round progress arc over itself. FeedBottomLeftButtons drives it: setStatusImage picks
 * the image, setDownloading turns the arc on or off, and setProgress moves it. startDownload
 * handles a finished download by reporting it to the server, showing a toast and passing the files
 * to the media scanner. The paint and arc radius are set up only in onFinishInflate.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.DraleRel.config.PictureStorage;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.remote.RemoteRequester;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class LemonDlImageView extends AppCompatImageView {

    private Paint paint;
    private int strokeSize;
    /**
     * Share of the download done, download_size divided by total_size from the last setProgress.
     */
    private float progress;
    private boolean downloading;

    private int normalImage=R.drawable.ke;
    private int completeImage=R.drawable.k9;
    private int waitingImage=R.drawable.k8;
    private final int [] progressColors={Color.parseColor("#F7B500")};

    public LemonDlImageView(Context context) {
        super(context);
    }

    public LemonDlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonDlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDownloading(boolean statusDownloading){
        downloading=statusDownloading;
        // Invalidates directly on the main thread and posts the redraw otherwise, so download
        // callbacks can call this from any thread.
        if(Looper.myLooper() == Looper.getMainLooper()){
            invalidate();
        }else{
            postInvalidate();
        }
    }

    public void setProgress(long download_size,long total_size){
        // A total of 0 or less keeps the previous progress.
        if(total_size>0){
            // 30 of 120 bytes gives 0.25, drawn as a quarter circle.
            progress=(float)download_size/total_size;
            if(Looper.myLooper() == Looper.getMainLooper()){
                invalidate();
            }else{
                postInvalidate();
            }
        }
    }

    public LemonDlImageView setImages(int normal,int waiting,int complete){
        waitingImage=waiting;
        completeImage=complete;
        normalImage=normal;
        return this;
    }


    /**
     * Replaces the arc radius with a dimension resource; call this after inflation, because
     * onFinishInflate resets strokeSize.
     */
    public LemonDlImageView setStrokeSize(int resource_size){
        strokeSize=getResources().getDimensionPixelSize(resource_size);
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.e8);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColors[0]);
        getResources().getDimensionPixelOffset(R.dimen.e6);
        // strokeSize is the radius of the progress arc, not the line width, which comes from the
        // e8 dimension.
        strokeSize = getResources().getDimensionPixelSize(R.dimen.e7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(downloading){
            int centerX=getWidth()/2;
            int centerY=getHeight()/2;
            RectF rectF = new RectF();
            rectF.left = centerX - strokeSize;
            rectF.right = centerX + strokeSize;
            rectF.top = centerY - strokeSize;
            rectF.bottom = centerY + strokeSize;
            // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 times progress,
            // so 0.25 sweeps 90 degrees to the right side.
            canvas.drawArc(rectF, -90, 360 * progress, false, paint);
        }
    }

    // status: 0 none, 3 downloaded, otherwise in progress
    public void setStatusImage(int status){
        // Statuses 1 and 2, and any other value besides 0 and 3, show the waiting image.
        if(status==3){
            setImageResource(completeImage);
        }else if(status==0){
            setImageResource(normalImage);
        }else{
            setImageResource(waitingImage);
        }
    }

    public void startDownload(NewsFeedItem item, List<String> paths) {
        new RemoteRequester().requestFeedDownload(item.feed_id,new ResponseCallback<FeedDlFeedBack>(){
            @Override
            public void onSuccess(FeedDlFeedBack inst, RequestInfo arg1) {
                super.onSuccess(inst, arg1);
                // Only a positive count from the server is broadcast as the item's new download
                // count.
                if(inst.data>0){
                    FeedUpdataRecevier.sendDownload(getContext(),item.feed_id,inst.data);
                }
            }

            @Override
            public void onError(RequestInfo arg0, int arg1, String arg2) {
                super.onError(arg0, arg1, arg2);
            }
        });
        ToastUtils.showLongRes(getContext(), R.string.h9);
        // Empty paths are skipped; the rest go to PictureStorage.notifyMediaScan.
        for(String uri:paths){
            if(!TextUtils.isEmpty(uri)){
                PictureStorage.notifyMediaScan(getContext(), uri);
            }
        }
    }
}
