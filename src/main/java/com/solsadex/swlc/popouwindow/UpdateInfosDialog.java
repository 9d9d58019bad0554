/*
 * Runs a full-screen, non-cancelable dialog that lists layers for information update and offers
 * three actions: close, paste copied attributes, and batch assignment. The two show methods refill
 * the shared layerList, either from a given list or from the map's selected layers. They then
 * build a fresh DetailDialog and list adapter, and show the dialog only when at least one layer is
 * present. The paste and batch actions act on the static showFormLayer and hand the work to the
 * IPiLiangCaozuo callback, so setIPiLiangCaozuo must be called before a show method and before
 * those buttons are tapped.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IPopwindow;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.UpdateInfoListAdapter;
import com.solsadex.swlc.dialog.DetailDialog;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息更新弹窗
 */

public class UpdateInfosDialog implements android.view.View.OnClickListener {

	private Context context;
	private Dialog dialog;

	private TextView tv_update_fahui, tv_updateinfo,tv_sxzt;
	private ListView lv_update_info;
	private UpdateInfoListAdapter updateInfoListAdapter;
	 private IMap m_map;
	

	/**
	 * One list object kept for the dialog's lifetime; each show clears and refills it before
	 * passing it to a new adapter.
	 */
	private List<IVectorLayer> layerList;

	private DetailDialog detailDialog;
	private IPopwindow formPopupWindow;

	/**
	 * Static, so it is shared by every instance; the paste and batch actions read it and the back
	 * action resets it to null.
	 */
	public static IVectorLayer showFormLayer = null;
	
	private IPiLiangCaozuo iPiLiangCaozuo;
	public void setIPiLiangCaozuo(IPiLiangCaozuo iPiLiangCaozuo){
		this.iPiLiangCaozuo = iPiLiangCaozuo;
	}
	
	/**
	 * Callback that performs the edits: attribute paste from a copied field-value set, batch
	 * assignment on a layer, and opening a single form by id.
	 */
	public interface IPiLiangCaozuo {
		void shuxingzhantie(IFieldValueSet ifieldvalueset, IVectorLayer gtheLayer);
		
		void piliangFizhi(IVectorLayer showFormLayer);
		
		void goOneForm(IVectorLayer showFormLayer, long rygid);
	}
	
	private ShuXingZtDialog shuXingZtPopupWindow;

	public UpdateInfosDialog(Context context, IMap m_map, ShuXingZtDialog shuXingZtPopupWindow) {

		this.context = context;
		this.m_map = m_map;
		this.shuXingZtPopupWindow = shuXingZtPopupWindow;
		
		 dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_pw_update_infos);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		// The dialog window is sized to the full screen and drawn at 90% opacity.
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = DpUtil.getScreenHeight(context);
		p.width = DpUtil.getScreenWidth(context);
		p.alpha = 0.9f;
		p.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		dialogWindow.setAttributes(p);
		// Keeps the screen awake while the dialog window is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 // Back presses and outside touches do not close the dialog, so the tv_update_fahui action
		 // is the exit within this class.
		 dialog.setCancelable(false);

		tv_update_fahui = (TextView) dialog.findViewById(R.id.tv_update_fahui);
		tv_update_fahui.setOnClickListener(this);
		
		tv_sxzt = (TextView) dialog.findViewById(R.id.tv_sxzt);
		tv_sxzt.setOnClickListener(this);
		
		tv_updateinfo = (TextView) dialog.findViewById(R.id.tv_updateinfo);
		tv_updateinfo.setOnClickListener(this);

		lv_update_info = (ListView) dialog.findViewById(R.id.lv_update_info);

		layerList = new ArrayList<IVectorLayer>();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_update_fahui) {
			if (v != null) {
				dialog.dismiss();
			}
			// Clearing the static layer means a later paste or batch action is refused until a
			// layer is set again.
			showFormLayer = null;
		} else if (id == R.id.tv_sxzt) {
			// Paste needs three conditions in order: a copied field-value set, a target
			// showFormLayer, and equal layer paths for source and target; each failed condition
			// shows its own toast and leaves the dialog open.
			if(RtsApp.getIMapFragmenty().getFromSxztIFieldValueSet()!=null){
				String fromPath = RtsApp.getIMapFragmenty().getFromSxztLayer().GetLayerPath();
				if(showFormLayer!=null){
					String toPath = showFormLayer.GetLayerPath();
					if(fromPath.equals(toPath)){
						iPiLiangCaozuo.shuxingzhantie(RtsApp.getIMapFragmenty().getFromSxztIFieldValueSet(),showFormLayer);
						dialog.dismiss();
					}else{
						
						Toast.makeText(context, context.getString(R.string.fzdsjhxzdsjbsytygtcqcxzehzcxfz), 3).show();
					}
				}else{
					Toast.makeText(context, context.getString(R.string.qxzyzzwztmbdxb), 3).show();
				}
			}else{
				Toast.makeText(context, context.getString(R.string.qxfzygxbdsj), 3).show();
			}
		} else if (id == R.id.tv_updateinfo) {
			
			// Batch assignment runs only when showFormLayer has at least one selected feature id.
			if(showFormLayer!=null && showFormLayer.getSelectXbIds().length>0){
				//多项选择，默认选择第一个
				int i = (int) showFormLayer.getSelectXbIds()[0];
				iPiLiangCaozuo.piliangFizhi(showFormLayer);
			}else{
				Toast.makeText(context, context.getString(R.string.qxzygtc), 3).show();
			}
			
		}
	}
	
	/**
	 * 显示信息更新列表弹窗
	 */
	public void showUpdateInfosPopupWindowForCx(List<IVectorLayer> selectList, IPopwindow formPopup) {
		this.formPopupWindow = formPopup;
		if (layerList != null) {
			layerList.clear();
		}
		
		// DetailDialog receives the callback held at this moment, so a later setIPiLiangCaozuo
		// call does not reach it through this argument.
		detailDialog = new DetailDialog(context,shuXingZtPopupWindow,iPiLiangCaozuo );

			// With a null or empty selectList the dialog is not shown, but layerList has already
			// been cleared and detailDialog replaced.
			if (selectList != null && selectList.size() > 0) {
				layerList.addAll(selectList);

				if (layerList != null && layerList.size() > 0) {
					updateInfoListAdapter = new UpdateInfoListAdapter(context, layerList, detailDialog);
					lv_update_info.setAdapter(updateInfoListAdapter);
				}
				if (dialog != null) {
					dialog.show();
				}
			}
	}


	public void showUpdateInfosPopupWindow(IPopwindow formPopup) {

		this.formPopupWindow = formPopup;
		
		detailDialog = new DetailDialog(context,shuXingZtPopupWindow,iPiLiangCaozuo );
		if (layerList != null) {
			layerList.clear();
		}
		// Takes the map's currently selected layers; nothing is shown when there are none.
		IVectorLayer[] layers = m_map.getSelectedLayer();
		if(layers!=null&&layers.length>0){
			for (IVectorLayer iVectorLayer : layers) {
				layerList.add(iVectorLayer);
			}
			
			if (layerList != null && layerList.size() > 0) {
				updateInfoListAdapter = new UpdateInfoListAdapter(context, layerList, detailDialog);
				lv_update_info.setAdapter(updateInfoListAdapter);
			}
			if (dialog != null) {
				dialog.show();
			}
			
				
		}
		
	}

	/**
	 * 清空图层列表
	 */
	public void clearHzPoint() {
		// Empties the shared list without touching the adapter or the dialog's visibility.
		if (layerList != null) {
			layerList.clear();
		}
	}

}
