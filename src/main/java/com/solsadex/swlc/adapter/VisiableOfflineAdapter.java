/*
 * Lists offline maps so one can be picked as the swipe layer, checking the row whose derived path
 * equals swipeshowL's path. Each entry's path is derived from its type: type "0" entries use their
 * save path minus its final character, and the rest use the offline map directory plus their show
 * name. The same derivation is repeated in the click handler, which stores that path in
 * swipeshowL, redraws, and calls the OnquedingListener. Both copies must stay identical, or the
 * check mark would not match the chosen map.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.maptools.SwipeshowL;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.view.LayerTypeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 离线地图张页适配
 */
public class VisiableOfflineAdapter extends BaseAdapter{

	private Context context;
	private List<OfflineMap> layers;
	ViewHolder holder=null;
	private IMapView iMapView;//地图试图
	private IMap imap;//地图
	private IGeometryEditor geoEditor;//地图编辑工具
	private SwipeshowL swipeshowL;
	/**
	 * Called without a null check on every row tap, so it must be set through setOnquedingListeren
	 * first.
	 */
	private OnquedingListener listeren;
	/**
	 * Overwritten on every bind; the click handler looks its entry up again by position instead.
	 */
	private OfflineMap currenrlayer;

	public interface OnquedingListener{
		public void setqueding();
	}

	public VisiableOfflineAdapter(Context context,List<OfflineMap> offlineMapVisiable,
			IMapView iMapView,SwipeshowL swipeshowL){
		this.context=context;
		this.layers=offlineMapVisiable;
		this.iMapView = iMapView;//地图视图
		this.imap = iMapView.getMap();//地图
		this.geoEditor = iMapView.getGeoEditor();
		this.swipeshowL = swipeshowL;
	}

	public void setOnquedingListeren(OnquedingListener listeren){
		this.listeren = listeren;
	}

	@Override
	public int getCount() {

		return layers.size();
	}

	@Override
	public Object getItem(int position) {

		return  layers.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are looked up once per inflated row and kept in its tag for reuse.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.bs_pw_setcurrent_layer_item, null);
			holder.tv_LayerName=(TextView) convertView.findViewById(R.id.tv_LayerName);
			holder.iv_duihao=(ImageView) convertView.findViewById(R.id.iv_duihao);
			holder.tv_layer=(LayerTypeView) convertView.findViewById(R.id.tv_layer);
			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);

		}else{

			holder=(ViewHolder) convertView.getTag();

		}

		//图层
		currenrlayer = layers.get(position); //当前访问的图层
		String LayerName = "";
		String LayerPath = "";

		//判断是否是分组

		String type = currenrlayer.getType();

		// Type "0" entries show "parentName~showName"; for example parent "A" with show name "B"
		// gives "A~B". Other entries show only the show name.
		if("0".equals(type)){
			//是分组
			String parentName = currenrlayer.getParentName();
			String showName = currenrlayer.getShowname();
			LayerName = parentName +"~" + showName;
		}else{
			//不是分组
			String showName = currenrlayer.getShowname();
			LayerName = showName;
		}

		//地图路径名称
		if("0".equals(type)){
			//是分组
			LayerPath = currenrlayer.getSavePath();
			// Drops the last character: "/maps/A/" gives "/maps/A". An empty save path would make
			// substring throw.
			LayerPath = LayerPath.substring(0,LayerPath.length()-1);
		}else{
			//不是分组
			String showName = currenrlayer.getShowname();
			// Direct concatenation, so the directory string must already end with a separator for
			// the path to be well formed.
			LayerPath = PathFile.getOfflineMapPath()+showName;
		}

		holder.tv_LayerName.setText(LayerName);
		holder.tv_LayerName.setTextColor(context.getResources().getColor(R.color.white));

		//判断是否为当前卷帘图层
		if (LayerPath.equals(swipeshowL.getpath())) {
			holder.iv_duihao.setVisibility(View.VISIBLE);
		} else {
			holder.iv_duihao.setVisibility(View.GONE);
		}

		//设置卷帘图层
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineMap currenrlayer = layers.get(position); //当前访问的图层
				// Recomputed here with the same rule used for display, so the stored path matches
				// what the check mark compares against.
				String LayerPath = "";

				String type = currenrlayer.getType();
				if("0".equals(type)){
					//是分组
					LayerPath = currenrlayer.getSavePath();
					LayerPath = LayerPath.substring(0,LayerPath.length()-1);
				}else{
					//不是分组
					String showName = currenrlayer.getShowname();
					LayerPath = PathFile.getOfflineMapPath()+showName;
				}
				swipeshowL.setpath(LayerPath);

				// Redraws so the check mark moves before the listener is notified.
				notifyDataSetChanged();
				listeren.setqueding();
			}
		});

		return convertView;
	}

	class ViewHolder{
		TextView tv_LayerName;
		ImageView iv_duihao;
		LayerTypeView tv_layer;
	}
}
