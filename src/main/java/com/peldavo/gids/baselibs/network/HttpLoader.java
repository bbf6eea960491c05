/*
 * Holds two enums for list loading. HttpLoadPos gives each position a fixed int, mIndex, that
 * fromInt maps back, and ItemInsertMode names the ways items enter a list.
 */
package com.peldavo.gids.baselibs.network;

/**
 * Where a list load comes from, and how its items go into the list.
 */
public class HttpLoader {

    public enum HttpLoadPos {
        POSTION_UP_REFRESH(0),
        POSTION_BOTTOM_LOADMORE(1),
        POSTION_UP_LOADMORE(2);

        public final int mIndex;

        HttpLoadPos(int index) {
            mIndex = index;
        }

        public static HttpLoadPos fromInt(int index) {
            for (HttpLoadPos pos : values()) {
                if (pos.mIndex == index) {
                    return pos;
                }
            }
            // An index with no match, such as 5, gives POSTION_UP_REFRESH.
            return POSTION_UP_REFRESH;
        }
    }

    public enum ItemInsertMode {
        INSERT_MODE,
        REPLACE_MOEE,
        INSERT_AND_REPLACE,
        REPLACE_HOLDER_MODEL
    }
}
