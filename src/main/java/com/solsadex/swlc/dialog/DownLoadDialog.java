/*
 * Drives a two-panel offline-map download dialog. showDialog stores the caller's handler, extent,
 * save path and map entry, then shows the warning panel. The download button switches to the
 * progress panel. For map type "0" a worker thread checks or creates the save path and posts
 * message 4 to the caller's handler. For any other type, the map binder downloads by extent and
 * reports to the same handler. Cancel and finish both stop the fragment download and the binder
 * search, then close the dialog. Callers update progress through the views returned by the two
 * getters.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.fragment.MapFragment;
import com.solsadex.swlc.otherfragment.YhOfflineMapFragment;
import com.solsadex.swlc.utils.Utils;

import java.io.File;

public class DownLoadDialog implements OnClickListener {

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	private Context context;
	private DisplayMetrics dm;
	private int screenwidth;
	private int screenheight;
	private Dialog dialog;

	private LinearLayout ll_jinggao;
	private TextView tv_jg_fanhui;
	private TextView tv_jg_download;
	private LinearLayout ll_downMap;
	private TextView tv_downMap_quxiao;
	private TextView tv_downMap_wancheng;
	private TextView tv_downMap_showtext;

	private String savePath;
	private Handler handler;
	private dRECT drect;

	private OfflineMap offlineMap;

	private YhOfflineMapFragment offlineMapFragment1;

	private IQueding iQueding;

	/**
	 * Screen size is read here. The dialog is built without a title, at 0.9 alpha, keeping the
	 * screen on, and cannot be cancelled, so only its buttons close it.
	 */
	public DownLoadDialog(Context m_context, YhOfflineMapFragment offlineMapFragment1) {
		this.context = m_context;
		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;

		this.offlineMapFragment1 = offlineMapFragment1;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_downloading);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();

		WindowManager.LayoutParams p = dialogWindow.getAttributes();// 获取对话框当前的参数值
		p.height = LayoutParams.WRAP_CONTENT;
		p.width = LayoutParams.WRAP_CONTENT;
		p.alpha = 0.9f; // 透明度,取值范围 0.0f-1.0f

		dialogWindow.setAttributes(p); // 设置生效

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// With cancel disabled, the back key cannot leave a download running behind a closed
		// dialog.
		dialog.setCancelable(false);

		ll_jinggao = (LinearLayout) dialog.findViewById(R.id.ll_jinggao);
		ll_downMap = (LinearLayout) dialog.findViewById(R.id.ll_downMap);
		tv_jg_fanhui = (TextView) dialog.findViewById(R.id.tv_jg_fanhui);
		tv_jg_download = (TextView) dialog.findViewById(R.id.tv_jg_download);

		tv_downMap_quxiao = (TextView) dialog.findViewById(R.id.tv_downMap_quxiao);
		tv_downMap_wancheng = (TextView) dialog.findViewById(R.id.tv_downMap_wancheng);
		tv_downMap_showtext = (TextView) dialog.findViewById(R.id.tv_downMap_showtext);

		tv_jg_fanhui.setOnClickListener(this);
		tv_jg_download.setOnClickListener(this);

		tv_downMap_quxiao.setOnClickListener(this);
		tv_downMap_wancheng.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_jg_fanhui) {
			dismissDialog();
		} else if (id == R.id.tv_jg_download) {
			// 下载
			// 此处调用离线压缩包/离线地图数据包下载方法
			if ("0".equals(offlineMap.getType())) {
				new Thread() {
					@Override
					public void run() {
						// Every branch sends what 4 with savePath as obj. A missing path is first
						// created with mkdirs, and an existing one has its config rectangle read
						// and compared to the extent.
						File file = new File(savePath);
						Message mess = new Message();
						mess.obj = savePath;
						// Called on the worker thread before the message is sent, so the fragment
						// is marked unfinished before the caller's handler sees message 4.
						offlineMapFragment1.setfinish(false);
						if (file.exists()) {
							// 此处添加压缩包内部信息读取方法
							dRECT configRect = Utils.getConfigRect(savePath);
							if (configRect != null && configRect.isContainRectOrEqu(drect)) {
								mess.what = 4;
							} else {
								mess.what = 4;
							}
							handler.sendMessage(mess);
						} else {
							file.mkdirs();
							mess.what = 4;
							handler.sendMessage(mess);
						}
					}
				}.start();
			} else {
				// 其他类型直接按范围下载
				MapFragment.huizhiPic.getMyBinder().DownloadByExtent(handler, drect, null, offlineMap.getShowname(), 15, 36,
						offlineMap.getId());
			}
			// Switches to the progress panel; the finish button stays hidden until the caller
			// shows it through getDownMapWancheng.
			ll_jinggao.setVisibility(View.GONE);
			ll_downMap.setVisibility(View.VISIBLE);
			tv_downMap_wancheng.setVisibility(View.GONE);

			// Resets the fragment's static counter at the start of each download.
			YhOfflineMapFragment.downTimes = 0;
		} else if (id == R.id.tv_downMap_quxiao) {// 取消
			// Cancel stops both the fragment's download and the binder's search before closing.
			offlineMapFragment1.cancleDownload();
			MapFragment.huizhiPic.getMyBinder().BreakSearch();// jar包也随之停止
			dismissDialog();
		} else if (id == R.id.tv_downMap_wancheng) {// 下载完成
			offlineMapFragment1.cancleDownload();
			MapFragment.huizhiPic.getMyBinder().BreakSearch();// jar包也随之停止
			dismissDialog();
		}
	}

	public TextView getShowTextView() {
		return tv_downMap_showtext;
	}

	public TextView getDownMapWancheng() {
		return tv_downMap_wancheng;
	}

	/**
	 * Must be called before the download button is pressed, since it sets the handler, extent,
	 * path and map entry used there. It always reopens on the warning panel.
	 */
	public void showDialog(Handler handler, dRECT drect, String savepath, OfflineMap offlineMap) {
		this.savePath = savepath;
		this.drect = drect;
		this.handler = handler;
		this.offlineMap = offlineMap;

		ll_jinggao.setVisibility(View.VISIBLE);
		ll_downMap.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * The isShowing check makes repeated calls harmless, e.g. after cancel has already closed the
	 * dialog.
	 */
	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface IQueding {
		void queding(int procress);
	}
}
