package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130903526;
        public static final int fastScrollHorizontalThumbDrawable = 2130903527;
        public static final int fastScrollHorizontalTrackDrawable = 2130903528;
        public static final int fastScrollVerticalThumbDrawable = 2130903529;
        public static final int fastScrollVerticalTrackDrawable = 2130903530;
        public static final int layoutManager = 2130903702;
        public static final int recyclerViewStyle = 2130904018;
        public static final int reverseLayout = 2130904024;
        public static final int spanCount = 2130904094;
        public static final int stackFromEnd = 2130904105;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131099797;
        public static final int fastscroll_margin = 2131099798;
        public static final int fastscroll_minimum_range = 2131099799;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099808;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099809;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099810;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131231233;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903702, 2130904024, 2130904094, 2130904105};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
