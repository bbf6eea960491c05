package com.DraleRel;

import com.dralerel.wegoo.music.R;

/**
 * Attribute sets of the app's custom views, read by index with obtainStyledAttributes. The
 * indices each view uses follow the order of the attributes in res/values/new_styleables.xml.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final class NewAuthorInfoViewStyleables {

        private NewAuthorInfoViewStyleables() {
        }

        /**
         * 0 following background, 1 following text colour, 2 unfollowed background, 3 unfollowed
         * text colour.
         */
        public static final int[] FollowButton = R.styleable.FollowButton;

        /**
         * 0 badge background, 1 badge text, 2 follow count, 3 follow label, 4 follower count,
         * 5 follower label, 6 like count, 7 like label, 8 sign, 9 name colours.
         */
        public static final int[] AuthorInfoView = R.styleable.AuthorInfoView;

        /**
         * Booleans: 0 chat, 1 extra, 2 follow button, 3 invite code, 4 header shown.
         */
        public static final int[] NewAuthorInfoView = R.styleable.NewAuthorInfoView;

        /**
         * 0 end colour, 1 start colour.
         */
        public static final int[] GradientTextView = R.styleable.GradientTextView;

        /**
         * 0 divider drawable.
         */
        public static final int[] commAttri = R.styleable.commAttri;

        /**
         * 0 use the alternate background.
         */
        public static final int[] TaskCoinTip = R.styleable.TaskCoinTip;

        /**
         * 0 label text size, 1 overlap, 2 avatar size.
         */
        public static final int[] TopicAvatarList = R.styleable.TopicAvatarList;
    }
}
