/*
 * Reuses the task center screen unchanged except that, after the parent builds the view, the view
 * with id yq is hidden if it exists in the layout.
 */
package com.DraleRel.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerel.wegoo.music.R;

public class InnerTaskCenterFragment extends TaskCenterFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // findViewById returns null when the inflated layout has no such view, so the hide is
        // skipped then.
        View headerTips = view.findViewById(R.id.yq);
        if (headerTips != null) {
            headerTips.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
