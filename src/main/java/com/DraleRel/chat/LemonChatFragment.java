/*
 * Base chat screen: it inflates the chat layout, gets its presenter from the subclass, and wires
 * the message list, input bar, recording hints and keyboard tracking to it. onCreateView creates
 * the presenter, attaches this fragment as its view and registers it as a lifecycle observer. Only
 * then does it look up the views, so the input bar can route message events straight to the
 * presenter. A header spacer view in the list is resized from the list height, the visible scroll
 * extent and the keyboard height. Recording callbacks switch between the volume and cancel hints,
 * and permission checks request whatever is missing.
 */
package com.DraleRel.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.chat.view.ChatInputView;
import com.DraleRel.circle.chat.view.ChatVolumeView;
import com.DraleRel.circle.chat.viewholder.BaseMessageHolder;
import com.DraleRel.circle.chat.viewholder.MessageAdapter;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LemonChatFragment extends Fragment implements ILemonChatContract.ChatView, BaseMessageHolder.ContentListener, BaseMessageHolder.ResendListener, ChatCallbacks.PermissionChecker, ChatCallbacks.RecordListener, KeyboardVisibilityHelper.KeyboardHeightListener {
    protected BunRecycleView recyclerView;
    protected ChatInputView inputView;
    private ChatRootView rootView;
    private View cancelHintView;
    private ChatVolumeView volumeView;
    private TextView hintText;
    /**
     * spacerHeight is the last spacer size computed without the keyboard; keyboardHeight is the
     * last keyboard height seen while visible, and 0 when the keyboard is hidden.
     */
    private int spacerHeight, keyboardHeight = 0;
    private MessageAdapter adapter;
    private ILemonChatContract.ILemonChatPresenter presenter;
    private View spacerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ChatRootView) inflater.inflate(R.layout.e8, container, false);
        rootView.setOnViewTouchListener(this);
        // Must run before initViews, which hands the presenter to the input bar as its message
        // listener.
        initPresenter();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // inputView is null until the views exist, so visibility calls that arrive earlier are
        // skipped.
        if (inputView != null && !isVisibleToUser) {
            /*界面不可见时隐藏键盘,并重置滚动距离*/
            inputView.hideKeyboard();
            rootView.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputView.hideKeyboard();
        // Pairs with the listener registration in initViews.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, rootView, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in initPresenter.
        this.getLifecycle().removeObserver(presenter);
    }

    protected void initViews(View root) {
        volumeView = (ChatVolumeView) root.findViewById(R.id.sl);
        cancelHintView = root.findViewById(R.id.dw);
        recyclerView = (BunRecycleView) root.findViewById(R.id.oy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        inputView = (ChatInputView) root.findViewById(R.id.me);
        inputView.setRecordEventListener(this);
        inputView.setMsgEventListener(presenter);
        inputView.setPermissionCheckListener(this);
        hintText = (TextView) root.findViewById(R.id.yd);
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, root, true);
    }

    private void initPresenter() {
        presenter = createPresenter();
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
    }

    protected void setupAdapter() {
        // State is restored first, so the presenter's adapter has its session id before the list
        // is set up. The message adapter and the spacer are created only once, so repeated calls
        // reuse them and add no second header.
        presenter.restoreState(getArguments());
        if (adapter == null) {
            adapter = createAdapter();
            adapter.setContentListener((BaseMessageHolder.ContentListener) this);
            adapter.setResendListener((BaseMessageHolder.ResendListener) this);
        }
        recyclerView.setup(presenter.getAdapter(), adapter);
        if (spacerView == null) {
            spacerView = new View(getContext());
            // Starts 1dp tall; updateSpacer later sets its real height.
            spacerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 1.0F)));
            recyclerView.addHeaderView(spacerView);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public BunRecycleView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void updateSpacer(final boolean animateScroll) {
        if (spacerView == null || getContext() == null) return;
        // Runs 250ms later, after the list has laid out, and rechecks the spacer and context
        // because the fragment may have detached meanwhile. Example: a list height of 1000px, a
        // scroll extent of 600px and 52dp as 104px give a 504px spacer; a 300px keyboard makes it
        // 204px, and a 700px keyboard clamps it to 0.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (spacerView == null || getContext() == null) return;
                int contentHeight = recyclerView.getRecyclerView().getHeight();
                int scrollExtend = recyclerView.getRecyclerView().computeVerticalScrollExtent();
                // When the content already fills the list (extent not below height) or either
                // measure is still 0, the spacer collapses to 0.
                if (contentHeight > 0 && scrollExtend > 0 && contentHeight > scrollExtend) {
                    spacerHeight = contentHeight - scrollExtend + DisplayUtils.dpToPx(getContext(), 52.0F);
                    spacerView.getLayoutParams().height = keyboardHeight > 0 ? Math.max(spacerHeight - keyboardHeight, 0) : spacerHeight;
                } else {
                    spacerView.getLayoutParams().height = DisplayUtils.dpToPx(getContext(), 0.0F);
                    spacerHeight = 0;
                }
                // Scrolls to the first position only when the caller asks for it.
                if (animateScroll)
                    recyclerView.getRecyclerView().scrollToPosition(0);
            }
        }, 250L);
    }

    @Override
    public void onCountdown(int remain) {
        hintText.setText(String.format(getString(R.string.l9), remain));
    }

    @Override
    public void onAmplitude(int amplitude) {
        volumeView.setVolumeLevel(amplitude);
    }

    @Override
    public void onRecordStart() {
        hintText.setText(getString(R.string.n1));
        volumeView.setVisibility(View.VISIBLE);
        cancelHintView.setVisibility(View.GONE);
    }

    @Override
    public void onRecordEnd() {
        volumeView.setVisibility(View.GONE);
        cancelHintView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelStateChanged(boolean toCancel) {
        if (toCancel) {
            volumeView.setVisibility(View.GONE);
            cancelHintView.setVisibility(View.VISIBLE);
            StatEntity entity = new StatEntity(getStatSource());
            StatTracker.logStat("chat_holdcancel", entity);
        } else {
            volumeView.setVisibility(View.VISIBLE);
            cancelHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentAction(MessageItem item, String content) {
        inputView.setReplyTo(item, content);
    }

    @Override
    public void onResend(MessageItem item) {
        presenter.resendMessage(item);
    }

    /**
     * Source tag for the hold-cancel stat; subclasses can override it.
     */
    protected String getStatSource() {
        return "";
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Only a visible fragment reacts. The root view scrolls up by the keyboard height, and the
        // spacer shrinks by that same amount from the stored spacerHeight, down to no less than 0.
        if (getUserVisibleHint()) {
            keyboardHeight = height;
            inputView.setKeyboardShowing(height > 0);
            rootView.scrollTo(0, height);
            recyclerView.scrollToPosition(0);
            if (spacerView != null) {
                spacerView.getLayoutParams().height = height > 0 ? Math.max(spacerHeight - height, 0) : spacerHeight;
            }
        }
    }

    @Override
    public void onViewTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Only ACTION_DOWN is checked, so this runs once per gesture.
            case MotionEvent.ACTION_DOWN:
                hideInputOnTouchOutside(event.getRawX(), event.getRawY());
                break;
        }
    }

    /*判断是否触摸到输入面板以外的区域*/
    private void hideInputOnTouchOutside(float x, float y) {
        if (inputView == null) return;
        int[] xy = new int[2];
        inputView.getLocationOnScreen(xy);
        int w = inputView.getWidth();
        int h = inputView.getHeight();
        // The bounds are strict, so a touch exactly on the input bar's edge counts as outside and
        // also closes its panels.
        if (!(x > xy[0] && x < xy[0] + w && y > xy[1] && y < xy[1] + h)) {
            inputView.hideAllPanels();
        }
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        // Returns true when a request for the missing permissions was issued, and false when all
        // of them are already granted.
        boolean requested = false;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), permission)) {
                notGranted.add(permission);
            }
        }
        if (!notGranted.isEmpty()) {
            requested = true;
            // Request code 1 is matched again in onRequestPermissionsResult.
            requestPermissions(notGranted.toArray(new String[notGranted.size()]), 1);
        }
        return requested;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, which can happen when the request is interrupted, is ignored; one short
        // toast is shown if any permission was denied.
        if (requestCode == 1 && grantResults.length > 0) {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result.add(permissions[i]);
                }
            }
            if (!result.isEmpty()) {
                ToastUtils.showShort(getContext(), getContext().getString(R.string.f4));
            }
        }
    }

    /**
     * Called from onCreateView before any view lookup.
     */
    public abstract ILemonChatContract.ILemonChatPresenter createPresenter();

    public abstract MessageAdapter createAdapter();
}
