// Stand-in for the com.zhy.autolayout library (not served by any registry): a LinearLayout whose
// children's sizes written in px are scaled once from the design screen to the real screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {
	public AutoLinearLayout(Context context) {
		super(context);
	}

	public AutoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new AutoLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag(R_ID_SCALED) == null) {
				child.setTag(R_ID_SCALED, Boolean.TRUE);
				AutoUtils.autoSize(child);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** A child's layout params that remember which of its sizes the layout file wrote in px. */
	public static class AutoLayoutParams extends LayoutParams {
		public final java.util.Set<String> pxAttrs = new java.util.HashSet<>();

		public AutoLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String value = attrs.getAttributeValue(i);
				if (value != null && value.endsWith("px")) {
					pxAttrs.add(attrs.getAttributeName(i));
				}
			}
		}
	}

	/** Tag key marking a child as already scaled (an id in the app's own range is not needed). */
	private static final int R_ID_SCALED = 0x7e0b0001;
}
