/*
 * Builds and shows a title-less, vertically centred dialog at 0.9 alpha from a layout resource,
 * sized to the given pixels or, for values of zero or less, to a fraction of the screen.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
	
	private Context m_Context;

	public BaseDialog(Context context) {
		super(context);
		this.m_Context = context;
	}

	/**
	 * 
	 * @param id
	 * @param width
	 *            宽--传0是设置0.9屏幕宽
	 * @param height
	 *            高-----传0是设置0.4屏幕高
	 */
	@SuppressWarnings("deprecation")
	public Dialog getDialog(int id, int width, int height) {
		// Each call returns a new, already shown Dialog rather than this instance, so callers only
		// look up its views.
		Dialog dialog = new Dialog(m_Context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(id);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();		
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值	
		
		p.height = height; // 高度设置
		p.width = width; // 宽度设置
		// A height of zero or less becomes 0.4 of the display height (2000 px gives 800). A width
		// of zero or less becomes 0.9 of the display width (1080 px gives 972).
		if(height<=0)
			p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕高度的0.4
		if(width<=0)
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽度的0.9
		
		p.alpha = 0.9f; // 透明度设置

		dialogWindow.setAttributes(p);
		// Keeps the display awake while the dialog is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.show();
		return dialog;
	}

}
