package cc.anr.uiassistant;

public final class R {

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_layoutManager = 0x00000002;
        public static final int RecyclerView_spanCount = 0x00000003;
        public static final int RecyclerView_reverseLayout = 0x00000004;
        public static final int RecyclerView_stackFromEnd = 0x00000005;
        public static final int RecyclerView_fastScrollEnabled = 0x00000006;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000007;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000008;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000009;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x0000000a;

        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f010213, 0x7f010214, 0x7f010215,
                0x7f010216, 0x7f010217, 0x7f010218, 0x7f010219, 0x7f01021a, 0x7f01021b
        };
    }

    public static final class attr {
        public static final int layoutManager = 0x7f010213;
        public static final int spanCount = 0x7f010214;
        public static final int reverseLayout = 0x7f010215;
        public static final int stackFromEnd = 0x7f010216;
    }

    public static final class layout {
        public static final int wheel_view = 0x7f040139;
        public static final int wheel_view_three = 0x7f04013a;
        public static final int wheel_view_tow = 0x7f04013b;
    }

    public static final class string {
        public static final int app_name = 0x7f08001a;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0f0007;
        public static final int wheel_view_wv = 0x7f0f04a1;
        public static final int wheel_view_wv1 = 0x7f0f04a2;
        public static final int wheel_view_wv2 = 0x7f0f04a3;
        public static final int wheel_view_wv3 = 0x7f0f04a4;

    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0900cf;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0900d0;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0900d1;

        public static final int font_10sp = 0x7f09008a;
        public static final int font_11sp = 0x7f09008b;
        public static final int font_12sp = 0x7f09008c;
        public static final int font_13sp = 0x7f09008d;
        public static final int font_14sp = 0x7f09008e;
        public static final int font_15sp = 0x7f09008f;
        public static final int font_16sp = 0x7f090090;
        public static final int font_17sp = 0x7f090091;
        public static final int font_18sp = 0x7f090092;
        public static final int font_19sp = 0x7f090093;
        public static final int font_20sp = 0x7f090094;
        public static final int font_21sp = 0x7f090095;
        public static final int font_22sp = 0x7f090096;
        public static final int font_23sp = 0x7f090097;
        public static final int font_24sp = 0x7f090098;
        public static final int font_25sp = 0x7f090099;
        public static final int font_26sp = 0x7f09009a;
        public static final int font_27sp = 0x7f09009b;
        public static final int font_28sp = 0x7f09009c;
        public static final int font_29sp = 0x7f09009d;
        public static final int font_30sp = 0x7f09009e;
        public static final int font_31sp = 0x7f09009f;
        public static final int font_32sp = 0x7f0900a0;
        public static final int font_33sp = 0x7f0900a1;
        public static final int font_34sp = 0x7f0900a2;
        public static final int font_35sp = 0x7f0900a3;
        public static final int font_36sp = 0x7f0900a4;
        public static final int font_8sp = 0x7f0900a5;
        public static final int font_9sp = 0x7f0900a6;
    }


}
