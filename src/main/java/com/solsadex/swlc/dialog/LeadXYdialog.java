/*
 * Lets the user import a list of navigation points from a .txt or .xls file in the point
 * directory. showDialog rescans that directory each time and fills a grid with one entry per
 * matching file. Choosing an entry reads the file into lines of id,x,y, turns each valid line into
 * a GEOPOINT, adds the whole list through NavigationUtil and then notifies the ISelectDate
 * listener. The dialog closes after any choice, whether or not the file could be read.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.ChooseAdapter;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.utils.FileUtils;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeadXYdialog implements View.OnClickListener {

	private Button bt_lead_back;
	private GridView gv_lead_showFile;
	private Dialog dialog;
	private Context context;
	private List<Map<String, String>> data;
	private BaseAdapter adapter;
	private YhBaseDialog basedialog;
	private DisplayMetrics display;
	private ISelectDate iSelectDate;
	/**
	 * Must be set before a file is chosen, since a successful import calls it directly.
	 */
	public void setISelectDate(ISelectDate iQueding) {
		iSelectDate=iQueding;
	}

	/**
	 * The dialog is built once; the data list is kept and refilled on each opening.
	 */
	public LeadXYdialog(Context context) {
		this.context = context;
		this.basedialog = new YhBaseDialog(context);
		display = context.getResources().getDisplayMetrics();
		data = new ArrayList<Map<String, String>>();
		initview();
	}

	public void showDialog() {
		// Rescanning before showing makes files added since the last opening appear.
		init();
		dialog.show();
	}

	private void initview() {
		dialog = basedialog.getDialog(R.layout.bs_dialog_leadxy,
				(int) (display.widthPixels * 0.9),
				(int) (display.heightPixels * 0.9));
		bt_lead_back = (Button) dialog.findViewById(R.id.bt_lead_back);
		gv_lead_showFile = (GridView) dialog.findViewById(R.id.gv_lead_showFile);
		bt_lead_back.setOnClickListener(this);
		gv_lead_showFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The "filepath" key holds the file's absolute path, filled in init.
				getGEOPOINTList(data.get(position).get("filepath"));
				dialog.dismiss();
			}
		});
	}

	private void init() {
		// Cleared first so repeated openings do not list files twice.
		data.clear();
		File file = new File(PathFile.getPointPath());
		if (file.exists()) {
			File[] listFiles = file.listFiles();
			if (listFiles != null && listFiles.length > 0) {
				for (int i = 0; i < listFiles.length; i++) {
					String path = listFiles[i].getAbsolutePath();
					// The suffix runs from the last dot, including it, and is empty when there is
					// no dot; the match is case-sensitive, so "A.TXT" is not listed.
					String pathhouz = path.lastIndexOf(".") >= 0 ? path
							.substring(path.lastIndexOf(".")) : "";
					if (pathhouz.equals(".txt") || pathhouz.equals(".xls")) {
						Map<String, String> map = new HashMap<String, String>();
						// Both flags start as the string "false".
						map.put("select", "false");
						map.put("xianshi", "false");
						map.put("name", listFiles[i].getName());
						map.put("filepath", listFiles[i].getAbsolutePath());
						data.add(map);
					}
				}
			}
		}
		adapter = new ChooseAdapter<>(context, data);
		gv_lead_showFile.setAdapter(adapter);
	}

	protected void getGEOPOINTList(String tempString) {
		// Only .txt and .xls files reach here, because the grid lists nothing else.
		String index = tempString.substring(tempString.lastIndexOf(".") ,tempString.length());
		List<String> points=new ArrayList<String>();
		if (index.equals(".txt")) {// 读取txt文件
			points = FileUtils.readFileToList(tempString,
					"utf-8");
			// A null result stops the import with a format hint and no listener call.
			if (points == null) {
				Toast.makeText(context, "请输入正确格式如1,23333,44556",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (index.equals(".xls")) {// 读取excel文件
			points = FileUtils.getReadExceltoList(tempString);
			if (points == null) {
				Toast.makeText(context,  "请按ID X Y格式创建文件",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		List<GEOPOINT> navigs=new ArrayList<GEOPOINT>();
		for (int i = 0; i < points.size(); i++) {
			// Each line is expected as id,x,y, e.g. "1,23333,44556" gives x 23333 and y 44556;
			// lines with fewer fields or non-numeric coordinates are skipped.
			String[] splits = points.get(i).split(",");
			if (splits.length < 3) {
				continue;
			}
			HzPoint hzPoint = new HzPoint();
			GEOPOINT geopoint = new GEOPOINT();
			try {
				geopoint.setX(Double.parseDouble(splits[1]));
				geopoint.setY(Double.parseDouble(splits[2]));
			} catch (NumberFormatException e) {
				continue;
			}
			hzPoint.setDlGeopoint(geopoint,true);
			navigs.add(geopoint);
		}
		// The whole list is added at once; an empty list still ends in the success toast and the
		// listener call.
		NavigationUtil.getInstance().addNavigationList(null, navigs, false);
		Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show();
		iSelectDate.onSelect();
		
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		if (v.getId() == R.id.bt_lead_back) {
			dialog.dismiss();
		}
	}

	public interface ISelectDate {
		void onSelect();
	}

}
