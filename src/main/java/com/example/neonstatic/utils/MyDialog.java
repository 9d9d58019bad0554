package com.example.neonstatic.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing a given view with a given theme, optionally at a given window size.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View layout, int theme) {
		super(context, theme);
		setContentView(layout);
	}

	public MyDialog(Context context, int width, int height, View layout, int theme) {
		super(context, theme);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		window.setAttributes(params);
	}
}
