/*
 * Shows the attribute rows of a layer's currently selected features in a dialog, with up to four
 * columns, and lets the user sort by column, select all rows, batch-edit them or paste copied
 * attributes. showDialog or unpateDate sets the layer, its feature class and the queried fields
 * (dbList), then posts message 1 to the handler. The handler re-reads the layer's selection ids,
 * queries rows with the current queryOrderBy clause and rebuilds the headers and adapter. Header
 * clicks update queryOrderBy in orderByPair and post the same message again, and closing the
 * dialog writes the ids read at the last refresh back to the layer.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.CxListAdapterOld;
import com.solsadex.swlc.popouwindow.ShuXingZtDialog;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 属性查询点击列表弹出详情dialog
 */
public class DetailDialog implements View.OnClickListener {
	private Context mcontext;
	private DisplayMetrics display;
	private int screenWidth;
	private int screenHeight;
	/* -------组件---------- */
	private Dialog dialog;
	private RelativeLayout rl_setShowZiduan;// 设置显示字段
	private TextView tv_showNum;// 展示数量
	private LinearLayout ll_showTitle;// 展示标题
	private RelativeLayout rl_select;// 全选
	private ImageView iv_select;// 全选
	private TextView tv_one;// 第一列标题
	private TextView tv_two;// 第二列标题
	private TextView tv_three;// 第三列标题
	private TextView tv_four;// 第四列标题
	private ListView lv_xiamgxi;// listview
	private View v_hXian;// 横线
	private TextView tv_item_sxzt;// 属性制贴
	private TextView tv_item_updateinfo;// 批量编辑属性
	private TextView tv_detail_close;// 关闭按钮

	/**
	 * Replaced with a new adapter on each refresh that yields rows; the select-all toggle only
	 * calls notifyDataSetChanged on it.
	 */
	private CxListAdapterOld cxAdapter;
	/* ---------其他------------ */
	private IFeatureClass iFeatureClass;
	/**
	 * dbList holds the fields passed to getRows as columns, while list holds every field info of
	 * the feature class.
	 */
	private List<IFieldInfo> dbList, list;
	/**
	 * Rows from the last refresh, in query order; select-all and batch edit both walk this list
	 * and read each row's selected flag.
	 */
	private List<IFieldValueSet> queryList;
	/**
	 * Pairs of the first row; they supply the header texts and map each header click to a field by
	 * index 0 to 3.
	 */
	private List<IFieldValuePair> pairList;
	/**
	 * Keyed by field name; true means the last sort on that field was ascending.
	 */
	private Map<String, Boolean> orderByMap;// 顺逆序
	private IVectorLayer currentLayer;// 当前图层

	/**
	 * SQL ordering appended to the row query; it stays set across refreshes, including those
	 * started by unpateDate.
	 */
	private String queryOrderBy = "";
	/**
	 * Set false while the list flings and true when it goes idle; orderByPair refuses to sort
	 * while it is false.
	 */
	private boolean canQuery = true;
	private boolean selectAll = false;
	/**
	 * Selection ids read at the last refresh; the close button writes them back to the layer.
	 */
	private long[] selectIds;
	private BaseDialog baseDialog;

	private ShuXingZtDialog shuXingZtPopupWindow;
	private UpdateInfosDialog.IPiLiangCaozuo iPiLiangCaozuo;
	private Handler handler;
	private SetShowZiduanDialog showZiduanDialog;

