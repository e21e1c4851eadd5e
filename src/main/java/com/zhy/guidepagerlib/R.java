package com.zhy.guidepagerlib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;

        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02004c;

        public static final int shape_indicator_selected_oval=0x7f020097;

        public static final int shape_indicator_selected_rect=0x7f020098;

        public static final int shape_indicator_unselected_oval=0x7f020099;

        public static final int shape_indicator_unselected_rect=0x7f02009a;
    }
    public static final class id {
        public static final int indicatorGroup_lib=0x7f0a0129;

        public static final int viewPager_lib=0x7f0a0128;
    }
    public static final class layout {
        public static final int viewpager_main=0x7f030052;
    }
    public static final class string {

        public static final int action_settings=0x7f070001;

        public static final int app_name=0x7f070000;

        public static final int hello_world=0x7f070002;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f080000;

        public static final int AppTheme=0x7f080001;
    }
}
