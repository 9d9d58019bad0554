/*
 * Shows a small popup menu beside a button with six entries for adding navigation points or
 * exporting them. Each click is routed through onClick to the host's IaddPoint callback, a
 * coordinate dialog, a picture dialog, a file picker or an export dialog, and the popup closes
 * afterwards. The dialogs are created in showPopuwindow, so onClick depends on that method having
 * run first. When points arrive from a dialog or a file, onBack reads the shared NavigationUtil
 * singleton: a non-empty list is reported to the host through onOtherAdd, and an empty one leads
 * to cleanAllPoints(true). setIaddPoint must be called before any click or onBack reaches the
 * callback.
 */
package com.solsadex.swlc.popouwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ExportXYDialog;
import com.solsadex.swlc.dialog.LeadPicDialog;
import com.solsadex.swlc.dialog.PutNavigateDialog;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SetShiLiangFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NavigationPopouwindow implements View.OnClickListener {
	private Context context;
	/**
	 * Screen width in pixels, read once in the constructor; the popup width is a fraction of it.
	 */
	private int default_width;
    // 导航
    private PopupWindow popupWindow;
    private TextView tv_add_tux;//图形添加
	private TextView tv_add_zuobiao;//坐标添加
	private TextView tv_add_huoqu;//获取坐标添加
	private TextView tv_add_file;//外文件添加、、单文件导入
	private TextView tv_add_pic;//图片坐标添加
	private TextView tv_set_eropt;//导出导航点	
	private List<Integer> loadList;
	
	private PutNavigateDialog newPutLocatDialog;
	private LeadPicDialog picdialog;
	private ExportXYDialog exportXYDialog;
	
	private IaddPoint iAddPoint;
	public void setIaddPoint(IaddPoint iAddPoint) {
		this.iAddPoint = iAddPoint;
	}
	
	public NavigationPopouwindow(Context context){
		this.context = context;		
		default_width = DpUtil.getScreenWidth(context);
		// The messages are read once here, so later toasts keep the locale that was active when
		// the object was built.
		dqyjtjwgdhd = context.getString(R.string.dqyjtjwgdhd);
		qqmyxhqshcs = context.getString(R.string.dqmyxhqshcs);
		tianjiachenggong = context.getString(R.string.tianjiachenggong);
		daohangzuobiao = context.getString(R.string.daohangzuobiao);
	}
	public void showPopuwindow(View ib_navigation){
		LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.bs_pw_navigation_item, null,
	            true); 
	    
	    int popwidth;
    	// Example: on a 1080 px wide screen the width is 324 px for the Chinese locale and 432 px
    	// for any other locale, because the int cast truncates.
    	if ((LocalManageUtil.getSetLanguageLocale(context)).equals(Locale.CHINA)) {
    		popwidth = (int) (default_width * 0.3);
		} else {
			popwidth = (int) (default_width * 0.4);
		}
    	
		popupWindow = new PopupWindow(layout,popwidth, LayoutParams.WRAP_CONTENT);
		// Together with setOutsideTouchable, a non-null background lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));//设置pop窗口背景为透明
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);		
		
		initview(layout);
		
		int[] location = new int[2];
		ib_navigation.getLocationOnScreen(location);
		// The popup's top edge sits half a button height above the button's top, and its left edge
		// sits 16 px inside the button's right edge. Example: a 100x80 button at (0,500) gives
		// x=84 and y=460.
		int showy = location[1]- (ib_navigation.getHeight() / 2);
		popupWindow.showAtLocation(ib_navigation, Gravity.LEFT | Gravity.TOP,
				location[0]+ib_navigation.getWidth()-16, showy);
		
		// The dialogs are rebuilt on every show, and each one is wired back to onBack or
		// ResultShow.
		loadList = new ArrayList<Integer>();
		newPutLocatDialog = new PutNavigateDialog(context);
		newPutLocatDialog.setOnQuedingListeren(new PutNavigateDialog.OnQueding() {
			
			@Override
			public void queding(boolean isadd,int result,GEOPOINT tempPlane) {
					// isadd true means a point was accepted, so the shared list is re-checked;
					// otherwise the result code is shown as a message.
					if (isadd) {
						onBack();
					}else{
						ResultShow(result);
					}			
			}
		});
		
		picdialog = new LeadPicDialog(context);
		picdialog.setISelectPicDate(new LeadPicDialog.ISelectPicDate() {
			
			@Override
			public void onSelectPic() {
				onBack();
			}
		});
		
		exportXYDialog = new ExportXYDialog(context);
	}
	
	private void initview(View v) {
		tv_add_tux = (TextView) v.findViewById(R.id.tv_add_tux);
		tv_add_zuobiao = (TextView) v.findViewById(R.id.tv_add_zuobiao);
		tv_add_huoqu = (TextView) v.findViewById(R.id.tv_add_huoqu);
		tv_add_file = (TextView) v.findViewById(R.id.tv_add_file);
		tv_add_pic = (TextView) v.findViewById(R.id.tv_add_pic);
		tv_set_eropt = (TextView) v.findViewById(R.id.tv_set_eropt);
		
		tv_add_tux.setOnClickListener(this);
		tv_add_zuobiao.setOnClickListener(this);
		tv_add_huoqu.setOnClickListener(this);
		tv_add_file.setOnClickListener(this);
		tv_add_pic.setOnClickListener(this);
		tv_set_eropt.setOnClickListener(this);
	}
	
	private String dqyjtjwgdhd;
	private String qqmyxhqshcs;
	private String tianjiachenggong;
	private String daohangzuobiao;
	/**
	 * Maps -1, 600 and 601 to the cached messages; any other code shows nothing.
	 */
	public void ResultShow(int result) {
		switch (result) {
		case -1:
			Toast.makeText(context, tianjiachenggong, 1000).show();		
			break;
		case 600:
			Toast.makeText(context, qqmyxhqshcs, 1000).show();		
			break;		
		case 601:
			Toast.makeText(context, dqyjtjwgdhd, 1000).show();		
			break;		
		default:
			break;
		}
	
	}
	
	/**
	 * Reads the singleton's list after an add. A null or empty list means nothing was added, so
	 * all points are cleared instead of notifying the host.
	 */
	public void onBack() {
		List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
		if(navaigation!=null&&navaigation.size()>0){
			iAddPoint.onOtherAdd();
		}else {
			NavigationUtil.getInstance().cleanAllPoints(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two screen entries share one callback and differ only in the boolean, false for
		// tv_add_tux and true for tv_add_huoqu.
		if (id == R.id.tv_add_tux) {
			iAddPoint.onScreenAdd(false);
		} else if (id == R.id.tv_add_zuobiao) {
			newPutLocatDialog.show();
		} else if (id == R.id.tv_add_huoqu) {
			iAddPoint.onScreenAdd(true);
		} else if (id == R.id.tv_add_file) {
			addFile();	
		} else if (id == R.id.tv_add_pic) {
			picdialog.showDialog();
		} else if (id == R.id.tv_set_eropt) {
			// Export opens only when at least one navigation point exists; otherwise a message is
			// shown.
			if (NavigationUtil.getInstance().getNavigsNum()>0) {
				exportXYDialog.dialogShow();
			}else {
				Toast.makeText(context, context.getString(R.string.dqmydhd), 1000).show();
			}
		}
		// Runs after every click, including an id that matches no entry, so the menu closes once
		// the chosen action has started.
		popupWindow.dismiss();
	}
	/**
	 * Created on the first addFile call and reused afterwards.
	 */
	private SelectFilePathUtils selectFilePathUtils;
	
	private void addFile() {
		ArrayList<String> list=new ArrayList<String>();
		// Extensions are listed in both cases so the picker accepts either spelling.
		String type=".txt,.xls,.TXT,.XLS";
		String[] split = type.split(",");
		for(int i=0;i<split.length;i++){
			list.add(split[i]);
		}
		if(selectFilePathUtils==null){
			selectFilePathUtils=new SelectFilePathUtils(context);
		}
		// The picker starts in the export directory joined with the cached localized folder name.
		String m_currentpath=PathFile.getExportPath()+daohangzuobiao;
		selectFilePathUtils.showDialog(context.getString(R.string.wenjiandaohang), list, m_currentpath, 1, 0);
		// The listener is replaced on each call, so only the latest picker's result is handled.
		selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
			
			@Override
			public void onClickProject(String pjStr) {		
			}

			@Override
			public void onClickFilePath(List<HashMap<String, String>> loadfilepath) {
				// A loading dialog covers the loop. Each selected file's map is parsed by
				// SetShiLiangFileUtils and then followed by an onBack check.
				PromUtil.showLodingDialog(context,context.getString(R.string.zzjzshsjqsh));
				for(HashMap<String, String> map: loadfilepath){
					SetShiLiangFileUtils.getGEOPOINTList(map);
					onBack();
				}
				PromUtil.dismissLodingDialog();
			}
	
		});
	}
	
	/**
	 * Callback to the host. onScreenAdd starts adding on the map, with the flag telling the two
	 * screen entries apart, and onOtherAdd reports points added by a dialog or a file.
	 */
	public interface IaddPoint {
		void onScreenAdd(boolean isGetPoint);
		void onOtherAdd();
	}
}
