/*
 * Downloads survey and issued-layer features for the current RtsApp.DC_TYPE from the server and
 * merges them into local SQLite tables and .f2x feature files through HelloNeon. When the role
 * allows it, it also fetches the matching photos. startDownload opens a loading dialog and sends
 * the ID request. Each OkHttp callback wraps its body, together with the endpoint URL, under
 * key_result/key_tableName and posts it to one Handler. The Handler's cases do the heavy work on
 * new threads and then chain the next request: IDs, survey data, issued-layer data, photo URLs,
 * then one thread per photo file. Completion is tracked by comparing doUrlFinishTimes with
 * finishUrl and doMediaImgNumTimes with mediaImgNum.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One instance carries the state of a download run: the queued issued-layer records, the
 * finished-URL list, the photo counters and the picValue lookup. Create it on a thread that has a
 * Looper, because the handler built in the constructor binds to that thread and shows toasts and
 * dialogs there.
 */
public class DownLoadUtils {
	// 需要下载的下发图层数据
	private List<Map> ditu_downList;
	/**
	 * Single route from network callbacks and worker threads back to the Looper thread. Every
	 * stage result, progress text and error passes through it as a Message.
	 */
	private Handler handler;
	// 获取ID成功
	private final int getIdSuccess = 0x0;
	// 下载失败
	private final int downLoadShibai = 0x1;
	// 获取调查数据成功
	private final int getDcsjSuccess = 0x2;
	// 获取下发数据成功
	private final int getXfsjSuccess = 0x3;
	// 获取照片下载地址成功
	private final int getPicUrlSuccess = 0x4;
	// 界面提示信息
	private final int setMessge = 0x5;
	// 下载一个媒体文件成功
	private final int DownloadOneMediaSuccess = 0x6;
	// 开始下载媒体文件
	private final int startDownloadMedia = 0x7;
	/**
	 * Message code that closes the loading dialog, and shows a toast first when obj is set.
	 */
	private final int guanbiDialog = 0x8;
	/**
	 * JSON key that records which endpoint URL (or, for a photo, which file URL) produced a
	 * payload. Each handler case compares it with the matching Url getter before doing anything.
	 */
	private final String key_tableName = "tableName";
	/**
	 * JSON key for the response Content string or for the error text shown to the user.
	 */
	private final String key_result = "result";
	private boolean downPic = false;
	private Context context;

