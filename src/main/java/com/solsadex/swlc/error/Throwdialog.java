/*
 * Shows a crash-report dialog that loads one error log into a text view and lets the user either
 * close the app or email the log. showDialog must run first: it builds the dialog, the views, the
 * email sender and the Handler that the click paths use. The send button runs the email on a
 * worker thread, which posts code 11 (failure) or 12 (success) to the Handler. The Handler then
 * hides the loading indicator, renames the log on success, closes the dialog and exits the app two
 * seconds later.
 */
package com.solsadex.swlc.error;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.BaseDialog;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于崩溃时dialog的弹出
 * 
 */
public class Throwdialog  implements View.OnClickListener {

	private Context  context;
	private  Dialog dialog;
	private  Button bt_info_canle,bt_info_sure;
	private  DisplayMetrics  displayMetrics;
	private BaseDialog baseDialog;
	
	/**
	 * Holds just the file name passed to showDialog and is given to the email sender as its
	 * attachment list.
	 */
	private List<String>  fileList;
	/**
	 * path is the error directory and fileName the log in it; they are joined with no separator
	 * added, so path is expected to end with one.
	 */
	private String  path,fileName;
	private  SendEmail sendEmail;
	
	 private   TextView  tv_throw_content;
	 private String  appname;

	public Throwdialog(Context context) {
		super();
this.context=context;
	baseDialog=new  BaseDialog(context);
		displayMetrics = context.getResources().getDisplayMetrics();
	}


	 /**
	  * Sets up every field the clicks and the Handler rely on; the dialog is full screen width and
	  * 90% of screen height.
	  */
	 protected void  showDialog(String appname,String filename){
		dialog = baseDialog.getDialog(R.layout.bs_throwerror_dialog,
				displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.9));
		//初始化数据
		 this.appname=appname;
		 this. fileName=filename;
		fileList=new ArrayList<String>();
		 fileList.add(filename);
		path=PathFile.getErrorPath();
		sendEmail=new SendEmail();
		//初始化组件
		tv_throw_content=(TextView) dialog.findViewById(R.id.tv_throw_content);
		bt_info_canle=(Button)dialog.findViewById(R.id.bt_info_canle);
		bt_info_sure=(Button)dialog.findViewById(R.id.bt_info_sure);
		//设置监听事件
		bt_info_canle.setOnClickListener(this);
		bt_info_sure.setOnClickListener(this);
		
		// path and fileName are assigned above, and getcontent needs both to find the file.
		StringBuffer  buffer = getcontent();
		tv_throw_content.setText(buffer.toString());

		  // Receives the result that the send thread in onClick posts, so the Toasts, rename and
		  // dismiss run on this Handler's thread, not on the worker.
		  handler=new  Handler(){
			  
			  @Override
			public void handleMessage(Message msg) {
			/**
			 * 11：提交失败；12：提交成功，修改文件名；之后关闭对话框并退出程序
			 */
				switch (msg.what) {
				case  11:
					PromUtil.dismissLodingDialog();
					Toast.makeText(context, "提交失败,在设置中给我们反馈问题",
							2).show();
					break;
				case  12:
					PromUtil.dismissLodingDialog();
					Toast.makeText(context, "提交成功", 2)
					.show();
					//提交成功后，将文件名字改变；
					File   file=new File(path+fileName);
					if(file.exists()){
						// Keeps the text before the first dot, so "crash.txt" becomes
						// "true-crash.txt"; a name with no dot makes substring throw.
						String   name=fileName.substring(0, fileName.indexOf("."));
						file.renameTo(new File(path+"true"+"-"+name+".txt"));
					}
					break;

				default:
					break;
				}
				
				// Both outcomes close the dialog and then exit the app through editchx after a
				// two-second delay.
				dialog.dismiss();
				
				handler.postDelayed(new  Runnable() {
					
					@Override
					public void run() {
						editchx();
					}
				}, 2000);
				
				
			}
		};
		
			
		
		
	}

		/**
		 * Reads the log line by line and ends each line with \r\n; if the file is missing or a
		 * read fails, the stack trace is printed and whatever was read so far, possibly nothing,
		 * is returned.
		 */
		private StringBuffer  getcontent(){
			FileReader   reader = null;
			BufferedReader br=null;
			StringBuffer   buffer = new  StringBuffer();

			try {
				reader=new FileReader(path+fileName);
				 br=new BufferedReader(reader);
				 String   str;
				 while ((str=br.readLine()) !=null) {
					 buffer.append(str+"\r\n");
				}
				br.close();
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			return  buffer;
		}


		@Override
		public void onClick(View v) {
	int id = v.getId();
		if (id == R.id.bt_info_canle) {
			// Cancel closes the dialog and exits at once, with no delay.
			dialog.dismiss();
			editchx();
		} else if (id == R.id.bt_info_sure) {
				// With a network, sending happens off the main thread; the loading indicator shown
				// after start() is dismissed by the Handler.
				boolean isconnect = NetUtil.checkNet(context);
				if(isconnect == true){
					new  Thread(){

						@Override
						public void run() {
							String returnvalue =sendEmail.doSendHtmlEmail(appname+ "异常信息","", RtsApp.getCcuse(),  
									RtsApp.receiveUser, fileList);
							// A null result posts 11 (failure); the exact text 成功 posts 12
							// (success).
							if(returnvalue == null){
								Message msg = Message.obtain(handler,11);
								msg.sendToTarget();
							}else if(returnvalue.equals(""+"成功")){
								
								Message  message = Message.obtain(handler,12);
								message.sendToTarget();
							}
						}
						
					}.start();
					PromUtil.showLodingDialog(context,"正在提交反馈，请稍后!");
				}else {
					//当网络不能使用时，
					Toast.makeText(context, "请连接网络后，在设置中给我们反馈问题", 2)
					.show();	
					// Without a network nothing is sent; the dialog closes and the app still exits
					// after two seconds.
					dialog.dismiss();
					handler.postDelayed(new  Runnable() {
						
						@Override
						public void run() {
							editchx();
						}
					}, 2000);
				}
		}
			
		}
		
	
	 /**
	  * Null until showDialog runs.
	  */
	 protected  Handler handler;


	/**
	 * Common exit step for every outcome of the dialog.
	 */
	public  void  editchx(){
		RtsApp.getInstance().exit();
	}

	
	
	
}
