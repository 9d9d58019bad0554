package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class UpdateRtmpAddressDialog implements OnClickListener{
	private Context myContext;
	public Dialog myDialog;
	private TextView tv_dialog_fanhui;
	private TextView tv_dialog_queding;
	private EditText et_fangjianhao;

	public interface ISelectItem {
		public void OnSelectItem(String item);
		public void OnCreateItem(String item);
	}

	private ISelectItem selectItem;

	public void setISelectItem(ISelectItem iSelectItem) {
		this.selectItem = iSelectItem;
	}
	public UpdateRtmpAddressDialog(Context context) {
		myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		int width = DpUtil.getScreenWidth(myContext);
		// The dialog takes the full screen width and a quarter of the height; a 1920 height gives
		// 480.
		int height = (int) (DpUtil.getScreenHeight(myContext) * 0.25);
		myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_update_address, width, height);
		tv_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_queding = (TextView) myDialog.findViewById(R.id.tv_dialog_queding);
		tv_dialog_fanhui.setOnClickListener(this);
		tv_dialog_queding.setOnClickListener(this);
	}

	/**
	 * 显示dialog
	 */
	public void dialogShow(String current) {
		// The field is looked up here rather than in the constructor, so confirming relies on
		// dialogShow having run first.
		et_fangjianhao = (EditText)myDialog.findViewById(R.id.et_fangjianhao);
		et_fangjianhao.setText(current);
		myDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_dialog_fanhui) {
			{
				myDialog.dismiss();
			}
		} else if (id == R.id.tv_dialog_queding) {
			String fangjianno = et_fangjianhao.getText().toString();
			if(fangjianno!=null&&!"".equals(fangjianno)){
				if(!fangjianno.startsWith("rtmp://")){
					Toast.makeText(myContext, "请输入rtmp://开头的地址！", Toast.LENGTH_SHORT).show();
				}else{
					// setISelectItem must have been called before confirming, because the listener
					// is invoked without a null check, before the setting is saved.
					selectItem.OnSelectItem(fangjianno);
					SharedPrefUtils.setSysSetting(myContext, "无人机地址", fangjianno);
					myDialog.dismiss();
				}
			}else{
				Toast.makeText(myContext, "请输入地址！", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
