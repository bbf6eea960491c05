/*
 * Text view that colours every occurrence of a keyword and picks an ellipsis mode that keeps the
 * first occurrence in view. setHighlight stores the text and keyword and applies them at once if a
 * width is already known. Otherwise onMeasure applies them on each pass, using the measured width,
 * until text is marked as set. applyEllipsis picks END or START truncation, or trims the text
 * before the keyword itself, then passes the result to highlightMatches, which builds colour spans
 * and sets the spannable text.
 */
package com.DraleRel.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

public class HighlightedTextView extends AppCompatTextView {

    private String fullText;
    private String keyword;
    private int highlightColor;
    private int viewWidth;
    /**
     * True once text has been set explicitly or highlighting has been applied with a known width;
     * after that onMeasure only records the width.
     */
    boolean textSet = false;
    private boolean caseInsensitive = false;

    public HighlightedTextView(Context context) {
        super(context);
    }

    public HighlightedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until text is set explicitly, every measure pass ellipsizes and highlights again using
        // the latest width.
        if (fullText != null) {
            // The width is taken from the spec size whatever the measure mode is.
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            if (!textSet) {
                applyEllipsis();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void applyEllipsis() {
        int textWidth = measureTextWidth(fullText);
        // Text that fits needs no ellipsis choice and is only highlighted.
        if (viewWidth < textWidth) {
            int keywordWidth = measureTextWidth(keyword);
            int startIndex = fullText.indexOf(keyword);
            // If the keyword is missing, sits at index 0 or has zero width, the current ellipsize
            // setting is kept.
            if (startIndex > 0 && keywordWidth > 0) {
                String leftText = fullText.substring(0, startIndex);
                String rightText = fullText.substring(
                        startIndex + keyword.length(), fullText.length());
                int leftWidth = measureTextWidth(leftText);
                int rightWidth = measureTextWidth(rightText);
                // If the left part plus the keyword fits, truncating at the end keeps the keyword
                // visible. Otherwise, if the keyword plus the right part fits, truncating at the
                // start does.
                if (leftWidth + keywordWidth < viewWidth) {
                    setEllipsize(TextUtils.TruncateAt.END);
                } else if (rightWidth + keywordWidth < viewWidth) {
                    setEllipsize(TextUtils.TruncateAt.START);
                } else {
                    setEllipsize(TextUtils.TruncateAt.END);
                    // Neither side fits, so the left text is cut until about half of the remaining
                    // width lies before the keyword. Worked: viewWidth 300, keywordWidth 60 and
                    // leftWidth 400 give 400 - 120 = 280. The first prefix at least 280 px wide is
                    // dropped, leaving about 120 px of left text before the keyword.
                    int ellipsisWidth = leftWidth - (viewWidth - keywordWidth) / 2;
                    int i = 0;
                    for (; i < leftText.length(); i++) {
                        String subText = leftText.substring(0, i);
                        if (getPaint().measureText(subText) >= ellipsisWidth) {
                            break;
                        }
                    }
                    // no cut point found: keep the text from the start
                    if (i >= leftText.length()) {
                        i = 0;
                    }
                    // fullText itself is replaced, so any later pass works on the shortened
                    // string, "..." prefix included.
                    fullText = "..." + fullText.substring(i, fullText.length());
                }
            }
        }
        highlightMatches(fullText, keyword, caseInsensitive);
    }

    public void setHighlight(String fullText, String keyword, int highlightColor) {
        this.fullText = fullText;
        this.keyword = keyword;
        this.highlightColor = highlightColor;
        // A width of 0 means no measure pass has run yet; onMeasure applies the text later.
        if (viewWidth > 0) {
            textSet = true;
            applyEllipsis();
        }
    }

    /**
     * This String overload marks text as set. The spannable from highlightMatches goes through the
     * CharSequence overload, so it does not.
     */
    public void setText(String text) {
        fullText = text;
        textSet = true;
        super.setText(text);
    }

    private void highlightMatches(String fullText, String keyword, boolean ignoreCase) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fullText);
        int start = 0;
        if (ignoreCase) {
            String fullTextLowerCase = fullText.toLowerCase();
            String keywordLowerCase = keyword.toLowerCase();
            // Matches never overlap because the search resumes after each match, so "aaa" with
            // keyword "aa" colours only [0,2). An empty keyword adds no spans.
            while (!keyword.isEmpty()
                    && (start = fullTextLowerCase.indexOf(keywordLowerCase, start)) != -1) {
                start += keyword.length();
                stringBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                        start - keyword.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            while (!keyword.isEmpty() && (start = fullText.indexOf(keyword, start)) != -1) {
                start += keyword.length();
                stringBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                        start - keyword.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(stringBuilder);
    }

    private int measureTextWidth(String text) {
        // The float width is truncated toward zero.
        return (int) getPaint().measureText(text);
    }
}
