/*
 * Shows a full-screen Dialog that lists the distinct values of one field in the current layer's
 * attribute table, then hands a condition string built from the checked values to an IQueding
 * callback. showDialog shows the dialog and starts a background thread. That thread opens the
 * layer's companion ".db" file, runs a group-by query and fills date_list, then posts message 1.
 * The handler then dismisses the loading prompt and either binds ZyListAdapter or shows a toast.
 * Confirming joins the checked values either as "(a,b)" for the "contains" relation or as quoted
 * strings otherwise.
 */
package com.solsadex.swlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ZyListAdapter;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.utils.PromUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Instantiatable")
public class ZhiYuActivity implements OnClickListener {
	private Context context;
	private Dialog dialog;
	private TextView tv_close, tv_queding;
	private ListView lv_zhiyu;
	private List<Map<String, String>> date_list;
	private IQueding iQueding;
	private String zhiyuResult;
	private IFieldInfo iFieldInfo;
	private ZyListAdapter zyListAdapter;
	/**
	 * ziduan is the field name put straight into the SQL text; queryGuanxi is compared with
	 * R.string.baohan to choose the result format.
	 */
	private String ziduan, queryGuanxi; // 条件关系，包含和等于
	private IVectorLayer layer;

	private IdbHelper dbheleper;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public ZhiYuActivity(Context context) {
		this.context = context;
	}

	private int ziduanType = 0;

	public void showDialog(String zd, String qg, int ziduanType, IFieldInfo info) {
		this.ziduan = zd;
		this.queryGuanxi = qg;
		this.ziduanType = ziduanType;
		this.iFieldInfo = info;
		// A new Dialog is built on every call, so each showDialog replaces the previous dialog
		// reference.
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_activity_zhiyu);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.show();

		date_list = new ArrayList<Map<String, String>>();
		tv_close = (TextView) dialog.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		lv_zhiyu = (ListView) dialog.findViewById(R.id.lv_zhiyu);
		// The layer is read from RtsApp when the dialog opens and is passed on to the list
		// adapter.
		layer = RtsApp.getICxFragmenty().getCurrentLayer();

		// Dismissed in the handler once the query thread reports back.
		PromUtil.showLodingDialog(context, context.getString(R.string.zzcxsjqsd));
		new Thread(new Runnable() {

			@Override
			public void run() {
				String layerpath = layer.GetLayerPath();
				// Swaps the extension for ".db", e.g. "/maps/roads.shp" gives "/maps/roads.db";
				// the path must contain a dot.
				String dbpath = layerpath.substring(0, layerpath.lastIndexOf(".")) + ".db";
				dbheleper = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbpath, "DefTabRTS");
				// GROUP BY returns one row per distinct value, and the cast makes every value come
				// back as text.
				String sql = "select  cast(" + ziduan + " as varchar) from DefTabRTS group by "
						+ ziduan;
				List<LinkedHashMap<String, String>> maplist = dbheleper.query(sql);
				if (maplist != null && maplist.size() > 0) {
					for (LinkedHashMap<String, String> string : maplist) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("select", "false");
						// The result column is keyed by the literal select expression, so this
						// string must match the one in the query exactly.
						map.put("text", string.get("cast(" + ziduan + " as varchar)"));
						date_list.add(map);
					}
				}
				// Sent even when no rows came back, so the loading prompt is always dismissed.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created when the object is constructed, so it runs on the constructing thread's looper; the
	 * adapter setup here needs that thread to be the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PromUtil.dismissLodingDialog();
				if (date_list != null && date_list.size() > 0) {
					zyListAdapter = new ZyListAdapter(context, date_list, queryGuanxi, iFieldInfo, layer);
					lv_zhiyu.setAdapter(zyListAdapter);
				} else {
					PromUtil.showToast(context, context.getString(R.string.myczdsj));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			dialog.dismiss();
			break;
		case R.id.tv_queding:
			if (date_list != null && date_list.size() > 0) {
				// Reads the "select" flags in date_list, the same list given to ZyListAdapter.
				StringBuffer sb = new StringBuffer();
				if (queryGuanxi.equals(context.getString(R.string.baohan))) {
					sb.append("(");
					for (Map<String, String> m : date_list) {
						String key = m.get("select");
						if (key.equals("true")) {
							String text = m.get("text");
							sb.append(text);
							sb.append(",");
						}
					}
					// With "A" and "B" checked this gives "(A,B)". With nothing checked the buffer
					// holds only "(", so zhiyuResult keeps its previous value, or null.
					if (sb.toString().contains(",")) {
						sb.deleteCharAt(sb.toString().lastIndexOf(","));
						sb.append(")");
						zhiyuResult = sb.toString();
					}
				} else {
					// Values are wrapped in quotes with no separator: "A" gives "'A'", "A" and "B"
					// give "'A''B'", and none gives "".
					for (Map<String, String> m : date_list) {
						String key = m.get("select");
						if (key.equals("true")) {
							String text = m.get("text");
							sb.append("'");
							sb.append(text);
							sb.append("'");
						}
					}
					zhiyuResult = sb.toString();
				}

			}
			// Runs even when no values were loaded, passing whatever zhiyuResult last held;
			// setIQueding must have been called.
			iQueding.queding(zhiyuResult);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	public interface IQueding {
		void queding(String result);
	}

}
