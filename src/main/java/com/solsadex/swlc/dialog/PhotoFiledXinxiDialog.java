/*
 * Lets the user choose which of nine photo information items, plus a colour, are written to
 * photo_xinxi.txt in the media photo folder. setDateList builds the fixed item labels and the
 * starting selection: all items when the file is missing, otherwise labels mapped back from the
 * codes read from the file, with a "10:" entry supplying the colour. The adapter adds and removes
 * labels in selectdata, and the colour button keeps the picked colour in text_color_new. On
 * confirm, selected labels become codes "01" to "09" plus "10:<colour>" and are written through
 * PhotoXinxiPathUtils.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PhotoXinxiPathUtils;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照信息选择 dialog
 */
public class PhotoFiledXinxiDialog implements View.OnClickListener {
	public Dialog dialog;
	private TextView tv_filed_close;
	private TextView tv_filed_sure;
	private ImageButton imager_xinxi;
	/**
	 * Parses to -256 (0xFFFFFF00). It is replaced by a stored "10:" value or a picked colour, and
	 * is always written on save.
	 */
	private int text_color_new = Color.parseColor("#FFFF00");

	private ListView ll_select_ziduan;
	private int hei;// 屏幕高度
	private int wid;// 屏幕宽度
	public Context context;
	private ArrayList<String> xinxi_list;

	public ArrayList<String> selectdata;
	private ArrayList<String> dataTypeList;
	private ArrayList<String> codeList;

	public PhotoFiledXinxiDialog(Context context) {
		super();
		this.context = context;
		this.wid = DpUtil.getScreenWidth(context);
		this.hei = DpUtil.getScreenHeight(context);
	}

