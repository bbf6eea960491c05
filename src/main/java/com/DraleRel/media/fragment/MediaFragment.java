/*
 * Base for full-screen media pages. It inflates a shared layout and fills the ViewStub chosen by
 * the subclass's getViewStubId. It also finds the page indicator, action button and bottom bar for
 * subclasses to use. Stats are logged under "play_show" with statSource, which the hosting
 * activity sets before the fragment is shown.
 */
package com.DraleRel.media.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.media.view.SlideDownLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

/**
 * 媒体页 Fragment.
 */
public abstract class MediaFragment extends Fragment implements View.OnClickListener, SlideDownLayout.SlideGate {

    protected TextView pageIndicator;
    protected ImageView actionButton;
    protected View inflatedView;
    protected View bottomBar;
    protected String statSource = "";
    protected String statPage = "media_fullscreen";
    private ViewStub viewStub;
    private Bundle arguments;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are cached once here, and subclasses read them through getArgs in
        // onViewCreated.
        arguments = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so coming back to the page logs the stat again.
        StatTracker.logStat("play_show", new StatEntity(statSource, statPage));
    }

    public Bundle getArgs () {
        return arguments;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.er, container, false);
        viewStub = (ViewStub) view.findViewById(getViewStubId());
        if (viewStub != null) {
            // The stub's content becomes inflatedView, which a subclass casts to its own view
            // type, as PlayerFragment does with DralerelPlayer. If the stub id is not found,
            // inflatedView stays null.
            inflatedView = viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageIndicator = (TextView) view.findViewById(R.id.mb);

        actionButton = (ImageView) view.findViewById(R.id.hx);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }

        bottomBar = view.findViewById(R.id.dh);
    }

    @Override
    public void onClick (View v) {
        // Only the action button triggers onActionClick, whose base version does nothing.
        if (v != null && v == actionButton) {
            onActionClick();
        }
    }

    public void onActionClick () {

    }

    // 上报统计信息
    public String getStatExtra () {
        return "";
    }

    public void reportPlayShow (String srcReason, String dstReason) {
        // Unlike the onResume stat, this one adds the close reason and the subclass's getStatExtra
        // value, such as the video position.
        StatTracker.logStat("play_show", new StatEntity(srcReason, statPage, dstReason, getStatExtra()));
    }

    abstract int getViewStubId ();

    public void setStatSource(String mediaType) {
        statSource = mediaType;
    }
}
