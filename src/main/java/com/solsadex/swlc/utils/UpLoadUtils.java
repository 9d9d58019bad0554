/*
 * Synchronises locally edited survey-layer rows, deleted rows and their photos with a server, and
 * reports progress through a loading dialog, toasts and alert dialogs. startUpload counts the
 * pending rows, asks the user to confirm, then posts the pending rows with their geometry as JSON
 * and, separately, posts the Uids of deleted rows. Each network callback wraps the response with
 * the request URL and sends it to one shared Handler. That handler's success branch stamps TIME1
 * and TIME2 on rows the server accepted, clears the delete table, and starts the photo upload,
 * which runs one thread per photo and counts finished uploads in shared fields to close the
 * dialog. RtsApp.DC_TYPE selects the database paths, the endpoint and the queried columns
 * throughout; SignOut reports to a handler the caller supplies, while GetRealTimeState uses the
 * shared one.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.XbGeoInfo;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.http.RequestParams;

/**
 * Holds one Handler that every upload callback reports to, so an instance must be created on a
 * thread that has a Looper; getUpLoadUtils keeps the first instance, though the public constructor
 * can still make more.
 */
public class UpLoadUtils {
	/**
	 * Context for toasts and dialogs; the singleton keeps the one passed when it was first
	 * created.
	 */
	private Context context;
	/**
	 * Compared with doUrlFinishTimes by downLoadFinish; the constructor registers a single URL
	 * here.
	 */
	private List<String> finishUrl;// 需要下载的url列表
	private List<String> doUrlFinishTimes = null;// 处理完成的次数
	private static UpLoadUtils upLoadUtils;
	/**
	 * Message codes for the shared handler: 0 success, 1 failure, 6 one photo finished and 7 photo
	 * total known, while 3 is accepted but does nothing.
	 */
	private final int uploadDateSuccess = 0;
	private final int upLoadShibai = 1;
	private final int getXfsjSuccess = 3;
	private final int uploadOneMediaSuccess = 6;
	private final int startUploadMedia = 7;
	/**
	 * Keys of the JSON object each callback sends; the value under key_tableName is the request
	 * URL, which the handler compares to tell the endpoints apart.
	 */
	private final String key_tableName = "tableName";
	private final String key_result = "result";
	private Handler handler;
	/**
	 * Expected photo total for the current batch, set when the startUploadMedia message is
	 * handled; -10 marks a batch that has finished or was empty.
	 */
	private int mediaImgNum = 0;// 照片的数量
	/**
	 * Count of successful photo responses, reset by uploadPic.
	 */
	private int doMediaImgNumTimes = 0;// 上传成功的照片数量
	/**
	 * Set by startUpload and read later in its confirm-button listener, so they hold the paths and
	 * endpoint of the last survey type chosen; they start empty and stay unchanged for any other
	 * DC_TYPE.
	 */
	String dcPath = "";
	String f2xPath = "";
	String url = "";
	/**
	 * Media database with one medio row per photo, read by uploadPic and startUpload and stamped
	 * by the handler.
	 */
	private String media_dbPath;
	/**
	 * Columns read from the layer's DefTabRTS row when building a photo's upload id; filled per
	 * DC_TYPE in the constructor.
	 */
	private List<String> queryTxziduan;

	/**
	 * Lazy singleton without synchronisation; a context passed on later calls is ignored.
	 */
	public static UpLoadUtils getUpLoadUtils(Context context) {
		if (upLoadUtils == null) {
			upLoadUtils = new UpLoadUtils(context);
		}
		return upLoadUtils;
	}

