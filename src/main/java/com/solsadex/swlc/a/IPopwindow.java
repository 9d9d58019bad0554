/*
 * The popup contract returned by IMainActivity.getPopuWindow. It shows a form popup for a view and
 * dismisses the form dialog.
 */
package com.solsadex.swlc.a;

import android.view.View;

public interface IPopwindow {
	/** 填写表格popwindow接口 **/
	void showFormPopupWindow(View v, int rtsproject_propertytable, int widthLevelId, boolean b);

	public void dissmissFormDialog();
}
