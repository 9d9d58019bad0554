/*
 * Builds a title-less, vertically centred, 0.9-alpha Dialog with a given layout and size that
 * keeps the screen on while shown.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 *可以设置对话框的布局文件，尺寸
 *
 */

public class YhBaseDialog extends Dialog {

	private Context m_Context;
	
	public YhBaseDialog(Context context) {
		super(context);
		
		m_Context=context;
	}

	/**
	 * 根据指定的布局资源和宽高返回对话框的对象
	 */
	public Dialog getDialog(int res,int width,int height){
		// The returned object is a new Dialog on the stored context, not this YhBaseDialog
		// instance, so callers show and dismiss that object.
		final Dialog dialog = new Dialog(m_Context);

		// 去除dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 把布局装载到对话框中
		dialog.setContentView(res);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = height;
		p.width = width;
		// Any size of 0 or less becomes WRAP_CONTENT. This includes MATCH_PARENT (-1), so a
		// full-size dialog must pass pixel values.
		if (height<=0) {
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		if (width<=0) {
			p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p); // 设置生效

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		return dialog;


	}

}
