/*
 * Reuses the game center screen: after the parent builds the view, the view found under R.id.l5 is
 * hidden if present, and everything else from the parent stays unchanged.
 */
package com.DraleRel.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerel.wegoo.music.R;

public class InnerGameCenterFragment extends GameCenterFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View actionBar = view != null ? view.findViewById(R.id.l5) : null;
        if (null != actionBar) {
            actionBar.setVisibility(View.GONE);
        }
        return view;
    }
}
