/*
 * Hosts the splash feature-intro pager: it builds a ViewPager over FunctionPagerAdapter and
 * reports each page that becomes selected through activatePage, including page 0 as soon as the
 * view is created.
 */
package com.DraleRel.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerel.wegoo.music.R;

public class FunctionFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Set in onCreateView; null before the view exists.
     */
    private ViewPager pager;
    private FunctionPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.e4, container, false);
        pager = fragment.findViewById(R.id.a1s);
        adapter = new FunctionPagerAdapter(getContext());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        // onPageSelected(0) is called directly so page 0 is activated as soon as the view is built.
        pager.setCurrentItem(0);
        onPageSelected(0);
        return fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (adapter != null) {
            adapter.activatePage(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
