/*
 * Hosts a circle's detail screen: a collapsing header from CircleDetailView above a pager of pages
 * (news, chat, activities), where chat and activities exist only when
 * AppConfig.isGroupChatSupported() is true. A CircleDetailPresenter, attached as a lifecycle
 * observer, loads the detail and handles joining the group chat, then drives this activity back
 * through DetailView callbacks such as showDetail, switchTab and applyImmersiveView. Tab taps from
 * CircleIndicatorView go through onTabSelected, which may refuse the chat page depending on the
 * presenter's join status. Page changes land in onPageSelected, which retargets the
 * ScrollableLayout's scroll helper. Scroll offsets reported by ScrollableLayout move the header,
 * title and join button in onScroll.
 */
package com.DraleRel.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.circle.activities.CircleActivitiesFragment;
import com.DraleRel.circle.chat.CircleChatFragment;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.news.CircleNewsFragment;
import com.DraleRel.circle.view.CircleDetailView;
import com.DraleRel.circle.view.CircleIndicatorView;
import com.DraleRel.circle.view.CircleRootLayout;
import com.DraleRel.circle.view.NoScrollViewPager;
import com.DraleRel.config.NimConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.DraleRel.publish.PublishResultHandler;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.ScrollHelper;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

import java.util.Arrays;
import java.util.List;

