package com.solsadex.swlc.fragment;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Toast;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.utils.TimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseFragment implements IMapFragment {

	
	private Context context;
	
	protected boolean issdhs;

	private Map<ViewType, List<String>> toolNamesMap;

	public MaptoolsEngine maptoolEngine;
	
	// -----------------------------编辑功能begin---------------------------------------
	private IGeometryEditor geoEditor;// 编辑器功能主体

	
	/**
	 * update 根据线、盘号更新数据库 以20160520101037,1666-2012-102来更新
	 */
	public void updateByXianPanNO(String dbPath, String query) {

		// The query must hold at least two comma-separated parts (XIAN value, then PAN_NO_TB
		// value); with fewer, keyVal[1] throws ArrayIndexOutOfBoundsException.
		String[] keyVal = query.split(",");
		StringBuffer wherCoorBf = new StringBuffer(" where ");
		wherCoorBf.append("XIAN");
		wherCoorBf.append("=");
		// Both values are quoted and escaped before being put into the WHERE clause, so a quote in
		// the input cannot end the string literal.
		wherCoorBf.append(DatabaseUtils.sqlEscapeString(keyVal[0]));
		wherCoorBf.append(" and ");
		wherCoorBf.append("PAN_NO_TB");
		wherCoorBf.append("=");
		String PAN_NO_TB_V = keyVal[1];
		wherCoorBf.append(DatabaseUtils.sqlEscapeString(PAN_NO_TB_V));
		String where = wherCoorBf.toString();
		List<String> corfldLis = new ArrayList<String>();
		corfldLis.add("rygid");

		/**
		 * 第一步，先执行查询，找出所有符合条件的信息 ，找到后循环更新，然后执行更新操作
		 */

		List<LinkedHashMap<String, String>> data = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dbPath, "DefTabRTS")
				.query(corfldLis, where, "");
		if (data != null && data.size() > 0) {
			// A single match gets an empty HSXBH; only when several rows share the pair are they
			// numbered.
			if (data.size() == 1) {
				String rygid = data.get(0).get("rygid");
				Map<String, String> maptop = new HashMap<String, String>();
				maptop.put("rygid", rygid);
				maptop.put("HSXBH", "");
				maptop.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
				RtsApp.getSigleDbHelper()
						.GetSigleDbHelper(dbPath,
								"DefTabRTS").update(maptop);
			} else {
				for (int i = 0; i < data.size(); i++) {
					String rygid = data.get(i).get("rygid");
					Map<String, String> updateMap = new HashMap<String, String>();
					updateMap.put("rygid", rygid);
					// Numbering follows the order the query returned, starting at 1, e.g.
					// PAN_NO_TB 1666-2012-102 with three rows gives 1666-2012-102-1 to -3.
					updateMap.put("HSXBH", PAN_NO_TB_V + "-"
							+ (i + 1));
					updateMap.put("TIME2", TimeUtils.getCurrentTimeInLong()+"");
					RtsApp.getSigleDbHelper()
							.GetSigleDbHelper(dbPath,
									"DefTabRTS")
							.update(updateMap);
				}
			}
		}
	}
	
	private void setImageButtonstate(View v, boolean click, int bictureId) {
		v.setBackgroundResource(bictureId);
		v.setEnabled(click);

	}
	
	private boolean setUsing(List<String> list) {
		boolean using = false;

		// Switching tools is refused while the editor still holds points, and true is returned so
		// the caller keeps the current tool.
		if (geoEditor != null && geoEditor.getLocalPointList().size() > 0) {
			Toast.makeText(context, R.string.dqcyghztqxjsghzjxgnqh,
					Toast.LENGTH_SHORT).show();
			using = true;
			return using;
		}
		if (toolNamesMap != null) {
			toolNamesMap.clear();
		}
		issdhs = false;
		// If toolNamesMap is null this throws NullPointerException; the null check above only
		// guards the clear.
		toolNamesMap.put(ViewType.general, list);
		maptoolEngine.setToolsUsing(toolNamesMap);
		return using;
	}
}
