package com.DraleRel.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.circle.chat.ChatCallbacks;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

/**
 * Tip bubble that points up at a circle tab ("chat" or "games"). It is shown over the given
 * container below the view with the given id, centred on the anchor as far as the container
 * allows, and removed again by dismiss, which tells the dismiss listener.
 */
public class GuideTopicView extends TextView {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final RectF bubbleBounds = new RectF();
    private final int arrowHeight;
    private final float cornerRadius;
    private int arrowCenterX = -1;

    private ChatCallbacks.DismissListener dismissListener;
    // The container whose overlay holds the tip while it is shown.
    private ViewGroup host;
    // The type of the tip on screen, or null when none is shown.
    private String showingType;

    public GuideTopicView(Context context) {
        super(context);
        arrowHeight = DisplayUtils.dpToPx(context, 6.0F);
        cornerRadius = DisplayUtils.dpToPx(context, 4.0F);
        int hPadding = DisplayUtils.dpToPx(context, 10.0F);
        int vPadding = DisplayUtils.dpToPx(context, 6.0F);
        setPadding(hPadding, vPadding + arrowHeight, hPadding, vPadding);
        setTextColor(Color.WHITE);
        setTextSize(13);
        bubblePaint.setColor(Color.parseColor("#3C8EFA"));
        setWillNotDraw(false);
    }

    public void setDismissListener(ChatCallbacks.DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the tip for type ("chat" or "games") over container: just below the view belowId
     * (below the anchor when container has no such view), with the arrow under the anchor's centre.
     * The tip is drawn on the container's overlay, so it works whatever layout the container uses
     * and takes no touches.
     */
    public void show(String type, ViewGroup container, View anchor, int belowId) {
        if (container == null || anchor == null) {
            return;
        }
        removeFromHost();
        setText("chat".equals(type) ? R.string.new_circle_tip_chat : R.string.new_circle_tip_games);

        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int[] containerLocation = new int[2];
        int[] anchorLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        anchor.getLocationInWindow(anchorLocation);
        int anchorCenter = anchorLocation[0] - containerLocation[0] + anchor.getWidth() / 2;
        int left = Math.max(0, Math.min(anchorCenter - width / 2, container.getWidth() - width));
        int top = anchorLocation[1] - containerLocation[1] + anchor.getHeight();
        View below = container.findViewById(belowId);
        if (below != null) {
            int[] belowLocation = new int[2];
            below.getLocationInWindow(belowLocation);
            top = belowLocation[1] - containerLocation[1] + below.getHeight();
        }
        arrowCenterX = anchorCenter - left;

        layout(left, top, left + width, top + height);
        container.getOverlay().add(this);
        host = container;

        showingType = type;
        setAlpha(0f);
        animate().alpha(1f).setDuration(200).start();
    }

    /**
     * Removes the tip and tells the dismiss listener. Does nothing when no tip is shown.
     */
    public void dismiss(ViewGroup container) {
        if (showingType == null) {
            return;
        }
        showingType = null;
        animate().cancel();
        // The tip sits on the overlay of the container it was shown in, which is the one passed
        // here.
        removeFromHost();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void removeFromHost() {
        if (host != null) {
            host.getOverlay().remove(this);
            host = null;
        }
    }

    /**
     * Logs that the tab the tip points at was clicked while the tip was on screen.
     */
    public void reportClickIfShowing() {
        if (showingType != null) {
            StatTracker.logStat("topic_tips_click", new StatEntity(showingType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        bubbleBounds.set(0, arrowHeight, width, height);
        canvas.drawRoundRect(bubbleBounds, cornerRadius, cornerRadius, bubblePaint);

        float arrowX = arrowCenterX < 0 ? width / 2f
                : Math.max(cornerRadius + arrowHeight, Math.min(arrowCenterX, width - cornerRadius - arrowHeight));
        arrowPath.reset();
        arrowPath.moveTo(arrowX - arrowHeight, arrowHeight);
        arrowPath.lineTo(arrowX, 0);
        arrowPath.lineTo(arrowX + arrowHeight, arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, bubblePaint);

        super.onDraw(canvas);
    }
}
