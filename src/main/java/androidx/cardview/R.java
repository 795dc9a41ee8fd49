package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor = 2130968719;

        public static final int cardCornerRadius = 2130968720;

        public static final int cardElevation = 2130968721;

        public static final int cardMaxElevation = 2130968723;

        public static final int cardPreventCornerOverlap = 2130968724;

        public static final int cardUseCompatPadding = 2130968725;

        public static final int cardViewStyle = 2130968726;

        public static final int contentPadding = 2130968895;

        public static final int contentPaddingBottom = 2130968896;

        public static final int contentPaddingLeft = 2130968898;

        public static final int contentPaddingRight = 2130968899;

        public static final int contentPaddingTop = 2130968901;
    }

    public static final class color {
        private color() {}

        public static final int cardview_dark_background = 2131099736;

        public static final int cardview_light_background = 2131099737;

        public static final int cardview_shadow_end_color = 2131099738;

        public static final int cardview_shadow_start_color = 2131099739;
    }

    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow = 2131165312;

        public static final int cardview_default_elevation = 2131165313;

        public static final int cardview_default_radius = 2131165314;
    }

    public static final class style {
        private style() {}

        public static final int Base_CardView = 2131886096;

        public static final int CardView = 2131886311;

        public static final int CardView_Dark = 2131886312;

        public static final int CardView_Light = 2131886313;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CardView = {
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop
        };

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;
    }
}
