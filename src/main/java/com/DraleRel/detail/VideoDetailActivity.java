/*
 * Opens a detail page for a feed item: the item type read from the intent extras picks a video
 * fragment or a picture and GIF fragment. For a matching link action, query parameters are first
 * turned into detail extras. Swipe events from SwipeHelper and every touch event are forwarded to
 * the current fragment. Back is held while the shared player's view is full screen. On destroy,
 * the close is reported with the item type name and how the page was left ("slideright" by
 * default, "backpress" after back), and the player view and swipe helper are released.
 */
package com.DraleRel.detail;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.detail.fragment.DetailFragment;
import com.DraleRel.detail.fragment.PicsDetailFragment;
import com.DraleRel.detail.fragment.VideoDetailFragment;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.playback.PlayerManager;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.DraleRel.supplier.player.PlayerController;
import com.DraleRel.supplier.player.PlayerView;
import com.peldavo.gids.baselibs.swipe.SwipeHelper;
import com.peldavo.gids.baselibs.swipe.SwipeListener;
import com.dralerel.wegoo.music.R;

/**
 * 播放详情页入口，根据类型加载视频或图集详情Fragment。
 */
public class VideoDetailActivity extends BunBaseActivity
        implements SwipeListener {

    private SwipeHelper swipeHelper;
    protected Fragment detailFragment;
    /**
     * Set in createFragment and read in releaseResources for the close report.
     */
    private HomeItemType itemType;
    /**
     * Default "slideright" is set in onCreate and replaced by "backpress" only when back actually
     * leaves the page.
     */
    private String transitionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so rewritten extras are already in the intent before anything
        // in the base onCreate reads them.
        parseIntentExtras();
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeHelper(this);
        swipeHelper.setSwipeListener(this);
        // Attachment is posted to the view's queue, so it runs after onCreate returns rather than
        // during view setup.
        findViewById(R.id.aa).post(new Runnable() {
            @Override
            public void run() {
                swipeHelper.attach();
            }
        });
        transitionType = "slideright";
        enableCutoutMode();
    }

    @Override
    public int getContainerId() {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ag;
    }

    @Override
    public Fragment createFragment() {
        Bundle extras = getIntent().getExtras();
        Fragment fragment = null;
        // Item types not listed below leave fragment null, so detailFragment stays unset and null
        // is returned.
        itemType = DetailNavigator.getItemType(extras);
        switch (itemType) {
            case TYPE_VIDEO:
                fragment = new VideoDetailFragment();
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
            case TYPE_GIF:
                fragment = new PicsDetailFragment();
                break;
        }
        if (fragment != null) {
            detailFragment = fragment;
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        AudioPlayer2 current2 = PlayerManager.getInstance().getPlayer();
        // Any missing link in the player, controller, view chain counts as not full screen, so
        // back proceeds normally.
        PlayerController controller = current2 != null ? current2.getPlayerController() : null;
        PlayerView playerView = controller != null ? controller.getView(this) : null;
        // Back is consumed without leaving while the player view is full screen.
        if (playerView == null || !playerView.isFullScreen()) {
            // Set before super so the close report sent from onDestroy says the page was left by
            // back press.
            transitionType = "backpress";
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees every event before normal dispatch, even one whose dispatch later
        // throws.
        Fragment fragment = getCurrentFragment2();
        if (fragment != null && fragment instanceof DetailFragment) {
            ((DetailFragment) fragment).handleTouch(ev);
        }
        boolean b = false;
        // If dispatch throws one of the listed exceptions, the event is reported as not consumed
        // (false) instead of crashing.
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException | IllegalArgumentException | ClassCastException e) {
            // 分发触摸事件出错时忽略
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        // The close is reported before the player view is released. Only DetailFragment subclasses
        // report.
        if (detailFragment != null && detailFragment instanceof DetailFragment) {
            DetailFragment detailFragment2 = (DetailFragment) detailFragment;
            detailFragment2.reportPlayClose(itemType.getName(), transitionType);
        }
        AudioPlayer2 current2 = PlayerManager.getInstance().getPlayer();
        if (current2 != null) {
            PlayerController controller = current2.getPlayerController();
            if (controller != null) {
                controller.releaseView(this);
            }
        }
        // The listener is cleared before release so no swipe callback can reach this activity
        // afterwards.
        swipeHelper.setSwipeListener(null);
        swipeHelper.release();
    }

    /**
     * 通过外部链接打开时，把Intent中的feedid、type、img参数转换成详情页参数放入extras。
     */
    private void parseIntentExtras() {
        String action = getIntent().getAction();
        String uri_str = getString(R.string.b2);
        // Link handling only runs when the action equals the string resource, ignoring case; other
        // launches keep their extras as given.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(uri_str)) {
            Uri data = getIntent().getData();
            if (data != null) {
                String feedid = data.getQueryParameter("feedid");
                String t = data.getQueryParameter("type");
                String img = data.getQueryParameter("img");

                String cover_image_url = "";
                if (!TextUtils.isEmpty(img)) {
                    // img is Base64; malformed input leaves the cover URL as "", as does a
                    // missing or empty img.
                    try {
                        cover_image_url = new String(Base64.decode(img, Base64.DEFAULT));
                    } catch (IllegalArgumentException e) {
                        cover_image_url = "";
                    }
                }
                // The type query string is mapped to HomeItemType and then to its index; feedid is
                // passed as read, null if absent.
                HomeItemType fromString = HomeItemType.fromString(t);
                int index = fromString.getIndex();
                Bundle bundle = DetailNavigator.buildDetailArgs(feedid,index,cover_image_url);
                // putExtras merges these keys into any extras the intent already had.
                getIntent().putExtras(bundle);
            }
        }
    }

    /**
     * 滑动回调，转发给当前Fragment。
     *
     * @param state
     * @param direction
     */
    @Override
    public void onSwipe(int state, int direction) {
        Fragment fragment = getCurrentFragment2();
        // Only fragments implementing SwipeListener receive swipes; others ignore them.
        if (fragment != null && fragment instanceof SwipeListener) {
            ((SwipeListener) fragment).onSwipe(state, direction);
        }
    }
}
