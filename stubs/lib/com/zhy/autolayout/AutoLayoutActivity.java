// Stand-in for the com.zhy.autolayout library (not served by any registry): a FragmentActivity whose
// inflated LinearLayouts become AutoLinearLayouts, so their children scale to the screen.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoLayoutActivity extends FragmentActivity {
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if ("LinearLayout".equals(name)) {
			return new AutoLinearLayout(context, attrs);
		}
		return super.onCreateView(name, context, attrs);
	}
}
