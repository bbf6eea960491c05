/*
 * Bar that combines a primary counter, a count label, a like button and an input hint, inflated
 * from a layout into itself. Each child that is found is made clickable with this view as its
 * listener. Taps on the primary view or the hint are forwarded to the single listener stored by
 * setOnClickListener, with this layout passed as the view. Taps on the count and like views do
 * nothing here. The hint text, hint padding and a coin hint's visibility all follow
 * AppConfig.isCoinSupported.
 */
package com.DraleRel.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.media2.AppConfig;
import com.dralerel.wegoo.music.R;

public class InputView extends ConstraintLayout implements View.OnClickListener {
    private TextView primaryView;
    private TextView countView;
    private TextView hintView;
    private FeedLikeTextView likeView;
    private OnClickListener listener;

    public InputView(Context context) {
        super(context);
        initViews();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The inflated children are attached to this layout and the returned view is this layout,
        // so the lookups below search its children.
        View view = inflate(getContext(), R.layout.f9, this);
        primaryView = view.findViewById(R.id.fv);
        setClickListener(primaryView);
        countView = view.findViewById(R.id.uw);
        setClickListener(countView);
        likeView = view.findViewById(R.id.a2d);
        setClickListener(likeView);

        hintView = view.findViewById(R.id.i4);
        if (hintView != null) {
            // With coins supported the hint text and left padding use one pair of resources;
            // without them, the other pair.
            int hintString = AppConfig.isCoinSupported()? R.string.du : R.string.dv;
            hintView.setHint(hintString);

            int paddingRes = AppConfig.isCoinSupported()? R.dimen.ca : R.dimen.cb;
            int padding = getResources().getDimensionPixelSize(paddingRes);
            hintView.setPadding(padding, 0, 0, 0);
        }
        // Null-safe like the other calls, so a missing child is skipped.
        setClickListener(hintView);

        View coinHintView = view.findViewById(R.id.ff);
        if (coinHintView != null) {
            coinHintView.setVisibility(AppConfig.isCoinSupported()? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(TextView view) {
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }
    }

    public void bindData(int id, int selected, String loginTag, int count, int primaryValue,
                         String reportExtra) {
        setPrimaryText(primaryValue);
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
        if (likeView != null) {
            // selected 1 means liked and any other value means not liked. The count listener here
            // ignores changes.
            likeView.bind(id, selected == 1, loginTag,
                    new LemonLikeTextView.OnCountChangeListener() {
                        @Override
                        public void onCountChanged(int count, boolean selected) {

                        }
                    });
            likeView.setReportInfo("detail", reportExtra);
        }
    }

    /**
     * Returns the primary view's hash code, or this layout's when there is no primary view, so
     * callers get an id for the view that shows the value.
     */
    public int setPrimaryText(int count) {
        int hashCode = 0;
        if (primaryView != null) {
            primaryView.setText(String.valueOf(count));
            hashCode = primaryView.hashCode();
        } else {
            hashCode = this.hashCode();
        }
        return hashCode;
    }

    /**
     * The listener is stored rather than passed to the superclass, so the layout itself gets no
     * listener; only taps routed through onClick reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == primaryView) {
                if (listener != null) {
                    listener.onClick(this);
                }
            } else if (v == countView) {

            } else if (v == likeView) {

            } else if (v == hintView) {
                if (listener != null) {
                    listener.onClick(this);
                }
            }
        }
    }
}