	/**
	 * The context must be an Activity, because it is cast to one to reach its window manager.
	 */
	public DetailDialog(Context context,
			ShuXingZtDialog shuXingZtPopupWindow,
			UpdateInfosDialog.IPiLiangCaozuo iPiLiangCaozuo) {
		baseDialog = new BaseDialog(context);
		mcontext = context;
		display = context.getResources().getDisplayMetrics();
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		this.dialog = new Dialog(context);
		this.shuXingZtPopupWindow = shuXingZtPopupWindow;
		// The title feature has to be requested before setContentView, which is why it comes
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_xiangxi);
		this.iPiLiangCaozuo = iPiLiangCaozuo;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager windowManager = ((Activity) context).getWindow()
				.getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.alpha = 0.9f;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		dialogWindow.setAttributes(lp);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With cancel disabled the back key does not dismiss the dialog, so the close button,
		// which also restores the layer selection, is the normal way out.
		dialog.setCancelable(false);
		rl_setShowZiduan = (RelativeLayout) dialog
				.findViewById(R.id.rl_setShowZiduan);
		tv_showNum = (TextView) dialog.findViewById(R.id.tv_showNum);
		ll_showTitle = (LinearLayout) dialog.findViewById(R.id.ll_showTitle);
		rl_select = (RelativeLayout) dialog.findViewById(R.id.rl_select);
		iv_select = (ImageView) dialog.findViewById(R.id.iv_select);
		tv_one = (TextView) dialog.findViewById(R.id.tv_one);
		tv_two = (TextView) dialog.findViewById(R.id.tv_two);
		tv_three = (TextView) dialog.findViewById(R.id.tv_three);
		tv_four = (TextView) dialog.findViewById(R.id.tv_four);
		lv_xiamgxi = (ListView) dialog.findViewById(R.id.lv_xiamgxi);
		tv_item_sxzt = (TextView) dialog.findViewById(R.id.tv_item_sxzt);
		tv_item_updateinfo = (TextView) dialog
				.findViewById(R.id.tv_item_updateinfo);
		tv_detail_close = (TextView) dialog.findViewById(R.id.tv_detail_close);
		rl_setShowZiduan.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_item_sxzt.setOnClickListener(this);
		tv_item_updateinfo.setOnClickListener(this);
		tv_detail_close.setOnClickListener(this);
		lv_xiamgxi = (ListView) dialog.findViewById(R.id.lv_xiamgxi);
		v_hXian = dialog.findViewById(R.id.v_hXian);
		orderByMap = new HashMap<String, Boolean>();

		lv_xiamgxi.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滚动停止
					canQuery = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动中
					canQuery = false;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Every refresh goes through this message, so showDialog, unpateDate and sorting post work
		// instead of querying inline.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Message 1 re-reads the layer's current selection and rebuilds the list from
					// it. When nothing is selected, queryList becomes empty, so an empty
					// selection shows an empty list.
					selectIds = currentLayer.getSelectXbIds();
					if (selectIds != null && selectIds.length > 0) {
						StringBuffer sb = new StringBuffer();
						// For ids {5, 9} the loop builds " where rygid in ( 5,9," and removing the
						// last comma plus the closing bracket gives " where rygid in ( 5,9)".
						sb.append(" where rygid in ( ");
						for (long id : selectIds) {
							sb.append(id);
							sb.append(",");
						}
						sb.deleteCharAt(sb.toString().lastIndexOf(","));
						sb.append(")");
						String queryTiaojian = sb.toString();
						 queryList = iFeatureClass.getRows(
						 dbList, queryTiaojian,
						 queryOrderBy);
					} else {
						queryList = new ArrayList<IFieldValueSet>();
					}

