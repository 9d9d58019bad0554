/*
 * Collects CORS connection settings, namely IP, port, user name and password, in a dialog that the
 * back key cannot close. On login it checks that every field is filled and the port is numeric,
 * shows a progress dialog, packs the values into CorsConnectionArgs and sends them as a broadcast
 * command to the GNSS server package. A daemon timer then checks every six seconds, and if the
 * progress dialog is still showing it posts message 3 to the Handler, which closes the progress
 * dialog and reports failure. The Handler is created in the constructor before the views, so timer
 * work reaches the UI through it.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huace.gnssserver.gnss.data.CorsConnectionArgs;
import com.solsadex.swlc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * CORS登陆dialog功能   布局引入bs_dialog_corslogin
 *
 */
public class CorsLoginDialog {
	private Activity context;
	private Dialog dialog;
	/**
	 * Spinner dialog shown and hidden through Handler messages 0 and 1.
	 */
	private ProgressDialog serchDialog;
	/**
	 * Login progress dialog, recreated on every login attempt; the timeout check and dismissing
	 * both test it for null first.
	 */
	protected ProgressDialog progressDialog;
	private Button bt_cancle,bt_login;
	private EditText et_ip,et_duankou,et_yhm,et_mima;
	private Handler handler;
	

	public CorsLoginDialog(Activity context) {
		super();
		this.context = context;
		initHandler();//初始工作
		initView();//工作
	}


	/**
	 * 处理加载框及登录超时
	 */
	//启动handler
	private void initHandler() {
		// Created on the constructor's thread, so messages from the timer thread are handled there
		// rather than on the timer thread.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				//启动登陆
				if(msg.what==0){
					serchDialog.show();//启动加载登陆框
				}else if(msg.what==1){
					serchDialog.dismiss();//关闭登陆框
				}else if(msg.what==3){
					progressDialog.dismiss();
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				}
			};
		};
	}
	
	/**
	 * 初始CORS设备登陆    以及 IP端口  用户名 密码设置
	 */
	private void initView() {
		dialog=new Dialog(context);
		// The no-title feature has to be requested before setContentView below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bs_dialog_corslogin, null);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width is 90% of the screen, e.g. 1080 pixels gives 972, and the height wraps the
		// content.
		int screenwidth = (int) (dm.widthPixels*0.9);
		int screenheight= LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(screenwidth, screenheight);
		dialog.setContentView(view,layoutParams);
		// Only the cancel button or dismissing can close the dialog.
		dialog.setCancelable(false);
		
		//进度框初始
		serchDialog=new ProgressDialog(context);
		serchDialog.setCancelable(false);// 点击返回键不能退回，必须等待
		serchDialog.setMessage("正在加载设备，请稍后...");
		serchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		serchDialog.setIndeterminate(false);// 设置进度条是否为不明确

		
		
		bt_login=(Button) dialog.findViewById(R.id.bt_login);//登陆
		bt_cancle=(Button) dialog.findViewById(R.id.bt_cancle);//取消
		et_ip=(EditText) dialog.findViewById(R.id.et_ip);
		et_duankou=(EditText) dialog.findViewById(R.id.et_duankou);
		et_yhm=(EditText) dialog.findViewById(R.id.et_yhm);
		et_mima=(EditText) dialog.findViewById(R.id.et_mima);
	
		//取消
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		//登陆  广播
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent("com.huace.gnssserver.COMMAND");
				// Fields are checked in order and only the first empty one is reported;
				// whitespace-only input counts as filled.
				if(et_ip.getText().toString().equals("")){
					Toast.makeText(context, "请输入Ip地址", Toast.LENGTH_SHORT).show();
				}else if(et_duankou.getText().toString().equals("")){
					Toast.makeText(context, "请输入端口号", Toast.LENGTH_SHORT).show();
				}else if(et_yhm.getText().toString().equals("")){
					Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
				}else if(et_mima.getText().toString().equals("")){
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
					int port;
					try{
						// The port is trimmed before parsing, so " 2101 " is accepted, while text
						// like "80a" shows the port prompt again.
						port=Integer.parseInt(et_duankou.getText().toString().trim());
					}catch (NumberFormatException e) {
						Toast.makeText(context, "请输入端口号", Toast.LENGTH_SHORT).show();
						return;
					}
					progressDialog=new ProgressDialog(context);
					progressDialog.setCancelable(false);// 点击返回键不能退回，必须等待
					progressDialog.setMessage("正在登录");
					progressDialog.show();
					// 数据转换 IP和端口  MountName  DiffType  用户名 密码     请求类型
					CorsConnectionArgs args = new CorsConnectionArgs()
					.setAction(1)
					.setType(0)
					.setIp(et_ip.getText().toString())
					.setPort(port)
					.setMountName("BKBRTCM32")
					.setDiffType("diffType")
					.setUserName(et_yhm.getText().toString())
					.setPassword(et_mima.getText().toString());
					// The receiving side reads the command name from "GNSS_COMMAND" and the
					// settings from "CORS".
					intent.putExtra("GNSS_COMMAND", "CORS").putExtra("CORS", args);
					// setPackage limits delivery to receivers in the GNSS server package.
					intent.setPackage("com.huace.gnssserver");
					// 启动广播
					context.sendBroadcast(intent);
					startLoginCorsTimer();
				}
			}
		});
		
	}
	private Timer tmLoginCors;
	//开启登录超时
    void startLoginCorsTimer(){
    	// A timer left from an earlier attempt is cancelled first so only one timeout check runs.
    	if(tmLoginCors!=null){
    		tmLoginCors.cancel();
    		tmLoginCors = null;
    	}
    	// The true argument makes it a daemon thread, so it does not keep the process alive.
    	tmLoginCors=new Timer("--Timer Login Cors！--", true);
    	// The first check runs 6000 ms after login and then every 6000 ms; once the progress
    	// dialog is closed, later runs do nothing.
    	tmLoginCors.schedule(new TimerTask() {
			@Override
			public void run() {
				try{
					if(progressDialog!=null&&progressDialog.isShowing()){
							handler.sendEmptyMessage(3);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 6000, 6000);
    }
	/**
	 * 显示
	 */
	public void dialogShow() {
		dialog.show();
	}

	/**
	 * 取消对话框
	 */
	public void dismissing() {
		
		// The progress dialog is closed only when the login dialog itself is showing.
		if(dialog.isShowing()){
			dialog.dismiss();
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	

}
