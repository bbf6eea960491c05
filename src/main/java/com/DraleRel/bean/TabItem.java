/*
 * Pairs a tab title with the fragment it shows; the one-argument constructor leaves the fragment
 * null.
 */
package com.DraleRel.bean;

import android.support.v4.app.Fragment;

public class TabItem {

    public String name;
    public Fragment fragment;

    public TabItem(String name, Fragment fragment) {
        this.name = name;
        this.fragment = fragment;
    }

    public TabItem(String name) {
        this(name, null);
    }
}
