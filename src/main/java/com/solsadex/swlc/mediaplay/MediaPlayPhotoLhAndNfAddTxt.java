/*
 * Writes one comma-separated text line per photo on a worker thread while a progress dialog is
 * shown, then reports success or failure through a static handler. The path, context and dialog
 * are kept in static fields so the handler can read them. As a result, each call to writePhotoTxt
 * overwrites the values from any earlier call.
 */
package com.solsadex.swlc.mediaplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solsadex.swlc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MediaPlayPhotoLhAndNfAddTxt {
	private static ProgressDialog progressDialog;
	private static String filePath;
	private static Context mContext;
	private static final int PHTOTTXTSUCCESS = 1;
	/**
	 * Created when the class is initialized, with the looper of the thread that first loads the
	 * class. The message it receives carries a failure flag in arg1.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHTOTTXTSUCCESS:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// Success is judged by the failure flag in arg1 and whether the file exists.
				File filess = new File(filePath);
				if(msg.arg1 == 0 && filess.exists()){
					ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.daochuchenggong));
				}else{
					ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.daochushibai));
				}
				break;

			default:
				break;
			}
		}
	};
	public static void writePhotoTxt(Context context , final List<MediaBean> beanList , final String path){
		filePath = path;
		mContext = context;
		progressDialog = ProgressDialog.show(mContext, "",mContext.getResources().getString(R.string.zzjzsj) + "...");
		File fileFolder = new File(path);
		// When the file does not exist yet, its parent folders are created so the output stream
		// can open it.
		if(!fileFolder.exists()){
			fileFolder.getParentFile().mkdirs();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//创建文件
				File photoFile = new File(path);
				boolean failed = false;
				
				try {
					FileOutputStream outStream = new FileOutputStream(photoFile);
					try {
						for (int i = 0; i< beanList.size(); i++){  
							// Each line is name, crentY, crentX, lat, log, fangweijiao, separated
							// by a comma and two spaces and ended with CRLF.
							outStream.write((beanList.get(i).getName() + ",  " + beanList.get(i).getCrentY() + ",  " + beanList.get(i).getCrentX() + ",  " + beanList.get(i).getLat() + ",  " + beanList.get(i).getLog() + ",  "
									+ beanList.get(i).getFangweijiao() + "\r\n").getBytes());  
						}  
					} catch (IOException e) {
						e.printStackTrace();
						failed = true;
					}
					// A write error stops the loop; the stream is still flushed and closed and
					// the failure is reported in the message.
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					failed = true;
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
				Message message = new Message();
				message.what = PHTOTTXTSUCCESS;
				// arg1 is 1 if opening, writing or closing failed, and 0 otherwise.
				message.arg1 = failed ? 1 : 0;
				handler.sendMessage(message);
			}
		}).start();
	}
}
