/*
 * Maps feed item kinds to numeric indexes and string names, and turns raw values back into a kind.
 * fromInt does a linear lookup by index, and fromImgSize and fromTextpicType add a fixed offset
 * before calling it. fromString matches names without regard to case. getPicImageResLayoutId picks
 * a layout resource from the length of a picture list. Any lookup that finds no match returns
 * TYPE_UNKONOWN rather than null.
 */
package com.DraleRel.home.bean;

import android.text.TextUtils;

import com.dralerel.wegoo.music.R;

import java.util.List;

public enum HomeItemType {

    /**
     * Index 0 is the fallback that every lookup in this enum returns when nothing matches.
     */
    TYPE_UNKONOWN(0, "unsupport"), // 0
    TYPE_VIDEO(1, "vedio"),
    TYPE_GIF(2, "gif"),
    TYPE_CHAT(3, "chat"),

    /**
     * Picture kinds use index 10 plus the picture count, so fromImgSize can map a count straight
     * to a constant: 3 pictures gives 13, which is TYPE_PICS3.
     */
    TYPE_PICS1(11, "pics1"),
    TYPE_PICS2(12, "pics2"),
    TYPE_PICS3(13, "pics3"),

    TYPE_PICS4(14, "pics4"),
    
    TYPE_PICS5(15, "pics5"),
    TYPE_PICS6(16, "pics6"),
    TYPE_PICS7(17, "pics7"),
    TYPE_PICS8(18, "pics8"),
    TYPE_PICS9(19, "pics9"),

    /**
     * Text-with-picture kinds use index 20 plus the textpic type, which fromTextpicType relies on:
     * type 2 gives 22, which is TYPE_TP_RIGHT.
     */
    TYPE_TP_BIG(21, "tp_big"),//大图的布局
    TYPE_TP_RIGHT(22, "tp_right"),//侧方的布局
    TYPE_TP_THREE(23, "tp_tree"),//3排的布局
    
    ;

    private int _index;
    private String _name;

    HomeItemType(int index, String name) {
        this._index = index;
        this._name = name;
    }

    public int getIndex() {
        return this._index;
    }

    public String getName() {
        return this._name;
    }

    /**
     * Scans values() comparing getIndex(). An index with no entry, such as 4 or 20, yields
     * TYPE_UNKONOWN.
     */
    public static HomeItemType fromInt(int index) {
        HomeItemType[] arrayType = HomeItemType.values();
        int length = arrayType.length;
        HomeItemType type;
        for (int i = 0; i < length; i++) {
            type = arrayType[i];
            if (index == type.getIndex())
                return type;
        }
        return TYPE_UNKONOWN;
    }

    /**
     * A count of 0 or above 9 falls outside 11 to 19 and returns TYPE_UNKONOWN. For example, 10
     * becomes 20.
     */
    public static HomeItemType fromImgSize(int imgSize) {    	
        return fromInt(imgSize + 10);
    }

    /**
     * 获取一个文本加图片 的新闻
     */
    public static HomeItemType fromTextpicType(int textpicType) {    	
        return fromInt(textpicType + 20);
    }
    
    /**
     * Case-insensitive match against the name strings, so "GIF" gives TYPE_GIF. The bare name
     * "pics" is accepted as TYPE_PICS1. Null or empty input returns TYPE_UNKONOWN.
     */
    public static HomeItemType fromString(String typeName) {
        HomeItemType type = null;
        if (!TextUtils.isEmpty(typeName)) {
            HomeItemType[] arrayType = HomeItemType.values();
            int length = arrayType.length;
            for (int i = 0; i < length; i++) {
                type = arrayType[i];
                if (typeName.equalsIgnoreCase(type.getName())) {
                    return type;
                }
            }
            if (typeName.equalsIgnoreCase("pics")) {
                return TYPE_PICS1;
            } else {
                return TYPE_UNKONOWN;
            }
        } else {
            return TYPE_UNKONOWN;
        }
    }

    /**
     * Sizes 2 to 8 each have their own case. A size of 1, or 9 and up, takes the default layout. A
     * null or empty list returns 0, which is not a resource id.
     */
    public static int getPicImageResLayoutId(List<String> list) {
        int i = 0;
        if (list != null && !list.isEmpty()) {
            int j = list.size();
            i = 0;
            switch (j) {
                default:
                    i = R.layout.f8;
                    break;
                case 2:
                    i = R.layout.f1;
                    break;
                case 3:
                    i = R.layout.f2;
                    break;
                case 4:
                    i = R.layout.f3;
                    break;
                case 5:
                    i = R.layout.f4;
                    break;
                case 6:
                    i = R.layout.f5;
                    break;
                case 7:
                    i = R.layout.f6;
                    break;
                case 8:
                    i = R.layout.f7;
                    break;
            }

        }
        return i;
    }

}
