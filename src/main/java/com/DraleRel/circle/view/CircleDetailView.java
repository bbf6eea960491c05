/*
 * Header view for a circle (topic) page. bindDetail fills the avatar, title, info, hot index,
 * members and join state, and a blurred copy of the cover is handed to the DetailListener. Joining
 * starts from the join button or the more-menu, and both first require login. When login is
 * needed, the later loginSuccess callback joins through joinCircle, but that callback arrives only
 * after setEventBusRegistered(true). setTopicId must be called before any click, since every
 * request and stat uses topicId.
 */
package com.DraleRel.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.data.CircleDetailApi;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.data.CircleJoinData;
import com.DraleRel.config.PictureStorage;
import com.DraleRel.login.LoginConfig;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.WhatsAppShareHelper;
import com.DraleRel.utils.BlurUtils;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.MenuPopup;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.peldavo.gids.baselibs.utils.thread.ThreadPool;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dralerel.wegoo.music.R;

import java.io.File;

public class CircleDetailView extends RelativeLayout implements View.OnClickListener, LoginListener {

    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView infoView;
    private TextView hotView;
    private TextView joinButton;
    private CircleGroupMemeberView memberView;
    private View headerView;

    /**
     * Resized cover URL from bindDetail. It is reused for the blur and for sharing from the image
     * cache.
     */
    private String coverUrl;
    private String topicId;
    private CircleDetailApi joinRepo;
    /**
     * Mirrors the join button state. It is written only inside updateJoinState's posted runnable,
     * so it changes one UI message after the call.
     */
    private boolean joined;
    private DetailListener listener;

    public CircleDetailView(Context context) {
        super(context);
        initViews();
    }

