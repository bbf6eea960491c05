/*
 * Supplies a two-page ViewPager with FunctionPage views built once in the constructor from one
 * layout and bound to fixed FunctionData. The pages are kept in a list and added to the container
 * in instantiateItem, and activatePage lets the host report a page's show statistic. The page
 * bound to secondPage sits at index 0, so it is shown first.
 */
package com.DraleRel.splash;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.splash.view.FunctionPage;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionPagerAdapter extends PagerAdapter {
    private List<FunctionPage> pages = null;

    public FunctionPagerAdapter(Context context) {
        super();

        // Both pages inflate the same layout and are cast to FunctionPage, so that layout's root
        // view must be a FunctionPage.
        FunctionPage page2 = (FunctionPage) View.inflate(context, R.layout.i7, null);
        if (page2 != null) {
            // Instance field initializers run before the constructor body, so secondPage and
            // firstPage are already set here although they are declared further down.
            page2.bind(secondPage);
        }

        FunctionPage page1 = (FunctionPage) View.inflate(context, R.layout.i7, null);
        if (page1 != null) {
            page1.bind(firstPage);
        }

        pages = new ArrayList<>();
        pages.add(page2);
        pages.add(page1);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, because instantiateItem returns the view it adds.
        return view == object;
    }

    private FunctionPage.FunctionData firstPage = new FunctionPage.FunctionData() {
        @Override
        public String getTitle() {
            return "Interacci\u00f3n en Comunidades";
        }

        @Override
        public String getSubtitle() {
            return "Amigos del mismo gusto te";
        }

        @Override
        public String getDesc() {
            return "esperan";
        }

        @Override
        public String getButtonText() {
            return "Entrar Ahora";
        }

        @Override
        public int getIconRes() {
            return R.drawable.km;
        }

        @Override
        public String getStatKey() {
            return "startup_show2";
        }
    };

    private FunctionPage.FunctionData secondPage = new FunctionPage.FunctionData() {
        @Override
        public String getTitle() {
            return "Ver V\u00eddeos y Ganar Dinero";
        }

        @Override
        public String getSubtitle() {
            return "Gana dinero y ve miles de v\u00eddeos";
        }

        @Override
        public String getDesc() {
            return "al mismo tiempo";
        }

        @Override
        public String getButtonText() {
            return "";
        }

        @Override
        public int getIconRes() {
            return R.drawable.kl;
        }

        @Override
        public String getStatKey() {
            return "startup_show1";
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result;

        // Positions outside the list fall back to the PagerAdapter implementation instead of
        // adding a view.
        if (position >= 0 && position < pages.size()) {
            FunctionPage page = pages.get(position);
            result = page;
            container.addView(page);
        } else
            result = super.instantiateItem(container, position);

        return result;
    }

    /**
     * Out-of-range positions are ignored; position 0 calls reportShowStat on the page bound to
     * secondPage and position 1 on the page bound to firstPage.
     */
    public void activatePage(int position) {
        if (position >= 0 && position < pages.size()) {
            pages.get(position).reportShowStat();
        }
    }
}
