/*
 * Holds one shared progress dialog and one shared toast in static fields, so repeated calls reuse
 * them. The dialog is built by the first show call and kept until dismissLodingDialog or
 * cancledialog clears the reference; later show calls only change its message and show it again.
 */
package com.solsadex.swlc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * @Description 创建提示信息，对话框
 */
public class PromUtil {
	/**
	 * Its cancelable flag and owning context are fixed by whichever show call created it; later
	 * calls with another cancle value or context leave them as they are.
	 */
	private static ProgressDialog dialog;
	private static Toast mToast;
	
	/**
	 * The context must be an Activity or the cast throws; when that activity has a parent, the
	 * dialog is built on the parent instead.
	 */
	public static void showLodingDialog(Context context,String meg){
		if (((Activity) context).getParent()!=null) {
			context=((Activity) context).getParent();
		}
		if (dialog==null) {
			dialog= new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage(meg);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
		}
		dialog.setMessage(meg);
		dialog.show();
	}
	
	public static void showLodingDialog(Context context,boolean cancle,String meg){
		if (((Activity) context).getParent()!=null) {
			context=((Activity) context).getParent();
		}
		if (dialog==null) {
			dialog= new ProgressDialog(context);
			dialog.setCancelable(cancle);
			dialog.setMessage(meg);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
		}
		dialog.setMessage(meg);
		dialog.show();
	}
	
	public static void setLoadingMessage(String message){
		if (dialog!=null) {
			dialog.setMessage(message);
		}
	}
	
	public static void showLodingDialog(Activity context,boolean cancle,String meg){
		if (dialog==null) {
			dialog= new ProgressDialog(context);
			dialog.setCancelable(cancle);
			dialog.setMessage(meg);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
		}
		dialog.setMessage(meg);
		dialog.show();
	}
	/**
	 * Clears the reference only while the dialog is showing, so a hidden dialog stays cached; the
	 * reference is cleared even if dismiss throws.
	 */
	public static void dismissLodingDialog(){
		if (dialog!=null&&dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog=null;
			} catch (Exception e) {
				e.printStackTrace();
				dialog=null;
			}
		}
	}
	
	public static void showErrorMsg(Context context,String msg){
		Toast.makeText(context, msg,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reuses the first toast, so the context and duration of the first call stay fixed; later
	 * calls only replace the text and show it again.
	 */
	public static void showToast(Context context, String msg, int duration) {
		
		if(mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
		}else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 判断是否show
	 * @param context
	 * @return
	 */
	public static boolean isShow(Context context){
		if (dialog==null) {
			return false;
		}
		return dialog.isShowing();
	}
	/**
	 * 取消单一性
	 */
	public static void cancledialog(){
		// Drops the reference without dismissing, so a visible dialog stays on screen while the
		// next show call builds a new one.
		if (dialog!=null) {
			dialog=null;
		}
	}
}
