/*
 * Lets the user choose which of nine photo info fields (string-resource labels) are selected and
 * pick a text color, and keeps those choices as a code list in a text file. onCreateView inflates
 * the layout and calls initView, which wires the buttons and calls setDateList. setDateList builds
 * the labels and restores the selection from the file, or selects everything when the file is
 * absent. The shared selectdata list holds the selected labels, and the adapter rows, the
 * select-all toggle and the save path all read or change it. savedate turns the labels back into
 * codes "01" to "09" plus a "10:<color>" entry and writes them.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ColorPickerDialog;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.utils.PhotoXinxiPathUtils;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;

public class ShuiyinFragment extends Fragment implements View.OnClickListener{
	private ListView ll_select_ziduan;
	private DisplayMetrics display;
	//选择全部
	private RelativeLayout rl_select_sy_all;
	private ImageView iv_select_sy;
	/**
	 * Holds display labels, not codes; a label counts as selected while it is in this list, and
	 * the adapter, the select-all toggle and getSaveXinxiList all work on the one instance created
	 * in setDateList.
	 */
	public ArrayList<String> selectdata;
	
	private boolean selectAll = true;
	
	private ImageButton imager_xinxi;

	/**
	 * Packed ARGB int; #FFFF00 parses to 0xFFFFFF00, which is -256 as a Java int, and that decimal
	 * form is what is saved after "10:".
	 */
	private int text_color_new=Color.parseColor("#FFFF00");
	private int default_width, default_height;

	private ArrayList<String> codeList;
	private ArrayList<String> dataTypeList;
	
	private FiledAdapter adapter;
	
	private ArrayList<String> xinxi_list;
	private Activity activity;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.bs_dialog_photofiledxinxi_fragment, container, false);
		// activity must be set before initView, because setDateList and the adapter call
		// activity.getString and inflate through it.
		activity=getActivity();
		initView();
		return view;
	}
	
	
	private void initView() {
		imager_xinxi = (ImageButton) view.findViewById(R.id.imager_xinxi);
		imager_xinxi.setBackgroundColor(text_color_new);
		ll_select_ziduan = (ListView) view.findViewById(R.id.ll_select_ziduan_xinxi);
		imager_xinxi.setOnClickListener(this);
		rl_select_sy_all= (RelativeLayout)view. findViewById(R.id.rl_select_sy_all);
		iv_select_sy=(ImageView) view.findViewById(R.id.iv_select_sy);
		// selectAll only changes here and in setDateList; clicking single rows leaves the flag and
		// the icon as they are, so this click flips whatever value was last set. Selecting all
		// adds only labels not already present, so no duplicates arise; clearing also drops any
		// extra label added from the file.
		rl_select_sy_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectAll=!selectAll;
				if (selectAll) {
					for(String data:xinxi_list){
						if (!selectdata.contains(data)) {
							selectdata.add(data);
						}
					}
					iv_select_sy.setBackgroundResource(R.drawable.bg_select_true);
				}else {
					if (selectdata!=null) {
						selectdata.clear();
					}
					iv_select_sy.setBackgroundResource(R.drawable.bg_select_false);
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		// Must run after iv_select_sy and imager_xinxi are found, since setDateList and
		// getSelectXinxiList set their backgrounds; the adapter is built afterwards so it sees the
		// filled lists.
		setDateList();
		adapter = new FiledAdapter(xinxi_list);
		ll_select_ziduan.setAdapter(adapter);

	}
	public class FiledAdapter extends BaseAdapter{
		private ArrayList<String> data;
		private LayoutInflater inflater;
		public FiledAdapter(ArrayList<String>maplist) {
			this.data=maplist;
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
			// Rows are recycled, so both branches below set the icon and background every time;
			// setBackgroundResource(0) removes a highlight left over from an earlier row.
			if(convertView==null){
				convertView=LayoutInflater.from(activity).inflate(R.layout.bs_zhiyu_list_item, null);
				viewholder =new  ViewHolder();
				viewholder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
				viewholder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
				
			}
			if (selectdata.contains(data.get(position))) {
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
				convertView.setBackgroundResource(R.color.yellow_textcolor);
			}else {
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
				convertView.setBackgroundResource(0);
			}
			viewholder.tv_zhi_value.setText(data.get(position));
			// A new listener is bound on each call so it captures the current position; a click
			// toggles that label's membership in selectdata and redraws the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selectdata.contains(data.get(position))) {
						selectdata.remove(data.get(position));
					}else {
						selectdata.add(data.get(position));
					}
					FiledAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView tv_zhi_value;
			ImageView iv_select;
		}
		
	}

	

	/**
	 * 保存自定义信息设置
	 */
	public void savedate() {
		// Writes to the same path setDateList reads, so the next time the fragment is created it
		// restores this selection and color.
		new PhotoXinxiPathUtils().SetList(getSaveXinxiList(selectdata), MediaFileUtils.mediapath+MediaFileUtils.path_photo+"photo_xinxi.txt");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imager_xinxi:
			setTextColor();
			break;
		}
	}
	
	private void setDateList() {
		selectdata = new ArrayList<String>();
		xinxi_list=new ArrayList<String>();
		xinxi_list.add(activity.getString(R.string.pzxx_mingcheng));
		xinxi_list.add(activity.getString(R.string.pzxx_shijian));
		xinxi_list.add(activity.getString(R.string.pzxx_zxdhzb));
		xinxi_list.add(activity.getString(R.string.pzxx_zxdzzb));
		xinxi_list.add(activity.getString(R.string.pzxx_dwdhzb));
		xinxi_list.add(activity.getString(R.string.pzxx_dwdzzb));
		xinxi_list.add(activity.getString(R.string.pzxx_gaocheng));
		xinxi_list.add(activity.getString(R.string.pzxx_fangweijiao));
		xinxi_list.add(activity.getString(R.string.pzxx_miaoshu));
		File photoSettingFile=new File(MediaFileUtils.mediapath+MediaFileUtils.path_photo+"photo_xinxi.txt");
		// With no saved file every label starts selected; otherwise only the labels whose codes
		// appear in the file are selected.
		if (!photoSettingFile.exists()) {
			for(String data:xinxi_list){
				selectdata.add(data);
			}
		}else {
			dataTypeList=new PhotoXinxiPathUtils().getList(MediaFileUtils.mediapath+MediaFileUtils.path_photo+"photo_xinxi.txt");
			 getSelectXinxiList(dataTypeList);
		}
		// The all icon only reflects whether anything is selected, so a single selected field
		// already shows it as on.
		if (selectdata.size()>0) {
			selectAll=true;
			iv_select_sy.setBackgroundResource(R.drawable.bg_select_true);
		}else {
			selectAll=false;
			iv_select_sy.setBackgroundResource(R.drawable.bg_select_false);
		}
	}
	/**
	 * 文字颜色通用方法
	 */
	private void setTextColor() {
		// The dialog starts at a color from a stored system setting, not at text_color_new; the
		// picked color only changes the button and the field, and reaches disk when savedate runs.
		ColorPickerDialog dialog = new ColorPickerDialog(activity,
		SharedPrefUtils.getIntSysSetting(activity, "\u8bbe\u7f6e\u52fe\u7ed8\u5b9e\u4f53\u989c\u8272"),activity.getString(R.string.szztys),new ColorPickerDialog.OnColorChangedListener() {
			public void colorChanged(int color) {
				
				imager_xinxi.setBackgroundColor(color);
				text_color_new=color;
			}
			});
		dialog.show();
	}

	
	/**
	 * 通过code获取对应的display地数据
	 * 
	 * @param dataTypeList
	 */
	private void getSelectXinxiList(ArrayList<String> dataTypeList) {
		// Each code is tested once with contains, so a code repeated in the file still adds its
		// label once, and labels are added in the fixed order 01 to 09.
		if (dataTypeList.contains("01")) {
			selectdata.add(activity.getString(R.string.pzxx_mingcheng));
		}
		if (dataTypeList.contains("02")) {
			selectdata.add(activity.getString(R.string.pzxx_shijian));
		}
		if (dataTypeList.contains("03")) {
			selectdata.add(activity.getString(R.string.pzxx_zxdhzb));
		}
		if (dataTypeList.contains("04")) {
			selectdata.add(activity.getString(R.string.pzxx_zxdzzb));
		}
		if (dataTypeList.contains("05")) {
			selectdata.add(activity.getString(R.string.pzxx_dwdhzb));
		}
		if (dataTypeList.contains("06")) {
			selectdata.add(activity.getString(R.string.pzxx_dwdzzb));
		}
		if (dataTypeList.contains("07")) {
			selectdata.add(activity.getString(R.string.pzxx_gaocheng));
		}
		if (dataTypeList.contains("08")) {
			selectdata.add(activity.getString(R.string.pzxx_fangweijiao));
		}
		if (dataTypeList.contains("09")) {
			selectdata.add(activity.getString(R.string.pzxx_miaoshu));
		}
		// Any entry containing "10:" sets the color, so with several such entries the last one
		// wins; for "10:-256" split gives "-256" and the color becomes yellow. A part after the
		// colon that is not an integer makes parseInt throw NumberFormatException.
		for (String data : dataTypeList) {
			if (data.contains("10:")) {
				selectdata.add(activity.getString(R.string.pzxx_yanse));
				text_color_new = Integer.parseInt(data.split(":")[1]);
				imager_xinxi.setBackgroundColor(text_color_new);
			}
		}
		
	}
	/**
	 * Reads the selectdata field and emits codes in fixed order 01 to 09 for the labels found
	 * there, then always appends the color entry, so the result is never empty; e.g. with only the
	 * time label selected and the default color it returns ["02", "10:-256"].
	 */
	private ArrayList<String> getSaveXinxiList(ArrayList<String> data) {
		ArrayList<String> datalist = new ArrayList<String>();
		if (selectdata.contains(activity.getString(R.string.pzxx_mingcheng))) {
			datalist.add("01");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_shijian))) {
			datalist.add("02");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_zxdhzb))) {
			datalist.add("03");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_zxdzzb))) {
			datalist.add("04");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_dwdhzb))) {
			datalist.add("05");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_dwdzzb))) {
			datalist.add("06");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_gaocheng))) {
			datalist.add("07");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_fangweijiao))) {
			datalist.add("08");
		}
		if (selectdata.contains(activity.getString(R.string.pzxx_miaoshu))) {
			datalist.add("09");
		}
		datalist.add("10:"+text_color_new);
		return datalist;
	}
}
