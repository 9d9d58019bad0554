package com.example.gif;

public final class R {
	public static final class attr {
		public static final int freezesAnimation = 0x7f010002;
		public static final int gifSource = 0x7f010000;
		public static final int isOpaque = 0x7f010001;
	}

	public static final class drawable {
		public static final int anim_flag_iceland = 0x7f020000;
		public static final int bg_dp = 0x7f02000d;
		public static final int ic_launcher = 0x7f0200e5;
	}

	public static final class id {
		public static final int giv_demo = 0x7f0b002a;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030001;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
	}

	public static final class styleable {
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int GifView_freezesAnimation = 0;
		public static final int[] GifTextureView = { 0x7f010000, 0x7f010001 };
		public static final int[] GifView = { 0x7f010002 };
	}
}
