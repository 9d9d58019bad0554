/*
 * Downloads polygon features, their attribute rows and their photos from a server into local .f2x
 * feature files and DefTabRTS tables, with progress shown in a loading dialog. startDownload picks
 * either an ID-compare pass or a full fetch. Every request callback wraps the reply, tagged with
 * its URL, into a Message for the private handler, whose cases parse and write features on new
 * worker threads and then start the next request. For "森林督查" the chain runs DC_TYPE layer, then
 * getAllXFSDEData, then getAllZSYCCSDEData; other types stop after their own layer.
 * getDownLoadFile separately fetches photo URLs, and downLoadFile, FileRunnable and the
 * DownloadOneMediaSuccess case count finished downloads against mediaImgNum, write media rows and
 * signal formHandler. Shared state lives in fields: the area code and level, picValue and the two
 * photo counters.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.solsadex.swlc.fragment.ManagerWorkFragment;
import com.solsadex.swlc.media.MediaFileUtils;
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
 * 图斑下载 ，面状要素
 * 
 * 先获取后台图斑ID，与本地数据比对，将差集数据放入一个集合进行下载，
 * 这样就可以防止重复下载，节省时间，流量
 */
public class ManagerDownLoadUtilsOld {
	/**
	 * Context for the loading dialog, the toasts and the failure AlertDialog, all of which are
	 * shown from inside handler's cases.
	 */
	private Context context;
	/**
	 * When true and m_mySelectListener is not null, the guanbiDialog case reports the end of a run
	 * to the listener with m_level and m_code; both are set together through setWhere.
	 */
	private boolean m_showlb;
	private ManagerWorkFragment.MySelectListener m_mySelectListener;
	/**
	 * Message codes for handler: each request callback or worker thread picks one as msg.what, and
	 * handleMessage switches on it, so the values only need to stay distinct from each other.
	 */
	private final int getIdSuccess = 0;// 获取数据ID成功
	private final int downLoadShibai = 1;
	private Handler formHandler;
	private final int getDcsjSuccess = 2;
	private final int getXfsjSuccess = 3;
	private final int getCcshSuccess = 9;
	private final int getPicUrlSuccess = 4;
	private final int setMessge = 5;
	private final int guanbiDialog = 8;
	/**
	 * Key under which each message JSON carries the request URL; handler cases compare it with the
	 * Url getters to confirm which request produced the content before parsing it.
	 */
	private final String key_tableName = "tableName"; // 消息json的键
	/**
	 * Key for the server Content string on success messages, or for the error text on
	 * downLoadShibai messages.
	 */
	private final String key_result = "result"; // 消息json的键
	private final int DownloadOneMediaSuccess = 6;
	private final int startDownloadMedia = 7;

	/**
	 * Expected number of photo downloads, taken from startDownloadMedia's arg1; it is parked at
	 * -10 once a batch finishes or turns out empty.
	 */
	private int mediaImgNum = 0; // 需下载的照片数
	/**
	 * Number of photos that have completed or failed so far; the DownloadOneMediaSuccess case
	 * compares it with mediaImgNum to decide when the batch is over.
	 */
	private int doMediaImgNumTimes = 0;

	private boolean downPic = false;

	/**
	 * Area code given to startDownload; the chained requests reuse it as the qhfw parameter, and
	 * the listener gets it back together with m_level.
	 */
	private String m_code = "";
	private int m_level;
	/**
	 * getDownLoadFile fills this with each local row keyed by its Uid; downLoadFile then adds one
	 * entry per photo keyed by the full saved file path, which is the string FileRunnable reports
	 * back on success.
	 */
	private Map<String, Map<String, String>> picValue; // 图斑ID或照片本地路径 -> 属性
	/**
	 * Columns fetched when looking up an existing feature by Uid; only rygid is read from the
	 * result, to choose between replacing geometry and adding a new feature.
	 */
	private List<String> queryDbName; // 返回字段
	/**
	 * Media database; its "medio" table is checked for an existing photo id before a download is
	 * queued, and gets one row per saved photo.
	 */
	private String media_dbPath;


	/**
	 * Starts with listing off and no listener; setformHandler and setWhere must be called before a
	 * run if completion callbacks are wanted.
	 */
	public ManagerDownLoadUtilsOld(Context m_context) {
		context = m_context;
		m_showlb = false;
		m_mySelectListener = null;
		// The media database lives under the media path that downLoadFile also prefixes to every
		// photo save directory.
		media_dbPath = PathFile.getMideaPath() + "medi.db";
		queryDbName = new ArrayList<String>();
		queryDbName.add("Uid");
		queryDbName.add("rygid");
	}

	/**
	 * Target of message 888 sent by huoquSuccessPic when a photo batch ends, has nothing to fetch,
	 * or fails at the URL request stage.
	 */
	public void setformHandler(Handler formHandler) {
		this.formHandler = formHandler;
	}

	private void downLoadFinish(boolean downPic) {
		sendGbMess("下载完成");
	}