					// queryList is assigned in both branches above.
					if (queryList.size() > 0) {
						ll_showTitle.setVisibility(View.VISIBLE);
						v_hXian.setVisibility(View.VISIBLE);
						// The headers come from the first row alone, so every row is expected to
						// carry the same fields in the same order.
						pairList = queryList.get(0).getFieldVlaueSet();
						tv_showNum.setText(mcontext
								.getString(R.string.shuliang)
								+ queryList.size()
								+ mcontext.getString(R.string.tiao));
						tv_one.setVisibility(View.VISIBLE);
						tv_two.setVisibility(View.VISIBLE);
						tv_three.setVisibility(View.VISIBLE);
						tv_four.setVisibility(View.VISIBLE);
						// A row with 1 to 4 pairs shows that many headers; any other size falls to
						// default and leaves all four headers visible with their earlier text.
						switch (pairList.size()) {
						case 1:
							tv_one.setText(pairList.get(0).getNameMs());
							tv_two.setVisibility(View.GONE);
							tv_three.setVisibility(View.GONE);
							tv_four.setVisibility(View.GONE);

							break;
						case 2:
							tv_one.setText(pairList.get(0).getNameMs());
							tv_two.setText(pairList.get(1).getNameMs());
							tv_three.setVisibility(View.GONE);
							tv_four.setVisibility(View.GONE);

							break;
						case 3:
							tv_one.setText(pairList.get(0).getNameMs());
							tv_two.setText(pairList.get(1).getNameMs());
							tv_three.setText(pairList.get(2).getNameMs());
							tv_four.setVisibility(View.GONE);
							break;
						case 4:
							tv_one.setText(pairList.get(0).getNameMs());
							tv_two.setText(pairList.get(1).getNameMs());
							tv_three.setText(pairList.get(2).getNameMs());
							tv_four.setText(pairList.get(3).getNameMs());
							break;

						default:
							break;
						}
						cxAdapter = new CxListAdapterOld(mcontext, queryList);
						lv_xiamgxi.setAdapter(cxAdapter);

					} else {
						Toast.makeText(mcontext,
								mcontext.getString(R.string.myfhtjdz), 3)
								.show();
						// An adapter is only swapped in when an earlier refresh created one, so
						// rows shown before are cleared; on a first empty result the list keeps no
						// adapter.
						if (cxAdapter != null) {
							cxAdapter = new CxListAdapterOld(mcontext, queryList);
							lv_xiamgxi.setAdapter(cxAdapter);
							tv_showNum.setText(R.string.shuliang0tiao);
						}
						ll_showTitle.setVisibility(View.GONE);
						v_hXian.setVisibility(View.GONE);
					}
					// Each refresh clears the select-all state and its icon, whatever the new
					// rows' own selected flags are.
					selectAll = false;
					iv_select.setBackgroundResource(R.drawable.bg_select_false);
					break;
				default:
					break;
				}
			};
		};
		canQuery = true;
		showZiduanDialog = new SetShowZiduanDialog(context, shuXingZtPopupWindow, this, iPiLiangCaozuo);
	}

	/**
	 * Chooses the columns: a non-null m_dbList is copied, otherwise the first four fields of the
	 * feature class are used; a layer with 6 fields and a null list gives fields 0 to 3. It then
	 * posts the refresh and shows the dialog.
	 */
	public void showDialog(IVectorLayer layer, List<IFieldInfo> m_dbList) {
		iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer);
		list = iFeatureClass.getFieldInfos();
		currentLayer = layer;
		if (dbList != null) {
			dbList.clear();
		}
		dbList = new ArrayList<IFieldInfo>();
		if (m_dbList != null) {
			dbList.addAll(m_dbList);
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (i < 4) {
					dbList.add(list.get(i));
				}
			}
		}
		handler.sendEmptyMessage(1);
		dialog.show();
	}

	/**
	 * Refreshes an open dialog for a layer and field list without calling show; m_dbList must not
	 * be null, because addAll on an ArrayList throws on null.
	 */
	public void unpateDate(IVectorLayer layer, List<IFieldInfo> m_dbList) {
		if (dbList != null) {
			dbList.clear();
		} else {
			dbList = new ArrayList<IFieldInfo>();
		}
		iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer);
		list = iFeatureClass.getFieldInfos();
		currentLayer = layer;
		dbList.addAll(m_dbList);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_queding) {
			dialog.dismiss();
		} else if (id == R.id.tv_close) {
			dialog.dismiss();
		} else if (id == R.id.tv_one) {// 第一列
			orderByPair(pairList.get(0));
		} else if (id == R.id.tv_two) {
			orderByPair(pairList.get(1));
		} else if (id == R.id.tv_three) {
			orderByPair(pairList.get(2));
		} else if (id == R.id.tv_four) {
			orderByPair(pairList.get(3));
		} else if (id == R.id.rl_select) {// 全选
			// Flips the shared flag and applies it to every row, so a second click clears all rows
			// again.
			if (queryList != null && queryList.size() > 0) {
				selectAll = !selectAll;
				for (IFieldValueSet set : queryList) {
					set.setSelected(selectAll);
				}
				if (selectAll) {
					iv_select.setBackgroundResource(R.drawable.bg_select_true);
				} else {
					iv_select.setBackgroundResource(R.drawable.bg_select_false);
				}
				cxAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.rl_setShowZiduan) {// 设置展示字段
			showZiduanDialog.showDialog(currentLayer,1,dbList);
		} else if (id == R.id.tv_item_updateinfo) {// 批量编辑属性
			// Collects the rygid of every selected row, casting it to Integer first. More than one
			// id starts the batch edit on the layer, exactly one opens the single-row form with
			// that id, and none shows a toast.
			if (queryList.size() > 0) {
				List<Long> xbids = new ArrayList<Long>();
				List<IFieldInfo> list = new ArrayList<IFieldInfo>();
				//先判断是否选择,如果执行批量修改
				for(int i=0;i<queryList.size();i++){
					IFieldValueSet set = queryList.get(i);
					boolean select = set.getSelected();
					if(select){
						int xbid  =(Integer) set.getRygid();
						xbids.add(Long.valueOf(xbid));
					}
				}
				if(xbids.size()>0){
					long[] selectXbIds = new long[xbids.size()];
					for(int i=0;i<xbids.size();i++){
						selectXbIds[i] = xbids.get(i).longValue();
					}
					//如果批量更改走单张表批量更改
					if(xbids.size()>1){
						// This replaces the layer's selection with the chosen rows; the close
						// button later puts back the ids read at the last refresh.
						currentLayer.setSelectXbIds(selectXbIds);
						int firstXbid = (int) selectXbIds[0];
						UpdateInfosDialog.showFormLayer = currentLayer;
						iPiLiangCaozuo.piliangFizhi(currentLayer);
						//如果只更改一个走单条属性更改
					}else{
						long xbid = selectXbIds[0];
						iPiLiangCaozuo.goOneForm(currentLayer,xbid);
					}
				}else{
					Toast.makeText(mcontext, mcontext.getString(R.string.qxzsj),Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == R.id.tv_item_sxzt) {// 属性制贴
			// Pasting needs a value set already recorded on the map fragment and a source layer
			// whose path equals the current layer's path.
			if (RtsApp.getIMapFragmenty().getFromSxztIFieldValueSet() != null) {
				String fromPath = RtsApp.getIMapFragmenty()
						.getFromSxztLayer().GetLayerPath();
				if (currentLayer != null) {
					String toPath = currentLayer.GetLayerPath();
					if (fromPath.equals(toPath)) {
						iPiLiangCaozuo.shuxingzhantie(
								RtsApp.getIMapFragmenty()
										.getFromSxztIFieldValueSet(),
								currentLayer);
					} else {
						Toast.makeText(
								mcontext,
								mcontext.getString(R.string.fzdsjhxzdsjbsytygtcqcxzehzcxfz),
								3).show();
					}
				} else {
					Toast.makeText(mcontext,
							mcontext.getString(R.string.qxzyzzwztmbdxb), 3)
							.show();
				}
			} else {
				Toast.makeText(mcontext,
						mcontext.getString(R.string.qxfzygxbdsj), 3).show();
			}

		} else if (id == R.id.tv_detail_close) {// 关闭
			// Restores the selection captured at the last refresh, which undoes the narrowing done
			// by a batch edit.
			currentLayer.setSelectXbIds(selectIds);
			dialog.dismiss();
		}
	}

	/************************** 排序 ***************************/
	private void orderByPair(IFieldValuePair orderPair) {
		// Sorting is refused while the list is flinging.
		if (!canQuery) {
			Toast.makeText(mcontext,
					mcontext.getString(R.string.zzhdqshcx), 3).show();
		} else {
			boolean value = true;
			String ziduan = orderPair.getName();
			orderPair.getFieldInfo().getNrtsInputType();
			orderPair.getFieldInfo().getNrtsFieldType();
			// The first click on a field sorts it ascending and each later click alternates.
			// Clicking field A gives " order by CAST( A AS REAL) ", and clicking it again gives
			// the same clause with desc.
			if (orderByMap.containsKey(ziduan)) {
				boolean zhi = orderByMap.get(ziduan);
				if (zhi) {
					value = false;
				} else {
					value = true;
				}
				orderByMap.put(ziduan, value);
			} else {
				value = true;
				orderByMap.put(ziduan, value);
			}
			if (value) {
				// Casting to REAL makes the sort numeric rather than textual.
				queryOrderBy = " order by CAST( " + ziduan + " AS REAL) ";
			} else {
				queryOrderBy = " order by CAST( " + ziduan + " AS REAL) desc";
			}

			// The refresh re-reads the selection and queries again with the new ordering.
			handler.sendEmptyMessage(1);
		}

	}

}