    public CircleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    private void initViews() {

        inflate(getContext(), R.layout.cc, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.c0);
        titleView = (TextView) findViewById(R.id.y1);
        infoView = (TextView) findViewById(R.id.y0);
        hotView = (TextView) findViewById(R.id.zj);
        hotView.setOnClickListener(this);
        joinButton = (TextView) findViewById(R.id.zn);
        joinButton.setOnClickListener(this);
        memberView = (CircleGroupMemeberView) findViewById(R.id.ou);
        memberView.setOnClickListener(this);
        headerView = findViewById(R.id.ep);
        joinRepo = new CircleDetailApi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ou:
                Navigator.openCircleGroup(getContext(), topicId);
                StatTracker.logStat("topic_members_click", new StatEntity(topicId));
                break;

            case R.id.zj:
                new DraleRelDialog.Builder()
                        .setTitle(getContext().getString(R.string.ka))
                        .setMessage(getContext().getString(R.string.k_))
                        .setPositiveButton(getContext().getString(R.string.h), null)
                        .setStyle(DraleRelDialog.DialogStyle.MESSAGE).create(getContext()).show();
                StatTracker.logStat("click_hotindex", new StatEntity(topicId));
                break;

            case R.id.zn:
                // When checkLogin returns false, no request is made here, and joining then relies
                // on loginSuccess.
                if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("join_topic"))) {
                    // Type 0 is the join request here, matching the "join" stat and the menu
                    // item's use of 0 when not joined.
                    joinRepo.loadGroupsByType(topicId, 0, new ResponseCallback2<LemonRemoteData>() {
                        @Override
                        public void onSuccess(LemonRemoteData data, RequestInfo originalRequest) {
                            updateJoinState(true);
                            StatTracker.logStat("join_topic", new StatEntity(topicId, "topic", "join"));
                        }
                    });
                }
                break;
        }
    }

    public void bindDetail(CircleDetailBean detail) {

        // The cover is requested at 100 dp square, for example 300 px on a density of 3.
        coverUrl = ImageLoader.appendResizeParams(detail.th_img, DisplayUtils.dpToPx(getContext(), 100.0F), DisplayUtils.dpToPx(getContext(), 100.0F));
        ImageLoader.loadImage(avatarView, coverUrl);
        loadBlurredBackground(coverUrl);

        titleView.setBackgroundResource(R.color.fw);
        titleView.setText(detail.th_name);

        infoView.setBackgroundResource(R.color.fw);
        infoView.setText(detail.th_info);

        // is_sub of 1 means already joined. Any other value leaves the button enabled.
        updateJoinState(detail.is_sub == 1);
        // The label text is followed directly by the hot value, with no separator added.
        hotView.setText(getContext().getString(R.string.hj) + detail.th_hot);
        memberView.showMembers(detail.users);
    }

    private void updateJoinState(final boolean join) {

        // Deferred with post so the change runs on the view's message queue. It is dropped when
        // the context is not an Activity or the Activity is finishing, and then joined and the
        // listener stay unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
                    if (join) {
                        joined = true;
                        joinButton.setEnabled(false);
                        joinButton.setText(getContext().getString(R.string.cz));
                    } else {
                        joined = false;
                        joinButton.setEnabled(true);
                        joinButton.setText(getContext().getString(R.string.cy));
                    }

                    if (listener != null) {
                        listener.onJoinStateChanged(join);
                    }
                }
            }
        });
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private void loadBlurredBackground(String coverUrl) {
        // Below API 17, no blurred background is produced and the listener is never called for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ImageLoader.prefetchImage(coverUrl, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing() && bitmap != null && !bitmap.isRecycled()) {
                        // The blur uses the application context. Its result goes only to the
                        // listener, so without one it is discarded.
                        Bitmap processed = BlurUtils.blur(AppContextHolder.getApplicationContextSafe(), bitmap, 20, 1.0f);
                        if (listener != null) {
                            listener.onBlurredBackground(processed);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    public void performJoinClick() {
        // Runs the same onClick path as a tap, including the login check.
        joinButton.performClick();
    }

    public boolean isJoined() {
        return joined;
    }

    public int getHeaderRootViewHeight() {
        // Zero until the header has been laid out.
        return headerView.getHeight();
    }

    /**
     * Registration makes this view receive login events. Each register should be paired with an
     * unregister.
     */
    public void setEventBusRegistered(boolean regist) {
        if (regist) {
            LoginConfig.getInstance().register(this);
        } else {
            LoginConfig.getInstance().unregister(this);
        }
    }

    @Override
    public void onClickLogin(int type) {

    }

    @Override
    public void loginSuccess() {
        // Any login success while registered joins this topic. The new state comes from the
        // response's is_sub, and a response without data changes nothing.
        joinRepo.joinCircle(topicId, new ResponseCallback2<CircleJoinData>() {
            @Override
            public void onSuccess(CircleJoinData data, RequestInfo originalRequest) {
                if (data.data != null) {
                    updateJoinState(data.data.is_sub);
                }

            }
        });
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {

    }

    public void showMorePopup(View anchor) {
        MenuPopup.MenuItem shareItem = new MenuPopup.MenuItem(getContext().getString(R.string.ly), R.drawable.l0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs on a pool thread. The cached cover is copied to a picture path and
                // shared together with the title text. If the cover is not in the cache, nothing
                // is shared.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        File coverFile = ImageLoader.getCachedFile(coverUrl);
                        if (coverFile != null) {
                            String path = PictureStorage.createPicturePath(coverUrl, ".jpg");
                            FileUtils2.copyFile(coverFile.getAbsolutePath(), path);

                            if (getContext() == null) {
                                return;
                            }

                            String subString = String.format(getContext().getString(R.string.lt), titleView.getText());

                            if (subString != null) {
                                subString = subString + "\n" + getResources().getString(R.string.gv);
                            }

                            WhatsAppShareHelper helper = new WhatsAppShareHelper();
                            helper.share(getContext(), new WhatsAppShareItem(subString, path));
                            StatTracker.logStat("topic_share", new StatEntity(topicId));
                        }
                    }
                });
            }
        });

        // The label and icon reflect joined at the moment the menu opens.
        String joinString = joined ? getContext().getString(R.string.fi) : getContext().getString(R.string.fh);
        int iconResId = joined ? R.drawable.l1 : R.drawable.ky;
        MenuPopup.MenuItem joinItem = new MenuPopup.MenuItem(joinString, iconResId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("join_topic"))) {
                    // Sends 1 when already joined (quit) and 0 otherwise (join).
                    joinRepo.loadGroupsByType(topicId, joined ? 1 : 0, new ResponseCallback2<LemonRemoteData>() {
                        @Override
                        public void onSuccess(LemonRemoteData data, RequestInfo originalRequest) {
                            // The stat reads joined before updateJoinState flips it, so it names
                            // the action just done. The flip itself lands on a later UI message.
                            StatTracker.logStat("join_topic", new StatEntity(topicId, "topic", joined ? "quit" : "join"));
                            updateJoinState(!joined);
                        }
                    });
                }
            }
        });

        new MenuPopup.Builder()
                .addItem(shareItem)
                .addItem(joinItem)
                .show(getContext(), anchor);
    }

    public interface DetailListener {

        void onBlurredBackground(Bitmap bitmap);

        void onJoinStateChanged(boolean join);
    }
}
