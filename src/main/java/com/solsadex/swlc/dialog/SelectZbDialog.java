/*
 * Shows a coordinate-system picker dialog and reports the chosen system to an IQueding callback.
 * dialogShow inflates the layout and starts a background thread that builds two trees. Geographic
 * systems come from a folder scan, and projected systems come from a folder plus rows of the coor
 * table in sysCoor.db. Messages 2 and 1 then go to a Handler that attaches the tree adapters.
 * Tapping a tree leaf or one of four fixed geographic systems calls queding and closes the dialog.
 * The create button opens NewCoorSysDialog, whose result CoorsystemUp writes to the table and
 * reloads into the projected tree. setIQueding must be called before any pick, since every pick
 * path calls iQueding without a null check.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeListViewAdapter;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.MySimpleTreeAdapter;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择坐标系Dialog
 */
public class SelectZbDialog implements View.OnClickListener {
	private Context context;
	private BaseDialog baseDialog;
	private Dialog dialog;
	private IQueding iQueding;
	private DisplayMetrics dm;
	private int screenheight;
	private int screenwidth;
	private Handler handler;
	private TextView tv_zb_close;
	private TextView tv_wgs;
	private TextView tv_xian;
	private TextView tv_beijing;
	private TextView tv_cgcs;
	private Button bt_dialog_create;
	private String wgs84zb;
	private String xian80zuobiao;
	private String beijing54zuobiao;
	private String cgcs2000zuobiao;
	private String sz_dcbg_zzjzsjqsh;
	private ListView lv_zbxtList;
	private ListView lv_jingweiduList;
	private List<IViewTreeNode> datas;
	private List<IViewTreeNode> jingweiduDatas;
	/**
	 * Set again in dialogShow; CoorsystemUp and both loader threads read these to reach the coor
	 * table.
	 */
	private String dbPath = "";
	private String tableName = "";
	private String prjPath;
	private NewCoorSysDialog CoorSysdialog;
	/**
	 * Time in milliseconds of the last accepted create-button tap; taps within SHEZHI_TIME (1000
	 * ms) of it are ignored.
	 */
	private long lastClickTime = 0;
	private final int SHEZHI_TIME = 1000;
	private FastClickUtils fastClickUtils;

