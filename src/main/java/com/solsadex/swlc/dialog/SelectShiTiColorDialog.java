/*
 * Lets the user pick the boundary colour and grid fill colour for selected entities and toggle the
 * grid, storing each choice through SharedPrefUtils and pushing it to HelloNeon. dialogShow reads
 * the stored values, writes defaults for unset colours, binds listeners and shows the dialog.
 * Colour picks take effect at once through ColorPickerDialog callbacks, while the grid toggle is
 * stored only when tv_shiti_queding is pressed.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

/**
 * 选择实体选中的颜色
 */
public class SelectShiTiColorDialog implements View.OnClickListener {

	private IQueding iQueding;

	/**
	 * Default boundary colour, used when the stored int is 0; fully transparent black (also 0)
	 * therefore counts as unset.
	 */
	private int mr_xuanzhongColor = Color.parseColor("#00CC00");
	private int mr_geWangColor = Color.GREEN;

	private Context context;
	public Dialog myDialog;

	private TextView tv_shiti_close;
	private TextView tv_shiti_queding;

	private ImageButton ib_shiti_bianjie;
	private ToggleButton tb_open_gewang;
	private ImageButton ib_gewang_color;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public SelectShiTiColorDialog(Context myContext) {
		this.context = myContext;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Dialog width is 90% of the screen width, e.g. 1080 px gives 972.
		int width = (int) (DpUtil.getScreenWidth(myContext) * 0.9);

		// The dialog used from here on comes from YhBaseDialog with the colour layout, the 90%
		// width and wrap-content height; every view lookup below uses it.
		myDialog = new YhBaseDialog(myContext).getDialog(
				R.layout.system_select_st_color, width,
				LayoutParams.WRAP_CONTENT);

		tv_shiti_close = (TextView) myDialog.findViewById(R.id.tv_shiti_close);
		tv_shiti_queding = (TextView) myDialog
				.findViewById(R.id.tv_shiti_queding);

		ib_shiti_bianjie = (ImageButton) myDialog
				.findViewById(R.id.ib_shiti_bianjie);
		tb_open_gewang = (ToggleButton) myDialog
				.findViewById(R.id.tb_open_gewang);
		ib_gewang_color = (ImageButton) myDialog
				.findViewById(R.id.ib_gewang_color);
	}

	public void dialogShow() {

		int selectShitiColor = SharedPrefUtils.getIntSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272");

		// On first use the default is shown, stored and sent to HelloNeon, so the stored value and
		// the drawn colour agree.
		if (selectShitiColor == 0) {
			ib_shiti_bianjie.setBackgroundColor(mr_xuanzhongColor);
			SharedPrefUtils.setIntSysSetting(context,
					"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272", mr_xuanzhongColor);
			HelloNeon.SetSelXBPathClr(mr_xuanzhongColor);
		} else {
			ib_shiti_bianjie.setBackgroundColor(selectShitiColor);
		}

		String gewangOpen = SharedPrefUtils.getSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u662f\u5426\u663e\u793a");
		// Any stored value other than "false", including one never set, checks the toggle.
		tb_open_gewang.setChecked(gewangOpen.equals("false") ? false : true);

		int gewangColor = SharedPrefUtils.getIntSysSetting(context,
				"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272");
		// Same default handling as the boundary colour, for the grid fill colour.
		if (gewangColor == 0) {
			ib_gewang_color.setBackgroundColor(mr_geWangColor);
			SharedPrefUtils.setIntSysSetting(context,
					"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272", mr_geWangColor);
			HelloNeon.SetSelXBGridClr(mr_geWangColor);
		} else {
			ib_gewang_color.setBackgroundColor(gewangColor);
		}

		// Listeners are attached on every show, after the views are filled.
		ib_shiti_bianjie.setOnClickListener(this);
		ib_gewang_color.setOnClickListener(this);
		tv_shiti_close.setOnClickListener(this);
		tv_shiti_queding.setOnClickListener(this);

		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_shiti_close) {
			myDialog.dismiss();

		} else if (id == R.id.tv_shiti_queding) {
			// Only the grid visibility is saved on confirm; closing discards toggle changes, but
			// colour picks are already saved.
			boolean gewang = tb_open_gewang.isChecked();
			SharedPrefUtils.setSysSetting(context,
					"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u662f\u5426\u663e\u793a",
					String.valueOf(gewang));
			HelloNeon.SetSelXBGridVisible(gewang);
			myDialog.dismiss();

		} else if (id == R.id.ib_shiti_bianjie) {
			// The picker starts from the stored colour; its callback updates the button, HelloNeon
			// and the stored value together, so closing this dialog afterwards does not undo the
			// change.
			new ColorPickerDialog(
					context,
					SharedPrefUtils.getIntSysSetting(context,
							"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272"),
					context.getString(R.string.szstbjys),
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							ib_shiti_bianjie.setBackgroundColor(color);
							HelloNeon.SetSelXBPathClr(color);
							SharedPrefUtils.setIntSysSetting(context,
									"\u8bbe\u7f6e\u9009\u4e2d\u8fb9\u754c\u989c\u8272", color);
						}
					}).show();

		} else if (id == R.id.ib_gewang_color) {
			// Same flow as the boundary colour picker, for the grid fill colour.
			new ColorPickerDialog(
					context,
					SharedPrefUtils
							.getIntSysSetting(
									context,
									"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272"),
					context.getString(R.string.sztcgwys),
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							ib_gewang_color.setBackgroundColor(color);
							HelloNeon.SetSelXBGridClr(color);
							SharedPrefUtils.setIntSysSetting(
									context,
									"\u8bbe\u7f6e\u9009\u4e2d\u5b9e\u4f53\u683c\u7f51\u586b\u5145\u8272",
									color);
						}
					}).show();

		}
	}

	public interface IQueding {
		void queding(boolean isDelete);
	}
}
