/*
 * Lists picked coordinate points with a 1-based row number, two coordinate columns and a selection
 * mark, and lets the user delete or select rows in place. Deleting and toggling both edit the
 * shared ZbhdPoint list and its selection flags directly, then call notifyDataSetChanged so
 * getView redraws from that state. The singelModel flag chooses between single and multiple
 * selection. In single mode, forwordPoint remembers the point selected last so it can be cleared
 * when another point is clicked.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.popouwindow.ZbhdPoint;

import java.text.DecimalFormat;
import java.util.List;

public class HzListAdapter extends BaseAdapter {

	private Context context;
	private List<ZbhdPoint> hzPointList;
	ViewHolder holder = null;
	private JNICoorSystems mCoorSys;
	private DecimalFormat df = new DecimalFormat("0.0000000");
	private DecimalFormat pmdf = new DecimalFormat("0.000");
	private boolean singelModel;//是否单选
	private  ZbhdPoint forwordPoint;//上一个选中的对象
	public HzListAdapter(Context context, List<ZbhdPoint> hzPointList,boolean singelModel) {
		this.context = context;
		this.hzPointList = hzPointList;
		// The map's coordinate system is read once here, so a map must already be available when
		// the adapter is built.
		this.mCoorSys = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
		this.singelModel=singelModel;
	}

	@Override
	public int getCount() {
		return hzPointList.size();
	}

	@Override
	public Object getItem(int position) {
		return hzPointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_hz_point_list_item, null);
			holder.tv_xh = (TextView) convertView.findViewById(R.id.tv_xh);
			holder.tv_x_zb = (TextView) convertView.findViewById(R.id.tv_x_zb);
			holder.tv_y_zb = (TextView) convertView.findViewById(R.id.tv_y_zb);
			holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
			holder.rl_delete_point=(RelativeLayout)convertView.findViewById(R.id.rl_delete_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ZbhdPoint hzBean = hzPointList.get(position);
		// Binding a selected row also records it as forwordPoint, so after a redraw it holds the
		// last selected point that was bound.
		if(hzBean.isIsselect()){
			
			forwordPoint=hzBean;
			holder.tv_select.setBackgroundResource(R.drawable.bg_select_true);
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		}else{
			holder.tv_select.setBackgroundResource(R.drawable.bg_select_false);
			convertView.setBackgroundResource(0);
		}

		HzPoint hzpoint=hzBean.getPoint();
		GEOPOINT dl_Geopoint = hzpoint.getAddGeopoint();

		holder.tv_xh.setText(position + 1 + "");
		String x_value;
		String y_value;
		// The point's Y value goes in the x column and its X value in the y column. Projected
		// systems use three decimals and geographic ones use seven. For example, 4375123.45678
		// shows as "4375123.457", and 116.3912345678 shows as "116.3912346".
		if (mCoorSys.isProject()) {
			x_value = pmdf.format(dl_Geopoint.getY());
			y_value = pmdf.format(dl_Geopoint.getX());
		} else {
			x_value = df.format(dl_Geopoint.getY());
			y_value = df.format(dl_Geopoint.getX());
		}
		holder.tv_x_zb.setText(x_value);
		holder.tv_y_zb.setText(y_value);
		//删除点
		holder.rl_delete_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes the row this view was bound at, then redraws so the row numbers and
				// click positions shift down.
				hzPointList.remove(position);
				notifyDataSetChanged();
			}
		});
		 convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ZbhdPoint mhzPoint=hzPointList.get(position);
					boolean isSelect=mhzPoint.isIsselect();
					// In single mode the previous point is cleared before the clicked one toggles.
					// Clicking the selected point again therefore clears it and leaves it as
					// forwordPoint. In multiple mode only the clicked point flips.
					if(singelModel){
						if(forwordPoint!=null){
							forwordPoint.setIsselect(false);
						}
						mhzPoint.setIsselect(isSelect?false:true);
						forwordPoint=mhzPoint;
					}else{
						mhzPoint.setIsselect(isSelect?false:true);
					}
					notifyDataSetChanged();
				}
			});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_xh, tv_x_zb, tv_y_zb;
		RelativeLayout rl_delete_point;
		public TextView tv_select;
	}

}