	public void showdialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		dialog.setContentView(R.layout.bs_dialog_photofiledxinxi);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 垂直居中
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 设置窗口大小
		p.height = (int) (hei * 0.9);
		p.width = (int) (wid * 0.85);
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);
		// 弹窗时保持屏幕常亮
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// init runs after show and looks up its views in the dialog's content.
		dialog.show();
		init();

	}

	private void init() {
		// This must come first, because the adapter and the click handlers read xinxi_list and
		// selectdata, which it creates.
		setDateList();

		imager_xinxi = (ImageButton) dialog.findViewById(R.id.imager_xinxi);
		imager_xinxi.setBackgroundColor(text_color_new);

		ll_select_ziduan = (ListView) dialog.findViewById(R.id.ll_select_ziduan_xinxi);
		tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close_xinxi);
		tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure_xinxi);

		imager_xinxi.setOnClickListener(this);
		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);

		FiledAdapter adapter = new FiledAdapter(xinxi_list);
		ll_select_ziduan.setAdapter(adapter);
	}

	protected void savefiled() {
		// Saving needs at least one shown item selected; the colour label held in selectdata
		// does not count toward it.
		if (selectdata.size() - (selectdata.contains(context.getString(R.string.pzxx_yanse)) ? 1 : 0) > 0) {
			PhotoXinxiPathUtils utils = new PhotoXinxiPathUtils();
			utils.SetList(getSaveXinxiList(selectdata), MediaFileUtils.mediapath + MediaFileUtils.path_photo
					+ "photo_xinxi.txt");
			dialog.dismiss();
		} else {
			Toast.makeText(context, context.getString(R.string.bxxzygzd), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_filed_close_xinxi) {
			dialog.dismiss();
		} else if (v.getId() == R.id.tv_filed_sure_xinxi) {
			// This first check also counts the colour label, and savefiled applies the stricter
			// count.
			if (selectdata.size() > 0) {
				savefiled();
			} else {
				Toast.makeText(context, context.getString(R.string.bxxzygzd), Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.imager_xinxi) {
			setTextColor();
		}
	}

	/**
	 * Rows come from the label list, but the selection state lives in the outer selectdata,
	 * matched by string equality.
	 */
	public class FiledAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> data;

		public FiledAdapter(ArrayList<String> maplist) {
			data = maplist;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.bs_zhiyu_list_item, null);
				viewholder = new ViewHolder();
				viewholder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
				viewholder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// A row counts as selected when its label string is in selectdata.
			if (selectdata.contains(data.get(position))) {
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
				convertView.setBackgroundResource(R.color.yellow_textcolor);
			} else {
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
				convertView.setBackgroundResource(0);
			}
			viewholder.tv_zhi_value.setText(data.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click toggles the label's presence in selectdata, and the redraw then
					// recolours the row.
					if (selectdata.contains(data.get(position))) {
						selectdata.remove(data.get(position));
					} else {

						selectdata.add(data.get(position));
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_zhi_value;
			ImageView iv_select;
		}
	}

	private void setDateList() {
		selectdata = new ArrayList<String>();
		xinxi_list = new ArrayList<String>();
		// This order is the display order and matches codes 01 to 09 in getSelectXinxiList and
		// getSaveXinxiList.
		xinxi_list.add(context.getString(R.string.pzxx_mingcheng));
		xinxi_list.add(context.getString(R.string.pzxx_shijian));
		xinxi_list.add(context.getString(R.string.pzxx_zxdhzb));
		xinxi_list.add(context.getString(R.string.pzxx_zxdzzb));
		xinxi_list.add(context.getString(R.string.pzxx_dwdhzb));
		xinxi_list.add(context.getString(R.string.pzxx_dwdzzb));
		xinxi_list.add(context.getString(R.string.pzxx_gaocheng));
		xinxi_list.add(context.getString(R.string.pzxx_fangweijiao));
		xinxi_list.add(context.getString(R.string.pzxx_miaoshu));

		// 判断文件夹中是否有记录文件
		File photoSettingFile = new File(MediaFileUtils.mediapath + MediaFileUtils.path_photo + "photo_xinxi.txt");
		// When no file exists, all nine labels start selected. The colour label is not added and
		// the colour stays yellow.
		if (!photoSettingFile.exists()) { // 不存在
			for (String string : xinxi_list) {
				selectdata.add(string);
			}
			return;
		}
		PhotoXinxiPathUtils photoUtil = new PhotoXinxiPathUtils();
		dataTypeList = photoUtil.getList(MediaFileUtils.mediapath + MediaFileUtils.path_photo + "photo_xinxi.txt");

		getSelectXinxiList(dataTypeList);
	}

	private void setTextColor() {
		// The picker starts from a stored integer setting, not from text_color_new.
		int defalutcolor = SharedPrefUtils.getIntSysSetting(context, "设置勾绘实体颜色");
		ColorPickerDialog dialog = new ColorPickerDialog(context, defalutcolor, context.getString(R.string.szztys),
				new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						imager_xinxi.setBackgroundColor(color);
						// The picked colour is kept in memory only until confirm saves it as the
						// "10:" entry.
						text_color_new = color;
					}
				});
		dialog.show();
	}

	private void getSelectXinxiList(ArrayList<String> dataTypeList) {
		if (dataTypeList.contains("01")) {
			selectdata.add(context.getString(R.string.pzxx_mingcheng));
		}
		if (dataTypeList.contains("02")) {
			selectdata.add(context.getString(R.string.pzxx_shijian));
		}
		if (dataTypeList.contains("03")) {
			selectdata.add(context.getString(R.string.pzxx_zxdhzb));
		}
		if (dataTypeList.contains("04")) {
			selectdata.add(context.getString(R.string.pzxx_zxdzzb));
		}
		if (dataTypeList.contains("05")) {
			selectdata.add(context.getString(R.string.pzxx_dwdhzb));
		}
		if (dataTypeList.contains("06")) {
			selectdata.add(context.getString(R.string.pzxx_dwdzzb));
		}
		if (dataTypeList.contains("07")) {
			selectdata.add(context.getString(R.string.pzxx_gaocheng));
		}
		if (dataTypeList.contains("08")) {
			selectdata.add(context.getString(R.string.pzxx_fangweijiao));
		}
		if (dataTypeList.contains("09")) {
			selectdata.add(context.getString(R.string.pzxx_miaoshu));
		}
		// Each entry containing "10:" adds the colour label and parses the part after the colon as
		// an int. For example, "10:-256" gives -256. A non-numeric value there makes parseInt
		// throw NumberFormatException.
		for (String data : dataTypeList) {
			if (data.contains("10:")) {
				selectdata.add(context.getString(R.string.pzxx_yanse));
				String[] split = data.split(":");
				text_color_new = Integer.parseInt(split[1]);
			}
		}

	}

	/**
	 * Codes come out in the fixed 01 to 09 order whatever the click order was, and "10:" is always
	 * appended. For example, a time label and a name label selected with yellow give
	 * ["01","02","10:-256"].
	 */
	private ArrayList<String> getSaveXinxiList(ArrayList<String> selectdata) {
		ArrayList<String> saveList = new ArrayList<String>();
		if (selectdata.contains(context.getString(R.string.pzxx_mingcheng))) {
			saveList.add("01");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_shijian))) {
			saveList.add("02");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_zxdhzb))) {
			saveList.add("03");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_zxdzzb))) {
			saveList.add("04");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_dwdhzb))) {
			saveList.add("05");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_dwdzzb))) {
			saveList.add("06");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_gaocheng))) {
			saveList.add("07");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_fangweijiao))) {
			saveList.add("08");
		}
		if (selectdata.contains(context.getString(R.string.pzxx_miaoshu))) {
			saveList.add("09");
		}
		saveList.add("10:" + text_color_new);
		return saveList;
	}
}
