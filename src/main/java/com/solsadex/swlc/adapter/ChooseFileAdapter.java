/*
 * Same row rendering as ChooseAdapter, on the bs_listfile_chooseitem layout: folder or
 * suffix-based icon, an optional coordinate-name line, and a selection marker driven by "xianshi"
 * and "select". Only a "xianshi" value of exactly "false" hides the marker here.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.mediaplay.MediaPlayBaseAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ChooseFileAdapter<T> extends MediaPlayBaseAdapter<T> {
	private List<Map<String, String>> data;
	TextView tv_filename, tv_chooseshow;
	ImageView imageIcol;

	public ChooseFileAdapter(Context context, List<T> mFileLists) {
		super(context, mFileLists);
		// Cast without a check; items must be Map<String, String>.
		this.data = (List<Map<String, String>>) mFileLists;
	}

	@Override
	public int getContentView() {

		return R.layout.bs_listfile_chooseitem;
	}

	@Override
	public void onInitView(View convertView, int position) {
		tv_filename = (TextView) get(convertView, R.id.fileName);
		tv_chooseshow = (TextView) get(convertView, R.id.tv_chooseshow);
		imageIcol = (ImageView) get(convertView, R.id.imageIco);
		Map<String, String> map = data.get(position);
		String isselect = map.get("select");
		String isxianshi = map.get("xianshi");
		String filepath = map.get("filepath");
		String coorName = map.get("coorName");
		File file = new File(filepath);
		String showItemStr = file.getName();
		if (file.isDirectory()) {
			imageIcol.setImageResource(R.drawable.file_type_file);
		} else {

			if (coorName != null && !"".equals(coorName)) {
				showItemStr = showItemStr + "\n" + coorName;
			}
			// Takes everything from the last dot on: "/m/a.f2x" gives ".f2x", and a dot in a
			// folder name, as in "/m.v1/a", gives ".v1/a" and the unknown icon.
			String houzuiType = filepath.lastIndexOf(".") < 0 ? ""
					: filepath.substring(filepath.lastIndexOf("."), filepath.length());
			if (houzuiType.equals(".jxt")) {
				imageIcol.setImageResource(R.drawable.file_type_jxt);
			} else if (houzuiType.equals(".f2x")) {
				imageIcol.setImageResource(R.drawable.file_type_f2x);
			} else {
				imageIcol.setImageResource(R.drawable.ic_file_unknown);
			}
		}
		tv_filename.setText(showItemStr);
		if (isxianshi.equals("true")) {
			tv_chooseshow.setVisibility(View.VISIBLE);
			if (isselect.equals("true")) {
				tv_chooseshow.setBackgroundResource(R.drawable.bg_select_true);
			} else if (isselect.equals("false")) {
				tv_chooseshow.setBackgroundResource(R.drawable.bg_select_false);
			}
		} else if (isxianshi.equals("false")) {
			tv_chooseshow.setVisibility(View.GONE);
		}

	}

}
