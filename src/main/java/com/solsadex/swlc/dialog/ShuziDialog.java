/*
 * Shows a square numeric keypad dialog and returns the typed number to a caller. Each showDialog
 * call builds a new Dialog, finds its views in initview and wires the key buttons to onClick.
 * onClick picks its action from the pressed button's label text, not its id: it appends the label
 * to the input box, or on the "确定" label it passes type, position and the text to the
 * OnCheckShuzhong callback and closes. setOncheckShuzhong must be called before the user confirms.
 * A type of 0 ignores "." presses; any other type accepts one "." after at least one character.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

public class ShuziDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private EditText et_result;
	private Button bt_one, bt_two, bt_three, bt_four, bt_five, bt_six,
			bt_seven, bt_eight, bt_nine, bt_zero, bt_quxiao, bt_queding;
	private TextView tv_delet;
	/**
	 * Screen size in pixels, read once in the constructor; showDialog sizes the window from width.
	 */
	private int width,height;
	/**
	 * Set by showDialog and handed back unchanged to setCheck; type also chooses whether "." is
	 * accepted.
	 */
	private int type,position;

	private OnCheckShuzhong check;
	/**
	 * Receives the caller's type and position together with the entered text when the confirm
	 * label is pressed.
	 */
	public interface OnCheckShuzhong
	{
		public void setCheck(int type, int position, String value);
	}
	
	public void setOncheckShuzhong(OnCheckShuzhong check)
	{
		this.check = check;
	}
    
	//构造函数
	public ShuziDialog(Context context) {
		this.context = context;
		// 获取屏幕的高度和宽度
		width = DpUtil.getScreenWidth(context);
		height = DpUtil.getScreenHeight(context);
	}

	public void showDialog(int type,int position) {
		this.type = type;
		this.position = position;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_shuzi);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		// 获取对话框当前的参数值
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		// Both sides come from the screen width, so the window is square, e.g. 1080 px wide gives
		// 918 x 918.
		p.height = (int) (width * 0.85); // 高度设置为屏幕宽度的0.85
		p.width = (int) (width * 0.85); // 宽度设置为屏幕宽度的0.85
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);
		 dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		
		// Must run after setContentView, because findViewById searches the content set there.
		initview();
		dialog.show();
	}

	private void initview() {
		et_result = (EditText) dialog.findViewById(R.id.et_result);

		bt_one = (Button) dialog.findViewById(R.id.bt_one);
		bt_one.setOnClickListener(this);
		bt_two = (Button) dialog.findViewById(R.id.bt_two);
		bt_two.setOnClickListener(this);
		bt_three = (Button) dialog.findViewById(R.id.bt_three);
		bt_three.setOnClickListener(this);
		bt_four = (Button) dialog.findViewById(R.id.bt_four);
		bt_four.setOnClickListener(this);
		bt_five = (Button) dialog.findViewById(R.id.bt_five);
		bt_five.setOnClickListener(this);
		bt_six = (Button) dialog.findViewById(R.id.bt_six);
		bt_six.setOnClickListener(this);
		bt_seven = (Button) dialog.findViewById(R.id.bt_seven);
		bt_seven.setOnClickListener(this);
		bt_eight = (Button) dialog.findViewById(R.id.bt_eight);
		bt_eight.setOnClickListener(this);
		bt_nine = (Button) dialog.findViewById(R.id.bt_nine);
		bt_nine.setOnClickListener(this);
		bt_quxiao = (Button) dialog.findViewById(R.id.bt_quxiao);
		bt_quxiao.setOnClickListener(this);
		bt_zero = (Button) dialog.findViewById(R.id.bt_zero);
		bt_zero.setOnClickListener(this);
		bt_queding = (Button) dialog.findViewById(R.id.bt_queding);
		bt_queding.setOnClickListener(this);
		tv_delet = (TextView) dialog.findViewById(R.id.tv_delet);
		// Removes the last character; empty text is left alone, since substring(0, -1) would
		// throw.
		tv_delet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String text = et_result.getText().toString();
				if(!text.equals(""))
				{
					String substring = text.substring(0, text.length()-1);
					et_result.setText(substring);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// The cast holds because this listener is registered only on Buttons in initview.
		Button tvshuzi = (Button) view;
		// The buffer starts with the current text so the label is appended, e.g. "12" then "3"
		// gives "123".
		StringBuffer sb = new StringBuffer();
		String result = et_result
				.getText().toString();
		sb.append(result);
		String shuzi = tvshuzi.getText().toString();
		// With type 0, "." presses do nothing, so only digits and the confirm label take effect.
		if(type == 0)
		{
			if (!shuzi.equals("."))
			{
				if (!shuzi.equals("确定")) {
					et_result.setText(sb.append(shuzi)
							.toString());
				} else if (shuzi.equals("确定")) {
					check.setCheck(type, position, et_result.getText().toString());
					dialog.dismiss();
				}
			}
		}else
		{
			if(shuzi.equals("."))
			{
				// A "." is accepted only into non-empty text without one: "" stays "", "3" becomes
				// "3.", "3.5" stays "3.5".
				if(result.contains(".") || result.equals(""))
				{
				}else{
					if (!shuzi.equals("确定")) {
						et_result.setText(sb.append(shuzi)
								.toString());
					} else if (shuzi.equals("确定")) {
						check.setCheck(type, position, et_result.getText().toString());
						dialog.dismiss();
					}
				}
			}else
			{
				// Any label other than "." is appended, and the confirm label returns the text and
				// closes.
				if (!shuzi.equals("确定")) {
					et_result.setText(sb.append(shuzi)
							.toString());
				} else if (shuzi.equals("确定")) {
					check.setCheck(type, position, et_result.getText().toString());
					dialog.dismiss();
				}
			}
		}
		
	}

}
