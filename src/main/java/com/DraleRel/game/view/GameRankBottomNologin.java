/*
 * Shown in place of the user's rank row when no one is signed in; its only job is to pass a tap on
 * the login button to LoginManager.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.dralerel.wegoo.music.R;

/**
 * Game rank bottom layout. This for no login state.
 * {@link RelativeLayout}
 */
public class GameRankBottomNologin extends RelativeLayout implements View.OnClickListener {

    public GameRankBottomNologin(Context context) {
        super(context);
    }

    public GameRankBottomNologin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRankBottomNologin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final View loginButton = findViewById(R.id.oe);
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The view is matched by id, and checkLogin receives the tapped view's context and a
            // LoginFrom tagged "game_rank".
            if (v.getId() == R.id.oe) {
                final Context context = v.getContext();
                LoginManager.getInstance().checkLogin(context, new LoginFrom("game_rank"));
            }
        }
    }
}
