package com.example.neonstatic;

public final class R {
	public static final class drawable {
		public static final int helo_choosepoint = 0x7f0200b4;
		public static final int helo_connect = 0x7f0200b5;
		public static final int helo_corners_bg = 0x7f0200b6;
		public static final int helo_corners_dg = 0x7f0200b7;
		public static final int helo_eform_check_warn = 0x7f0200b8;
		public static final int offline_pic = 0x7f02016c;
	}

	public static final class id {
		public static final int float_id = 0x7f0b06ce;
	}

	public static final class layout {
		public static final int helo_float_layout = 0x7f0300f4;
	}

	public static final class string {
	
		public static final int app_name = 0x7f060000;
		public static final int xbcjqxzyycjdxb = 0x7f060001;
		public static final int xbhbqxzhbhxbdsxsyfbxb = 0x7f060002;
		public static final int queding = 0x7f060003;
		public static final int quxiao = 0x7f060004;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
		public static final int myToolsdialog = 0x7f070002;
	}
}
