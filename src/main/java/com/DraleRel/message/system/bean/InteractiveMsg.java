/*
 * Holds one interaction notice (a like, comment or share on a feed item) and turns it into display
 * values. It gives a resource string for likes and shares and the comment text itself for
 * comments, along with a formatted action time and a flag for the play icon.
 */
package com.DraleRel.message.system.bean;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;

public class InteractiveMsg implements ListItem, Serializable {

    public static final String TYPE_LIKE = "like";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_SHARE = "share";
    private static final String TYPE_VIDEO = "vedio";

    public String uid;
    public String type;
    public String feed_id;
    public String name;
    public String avatar;
    public String feed_pic;
    public String comment_content;
    public String content_type;
    public long time;

    public String getContentString(Context context){
        String result = "";
        // type must be non-null, because a switch on a null String throws NullPointerException;
        // any type other than the three constants yields the empty string.
        switch (type) {
            case TYPE_LIKE:
                result = context.getString(R.string.iw);
                break;
            case TYPE_COMMENT:
                result = comment_content;
                break;
            case TYPE_SHARE:
                result = context.getString(R.string.iz);
                break;
        }
        return result;
    }

    public String getActionTime(Context context) {
        return ScreenUtils.formatDateTimeUpper(context, time);
    }

    public boolean isShowPlayIcon() {
        // Compares content_type with TYPE_VIDEO, ignoring case; a null or empty content_type gives
        // false.
        return TextUtils.isEmpty(content_type) ? false : content_type.equalsIgnoreCase(TYPE_VIDEO);
    }

}
