/*
 * Wraps an AlertDialog.Builder that carries a single prompt view and an OK button; show sets the
 * message and cancelability, then displays a new dialog built from it.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsadex.swlc.R;

public class HintAlertDialog {
	private AlertDialog.Builder mDailogErros;
	private View mprompt;
	public HintAlertDialog(Context context) {
		this.mDailogErros = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mprompt = inflater.inflate(R.layout.bs_dialog_prompt, null);
		this.mDailogErros.setView(this.mprompt);
		this.mDailogErros.create();
		this.mDailogErros.setPositiveButton(context.getString(R.string.queding),  null);
	}

	public void show(boolean iferroe, String hint) {
		this.mDailogErros.setCancelable(iferroe);
		TextView info = (TextView)this.mprompt.findViewById(R.id.tv_error);
		info.setText(hint);
		// The same prompt view is reused for every call, and a View can have only one parent, so
		// it is detached from the previous dialog first; otherwise adding it again throws
		// IllegalStateException.
		if (this.mprompt.getParent() instanceof ViewGroup) {
			((ViewGroup) this.mprompt.getParent()).removeView(this.mprompt);
		}
		// Builder.show creates a fresh AlertDialog on each call.
		this.mDailogErros.show();
	}

}
