/*
 * Hosts a chat screen: it sets up a title bar with a back button and an optional menu, and creates
 * the chat fragment from intent extras. The session_type extra selects both the title layout and
 * the fragment; types 1 and 2 get a P2PChatFragment whose arguments carry the session id, name,
 * type and check_chat flag. The bar toggles the menu. Its confirm and cancel buttons are forwarded
 * to the MenuListener that a fragment registered through setMenuListener, and the menu is then
 * hidden.
 */
package com.DraleRel.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.chat.p2p.P2PChatFragment;
import com.DraleRel.circle.view.CircleRootLayout;
import com.DraleRel.media2.AppConfig;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class LemonChatActivity extends BunBaseActivity implements View.OnClickListener {
    private View menuToggle, menuLayout;
    private TextView menuText;
    /**
     * Set by a hosted fragment; while it is null, menu clicks only show or hide the menu.
     */
    private MenuListener menuListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarBackground();
        ImageView backView = (ImageView) findViewById(R.id.c9);
        backView.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.yl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        menuToggle = findViewById(R.id.ee);
        menuToggle.setOnClickListener(this);
        menuLayout = findViewById(R.id.qu);
        // The menu starts hidden, and the toggle button shows it.
        menuLayout.setVisibility(View.GONE);
        menuText = (TextView) findViewById(R.id.ch);
        menuText.setOnClickListener(this);
        findViewById(R.id.sv).setOnClickListener(this);
        CircleRootLayout circleLayout = (CircleRootLayout) findViewById(R.id.eg);
        circleLayout.setMenuIcon(menuToggle);
        circleLayout.setMenuLayout(menuLayout);
        // Case 1 has no break: it shows the menu toggle and falls into case 3, so both place the
        // title to the right of the back button. Type 2 centers the title and hides the toggle.
        // Any other value adds no rule and leaves the toggle as the layout set it.
        switch (getIntent().getIntExtra("session_type", 0)) {
            case 1:
                menuToggle.setVisibility(View.VISIBLE);
            case 3:
                params.addRule(RelativeLayout.RIGHT_OF, R.id.c9);
                break;
            case 2:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                menuToggle.setVisibility(View.GONE);
                break;
        }
        title.setLayoutParams(params);
        title.setText(getIntent().getStringExtra("session_name"));
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment;
        int sessionType = getIntent().getIntExtra("session_type", 0);
        // Case 1 logs the one-to-one chat stat with the session_from extra and falls through, so
        // types 1 and 2 build the same fragment; any other type yields null.
        switch (sessionType) {
            case 1:
                StatTracker.logStat("chat1v1_show", new StatEntity(getIntent().getStringExtra("session_from")));
            case 2:
                fragment = new P2PChatFragment();
                Bundle bundle = new Bundle();
                String id = getIntent().getStringExtra("session_id");
                String head = AppConfig.getImPrefix();
                // Prepend the IM account prefix when the id does not carry it yet
                boolean headAdded = !TextUtils.isEmpty(head) && !TextUtils.isEmpty(id) && !id.startsWith(head);
                // For example, with prefix "p_" the id "42" becomes "p_42", while "p_42" stays as
                // it is; an empty prefix or an empty id leaves the id unchanged.
                id = headAdded ? AppConfig.getImPrefix() + id : id;
                bundle.putString("session_id", id);
                bundle.putString("session_name", getIntent().getStringExtra("session_name"));
                bundle.putInt("session_type", sessionType);
                bundle.putBoolean("check_chat", getIntent().getBooleanExtra("check_chat", false));
                fragment.setArguments(bundle);
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.g_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.c9:
                finish();
                break;
            case R.id.ch:
                // Cancel notifies the listener first and then hides the menu; confirm does the
                // same with onMenuConfirm.
                if (menuListener != null) {
                    menuListener.onMenuCancel();
                }
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.ee:
                // Each tap flips the menu's visibility. The label follows the listener's recording
                // state and keeps its previous text when no listener is set.
                menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                boolean isRecording = menuListener != null && menuListener.isRecording();
                if (menuListener != null) {
                    menuText.setText(isRecording ? getString(R.string.cv) : getString(R.string.co));
                }
                break;
            case R.id.sv:
                if (menuListener != null) {
                    menuListener.onMenuConfirm();
                }
                menuLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Implemented by whoever registers through setMenuListener; isRecording selects which of the
     * two menu labels is shown.
     */
    public interface MenuListener {
        boolean isRecording();

        void onMenuConfirm();

        void onMenuCancel();
    }

}
