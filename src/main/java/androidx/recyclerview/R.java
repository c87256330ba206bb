package androidx.recyclerview;

public final class R {
	private R() {}

	public static final class attr{
		public static int fastScrollEnabled=0x7f040210;
		public static int fastScrollHorizontalThumbDrawable=0x7f040211;
		public static int fastScrollHorizontalTrackDrawable=0x7f040212;
		public static int fastScrollVerticalThumbDrawable=0x7f040213;
		public static int fastScrollVerticalTrackDrawable=0x7f040214;
		public static int layoutManager=0x7f0402bf;
		public static int recyclerViewStyle=0x7f04040f;
		public static int reverseLayout=0x7f04041a;
		public static int spanCount=0x7f04046f;
		public static int stackFromEnd=0x7f04047e;

		private attr() {}
	}
	public static final class dimen{
		public static int fastscroll_default_thickness=0x7f0700c2;
		public static int fastscroll_margin=0x7f0700c3;
		public static int fastscroll_minimum_range=0x7f0700c4;
		public static int item_touch_helper_max_drag_scroll_per_frame=0x7f070105;
		public static int item_touch_helper_swipe_escape_max_velocity=0x7f070106;
		public static int item_touch_helper_swipe_escape_velocity=0x7f070107;

		private dimen() {}
	}
	public static final class id{
		public static int item_touch_helper_previous_elevation=0x7f0a02ea;

		private id() {}
	}
	public static final class styleable{
		public static int RecyclerView_android_clipToPadding=1;
		public static int RecyclerView_android_descendantFocusability=2;
		public static int RecyclerView_android_orientation=0;
		public static int RecyclerView_fastScrollEnabled=3;
		public static int RecyclerView_fastScrollHorizontalThumbDrawable=4;
		public static int RecyclerView_fastScrollHorizontalTrackDrawable=5;
		public static int RecyclerView_fastScrollVerticalThumbDrawable=6;
		public static int RecyclerView_fastScrollVerticalTrackDrawable=7;
		public static int RecyclerView_layoutManager=8;
		public static int RecyclerView_reverseLayout=9;
		public static int RecyclerView_spanCount=10;
		public static int RecyclerView_stackFromEnd=11;
		public static int[] RecyclerView = { 0x10100c4, 0x10100eb, 0x10100f1, 0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f0402bf, 0x7f04041a, 0x7f04046f, 0x7f04047e };

		private styleable() {}
	}
}
