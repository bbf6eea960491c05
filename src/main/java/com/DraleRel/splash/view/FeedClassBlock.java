/*
 * Tappable row that shows one feed class with a check icon. setData binds a FeedClassUIItem and
 * refresh draws its name and selection state. Each tap proposes the opposite state to an optional
 * SelectListener, which may veto it. The bound item object is the caller's own, so an accepted
 * toggle is written straight into it.
 */
package com.DraleRel.splash.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.StyleableIds;
import com.DraleRel.splash.bean.FeedClassUIItem;
import com.DraleRel.utils.ViewUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

public class FeedClassBlock extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private ImageView checkIcon;

    private FeedClassUIItem item;

    private SelectListener listener;

    public FeedClassBlock(Context context) {
        this(context, null);
    }

    public FeedClassBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedClassBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout and returns this block, so rootView is
        // the block itself and the click listener covers the whole row.
        rootView = inflater.inflate(R.layout.i6, this);

        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        // A drawable given as the first attribute of this styleable set becomes the background of
        // child R.id.ge, and the array is recycled afterwards.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.commAttri);
        if(typeArray!= null) {
            Drawable divider = typeArray.getDrawable(0);
            if (divider != null) {
                View v = rootView.findViewById(R.id.ge);
                if (v != null)
                    ViewUtils.setBackground(v, divider);
            }
            typeArray.recycle();
        }
        initViews(context);
    }

    private void initViews(Context context) {
        // These lookups must come after the inflate call above, which is why initViews runs last.
        titleView = (TextView)findViewById(R.id.f6);
        checkIcon = (ImageView)findViewById(R.id.ly);
    }

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setData(FeedClassUIItem item) {
        this.item = item;
        refresh();
    }

    private void updateIcon(boolean isChecked) {
        // Checked and unchecked states use different drawables, and each update also forces the
        // icon visible.
        int resId = isChecked ? R.drawable.jq : R.drawable.jr;
        if (checkIcon != null) {
            checkIcon.setBackgroundResource(resId);
            checkIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Only clicks on the block itself count, and nothing happens before setData provides an
        // item.
        if (v != rootView) {
            return;
        }

        if (item == null) {
            return;
        }
        // Without a listener, every tap toggles. With one, the proposed new state is passed in,
        // and a false return keeps the old state and shows a short toast instead.
        boolean toSet = true;
        if (listener != null) {
            toSet = listener.onSelectChange(!item.isSelect);
        }
        if (toSet) {
            item.isSelect = !item.isSelect;
            updateIcon(item.isSelect);
        }
        else {
            ToastUtils.showShortRes(v.getContext(), R.string.m5);
        }
    }

    public void refresh() {
        if (item != null) {
            // An empty name leaves the previous title text in place.
            if (!TextUtils.isEmpty(item.className)) {
                titleView.setText(item.className);
            }
            updateIcon(item.isSelect);
        }
    }

    public interface SelectListener {
        boolean onSelectChange(boolean isChecked);
    }
}
