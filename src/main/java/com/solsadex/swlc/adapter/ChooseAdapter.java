/*
 * Renders file-chooser rows from maps holding "filepath", "select", "xianshi" and an optional
 * "coorName". Directories get a folder icon. Files get an icon by ".jxt" or ".f2x" suffix, and a
 * non-empty coordinate name is shown on a second line. When "xianshi" is "true", a marker shows
 * the selected or unselected background.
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

public class ChooseAdapter<T> extends MediaPlayBaseAdapter<T> {
	private List<Map<String, String>> mFileLists;
	TextView tvFileName,tv_chooseType;
	ImageView imgFileIcon;

	public ChooseAdapter(Context context, List<T> mFileLists) {
		super(context, mFileLists);
		// Cast without a check; the items passed in must be Map<String, String>.
		this.mFileLists = (List<Map<String, String>>) mFileLists;
	}

	@Override
	public int getContentView() {

		return R.layout.bs_filechooseitem;
	}

	@Override
	public void onInitView(View convertView, final int position) {
		tvFileName = (TextView) get(convertView, R.id.fileName);
		imgFileIcon = (ImageView) get(convertView, R.id.imageIco);
		tv_chooseType = (TextView) get(convertView, R.id.tv_chooseshow);
		Map<String, String> map = mFileLists.get(position);
		String filepath = map.get("filepath");
		String select = map.get("select");
		String xianshi = map.get("xianshi");
		String coorName=map.get("coorName");
		// The File is used for the display name and to ask the file system whether the path is a
		// directory.
		File fileInfo = new File(filepath);
		String showItemStr = fileInfo.getName();
		if (fileInfo.isDirectory()) {
			imgFileIcon.setImageResource(R.drawable.file_type_file);
		} else {

			// Only files get the coordinate name; directory rows show the bare name.
			if (coorName!=null&&!"".equals(coorName)) {
				showItemStr=showItemStr+"\n"+coorName;
			}
			// The suffix includes the dot, e.g. "a.jxt" gives ".jxt"; a path without a dot
			// gives an empty suffix.
			int dotIndex = filepath.lastIndexOf(".");
			String houzuiType = dotIndex < 0 ? "" : filepath.substring(dotIndex,
					filepath.length());
			if (houzuiType.equals(".jxt")) {
				imgFileIcon.setImageResource(R.drawable.file_type_jxt);
			} else if (houzuiType.equals(".f2x")) {
				imgFileIcon.setImageResource(R.drawable.file_type_f2x);
			} else {
				imgFileIcon.setImageResource(R.drawable.ic_file_unknown);
			}
		}
		tvFileName.setText(showItemStr);
		// Any "xianshi" value other than "true" hides the marker. Both "xianshi" and "select" must
		// be present in the map.
		if (xianshi.equals("true")) {
			tv_chooseType.setVisibility(View.VISIBLE);
			if (select.equals("true")) {
				tv_chooseType.setBackgroundResource(R.drawable.bg_select_true);
			} else if (select.equals("false")) {
				tv_chooseType.setBackgroundResource(R.drawable.bg_select_false);
			}
		} else {
			tv_chooseType.setVisibility(View.GONE);
		}

	}

}
