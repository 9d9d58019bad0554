/*
 * Binds a list of trail records, each a string map, to rows that show a 1-based index, the
 * record's name, and the point count and length the native HelloNeon layer at guijilayerpath
 * returns for the record's rygid. Tapping a row flips that record's "isselect" string inside the
 * caller's list, redraws every row, and then recolours the external allChoose view. allChoose
 * shows selected only when every record is selected. The length unit suffix is chosen once in the
 * constructor from the "sys_length" setting and reused for every row.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class TrailAdapter extends BaseAdapter {
	private Context m_context;
	private LayoutInflater mInflater;
	private List<Map<String, String>> trailLines;
	private TrailItem trail;
	private TextView allChoose;
	private String guijilayerpath;
	/**
	 * Stays empty when "sys_length" is neither 0 nor 1, so lengths are then shown as bare numbers.
	 */
	private String showDanwei="";//长度单位
	private String mi="";//米
	private String gongli="";//公里

	public TrailAdapter(Context context, List<Map<String, String>> trail, TextView all, String guijiPath) {
		m_context = context;
		mInflater = LayoutInflater.from(context);
		trailLines = trail;
		this.allChoose = all;
		guijilayerpath = guijiPath;
		
		mi = m_context.getString(R.string.mi);//米
		gongli = m_context.getString(R.string.gongli);//公里
		String forwordLengthType = SharedPrefUtils.getSysSetting(context, "sys_length");//长度单位
		// Integer.parseInt throws NumberFormatException if the stored setting is missing or not an
		// integer, so the adapter cannot be built in that case.
		int length = Integer.parseInt(forwordLengthType);
		if(length==0){
			showDanwei = mi;//单位是米
		}else if(length==1){
			showDanwei = gongli;//单位是公里
		}
	}

	@Override
	public int getCount() {
		return trailLines.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return trailLines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View-holder pattern: child views are looked up only when a row is first inflated and are
		// kept in its tag, so recycled rows skip findViewById.
		if (convertView == null) {
			trail = new TrailItem();
			convertView = mInflater.inflate(R.layout.bs_trailadapter, null);
			trail.m_choose = (TextView) convertView.findViewById(R.id.tv_trail_choose);
			trail.m_tralStatue = (TextView) convertView.findViewById(R.id.tv_trail_statue);
			trail.m_tralName = (TextView) convertView.findViewById(R.id.tv_trail_name);
			trail.m_tralPoins = (TextView) convertView.findViewById(R.id.tv_trail_points);
			trail.tv_trail_length = (TextView) convertView.findViewById(R.id.tv_trail_length);
			convertView.setTag(trail);

			AutoUtils.autoSize(convertView);

		} else {

			trail = (TrailItem) convertView.getTag();
		}
		//获取单个轨迹
		final Map<String, String> temp = getItem(position);

		// Row labels are 1-based: position 0 shows "1".
		trail.m_tralStatue.setText("" + (position + 1));

		trail.m_tralName.setText(temp.get("轨迹名称"));
		// The "rygid" value must parse as a long; otherwise Long.parseLong throws while the row is
		// being bound.
		long rygid = Long.parseLong(temp.get("rygid"));

		int pointSize = HelloNeon.GetFeaturePointCount(guijilayerpath, rygid);
		double xhangdu = HelloNeon.GetXBLength(guijilayerpath, rygid);
		//把航长保留为指定位数的有效数字
		double xhangduStr = Utils.roundHalfUp(xhangdu, 2);
		// Going through BigDecimal keeps large values in plain digits: a rounded 1.2345E7 becomes
		// "12345000" rather than "1.2345E7".
		String plainString = new BigDecimal(xhangduStr+"").toPlainString();//防止出现科学技术法导致转换失败
		String changduStr = plainString+showDanwei;//保留两个有效数字并拼单位
		
		trail.m_tralPoins.setText(pointSize + "");
		trail.tv_trail_length.setText(changduStr);
		// Boolean.valueOf is true only for "true" (case ignored), so a missing or other value
		// counts as not selected.
		final boolean isChoose = Boolean.valueOf(temp.get("isselect"));
		if (isChoose) {
			trail.m_choose.setBackgroundResource(R.drawable.bg_select_true);
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		} else {
			trail.m_choose.setBackgroundResource(R.drawable.bg_select_false);
			// Resource id 0 removes the row background that a recycled, previously selected row
			// may still carry.
			convertView.setBackgroundResource(0);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes into the map held by the shared list, so the new state survives the
				// redraw that notifyDataSetChanged triggers and is visible to the list's owner.
				temp.put("isselect", (!isChoose) +"");
				notifyDataSetChanged();
				updateAllChoose();
			}
		});
		return convertView;
	}

	/**
	 * Compares every flag with the first; the header is marked selected only if all flags match
	 * and the first is true. It is called only from a row tap, so the list has at least one entry
	 * when it reads index 0.
	 */
	private void updateAllChoose() {
		boolean all = true;
		boolean firstshow = Boolean.valueOf(trailLines.get(0).get("isselect"));
		for (int i = 1; i < trailLines.size(); i++) {
			boolean choose = Boolean.valueOf(trailLines.get(i).get("isselect"));
			if (firstshow != choose) {
				all = false;
				break;
			}
		}
		if (all && firstshow) {

			allChoose.setBackgroundResource(R.drawable.bg_select_true);
		} else {
			allChoose.setBackgroundResource(R.drawable.bg_select_false);
		}
	}

	class TrailItem {
		TextView m_tralStatue;
		TextView m_tralName;
		TextView m_tralPoins;
		TextView tv_trail_length;
		TextView m_choose;
	}
}