	/**
	 * Counts the rows of DefTabRTS in the current DC_TYPE's database; the empty where clause
	 * counts every row. startDownload runs the same count to choose between the compare pass and
	 * the full fetch.
	 */
	public int getDateSize() {
		String dcPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append("森林督查").append("调查.f2x").toString();
		} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() + "退耕还林" + ".db";
			new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append("退耕还林").append(".f2x").toString();
		} else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() + "自然保护地" + ".db";
			new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append("自然保护地").append(".f2x").toString();
		}
		int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS")
				.querySize("");
		return size;
	}

	/**
	 * Stores the listing flag and listener that the guanbiDialog case reads when a download run
	 * closes.
	 */
	public void setWhere(boolean showlb, ManagerWorkFragment.MySelectListener mySelectListener) {
		m_showlb = showlb;
		m_mySelectListener = mySelectListener;
	}

	/**
	 * Entry point for a layer download: records the area code and level for the chained requests,
	 * opens the loading dialog, and branches on how many rows the local table already holds.
	 */
	public void startDownload(String code,int level) {
		m_code = code;
		m_level = level;
		// The dialog stays open until a guanbiDialog or downLoadShibai message dismisses it.
		PromUtil.showLodingDialog(context, "正在下载数据...");

		String dcPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append("森林督查").append("调查.f2x").toString();
		} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() + "退耕还林" + ".db";
			new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append("退耕还林").append(".f2x").toString();
		} else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() + "自然保护地" + ".db";
		}

		int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS")
				.querySize("");
		// With local rows present, only IDs and modify values are fetched first so that just the
		// missing or newer features are requested; an empty table skips the compare and asks for
		// every feature of the code.
		if (size > 0) {
			getDCSDEDataID(code);
		} else {
			GetAllDCSDEData(code);
		}
	}

	/**
	 * Asks the server for the ID list of one area code; the reply goes to handler as getIdSuccess,
	 * or as downLoadShibai carrying the server's rstMsg or the exception text.
	 */
	private void getDCSDEDataID(String code) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetDCSDEDataID(), paramsMap,
				new CallBackUtil.CallBackString() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = JSON.parseObject(response);
							Message mess = new Message();
							// A false Result still carries a Content JSON whose rstMsg becomes the
							// text shown to the user; a JSONException while parsing is only
							// printed, so no message reaches handler and the dialog stays open.
							if (jsonObject.getBoolean("Result")) {
								String contentStr = jsonObject.getString("Content");
								JSONObject sendJson = new JSONObject();
								// Content travels as a string beside its URL tag, and the handler
								// case parses it again on a worker thread instead of here.
								sendJson.put(key_result, contentStr);
								sendJson.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
								mess.what = getIdSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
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

	// ----------------------------------------回调----------------------------------------
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		// handler uses the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that built this object, and the dialog, toast and listener calls in its cases run
		// there. Cases that parse JSON or write features start a new Thread, and those threads
		// send progress and results back here through sendMesssAge, sendGbMess or further
		// messages.
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Compares the server ID list with the local table on a worker thread, because
				// every entry costs one count query against the database.
				case getIdSuccess: {
					final JSONObject zhdObject = (JSONObject) msg.obj;
					new Thread() {
						@Override
						public void run() {
							String contentStr = zhdObject.getString(key_result);
							String currUrl = zhdObject.getString(key_tableName);
							// Only replies tagged with the GetDCSDEDataID URL are handled here;
							// any other tag leaves the case without posting anything.
							if (currUrl.equals(Url.getUrl().getGetDCSDEDataID())) {
								JSONObject contentJson = JSON.parseObject(contentStr);
								int rstCode = contentJson.getIntValue("rstCode");
								
								// Only rstCode 2 continues; any other code is reported as a
								// "验证不通过" failure through downLoadShibai.
								if (rstCode == 2) {
									String dcPath = "";
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";

										String rstMsg = contentJson.getString("rstMsg");
										sendMesssAge(rstMsg);
										// The "wkt" field holds a JSON array of maps, each with
										// the ID and Modify value of one feature.
										Object WKTStr = contentJson.get("wkt");
										List<Map> list = JSON.parseArray(WKTStr.toString(),
												Map.class);
										int buduiIndex = 0;
										List<Map> downList = new ArrayList<Map>();
										if (list != null && list.size() > 0) {
											for (Map map : list) { 
												String IDStr = map.get("ID").toString();
												String Uid = IDStr;
												String Modify = map.get("Modify").toString();
												String Time2 = Modify;
												// For ID A1 with Modify 1700000 this builds " where
												// Uid='A1' and TIME2>1700000"; a count of zero means
												// no local row for A1 has a TIME2 above the server
												// value, so the map is queued for download.
												String where = new StringBuilder(" where Uid=")
														.append(sqlText(Uid)).append(" and ").append("TIME2")
														.append(">").append(sqlNumber(Time2)).toString();

												int size = RtsApp.getSigleDbHelper()
														.GetSigleDbHelper(dcPath, "DefTabRTS")
														.querySize(where);
												if (size <= 0) { // 没有
													downList.add(map);
												}

												// The compare counter advances for every entry, so
												// the dialog reads "正在比对第N个" with N running from 1
												// to list.size().
												buduiIndex++;
												String showStr = "自查图层总共" + list.size() + "个图班,"
												+ "正在比对第" + buduiIndex + "个";
												sendMesssAge(showStr);

											}
										}

										// The queued maps are sent back as a JSON array body to
										// getDCSDEData; when nothing needs fetching, the chain
										// goes straight on to getAllXFSDEData with m_code.
										if (downList.size() > 0) {
											String downLoadStr = JSON.toJSONString(downList);
											getDCSDEData(downLoadStr);
										} else { 
											getAllXFSDEData(m_code);
										}

									} else if (RtsApp.DC_TYPE.equals("退耕还林")
											|| RtsApp.DC_TYPE.equals("自然保护地")) {

										// These two types name their database after DC_TYPE itself
										// and compare on Uid alone, so an existing local row is
										// never refreshed by this path.
										dcPath = PathFile.getMapDatePath() + RtsApp.DC_TYPE + ".db";

										String rstMsg = contentJson.getString("rstMsg");
										sendMesssAge(rstMsg);

										Object WKTStr = contentJson.get("wkt");
										List<Map> list = JSON.parseArray(WKTStr.toString(),Map.class);

										List<Map> downList = new ArrayList<Map>();
										int buduiIndex = 0;
										if (list != null && list.size() > 0) {
											for (Map map : list) { // 退耕
												String IDStr = map.get("ID").toString();

												String where = new StringBuilder(" where Uid=")
														.append(sqlText(IDStr)).toString();

												int size = RtsApp.getSigleDbHelper()
														.GetSigleDbHelper(dcPath, "DefTabRTS")
														.querySize(where);
												if (size <= 0) {
													downList.add(map);
												}
												buduiIndex++;
												if (buduiIndex == 135) {
													Log.i("TAG", "1111");
												}
												String showStr = RtsApp.DC_TYPE + "总共" + list.size()
														+ "个图班,正在比对第" + buduiIndex + "个";
												sendMesssAge(showStr);
											}
										}

										// Only the missing features are requested; when there are
										// none these types close the run at once, since no further
										// layer follows them.
										if (downList.size() > 0) {
											String downLoadStr = JSON.toJSONString(downList);

											getDCSDEData(downLoadStr);
										} else {
											sendGbMess("下载完成");
										}
									}

								} else {
									// A non-2 rstCode is reported with the ID URL as its tag,
									// which ends up in the error dialog text.
									try {
										Message mess = new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName,
												Url.getUrl().getGetDCSDEDataID());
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
				}
				// Handles the replies of both getDCSDEData and GetAllDCSDEData, since each is
				// tagged with its own URL and both are accepted below; features are replaced or
				// added one by one.
				case getDcsjSuccess: {
					final JSONObject shujuObject = (JSONObject) msg.obj;
					new Thread() {
						@Override
						public void run() {
							String shujucontent = shujuObject.getString(key_result);
							String shujucurrUrl = shujuObject.getString(key_tableName);

							// The raw content is written to bbbbb.txt under the system path before
							// it is parsed.
							FileUtils.writeFile(PathFile.getsystempath() + "bbbbb.txt", shujucontent);

							if (shujucurrUrl.equals(Url.getUrl().getGetDCSDEData())
									|| shujucurrUrl.equals(Url.getUrl().getGetAllDCSDEData())) {
								JSONObject contentJson = JSON.parseObject(shujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if (rstCode == 2) { 
									String dcPath = "";
									String f2xPath = "";
									// Paths are set only for the two DC_TYPE values listed here;
									// the .db holds attributes and the .f2x holds the geometry
									// that rygid identifies.
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										dcPath = PathFile.getMapDatePath() + "森林督查"
												+ "调查.db";
										f2xPath = PathFile.getMapDatePath() + "森林督查"
												+ "调查.f2x";
									} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
										dcPath = PathFile.getMapDatePath() + "退耕还林"
												+ ".db";
										f2xPath = PathFile.getMapDatePath() + "退耕还林"
												+ ".f2x";
									}
									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);

									Object WKTStr = contentJson.get("wkt");
									List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);

									// The column names of DefTabRTS decide which server fields are
									// copied into the attribute row; fields with no matching
									// column are dropped.
									String[] dbNames = RtsApp.getSigleDbHelper()
											.GetSigleDbHelper(dcPath, "DefTabRTS")
											.getFormColumnNames("DefTabRTS");

									int downindex = 0;
									if (list != null && list.size() > 0) {
										for (Map map : list) {
											// The server's APPID is stored locally as Uid, which
											// is the key that the compare pass and later replace
											// lookups use.
											String Uid = map.get("APPID").toString();
											String SHAPE = map.get("SHAPE").toString();

											// A SHAPE that does not parse gives null, and that
											// entry is skipped without writing anything or
											// advancing the counter.
											XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											if (xbGeoInfo != null) {
												xbGeoInfo.needSwitchXY = true;

												// 使用Uid查找已有的空间图形
												String where = " where Uid =" + sqlText(Uid);
												List<ContentValues> values = RtsApp.getSigleDbHelper()
														.GetSigleDbHelper(dcPath, "DefTabRTS")
														.getQuery(queryDbName, where, "");

												boolean result = false;
												long rygid;
												// An existing row means the feature already exists
												// in the .f2x, so its geometry is replaced at the
												// stored rygid; otherwise a new feature is added and
												// any id AddFeatureEx returns above -1 counts as
												// success.
												if (values != null && values.size() > 0) {
													ContentValues itemValue = values.get(0);
													rygid = itemValue.getAsLong("rygid");
													result = HelloNeon.SetXbGeoInfoEx(f2xPath, rygid,
															xbGeoInfo, null);

												} else {
													rygid = HelloNeon.AddFeatureEx(f2xPath, xbGeoInfo,
															StructDef.CreatePolygonMode.FREE_MODE, -1,
															null, null);
													if (rygid > -1)
														result = true;
												}

												// Attributes are written only after the geometry
												// step succeeds, so this path writes no row for a
												// geometry that failed.
												if (result) {
													// 2)修改或添加 空间数据后，再修改 属性字段信息
													Map<String, String> updateMap = new HashMap<String, String>();
													// rygid links the row to its feature and TIME1 and
													// TIME2 take the current time; server fields then
													// fill every matching column except Uid, which keeps
													// the APPID value set above.
													updateMap.put("rygid", rygid + "");
													String time = TimeUtils.getCurrentTimeInLong() + "";
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													updateMap.put("Uid", Uid);

													for (String string : dbNames) {
														if (map.containsKey(string)
																&& !("Uid".equals(string))) {
															String value = map.get(string).toString();
															updateMap.put(string, value);
														}
													}

													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dcPath, "DefTabRTS")
															.update(updateMap);
													// The counter advances only for features written, so
													// the last progress text can show a number below
													// list.size().
													downindex++;
													if (downindex == 135) {
														Log.i("TAG", "");
													}
													String showStr;
													if (RtsApp.DC_TYPE.equals("森林督查")) {
														showStr = "自查图层总共" + list.size()
														+ "个图班,正在下载第" + downindex + "个";
													} else {
														showStr = RtsApp.DC_TYPE + "总共" + list.size()
														+ "个图班,正在下载第" + downindex + "个";
													}
													sendMesssAge(showStr);

												}
											}
										}
									}
									// Only "森林督查" continues to a second layer; every other type
									// closes the run here.
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										getAllXFSDEData(m_code);
									} else {
										sendGbMess("下载完成");
									}

								} else {
									// A non-2 rstCode is reported with whichever of the two data
									// URLs produced this reply.
									try {
										Message mess = new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName, shujucurrUrl);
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
				}
				// Writes the layer fetched by getAllXFSDEData into the 底图 database and .f2x;
				// features are only ever added, never replaced.
				case getXfsjSuccess: {
					final JSONObject xfshujuObject = (JSONObject) msg.obj;
					new Thread() {
						@Override
						public void run() {
							String xfshujucontent = xfshujuObject.getString(key_result);
							String xfshujucurrUrl = xfshujuObject.getString(key_tableName);
							if (xfshujucurrUrl.equals(Url.getUrl().getGetXFSDEData())
									|| xfshujucurrUrl.equals(Url.getUrl().getGetAllXFSDEData())) {
								JSONObject contentJson = JSON.parseObject(xfshujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if (rstCode == 2) {
									String dcPath = PathFile.getMapDatePath() + "森林督查"
											+ "底图.db";
									String f2xPath = PathFile.getMapDatePath() + "森林督查"
											+ "底图.f2x";

									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);

									// Each map in the "wkt" array carries SHAPE, XIAN, PAN_NO_TB
									// and attribute fields of one feature.
									Object WKTStr = contentJson.get("wkt");
									List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
									String[] dbNames = RtsApp.getSigleDbHelper()
											.GetSigleDbHelper(dcPath, "DefTabRTS")
											.getFormColumnNames("DefTabRTS");

									int xfIndex = 0;
									if (list != null && list.size() > 0) {
										for (Map map : list) {
											String SHAPE = map.get("SHAPE").toString();

											XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											if (xbGeoInfo != null) {
												String XIAN = map.get("XIAN").toString();
												String PAN_NO_TB = map.get("PAN_NO_TB").toString();

												// Identity here is the pair XIAN and PAN_NO_TB; for
												// XIAN 0101 and PAN_NO_TB 12 the clause is " where
												// XIAN='0101' and PAN_NO_TB=12", and a matching row
												// leaves the feature untouched.
												String where = " where XIAN=" + sqlText(XIAN)
														+ " and PAN_NO_TB=" + sqlNumber(PAN_NO_TB);

												int size = RtsApp.getSigleDbHelper()
														.GetSigleDbHelper(dcPath, "DefTabRTS")
														.querySize(where);
												if (size <= 0) { // 不存在该图斑
													if ((RtsApp.DC_TYPE).equals("退耕还林")) {

													} else {
														xbGeoInfo.needSwitchXY = true;
													}
													long rygid = HelloNeon.AddFeatureEx(f2xPath,
															xbGeoInfo,
															StructDef.CreatePolygonMode.FREE_MODE, -1,
															null, null);
													// Only ids above 0 count as added on this path; the
													// attribute row then takes every server field whose
													// name is a column, Uid included.
													if (rygid > 0) {
														// 2)修改或添加 空间数据后，再修改 属性字段信息
														Map<String, String> updateMap = new HashMap<String, String>();

														updateMap.put("rygid", rygid + "");
														String time = TimeUtils.getCurrentTimeInLong() + "";
														updateMap.put("TIME1", time);
														updateMap.put("TIME2", time);
														for (String string : dbNames) {
															if (map.containsKey(string)) {
																String value = map.get(string).toString();
																updateMap.put(string, value);
															}
														}

														RtsApp.getSigleDbHelper()
																.GetSigleDbHelper(dcPath, "DefTabRTS")
																.update(updateMap);
													}
												}

												// This counter advances for every parsed geometry,
												// added or already present, so it ends at the number
												// of parseable shapes.
												xfIndex++;
												String showStr = "下发图层总共" + list.size() + "个图班,"
														+ "正在下载第" + xfIndex + "个";
												sendMesssAge(showStr);

											}
										}
									}

									// For "森林督查" the chain continues to the getAllZSYCCSDEData
									// layer; otherwise the run closes here.
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										getAllZSYCCSDEData(m_code);
									} else {
										sendGbMess("下载完成");
									}

								} else {
									try {
										Message mess = new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName, xfshujucurrUrl);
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
				}
				// Uses the same replace-or-add logic as the getDcsjSuccess case, but writes into
				// the 抽查图层 files; it is the last step of the chain and closes the run.
				case getCcshSuccess: {
					final JSONObject CcShujuObject = (JSONObject) msg.obj;
					new Thread() {
						@Override
						public void run() {
							String ccShujucontent = CcShujuObject.getString(key_result);
							String ccShujucurrUrl = CcShujuObject.getString(key_tableName);
							if (ccShujucurrUrl.equals(Url.getUrl().getGetZSYCCSDEData())
									|| ccShujucurrUrl.equals(Url.getUrl().getGetAllZSYCCSDEData())) {
								JSONObject contentJson = JSON.parseObject(ccShujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if (rstCode == 2) {
									String dcPath = PathFile.getMapDatePath() + "抽查图层"
											+ ".db";
									String f2xPath = PathFile.getMapDatePath() + "抽查图层"
											+ ".f2x";

									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);

									Object WKTStr = contentJson.get("wkt");
									List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);

									String[] dbNames = RtsApp.getSigleDbHelper()
											.GetSigleDbHelper(dcPath, "DefTabRTS")
											.getFormColumnNames("DefTabRTS");

									int downindex = 0;
									if (list != null && list.size() > 0) {
										for (Map map : list) {
											String Uid = map.get("APPID").toString();
											String SHAPE = map.get("SHAPE").toString();
											String time2 = "0";
											if (map.containsKey("YL1")) {
												time2 = map.get("YL1").toString();
											}

											XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											if (xbGeoInfo != null) {
												xbGeoInfo.needSwitchXY = true;

												// 使用Uid查找已有的空间图形
												String where = " where Uid=" + sqlText(Uid);
												List<ContentValues> values = RtsApp.getSigleDbHelper()
														.GetSigleDbHelper(dcPath, "DefTabRTS")
														.getQuery(queryDbName, where, "");

												boolean result = false;
												long rygid;
												if (values != null && values.size() > 0) {
													ContentValues itemValue = values.get(0);
													rygid = itemValue.getAsLong("rygid");
													result = HelloNeon.SetXbGeoInfoEx(f2xPath, rygid,
															xbGeoInfo, null);

												} else {
													rygid = HelloNeon.AddFeatureEx(f2xPath, xbGeoInfo,
															StructDef.CreatePolygonMode.FREE_MODE, -1,
															null, null);
													if (rygid > -1)
														result = true;
												}
												// Attributes are updated only after the geometry
												// call succeeds; the row gets the new rygid, current
												// TIME1/TIME2, the APPID as Uid and every matching
												// server field except Uid.
												if (result) { // 空间修改顺利
													// 2)修改或添加 空间数据后，再修改 属性字段信息
													Map<String, String> updateMap = new HashMap<String, String>();
													updateMap.put("rygid", rygid + "");
													String time = TimeUtils.getCurrentTimeInLong() + "";
													updateMap.put("TIME1", time);
													updateMap.put("TIME2", time);
													updateMap.put("Uid", Uid);

													for (String string : dbNames) {
														if (map.containsKey(string)
																&& !("Uid".equals(string))) {
															String value = map.get(string).toString();
															updateMap.put(string, value);
														}
													}

													RtsApp.getSigleDbHelper()
															.GetSigleDbHelper(dcPath, "DefTabRTS")
															.update(updateMap);
													downindex++;
													if (downindex == 135) {
														Log.i("TAG", "");
													}
													String showStr = "抽查图层总共" + list.size() + "个图班,"
															+ "正在下载第" + downindex + "个";
													sendMesssAge(showStr);

												}
											}
										}
									}

									// The run closes even if some entries had no parseable shape,
									// since skipped entries are not reported.
									sendGbMess("下载完成");
								} else {
									try {
										Message mess = new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName, ccShujucurrUrl);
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
				}
				// Turns the photo URL list into download entries on a worker thread, leaving out
				// any photo whose Uid already exists as id in the media table.
				case getPicUrlSuccess: {
					final JSONObject picObject = (JSONObject) msg.obj;
					new Thread() {
						@Override
						public void run() {
							String picContent = picObject.getString(key_result);
							String picCurrUrl = picObject.getString(key_tableName);
							if (picCurrUrl.equals(Url.getUrl().getDownLoadFile())) {

								JSONObject contentJson = JSON.parseObject(picContent);
								int rstCode = contentJson.getIntValue("rstCode");
								if (rstCode == 2) {

									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);
									// Each "Urls" entry carries the photo's Uid, the feature ID it
									// belongs to and its download URL.
									Object Urls = contentJson.get("Urls");
									List<Map> list = JSON.parseArray(Urls.toString(), Map.class);

									String localBasePath = MediaFileUtils.path_photo;
									if (list != null && list.size() > 0) {
										List<Map<String, String>> oneItemList = new ArrayList<Map<String, String>>();
										for (Map map : list) {
											String Uid = map.get("Uid").toString();
											String ID = map.get("ID").toString();
											String URL = map.get("URL").toString();

											String where = new StringBuilder(" where id=")
													.append(sqlText(Uid)).toString();
											int size = RtsApp.getSigleDbHelper()
													.GetSigleDbHelper(media_dbPath, "medio")
													.querySize(where);
											if (size <= 0) {
												Map<String, String> oneDownMap = new HashMap<String, String>();
												oneDownMap.put("URL", URL); // 下载URL
												// xbpath places photos in one folder per feature ID
												// under MediaFileUtils.path_photo, e.g. "退耕还林/A1/";
												// for DC_TYPE values other than the two listed it
												// stays empty.
												String xbpath = "";
												if (RtsApp.DC_TYPE.equals("森林督查")) {
													xbpath = "森林督查调查/" + ID;
												} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
													xbpath = "退耕还林/" + ID;
												}
												String localPath = localBasePath + xbpath + "/";
												oneDownMap.put("本地路径", localPath);
												oneDownMap.put("Uid", Uid);
												oneDownMap.put("ID", ID);
												oneDownMap.put("xbpath", xbpath);
												oneItemList.add(oneDownMap);
											}
										}
										// The filtered list may be empty, and downLoadFile then
										// ends the batch itself with a zero count.
										downLoadFile(oneItemList);
									} else {
										// An empty URL list means there are no photos: the counter
										// is parked at -10, the dialog closes and formHandler
										// learns the batch is over.
										mediaImgNum = -10;
										sendGbMess("");
										huoquSuccessPic();
									}
								} else {
									try {
										Message mess = new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName,
												Url.getUrl().getDownLoadFile());
										jsonObject.put(key_result, "验证不通过");
										mess.obj = jsonObject;
										handler.sendMessage(mess);

										// formHandler is told the batch is over here too, since no
										// download will follow a rejected reply.
										huoquSuccessPic();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}.start();
					break;
				}
				// Runs once per finished or failed photo; msg.obj is the saved file path after a
				// success and null after a failure, so only successes write a media row.
				case DownloadOneMediaSuccess: {
					if (msg.obj != null) {
						String localSavePath = msg.obj.toString();
						// The path is the key downLoadFile stored, so the row merges the feature's
						// centroid and rygid with the photo's id, relative path, name, .f2x path
						// string and xbpath.
						if (picValue != null && picValue.containsKey(localSavePath)) {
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
							String time = TimeUtils.getCurrentTimeInLong() + "";
							Map<String, String> maptop = new HashMap<String, String>();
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

							RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(media_dbPath, "medio").insert(maptop);
						}
					}

					// Example with mediaImgNum 3: after the first completion the dialog reads
					// "正在下载第2张"; after the third, 3 >= 3 parks the count at -10, closes the dialog
					// and signals formHandler.
					doMediaImgNumTimes++;
					if (doMediaImgNumTimes >= mediaImgNum) {
						mediaImgNum = -10;
						PromUtil.dismissLodingDialog();
						huoquSuccessPic();
					} else if (doMediaImgNumTimes < mediaImgNum) {
						int mediaCixu = doMediaImgNumTimes + 1;
						String msgStr = "总共有" + mediaImgNum + "张照片,正在下载第" + mediaCixu + "张.";
						PromUtil.setLoadingMessage(msgStr);
					}
					break;
				}
				// downLoadFile queues this before any download thread starts, so mediaImgNum is
				// set before the first completion is counted; a count of zero ends the batch at
				// once.
				case startDownloadMedia: {
					mediaImgNum = msg.arg1;
					if (mediaImgNum == 0) {
						mediaImgNum = -10;
						PromUtil.dismissLodingDialog();
						huoquSuccessPic();
					} else {
						PromUtil.setLoadingMessage("总共有" + mediaImgNum + "张照片，正在下载第1张.");
					}
					break;
				}
				// Progress text from worker threads arrives here and is applied to the loading
				// dialog on the handler's thread.
				case setMessge: {
					if (msg.obj != null) {
						PromUtil.setLoadingMessage(msg.obj.toString());
					}
					break;
				}
				// Closes the loading dialog and, when listing is on and a listener is set, reports
				// the end of the run with "0", m_level and m_code; a toast appears only when a
				// text object is attached.
				case guanbiDialog: {
					if (msg.obj != null) {
						String messGb = msg.obj.toString();
						Toast.makeText(context, messGb, Toast.LENGTH_SHORT).show();
					}
					PromUtil.dismissLodingDialog();
					if (m_showlb && m_mySelectListener != null) {
						m_mySelectListener.onFinish("0", "", m_level, m_code);
					}
					break;
				}
				// Shows the error text with the URL that produced it, as a toast and as a dialog
				// the user must confirm, and dismisses the loading dialog.
				case downLoadShibai: {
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
				}
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * POSTs the JSON array of ID maps chosen in getIdSuccess, with user id, dbSecret and project
	 * type sent as headers; the reply feeds the getDcsjSuccess case.
	 */
	private void getDCSDEData(String jsonDown) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("UUserid", Url.getUrl().getUUserid());
		headerMap.put("dbSecret", Url.getUrl().getUesrPz());
		headerMap.put("type", RtsApp.getProjectType());
		OkhttpUtil.okHttpPostJson(Url.getUrl().getGetDCSDEData(), jsonDown, headerMap,
				new CallBackUtil.CallBackString() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = JSON.parseObject(response);
							Message mess = new Message();
							// Tagged with the GetDCSDEData URL, which is one of the two tags the
							// getDcsjSuccess case accepts.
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
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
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

	/**
	 * Fetches every feature for the area code; the request actually sent is the OkhttpUtil GET
	 * built from paramsMap below.
	 */
	private void GetAllDCSDEData(String code) {
		RequestParams requestparams = new RequestParams(Url.getUrl().getGetAllDCSDEData());

		requestparams.addBodyParameter("UUserid", Url.getUrl().getUUserid());
		requestparams.addBodyParameter("dbSecret", Url.getUrl().getUesrPz());
		requestparams.addBodyParameter("type", RtsApp.getProjectType());
		requestparams.addBodyParameter("qhfw", code);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllDCSDEData(), paramsMap,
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
								// The GetAllDCSDEData tag lets the getDcsjSuccess case accept this
								// full reply alongside the partial one.
								sendJson.put(key_tableName, Url.getUrl().getGetAllDCSDEData());
								mess.what = getDcsjSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetAllDCSDEData());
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
							jsonObject.put(key_tableName, Url.getUrl().getGetAllDCSDEData());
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
	 * Fetches the second layer for the area code; its reply goes to the getXfsjSuccess case, which
	 * adds new features to the 底图 files.
	 */
	private void getAllXFSDEData(String code) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllXFSDEData(), paramsMap,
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
								sendJson.put(key_tableName, Url.getUrl().getGetAllXFSDEData());
								mess.what = getXfsjSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetAllXFSDEData());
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
							jsonObject.put(key_tableName, Url.getUrl().getGetAllXFSDEData());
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
	 * Photo download entry point: reads the local rows matching where, sends their Uids to the
	 * DownLoadFile URL with downType as the type header, and keeps each row in picValue so media
	 * rows can later be built from it.
	 */
	public void getDownLoadFile(String where, String downType) { 
		// The map coordinate system decides below whether centroids need projecting.
		JNICoorSystems coors = HelloNeon.GetMapCoor();

		List<Map<String, String>> picDownMapCs = new ArrayList<Map<String, String>>();
		Map<String, String> oneMap;
		// picValue is rebuilt on every call, so it only holds rows from this request and the
		// photos queued for them.
		picValue = new HashMap<String, Map<String, String>>();
		String dcPath = "";
		String f2xPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
		} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() + "退耕还林" + ".db";
			f2xPath = PathFile.getMapDatePath() + "退耕还林" + ".f2x";
		} else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() + "自然保护地" + ".db";
			f2xPath = PathFile.getMapDatePath() + "自然保护地" + ".f2x";
		}
		List<LinkedHashMap<String, String>> allDate = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(dcPath, "DefTabRTS").query(null, where, "");
		if (allDate != null && allDate.size() > 0) {
			for (LinkedHashMap<String, String> map : allDate) { 
				oneMap = new HashMap<String, String>();
				String IDStr = "";
				if (RtsApp.DC_TYPE.equals("森林督查")) {
					IDStr = map.get("Uid");
				} else if (RtsApp.DC_TYPE.equals("退耕还林") || RtsApp.DC_TYPE.equals("自然保护地")) {
					IDStr = map.get("Uid");
				}
				oneMap.put("ID", IDStr);
				picDownMapCs.add(oneMap);

				// rygid must parse as a long; a missing or non-numeric value throws
				// NumberFormatException before the request is sent.
				long rygid = Long.parseLong(map.get("rygid"));
				// The centroid has its X and Y switched and, for a projected map, is converted by
				// ProjectCoorXYToGeoBLEx with the CGCS2000 ellipse; the result is stored in the
				// row as crentX and crentY.
				GEOPOINT centroidpoint = HelloNeon.GetCentroid(f2xPath, rygid);
				centroidpoint.switchXY();
				if (coors.isProject()) {
					centroidpoint = HelloNeon.ProjectCoorXYToGeoBLEx(centroidpoint.cloneNew(),
							coors, JNICoorSystems.EllipseType.CGCS2000Ellip, null);
				}
				map.put("crentX", centroidpoint.getX() + "");
				map.put("crentY", centroidpoint.getY() + "");
				// Keyed by Uid, which matches the ID that the photo URL reply sends back for each
				// photo.
				picValue.put(IDStr, map);
			}
			String json = JSON.toJSONString(picDownMapCs);
			// Both counters reset before the request, so completions from an earlier batch cannot
			// count toward this one.
			mediaImgNum = 0;
			doMediaImgNumTimes = 0;

			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("UUserid", Url.getUrl().getUUserid());
			headerMap.put("dbSecret", Url.getUrl().getUesrPz());
			headerMap.put("type", downType);
			OkhttpUtil.okHttpPostJson(Url.getUrl().getDownLoadFile(), json, headerMap,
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
									sendJson.put(key_tableName, Url.getUrl().getDownLoadFile());
									mess.what = getPicUrlSuccess;
									mess.obj = sendJson;
									handler.sendMessage(mess);
								} else {
									String contentStr = jsonObject.getString("Content");
									String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
									mess.what = downLoadShibai;
									JSONObject errorObject = new JSONObject();
									errorObject.put(key_tableName, Url.getUrl().getDownLoadFile());
									errorObject.put(key_result, rstMsg);
									mess.obj = errorObject;
									handler.sendMessage(mess);

									// A rejected reply also signals formHandler, since no
									// downloads will follow it.
									huoquSuccessPic();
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
		} else {
			// With no matching rows nothing is requested, and the run closes straight away.
			sendGbMess("");
		}
	}

	/**
	 * Downloads one photo on its own thread and reports back to handler; both the success path and
	 * the failure paths post a DownloadOneMediaSuccess, so the counter still reaches mediaImgNum
	 * when a download fails.
	 */
	class FileRunnable implements Runnable {
		private Message mess;
		private Map<String, String> itemMap;

		public FileRunnable(Map<String, String> m_itemMap) {
			itemMap = m_itemMap;
			// The prebuilt message is used only for the success report; failure paths build their
			// own.
			mess = new Message();
		}

		@Override
		public void run() {
			String pic_url = itemMap.get("Url");
			try {
				String savePath = itemMap.get("本地路径");
				String name = itemMap.get("名称");
				File saveDir = new File(savePath);
				// The per-feature folder is created on demand before the download writes into it.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}

				String result = MultiPartDownLoad.downLoad(pic_url, savePath, name);
				// Success is judged by MultiPartDownLoad returning exactly savePath + name, which
				// is also the picValue key the handler looks up.
				if ((savePath + name).equals(result)) {
					mess.what = DownloadOneMediaSuccess;
					mess.obj = result;
					handler.sendMessage(mess);
				} else {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					jsonObject.put(key_result, pic_url + "" + "--> 下载失败");
					mess.obj = jsonObject;
					handler.sendMessage(mess);
					// An empty DownloadOneMediaSuccess carries no path, so the handler counts it
					// without writing a media row.
					handler.sendEmptyMessage(DownloadOneMediaSuccess);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown exception is reported the same way, with the exception text beside the
				// URL, and still advances the counter.
				try {
					Message mess = new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					mess.obj = pic_url + "-->" + e.toString();
					jsonObject.put(key_result, pic_url + "-->" + e.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
					handler.sendEmptyMessage(DownloadOneMediaSuccess);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Converts download entries into tasks for FileRunnable, records per-photo metadata in
	 * picValue, posts the task count and starts one thread per task.
	 */
	private void downLoadFile(List<Map<String, String>> oneItemList) {
		if (oneItemList.size() > 0) { 
			List<Map<String, String>> myOneItemList = new ArrayList<Map<String, String>>();
			for (Map<String, String> itemMap : oneItemList) {
				String ID = itemMap.get("ID");
				String Uid = itemMap.get("Uid");
				String httpsStr = itemMap.get("URL");
				String savePath = itemMap.get("本地路径");
				String xbpath = itemMap.get("xbpath");

				Map<String, String> xzMap = new HashMap<String, String>();
				// The last URL segment must contain a dot: "a/b/IMG_01.JPG" gives qianmin
				// "IMG_01", houzhui "jpg" and showName "IMG_01.jpg"; with no dot, substring(0, -1)
				// throws.
				String name = httpsStr.substring(httpsStr.lastIndexOf("/") + 1, httpsStr.length());
				String qianmin = name.substring(0, name.lastIndexOf("."));
				String houzhui = name.substring(name.lastIndexOf(".") + 1, name.length());
				houzhui = houzhui.toLowerCase();
				String showName = qianmin + "." + houzhui;  
				xzMap.put("Url",httpsStr); 
				// The save directory is the media path followed by the photo-relative path from
				// getPicUrlSuccess.
				String localSavePath = PathFile.getMideaPath() + savePath;
				xzMap.put("本地路径", localSavePath);
				xzMap.put("名称", showName);

				// Only photos whose feature ID is in picValue get metadata; the copy keeps the
				// feature row's fields and adds the photo id as PICID, its relative path, name,
				// the .f2x path string and xbpath.
				if (picValue.containsKey(ID)) {
					Map<String, String> xiaobanMap = picValue.get(ID);
					Map<String, String> currentMap = new HashMap<String, String>();
					currentMap.putAll(xiaobanMap);
					currentMap.put("PICID", Uid);
					currentMap.put("path", new StringBuilder(String.valueOf(savePath)).append(showName).toString());
					currentMap.put("name", qianmin);
					String fourstr = "";
					if (RtsApp.DC_TYPE.equals("森林督查")) {
						fourstr = "采集数据/森林督查调查.f2x";
					} else if (RtsApp.DC_TYPE.equals("退耕还林")) {
						fourstr = "采集数据/退耕还林.f2x";
					} else if (RtsApp.DC_TYPE.equals("自然保护地")) {
						fourstr = "采集数据/自然保护地.f2x";
					}
					currentMap.put("fourstr", fourstr);
					currentMap.put("xbpath", xbpath);
					// Keyed by localSavePath + showName, the exact string FileRunnable returns on
					// success.
					picValue.put(new StringBuilder(String.valueOf(localSavePath)).append(showName).toString(), currentMap);

				}

				// A file already present at savePath + showName is neither downloaded nor counted
				// in mediaImgNum.
				File localFile = new File(savePath + showName);
				if (!localFile.exists()) {
					myOneItemList.add(xzMap);
				}
			}
			// The count is queued before any thread starts, so the startDownloadMedia case sets
			// mediaImgNum ahead of every completion.
			Message mess = new Message();
			mess.what = startDownloadMedia;
			mess.arg1 = myOneItemList.size();
			handler.sendMessage(mess);

			if (myOneItemList.size() > 0) {
				for (Map<String, String> map : myOneItemList) {
					FileRunnable fushuRunnable = new FileRunnable(map);
					// All threads start together and finish in any order; the counter does not
					// depend on which file finishes first.
					new Thread(fushuRunnable).start();
				}
			}

		} else {
			// An empty input posts a zero count, which ends the batch, and then a completion with
			// no path.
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
	 * Lets worker threads change the loading text: the text travels in a setMessge message and is
	 * applied on the handler's thread.
	 */
	public void sendMesssAge(String text) {
		Message mess = new Message();
		mess.what = setMessge;
		mess.obj = text;
		handler.sendMessage(mess);
	}

	/**
	 * Posts guanbiDialog with no object attached, so the case shows no toast; it closes the dialog
	 * and calls the listener when listing is on.
	 */
	public void sendGbMess(String text) {
		Message mess = new Message();
		mess.what = guanbiDialog;
		handler.sendMessage(mess);
	}

	/**
	 * Does nothing when setformHandler was not called.
	 */
	public void huoquSuccessPic() {
		if (formHandler != null) {
			formHandler.sendEmptyMessage(888);
		}
	}

	/**
	 * Quotes a value for a where clause and doubles any single quote inside, e.g. O'Neil becomes
	 * 'O''Neil'.
	 */
	private static String sqlText(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * An optionally signed integer or decimal such as "-12.5" is left bare; anything else, e.g.
	 * "12a", is quoted by sqlText as '12a'.
	 */
	private static String sqlNumber(String value) {
		return value.matches("-?\\d+(\\.\\d+)?") ? value : sqlText(value);
	}

	// 获取抽查图斑
	private void getAllZSYCCSDEData(String code) {
		// Fetches the 抽查图层 features for the area code; the reply goes to the getCcshSuccess case,
		// which writes them and closes the run.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllZSYCCSDEData(), paramsMap,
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
								sendJson.put(key_tableName, Url.getUrl().getGetAllZSYCCSDEData());
								mess.what = getCcshSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetAllZSYCCSDEData());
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
							jsonObject.put(key_tableName, Url.getUrl().getGetAllZSYCCSDEData());
							jsonObject.put(key_result, exception.toString());
							mess.obj = jsonObject;
							handler.sendMessage(mess);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取抽查图斑
	private void getZSYCCSDEData(String jsonDown) {
		// POSTs a JSON body to the GetZSYCCSDEData URL with the same three headers; the reply is
		// tagged with that URL and posted with the getDcsjSuccess code.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("UUserid", Url.getUrl().getUUserid());
		headerMap.put("dbSecret", Url.getUrl().getUesrPz());
		headerMap.put("type", RtsApp.getProjectType());
		OkhttpUtil.okHttpPostJson(Url.getUrl().getGetZSYCCSDEData(), jsonDown, headerMap,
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
								sendJson.put(key_tableName, Url.getUrl().getGetZSYCCSDEData());
								mess.what = getDcsjSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEData());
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
							jsonObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEData());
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
	 * Requests the ID list for the area code from the GetZSYCCSDEDataID URL and posts the reply
	 * with the getIdSuccess code, tagged with that URL.
	 */
	private void getZSYCCSDEDataID(String code) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetZSYCCSDEDataID(), paramsMap,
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
								sendJson.put(key_tableName, Url.getUrl().getGetZSYCCSDEDataID());
								mess.what = getIdSuccess;
								mess.obj = sendJson;
								handler.sendMessage(mess);
							} else {
								String contentStr = jsonObject.getString("Content");
								String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
								mess.what = downLoadShibai;
								JSONObject errorObject = new JSONObject();
								errorObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEDataID());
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
							jsonObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEDataID());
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
