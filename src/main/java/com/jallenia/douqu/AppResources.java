package com.jallenia.douqu;

/**
 * Resource tables the custom views read their XML attributes with (declared in
 * res/values/attrs.xml).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class AttrStyleables {

        /** 0 android:orientation, 1 duration, 2 expanded, 3 parallax, 4 parallax on/off. */
        public static final int[] ExpandableLayout = R.styleable.ExpandableLayout;
        /**
         * 0 border colour, 1 pendant margin, 2 avatar size, 3 pendant size, 4 subtitle colour,
         * 5 subtitle size, 6 title colour, 7 title size.
         */
        public static final int[] AvatarPendantView = R.styleable.AvatarPendantView;
        /** 0 the "expand" label. */
        public static final int[] ExpandLongTextView = R.styleable.ExpandLongTextView;
        /** 0 tint colour list. */
        public static final int[] TintImageView = R.styleable.TintImageView;
        /** 0 fill colour. */
        public static final int[] ShapedTintImageView = R.styleable.ShapedTintImageView;
        /** 0 content / header layout. */
        public static final int[] PullToRefreshHeadViewPager = R.styleable.PullToRefreshHeadViewPager;
        /** 0 spacing between tags. */
        public static final int[] TagsView = R.styleable.TagsView;
        /** 0 end background, 1 normal background, 2 end text colour, 3 normal text colour. */
        public static final int[] StateTextView = R.styleable.StateTextView;

        private AttrStyleables() {
        }
    }
}