	public SelectZbDialog(Context m_context) {
		this.context = m_context;
		baseDialog = new BaseDialog(context);
		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;
		dbPath = PathFile.getCoorStoragePath() + "sysCoor.db";
		tableName = "coor";
		// A Handler built without a Looper binds to the looper of the thread running this
		// constructor, so the object must be constructed on the UI thread for the adapter work
		// below to run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent once datas holds the projected tree: swaps in a new adapter, closes the
				// loading dialog opened by dialogShow or CoorsystemUp, and re-enables the create
				// button that the create click disables.
				case 1:
					MySimpleTreeAdapter<IViewTreeNode> adapter = new MySimpleTreeAdapter<IViewTreeNode>(
							lv_zbxtList, context, datas, 0,
							R.layout.bs_form_dialog_list_item,
							R.id.id_treenode_icon, R.id.id_treenode_label,
							R.drawable.form_tree_ex,
							R.drawable.form_tree_ec);
					lv_zbxtList.setAdapter(adapter);
					PromUtil.dismissLodingDialog();
					adapter
							.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener<IViewTreeNode>() {
								@Override
								public void onClick(IViewTreeNode node, int position) {
									// Taps on non-leaf nodes are ignored here; only a leaf is
									// reported and closes the dialog.
									if (node.isLeaf()) {
										String name = node.getName();
										String value = node.getValue();
										int id = node.getId();
										iQueding.queding(id, name, value);
										dissMissDialog();
									}
								}
							});
					bt_dialog_create.setEnabled(true);
					break;
				// Carries the geographic tree in jingweiduDatas; it leaves the loading dialog up
				// because message 1 follows from the same thread and closes it.
				case 2:
					MySimpleTreeAdapter<IViewTreeNode> adapter1 = new MySimpleTreeAdapter<IViewTreeNode>(
							lv_jingweiduList, context, jingweiduDatas, 0,
							R.layout.bs_form_dialog_list_item,
							R.id.id_treenode_icon, R.id.id_treenode_label,
							R.drawable.form_tree_ex,
							R.drawable.form_tree_ec);
					lv_jingweiduList.setAdapter(adapter1);
					adapter1
							.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener<IViewTreeNode>() {
								@Override
								public void onClick(IViewTreeNode node, int position) {
									if (node.isLeaf()) {
										String name = node.getName();
										String value = node.getValue();
										int id = node.getId();
										iQueding.queding(id, name, value);
										dissMissDialog();
									}
								}
							});
					break;
				default:
					break;
				}
			}
		};
		this.wgs84zb = context.getString(R.string.wgs84zb);
		this.xian80zuobiao = context.getString(R.string.xian80zuobiao);
		this.beijing54zuobiao = context.getString(R.string.beijing54zuobiao);
		this.cgcs2000zuobiao = context.getString(R.string.cgcs2000zuobiao);
		this.sz_dcbg_zzjzsjqsh = context.getString(R.string.sz_dcbg_zzjzsjqsh);
		fastClickUtils = new FastClickUtils();
	}

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public void dialogShow() {
		dbPath = PathFile.getCoorStoragePath() + "sysCoor.db";
		tableName = "coor";
		// Height is 95% of the screen height in pixels, e.g. 1920 px gives 1824 px; the width
		// wraps the content.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_select_zb,
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenheight*0.95));
		dialog.setCanceledOnTouchOutside(false);
		tv_zb_close = (TextView) dialog.findViewById(R.id.tv_zb_close);
		bt_dialog_create = (Button) dialog.findViewById(R.id.bt_dialog_create);
		tv_wgs = (TextView) dialog.findViewById(R.id.tv_wgs);
		tv_xian = (TextView) dialog.findViewById(R.id.tv_xian);
		tv_beijing = (TextView) dialog.findViewById(R.id.tv_beijing);
		tv_cgcs = (TextView) dialog.findViewById(R.id.tv_cgcs);
		lv_zbxtList = (ListView) dialog.findViewById(R.id.lv_zbxtList);
		lv_jingweiduList = (ListView) dialog.findViewById(R.id.lv_jingweiduList);
		tv_wgs.setOnClickListener(this);
		tv_xian.setOnClickListener(this);
		tv_beijing.setOnClickListener(this);
		tv_cgcs.setOnClickListener(this);
		PromUtil.showLodingDialog(context, sz_dcbg_zzjzsjqsh);
		// The folder scans and the query run off the UI thread, and each list field is assigned
		// before its message is sent, so the handler reads a filled list.
		new Thread() {
			@Override
			public void run() {
				String geographicPath = PathFile.getDaoruCoorStoragePath()
						+ "coors/Geographic Coordinate Systems/";
				jingweiduDatas = Utils.getTreeNodes(geographicPath);
				handler.sendEmptyMessage(2);
				List<LinkedHashMap<String, String>> coors = RtsApp
						.getSigleDbHelper()
						.GetSigleDbHelper(dbPath,
								tableName).query(null, "",
								" where name <> 'WGS_1984' order by id desc");
				String coorPath = PathFile.getDaoruCoorStoragePath() + "coors/Projected Coordinate Systems/";
				datas = Utils.getTreeNodes(coorPath, coors);
				handler.sendEmptyMessage(1);
			}
		}.start();
		tv_zb_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissMissDialog();
			}
		});
		bt_dialog_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounce example: last accepted tap at 10000 ms, a tap at 10600 ms gives 600 <
				// 1000 and is dropped; a tap at 11000 ms passes and becomes the new lastClickTime.
				if ((System.currentTimeMillis() - lastClickTime) >= SHEZHI_TIME) {
					lastClickTime = System.currentTimeMillis();
					// Stays disabled until NewCoorSysDialog calls queding or message 1 arrives; if
					// that dialog is already showing, the button is re-enabled at once.
					bt_dialog_create.setEnabled(false);
					if (CoorSysdialog == null) {
						CoorSysdialog = new NewCoorSysDialog(context);
					}
					if (CoorSysdialog.isShowDialog()) {
						bt_dialog_create.setEnabled(true);
					} else {
						CoorSysdialog.show(null, 0, true);
					}
				}
			}
		});
		// A fresh NewCoorSysDialog is created on each dialogShow. setkongjian saves the entered
		// system through CoorsystemUp, and queding re-enables the create button and, for non-null
		// values, closes this picker.
		CoorSysdialog = new NewCoorSysDialog(context);
		CoorSysdialog.setIQueding(new NewCoorSysDialog.IQueding() {
			@Override
			public void setkongjian(ContentValues values, boolean isDistribute) {
				CoorsystemUp(values, isDistribute);
			}
			@Override
			public void queding(ContentValues values) {
				bt_dialog_create.setEnabled(true);
				if (values != null) {
					setdandjz(values);
				}
			}
		});
	}

	/**
	 * 把新建的坐标系写入数据库
	 */
	public void CoorsystemUp(ContentValues values, boolean editOrNew) {
		// The insert or update runs on the calling thread; only the reload below moves to a
		// worker, and message 1 closes the loading dialog shown here.
		PromUtil.showLodingDialog(context, sz_dcbg_zzjzsjqsh);
		// 如果是新建，要获取此数据库表中id字段的最大值
		if (editOrNew) {
			String maxId = RtsApp
					.getSigleDbHelper()
					.GetSigleDbHelper(dbPath,
							tableName).getMostValue("id", null, true);
			// A new id is one past the current maximum, e.g. max "7" gives 8, and a null maximum
			// (empty table) gives 1; sequence gets the same value, and parseInt throws if the
			// maximum is not a plain integer.
			int id = 1;
			if (maxId != null) {
				id = Integer.parseInt(maxId) + 1;
			}
			values.put("id", id);
			values.put("sequence", id);
			RtsApp.getSigleDbHelper()
					.GetSigleDbHelper(dbPath,
							tableName).insert(values);
		} else {
			// On this path no id or sequence is assigned; values go to update exactly as passed
			// in.
			RtsApp.getSigleDbHelper()
					.GetSigleDbHelper(dbPath,
							tableName).update(values);
		}
		new Thread() {
			@Override
			public void run() {
				// Unlike the query in dialogShow, this reload has no WGS_1984 filter, so every row
				// of the table feeds the projected tree.
				List<LinkedHashMap<String, String>> coors = RtsApp
						.getSigleDbHelper()
						.GetSigleDbHelper(dbPath,
								tableName).query(null, "",
								" order by id desc ");
				String coorPath = PathFile.getDaoruCoorStoragePath()
						+ "coors/Projected Coordinate Systems/";
				datas = Utils.getTreeNodes(coorPath, coors);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * The values are not read; this only closes the picker.
	 */
	public void setdandjz(ContentValues values) {
		dialog.dismiss();
	}

	public void dissMissDialog() {
		dialog.dismiss();

	}

	/**
	 * Receives the pick: id, name and value of a tree leaf, or -1, a localized label and a
	 * serialized JNICoorSystems for the four fixed buttons.
	 */
	public interface IQueding {
		public void queding(int id, String name, String value);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each of the four fixed choices builds a JNICoorSystems in BLDMS form that differs only
		// in its ellipsoid, then reports it with id -1 and closes the dialog.
		if (id == R.id.tv_wgs) {// WGS84地理坐标系
			JNICoorSystems coor = new JNICoorSystems();
			coor.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
			coor.setEllipse(JNICoorSystems.EllipseType.WGS84Ellip);
			iQueding.queding(-1, wgs84zb,
					GeoConversion.Coor2String(coor));
			dissMissDialog();
		} else if (id == R.id.tv_xian) {// 西安80
			JNICoorSystems coor = new JNICoorSystems();
			coor.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
			coor.setEllipse(JNICoorSystems.EllipseType.XIAN80Ellip);
			iQueding.queding(-1, xian80zuobiao,
					GeoConversion.Coor2String(coor));
			dissMissDialog();
		} else if (id == R.id.tv_beijing) {// 北京54
			JNICoorSystems coor = new JNICoorSystems();
			coor.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
			coor.setEllipse(JNICoorSystems.EllipseType.BJ54Ellip);
			iQueding.queding(-1, beijing54zuobiao,
					GeoConversion.Coor2String(coor));
			dissMissDialog();
		} else if (id == R.id.tv_cgcs) {// cgcs2000
			JNICoorSystems coor = new JNICoorSystems();
			coor.setCoordinate(JNICoorSystems.GeoCoorType.Coor_BLDMS);
			coor.setEllipse(JNICoorSystems.EllipseType.CGCS2000Ellip);
			iQueding.queding(-1, cgcs2000zuobiao,
					GeoConversion.Coor2String(coor));
			dissMissDialog();
		}
	}
	
	/**
	 * Returns false before the first dialogShow, while dialog is still null.
	 */
	public boolean isShowDialog() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}
}
