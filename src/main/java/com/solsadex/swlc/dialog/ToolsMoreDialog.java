/*
 * Shows a pop-up of extra map tools sized to 85% of screen width and 60% of screen height. The
 * overlay button opens a DieJiafenxiDialog for the map's selected layer, but only when exactly one
 * layer is selected and its shape type is 1; otherwise it shows one of two prompt toasts. The
 * color-picker and sum buttons report a fixed flag string to the listener set through
 * setOnIselectTools and then close the pop-up. The dialog and its views are created in showDialog,
 * so isShowDialog returns false until showDialog has run.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;

public class ToolsMoreDialog implements OnClickListener{
	/**
	 * 影像更多工具dialg
	 */
	
	private Context mContext;
	private YhBaseDialog baseDialog;
	private Dialog dialog;
	private ImageButton ll_diejiafenxi;//迭加分析
	private ImageButton ll_qiuhe;//求和
	private ImageButton ll_getPointColor;//取色器颜色
	private TextView tv_tm_back;
	private Context context;
	private IMap m_map;
	private DieJiafenxiDialog dieJiafenxiDialog;
	public interface IselectTools{
		public void Onselect(String flag);
	}
	private IselectTools iSelectTools;
	
	public void setOnIselectTools(IselectTools m_IselectTools){
		this.iSelectTools = m_IselectTools;
	}
	private String qxzygmtcsdxb;
	private String qxzmtcsdxb;
	private int width;
	private int height;
	private FastClickUtils fastClickUtils;
	
	public ToolsMoreDialog(Context mContext) {
		this.mContext = mContext;
		baseDialog = new YhBaseDialog(mContext);
		width = DpUtil.getScreenWidth(mContext);
		height = DpUtil.getScreenHeight(mContext);
		qxzygmtcsdxb=mContext.getString(R.string.qxzygmtcsdxb);
		qxzmtcsdxb=mContext.getString(R.string.qxzmtcsdxb);
	}


	public void showDialog(Context m_context,IMap m_map) {
		// setCancelable(false) keeps the back key and outside touches from closing the pop-up, so
		// only the back text or a tool button dismisses it.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_more_tools, (int) (width * 0.85),(int)(height*0.6));
		dialog.setCancelable(false);
		this.m_map=m_map;
		context = m_context;
		fastClickUtils =new FastClickUtils();
		initView();
		dialog.show();
	}

	private void initView() {
		ll_diejiafenxi = (ImageButton) dialog.findViewById(R.id.ll_diejiafenxi);
		ll_qiuhe = (ImageButton) dialog.findViewById(R.id.ll_qiuhe);
		ll_getPointColor=(ImageButton) dialog.findViewById(R.id.ll_getPointColor);
		tv_tm_back = (TextView) dialog.findViewById(R.id.tv_tm_back);
		ll_diejiafenxi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null result falls to the second prompt. A non-null array with several layers,
				// or a single layer of another shape type, falls to the first.
				IVectorLayer[] selectLayer = m_map.getSelectedLayer();
				if (selectLayer != null) {

					if (selectLayer.length == 1 && selectLayer[0].getShapType() == 1) {

						// This dialog is created once and then reused, so later clicks show the
						// same instance, built with the context passed to the first showDialog.
						if (dieJiafenxiDialog == null)
							dieJiafenxiDialog = new DieJiafenxiDialog(context);
						dieJiafenxiDialog.dialogShow(selectLayer[0]);
					} else {
						Toast.makeText(context, qxzygmtcsdxb,3).show();
					}
				} else {
					Toast.makeText(context, qxzmtcsdxb,3).show();
				}
			}
		});
		
		ll_getPointColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional. With none set, the click only closes the pop-up.
				if(iSelectTools!=null)
				iSelectTools.Onselect("获取底图颜色");
				dialog.dismiss();
			}
		});
		ll_qiuhe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iSelectTools!=null)
				iSelectTools.Onselect("求和工具");
				dialog.dismiss();
			}
		});
		tv_tm_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {

					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns false until showDialog has assigned dialog.
	 */
	public boolean isShowDialog() {
		if (dialog != null) {

			return dialog.isShowing();
		} else {
			return false;
		}
	}
}