	public UpLoadUtils(Context m_context) {
		this.context = m_context;
		// Handler() binds to the Looper of the constructing thread, so messages from the network
		// callbacks and the photo threads are all handled on that thread.
		handler = new Handler() {
			public void handleMessage(final Message msg) {
				// Only fastjson's JSONException is caught; other runtime errors, such as a missing
				// map key or an unexpected obj type, escape handleMessage.
				try {
					switch (msg.what) {
					case uploadDateSuccess:// 上传成功，还需要处理一些事情
						// msg.obj carries the JSON built by a callback: the server's Content
						// string under key_result and the request URL under key_tableName.
						JSONObject shujuObject = (JSONObject) msg.obj;
						String shujucontent = shujuObject.getString(key_result);
						String shujucurrUrl = shujuObject
								.getString(key_tableName);
						// Both layer-update endpoints share this branch; rstCode 2 in the Content
						// counts as success, and any other value becomes a failure message.
						if (shujucurrUrl.equals(Url.getUrl()
								.getUpdateZSYCCSDEData()) || shujucurrUrl.equals(Url.getUrl().getUpdateDcSDEData())) {
							JSONObject contentJson = JSON
									.parseObject(shujucontent);
							int rstCode = contentJson.getIntValue("rstCode");
							StringBuffer resultBuff = new StringBuffer();
							// Builds a clause such as " where txUid in('a','b')" from the accepted
							// Uids: each Uid is appended with a trailing comma, and the last comma
							// is removed afterwards.
							StringBuffer picString = new StringBuffer();
							if (rstCode == 2) {
								// This local shadows the dcPath field and is chosen again from
								// DC_TYPE.
								String dcPath = "";
								if (RtsApp.DC_TYPE.equals("森林督查")) {
									dcPath = PathFile.getMapDatePath() + "抽查图层"
											+ ".db";
									String f2xPath = PathFile.getMapDatePath()
											+ "抽查图层" + ".f2x";
									String stateListStr = contentJson
											.getString("stateList");
									// stateList holds one object per uploaded row; this branch
									// reads STATE and Msg from each, and also METHOD, Uid, ID and
									// SDEID when STATE is true.
									List<Map> updateList = JSON.parseArray(
											stateListStr, Map.class);
									if (updateList != null
											&& updateList.size() > 0) {
										picString.append(" where "
												+ "txUid" + " in(");
										for (Map map : updateList) {
											boolean STATE = Boolean.parseBoolean(map
													.get("STATE").toString());
											String Msg = map.get("Msg")
													.toString();
											if (STATE) {
												String METHOD = map
														.get("METHOD")
														.toString();
												String Uid = map.get("Uid")
														.toString();
												String ID = map.get("ID")
														.toString();
												// ID is split on '_' and parts 0 and 1 are read,
												// e.g. ID "x_7" gives XIAN "x" and PAN_NO_TB "7";
												// these values are written only for add.
												String[] strs = ID.split("_");
												String XIAN = strs[0];
												String PAN_NO_TB = strs[1];

												String SDEID = map.get("SDEID")
														.toString();
												picString.append("'");
												picString.append(Uid);
												picString.append("'");
												picString.append(",");
												Map<String, String> updateMap = new HashMap<>();
												// Setting TIME1 and TIME2 to the same value is what
												// marks a row as synced, because startUpload selects
												// rows where TIME1 is null or differs from TIME2.
												String time = ""
														+ TimeUtils
																.getCurrentTimeInLong();
												if ("update".equals(METHOD)) {
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													// sqlEscapeString wraps the Uid in single quotes and
													// doubles any quote inside it, so the where clause
													// matches it as a literal.
													String updateWhere = " where Uid="
															+ DatabaseUtils.sqlEscapeString(Uid);
													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	dcPath,
																	"DefTabRTS")
															.update(updateMap,
																	updateWhere);
												} else if ("add".equals(METHOD)) {
													// For a newly added row, the server's SDEID replaces
													// the local ID, and the parts of the returned ID
													// fill XIAN and PAN_NO_TB.
													updateMap.put("XIAN", XIAN);
													updateMap.put("PAN_NO_TB",
															PAN_NO_TB);
													// update数据库标志和时间戳
													updateMap.put("ID", SDEID);
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													String updateWhere = " where Uid="
															+ DatabaseUtils.sqlEscapeString(Uid);
													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	dcPath,
																	"DefTabRTS")
															.update(updateMap,
																	updateWhere);
												}
											} else {
												resultBuff.append(Msg);
											}
										}
										// Example: two accepted Uids give " where txUid
										// in('a','b'," and removing the last comma and closing
										// gives " where txUid in('a','b')"; with none accepted the
										// clause ends as " in()".
										if (picString.toString().contains(",")) {
											picString
													.deleteCharAt(
															picString
																	.toString()
																	.lastIndexOf(
																			","))
													.toString();
											picString.append(")");
										} else {
											picString.append(")");
										}
									}
								} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
									// The second and third survey types keep their layer in a
									// database named after DC_TYPE; this branch reads only STATE,
									// METHOD and Uid, and add and update write the same
									// timestamps.
									dcPath = PathFile.getMapDatePath()
											+ RtsApp.DC_TYPE + ".db";
									String f2xPath = PathFile.getMapDatePath()
											+ RtsApp.DC_TYPE + ".f2x";
									String stateListStr = contentJson
											.getString("stateList");
									List<Map> updateList = JSON.parseArray(
											stateListStr, Map.class);
									if (updateList != null
											&& updateList.size() > 0) {
										picString.append(" where "
												+ "txUid" + " in(");
										for (Map map : updateList) {
											boolean STATE = Boolean.parseBoolean(map
													.get("STATE").toString());
											if (STATE) {
												String METHOD = map
														.get("METHOD")
														.toString();
												String Uid = map.get("Uid")
														.toString();
												picString.append("'");
												picString.append(Uid);
												picString.append("'");
												picString.append(",");
												Map<String, String> updateMap = new HashMap<>();
												String time = ""
														+ TimeUtils
																.getCurrentTimeInLong();
												if ("update".equals(METHOD)) {
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													String updateWhere = " where Uid="
															+ DatabaseUtils.sqlEscapeString(Uid);
													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	dcPath,
																	"DefTabRTS")
															.update(updateMap,
																	updateWhere);
												} else if ("add".equals(METHOD)) {
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													String updateWhere = " where Uid="
															+ DatabaseUtils.sqlEscapeString(Uid);
													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(
																	dcPath,
																	"DefTabRTS")
															.update(updateMap,
																	updateWhere);
												}
											}
										}
										if (picString.toString().contains(",")) {
											picString
													.deleteCharAt(
															picString
																	.toString()
																	.lastIndexOf(
																			","))
													.toString();
											picString.append(")");
										} else {
											picString.append(")");
										}
									}
								}
								// Photos are uploaded only after the server accepts the rows, and
								// with an empty where, so every pending photo of the layer is
								// considered, not only those of the rows in this response.
								uploadPic("");
								/*** 数据上传成功 **/
								Toast.makeText(context, "数据上传成功",
										Toast.LENGTH_LONG).show();
								if (resultBuff.length() > 0) {
								}
							} else { // 验证信息不通过
								// The rejection is re-sent to this same handler, so it is shown by
								// the failure branch with its toast and dialog.
								try {
									Message mess = new Message();
									mess.what = upLoadShibai;
									JSONObject jsonObject = new JSONObject();
									jsonObject.put(key_tableName, shujucurrUrl);
									jsonObject.put(key_result, "验证不通过");
									mess.obj = jsonObject;
									handler.sendMessage(mess);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (shujucurrUrl.equals(Url.getUrl()
								.getGetRealTimeState())) {
						} else if (shujucurrUrl.equals(Url.getUrl()
								.getDeleteZSYCCSDEData())) {
							// A delete response that reached here clears deleteTable through
							// delete with an empty condition, without reading rstCode; DC_TYPE
							// values other than the three known ones leave dbPath empty.
							String dbPath = "";
							if (RtsApp.DC_TYPE.equals("森林督查")) {
								dbPath = PathFile.getMapDatePath() + "抽查图层"
										+ ".db";
							} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
								dbPath = PathFile.getMapDatePath()
										+ RtsApp.DC_TYPE + ".db";
							}
							RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "deleteTable").delete("");
							Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
						}
						break;
					// Failure branch shared by all endpoints: it closes the loading dialog and
					// shows the URL and the message both in a toast and in a dialog.
					case upLoadShibai:
						JSONObject shibaiJSON = (JSONObject) msg.obj;
						String showStr = shibaiJSON.getString(key_result);
						// Any message that contains "timeout" is replaced with a fixed
						// network-error text.
						if (showStr.contains("timeout")) {
							showStr = "网络错误，请重新上传";
						}
						String whereUrl = shibaiJSON.getString(key_tableName);
						Toast.makeText(context, showStr + "|||" + whereUrl, 5)
								.show();
						PromUtil.dismissLodingDialog();
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage(whereUrl + "|||" + showStr)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
						break;
					case getXfsjSuccess:
						break;
					case uploadOneMediaSuccess:
						// Runs once per successful photo response; failures go to upLoadShibai
						// instead and do not advance this count.
						doMediaImgNumTimes++;
						// The progress text names the next photo: after photo 1 of 3 is done it
						// reads photo 2 of 3.
						int mediaCixu = doMediaImgNumTimes+1;
						PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片,正在上传第"+(mediaCixu)+"张.");
						//若是已上传完成的照片
						if(doMediaImgNumTimes>=mediaImgNum){
							mediaImgNum=-10;
							PromUtil.dismissLodingDialog();
							Toast.makeText(context, "照片上传完成", Toast.LENGTH_SHORT).show();
						}
						// The empty-batch message carries Integer 0, whose text "0" has length 1,
						// so it skips the JSONObject cast below.
						if(msg.obj!=null&&msg.obj.toString().length()>1){
							JSONObject picObject = (JSONObject) msg.obj;
							String picContent = picObject.getString(key_result);
							String picCurrUrl = picObject
									.getString(key_tableName);
							if (picCurrUrl.equals(Url.getUrl()
									.getUploadFile())) {
								JSONObject contentJson = JSON
										.parseObject(picContent);
								int rstCode = contentJson.getIntValue("rstCode");
								String Uid = contentJson.getString("Uid");
								// rstCode 2 means the server stored the photo; equal TIME1 and
								// TIME2 then drop its medio row from the pending-photo filter that
								// uploadPic and startUpload use.
								if(rstCode==2){
									//变更上传数据库时间戳
									String currTime = (TimeUtils.getCurrentTimeInLong()+"");
									Map<String,String> map = new HashMap<>();
									map.put("id", Uid);
									map.put("TIME1", currTime);
									map.put("TIME2", currTime);
									RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").update(map);
								}
							}
						}
						break;
					case startUploadMedia:
						// For a real batch this is queued before any photo thread starts, so it is
						// handled before the per-photo results.
						mediaImgNum = (Integer) msg.obj;
						// A total of zero sets the finished marker and closes the loading dialog
						// at once.
						if(mediaImgNum==0){
							mediaImgNum=-10;
							PromUtil.dismissLodingDialog();
						}else{
							PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片，正在上传第1张.");
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		finishUrl = new ArrayList<>();
		finishUrl.add(Url.getUrl().getGetDCSDEData());
		doUrlFinishTimes = new ArrayList<>();
		media_dbPath = PathFile.getMideaPath()+"medi"+".db";
		// For "自然保护地" no branch adds columns, so the list stays empty.
		queryTxziduan = new ArrayList<>();
		if(RtsApp.DC_TYPE.equals("森林督查")){
			queryTxziduan.add("PAN_NO_TB");
			queryTxziduan.add("XIAN");
			queryTxziduan.add("Uid");
		}else if(RtsApp.DC_TYPE.equals("退耕还林")){
			queryTxziduan.add("Uid");
			queryTxziduan.add("XIAN");
		}
	}

	/**
	 * Shows the completion toast once doUrlFinishTimes holds at least as many entries as
	 * finishUrl.
	 */
	private void downLoadFinish() {
		if (doUrlFinishTimes.size() >= finishUrl.size()) {
			Toast.makeText(context, "下载完成", 5).show();
			PromUtil.dismissLodingDialog();
		}
	}

	public void startUpload() {
		// Chooses the layer database, its geometry file and the update endpoint for the current
		// survey type, and stores them in fields for the dialog listener below.
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "抽查图层" + ".db";
			f2xPath = PathFile.getMapDatePath() + "抽查图层" + ".f2x";
			url = Url.getUrl().getUpdateZSYCCSDEData();
		} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".db";
			f2xPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".f2x";
			url = Url.getUrl().getUpdateDcSDEData();
		}
		// Counts new rows (TIME1 null or empty) and all pending rows (TIME1 null or different from
		// TIME2); pending minus new is shown as modified, e.g. 5 pending with 2 new gives 3
		// modified.
		String addxbWhere = " where TIME1 is null or TIME1 ='" + "" + "'";
		int addSize = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dcPath, "DefTabRTS")
				.querySize(addxbWhere);
		int allSize = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dcPath, "DefTabRTS")
				.querySize(" where TIME1 !=TIME2 or TIME1 is null");
		// Every row in deleteTable counts as a pending delete.
		int deleteSize =RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dcPath, "deleteTable").querySize("");
		String xbLuJing = "采集数据/抽查图层.f2x";
		// The same photo filter as uploadPic uses for a whole-layer upload.
		String uploadPicWhere = " where (TIME1 !=TIME2 or TIME1 is null) and type in('1','3') and fourstr='" + xbLuJing + "'";
		int picSize = RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").querySize(uploadPicWhere);
		// The confirmation appears if any rows, deletes or photos are pending; otherwise only a
		// toast is shown.
		if (allSize > 0 || deleteSize >0 || picSize >0) {
			int updateSize = allSize - addSize;
			StringBuffer message = new StringBuffer("抽查图层有:\n");
			if (addSize > 0) {
				message.append(addSize + "个新增小班\n");
			}
			if (updateSize > 0) {
				message.append(updateSize + "个修改小班\n");
			}
			if (deleteSize > 0) {
				message.append(deleteSize + "个删除小班\n");
			}
			if (picSize > 0) {
				message.append(picSize + "张图片\n");
			}

			message.append("将要同步到后台，是否同意?");
			// The dialog cannot be cancelled, so the user must choose, and only the agree button
			// starts any network work.
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage(message.toString()).setCancelable(false)
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// 更新大表数据
							List<LinkedHashMap<String, String>> uploadDate = RtsApp
									.getSigleDbHelper()
									.GetSigleDbHelper(dcPath,"DefTabRTS")
									.query(null,
											" where TIME1 !=TIME2 or TIME1 is null",
											"");
							// One JSON object per pending row: every column is copied, the texts
							// null, NULL and empty are sent as empty strings, and a SHAPE field is
							// added.
							JSONArray putArray = new JSONArray();
							// The map's coordinate system is read once and used to decide whether
							// each centroid must be converted from projected X/Y to geographic
							// coordinates.
							JNICoorSystems rmpCoors = HelloNeon.GetMapCoor();
							if (uploadDate != null && uploadDate.size() > 0) {
								PromUtil.showLodingDialog(context, "正在上传数据...");
								for (LinkedHashMap<String, String> linkedHashMap : uploadDate) {
									JSONObject oneItem = new JSONObject();
									for (Map.Entry<String, String> entry : linkedHashMap
											.entrySet()) {
										String key = entry.getKey();
										if (entry.getValue().equals("null")
												|| entry.getValue().equals(
														"NULL")
												|| TextUtils.isEmpty(entry
														.getValue())) {
											oneItem.put(key, "");
										} else {
											oneItem.put(key,
													entry.getValue());
										}
									}
									// rygid links the database row to its feature in the .f2x
									// file; Long.parseLong throws if the column is missing or is
									// not a number.
									long rygid = Long.parseLong(linkedHashMap
											.get("rygid"));
									GEOPOINT centerPoint = HelloNeon
											.GetCentroid(f2xPath, rygid);
									// X and Y are swapped before use; for a projected map the
									// point is then converted on the CGCS2000 ellipsoid.
									centerPoint.switchXY();
									if (rmpCoors.isProject()) {
										centerPoint = HelloNeon
												.ProjectCoorXYToGeoBLEx(
														centerPoint.cloneNew(),
														rmpCoors,
														JNICoorSystems.EllipseType.CGCS2000Ellip,
														null);
									}
									// Only rows whose centroid is a plausible longitude and
									// latitude (|x| < 180, |y| < 90) and whose geometry converts
									// to WKT are sent; the rest are left out and stay pending.
									if (Math.abs(centerPoint.getX()) < 180
											&& Math.abs(centerPoint.getY()) < 90) { 
										String wkt = HelloNeon.GetGeometryWKT(
												f2xPath, rygid);
										if (wkt != null) {
											XbGeoInfo xbGeoInfo = HelloNeon
													.WKTToXbGeoInfo(wkt);
											if (xbGeoInfo != null) {
												// needSwitchXY makes the WKT round trip swap the
												// axes, matching the centroid swap above.
												xbGeoInfo.needSwitchXY = true;
												wkt = HelloNeon
														.XbGeoInfoToWKT(xbGeoInfo);
												oneItem.put("SHAPE",wkt);
												putArray.add(oneItem);
											}
										}

									}
								}
								// With no usable rows, the loading dialog is closed and no update
								// request or photo upload starts from this branch.
								if (putArray.size() > 0) {
									updateDcSDEData(url,putArray.toJSONString(),"");
								}else{
									PromUtil.dismissLodingDialog();
								}
							} else { // 大表无数据上传
								// With no pending rows, photos are uploaded directly, since no
								// server response will trigger them; DeleteDcSDEData runs after
								// either branch, independently of the update request.
								PromUtil.showLodingDialog(context, "正在上传数据...");
								if(picSize>0){
									uploadPic("");
								}else{
									PromUtil.dismissLodingDialog();
								}
								
							}
							// 同步删除的数据
							DeleteDcSDEData();
						}
					}).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else {
			/** 没有需要上传的数据。 **/
			Toast.makeText(context, "没有需要上传的数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 删除抽查图层的数据
	 */
	private void DeleteDcSDEData(){
		// Sends the Uid of every deleteTable row as APPID; nothing is sent when the table is
		// empty.
		String dbPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dbPath = PathFile.getMapDatePath() + "抽查图层"+ ".db";
		} else if (RtsApp.DC_TYPE.equals("退耕还林")||RtsApp.DC_TYPE.equals("自然保护地")) {
			dbPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".db";
		}
		List<LinkedHashMap<String, String>> datas = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(dbPath,"deleteTable")
				.query(null,
						"",
						"");
		JSONArray deleteArray = new JSONArray();
		if(datas!=null&&datas.size()>0){
			for (LinkedHashMap<String, String> map : datas) {
				JSONObject oneItem = new JSONObject();
				String Uid = map.get("Uid");
				oneItem.put("APPID", Uid);
				deleteArray.add(oneItem);
			}
		}
		if(deleteArray.size()>0){
			Map<String, String> headerMap = new HashMap<>();
			headerMap.put("UUserid", Url.getUrl().getUUserid());
			headerMap.put("dbSecret", Url.getUrl().getUesrPz());
			headerMap.put("type", RtsApp.getProjectType());
			// Credentials and project type go in the headers; the response is forwarded to the
			// shared handler tagged with the delete URL, whose success branch then clears
			// deleteTable.
			OkhttpUtil.okHttpPostJson(Url.getUrl().getDeleteZSYCCSDEData(), deleteArray.toJSONString(), headerMap,
					new CallBackUtil.CallBackString() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = JSON.parseObject(response);
						Message mess = new Message();
						if (jsonObject.getBoolean("Result")) {
							String contentStr = jsonObject.getString("Content");
							JSONObject sendJson = new JSONObject();
							sendJson.put(key_result, contentStr);
							sendJson.put(key_tableName, Url.getUrl().getDeleteZSYCCSDEData());
							mess.what = uploadDateSuccess;
							mess.obj = sendJson;
							handler.sendMessage(mess);
						}else{
							// When Result is false, Content is itself JSON text, and its rstMsg
							// becomes the failure message.
							String contentStr = jsonObject.getString("Content");
							String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
							mess.what = upLoadShibai;
							JSONObject errorObject = new JSONObject();
							errorObject.put(key_tableName, Url.getUrl().getDeleteZSYCCSDEData());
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
						mess.what = upLoadShibai;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(key_tableName, Url.getUrl().getDeleteZSYCCSDEData());
						jsonObject.put(key_result, exception.toString());
						mess.obj = jsonObject;
						handler.sendMessage(mess);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 上传抽查数据
	 * 
	 * @param url
	 * @param jsonUpload
	 * @param type
	 */
	private void updateDcSDEData(String url, String jsonUpload,String type) {
		// The xUtils RequestParams built here carry the same values as the header map, but the
		// request below goes through OkhttpUtil with headerMap.
		RequestParams requestparams = new RequestParams(url);
		requestparams.addParameter("UUserid", Url.getUrl().getUUserid());
		requestparams.addParameter("dbSecret", Url.getUrl().getUesrPz());
		requestparams.addParameter("type", RtsApp.getProjectType());
		requestparams.setBodyContent(jsonUpload);
		requestparams.setAsJsonContent(true);
		requestparams.setConnectTimeout(15000);
		// A copy of the JSON body is written to ceshi.txt in the map data folder before each
		// request.
		FileUtils.writeFile(PathFile.getMapDatePath()+"ceshi.txt", jsonUpload);
		Map<String, String> headerMap = new HashMap<>();
		headerMap.put("UUserid", Url.getUrl().getUUserid());
		headerMap.put("dbSecret", Url.getUrl().getUesrPz());
		headerMap.put("type", RtsApp.getProjectType());
		// The url argument is echoed under key_tableName, so the handler's update branch
		// recognises either update endpoint.
		OkhttpUtil.okHttpPostJson(url, jsonUpload, headerMap,new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess = new Message();
					// When Result is true, the raw Content string is forwarded, and its rstCode is
					// checked later by the handler.
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, url);
						mess.what = uploadDateSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
						String contentStr = jsonObject.getString("Content");
						String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
						mess.what = upLoadShibai;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, url);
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
					mess.what = upLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, url);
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
	 * 若是有图片需要上传则上传
	 * 
	 * @param where
	 *            有where表示的是单个个体的上传，无where表示全图层的上传
	 */
	private void uploadPic(String where) {
		// The counters are reset here, but the total is set only when the startUploadMedia message
		// is handled.
		mediaImgNum = 0;
		doMediaImgNumTimes=0;
		List<Medio> allFile = new ArrayList<>();
		// Only photos attached to this layer file path, of type 1 or 3, and not yet synced are
		// selected.
		String xbLuJing = "采集数据/抽查图层.f2x";
		String uploadWhere ;
		// A non-empty where narrows the query to single records and requires TIME1 != TIME2, which
		// in SQL excludes rows with a null TIME1; the empty case adds those rows back.
		if(!"".equals(where)&&where.length()>0){
			uploadWhere = where + " and TIME1 !=TIME2"
					+ " and type in('1','3')"+"and fourstr='"+xbLuJing+"'";
		}else{
			 uploadWhere = " where (TIME1 !=TIME2 or TIME1 is null)"
					+ " and type in('1','3') and fourstr='"+xbLuJing+"'";
		}
		List<LinkedHashMap<String, String>> medio_query = RtsApp
				.getSigleDbHelper()
				.GetSigleDbHelper(media_dbPath, "medio")
				.query(null, uploadWhere, null);
		if(medio_query != null && medio_query.size() > 0){
			for (LinkedHashMap<String, String> linkedHashMap : medio_query) {
				String fourstr = linkedHashMap.get("fourstr");
				String rygid = linkedHashMap.get("rygid");
				String Uid = linkedHashMap.get("id");
				String uploadId = "";
				String tyPath = PathFile.getBasePath()+ fourstr;
				// The layer database sits next to its geometry file: the text after the last dot
				// is replaced, e.g. base + "采集数据/抽查图层.f2x" becomes base + "采集数据/抽查图层.db".
				String tydbPath = tyPath.substring(0, tyPath.lastIndexOf(".")) + ".db";
				String txWhere = " where rygid=" + rygid;
				List<LinkedHashMap<String, String>> tyDate = RtsApp
						.getSigleDbHelper()
						.GetSigleDbHelper(tydbPath, "DefTabRTS")
						.query(queryTxziduan, txWhere, "");
				// uploadId joins XIAN and Uid with '_', e.g. "x" and "u1" give "x_u1"; it stays
				// empty when no layer row matches rygid.
				if(tyDate!=null&&tyDate.size()>0){
					Map<String, String> map = tyDate.get(0);
					if (RtsApp.DC_TYPE.equals("森林督查")) {
						uploadId = map.get("XIAN") + "_"+ map.get("Uid");
					} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
						uploadId = map.get("XIAN") + "_"+ map.get("Uid");
					}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
						uploadId = map.get("XIAN") + "_"+ map.get("Uid");
					}
				}
				String picPath = linkedHashMap.get("path");
				String path = PathFile.getMideaPath() + picPath;
			
				File currFile = new File(path);
				// Photos whose file is absent from disk are skipped, so the upload count can be
				// lower than the picSize shown in the confirmation.
				if (currFile.exists()) {
					Medio medio = new Medio();
					medio.setPath(path);
					medio.setType(linkedHashMap.get("type"));
					medio.setUid(Uid);
					medio.setUuid(uploadId);
					medio.setFourstr(fourstr);
					allFile.add(medio);
				}
				
			}
		}
		if(allFile.size()>0){
			upload_picInfo(allFile,RtsApp.getProjectType());
		}else{
			// With nothing to upload, two messages still go out: count 0 closes the dialog, then
			// the Integer 0 completion message shows the photo-done toast.
			Message mess = new Message();
			mess.what = startUploadMedia;
			mess.obj = 0;
			handler.sendMessage(mess);
			Message mess2 = new Message();
			mess2.what = uploadOneMediaSuccess;
			mess2.obj = 0;
			handler.sendMessage(mess2);
		}
		
	}
	
	/**
	 * 上传图片
	 * @param uploadDate
	 * @param uploadType
	 */
	private void upload_picInfo(List<Medio> uploadDate,String uploadType){
		// The total is queued before the threads start, so the handler has it before any result
		// arrives.
		Message mess = new Message();
		mess.what = startUploadMedia;
		mess.obj = uploadDate.size();
		handler.sendMessage(mess);
		// Each photo gets its own thread and all start at once; results arrive in any order and
		// are only counted, not matched to their photo.
		for (Medio medio : uploadDate) {
			Thread t = new Thread(new MediaRunnable(medio,uploadType));
			t.start();
		}
	}
	/**
	 * Inner class so its callbacks can reach the outer handler and keys; each instance uploads one
	 * photo.
	 */
	class MediaRunnable implements Runnable {
		/**
		 * Used only by onFailure; onResponse builds its own Message.
		 */
		private Message mess;
		private String uploadType;
		private  Medio medio;
		
		public MediaRunnable(Medio m_medio,String m_uploadType){
			this.medio = m_medio;
			this.uploadType = m_uploadType;
			this.mess = new Message();
		} 
		@Override
		public void run() {
			File currFile = new File(medio.getPath());
		
			String type = medio.getType();
			
			if("1".equals(type)||"2".equals(type)||"3".equals(type)){
				
			}else if("4".equals(type)){
				
			}
			String fourstr = medio.getFourstr();
			String layer = "";
			// The layer code sent to the server comes from the photo's fourstr; any other path
			// sends an empty layer.
			if("采集数据/森林督查调查.f2x".equals(fourstr)){
				layer = "XJDC";
			}else if("采集数据/抽查图层.f2x".equals(fourstr)){
				layer = "ZSYCC";
			}
			Map<String,String> paramsMap = new HashMap<>();
			paramsMap.put("UUserid", Url.getUrl().getUUserid());
			paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
			paramsMap.put("uid", medio.getUid());
			paramsMap.put("id", medio.getUuid());
			paramsMap.put("type", uploadType);
			paramsMap.put("layer", layer);
			OkhttpUtil.okHttpUploadFile(Url.getUrl().getUploadFile(), currFile, medio.getUid(), "image/*", paramsMap
					, new CallBackUtil.CallBackString() {
						
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = JSON.parseObject(response);
								Message mess = new Message();
								// A null parse result sends no message, so that photo is neither
								// counted nor reported.
								if(jsonObject!=null){
									if (jsonObject.getBoolean("Result")) {
										String contentStr = jsonObject.getString("Content");
										JSONObject sendJson = new JSONObject();
										sendJson.put(key_result, contentStr);
										sendJson.put(key_tableName, Url.getUrl().getUploadFile());
										mess.what = uploadOneMediaSuccess;
										mess.obj = sendJson;
										handler.sendMessage(mess);
									} else {
										String contentStr = jsonObject.getString("Content");
										String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
										mess.what = upLoadShibai;
										JSONObject errorObject = new JSONObject();
										errorObject.put(key_tableName, Url.getUrl().getUploadFile());
										// The photo's row id and upload id are appended to the
										// server message to show which photo failed.
										errorObject.put(key_result, rstMsg+medio.getUid()+medio.getUuid());
										mess.obj = errorObject;
										handler.sendMessage(mess);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onProgress(long progress, long total) {
							
						}
						
						@Override
						public void onFailure(Call call, Exception exception) {
							try {
								mess.what = upLoadShibai;
								JSONObject jsonObject = new JSONObject();
								jsonObject.put(key_tableName, Url.getUrl().getUploadFile());
								jsonObject.put(key_result, exception.toString()+medio.getUid()+medio.getUuid());
								mess.obj = jsonObject;
								handler.sendMessage(mess);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		
		}
		}

	/**
	 * 用户登出
	 * 
	 * @param handler
	 */
	public void SignOut(final Handler handler) {
		// Reports to the caller's handler, not the shared one, using what 8 for success and 7 for
		// failure, which the caller must interpret.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("UUserid",  Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		// pid is the card id that HelloNeon returns.
		paramsMap.put("pid", HelloNeon.GetCardID());
		OkhttpUtil.okHttpGet(Url.getUrl().getSignOut(), paramsMap, new CallBackUtil.CallBackString() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess = new Message();
					if (jsonObject.getBoolean("Result")) {
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getSignOut());
						mess.what = 8;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
						String contentStr = jsonObject.getString("Content");
						String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
						mess.what = 7;
						JSONObject errorObject = new JSONObject();
						errorObject.put(key_tableName, Url.getUrl().getSignOut());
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
					mess.what = 7;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getSignOut());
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
	 * 获取用户的实时状态
	 */
	public void GetRealTimeState(String weizhi){
		// Nothing is sent when NetUtil reports no network.
		if(NetUtil.checkNet(context)){
			Map<String,String> paramsMap = new HashMap<>();
			paramsMap.put("UUserid",  Url.getUrl().getUUserid());
			paramsMap.put("isOnline", "true");
			paramsMap.put("coordinate", weizhi);
			// A successful response reaches the handler's success branch, where the
			// real-time-state URL matches a branch that does nothing; failures still show a toast
			// and dialog.
			OkhttpUtil.okHttpGet(Url.getUrl().getGetRealTimeState(), paramsMap, new CallBackUtil.CallBackString() {
				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = JSON.parseObject(response);
						Message mess = new Message();
						if (jsonObject.getBoolean("Result")) {
							String contentStr = jsonObject.getString("Content");
							JSONObject sendJson = new JSONObject();
							sendJson.put(key_result, contentStr);
							sendJson.put(key_tableName, Url.getUrl().getGetRealTimeState());
							mess.what = uploadDateSuccess;
							mess.obj = sendJson;
							handler.sendMessage(mess);
						}else{
							String contentStr = jsonObject.getString("Content");
							String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
							mess.what = upLoadShibai;
							JSONObject errorObject = new JSONObject();
							errorObject.put(key_tableName, Url.getUrl().getGetRealTimeState());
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
						mess.what = upLoadShibai;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(key_tableName, Url.getUrl().getGetRealTimeState());
						jsonObject.put(key_result, exception.toString());
						mess.obj = jsonObject;
						handler.sendMessage(mess);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
