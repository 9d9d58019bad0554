/*
 * Edits the server address in two fields, an IP and a port, filled in from Url.getUrl() on each
 * show. The OK text requires both fields to be non-empty. It then stores them under "qianmian" and
 * "houmian", applies them through Url.getUrl().setIp and closes; an empty field only shows a
 * toast. All views are looked up once in the constructor, so one instance can be shown many times.
 */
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
import com.solsadex.swlc.utils.Url;

public class UpdateIpDialog implements OnClickListener{
	private Context myContext;
	public Dialog myDialog;
	private TextView tv_title;
	private TextView tv_dialog_fanhui;
	private TextView tv_dialog_ok;
	private EditText et_ip;
	private EditText et_code;
	public UpdateIpDialog(Context context) {
		myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		// The size is 80% of screen width and 40% of screen height; for example, a 1080 x 1920
		// screen gives 864 x 768.
		int width = (int) (DpUtil.getScreenWidth(myContext) * 0.8);
		int height = (int) (DpUtil.getScreenHeight(myContext) * 0.4);
		myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_update_ip, width, height);
		tv_title = (TextView)myDialog.findViewById(R.id.tv_title);
		tv_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_ok = (TextView) myDialog.findViewById(R.id.tv_dialog_ok);
		et_ip = (EditText)myDialog.findViewById(R.id.et_ip);
		et_code = (EditText)myDialog.findViewById(R.id.et_code);
		tv_dialog_fanhui.setOnClickListener(this);
		tv_dialog_ok.setOnClickListener(this);
	}

	/**
	 * 显示dialog
	 */
	public void dialogShow() {
		et_ip.setText(Url.getUrl().getQianmian());
		et_code.setText(Url.getUrl().getHoumian());
		myDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_dialog_fanhui) {
			{
				myDialog.dismiss();
			}
		} else if (id == R.id.tv_dialog_ok) {
			String qianmianStr = et_ip.getText().toString();
			// Only emptiness is checked, so whitespace or a non-numeric port is accepted.
			if(qianmianStr!=null&&!"".equals(qianmianStr)){
				String houmianstr = et_code.getText().toString();
				if(houmianstr!=null&&!"".equals(houmianstr)){
					// The values are both saved in settings and applied to Url right away.
					SharedPrefUtils.setSetting(myContext, "qianmian", qianmianStr);
					SharedPrefUtils.setSetting(myContext, "houmian", houmianstr);
					Url.getUrl().setIp(qianmianStr, houmianstr);
					myDialog.dismiss();
				}else{
					Toast.makeText(myContext, "端口不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(myContext, "ip不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
