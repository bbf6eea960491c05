/*
 * Shows a like count next to an icon that switches between a normal and a selected drawable, and
 * sends a like or unlike request when the view is tapped. bind stores the listener, sets the
 * count, state and item id, and registers the click handler. A click calls submit, which records
 * the state at send time, passes the request to the subclass's bindRequest with requestCallback,
 * and logs a stat event. A success, or error code 10003, runs toggle. toggle flips state and count
 * only if the state still equals the one recorded at send time, then refreshes the text and icon,
 * notifies the listener and calls bindData on the UI thread.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public abstract class LemonLikeTextView extends AppCompatTextView implements View.OnClickListener {
    private int normalDrawableRes = R.drawable.l8;
    private int selectedDrawableRes = R.drawable.l9;
    private OnCountChangeListener countListener;
    /**
     * One callback is shared by every request this view sends. Toggling and the error toast post
     * their UI work through TaskExecutor's runOnUiThread, so the thread the callback arrives on
     * does not matter.
     */
    private ActionCallback<LemonRemoteData> requestCallback = new ResponseCallback<LemonRemoteData>() {
        @Override
        public void onSuccess(LemonRemoteData data, RequestInfo info) {
            toggle();
        }

        @Override
        public void onError(RequestInfo info, int code, String message) {
            // 10003: the server already holds the requested state, so just flip locally
            if (code == 10003) {
                toggle();
            } else {
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null server message falls back to the R.string.nm text.
                        String tip = message;
                        if (TextUtils.isEmpty(tip)) {
                            tip = getResources().getString(R.string.nm);
                        }
                        ToastUtils.showLong(getContext(), tip);
                    }
                });
            }
        }
    };
    protected String itemId;
    protected boolean selected;
    /**
     * State captured by submit just before a request goes out; toggle compares against it so only
     * the first answer to that request flips the view.
     */
    private boolean sentSelected;
    protected int count;

    public LemonLikeTextView(Context context) {
        super(context);
    }

    public LemonLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定初始数据
     *
     * @param count    喜欢数
     * @param selected 是否已喜欢
     * @param itemId   LemonPhotoId
     * @param listener 数字改变 & 选中样式改变
     */
    public void bind(int count, boolean selected, String itemId, OnCountChangeListener listener) {
        countListener = listener;
        setData(count, selected, itemId);
        setOnClickListener(this);
    }

    /**
     * Replaces the state and redraws without sending a request; unlike bind, it leaves the
     * listener and click handler as they are.
     */
    public void setData(int count, boolean selected, String itemId) {
        this.selected = selected;
        this.count = count;
        this.itemId = itemId;
        refreshCount();
        refreshDrawable();
    }

    /**
     * Only stores the ids; the icon changes on the next refreshDrawable or updateDrawable call.
     */
    public void setDrawableRes(int normalRes, int selectedRes) {
        this.normalDrawableRes = normalRes;
        this.selectedDrawableRes = selectedRes;
    }

    /**
     * A resource id of 0 leaves no drawable to set, so whatever icon is already shown stays.
     * Otherwise the icon goes in the left slot and the top, right and bottom slots are cleared.
     */
    public void updateDrawable(boolean isSelect) {
        Drawable drawable = null;
        if (isSelect) {
            if (selectedDrawableRes != 0) drawable = getResources().getDrawable(selectedDrawableRes);
        } else {
            if (normalDrawableRes != 0) drawable = getResources().getDrawable(normalDrawableRes);
        }
        if (drawable != null) setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public abstract void bindData(int photoId, boolean isLike, String loginUId);

    public abstract void bindRequest(String itemId, boolean isLike, ActionCallback callback);

    private void toggle() {
        // A second answer for the same sent state must not flip back.
        if (selected != sentSelected) return;
        // Example: selected=false and count=5 with sentSelected=false; the first success makes
        // selected=true and count=6, and a second success then sees true != false and returns.
        selected = !selected;
        if (selected) count += 1;
        else count -= 1;
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCount();
                refreshDrawable();
                if (countListener != null) {
                    countListener.onCountChanged(count, selected);
                }
                // The subclass receives the updated count as its first argument, together with the
                // new state and item id.
                bindData(count, selected, itemId);
            }
        });
    }

    public void refreshCount() {
        setText(ScreenUtils.formatCount(count));
    }

    public void refreshDrawable() {
        updateDrawable(selected);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view itself send a request.
        if (v != null && v == this) {
            submit();
        }
    }

    public void submit() {
        // Must be set before bindRequest so toggle can match the answer to this request; the
        // request carries the current, not yet flipped, state.
        sentSelected = selected;
        bindRequest(itemId, selected, requestCallback);
        reportEvent();
    }

    public abstract String getReportEvent();

    public abstract String getReportLable();

    public String getReportExtra() {
        return "";
    }

    protected void reportEvent() {
        String event = getReportEvent();
        String lable = getReportLable();
        // No event name means nothing is logged; a null label or extra becomes an empty string
        // before the StatEntity is built with itemId first.
        if (TextUtils.isEmpty(event)) return;

        if (lable == null) lable = "";

        String extra = getReportExtra();
        if (extra == null) extra = "";

        StatEntity entity = new StatEntity(this.itemId, lable, "", extra);
        StatTracker.logStat(event, entity);
    }

    /**
     * Called after a toggle with the new count and the new selected state.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int photoId, boolean like);
    }
}
