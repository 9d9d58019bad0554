/*
 * Builds a titleless Dialog for subclasses, inflating the layout they supply, sizing it as a
 * fraction of the screen and setting its transparency, its cancel behaviour and keep-screen-on.
 * Subclasses also declare the view, data and listener setup steps; the color dialog in this
 * document calls them after the Dialog exists.
 */
package com.solsadex.swlc.mediaplay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solsadex.swlc.utils.DpUtil;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class MediaPlayBaseDialog {
	private Context mContext;

	public MediaPlayBaseDialog(Context context) {
		super();
		this.mContext = context;
	}
	

	/**
	 * 设置dialog
	 * 
	 * @param x
	 *            dialog的宽在屏幕的百分比
	 * @param y
	 *            dialog的高在屏幕的百分比
	 * @param f
	 *            dialog的透明度
	 * @param flag
	 *            是否可取消
	 */
	public Dialog setDialog(float x, float y, float f,boolean flag) {
		final Dialog dialog = new Dialog(mContext);
		// 去掉dialog标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// AutoUtils.autoSize scales the inflated view before it becomes the content.
		View inflate = View.inflate(mContext, setLayout(), null);
		AutoUtils.autoSize(inflate);
		dialog.setContentView(inflate);
		Window win = dialog.getWindow();
		// 设置Gravity
		win.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = win.getAttributes();
		/* 获取当前分辨率宽高 */
		int screenWidth = DpUtil.getScreenWidth(mContext);
		int screenHeight = DpUtil.getScreenHeight(mContext);
		// A fraction of 0 means wrap content; otherwise e.g. y = 0.5 on a 1920-pixel-high screen
		// gives a height of 960.
		if (y == 0) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			lp.height = (int) (screenHeight * y); // 高度按屏幕比例设置
		}
		if (x == 0) {
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = (int) (screenWidth * x); // 宽度按屏幕比例设置
		}
		lp.alpha = f; // 透明度
		win.setAttributes(lp);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The same flag controls both touch-outside and back-key cancelling.
		dialog.setCanceledOnTouchOutside(flag);
		dialog.setCancelable(flag);
		return dialog;
	}

	/**
	 * 设置对话框布局
	 * 
	 * @return 返回资源文件id
	 */
	public abstract int setLayout();

	/**
	 * 初始化视图
	 */
	public abstract void initView();

	/**
	 * 添加数据
	 */
	public abstract void setData();

	/**
	 * 设置监听
	 */
	public abstract void setListener();
	

}