	/**
	 * Stores the context used for toasts and dialogs, builds the handler, then sets the
	 * expected-URL list for the current DC_TYPE and the media database path. Because Handler()
	 * takes no Looper argument, calling this off a Looper thread fails.
	 */
	public DownLoadUtils(Context m_context) {
		context = m_context;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// ID stage: compares the server's record list with local tables to decide what
					// to request next, and records which local features the server no longer
					// lists.
					case getIdSuccess:
						JSONObject zhdObject = (JSONObject) msg.obj;
						new Thread() {
							@Override
							public void run() {
								String contentStr = zhdObject.getString(key_result);
								String currUrl = zhdObject.getString(key_tableName);
								// The URL check drops payloads that came from any other endpoint.
								if (currUrl.equals(Url.getUrl().getGetDCSDEDataID())) {
									// JSON 解析
									JSONObject contentJson = JSONObject.parseObject(contentStr);
									int rstCode = contentJson.getIntValue("rstCode");
									// Only rstCode 2 is accepted; any other code is turned into a
									// downLoadShibai message naming the ID endpoint.
									if (rstCode == 2) {
										// 验证通过
										String dcPath = "";
										// For 森林督查, both the survey db and the base-map db are
										// compared against the same server list, so each record
										// must carry ID, Modify and XIAN_PANNO.
										if (RtsApp.DC_TYPE.equals("森林督查")) {
											dcPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + "调查.db";
											boolean iscunzai = RtsApp.getSigleDbHelper()
													.GetSigleDbHelper(dcPath, "DefTabRTS").checkTableExit("DefTabRTS1");
											// DefTabRTS1 is rebuilt on each run as a snapshot of
											// DefTabRTS. A table left over from an earlier run is
											// dropped first, because SQLite's CREATE TABLE ... AS
											// fails when the name already exists.
											if (iscunzai) {
												RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS1")
														.dbExe(" DROP TABLE DefTabRTS1");
											}
											// The snapshot keeps only the key and time columns,
											// which is all the later comparison and deletion steps
											// read.
											String createSql = " create table DefTabRTS1 as select rygid,ID,OBJECTID,XIAN,PAN_NO_TB,TIME1,TIME2,Uid from DefTabRTS";
											RtsApp.getSigleDbHelper().GetMySigleDbHelper(dcPath).getDb().m_sqliteDb
													.execSQL(createSql);
											RtsApp.getSigleDbHelper().removeDbMap(dcPath);
											String rstMsg = contentJson.getString("rstMsg");
											sendMesssAge(rstMsg);
											Object WKTStr = contentJson.get("wkt");
											// The wkt field holds a JSON array of records here,
											// not geometry. toString() is called on ID and Modify
											// without a null check, so both keys are required.
											List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
											int buduiIndex = 0;
											List<Map> downList = new ArrayList<>();
											if (list != null && list.size() > 0) {
												for (Map map : list) {
													String IDStr = map.get("ID").toString();
													String Modify = map.get("Modify").toString();
													String Time2 = Modify;
													// 找对应之前下载过的
													String where = " where Uid=" + DatabaseUtils.sqlEscapeString(IDStr) + " and " + "TIME2" + ">"
															+ sqlNumber(Time2);
													int size = RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dcPath, "DefTabRTS").querySize(where);
													// Every listed Uid that has TIME1 set is removed
													// from the snapshot, whatever the time comparison
													// says. The snapshot rows left with TIME1 are
													// therefore local features absent from the server
													// list, and the getDcsjSuccess case deletes them
													// from the .f2x.
													String deleteWhere = " where Uid=" + DatabaseUtils.sqlEscapeString(IDStr)
															+ " and TIME1 is not null";
													RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS1")
															.delete(deleteWhere);
													if (size > 0) {
														// 表示有需要更新的 不走下载
													} else {
														// 表示没有需要更新的 走下载
														downList.add(map);
													}
													// The counter counts every compared record, not only
													// queued ones, so the text reaches list.size() at
													// the end.
													buduiIndex++;
													String showStr = "自查图层总共" + list.size() + "个图班,正在比对第"
															+ buduiIndex + "个";
													sendMesssAge(showStr);
												}
											}
											// 检测底图层是否更新
											String dituPath = PathFile.getMapDatePath() + "森林督查" + "底图.db";
											// 判断是否有临时表 有表示底图层之前下载过
											boolean dituiscunzai = RtsApp.getSigleDbHelper()
													.GetSigleDbHelper(dituPath, "DefTabRTS").checkTableExit("DefTabRTS1");
											// The same snapshot is taken for the base-map db. It
											// has no Uid or OBJECTID columns and is matched on
											// XIAN plus PAN_NO_TB instead.
											if (dituiscunzai) {
												// 删除临时表
												RtsApp.getSigleDbHelper().GetSigleDbHelper(dituPath, "DefTabRTS1")
														.dbExe(" DROP TABLE DefTabRTS1");
											}
											// 创建临时表
											String ditucreateSql = " create table DefTabRTS1 as select rygid,ID,XIAN,PAN_NO_TB,TIME1,TIME2 from DefTabRTS";
											RtsApp.getSigleDbHelper().GetMySigleDbHelper(dituPath).getDb().m_sqliteDb
													.execSQL(ditucreateSql);
											// Both snapshots exist before any download starts, so
											// the later deletion steps see the local state from
											// before this run's imports.
											RtsApp.getSigleDbHelper().removeDbMap(dituPath);
											String ditu_rstMsg = contentJson.getString("rstMsg");
											sendMesssAge(ditu_rstMsg);
											int biduiDituindex = 0;
											// Kept as a field, not a local, because the
											// getDcsjSuccess case reads it after the survey import
											// to decide whether to chain the issued-layer request.
											ditu_downList = new ArrayList<>();
											if (list != null && list.size() > 0) {
												for (Map map : list) {
													// A value such as "4301_12" splits into XIAN "4301"
													// and PAN_NO_TB "12". strs[1] is read, so at least
													// one underscore is required, and any further parts
													// are ignored.
													String IDStr = map.get("XIAN_PANNO").toString();
													// XIAN_PANNO 拆分为 XIAN 和 PAN_NO_TB
													String[] strs = IDStr.split("_");
													String XIAN = strs[0];
													String PAN_NO_TB = strs[1];
													// 找对应之前下载过的
													String where = " where XIAN=" + DatabaseUtils.sqlEscapeString(XIAN) + " and PAN_NO_TB="
															+ sqlNumber(PAN_NO_TB);
													int size = RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dituPath, "DefTabRTS").querySize(where);
													// Here existence alone decides; there is no time
													// test. Matched local features are removed from the
													// snapshot. Unmatched server records are queued, and
													// the base-map features that stay in the snapshot
													// are deleted from the .f2x by the getXfsjSuccess
													// case.
													if (size > 0) {
														// 表示有需要更新的 不走下载 删除
														String deleteWhere = " where XIAN=" + DatabaseUtils.sqlEscapeString(XIAN)
																+ " and PAN_NO_TB=" + sqlNumber(PAN_NO_TB);
														RtsApp.getSigleDbHelper().GetSigleDbHelper(dituPath, "DefTabRTS1")
																.delete(deleteWhere);
													} else {
														// 表示没有需要更新的 走下载
														ditu_downList.add(map);
													}
													biduiDituindex++;
													String showStr = "下发图层总共" + list.size() + "个图班,正在比对第"
															+ biduiDituindex + "个";
													sendMesssAge(showStr);
												}
											}
											// Chains the next stage. The survey download runs
											// first when anything is queued. Otherwise the survey
											// URL is marked done here and the flow moves to the
											// issued-layer request, or straight to completion when
											// nothing is queued there either.
											if (downList.size() > 0) {
												// 开始下载 自查图层
												String downLoadStr = JSON.toJSONString(downList);
												getDCSDEData(downLoadStr);
											} else {
												// 走下一步 获取底图
												doUrlFinishTimes.add(Url.getUrl().getGetDCSDEData());
												if (ditu_downList.size() > 0) {
													// 开始下载 下发图层
													String ditu_downLoadStr = JSON.toJSONString(ditu_downList);
													getXFSDEData(ditu_downLoadStr);
												} else {
													//  不用比对了 下载做好了
													doUrlFinishTimes.add(Url.getUrl().getGetXFSDEData());
													// Passing false skips the photo step. The dialog
													// closes because both expected URLs were just added
													// to doUrlFinishTimes.
													downLoadFinish(false);
												}
											}
										} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
											//退耕还林不用比对
											dcPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".db";
											String rstMsg = contentJson.getString("rstMsg");
											sendMesssAge(rstMsg);
											Object WKTStr = contentJson.get("wkt");
											List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
											// For 退耕还林 and 自然保护地, a record is queued only if no
											// local row has its Uid. No time test, snapshot or
											// issued-layer stage is involved.
											List<Map> downList = new ArrayList<>();
											if (list != null && list.size() > 0) {
												for (Map map : list) {
													String IDStr = map.get("ID").toString();
													// 找对应之前下载过的
													String where = " where Uid=" + DatabaseUtils.sqlEscapeString(IDStr);
													int size = RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dcPath, "DefTabRTS").querySize(where);
													if (size > 0) {
														// 表示有需要更新的 不走下载
													} else {
														downList.add(map);
													}
												}
											}
											if (downList.size() > 0) {
												// 开始下载 自查图层
												String downLoadStr = JSON.toJSONString(downList);
												getDCSDEData(downLoadStr);
											} else {
												// 这里也需要将下载完成的放进去
												 doUrlFinishTimes.add(Url.getUrl().getGetDCSDEData());
												// finishUrl holds one URL for these types, so the
												// dialog is closed directly, without downLoadFinish
												// or a photo step.
												sendGbMess("下载完成");
											}
										}
									} else {
										// A rejected rstCode is reported as a downLoadShibai
										// message with a fixed text, which shows the error dialog
										// and closes the loading dialog.
										try {
											// 非表示验证没通过
											Message mess = new Message();
											mess.what = downLoadShibai;
											JSONObject jsonObject = new JSONObject();
											jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
											jsonObject.put(key_result, "验证不通过");
											mess.obj = jsonObject;
											handler.sendMessage(mess);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}.start();
						break;
					// Error case: shows the text as a toast and as a modal dialog and closes the
					// loading dialog. It cancels no running threads, so each failed photo produces
					// its own dialog while the other downloads continue.
					case downLoadShibai:
						JSONObject shibaiJSON = (JSONObject) msg.obj;
						String showStr = shibaiJSON.getString(key_result);
						String whereUrl = shibaiJSON.getString(key_tableName);
						Toast.makeText(context, showStr + "|||" + whereUrl, 5).show();
						PromUtil.dismissLodingDialog();
						new AlertDialog.Builder(context).setTitle("提示")
								.setMessage(whereUrl + "|||" + showStr)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
						break;
					// Survey import: writes each returned feature into the survey .f2x and its
					// attributes into DefTabRTS, then deletes the features the ID stage found
					// missing on the server.
					case getDcsjSuccess:
						JSONObject shujuObject = (JSONObject) msg.obj;
						new Thread() {
							@Override
							public void run() {
								String shujucontent = shujuObject.getString(key_result);
								String shujucurrUrl = shujuObject.getString(key_tableName);
								if (shujucurrUrl.equals(Url.getUrl().getGetDCSDEData())) {
									// JSON 解析
									JSONObject contentJson = JSONObject.parseObject(shujucontent);
									int rstCode = contentJson.getIntValue("rstCode");
									if (rstCode == 2) {
										// 验证通过
										String dcPath = "";
										String f2xPath = "";
										// Picks the .db/.f2x pair by DC_TYPE. For 森林督查, the names
										// carry the 调查 suffix, matching the paths used in the ID
										// stage.
										if (RtsApp.DC_TYPE.equals("森林督查")) {
											dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
											f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
										} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
											dcPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".db";
											f2xPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".f2x";
										}
										String rstMsg = contentJson.getString("rstMsg");
										sendMesssAge(rstMsg);
										Object WKTStr = contentJson.get("wkt");
										List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
										// Only server fields whose names match a DefTabRTS column
										// are copied into the row.
										String[] dbNames = RtsApp.getSigleDbHelper()
												.GetSigleDbHelper(dcPath, "DefTabRTS").getFormColumnNames("DefTabRTS");
										int downindex = 0;

										if (list != null && list.size() > 0) {
											for (Map map : list) {
												// APPID is read first and replaced by Uid when both
												// are present.
												String Uid = "";
												if (map.containsKey("APPID")) {
													Uid = map.get("APPID").toString();
												}
												if (map.containsKey("Uid")) {
													Uid = map.get("Uid").toString();
												}
												// SHAPE is required. A record whose geometry comes
												// back null from WKTToXbGeoInfo is skipped without
												// progress output.
												String SHAPE = map.get("SHAPE").toString();
												XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
												if (xbGeoInfo != null) {
													// X/Y switching is requested for every survey
													// geometry. The issued-layer case skips it for 退耕还林.
													xbGeoInfo.needSwitchXY = true;
													boolean result = false;
													long rygid = 0;
													// 先查询 有没有这条记录
													String where = " where Uid =" + DatabaseUtils.sqlEscapeString(Uid);
													// queryDbName limits the lookup to Uid and rygid,
													// which is all this step needs.
													List<ContentValues> values = RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dcPath, "DefTabRTS")
															.getQuery(queryDbName, where, "");
													// An existing row keeps its rygid and only its
													// geometry is replaced. A new feature gets the rygid
													// returned by AddFeatureEx, and any value above -1
													// counts as success.
													if (values != null && values.size() > 0) {
														// 有数据 更新
														ContentValues itemValue = values.get(0);
														rygid = itemValue.getAsLong("rygid");
														result = HelloNeon.SetXbGeoInfoEx(f2xPath,rygid, xbGeoInfo ,null);
													}else {
														// 添加 不用修改
														rygid = HelloNeon.AddFeatureEx(f2xPath,xbGeoInfo ,
																StructDef.CreatePolygonMode.FREE_MODE, -1, null, null);
														if (rygid > -1) {
															result = true;
														}
													}
													// On success, the row map is handed to update with
													// rygid included. TIME1 and TIME2 both get the
													// current time, so the row falls under the TIME1
													// filter used by the next run's snapshot deletion.
													if (result) {
														// 修改成功 数据存入到数据库里
														Map<String, String> updateMap = new HashMap<>();
														updateMap.put("rygid", rygid + "");
														String time = TimeUtils.getCurrentTimeInLong() + "";
														updateMap.put("TIME1", time);
														updateMap.put("TIME2", time);
														updateMap.put("Uid", Uid);
														for (String column : dbNames) {
															if (map.containsKey(column)) {
																// Uid is skipped so the value resolved above from
																// APPID or Uid is kept.
																if (!"Uid".equals(column)) {
																	String value = map.get(column).toString();
																	updateMap.put(column, value);
																}
															}
														}
														RtsApp.getSigleDbHelper()
																.GetSigleDbHelper(dcPath, "DefTabRTS")
																.update(updateMap);
														downindex++;
														String showStr = "自查图层总共" + list.size() + "个图班,正在下载第"
																+ downindex + "个";
														sendMesssAge(showStr);
													}
												}
											}
										}
										// Deletes from the .f2x the snapshot rows the ID stage
										// left behind, which are local features whose Uid the
										// server no longer listed.
										if (RtsApp.DC_TYPE.equals("森林督查")) {
											// 删除已比对的数据
											List<String> rygids = new ArrayList<>();
											rygids.add("rygid");
											// Rows without TIME1 are excluded, which matches the
											// TIME1 condition used when the ID stage removed
											// listed records.
											String duoyuWhere = " where TIME1 is not null and TIME1!=''";
											List<LinkedHashMap<String, String>> mydate = RtsApp.getSigleDbHelper()
													.GetSigleDbHelper(dcPath, "DefTabRTS1")
													.query(rygids, duoyuWhere, "");
											if (mydate != null && mydate.size() > 0) {
												long[] xbids = new long[mydate.size()];
												for (int i = 0; i < xbids.length; i++) {
													LinkedHashMap<String, String> map = mydate.get(i);
													long rygid = Long.parseLong(map.get("rygid"));
													xbids[i] = rygid;
												}
												HelloNeon.DeleteXB(f2xPath,xbids);
											}
										}
										// Marks the survey URL done before either branch below, so
										// downLoadFinish counts it.
										doUrlFinishTimes.add(shujucurrUrl);
										boolean downPic = false;
										int level = Url.getUrl().getRoleType();
										// Photos are fetched only for role type 6. This local
										// variable, not the field, is what reaches downLoadFinish.
										if (level==6) {
											// 角色类型为6时下载照片
											downPic = true;
										}
										// ditu_downList is assigned only in the 森林督查 branch of the
										// ID stage, so it stays null for the other types and the
										// flow goes straight to completion.
										if (ditu_downList != null && ditu_downList.size() > 0) {
											// 开始下载 下发图层
											String ditu_downLoadStr = JSON.toJSONString(ditu_downList);
											getXFSDEData(ditu_downLoadStr);
										}else {
											 doUrlFinishTimes.add(Url.getUrl().getGetXFSDEData());
												downLoadFinish(downPic);
										}
									} else {
										try {
											// 非表示验证没通过
											Message mess = new Message();
											mess.what = downLoadShibai;
											JSONObject jsonObject = new JSONObject();
											jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
											jsonObject.put(key_result, "验证不通过");
											mess.obj = jsonObject;
											handler.sendMessage(mess);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}.start();
						break;
					// Issued-layer import: adds each returned feature to the 森林督查 base-map .f2x
					// and DefTabRTS, then deletes the unmatched older features.
					case getXfsjSuccess:
						JSONObject xfshujuObject = (JSONObject) msg.obj;
						new Thread() {
							@Override
							public void run() {
								String xfshujucontent = xfshujuObject.getString(key_result);
								String xfshujucurrUrl = xfshujuObject.getString(key_tableName);
								if (xfshujucurrUrl.equals(Url.getUrl().getGetXFSDEData())) {
									// JSON 解析
									JSONObject contentJson = JSONObject.parseObject(xfshujucontent);
									int rstCode = contentJson.getIntValue("rstCode");
									if (rstCode == 2) {
										// 验证通过
										String dcPath = PathFile.getMapDatePath()+ "森林督查"+"底图.db";
										String f2xPath = PathFile.getMapDatePath()+ "森林督查"+"底图.f2x";
										String rstMsg = contentJson.getString("rstMsg");
										sendMesssAge(rstMsg);
										Object WKTStr = contentJson.get("wkt");
										List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
										String[] dbNames = RtsApp.getSigleDbHelper()
												.GetSigleDbHelper(dcPath, "DefTabRTS").getFormColumnNames("DefTabRTS");
										List<Map> downList = new ArrayList<>();
										int xfIndex = 0;
										if (list != null && list.size() > 0) {
											for (Map map : list) {
												String SHAPE = map.get("SHAPE").toString();
												XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
												if (xbGeoInfo != null) {
													if (!RtsApp.DC_TYPE.equals("退耕还林")) {
														xbGeoInfo.needSwitchXY = true;
													}
													// 添加 到要比对的图层中
													long rygid = HelloNeon.AddFeatureEx(f2xPath,xbGeoInfo ,
															StructDef.CreatePolygonMode.FREE_MODE, -1, null, null);
													// Only a positive rygid counts as added here, unlike
													// the survey case, which accepts 0.
													if (rygid > 0) {
														// 修改成功 数据存入到数据库里
														Map<String, String> updateMap = new HashMap<>();
														updateMap.put("rygid", rygid + "");
														String time = TimeUtils.getCurrentTimeInLong() + "";
														updateMap.put("TIME1", time);
														updateMap.put("TIME2", time);
														// Every matching column is copied, including Uid if
														// the server sends it.
														for (String column : dbNames) {
															if (map.containsKey(column)) {
																String value = map.get(column).toString();
																updateMap.put(column, value);
															}
														}
														RtsApp.getSigleDbHelper()
																.GetSigleDbHelper(dcPath, "DefTabRTS")
																.update(updateMap);
														xfIndex++;
														String showStr = "下发图层总共" + list.size() + "个图班,正在下载第"
																+ xfIndex + "个";
														sendMesssAge(showStr);
													}
												}
											}
										}
										// 删除下发时重复的图层
										List<String> rygids = new ArrayList<>();
										rygids.add("rygid");
										// There is no filter here: every rygid still in the
										// base-map snapshot is deleted. These are the pre-existing
										// features the ID stage did not match to any server
										// XIAN_PANNO.
										List<LinkedHashMap<String, String>> mydate = RtsApp.getSigleDbHelper()
												.GetSigleDbHelper(dcPath, "DefTabRTS1")
												.query(rygids, "", "");
										if (mydate != null && mydate.size() > 0) {
											long[] xbids = new long[mydate.size()];
											for (int i = 0; i < xbids.length; i++) {
												LinkedHashMap<String, String> map = mydate.get(i);
												long rygid = Long.parseLong(map.get("rygid"));
												xbids[i] = rygid;
											}
											HelloNeon.DeleteXB(f2xPath,xbids);
										}
										// Marks the issued-layer URL done and enters
										// downLoadFinish with the photo flag set by role type.
										doUrlFinishTimes.add(xfshujucurrUrl);
										boolean z = false;
										int level = Url.getUrl().getRoleType();
										if (level==6) {
											// 角色类型为6时下载照片
											z = true;
										} 
										downLoadFinish(z);
									} else {
										try {
											// 非表示验证没通过
											Message mess = new Message();
											mess.what = downLoadShibai;
											JSONObject jsonObject = new JSONObject();
											jsonObject.put(key_tableName, Url.getUrl().getGetXFSDEData());
											jsonObject.put(key_result, "验证不通过");
											mess.obj = jsonObject;
											handler.sendMessage(mess);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}.start();
						break;
					// Photo URL stage: builds the download list from the server's Urls and skips
					// photos already recorded in the media db.
					case getPicUrlSuccess:
						JSONObject picObject = (JSONObject) msg.obj;
						new Thread() {
							@Override
							public void run() {
								String picContent = picObject.getString(key_result);
								String picCurrUrl = picObject.getString(key_tableName);
								if (picCurrUrl.equals(Url.getUrl().getDownLoadFile())) {
									// JSON 解析
									JSONObject contentJson = JSONObject.parseObject(picContent);
									int rstCode = contentJson.getIntValue("rstCode");
									if (rstCode == 2) {
										// 图片下载路径及上传参数
										String rstMsg = contentJson.getString("rstMsg");
										sendMesssAge(rstMsg);
										// Each entry gives the photo's Uid, the feature ID it
										// belongs to, its URL and, optionally, its Layer.
										Object Urls = contentJson.get("Urls");
										List<Map> list = JSON.parseArray(Urls.toString(), Map.class);
										String localBasePath = MediaFileUtils.path_photo;
										if (list != null && list.size() > 0) {
											List<Map<String, String>> oneItemList = new ArrayList<>();
											for (Map map : list) {
												// 标记文件
												String Uid = map.get("Uid").toString();
												// 相机文件夹 选择的图班的ID
												String ID = map.get("ID").toString();
												// 下载路径
												String URL = map.get("URL").toString();
												// 图层名称
												String layer = "";
												if (map.containsKey("Layer")) {
													layer = map.get("Layer").toString();
												}
												//查找是否已经下载过 表中查找
												String where = " where id="+DatabaseUtils.sqlEscapeString(Uid);
												// A photo counts as downloaded when the medio table
												// has a row whose id equals its Uid. That row is
												// inserted by the DownloadOneMediaSuccess case.
												int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").querySize(where);
												if (size<=0) {
													Map<String, String> oneDownMap = new HashMap<>();
													// 获取到下载链接
													oneDownMap.put("URL", URL);
													String xbpath = "";
													// The sub-folder depends on type and layer. 自然保护地,
													// and layers other than XJDC and ZSYCC, keep xbpath
													// empty.
													if (RtsApp.DC_TYPE.equals("森林督查")) {
														// 在照片的 根目录下面的 图层的目录下
														if (layer.equals("XJDC")) {
															// 保存的路径等于
															xbpath = "森林督查调查/" + ID;
														} else if (layer.equals("ZSYCC")) {
															// 保存的路径等于
															xbpath = "抽查图层/" + ID;
														}
													} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
														xbpath = "退耕还林" + "/" + ID;
													}
													// This path is still relative to the media root;
													// downLoadFile prefixes it with
													// PathFile.getMideaPath().
													String localPath = localBasePath + xbpath + "/";
													oneDownMap.put("本地路径", localPath);
													oneDownMap.put("Uid", Uid);
													oneDownMap.put("ID", ID);
													oneDownMap.put("xbpath", xbpath);
													oneItemList.add(oneDownMap);
												}
											}
											// Called even when every entry was skipped;
											// downLoadFile handles an empty list by reporting zero
											// photos.
											downLoadFile(oneItemList);
										}else {
											// mediaImgNum set to -10 stays below
											// doMediaImgNumTimes, which is never negative, so any
											// later DownloadOneMediaSuccess takes the finishing
											// branch.
											mediaImgNum = -10;
											sendGbMess("");
											huoquSuccessPic();
										}
									} else {
										try {
											// 非表示验证没通过
											Message mess = new Message();
											mess.what = downLoadShibai;
											JSONObject jsonObject = new JSONObject();
											jsonObject.put(key_tableName, Url.getUrl().getDownLoadFile());
											jsonObject.put(key_result, "验证不通过");
											mess.obj = jsonObject;
											handler.sendMessage(mess);
											// The caller's formHandler is notified even when the
											// photo URL request is rejected.
											huoquSuccessPic();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}.start();
						break;
					// Progress text from worker threads replaces the loading dialog's message here
					// on the Looper thread.
					case setMessge:
						if (msg.obj != null) {
							PromUtil.setLoadingMessage(msg.obj.toString());
						}
						break;
					// One photo attempt finished. Successful downloads carry the saved file path
					// in obj; failures send an empty message so the count still advances.
					case DownloadOneMediaSuccess:// 下载一个成功
						if (msg.obj != null) {
							String localSavePath = msg.obj.toString();
							// obj equals the savePath + name that FileRunnable compared, which is
							// the key downLoadFile put into picValue. Only then is there feature
							// data for the media row.
							if (picValue!=null&&picValue.containsKey(localSavePath)) {
								Map<String, String> xbMap = picValue.get(localSavePath);
								String id = xbMap.get("PICID");
								String path = xbMap.get("path");
								String name = xbMap.get("name");
								String fourstr = xbMap.get("fourstr");
								String xbpath = xbMap.get("xbpath");
								String txUid = xbMap.get("Uid");
								String rygid = xbMap.get("rygid");
								String crentX = xbMap.get("crentX");
								String crentY = xbMap.get("crentY");
								// 拍照的时间换成时间戳 type3 数据库
								String time = TimeUtils.getCurrentTimeInLong()+"";
								Map<String, String> maptop = new HashMap<>();
								maptop.put("id", id);
								maptop.put("path", path);
								maptop.put("name", name);
								maptop.put("fourstr", fourstr);
								maptop.put("xbpath", xbpath);
								maptop.put("txUid", txUid);
								maptop.put("rygid", rygid);
								maptop.put("crentX", crentX);
								maptop.put("crentY", crentY);
								maptop.put("type", "3");
								maptop.put("TIME1", time);
								maptop.put("TIME2", time);
								// The photo's Uid is stored as id, which the photo URL stage
								// checks on the next run to skip this file.
								RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").insert(maptop);
							}
						}
						// Example with 3 queued photos: startDownloadMedia sets mediaImgNum to 3.
						// After the first attempt the count is 1 and the text says 第2张. After the
						// third, 3 >= 3, so the dialog closes and formHandler is notified.
						doMediaImgNumTimes++;
						if (doMediaImgNumTimes>=mediaImgNum) {
							mediaImgNum = -10;
							PromUtil.dismissLodingDialog();
							huoquSuccessPic();
						}else if (doMediaImgNumTimes<mediaImgNum) {
							int mediaCixu = doMediaImgNumTimes+1;
							PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片,正在下载第"+mediaCixu+"张.");
						}
						break;
					// Sent by downLoadFile before any file thread starts, so on this single queue
					// it is handled before any success message. That order matters because the
					// counters were reset to 0, and an early success would otherwise end the count
					// at once.
					case startDownloadMedia:
						mediaImgNum = msg.arg1;
						// With zero queued files, the photo step ends immediately and formHandler
						// is told.
						if (mediaImgNum==0) {
							mediaImgNum = -10;
							PromUtil.dismissLodingDialog();
							huoquSuccessPic();
						}else {
							PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片，正在下载第1张.");
						}
						break;
					// Closes the loading dialog. sendGbMess never sets obj, so a toast appears
					// only if another sender provides text.
					case guanbiDialog:
						if (msg.obj != null) {
							String messGb = msg.obj.toString();
							Toast.makeText(context, messGb, Toast.LENGTH_SHORT).show();
						}
						PromUtil.dismissLodingDialog();
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		};
		// Expected URLs per type: 森林督查 waits for both the survey and issued-layer stages, the
		// other two types only for the survey stage. Any other DC_TYPE leaves the list empty.
		finishUrl = new ArrayList<>();
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			finishUrl.add(Url.getUrl().getGetDCSDEData());
			finishUrl.add(Url.getUrl().getGetXFSDEData());
		}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			finishUrl.add(Url.getUrl().getGetDCSDEData());
		}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			finishUrl.add(Url.getUrl().getGetDCSDEData());
		}
		// Filled by the handler stages as each URL completes; downLoadFinish compares its size
		// with finishUrl's.
		doUrlFinishTimes = new ArrayList<>();
		// Media database whose medio table records downloaded photos.
		media_dbPath = PathFile.getMideaPath()+"medi.db";
		
		// Column list for the existing-row lookup in the survey import.
		queryDbName = new ArrayList<>();
		queryDbName.add("Uid");
		queryDbName.add("rygid");
	}

	/**
	 * Set by the caller and notified with an empty message 888 whenever the photo step ends or
	 * fails. It stays null unless setformHandler is called.
	 */
	private Handler formHandler;
	public void setformHandler( Handler formHandler) {
		this.formHandler=formHandler;
	}
	
	// 需要完成的URL集合
	private List<String> finishUrl;
	// 已经完成执行的URL集合
	private List<String> doUrlFinishTimes = null;
	private List<String> queryDbName;

	/**
	 * Ends a data run. Without photos, it closes the dialog once every expected URL is done. With
	 * photos, it first requests the photo list for the current type; only the 森林督查 survey layer is
	 * requested here.
	 */
	private void downLoadFinish(boolean downPic) {
			if (downPic) {
				// 调用下载图片的接口
				if (downPic) {
					if (RtsApp.DC_TYPE.equals("森林督查")) {
						getDownLoadFile("", RtsApp.getProjectType(), "森林督查调查");
					} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
						getDownLoadFile("", RtsApp.getProjectType(), "");
					}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
						getDownLoadFile("", RtsApp.getProjectType(), "");
					}
				}
				// When getDownLoadFile found rows, it has just reset both counters to 0, so 0 > 0
				// is false and the photo stage closes the dialog later. When it found none, it has
				// already posted guanbiDialog itself.
				if (doUrlFinishTimes.size() >= finishUrl.size()) {
					if (doMediaImgNumTimes>mediaImgNum){
						sendGbMess("下载完成");
					}
				}
			}else {
				// Without photos, the dialog closes only when the count of finished URLs reaches
				// the expected count.
				if (doUrlFinishTimes.size() >= finishUrl.size()) {
					sendGbMess("下载完成");
				}
			}
	}

	/**
	 * 当前功能下载数据的入口
	 * @param code 行政区划码
	 */
	public void startDownload(String code) {
		// 弹窗 不可取消 dialog 弹窗 显示正在下载
		PromUtil.showLodingDialog(context, "正在下载数据...");
		// The dialog opened above stays up until a guanbiDialog or downLoadShibai message
		// dismisses it.
		getDCSDEDataID(code);
	}

	/**
	 * 获取数据 开始获取
	 */
	private void getDCSDEDataID(String code) {
		// GET request carrying the user ID, credential, project type and area code as query
		// parameters; its answer drives the ID stage.
		String url = Url.getUrl().getGetDCSDEDataID();
		// 请求参数 UUserid、dbSecret、type、qhfw
		Map<String, String> paramsMap = new HashMap<>();
		// 登录人ID
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		// 用户凭证
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		//类型
		paramsMap.put("type", RtsApp.getProjectType());
		// 行政区划范围
		paramsMap.put("qhfw",code);

		// Result true forwards the raw Content string to the getIdSuccess case. Result false
		// parses Content only to extract rstMsg for the error dialog. A malformed body is routed
		// into onFailure.
		OkhttpUtil.okHttpGet(url, paramsMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(response);
					Message mess = new Message();
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
						mess.what = getIdSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);// 获取调查数据
					} else {
						String contentStr = jsonObject.getString("Content");
						JSONObject contentJson = JSONObject.parseObject(contentStr);
						String rstMsg = contentJson.getString("rstMsg");
						mess.what = downLoadShibai;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
						errorObject.put(key_result, rstMsg);
						mess.obj = errorObject;
						handler.sendMessage(mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The failure path is reused with a null Call, so onFailure must not depend on
					// the call.
					onFailure(null, e);
				}

			}

			@Override
			public void onFailure(Call call, Exception exception) {
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
					jsonObject.put(key_result, exception.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	private void GetAllDCSDEData(String code) {
		// Posts a form to the all-data endpoint. A success is tagged with the survey-data URL, so
		// the getDcsjSuccess case accepts it and imports it like the filtered download. Parse
		// errors here are only printed.
		String url = Url.getUrl().getGetAllDCSDEData();
		// 请求参数 UUserid、dbSecret、type、qhfw
		Map<String, String> paramsMap = new HashMap<>();
		// 登录人ID
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		// 用户凭证
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		//项目类型
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw",code);
		OkhttpUtil.okHttpPost(url, paramsMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(response);
					Message mess = new Message();
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetDCSDEData());
						mess.what = getDcsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					} else {
						String contentStr = jsonObject.getString("Content");
						JSONObject contentJson = JSONObject.parseObject(contentStr);
						String rstMsg = contentJson.getString("rstMsg");
						mess.what = downLoadShibai;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
						errorObject.put(key_result, rstMsg);
						mess.obj = errorObject;
						handler.sendMessage(mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call call, Exception exception) {
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
					jsonObject.put(key_result, exception.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 用来存储名称 和下载路径，本地路径等
	private Map<String, Map<String, String>> picValue;

	/**
	 * 获取ID 成功后的调查数据
	 * @param jsonDown 服务器 上发下来的ID 转换成JSON格式 传到接口
	 */
	private void getDCSDEData(String jsonDown) {
		// POSTs the JSON array of records chosen in the ID stage as the body, with credentials and
		// project type as headers. Success goes to the getDcsjSuccess case.
		String url = Url.getUrl().getGetDCSDEData();
		Map<String, String> headerMap = new HashMap<>();
		// 登录人ID
		headerMap.put("UUserid", Url.getUrl().getUUserid());
		// 用户凭证
		headerMap.put("dbSecret", Url.getUrl().getUesrPz());
		//项目类型
		headerMap.put("type", RtsApp.getProjectType());
		OkhttpUtil.okHttpPostJson(url, jsonDown,headerMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(response);
					Message mess = new Message();
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetDCSDEData());
						mess.what = getDcsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					} else {
						String contentStr = jsonObject.getString("Content");
						JSONObject contentJson = JSONObject.parseObject(contentStr);
						String rstMsg = contentJson.getString("rstMsg");
						mess.what = downLoadShibai;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
						errorObject.put(key_result, rstMsg);
						mess.obj = errorObject;
						handler.sendMessage(mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(null, e);
				}

			}

			@Override
			public void onFailure(Call call, Exception exception) {
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
					jsonObject.put(key_result, exception.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取下发图层数据
	 * @param jsonDown 服务器 上发下来的ID 转换成JSON格式 传到接口
	 */
	private void getXFSDEData(String jsonDown) {
		// Same request pattern as the survey download, sent without a type header. Success goes to
		// the getXfsjSuccess case.
		String url = Url.getUrl().getGetXFSDEData();
		Map<String, String> headerMap = new HashMap<>();
		// 登录人ID
		headerMap.put("UUserid", Url.getUrl().getUUserid());
		// 用户凭证
		headerMap.put("dbSecret", Url.getUrl().getUesrPz());
		OkhttpUtil.okHttpPostJson(url, jsonDown, headerMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(response);
					Message mess = new Message();
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetXFSDEData());
						mess.what = getXfsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					} else {
						String contentStr = jsonObject.getString("Content");
						JSONObject contentJson = JSONObject.parseObject(contentStr);
						String rstMsg = contentJson.getString("rstMsg");
						mess.what = downLoadShibai;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, Url.getUrl().getGetXFSDEData());
						errorObject.put(key_result, rstMsg);
						mess.obj = errorObject;
						handler.sendMessage(mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(null, e);
				}

			}

			@Override
			public void onFailure(Call call, Exception exception) {
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetXFSDEData());
					jsonObject.put(key_result, exception.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 照片下载路径及上传参数
	public void getDownLoadFile(String where,String downType,String layerName) {
		// Collects every DefTabRTS row of the chosen layer, records each feature's centroid, and
		// posts the feature IDs to the photo endpoint. The response is handled in the
		// getPicUrlSuccess case. Public, so it can also be called directly with a where clause and
		// layer name.
		JNICoorSystems coors = HelloNeon.GetMapCoor();
		List<Map<String, String>> picDownMapCs = new ArrayList<>();
		// Reset on every call. It is first keyed by feature Uid; downLoadFile then adds entries
		// keyed by each photo's full local path.
		picValue = new HashMap<>();
		String dcPath = "";
		String f2xPath = "";
		// XJDC is the default, so 退耕还林 and 自然保护地 also send XJDC as the layer header.
		String layer = "XJDC";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			if (layerName.contains("森林督查调查")) {
				// 调查的照片
				dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
				f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
				layer = "XJDC";
			}else if (layerName.contains("抽查图层")) {
				// 抽查的照片
				dcPath = PathFile.getMapDatePath() + "抽查图层" + ".db";
				f2xPath = PathFile.getMapDatePath() + "抽查图层" + ".f2x";
				layer = "ZSYCC";
			}
		} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			// 退耕还林的照片
			dcPath = PathFile.getMapDatePath() + "退耕还林" + ".db";
			f2xPath = PathFile.getMapDatePath() + "退耕还林" + ".f2x";
		}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			// 自然保护地的照片
			dcPath = PathFile.getMapDatePath() + "自然保护地" + ".db";
			f2xPath = PathFile.getMapDatePath() + "自然保护地" + ".f2x";
		}
		// where is appended as given; startDownload's path passes an empty one, so every row is
		// read.
		List<LinkedHashMap<String, String>> allDate = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS")
				.query(null, where, "");
		if (allDate != null && allDate.size() > 0) {
			for (LinkedHashMap<String, String> map : allDate) {
				Map<String, String> oneMap = new HashMap<>();
				String IDStr = "";
				// The feature ID is always the Uid column for the three known types.
				if (RtsApp.DC_TYPE.equals("森林督查")) {
					IDStr = map.get("Uid");
				}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
					IDStr = map.get("Uid");
				}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
					IDStr = map.get("Uid");
				}
				oneMap.put("ID", IDStr);
				picDownMapCs.add(oneMap);
				long rygid = Long.parseLong(map.get("rygid"));
				// The centroid's X/Y are swapped, then converted to geographic coordinates on the
				// CGCS2000 ellipsoid when the map coordinate system is projected. The results are
				// stored as crentX/crentY and later written to the media row.
				GEOPOINT centroidpoint = HelloNeon.GetCentroid(f2xPath,rygid);
				centroidpoint.switchXY();
				if (coors.isProject()) {
					centroidpoint = HelloNeon.ProjectCoorXYToGeoBLEx(centroidpoint.cloneNew(), coors, JNICoorSystems.EllipseType.CGCS2000Ellip, null);
				}
				map.put("crentX", centroidpoint.getX()+"");
				map.put("crentY", centroidpoint.getY()+"");
				// Rows sharing a Uid overwrite each other here, so the last one read wins.
				picValue.put(IDStr, map);
			}
			String json = JSON.toJSONString(picDownMapCs);
			// Counters are reset before the request. downLoadFinish reads them right after this
			// method returns, and startDownloadMedia sets the real total later.
			mediaImgNum = 0;
			doMediaImgNumTimes = 0;
			// The request body is also written to a text file under the base path.
			FileUtils.writeFile(PathFile.getBasePath()+"111222.txt",json);
			String url = Url.getUrl().getDownLoadFile();
			Map<String, String> headerMap = new HashMap<>();
			// 登录人ID
			headerMap.put("UUserid", Url.getUrl().getUUserid());
			// 用户凭证
			headerMap.put("dbSecret", Url.getUrl().getUesrPz());
			//项目类型
			headerMap.put("type", downType);
			// The layer header selects which photo set the server returns.
			headerMap.put("layer", layer);
			OkhttpUtil.okHttpPostJson(url, json, headerMap, new CallBackUtil.CallBackString() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(response);
						Message mess = new Message();
						if (jsonObject.getBoolean("Result")) {
							String contentStr = jsonObject.getString("Content");
							JSONObject sendJson = new JSONObject();
							sendJson.put(key_result, contentStr);
							sendJson.put(key_tableName, Url.getUrl().getDownLoadFile());
							mess.what = getPicUrlSuccess;
							mess.obj = sendJson;
							handler.sendMessage(mess);
						} else {
							String contentStr = jsonObject.getString("Content");
							JSONObject contentJson = JSONObject.parseObject(contentStr);
							String rstMsg = contentJson.getString("rstMsg");
							mess.what = downLoadShibai;
							JSONObject errorObject = new JSONObject();
							errorObject.put(key_tableName, Url.getUrl().getDownLoadFile());
							errorObject.put(key_result, rstMsg);
							mess.obj = errorObject;
							handler.sendMessage(mess);
							// A rejected response also notifies formHandler, so the caller learns
							// that the photo step has ended.
							huoquSuccessPic();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(null, e);
					}

				}

				@Override
				public void onFailure(Call call, Exception exception) {
					try {
						Message mess = new Message();
						mess.what = downLoadShibai;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(key_tableName, Url.getUrl().getDownLoadFile());
						jsonObject.put(key_result, exception.toString());
						mess.obj = jsonObject;
						handler.sendMessage(mess);
						huoquSuccessPic();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else {
			// With no local rows, there are no photos to ask for, and only the loading dialog is
			// closed.
			sendGbMess("");
		}
	}
	
	// 需要下载的照片的张数
	private int mediaImgNum = 0;
	// 已经执行了多少次了
	private int doMediaImgNumTimes = 0;
	// 媒体文件DB的路径
	private String media_dbPath;

	/**
	 * Turns the photo list into per-file download tasks, links each file to its feature data in
	 * picValue, and starts one thread per file not yet on disk.
	 */
	private void downLoadFile(List<Map<String, String>> oneItemList) {
		if (oneItemList.size()>0) {
			List<Map<String, String>> myOneItemList = new ArrayList<>();
			for (Map<String, String> itemMap : oneItemList) {
				String ID = itemMap.get("ID");
				String Uid = itemMap.get("Uid");
				String httpsStr = itemMap.get("URL");
				String savePath = itemMap.get("本地路径");
				String xbpath = itemMap.get("xbpath");
				Map<String, String> xzMap = new HashMap<>();
				// 截取最后的文件名
				String name = httpsStr.substring(httpsStr.lastIndexOf("/") + 1, httpsStr.length());
				int dianIndex = name.lastIndexOf(".");
				// 名称前缀
				String qianmin = dianIndex >= 0 ? name.substring(0, dianIndex) : name;
				// 名称后缀
				String houzhui = dianIndex >= 0 ? name.substring(dianIndex + 1, name.length()) : "";
				// 所有后缀变小写
				houzhui = houzhui.toLowerCase();
				// 完整名称
				String showName = dianIndex >= 0 ? qianmin + "." + houzhui : qianmin;
				// 下载路径
				xzMap.put("Url", httpsStr);
				// 本地路径
				String localSavePath = PathFile.getMideaPath() + savePath;
				xzMap.put("本地路径", localSavePath);
				xzMap.put("名称", showName);
				// Copies the feature's row data from the ID-keyed entry and adds the photo fields.
				// The media row path is stored without the getMideaPath() prefix.
				if (picValue.containsKey(ID)) {
					Map<String, String> xiaobanMap = picValue.get(ID);
					Map<String, String> currentMap = new HashMap<>();
					currentMap.putAll(xiaobanMap);
					currentMap.put("PICID", Uid);
					currentMap.put("path", savePath + showName);
					currentMap.put("name", qianmin);
					String fourstr = "";
					if (RtsApp.DC_TYPE.equals("森林督查")) {
						if (xbpath.startsWith("森林督查调查")) {
							fourstr = "采集数据/森林督查调查.f2x";
						} else if (xbpath.startsWith("抽查图层")) {
							fourstr = "采集数据/抽查图层.f2x";
						}
					} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
						fourstr = "采集数据/退耕还林.f2x";
					}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
						fourstr = "采集数据/自然保护地.f2x";
					}
					currentMap.put("fourstr", fourstr);
					currentMap.put("xbpath", xbpath);
					// This key equals the savePath + name that FileRunnable posts on success,
					// which is how the handler finds the data for the media row.
					picValue.put(localSavePath+showName, currentMap);
				}
				// Only files for which File(savePath + showName) does not exist are queued, and
				// the count sent next is the queued count, not the listed one.
				File localFile = new File(savePath + showName);
				// 如果不存在 就添加到list中
				if (!localFile.exists()) {
					myOneItemList.add(xzMap);
				}
			}
			// Posted before any thread starts, so the handler sets the total before the first
			// completion arrives.
			Message mess = new Message();
			mess.what = startDownloadMedia;
			mess.arg1 = myOneItemList.size();
			handler.sendMessage(mess);
			if (myOneItemList.size()>0) {
				for (Map<String, String> map : myOneItemList) {
					// One thread per file with no limit, so all queued downloads run at once.
					FileRunnable fushuRunnable = new FileRunnable(map);
					new Thread(fushuRunnable).start();
				}
			}
		}else {
			// Empty input reports zero photos, then sends one bare completion message that only
			// advances the counter.
			Message mess = new Message();
			mess.what = startDownloadMedia;
			mess.arg1 = 0;
			handler.sendMessage(mess);
			Message mess2 = new Message();
			mess2.what = DownloadOneMediaSuccess;
			handler.sendMessage(mess2);
		}
	}

	/**
	 * Downloads one file to its local folder and reports the result to the handler. Every outcome,
	 * success or failure, ends with exactly one DownloadOneMediaSuccess message, so the counter
	 * always advances.
	 */
	class FileRunnable implements Runnable {
		private Map<String, String> itemMap;
		private Message mess;

		public FileRunnable(Map<String, String> m_itemMap) {
			itemMap = m_itemMap;
			// This Message is used only on the success path; the failure branches create their
			// own.
			mess = new Message();
		}

		@Override
		public void run() {
			// 下载路径
			String pic_url = itemMap.get("Url");
			try {
				String savePath = itemMap.get("本地路径");
				String name = itemMap.get("名称");
				File saveDir = new File(savePath);
				// The target folder is created on demand, since each feature's photos live in
				// their own sub-folder.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				// Success is recognised by MultiPartDownLoad returning exactly savePath + name;
				// any other result counts as a failure.
				String result = MultiPartDownLoad.downLoad(pic_url, savePath, name);
				if ((savePath+name).equals(result)) {
					mess.what = DownloadOneMediaSuccess;
					mess.obj = result;
					handler.sendMessage(mess);
				} else {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					jsonObject.put(key_result, pic_url + "--> 下载失败");
					mess.obj = jsonObject;
					handler.sendMessage(mess);
					// After the error message, an empty success message keeps the count moving, so
					// the loading dialog still closes once every file has been tried.
					handler.sendEmptyMessage(DownloadOneMediaSuccess);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					mess.obj = pic_url + "-->" + e.toString();
					jsonObject.put(key_result, mess.obj);
					mess.obj = jsonObject;
					handler.sendMessage(mess);
					handler.sendEmptyMessage(DownloadOneMediaSuccess);
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a SQL literal: a value that parses as a BigDecimal after trimming is inserted bare,
	 * anything else is quoted. Example: " 12 " gives 12, while "12a" gives '12a', quoted from the
	 * untrimmed input.
	 */
	private static String sqlNumber(String value) {
		String trimmed = value.trim();
		try {
			new BigDecimal(trimmed);
			return trimmed;
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(value);
		}
	}

	/**
	 * 界面提示信息
	 * @param message 需要提示的内容
	 */
	public void sendMesssAge(String message) {
		// Usable from any thread. The text replaces the loading dialog's message when the handler
		// runs.
		Message mess = new Message();
		mess.what = setMessge;
		mess.obj = message;
		handler.sendMessage(mess);
	}

	/**
	 * 关闭加载dialog
	 */
	public void sendGbMess(String message) {
		// Posts the dialog-closing message without an obj, so the caller's text is not displayed.
		Message mess = new Message();
		mess.what = guanbiDialog;
		handler.sendMessage(mess);
	}
	
	/**
	 * Tells formHandler that the photo step has ended, whether it succeeded or not; nothing
	 * happens when no form handler was set.
	 */
	public void huoquSuccessPic() {
		if (formHandler!=null) {
			formHandler.sendEmptyMessage(888);
		}
	}
}
