/*
 * Shows one media item full screen, choosing a video or an image fragment from the intent's
 * resource type and hosting it in container g5. The page can be closed from the close icon, the
 * back key, or a downward slide on SlideDownLayout. Each of these paths stores its own closeReason
 * before calling finish. onDestroy then passes the media type and that reason to the fragment's
 * reportPlayShow.
 */
package com.DraleRel.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.media2.BundleArgs;
import com.DraleRel.media.fragment.ImagesFragment;
import com.DraleRel.media.fragment.MediaFragment;
import com.DraleRel.media.fragment.PlayerFragment;
import com.DraleRel.media.view.SlideDownLayout;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerView;
import com.dralerel.wegoo.music.R;

public class FullScreenMediaActivity extends BunBaseActivity implements SlideDownLayout.SlideListener {

    private String mediaType;  // 全屏展示的媒体类型
    private MediaFragment mediaFragment;  // 当前播放的Fragment
    private String closeReason;  // 关闭页面的原因, 用于统计上报
    private SlideDownLayout slideLayout;  // 可下滑退出的控件

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 点击关闭按钮
        View closeBtn = findViewById(R.id.ta);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    closeReason = "close_icon";
                    finish();
                }
            });
        }

        // A close that does not go through the icon, the back key or a slide-down is reported with
        // this default reason.
        closeReason = "slide_right";  // 默认是向右滑动退出
        slideLayout = ((SlideDownLayout) findViewById(R.id.td));
        slideLayout.setSlideView(findViewById(R.id.g5));
        slideLayout.setOnSlidingListener(this);
        // The layout asks the fragment whether a slide may close the page. mediaFragment is
        // assigned only in createFragment, so that method must have run before this line for the
        // gate to be non-null.
        slideLayout.setEnableSlideImp(mediaFragment);
        enableCutoutMode();
    }

    @Override
    public int getContainerId () {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        mediaType = "";

        // Type 1 maps to the video player with source "vid", type 3 to the gallery as "pic", and
        // type 4 to the gallery as "gif". Any other value leaves the fragment null and the source
        // empty, and null is returned.
        int type = BundleArgs.getResType(bundle);
        if (type == 1) {
            mediaFragment = new PlayerFragment();
            mediaType = "vid";

        } else if (type == 3) {
            mediaFragment = new ImagesFragment();
            mediaType = "pic";

        } else if (type == 4) {
            mediaFragment = new ImagesFragment();
            mediaType = "gif";
        }

        if (mediaFragment != null) {
            // The whole intent bundle becomes the fragment's arguments, so each fragment reads its
            // own images, index or video data from it.
            mediaFragment.setArguments(bundle);
            mediaFragment.setStatSource(mediaType);
        }
        return mediaFragment;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onDestroy () {
        if (mediaFragment != null) {
            // Reports the media type as source and the last recorded closeReason, for example
            // "pic" with "slide_down".
            mediaFragment.reportPlayShow(mediaType, closeReason);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed () {
        AudioPlayer2 audioPlayer = PlayerManager.getInstance().getPlayer();
        if (audioPlayer != null) {
            PlayerController controller = audioPlayer.getPlayerController();
            if (controller != null) {
                PlayerView playerView = controller.getView(this);
                // Back is consumed while the player view is full screen, so that press does not
                // close the page. With no player or no controller, back closes the page.
                if (playerView != null && playerView.isFullScreen()) {
                    return;
                }
            }
        }
        closeReason = "back_press";
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish so it replaces the default one: no enter
        // animation, and anim w for the closing page.
        applyCloseAnimation();
    }

    protected void applyCloseAnimation() {
        overridePendingTransition(0, R.anim.w);
    }

    @Override
    public void onSlidingProgress (double percent, boolean isInSliding) {
        // Passes false to setSwipeBackEnabled while a slide-down is in progress and true
        // otherwise, so only one gesture acts at a time.
        setSwipeBackEnabled(!isInSliding);
    }

    @Override
    public void applyImmersiveView (boolean isClosing) {
        setSwipeBackEnabled(true);
        // Swipe-back is turned back on first. The reason is recorded and the page finished only
        // when the layout reports a completed close.
        if (isClosing) {
            closeReason = "slide_down";
            finish();
        }
    }
}
