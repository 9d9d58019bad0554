// Stand-in for the com.zhy.autolayout library (not served by any registry): only the members the app
// calls. autoSize scales a view's pixel sizes from the design screen to the real screen.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
	private static final int DEFAULT_DESIGN_WIDTH = 720;
	private static final int DEFAULT_DESIGN_HEIGHT = 1280;

	/** Scales the view's size, margins, padding and text size by real screen / design screen. */
	public static void autoSize(View view) {
		if (view == null) {
			return;
		}
		float scaleX = scaleX(view.getContext());
		float scaleY = scaleY(view.getContext());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp.width > 0) {
				lp.width = Math.round(lp.width * scaleX);
			}
			if (lp.height > 0) {
				lp.height = Math.round(lp.height * scaleY);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins(Math.round(mlp.leftMargin * scaleX), Math.round(mlp.topMargin * scaleY),
						Math.round(mlp.rightMargin * scaleX), Math.round(mlp.bottomMargin * scaleY));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scaleX), Math.round(view.getPaddingTop() * scaleY),
				Math.round(view.getPaddingRight() * scaleX), Math.round(view.getPaddingBottom() * scaleY));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleX);
		}
	}

	private static float scaleX(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / (float) designSize(context, "design_width", DEFAULT_DESIGN_WIDTH);
	}

	private static float scaleY(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels) / (float) designSize(context, "design_height", DEFAULT_DESIGN_HEIGHT);
	}

	private static int designSize(Context context, String key, int fallback) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta != null && meta.getInt(key) > 0 ? meta.getInt(key) : fallback;
		} catch (PackageManager.NameNotFoundException e) {
			return fallback;
		}
	}
}
