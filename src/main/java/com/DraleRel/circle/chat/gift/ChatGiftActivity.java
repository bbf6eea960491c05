/*
 * Hosts one of two gift screens, chosen by the intent's gift_type extra: type 1 builds a send-gift
 * fragment and type 2 an open-gift fragment, each with a bundle copied from the intent's extras.
 * createFragment stores the type in giftType, and onCreate reads that field after the base
 * onCreate to colour the root view, so the two methods share it. The screen closes with a custom
 * transition and hides the keyboard when destroyed.
 */
package com.DraleRel.circle.chat.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.circle.chat.gift.open.ChatOpenGiftFragment;
import com.DraleRel.circle.chat.gift.send.ChatSendGiftFragment;
import com.dralerel.wegoo.music.R;

public class ChatGiftActivity extends BunBaseActivity {

    /**
     * Assigned only in createFragment, so it stays 0 until that method has run.
     */
    private int giftType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 or 2, including the default 0, leaves the background as the
        // layout set it.
        switch (giftType) {
            // 1: send a gift
            case 1:
                findViewById(R.id.ma).setBackgroundColor(Color.parseColor("#fff1f3f9"));
                applyStatusBarBackground();
                break;
            // 2: open a received gift
            case 2:
                findViewById(R.id.ma).setBackgroundColor(Color.parseColor("#ff6633"));
                break;
        }
    }

    @Override
    public int getContainerId() {
        return R.id.ge;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }

    @Override
    public Fragment createFragment() {
        // A missing extra gives 0, which matches no case below.
        giftType = getIntent().getIntExtra("gift_type", 0);
        Fragment fragment = null;
        switch (giftType) {
            case 1:
                Bundle args = new Bundle();
                args.putString("topic_id", getIntent().getStringExtra("topic_id"));
                args.putString("group_id", getIntent().getStringExtra("group_id"));
                // Both fragments get is_p2p_chat, defaulting to false when the extra is absent.
                args.putBoolean("is_p2p_chat", getIntent().getBooleanExtra("is_p2p_chat", false));
                fragment = ChatSendGiftFragment.newInstance(args);
                break;
            case 2:
                Bundle args2 = new Bundle();
                args2.putString("group_id", getIntent().getStringExtra("group_id"));
                // A missing gift_id becomes 0 in the fragment's arguments.
                args2.putInt("gift_id", getIntent().getIntExtra("gift_id", 0));
                args2.putString("gift_uuid", getIntent().getStringExtra("gift_uuid"));
                args2.putBoolean("is_p2p_chat", getIntent().getBooleanExtra("is_p2p_chat", false));
                fragment = ChatOpenGiftFragment.newInstance(args2);
                break;
        }
        // Null for any gift_type other than 1 or 2.
        return fragment;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.m, R.anim.o);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
}