public class CircleDetailActivity
        extends BunBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ICircleDetailContract.DetailView, CircleDetailView.DetailListener, CircleIndicatorView.TabListener, ScrollableLayout.OnScrollListener {

    private ScrollableLayout scrollableLayout;
    private CircleDetailView detailView;
    private CircleIndicatorView indicatorView;
    private NoScrollViewPager viewPager;
    private CircleDetailPagerAdapter pagerAdapter;
    private CircleNewsFragment newsFragment;
    private CircleChatFragment chatFragment;
    private CircleActivitiesFragment activitiesFragment;
    /**
     * Pages in tab order: index 0 news, 1 chat, 2 activities. Only the news fragment is held when
     * group chat is not supported, so indexes 1 and 2 exist only in the three-page case.
     */
    private List<? extends Fragment> fragments;
    private LinearLayout menuLayout;
    private ICircleDetailContract.ICircleDetailPresenter presenter;
    private TextView titleView;
    private String topicId;
    /**
     * Source tag for chat-join failure stats. It defaults to "fromfind" when empty and is cleared
     * after each chat tab attempt from another page.
     */
    private String fromSource;
    /**
     * Last detail shown. It is null until showDetail runs, and in that case publishing passes a
     * null name.
     */
    private CircleDetailBean detailBean;
    /**
     * Set true when the already-selected news or activities tab is tapped again. The next onScroll
     * at y 0 then scrolls that fragment's list to top, and every onScroll resets it.
     */
    private boolean scrolledToTop;

    private View headerView;
    private View actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Deep-link entry: when the intent action matches the string resource, the topicid query
        // parameter is copied into the topic_id extra, so the rest of the setup reads one key. An
        // empty parameter leaves the extra untouched.
        if (TextUtils.equals(getIntent().getAction(), getString(R.string.b0))) {
            String topicId = getIntent().getData().getQueryParameter("topicid");
            if (!TextUtils.isEmpty(topicId)) {
                getIntent().putExtra("topic_id", topicId);
            }
        }
        // initPresenter must run before initFragments, because it sets the topicId field that the
        // fragment arguments use.
        initPresenter();
        initViews();
        initFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the event bus registration made in initViews and detaches the presenter from the
        // lifecycle.
        detailView.setEventBusRegistered(false);
        getLifecycle().removeObserver(presenter);
    }

    private void initViews() {
        findViewById(R.id.c9).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        // The root layout is handed the menu icon view and the menu container. The same container
        // is also kept as menuLayout.
        CircleRootLayout layout = (CircleRootLayout) findViewById(R.id.td);
        layout.setMenuIcon(findViewById(R.id.qs));
        layout.setMenuLayout(findViewById(R.id.ov));

        scrollableLayout = (ScrollableLayout) findViewById(R.id.ev);
        indicatorView = (CircleIndicatorView) findViewById(R.id.hc);
        indicatorView.setCurrentItem(0);
        indicatorView.setListener(this);
        detailView = (CircleDetailView) findViewById(R.id.hb);
        detailView.setListener(this);
        // The topic id comes straight from the intent, after the deep-link copy in onCreate.
        detailView.setTopicId(getIntent().getStringExtra("topic_id"));
        detailView.setEventBusRegistered(true);

        viewPager = (NoScrollViewPager) findViewById(R.id.et);
        viewPager.addOnPageChangeListener(this);
        // Swiping between pages starts disabled, and applyImmersiveView(true) enables it after a
        // successful chat join. An offscreen limit of 2 keeps all three pages alive.
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(2);

        menuLayout = (LinearLayout) findViewById(R.id.ov);
        titleView = (TextView) findViewById(R.id.r2);

        findViewById(R.id.pd).setOnClickListener(this);
        findViewById(R.id.eu).setOnClickListener(this);

        headerView = findViewById(R.id.cj);
        actionButton = findViewById(R.id.nf);
        actionButton.setOnClickListener(this);
    }

    private void initFragments() {

        //动态界面
        Bundle bundle = new Bundle();
        // topicId here is the field set in initPresenter from the same extra.
        bundle.putString("topic_id", topicId);
        bundle.putString("feed_id", getIntent().getStringExtra("feed_id"));

        newsFragment = CircleNewsFragment.newInstance(bundle);

        //聊天界面
        Bundle chatArgs = new Bundle();
        chatArgs.putString("session_id", getIntent().getStringExtra("session_id"));
        chatArgs.putString("topic_id", topicId);
        chatFragment = CircleChatFragment.newInstance(chatArgs);

        Bundle activityArgs = new Bundle();
        activityArgs.putString("topic_id", topicId);
        activitiesFragment = CircleActivitiesFragment.newInstance(activityArgs);

        //配置锁打开后
        if (AppConfig.isGroupChatSupported()) {
            // Order must match the tab positions and the adapter's title names: 0 news, 1 chat, 2
            // activities.
            fragments = Arrays.asList(
                    newsFragment, chatFragment, activitiesFragment
            );
            //配置锁关闭后
        } else {
            fragments = Arrays.asList(
                    newsFragment
            );
        }

        pagerAdapter = new CircleDetailPagerAdapter(this, getSupportFragmentManager(), fragments);
        // After the adapter is set, onPageSelected(0) is called directly below. This gives the
        // first page the same indicator, menu and scroll-helper setup as a later page change.
        viewPager.setAdapter(pagerAdapter);
        // The scroll helper must follow the page being shown. onPageSelected(i) sets it again for page i.
        scrollableLayout.getHelper().setProvider((ScrollHelper.ScrollableProvider) pagerAdapter.getItem(0));
        scrollableLayout.setOnScrollListener(this);

        //初始选中第一页
        onPageSelected(0);
    }

    private void initPresenter() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topic_id");
        // The session_id extra becomes the presenter's team id. When it is present, the presenter
        // treats the session as known and switches this view to the chat tab once a join result
        // arrives.
        presenter = new CircleDetailPresenter(intent.getStringExtra("session_id"), topicId);
        presenter.setView(this);
        // The presenter's annotated onCreate and onDestroy then run on this activity's ON_CREATE
        // and ON_DESTROY events.
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.pd:
                detailView.showMorePopup(findViewById(R.id.qr));
                break;
            case R.id.eu:
                // Publishing needs a logged-in user, so checkLogin returning false opens no
                // publish screen. Request code 100 comes back through onActivityResult to
                // PublishResultHandler.
                if ( LoginManager.getInstance().checkLogin(this, new LoginFrom("topic_publish"))) {
                    Navigator.openPublishForResult(this, topicId, detailBean == null ? null : detailBean.th_name, 100);
                }
                break;
            case R.id.nf:
                // This button repeats the detail view's join action.
                detailView.performJoinClick();
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void onSubtitleClick() {
        // Toggles the menu, but opens it only when updateTabMenu inflated something into it. The
        // stat is logged only for pages 0 and 1.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else if (menuLayout.getChildCount() > 0) {
            menuLayout.setVisibility(View.VISIBLE);
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                StatTracker.logStat("topic_click_rank", new StatEntity(getIntent().getStringExtra("topic_id")));
                break;
            case 1:
                StatTracker.logStat("chat_click_more", new StatEntity(getIntent().getStringExtra("topic_id")));
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // changed and pageChanged are set together, and only when the pager actually moves.
        // changed gates the indicator and news-fragment updates at the end.
        boolean pageChanged = false;
        boolean changed = false;
        if (viewPager != null) {

            switch (position) {
                case 0:
                    // A tap on the current news tab keeps the page and flags scrolledToTop. An
                    // onScroll at y 0 after the scrollTo(0, 0) below then also scrolls the news
                    // list to top.
                    if (viewPager.getCurrentItem() != 0) {
                        changed = true;
                        viewPager.setCurrentItem(0);
                        updateTabMenu(position);
                        pageChanged = true;
                        StatTracker.logStat("chat_click_new", new StatEntity(topicId));
                        scrolledToTop = false;
                    } else {
                        scrolledToTop = true;
                    }
                    scrollableLayout.scrollTo(0, 0);
                    break;
                case 1:

                    // Tapping chat while already on chat asks the chat fragment to scroll down
                    // further instead.
                    if (viewPager.getCurrentItem() == 1) {
                        chatFragment.scrollDownMore();
                    } else {
                        if (TextUtils.isEmpty(fromSource)) {
                            fromSource = "fromfind";
                        }
                        // Whether the chat page opens depends on the presenter's last join status.
                        // Each failure status shows its own toast or dialog and logs the failure
                        // with fromSource. Before any join result the status is
                        // JOIN_FAILED_IM_NOT_LOGIN.
                        switch (presenter.getJoinStatus()) {
                            case ICircleDetailContract.ICircleDetailPresenter.JOIN_SUCCESS:
                                changed = true;
                                viewPager.setCurrentItem(1);
                                updateTabMenu(position);
                                pageChanged = true;
                                break;
                            case ICircleDetailContract.ICircleDetailPresenter.JOIN_FAILED_IM_INVALID:
                                ToastUtils.showShort(CircleDetailActivity.this, getString(R.string.mz));
                                StatTracker.logStat("chat_join_fail", new StatEntity(topicId, fromSource, "error", "im_id_invalid"));
                                break;
                            case ICircleDetailContract.ICircleDetailPresenter.JOIN_FAILED_IM_NOT_LOGIN:
                                ToastUtils.showShort(CircleDetailActivity.this, getString(R.string.hv));
                                StatTracker.logStat("chat_join_fail", new StatEntity(topicId, fromSource, "error", String.valueOf(NimConfig.loginState)));
                                break;
                            case ICircleDetailContract.ICircleDetailPresenter.JOIN_FAILED_LIMIT_REACHED:
                                new DraleRelDialog.Builder()
                                        .setStyle(DraleRelDialog.DialogStyle.ALERT)
                                        .setTitle(getString(R.string.my))
                                        .setMessage(getString(R.string.mx))
                                        .setPositiveButton(getString(R.string.jk), null)
                                        .create(this)
                                        .show();
                                StatTracker.logStat("chat_join_fail", new StatEntity(topicId, fromSource, "full"));
                                break;
                            case ICircleDetailContract.ICircleDetailPresenter.JOIN_FAILED:
                                ToastUtils.showShort(CircleDetailActivity.this, getString(R.string.hl));
                                StatTracker.logStat("chat_join_fail", new StatEntity(topicId, fromSource, "error", String.valueOf(NimConfig.initState)));
                                break;
                        }
                        // Logged for every chat attempt from another page, whether the page opened
                        // or not. fromSource is then cleared so the default applies next time.
                        StatTracker.logStat("topic_click_chat", new StatEntity(topicId));
                        fromSource = "";
                    }
                    break;
                case 2:
                    // Same pattern as the news tab: a repeat tap flags scrolledToTop so the
                    // activities list also scrolls to top.
                    if (viewPager.getCurrentItem() != 2) {
                        changed = true;
                        viewPager.setCurrentItem(2);
                        updateTabMenu(position);
                        pageChanged = true;
                        scrolledToTop = false;
                    } else {
                        scrolledToTop = true;
                    }
                    scrollableLayout.scrollTo(0, 0);
                    break;
            }
        }
        // Any tab tap closes the menu.
        menuLayout.setVisibility(View.GONE);
        if (changed) {
            // The member count shows only on the chat tab.
            indicatorView.setChatMemberVisible(position == 1);
            newsFragment.onTabSwitched(position, pageChanged);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

        // Swipe-back is allowed only on the first page.
        setSwipeBackEnabled(i == 0);

        indicatorView.setCurrentItem(i);
        updateTabMenu(i);
        indicatorView.setChatMemberVisible(i == 1);

        // Every page fragment must implement ScrollHelper.ScrollableProvider, because the fragment
        // for page i is cast to it below; otherwise the cast throws ClassCastException.
        int rootMargin = 0;
        //刷新scrollView的内容
        scrollableLayout.getHelper().setProvider((ScrollHelper.ScrollableProvider) pagerAdapter.getItem(i));

        // The chat page scrolls the outer layout down by 225 dp converted to pixels and shows the
        // title. It shows the join button only when not joined.
        if (i == 1 && chatFragment != null) {
            rootMargin = DisplayUtils.dpToPxNoContext(225.0F);
            scrollableLayout.scrollTo(0, rootMargin);
            titleView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(detailView.isJoined() ? View.GONE : View.VISIBLE);
        }

        // Called here with pageChanged false. onTabSelected calls it again with true when a tap
        // changed the page.
        newsFragment.onTabSwitched(i, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Rebuilds the header subtitle and menu for page i, which must be a valid index into
     * fragments. The menu is hidden and emptied first. A provider returning a layout id of 0 or
     * less leaves the menu empty, which onSubtitleClick then refuses to open. Fragments that are
     * not FragmentMenuProvider get an empty subtitle.
     */
    private void updateTabMenu(int i) {
        Fragment fragment = fragments.get(i);
        if (fragment instanceof FragmentMenuProvider) {
            FragmentMenuProvider provider = (FragmentMenuProvider) fragment;
            indicatorView.setSubtitle(provider.getHeaderText());

            menuLayout.setVisibility(View.GONE);
            menuLayout.removeAllViews();

            int menuLayoutId = provider.getMenuLayoutId();
            if (menuLayoutId > 0) {
                LayoutInflater.from(this).inflate(menuLayoutId, menuLayout, true);
                provider.bindMenu(menuLayout);
            }

        } else {
            indicatorView.setSubtitle("");
        }
    }


    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void applyImmersiveView(final boolean value) {
        // Pager swiping is enabled only after a successful join (true). It is disabled on join
        // failure or on re-login (false).
        viewPager.setNoScroll(!value);
    }

    @Override
    public void setChatMember2(int count) {
        indicatorView.setChatMember(count);
    }

    @Override
    public void switchTab(int pos) {
        // Presenter-driven switches tag chat-join failure stats as "fromfind", then take the same
        // path as a tab tap.
        fromSource = "fromfind";
        onTabSelected(pos);
    }

    @Override
    public Fragment getCurrentFragment() {
        // Valid only while the current item is an index within fragments.
        return fragments.get(viewPager.getCurrentItem());
    }

    @Override
    public void showDetail(CircleDetailBean detailBean) {
        // Ignored when the activity is finishing, since the presenter posts this call and it can
        // arrive late.
        if (!isFinishing()) {
            this.detailBean = detailBean;
            detailView.bindDetail(detailBean);
            titleView.setText(detailBean.th_name);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        // Stores the team id taken from the detail in the chat fragment's existing arguments, if
        // it has any.
        if (chatFragment != null) {
            Bundle arguments = chatFragment.getArguments();
            if (arguments != null) {
                arguments.putSerializable("session_id", sessionId);
            }
        }
    }

    @Override
    public void setLoading(boolean b) {
        if (b) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void refreshChat() {
        if (chatFragment != null) {
            // Called by the presenter on IM re-login so the chat fragment resets its session.
            chatFragment.resetSession();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing the menu does not consume the press; the page check below still runs.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
        // Back on the chat page calls viewPager.setCurrentItem(0, true) instead of leaving the activity.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the publish request started with code 100 in onClick.
        PublishResultHandler.handlePublishResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onScroll(int y, int maxY) {
        // At the very top (y 0), a pending scrolledToTop from a repeated tab tap also scrolls the
        // current news or activities list to top. The flag is then cleared on every scroll.
        if (y == 0 && fragments != null && fragments.size() > 0) {
            int currentPosition = viewPager.getCurrentItem();
            if (currentPosition == 0) {
                if (newsFragment != null && scrolledToTop) {
                    newsFragment.scrollToTop();
                }
            } else if (currentPosition == 2) {
                if (activitiesFragment != null && scrolledToTop) {
                    activitiesFragment.scrollToTop();
                }
            }
        }
        scrolledToTop = false;
        // The title stays hidden for the first third of the header height. With a 600 px header it
        // appears once y passes 200.
        if (y <= detailView.getHeaderRootViewHeight() / 3) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        // The header moves up with the scroll until fully hidden, then stays pinned at minus its
        // height. The join button appears only past that point and only when not joined. Example:
        // header 600, y 250 gives translation -250 and no button; y 700 gives -600.
        if (y <= detailView.getHeaderRootViewHeight()) {
            headerView.setTranslationY(-y);
            actionButton.setVisibility(View.GONE);
        } else {
            headerView.setTranslationY(-detailView.getHeaderRootViewHeight());
            actionButton.setVisibility(detailView.isJoined() ? View.GONE : View.VISIBLE);
        }

        if (newsFragment != null) {
            // Pull-to-refresh in the news list works only when the layout is at the very top.
            newsFragment.setRefreshEnabled(y == 0);
        }
    }

    @Override
    public void onBlurredBackground(final Bitmap bitmap) {

        // View changes run on the UI thread and are skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The header height becomes the sum of three laid-out views' heights before
                    // the bitmap is applied as its background.
                    headerView.getLayoutParams().height = findViewById(R.id.ma).getHeight() + findViewById(R.id.yi).getHeight() + findViewById(R.id.ep).getHeight();
                    headerView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        });
    }

    @Override
    public void onJoinStateChanged(boolean joined) {
        // Only joining hides the button here. Showing it is left to onScroll and onPageSelected.
        if (joined) {
            actionButton.setVisibility(View.GONE);
        }
    }
}
