/*
 * Text view that reports its laid-out size to an optional listener after each layout pass; its
 * measure, draw and size-change overrides add nothing to the parent behaviour.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 金币进度View
 */

public class CoinProgressTextView extends AppCompatTextView {


    public CoinProgressTextView(Context context) {
        super(context);
    }

    public CoinProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null){
            // The x and y arguments are always passed as 0, not the view's left and top. Width and
            // height come from the layout bounds, so bounds 10..110 by 0..40 report 100 by 40.
            layoutListener.onLayoutChanged(right - left,bottom - top,0,0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private LayoutListener layoutListener;

    public void setListener(LayoutListener layoutListener){
        this.layoutListener = layoutListener;
    }

    /**
     * View Layout 监听
     */
    public interface LayoutListener{
        /**
         * 布局变化
         * @param width width
         * @param height height
         * @param x left
         * @param y top
         */
        void onLayoutChanged(int width,int height,int x,int y);
    }
}
