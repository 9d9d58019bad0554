package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.engine.HuanchongCmEngine;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.MoveShapeL;
import com.solsadex.swlc.popouwindow.FormDialog;
import com.solsadex.swlc.popouwindow.LayerShowPopupWindow;
import com.solsadex.swlc.popouwindow.NoEditLayerPopupWindow;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.NowTrail;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends BaseFragment implements IMapFragment {
	private String TYPE_IN;
	private Activity activity;
	private Context context;
	private String dqmyxhqshcs;
	private String dqzzjxhccm;
	private DrawZybNewShapeL drawZybNewShapeL;
	private int enableid;
	private FastClickUtils fastClickUtils;
	public FormDialog formPopupWindow;
	private IGeometryEditor geoEditor;
	private String gpsjdbnlxcj;
	public Handler handler;
	private HorizontalScrollView hs_gongju;
	private HorizontalScrollView hs_huizhi;
	private HorizontalScrollView hs_xuanze;
	private HuanchongCmEngine huanchongCmEngine;
	private ImageButton ib_bianjiegengxin;
	private ImageButton ib_chexiao;
	private ImageButton ib_common;
	private ImageButton ib_deleteShp;
	private ImageButton ib_deleteTx;
	private LinearLayout ib_dingwei;
	private ImageButton ib_fangda;
	private ImageButton ib_finish;
	private LinearLayout ib_fullMap;
	private ImageButton ib_fuzhiTx;
	private ImageButton ib_fxgh;
	private ImageButton ib_getNode;
	private ImageButton ib_getPointInfo;
	private ImageButton ib_gongju;
	private ImageButton ib_gpsGetPoint;
	private ImageButton ib_gudao;
	private ImageButton ib_hebing;
	private ImageButton ib_huanchongCm;
	private ImageButton ib_huifu;
	private ImageButton ib_info;
	private ImageButton ib_jingtiao;
	private LinearLayout ib_juanlian_tuceng;
	private ImageButton ib_lxgj;
	private ImageButton ib_mearsureArea;
	private ImageButton ib_mearsureline;
	private ImageButton ib_moveShp;
	private ImageButton ib_newShp;
	private ImageButton ib_nodeAdd;
	private ImageButton ib_nodeMove;
	private ImageButton ib_nodedelete;
	private LinearLayout ib_pan;
	private ImageButton ib_point_chexiao;
	private ImageButton ib_point_huifu;
	private ImageButton ib_sdhd;
	private ImageButton ib_selectShp;
	private ImageButton ib_singlegetNode;
	private ImageButton ib_split;
	private ImageButton ib_suoxiao;
	private ImageButton ib_szhd;
	private LinearLayout ib_tuceng;
	private ImageButton ib_txfz;
	private ImageButton ib_unGroup;
	protected boolean issdhs;
	private boolean isswipe;
	private LayerShowPopupWindow layerShowPopupWindow;
	private LinearLayout ll_three;
	private LocationCmd locationCmd;
	public IMapView m_mainMapV;
	public IMap m_map;
	public MaptoolsEngine maptoolEngine;
	private MoveShapeL moveShapeL;
	public NoEditLayerPopupWindow noEditLayerPopupWindow;
	private String qxztx;
	private RelativeLayout rl_showResult;
	private IVectorLayer selectOneLayer;
	public IVectorLayer showFormLayer;
	private List<String> switchList;
	private IToolManager toolManager;
	private NowTrail trailDrawPoint;
	private TextView tv_stopselectShp;
	private UpdateInfosDialog updateInfosPopupWindow;
	private int selectXbNum = 0;
	private boolean notifiesShow = false;
	private boolean pointChexiaoTouch = false;
	private boolean pointhuifuTouch = false;
	public boolean drawPointingByGuiji = false;

	// 注册地图工具并设置各按钮的事件
	private void initTools()
	{

		/******************************************点工具**************************************************************/
		maptoolEngine.initTools(ViewType.general, "默认漫游工具", null);//默认漫游
		maptoolEngine.initTools(ViewType.general, "卷帘工具", null);//卷帘
		maptoolEngine.initTools(ViewType.general, Contents.tn_danpoint, null);	//画单点
		maptoolEngine.initTools(ViewType.general, "新建资源宝图形", ib_newShp);//新建图形
		/******************************************面、线工具**************************************************************/
		maptoolEngine.initTools(ViewType.general, "图形选择", ib_selectShp);//图形选择
		maptoolEngine.initTools(ViewType.general, "节点移动", ib_nodeMove);//节点移动
		maptoolEngine.initTools(ViewType.general, "节点删除", ib_nodedelete);//节点删除
		maptoolEngine.initTools(ViewType.general, "节点增加", ib_nodeAdd);//节点增加
		
		maptoolEngine.initTools(ViewType.general, "分割图形", ib_split);//分割图形
		maptoolEngine.initTools(ViewType.general, "公共边", ib_common);//公共边
		
		maptoolEngine.initTools(ViewType.general, "边界更新", ib_bianjiegengxin);//边界更新
		
		maptoolEngine.initTools(ViewType.general, "通用获取坐标", ib_getPointInfo);//通用获取坐标
		maptoolEngine.initTools(ViewType.general, "获取底图颜色", null);//获取底图颜色
		
		maptoolEngine.initTools(ViewType.general, "量算面积", ib_mearsureArea);//量算面积

		maptoolEngine.initTools(ViewType.general, "量算距离", ib_mearsureline);//量算距离
		
		
		maptoolEngine.initTools(ViewType.general, "属性", ib_info);//属性
		
		maptoolEngine.initTools(ViewType.general, "移动图形", ib_moveShp);//移动图形
		maptoolEngine.initTools(ViewType.general, "拍照显示", null);//拍照显示
		maptoolEngine.initTools(ViewType.general, "导航", null);//导航
		maptoolEngine.initTools(ViewType.general, "量算偏移量", null);//量算偏移量
		
		/******************************************撤销、恢复**************************************************************/
		maptoolEngine.initTools(ViewType.operateStack, "撤销", ib_chexiao);
		maptoolEngine.initTools(ViewType.operateStack, "恢复", ib_huifu);
		
		/******************************************完成绘制**************************************************************/
		maptoolEngine.initTools(ViewType.finishSketch, "确定", ib_finish);
		
		/******************************************单击即执行的工具**************************************************************/
		maptoolEngine.initTools(ViewType.clickView, "合并", ib_hebing);
		maptoolEngine.initTools(ViewType.clickView, "打散", ib_unGroup);
		maptoolEngine.initTools(ViewType.clickView, "图形复制", ib_txfz);
		maptoolEngine.initTools(ViewType.clickView, "孤岛", ib_gudao);
		
		maptoolEngine.initTools(ViewType.clickView, "删除图形", ib_deleteShp);
		maptoolEngine.initTools(ViewType.clickView, "删除图形西北院", ib_deleteTx);
		
		maptoolEngine.initTools(ViewType.clickView, "全图", ib_fullMap);
		maptoolEngine.initTools(ViewType.clickView, "定位", ib_dingwei);
		
		maptoolEngine.initTools(ViewType.clickView, "历史轨迹", null);
		maptoolEngine.initTools(ViewType.general, "精调节点", ib_jingtiao);
		
		maptoolEngine.initTools(ViewType.general, "高德导航", null);
		maptoolEngine.initTools(ViewType.general, "百度导航", null);
		
		maptoolEngine.initTools(ViewType.clickView, "地图放大", ib_fangda);
		maptoolEngine.initTools(ViewType.clickView, "地图缩小", ib_suoxiao);
		
		
		
		// 全图
		ib_fullMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("全图");
			}
		});

		// 定位
		ib_dingwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeJuanLianTools();
				maptoolEngine.clickForView("定位");
			}
		});

		// 删除图形
		ib_deleteShp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(context.getString(R.string.tishi)).setMessage(context.getString(R.string.qdsctx));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.queding), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						maptoolEngine.clickForView("删除图形");
						if(geoEditor!=null)
						{
							geoEditor.finishGeometry();
							notifiesShow = false;
							
							rl_showResult.setVisibility(View.GONE);
						}
						maptoolEngine.setSpanTools();
					}
				});
				builder.setNegativeButton(context.getString(R.string.quxiao), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// 删除图形（与上面的删除功能相同）
		ib_deleteTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(context.getString(R.string.tishi)).setMessage(context.getString(R.string.qdsctx));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.queding), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						maptoolEngine.clickForView("删除图形");
						if(geoEditor!=null)
						{
							geoEditor.finishGeometry();
							notifiesShow = false;
							
							rl_showResult.setVisibility(View.GONE);
						}
						maptoolEngine.setSpanTools();
					}
				});
				builder.setNegativeButton(context.getString(R.string.quxiao), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// 复制图形：把森林督查图层中选中的图斑复制到抽查图层
		ib_fuzhiTx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The copy needs at most one selected layer, and that layer must be one of the two
				// named source layers. A null selection, or one holding only other layers, leaves
				// havaselectTb false and falls through to the toast below.
				IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
				boolean havaselectTb = false;
				if (selectedLayers == null || selectedLayers.length  < 2) {
					if (selectedLayers != null) {
						for (IVectorLayer layer : selectedLayers) {
							String layerName = layer.GetLayerName();
							// The extension is cut off before comparing names. A name without a
							// dot makes lastIndexOf return -1, and substring then throws.
							layerName = layerName.substring(0, layerName.lastIndexOf("."));
							if (layerName.equals("森林督查调查")
									|| layerName.equals("森林督查底图")) {
								havaselectTb = true;
							}
						}
					}
				} else {
					Toast.makeText(activity, "只能选择一个图层进行复制。",
							3).show();
					return;
				}
				if (!havaselectTb) {
					Toast.makeText(
							activity,
							"请选择自查图层，抽查图层的数据，复制到抽查图层中。",
							3).show();
					return;
				}
				PromUtil.showLodingDialog(activity, "正在复制数据...");
				// The copy runs off the UI thread because each selected feature costs several
				// database queries and geometry calls. The loading dialog stays up until message
				// 407 reaches the handler.
				new Thread() {
					@Override
					public void run() {
						// The selection is read again inside the thread, so the layers copied are
						// the ones selected when the thread runs, not when the checks above ran.
						IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
						// 复制到抽查图层下
						if (selectedLayers != null && selectedLayers.length > 0) {
							String ccBasePath = new StringBuilder(
									String.valueOf(PathFile.getMapDatePath())).append("抽查图层")
									.toString();
							String ccPath = new StringBuilder(ccBasePath)
									.append(".db").toString();
							String ccF2xPath = new StringBuilder(ccBasePath)
									.append(".f2x").toString();
							// 获取抽查图层下所有字段。
							String[] dbNames = RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(ccPath, "DefTabRTS")
									.getFormColumnNames("DefTabRTS");
							List<String> stringA = Arrays.asList(dbNames);
							for (IVectorLayer layer : selectedLayers) {
								String layerName = layer.GetLayerName();
								layerName = layerName.substring(0,
										layerName.lastIndexOf("."));
								// ditu picks the duplicate key. The base-map layer is matched on
								// PAN_NO_TB plus XIAN, the survey layer on Uid. Any other layer
								// name is skipped.
								boolean ditu = false;
								if (layerName.equals("森林督查调查"))
									ditu = false;
								else if (layerName.equals("森林督查底图"))
									ditu = true;
								else
									continue;
								String drBasePath = new StringBuilder(
										String.valueOf(PathFile.getMapDatePath())).append(
										layerName).toString();
								String drDbPath = new StringBuilder(
										drBasePath).append(".db").toString();
								String drF2x = new StringBuilder(drBasePath)
										.append(".f2x").toString();
								long[] rygids = layer.getSelectXbIds();
								// A layer with no selected features adds nothing, so it is passed
								// over without touching its database.
								if (rygids.length > 0) {
									for (long rygid : rygids) {
										String cxwhere = " where rygid=" + rygid;
										List<LinkedHashMap<String, String>> date = RtsApp.getSigleDbHelper().GetSigleDbHelper(drDbPath, "DefTabRTS").query(null, cxwhere, "");
										
										if (date != null && date.size() > 0) {
											// Only the first row returned for a rygid is used.
											LinkedHashMap<String, String> map = date.get(0);
											String s = map.get("rygid");
											String PAN_NO_TB = map.get("PAN_NO_TB");
											String XIAN = map.get("XIAN");
											String ccWhere;
											// 底图按 PAN_NO_TB 与 XIAN 查重，调查图层按 Uid 查重
											if(ditu)
											{
												// Single quotes are doubled so the values stay
												// inside the SQL string literals. String.valueOf
												// turns a missing value into the text "null", which
												// is then matched literally.
												ccWhere = " where PAN_NO_TB='"
														+ String.valueOf(PAN_NO_TB).replace("'", "''")
														+ "' and XIAN='" + String.valueOf(XIAN).replace("'", "''") +"'";
											}
											else
											{
												String Uid = map.get("Uid");
												ccWhere = " where Uid='"
														+ String.valueOf(Uid).replace("'", "''")
														+ "'";
											}
												
											
											int size = RtsApp
													.getSigleDbHelper()
													.GetSigleDbHelper(ccPath,
															"DefTabRTS").querySize(ccWhere);
											// A feature is copied only when no row in the target
											// already has the same key. Pressing copy twice
											// therefore adds nothing the second time.
											if (size <= 0) {
												String wkt = HelloNeon
														.GetGeometryWKT(drF2x,
																rygid);
												XbGeoInfo xbGeoInfo = HelloNeon
														.WKTToXbGeoInfo(wkt);
												long addrygid = HelloNeon
														.AddFeatureEx(
																ccF2xPath,
																xbGeoInfo,
																StructDef.CreatePolygonMode.FREE_MODE,
																-1, null, null);
												// The attribute row is written only after the
												// geometry has been added and has returned a
												// positive id, so a failed add leaves no orphan row.
												if (addrygid > 0) {
													Map<String, String> updateHashMap = new HashMap<String, String>();
													for (String string : stringA) {
														if (map.containsKey(string)) {
															String value = map
																	.get(string);
															updateHashMap.put(
																	string,
																	value);
														}
													}
													// The target row takes the new geometry's id, not
													// the id from the source layer. Otherwise the row
													// would point at the wrong feature.
													updateHashMap
															.put("rygid",
																	addrygid
																			+ "");
													// TIME1 is blanked and TIME2 is stamped with the
													// copy time.
													updateHashMap
														.put("TIME1",
																"");
													updateHashMap
														.put("TIME2",
																TimeUtils.getCurrentTimeInLong()
																		+ "");
													
													// The source Uid is kept when it is present, so the
													// duplicate check on later copies still finds this
													// row. A fresh UUID is made only when Uid is missing
													// or empty.
													String uidStr = updateHashMap.get("Uid");
													if(uidStr==null || "".equals(uidStr))
													{
														updateHashMap.put("Uid",
																Utils.getUUID());
													}
													
													// OBJECTID is blanked rather than carried over from
													// the source row.
													updateHashMap
															.put("OBJECTID",
																	"");

													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	ccPath,
																	"DefTabRTS")
															.update(updateHashMap);

												}
											}
										}
									}
								}
							}
						}

						// This is sent even when nothing was copied, so the handler can always
						// close the loading dialog.
						handler.sendEmptyMessage(407);

					}
				}.start();

			}
		});

		// 平移：清除选择并刷新所选图斑的范围
		ib_pan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				issdhs = false;
				ib_sdhd.setBackgroundResource(enableid);
				geoEditor.setShowCentCursor(false);
				closeJuanLianTools();
				clickForSpan();
				IVectorLayer[] selectedLayers = m_map.getSelectedLayer();
				if (selectedLayers != null && selectedLayers.length > 0) {
					dRECT selectedRect = null;
					for (IVectorLayer selectedLayer : selectedLayers) {
						// The extents of all selected features are merged into one rectangle. Only
						// that area is redrawn once the selection is cleared, instead of the whole
						// map.
						if (selectedLayer != null
								&& selectedLayer.getSelectXbIds().length > 0) {
							String lyrPathStr = selectedLayer.GetLayerPath();
							long[] selxbids = selectedLayer.getSelectXbIds();
							if (selxbids != null && selxbids.length > 0) 
							{
								for (int i = 0; i < selxbids.length; i++) {
									long rygid = selxbids[i];
									dRECT oneExtent = GeoConversion.GetXBBound(
											lyrPathStr, rygid);
									// The first extent seeds the union. If that first extent is
									// null, a later feature's extent takes its place.
									if (selectedRect != null) 
									{
										if (oneExtent != null) 
										{
											selectedRect.union(oneExtent);
										}
									} 
									else
									{
										selectedRect = oneExtent;
									}
								}
							}
						}
					}
					// The extents must be gathered before this call, because clearing the
					// selection empties getSelectXbIds.
					m_map.clearSelection();
					if (selectedRect != null)
						m_mainMapV.RefreshGeoDataPart(selectedRect);
				}
			}
		});

		// 卷帘图层
		ib_juanlian_tuceng.setLongClickable(true);
		ib_juanlian_tuceng.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press clears the swipe layer list and returns to panning only while the
				// swipe tool is on. The event is always consumed, so no click follows it.
				if (isswipe) {
					if (switchList != null) {
						switchList.clear();
					}

					maptoolEngine.setSpanTools();
				}
				return true;
				
			}
		});

		// 卷帘图层
		ib_juanlian_tuceng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetEnableLayerPopuWindow();
			}
		});

		// 完成绘制
		ib_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing a shape stops trail capture first. This releases the wake lock taken
				// when it started and turns off follow mode, so no more GPS points reach the
				// finished geometry.
				if (drawPointingByGuiji)
				{
					trailDrawPoint.stopAddPoint();
					drawPointingByGuiji = false;
					RtsApp.getIMainActivity().getWakeLock().release();
					ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
					locationCmd.setZhuizhong(false);
				}


				List<String> strList = toolManager.getUsingNames(true);

				if (!strList.contains("新建资源宝图形")
						&& !strList.contains("边界更新")
						&& !strList.contains("分割图形"))
				{
					strList.contains("公共边");
				}
				// While buffer cutting has point adding turned off, its buffered points replace
				// the current snap points before the shape is finished, and point adding is turned
				// back on.
				if(!geoEditor.getCanAddPoint())
				{
					geoEditor.setCanAddPoint(true);
					List<GEOPOINT> huanchongPoint = geoEditor.getHcLocalPointList();
					if(huanchongPoint.size() > 0)
					{
						geoEditor.ClearPointsOutSnap();
						for(GEOPOINT point:huanchongPoint)
						{
							geoEditor.AddLocalPoint(point);
						}
					}
				}
					
				// The buffer export window is closed before finishGeometry, so it cannot act on a
				// sketch that is gone.
				huanchongCmEngine.dissMissDaochuWindow();
				
				geoEditor.finishGeometry();
				setImageButtonstate(ib_finish, false, R.drawable.tp_finish_enable_false);
				setImageButtonstate(ib_huanchongCm, false, R.drawable.hccm_no);
			}
		});

		// 撤销节点
		ib_chexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeJuanLianTools();
				List<String> strList = toolManager.getUsingNames(true);
				// While the move tool is active, undo first ends the move and returns to panning,
				// then undoes the last edit.
				if (strList.contains("移动图形")) {

					if(geoEditor!=null)
					{
						geoEditor.finishGeometry();
						notifiesShow = false;
						rl_showResult.setVisibility(View.GONE);
					}
					maptoolEngine.setSpanTools();
				}
				geoEditor.Undo();
			}
		});

		// 恢复节点
		ib_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				closeJuanLianTools();

				geoEditor.Redo();
			}
		});

		// 选择图形
		ib_selectShp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (switchList != null) {
					switchList.clear();
				}

				// The select mode comes from shared preferences: 0 means single select and 1 means
				// multi select. Any other value keeps the current mode.
				int select_mode = context.getSharedPreferences("选择模式",Context.MODE_PRIVATE).getInt("选择模式", 0);
				if (select_mode == 0) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(false);
					setXzBackground(false);
				} else if (select_mode == 1) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(true);
					setXzBackground(true);
				}

				switchList.add("图形选择");

				switchList.add("默认漫游工具");
				// The toolbars are switched only when setUsing returns false. It is taken here
				// that false means the tools were switched in.
				boolean flag = setUsing(switchList);
				if (!flag) {
					hs_huizhi.setVisibility(View.GONE);
					hs_gongju.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					hs_xuanze.setVisibility(View.VISIBLE);
				}
			}
		});

		// 取消手动选择图形
		tv_stopselectShp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("图形选择");

				switchList.add("默认漫游工具");

				int select_mode = context.getSharedPreferences("选择模式",
						Context.MODE_PRIVATE).getInt("选择模式",0);
				if (select_mode == 0) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(false);
					setXzBackground(false);
				} else if (select_mode == 1) {
					m_mainMapV.getSelectSetting().setMultiSelectMode(true);
					setXzBackground(true);
				}
				
				boolean flag = setUsing(switchList);

				if (!flag) {
					hs_huizhi.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					ll_three.setVisibility(View.GONE);
					
					hs_xuanze.setVisibility(View.VISIBLE);
				}
			}
		});

		// 新建图形
		ib_newShp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap while the new-shape tool is already in use does nothing, so the
				// sketch in progress is not reset.
				List<String> selectTools = toolManager.getUsingNames(true);
				if(selectTools!=null && selectTools.size()>0){
					if(selectTools.contains("新建资源宝图形")){
						return;
					}
				}
				hs_xuanze.setVisibility(View.GONE);
				IVectorLayer	geoEditorEditingLayer = geoEditor.getEditingLayer();
				// 判断当前编辑图层
				if (geoEditorEditingLayer != null) {
					if (switchList != null) {
						switchList.clear();
					}
					switchList.add("新建资源宝图形");

					switchList.add("默认漫游工具");
					boolean flag = setUsing(switchList);
					if (!flag) {
						// The trail button gets a different image for layers of shape type 3,
						// which cannot take trail capture (see ib_lxgj). Touch drawing is turned
						// off until a point mode is chosen.
						if (geoEditorEditingLayer.getShapType() == 3) {
							ib_lxgj.setBackgroundResource(R.drawable.gjhd1);
						} else {
							ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						}
						drawZybNewShapeL.setCanTouch(false);
					}
				} else {
					String qxzdqbjtc = activity.getString(R.string.qxzdqbjtc);
					layerShowPopupWindow.showLayerShowPopupWindow(ib_tuceng, m_mainMapV);
					Toast.makeText(getActivity(), qxzdqbjtc, 3).show();
				}

			}
		});

		// 图形属性
		ib_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// With exactly one feature selected, its form opens. With several, the batch
				// update dialog opens. With none, the attribute tool is switched on so a feature
				// can be tapped.
				if (selectXbNum > 0) {
					if (selectXbNum == 1) {
						if (selectOneLayer != null) {
							// The id is cast to int before use. An id outside the int range would
							// wrap, and a negative result skips opening the form.
							int updateSelectXbid = (int) selectOneLayer.getSelectXbIds()[0];
							if (selectOneLayer.getCanEdit()) {
								if (updateSelectXbid > -1) {
									showFormLayer = selectOneLayer;
									formPopupWindow.showFormPopupWindow(ib_info,1,
											updateSelectXbid,true);
								}
							} else {
								noEditLayerPopupWindow.showNoEditLayerPopupWindow(ib_info,selectOneLayer,
										updateSelectXbid);
							}
							String zhanshiType = SharedPrefUtils.getSysSetting(context, "表单展示方式");
							// In the bottom panel display mode, the selection is cleared and the
							// attribute tool stays on, so the next tap shows another feature.
							if(context.getString(R.string.xiaping).equals(zhanshiType))
							{
								selectOneLayer.clearSelection();
								if (switchList != null) {
									switchList.clear();
								}

								switchList.add("属性");

								switchList.add("默认漫游工具");

								boolean flag = setUsing(switchList);

								if (!flag) {
									hs_huizhi.setVisibility(View.GONE);
									hs_xuanze.setVisibility(View.GONE);										
									ll_three.setVisibility(View.GONE);
									hs_gongju.setVisibility(View.GONE);
									ib_gongju.setBackgroundResource(R.drawable.gongju2);
								}	
							}
						}
					} else {
						updateInfosPopupWindow.showUpdateInfosPopupWindow(formPopupWindow);
					}
				} else {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("属性");

					switchList.add("默认漫游工具");

					boolean flag = setUsing(switchList);

					if (!flag) {
						hs_huizhi.setVisibility(View.GONE);
						hs_xuanze.setVisibility(View.GONE);
						ll_three.setVisibility(View.GONE);
						hs_gongju.setVisibility(View.GONE);
						ib_gongju.setBackgroundResource(R.drawable.gongju2);
					}
				}
			}
		});

		// 精调节点
		ib_jingtiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (selectXbNum > 0) {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("默认漫游工具");

					switchList.add("精调节点");

					setUsing(switchList);

				} else {
					Toast.makeText(activity, qxztx, 3).show();
				}
			}
		});

		// 添加屏幕中心点
		ib_szhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Screen-center and GPS points are refused while buffer cutting has point adding
				// turned off. Trail capture is stopped before a manual point is added, so the two
				// sources never mix.
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					if (drawPointingByGuiji)
					{
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					
					if(geoEditor !=null){					
						IVectorLayer editLayer = geoEditor.getEditingLayer();
						if(editLayer !=null){
							int shpTp = editLayer.getShapType();
							// Type 3 layers hold a single point, so old points are cleared first
							// and message 1 is sent at once. Type 2 sends it from 2 points on, and
							// type 1 from 3 points on.
							if(shpTp == 3){
								geoEditor.ClearPoints();
							}
							geoEditor.addCenterPt();
							if(shpTp == 3){
								handler.sendEmptyMessage(1);
							}else if(shpTp == 2){
								if (geoEditor.getDrawPointList().size() > 1) {
									handler.sendEmptyMessage(1);
								}
							}else if(shpTp == 1){
								if (geoEditor.getDrawPointList().size() > 2) {
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
		});

		// 改变绘制方向
		ib_fxgh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The drawing direction cannot be reversed during trail capture, because the
				// thread would keep adding points at the old end.
				if (drawPointingByGuiji) {
					Toast.makeText(activity,
							activity.getString(R.string.zzjxlxcd), 3)
							.show();
				}
				else
				{
					if (geoEditor != null) {
						geoEditor.ContraryDraw();
					}
				}
			}
		});

		// 连续获取节点
		ib_getNode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLainxugetNode();
			}
		});
		
		// 单个获取节点
		ib_singlegetNode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSinglegetNode();
			}
		});
		
		// 按住时连续撤销点
		ib_point_chexiao.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					pointChexiaoTouch = true;
					ib_point_chexiao.setBackgroundResource(R.drawable.tp_dcx_using_true);
					// Holding the button sends message 8 every 200 ms until ACTION_UP clears the
					// flag. An ACTION_CANCEL does not clear it, so the loop goes on until the next
					// ACTION_UP.
					new Thread(){
						public void run() {
							while(pointChexiaoTouch){
								handler.sendEmptyMessage(8);
								
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_UP:
					pointChexiaoTouch = false;
					List layerList1 = toolManager.getUsingNames(true);
					if (!layerList1.contains("新建资源宝图形")) {
						setPointChexiaoBg(false);
					}else{
						setPointChexiaoBg(true);
					}
					rl_showResult.setVisibility(View.GONE);
					notifiesShow = false;
					break;
				}
				// Returning false lets the button also handle the touch in its usual way.
				return false;
			}
		});
		
		// 按住时连续恢复点
		ib_point_huifu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					pointhuifuTouch = true;
					ib_point_huifu.setBackgroundResource(R.drawable.tp_dhf_using_true);
					// This works the same way as the undo loop above, but sends message 9 every
					// 200 ms.
					new Thread(){
						public void run() {
							while(pointhuifuTouch){
								handler.sendEmptyMessage(9);
								
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					break;
				case MotionEvent.ACTION_UP:
					pointhuifuTouch = false;
					List layerList1 = toolManager.getUsingNames(true);
					if (!layerList1.contains("新建资源宝图形")) {
						setPointhuifuBg(false);
					}else{
						setPointhuifuBg(true);
					}
					rl_showResult.setVisibility(View.GONE);
					notifiesShow = false;
					break;
				}
				return false;
			}
			});
		
		// GPS定点
		ib_gpsGetPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					if (drawPointingByGuiji)
					{ 
						trailDrawPoint.stopAddPoint();
						drawPointingByGuiji = false;
						RtsApp.getIMainActivity().getWakeLock().release();
						ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
						locationCmd.setZhuizhong(false);
					}
					
					// A GPS point needs a current fix. The map is first centred on the position,
					// and then the point is added as a screen coordinate.
					boolean haveLocation = GpsInfo.getInstance(activity).havaLaotion();
					if (!haveLocation) 
					{
						Toast.makeText(activity, dqmyxhqshcs, Toast.LENGTH_LONG).show();
					}
					else
					{
						double lon = GpsInfo.getInstance(activity).getLog();
						double lat = GpsInfo.getInstance(activity).getLat();
						GEOPOINT p = GeoConversion.GeoWGS842Xy(new GEOPOINT(lon,lat), m_map.GetMapCoor());
						m_mainMapV.MoveTo(p);
						
						Point pt = GeoConversion.Wgs84PointsToDevice(new GEOPOINT(lat, lon), m_map.GetMapCoor());
						IVectorLayer editLayer = geoEditor.getEditingLayer();
						if(editLayer !=null){
							int shpTp = editLayer.getShapType();
							if(shpTp == 3){
								geoEditor.ClearPoints();
							}
							geoEditor.AddEdgeDrawPoint(pt);
							if(shpTp == 3){
								handler.sendEmptyMessage(1);
							}else if(shpTp == 2){
								if(geoEditor.getDrawPointList().size() > 1){
									handler.sendEmptyMessage(1);
								}
							}else if(shpTp == 1){
								if(geoEditor.getDrawPointList().size() > 2){
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
		});

		// 按轨迹连续采点
		ib_lxgj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!geoEditor.getCanAddPoint() ) 
				{
					Toast.makeText(activity, dqzzjxhccm, 2).show();
				}
				else
				{
					IVectorLayer editLayer = geoEditor.getEditingLayer();
					if (editLayer.getShapType() == 3) {
						Toast.makeText(activity, gpsjdbnlxcj, Toast.LENGTH_LONG).show();
					} else {
						// The trail helper is created once, on first use, and its constructor
						// argument depends on whether the device setting equals TYPE_IN.
						if (trailDrawPoint == null) {
							String sbid = SharedPrefUtils.getSysSetting(activity,"sys_shebiey");
							if (sbid.equals(TYPE_IN)) {
								trailDrawPoint = new NowTrail(302);
							} else {
								trailDrawPoint = new NowTrail(303);
							}
						}
						// The button toggles trail capture. Starting it needs a GPS fix, holds the
						// wake lock, turns off touch drawing and the screen-center mode, and
						// starts a loop that sends message 3 every 500 ms while the flag is set.
						if (!drawPointingByGuiji) {
							boolean havaLaotion = GpsInfo.getInstance(activity).havaLaotion();
							if (!havaLaotion) {
								Toast.makeText(activity, dqmyxhqshcs, Toast.LENGTH_LONG).show();
							} else {
								issdhs = false;
								ib_sdhd.setBackgroundResource(enableid);
								drawPointingByGuiji = true;
								RtsApp.getIMainActivity().getWakeLock().acquire();
								drawZybNewShapeL.setCanTouch(false);
								trailDrawPoint.startAddPoint(false,activity);

								new Thread() {
									public void run() {
										while (drawPointingByGuiji) {
											handler.sendEmptyMessage(3);

											try {
												Thread.sleep(500);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}.start();
								ib_lxgj.setBackgroundResource(R.drawable.gjhd3);
								locationCmd.setZhuizhong(true);
							}
						} else {

							// Stopping trail capture undoes each step of starting it, including
							// turning touch drawing back on.
							trailDrawPoint.stopAddPoint();
							drawPointingByGuiji = false;
							RtsApp.getIMainActivity().getWakeLock().release();
							ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
							locationCmd.setZhuizhong(false);
							drawZybNewShapeL.setCanTouch(true);
						}
					}
				}
			}
		});

		// 地图放大
		ib_fangda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps in quick succession are ignored. Any pending data load is cancelled before
				// the zoom, so it does not draw at the old scale.
				if (!fastClickUtils.isFastClick("ib_fangda")) 
				{
					closeJuanLianTools();
					m_mainMapV.getLoadDataDrawCtrl().CancelThread();
					maptoolEngine.clickForView("地图放大");
					getLevel();
					
				}
			}
		});

		//地图缩小
		ib_suoxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!fastClickUtils.isFastClick("ib_suoxiao")) {

					closeJuanLianTools();
					m_mainMapV.getLoadDataDrawCtrl().CancelThread();
					maptoolEngine.clickForView("地图缩小");
					getLevel();
				}
				
			}
		});

		// 移动图形
		ib_moveShp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dRECT center = moveShapeL.getSelectXbdRect();

				if (center != null) {
					dRECT screent = m_mainMapV.GetCurrentExtent();
					// A shape that lies fully on screen is anchored by its own extent. Otherwise
					// the part on screen is used, but only if it is at least 1/15 of the screen in
					// both width and height. On a 1500-wide screen, for example, the visible part
					// must be at least 100 wide.
					if (screent.isContainRect(center)) {
						if (switchList != null) {
							switchList.clear();
						}
						switchList.add("移动图形");
						setUsing(switchList);

						moveShapeL.setMiaodian(center);

					} else {
						// 图形与屏幕的相交部分须足够大才能移动
						dRECT insect = screent.IsIntersect(center);
						double percentHei = screent.getHeight() / 15;
						double percentWid = screent.getWidth() / 15;
						if (insect == null || insect.getWidth() < percentWid
								|| insect.getHeight() < percentHei) {
							Toast.makeText(context,
									context.getString(R.string.qjxzdtxyddpmstfwn), 3)
									.show();
						} else {
							if (switchList != null) {
								switchList.clear();
							}
							switchList.add("移动图形");
							setUsing(switchList);

							moveShapeL.setMiaodian(insect);
						}
					}

				} else {
					Toast.makeText(activity, activity.getString(R.string.qjxzdtxyddpmstfwn),
							3).show();
				}
			}
		});

		// 边界更新
		ib_bianjiegengxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
				switchList.add("边界更新");
				
				setUsing(switchList);
				// Each of the boundary update, split and common-edge tools first switches in the
				// tool and then hands the collected points to the geometry editor.
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});

		// 分割图形
		ib_split.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
				switchList.add("分割图形");
				setUsing(switchList);
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});

		// 公共边
		ib_common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchList != null) {
					switchList.clear();
				}

				switchList.add("默认漫游工具");
					switchList.add("公共边");
				setUsing(switchList);
				Utils.addGeoPointToGeoEditor(context, m_mainMapV, geoEditor, handler,false);
			}
		});
	}

}
