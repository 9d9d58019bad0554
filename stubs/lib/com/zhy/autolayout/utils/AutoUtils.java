// Stand-in for the com.zhy.autolayout library (not served by any registry): only the members the app
// calls. autoSize scales the sizes a layout wrote in px from the design screen to the real screen.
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

import com.zhy.autolayout.AutoLinearLayout;

public class AutoUtils {
	private static final int DEFAULT_DESIGN_WIDTH = 720;
	private static final int DEFAULT_DESIGN_HEIGHT = 1280;

	/**
	 * Scales the sizes that the view's layout file wrote in px (size, margins, padding, text size) by
	 * real screen / design screen; sizes in dp or sp are the platform's and stay as they are.
	 */
	public static void autoSize(View view) {
		if (view == null || !(view.getLayoutParams() instanceof AutoLinearLayout.AutoLayoutParams)) {
			return;
		}
		java.util.Set<String> px = ((AutoLinearLayout.AutoLayoutParams) view.getLayoutParams()).pxAttrs;
		float scaleX = scaleX(view.getContext());
		float scaleY = scaleY(view.getContext());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (lp.width > 0 && px.contains("layout_width")) {
			lp.width = Math.round(lp.width * scaleX);
		}
		if (lp.height > 0 && px.contains("layout_height")) {
			lp.height = Math.round(lp.height * scaleY);
		}
		boolean margins = px.contains("layout_margin");
		lp.setMargins(scale(lp.leftMargin, scaleX, margins || px.contains("layout_marginLeft")),
				scale(lp.topMargin, scaleY, margins || px.contains("layout_marginTop")),
				scale(lp.rightMargin, scaleX, margins || px.contains("layout_marginRight")),
				scale(lp.bottomMargin, scaleY, margins || px.contains("layout_marginBottom")));
		view.setLayoutParams(lp);
		boolean padding = px.contains("padding");
		view.setPadding(scale(view.getPaddingLeft(), scaleX, padding || px.contains("paddingLeft")),
				scale(view.getPaddingTop(), scaleY, padding || px.contains("paddingTop")),
				scale(view.getPaddingRight(), scaleX, padding || px.contains("paddingRight")),
				scale(view.getPaddingBottom(), scaleY, padding || px.contains("paddingBottom")));
		if (view instanceof TextView && px.contains("textSize")) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleX);
		}
	}

	private static int scale(int size, float by, boolean inPx) {
		return inPx ? Math.round(size * by) : size;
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
