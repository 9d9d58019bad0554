package com.solsadex.swlc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The filter box above the alphabetic index list; a plain single-line EditText.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
		setSingleLine(true);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
	}
}
