/*
 * Renders a horizontal row of overlapping avatar images followed, when needed, by a bubble that
 * shows the topic count. Sizes come from XML attributes read once in the constructor. setAvatars
 * removes and rebuilds every child on each call, and pulls each view after the first left by the
 * overlap so the images stack.
 */
package com.DraleRel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.StyleableIds;
import com.DraleRel.utils.ViewUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class TopicAvatarList extends LinearLayout {
    private int avatarSize;
    private int textSize;
    private int overlap;
    public TopicAvatarList(Context context)
    {
        this(context, null);
    }

    public TopicAvatarList(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TopicAvatarList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Without attributes, as when built from code, avatar size, text size and overlap all stay
        // 0, so the avatars get zero size.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.TopicAvatarList);
            // indices into the TopicAvatarList styleable
            avatarSize = typedArray.getDimensionPixelSize(2, 0);
            // Falls back to 9 px rather than 9 sp, because the value is later applied as a raw
            // pixel size.
            textSize = typedArray.getDimensionPixelSize(0, 9);
            // The overlap is read here as a pixel offset, and setAvatars uses it directly
            // as a margin.
            overlap = typedArray.getDimensionPixelOffset(1, DisplayUtils.dpToPx(context, 3));
            typedArray.recycle();
        }
    }

    public void setAvatars(List<String> urls, int top, int topicCount)
    {
        removeAllViews();
        // A zero topicCount or missing URLs leaves the view empty, since the children were already
        // removed.
        if (topicCount != 0 && urls != null && !urls.isEmpty()) {
            // realCount is the smaller of top and the URL count. top=3 with 5 URLs shows 3
            // avatars; with 2 URLs it shows 2.
            int realCount = top;
            if (urls.size() <= top) {
                realCount = urls.size();
            }
            for (int i = 0; i < realCount; i++) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the XML layout params are dropped and replaced
                // below.
                SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.ey, null);
                ImageLoader.loadImage(draweeView, urls.get(i));

                LayoutParams params = new LayoutParams(avatarSize, avatarSize);
                if (i != 0) {
                    params.leftMargin = -overlap;
                }
                draweeView.setLayoutParams(params);
                addView(draweeView);
            }
            // count bubble shown after the avatars when there are more topics than avatars
            if (topicCount > top) {
                // The test compares topicCount with top, not realCount: top=3, 2 URLs and
                // topicCount=3 shows 2 avatars and no bubble.
                TextView textView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(avatarSize, avatarSize);
                layoutParams.leftMargin = -overlap;
                textView.setLayoutParams(layoutParams);
                ViewUtils.setBackgroundRes(textView, this.getResources(), R.drawable.bj);
                String text = String.valueOf(topicCount);
                // Counts above 99 keep the full number and add a plus sign, so 150 becomes "150+".
                if (topicCount > 99)
                {
                    text += "+";
                }
                textView.setText(text);
                textView.setTextColor(ViewUtils.getColor(this.getResources(), R.color.fy));
                // The attribute value is used directly as pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                addView(textView);
            }
        }
    }
}
