/*
 * Downloads survey, issued-base, spot-check and photo data from the server into local SQLite
 * tables and f2x feature layers, and reports progress through a loading dialog. Network callbacks
 * and worker threads do not touch the UI directly: each posts a Message to the private handler,
 * whose cases parse the server's Result/Content envelope, write features and attributes, and then
 * start the next request. startDownload begins the chain. It runs an ID comparison when the survey
 * table already has rows and a full download otherwise; for 森林督查 the chain goes on to the issued
 * layer and then the spot-check layer, while the other types stop after the survey layer.
 * getDownLoadFile runs a separate photo chain that fills picValue, starts one thread per missing
 * file, counts completions in mediaImgNum and doMediaImgNumTimes, and finally signals formHandler.
 * Fields such as m_code, m_level and picValue carry state between these asynchronous steps, and
 * every step of a chain on one instance shares them.
 */
package com.solsadex.swlc.utils;

import android.annotation.SuppressLint;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.http.RequestParams;

/**
 * Instances must be created on a thread that has a Looper, normally the main thread, because the
 * handler field is built with the no-argument Handler constructor and its cases show Toasts and
 * dialogs through context.
 */
public class ManagerDownLoadUtils {

	private Context context;
	/**
	 * Message.what codes for the handler; each value must stay distinct because handleMessage
	 * switches on them, and they are not in order (9 for spot-check, 6 and 7 for media), so check
	 * any new code against all of them.
	 */
	private final int getIdSuccess = 0;    //开始下载，存入ID
	private final int downLoadShibai = 1;    //下载失败
	private final int getDcsjSuccess = 2;    // 下载调查数据 
	private final int getXfsjSuccess = 3;    // 下载下发数据 
	private final int getCcshSuccess = 9;    // 下载抽查数据 
	private final int getPicUrlSuccess = 4;    // 下载地址到达 
	private final int setMessge = 5;    //动态更新提示语句 
	private final int guanbiDialog = 8;    //关闭所有窗口
	
	/**
	 * Keys of the JSONObject passed as Message.obj: key_tableName carries the endpoint URL the
	 * reply came from, and key_result carries the Content string or an error text. Handler cases
	 * compare the key_tableName value with Url endpoints to tell which reply they got.
	 */
	private final String key_tableName = "tableName";
	private final String key_result = "result";
	private final int DownloadOneMediaSuccess = 6;    // 一次下载图片成功
	private final int startDownloadMedia = 7;    // 开始下载音频  传入长度

	/**
	 * Set through setWhere; together with m_mySelectListener it decides whether closing the dialog
	 * calls onFinish.
	 */
	private boolean m_showlb = false;// 下载完成后是否回调监听
	/**
	 * Listener called with onFinish from the guanbiDialog case; while it is null no callback is
	 * made.
	 */
	private ManagerWorkFragment.MySelectListener m_mySelectListener;
	/**
	 * Region code and level of the current startDownload call, kept so that later chained requests
	 * and the final onFinish callback use them.
	 */
	private String m_code= "";
	private int m_level;
	private boolean downPic = false;
	/**
	 * Receives message 888 from huoquSuccessPic when the photo chain ends or its list request
	 * fails; while it is null nothing is sent.
	 */
	private Handler formHandler;    // 下载表单
	public void setformHandler(Handler formHandler) {
		this.formHandler = formHandler;
	}
	/******************** 通用配置 *********************************/
	private String media_dbPath;    // 媒体数据库路径
	/**
	 * Builds the media database path under the media folder and the three columns (Uid, rygid,
	 * TIME2) read when looking up an existing survey or spot-check row; queryDbName must be filled
	 * before any handler case calls getQuery.
	 */
	public ManagerDownLoadUtils(Context m_context) {
		context = m_context;
		m_showlb = false;
		m_mySelectListener = null;
		media_dbPath = PathFile.getMideaPath()+"medi.db";
		queryDbName = new ArrayList<>();
		queryDbName.add("Uid");
		queryDbName.add("rygid");
		queryDbName.add("TIME2");
	}
	

	/*************************** 音频 *****************************************/
	private Map<String,Map<String,String>> picValue;    // 音频属性值
	/**
	 * Expected number of photo downloads, set by the startDownloadMedia case; -10 marks a finished
	 * batch, so any later completion message also passes the done test.
	 */
	private int mediaImgNum = 0;    // 需要下载音频个数
	/**
	 * Completed photo downloads, reset to 0 by getDownLoadFile and raised by one for each
	 * DownloadOneMediaSuccess message.
	 */
	private int doMediaImgNumTimes = 0;    // 已经下载音频个数
	private List<String> queryDbName;    // 查询字段

	/*************************** 通用方法开始 *****************************************/
	private void downLoadFinish(boolean downPic) {
		sendGbMess("下载完成");
	}
	/**
	 * 获取本地数据个数
	 * @return
	 */
	public int getDateSize(){
		
		// Picks the survey database for RtsApp.DC_TYPE; for any other type dcPath stays empty and
		// is passed to the helper as is. querySize with an empty where counts every row of
		// DefTabRTS.
		String dcPath = "";
		String f2xPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
		}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() +  "退耕还林" + ".db";
			f2xPath = PathFile.getMapDatePath() +  "退耕还林" + ".f2x";
		}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() +  "自然保护地" + ".db";
			f2xPath = PathFile.getMapDatePath() +  "自然保护地" + ".f2x";
		}
		return RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").querySize("");
	}
	/**
	 * Must be called before the chain ends to have an effect, since the guanbiDialog case reads
	 * both fields when it closes the dialog.
	 */
	public void setWhere(boolean m_showlb2, ManagerWorkFragment.MySelectListener mySelectListener) {
		m_showlb = m_showlb2;
		m_mySelectListener = mySelectListener;
	}

	/**
	 * 开始下载：本地已有数据时先比对ID，否则全部下载
	 */
	public void startDownload(String code, int level) {
		// The code and level are stored first because the asynchronous steps started below read
		// m_code and m_level later, not the arguments.
		m_code = code;
		m_level = level;
		// The loading dialog opened here stays up for the whole chain; the setMessge case changes
		// its text, and the guanbiDialog or downLoadShibai case dismisses it.
		PromUtil.showLodingDialog(context, "正在下载数据...");
		String dcPath = "";
		String f2xPath = "";
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
		}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() +  "退耕还林" + ".db";
			f2xPath = PathFile.getMapDatePath() +  "退耕还林" + ".f2x";
		}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() +  "自然保护地" + ".db";
			f2xPath = PathFile.getMapDatePath() +  "自然保护地" + ".f2x";
		}
		// A non-empty local table means earlier data exists, so only the server ID list is fetched
		// and compared; an empty table skips the comparison and fetches every record. Example: 0
		// rows leads to GetAllDCSDEData, 12 rows to getDCSDEDataID.
		int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").querySize("");
		if (size > 0) {
			getDCSDEDataID(code);
		}else{
			GetAllDCSDEData(code);
		}
	}
	
	/**
	 * Runs on the Looper of the thread that created this object. Cases that parse large replies or
	 * write features start a new Thread and report progress through sendMesssAge, while the UI
	 * cases (setMessge, guanbiDialog, downLoadShibai and the media counters) run directly on the
	 * Looper. The catch below only covers code running on the Looper; exceptions inside the
	 * started threads are not caught by it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				/******** 开始调查范围数据下载 **********/
				case getIdSuccess:		
					// Kept in a final local so the worker thread below can read it.
					final JSONObject zhdObject = (JSONObject)msg.obj;
					new Thread(){
						public void run() {
							String contentStr = zhdObject.getString(key_result);
							String currUrl = zhdObject.getString(key_tableName);
							// Only the reply from the survey ID endpoint is handled here; any
							// other key_tableName value does nothing.
							if (currUrl.equals(Url.getUrl().getGetDCSDEDataID())) {
								JSONObject contentJson = JSON.parseObject(contentStr);
								// rstCode 2 inside Content means the server accepted the request;
								// any other value posts downLoadShibai with the text 验证不通过.
								int rstCode = contentJson.getIntValue("rstCode");
								if(rstCode==2){//通过验证
									String dcPath = "";
									// 进行判断 id 是否存在  id 不存在  进行调查范围数据下载,id存在  更新对应要素
							        if (RtsApp.DC_TYPE.equals("森林督查")) {
							        	dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
							        	String rstMsg = contentJson.getString("rstMsg");
							        	sendMesssAge(rstMsg);
							        	Object WKTStr = contentJson.get("wkt");
							        	// wkt holds a JSON array of records; here each record
							        	// needs ID and Modify, and a missing key makes
							        	// map.get(...).toString() throw NullPointerException.
							        	List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
							        	int buduiIndex = 0;
							        	List<Map> downList = new ArrayList<>();
										if(list!=null && list.size()>0){
											for (Map map : list) {
												final String IDStr = map.get("ID").toString();
												String Modify = map.get("Modify").toString();
												String Time2 = Modify;
												 //分割   查询数据库
												String where = " where Uid=" + sqlLiteral(IDStr) + " and "+ "TIME2" + ">" + sqlNumber(Time2);
												int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").querySize(where);
												if(size<=0){
													downList.add(map);
												}
												buduiIndex ++;
												String showStr = "自查图层总共"+list.size()+"个图班,正在比对第"+buduiIndex+"个" ;
												sendMesssAge(showStr);
											}
										}
										// Only changed or new records are requested again through
										// getDCSDEData; when none changed, the chain skips the
										// survey step and goes straight on to the issued layer.
										if(downList.size()>0){
	        								String downLoadStr = JSON.toJSONString(downList);
											getDCSDEData(downLoadStr);
										}else{
											getAllXFSDEData(m_code);
										}
							        }else if(RtsApp.DC_TYPE.equals("退耕还林") || RtsApp.DC_TYPE.equals("自然保护地")){
							        	// For 退耕还林 and 自然保护地 the database name is built from
							        	// DC_TYPE itself, which gives the same paths startDownload
							        	// uses for those two types.
							        	dcPath = PathFile.getMapDatePath() +  RtsApp.DC_TYPE + ".db";
							        	String rstMsg = contentJson.getString("rstMsg");
							        	sendMesssAge(rstMsg);
							        	Object WKTStr = contentJson.get("wkt");
							        	List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
							        	List<Map> downList = new ArrayList<>();
							        	int buduiIndex = 0;
										if(list!=null && list.size()>0){
											for (Map map : list) {
												String IDStr = map.get("ID").toString();
												 //分割   查询数据库
												String where = " where Uid=" + sqlLiteral(IDStr) ;
												int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").querySize(where);
												if(size<=0){
													downList.add(map);
												}
												++buduiIndex;
												if(buduiIndex== 135){
													Log.i("TAG", "1111");
												}
												String showStr = RtsApp.DC_TYPE+"总共"+list.size()+"个图班,正在比对第"+buduiIndex+"个" ;
												sendMesssAge(showStr);
											}
										}
										if(downList.size()>0){
	        								String downLoadStr = JSON.toJSONString(downList);
											getDCSDEData(downLoadStr);
										}else{
											// With nothing new, these types end the chain here and
											// close the dialog.
											sendGbMess("下载完成");
										}
							        }
								}else{
									try {
										// Each send needs a new Message; the endpoint URL is
										// included so the failure dialog shows which request was
										// rejected.
										Message mess =  new Message();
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
						};
					}.start();
					break;
					
				// Shows the failure text and the endpoint both as a Toast and in a dialog, and
				// dismisses the loading dialog; it does not reset the media counters or call the
				// listener.
				case downLoadShibai:    //下载失败
					JSONObject shibaiJSON = (JSONObject)msg.obj;
					String showStr = shibaiJSON.getString(key_result);
					String whereUrl = shibaiJSON.getString(key_tableName);
					Toast.makeText(context, showStr +"|||" + whereUrl, 5).show();
					PromUtil.dismissLodingDialog();
					new AlertDialog.Builder(context).setTitle("提示").setMessage(whereUrl +"|||" + showStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					break;
				/***************** 调查数据 ***********************/
				case getDcsjSuccess:    // 下载调查数据
					JSONObject shujuObject = (JSONObject)msg.obj;
					new Thread(){
						public void run() {
							String shujucontent = shujuObject.getString(key_result);
							String shujucurrUrl = shujuObject.getString(key_tableName);
							// The raw Content is also written to bbbbb.txt in the system path
							// before it is parsed.
							FileUtils.writeFile(PathFile.getsystempath()+"bbbbb.txt", shujucontent);
							// Accepts both the full-download reply and the reply to the filtered
							// POST from getDCSDEData, since both carry the same record layout.
							if (shujucurrUrl.equals(Url.getUrl().getGetDCSDEData()) ||shujucurrUrl.equals(Url.getUrl().getGetAllDCSDEData())) {
								JSONObject contentJson = JSON.parseObject(shujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if(rstCode==2){//通过验证
									String dcPath = "";
									String f2xPath = "";
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
										f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
									}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
										dcPath = PathFile.getMapDatePath()+ "退耕还林" + ".db";
										f2xPath = PathFile.getMapDatePath() + "退耕还林" + ".f2x";
									}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
										dcPath = PathFile.getMapDatePath()+ "自然保护地" + ".db";
										f2xPath = PathFile.getMapDatePath() + "自然保护地" + ".f2x";
									}
									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);
						        	Object WKTStr = contentJson.get("wkt");
						        	List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
						        	// The column names of DefTabRTS decide which record fields are
						        	// copied; fields the table lacks are dropped.
						        	String[] dbNames = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").getFormColumnNames("DefTabRTS");
						        	int downindex = 0;
						        	int jishu = 0;
						        	int jishu2 = 0;
						        	int jishu3 = 0;
						        	int jishu4 = 0;
						        	int jishu5 = 0;
									if(list!=null && list.size()>0){
										for (Map map : list) {
											jishu ++;
											
											// Each record must carry APPID, used as the local Uid,
											// and SHAPE as WKT text.
											String Uid = map.get("APPID").toString();
											String SHAPE = map.get("SHAPE").toString();
											// Geometry that WKTToXbGeoInfo cannot parse comes back
											// null, and the record is skipped entirely: no
											// feature, no attribute row and no progress message.
											final XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											jishu3++;
											if(xbGeoInfo == null){
												Log.i("TAG", "");
												continue;
											}
											jishu4++;
											xbGeoInfo.needSwitchXY = true;
											// An existing row with this Uid supplies the rygid of
											// the feature already in the f2x layer, so its
											// geometry is replaced in place; otherwise a new
											// feature is added and its returned rygid is used.
											String where = " where Uid =" + sqlLiteral(Uid);
											List<ContentValues> values = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").getQuery(queryDbName, where, "");
											boolean result = false;
											long rygid;
											jishu5++;
											if(values != null && values.size()>0){									
												ContentValues itemValue = values.get(0);
												rygid = itemValue.getAsLong("rygid");
												result = HelloNeon.SetXbGeoInfoEx(f2xPath, rygid, xbGeoInfo, null);
											}else{
												// Any rygid above -1, including 0, counts as a
												// successful add here.
												rygid = HelloNeon.AddFeatureEx(f2xPath,xbGeoInfo, StructDef.CreatePolygonMode.FREE_MODE, -1, null, null);
												if (rygid>-1) {
													result = true;
												}
											} 
											jishu2++;
											// 回填数据
											if(result){
			        							// The attribute row holds rygid as text, TIME1 and
			        							// TIME2 both set to the current time, the Uid, and
			        							// every field the record shares with the table
			        							// except Uid, so a Uid field in the record cannot
			        							// replace the APPID value. Because TIME2 becomes the
			        							// local download time, the next ID comparison checks
			        							// the server's Modify against that time.
			        							Map<String,String> updateMap = new HashMap<>();
			        							updateMap.put("rygid", rygid+"");
			        							String time = TimeUtils.getCurrentTimeInLong() +"";   // 格式化时间
			        							updateMap.put("TIME1",time);
			        							updateMap.put("TIME2", time);
			        							updateMap.put("Uid", Uid);
			        							for (String string : dbNames) {
			        								if(map.containsKey(string)&&!"Uid".equals(string)){
			        									String value = map.get(string).toString();
			        									updateMap.put(string, value);
			        								}
			        							}
			        							RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").update(updateMap);
			        							// downindex counts only records whose feature write
			        							// succeeded, so the number shown can stay below
			        							// list.size().
			        							downindex++;
												if (downindex == 135) {
													Log.i("TAG", "");
												}
												String showStr ;
												if (RtsApp.DC_TYPE.equals("森林督查")) {
													 showStr = "自查图层总共"+list.size()+"个图班,正在下载第"+downindex+"个";
												}else{
													 showStr = RtsApp.DC_TYPE+"总共"+list.size()+"个图班,正在下载第"+downindex+"个";
												}
												sendMesssAge(showStr);
						        			}
										}
									}
									// 获取下发地址信息
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										// Only 森林督查 goes on to the issued and spot-check layers;
										// the other types close the dialog here.
										getAllXFSDEData(m_code);    // 1. 下发信息
									}else{
										sendGbMess("下载完成");
									}
									
								}else{
									try {
										Message mess =  new Message();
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
						};
					}.start();
					break;
					/******************* 下发底图数据 *******************************/
				case getXfsjSuccess:    // 下载下发数据 
					JSONObject xfshujuObject = (JSONObject)msg.obj;
					new Thread(){
						public void run() {
							
							String xfshujucontent = xfshujuObject.getString(key_result);
							String xfshujucurrUrl = xfshujuObject.getString(key_tableName);
							if (xfshujucurrUrl.equals(Url.getUrl().getGetXFSDEData()) ||xfshujucurrUrl.equals(Url.getUrl().getGetAllXFSDEData())) {
								JSONObject contentJson = JSON.parseObject(xfshujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if(rstCode==2){//通过验证
									// The issued layer is always written to the 森林督查底图 files,
									// whatever DC_TYPE is.
									final String dcPath =  PathFile.getMapDatePath()+ "森林督查" + "底图.db";
									final String f2xPath =  PathFile.getMapDatePath()+ "森林督查" + "底图.f2x";

									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);
						        	Object WKTStr = contentJson.get("wkt");
						        	List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
									String[] dbNames = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").getFormColumnNames("DefTabRTS");

									int xfIndex = 0;
									if(list!=null && list.size()>0){
										for (Map map : list) {
											String SHAPE = map.get("SHAPE").toString();
											XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											if(xbGeoInfo != null){
												String XIAN = map.get("XIAN").toString();
												String PAN_NO_TB = map.get("PAN_NO_TB").toString();
            									// Issued records are matched by XIAN plus PAN_NO_TB
            									// rather than by Uid, and a pair already present
            									// locally is left unchanged. Example: XIAN A with
            									// PAN_NO_TB 12 gives where XIAN='A' and
            									// PAN_NO_TB=12.
            									String where = " where XIAN=" + sqlLiteral(XIAN) + " and PAN_NO_TB=" + sqlNumber(PAN_NO_TB);
            									int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").querySize(where);
            									if(size<=0){
            										// The coordinate order is switched for every type
            										// except 退耕还林.
            										if (!RtsApp.DC_TYPE.equals("退耕还林")) {//退耕不需要转换
                        								xbGeoInfo.needSwitchXY = true;
			        								}
            										long rygid = HelloNeon.AddFeatureEx(f2xPath, xbGeoInfo, StructDef.CreatePolygonMode.FREE_MODE, -1, null, null);
            										// Here the attribute row is written only when rygid
            										// is above 0.
            										if (rygid>0) {
            											Map<String,String> updateMap = new HashMap<>();
            											updateMap.put("rygid", rygid+"");
            											String time = TimeUtils.getCurrentTimeInLong() +"";   // 格式化时间
            											updateMap.put("TIME1",time);
            											updateMap.put("TIME2", time);
            											for (String string : dbNames) {
            												// Unlike the survey step, every shared field is
            												// copied from the record, Uid included.
            												if(map.containsKey(string)){
            													String value = map.get(string).toString();
            													updateMap.put(string, value);
            												}
            											}
            											RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").update(updateMap);
            										}
            									}
												// Progress counts every parsed geometry, including
												// pairs skipped because they were already present.
												xfIndex++;
												String showStr = "下发图层总共"+list.size()+"个图班,正在下载第"+xfIndex+"个";
												sendMesssAge(showStr);
											}
										}
									}
									// For 森林督查 the spot-check layer is fetched next; other types
									// finish here.
									if (RtsApp.DC_TYPE.equals("森林督查")) {
										getAllZSYCCSDEData(m_code);
									}else{
										sendGbMess("下载完成");
									}
								}else{
									try {
										Message mess =  new Message();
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
						};
					}.start();
					break;
					/******************* 下载照片地址信息 *******************************/
				case getPicUrlSuccess:   // 下载图片地址 
					JSONObject picObject = (JSONObject)msg.obj;
					new Thread(){
						public void run() {
							String picContent = picObject.getString(key_result);
							String picCurrUrl = picObject.getString(key_tableName);
							// Only the reply from the photo list endpoint is handled in this case.
							if (picCurrUrl.equals(Url.getUrl().getDownLoadFile())) {
								JSONObject contentJson = JSON.parseObject(picContent);
								int rstCode = contentJson.getIntValue("rstCode");
								if(rstCode==2){//通过验证
									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);
									Object Urls = contentJson.get("Urls");
									// Urls is a JSON array whose items need Uid, ID and URL.
									List<Map> list = JSON.parseArray(Urls.toString(), Map.class);
									String localBasePath = MediaFileUtils.path_photo;
									if(list!=null && list.size()>0){
										List<Map<String,String>> oneItemList = new ArrayList<>();
										for (Map map : list) {
											String Uid = map.get("Uid").toString();
											String ID = map.get("ID").toString();
											String URL = map.get("URL").toString();
	        								// A photo whose Uid already exists as id in the medio
	        								// table is not downloaded again.
	        								String where = " where id="+ sqlLiteral(Uid);
	        								int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").querySize(where);
	        								if(size<=0){
	        									Map<String,String> oneDownMap = new HashMap<>();
	        									oneDownMap.put("URL", URL);
	        									String xbpath = "";
	        									// The folder under the photo path depends on
	        									// DC_TYPE; for 自然保护地 xbpath stays empty.
	        									if (RtsApp.DC_TYPE.equals("森林督查")) {
	        										xbpath = "森林督查调查/"+ ID;
	        									}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
	        										xbpath = "退耕还林/"+ ID;
	        									}
	        									String localPath = localBasePath + xbpath +"/";
	        									oneDownMap.put("本地路径", localPath);
	        									oneDownMap.put("Uid", Uid);
	        									oneDownMap.put("ID", ID);
	        									oneDownMap.put("xbpath", xbpath);
	        									oneItemList.add(oneDownMap);
	        								}
										}
										// oneItemList is empty when every photo is already
										// recorded; downLoadFile then sends the zero count and the
										// completion message itself.
										downLoadFile(oneItemList);
									}else{
										// With no Urls at all, the counter is marked finished, the
										// dialog is closed and formHandler is signalled directly.
										mediaImgNum = -10;
										sendGbMess("");                                		// 关闭下载框
										huoquSuccessPic();
									}
								}else{
									try {
										Message mess =  new Message();
										mess.what = downLoadShibai;
										JSONObject jsonObject = new JSONObject();
										jsonObject.put(key_tableName, Url.getUrl().getDownLoadFile());
										jsonObject.put(key_result, "验证不通过");
										mess.obj = jsonObject;
										handler.sendMessage(mess);
										huoquSuccessPic();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
					}.start();
					break;
				// Replaces the loading dialog text; a null obj leaves the text as it was.
				case setMessge:   //xianshi文字
					if (msg.obj != null) {
						PromUtil.setLoadingMessage(msg.obj.toString());
					}
					break;
				// Closes the loading dialog; onFinish with status 0 runs only when setWhere
				// enabled it, a listener is set and DC_TYPE is 森林督查.
				case guanbiDialog:   //是否关闭
					if (msg.obj != null) {
						String messGb = msg.obj.toString();
						Toast.makeText(context, messGb, Toast.LENGTH_SHORT).show();
					}
					PromUtil.dismissLodingDialog();
					if( m_showlb && m_mySelectListener != null&& RtsApp.DC_TYPE.equals("森林督查")){
						m_mySelectListener.onFinish("0", "", m_level, m_code);
					}
					break;
					
				// obj is the full local path of the saved file, which downLoadFile used as the
				// picValue key; a matching entry becomes a medio row of type 3 that ties the photo
				// to its survey feature through txUid, rygid and the centroid.
				case DownloadOneMediaSuccess:   //一个照片下载成功  
					if (msg.obj != null) {
						String localSavePath = msg.obj.toString();
						if(picValue!=null && picValue.containsKey(localSavePath)){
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
							
        							String time = TimeUtils.getCurrentTimeInLong() +"";   // 格式化时间
        							Map<String,String> maptop = new HashMap<>();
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
        							maptop.put("TIME1",time);
        							maptop.put("TIME2", time);
        							RtsApp.getSigleDbHelper().GetSigleDbHelper(media_dbPath, "medio").insert(maptop);
						}
					}
					// The counter advances even when obj is null or has no picValue entry, so
					// every completion message counts toward mediaImgNum. Example: with 3
					// expected, the first two messages show 正在下载第2张 and 正在下载第3张, and the third
					// dismisses the dialog and calls huoquSuccessPic.
					doMediaImgNumTimes = doMediaImgNumTimes + 1;
					if ( doMediaImgNumTimes >= mediaImgNum) {
						// -10 sends any later completion message down this finishing branch too.
						mediaImgNum = -10;
						PromUtil.dismissLodingDialog();
						huoquSuccessPic();
					}else if (doMediaImgNumTimes < mediaImgNum) {
						int mediaCixu = doMediaImgNumTimes + 1;
						PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片,正在下载第"+mediaCixu+"张.");
					}
					break;
				case startDownloadMedia:   // 开始下载音频  传入长度
					// arg1 is the number of downloads actually started; 0 finishes the batch at
					// once, because no download will post a completion message.
					mediaImgNum =  msg.arg1;
					if (mediaImgNum == 0) {
						mediaImgNum = -10;
						PromUtil.dismissLodingDialog();
						huoquSuccessPic();
					}else{
						PromUtil.setLoadingMessage("总共有"+mediaImgNum+"张照片，正在下载第1张.");
					}
					break;
				case getCcshSuccess:    // 抽查数据
					JSONObject CcShujuObject = (JSONObject)msg.obj;
					new Thread(){
						public void run() {
							// 获取抽查地址
							String ccShujucontent = CcShujuObject.getString(key_result);
							// The raw Content is also written to ccccc.txt in the system path
							// before it is parsed.
							FileUtils.writeFile(PathFile.getsystempath()+"/"+"ccccc.txt", ccShujucontent);
							String ccShujucurrUrl = CcShujuObject.getString(key_tableName);
							// Accepts replies from both spot-check endpoints.
							if (ccShujucurrUrl.equals(Url.getUrl().getGetZSYCCSDEData()) ||ccShujucurrUrl.equals(Url.getUrl().getGetAllZSYCCSDEData())) {
								JSONObject contentJson = JSON.parseObject(ccShujucontent);
								int rstCode = contentJson.getIntValue("rstCode");
								if(rstCode==2){//通过验证
									// Spot-check features are always written to the 抽查图层 files.
									final String dcPath =  PathFile.getMapDatePath() + "抽查图层" + ".db";
									final String f2xPath =  PathFile.getMapDatePath()+ "抽查图层" + ".f2x";

									String rstMsg = contentJson.getString("rstMsg");
									sendMesssAge(rstMsg);
						        	Object WKTStr = contentJson.get("wkt");
						        	List<Map> list = JSON.parseArray(WKTStr.toString(), Map.class);
						        	String[] dbNames = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").getFormColumnNames("DefTabRTS");
						        	int downindex = 0;
									if(list!=null && list.size()>0){
										for (Map map : list) {
											String Uid = map.get("APPID").toString();
											String SHAPE = map.get("SHAPE").toString();
											// YL1 is the server's change time for this record and
											// counts as 0 when missing; it must parse as a number,
											// since Double.parseDouble throws
											// NumberFormatException otherwise.
											String time2 = "0" ;
											if(map.containsKey("YL1")  )
												time2 = map.get("YL1").toString();
											double time2L = Double.parseDouble(time2);
											final XbGeoInfo xbGeoInfo = HelloNeon.WKTToXbGeoInfo(SHAPE);
											if(xbGeoInfo == null){
												continue;
											}
											xbGeoInfo.needSwitchXY = true;
											String where = " where Uid =" + sqlLiteral(Uid);
											List<ContentValues> values = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").getQuery(queryDbName, where, "");
											boolean result = false;
											long rygid;
											if(values != null && values.size()>0){									
												ContentValues itemValue = values.get(0);
												rygid = itemValue.getAsLong("rygid");
												String currTime2 = itemValue.getAsString("TIME2");
												double currTime2L = 0;
												if(currTime2 != null && !"".equals(currTime2)){
													currTime2L = Double.parseDouble(currTime2);
												}
												
												// An existing feature's geometry is replaced only
												// when YL1 is newer than the local TIME2, and an
												// empty TIME2 counts as 0. Example: YL1 300 against
												// TIME2 250 rewrites the geometry, while YL1 0
												// against an empty TIME2 keeps it. When the time is
												// not newer, result is still true, so the attributes
												// are refreshed without touching the geometry.
												if( time2L >  currTime2L){
													result = HelloNeon.SetXbGeoInfoEx(f2xPath, rygid, xbGeoInfo, null);
												}else{
													 result = true;
												}
											}else{
												 rygid = HelloNeon.AddFeatureEx(f2xPath,xbGeoInfo, StructDef.CreatePolygonMode.FREE_MODE, -1, null, null);
												 if (rygid>-1) {
														result = true;
													}
											}
											// 回填数据
											if(result){
			        							Map<String,String> updateMap = new HashMap<>();
			        							updateMap.put("rygid", rygid+"");
			        							String time = TimeUtils.getCurrentTimeInLong() +"";   // 格式化时间
			        							updateMap.put("TIME1",time);
			        							updateMap.put("TIME2", time);
			        							updateMap.put("Uid", Uid);
			        							for (String string : dbNames) {
			        								if(map.containsKey(string)&&!"Uid".equals(string)){
			        									String value = map.get(string).toString();
			        									updateMap.put(string, value);
			        								}
			        							}
			        							// This write resets TIME2 to the current local time,
			        							// which is what the next YL1 comparison reads.
			        							RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").update(updateMap);
			        							downindex++;
												if (downindex == 135) {
													Log.i("TAG", "");
												}
												String showStr = "抽查图层总共"+list.size()+"个图班,正在下载第"+downindex+"个";
												sendMesssAge(showStr);
						        			}
										}
									}
									// The spot-check layer is the last step of the 森林督查 chain.
									sendGbMess("下载完成");//下载完成
								}else{
									try {
										Message mess =  new Message();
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
						};
					}.start();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Downloads one file on its own thread and reports back to the handler:
	 * DownloadOneMediaSuccess with the saved path, or downLoadShibai with the URL and the reason.
	 * A failure does not advance doMediaImgNumTimes.
	 */
	class FileRunnable implements Runnable {
		private Message mess;
		private Map<String, String> itemMap;    // 下载项信息
		public FileRunnable(Map<String, String> m_itemMap) {
			this.itemMap = m_itemMap;
			// The success Message is created once per runnable, and each runnable sends it at most
			// once.
			this.mess = new Message();
		}
		@Override
		public void run() {
			// The map comes from downLoadFile and uses the keys Url, 本地路径 and 名称.
			String pic_url = itemMap.get("Url");
			try {
				String savePath = itemMap.get("本地路径");
				String name = itemMap.get("名称"); 
				File saveDir = new File(savePath);
				// The target folder is created when it is missing, before anything is written.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				String result = MultiPartDownLoad.downLoad(pic_url, savePath, name);
				// Success is recognised only when MultiPartDownLoad.downLoad returns exactly
				// savePath plus name, and any other return value is reported as a failure. That
				// same string is the picValue key looked up by the DownloadOneMediaSuccess case.
				if((savePath + name).equals(result)){
					mess.what = DownloadOneMediaSuccess;
					mess.obj = result;
					handler.sendMessage(mess);
				}else{
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					jsonObject.put(key_result, pic_url + "--> 下载失败");
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, pic_url);
					jsonObject.put(key_result, "" + pic_url + "-->"+ e.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	/******************
     * 获取调查范围id
     ********************************************************/
	private void getDCSDEDataID(String code) {
		// Sends a GET with user id, secret, project type and region code; the reply is posted as
		// getIdSuccess, tagged with this endpoint so the handler recognises it.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("UUserid", Url.getUrl().getUUserid());
		paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
		paramsMap.put("type", RtsApp.getProjectType());
		paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetDCSDEDataID(), paramsMap,  new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					// The reply envelope carries a boolean Result and a Content string; when
					// Result is false, Content must still be JSON holding rstMsg for the error
					// text.
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
						mess.what = getIdSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
					// A reply that fails to parse is reported through onFailure with a null Call,
					// so parse errors and network errors reach the same failure dialog.
					onFailure(null, e);
				}
			}
			@Override
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEDataID());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
/************* 无id进行全部下载  ***********************************************************************************************************************/
	private void GetAllDCSDEData (String code){
		RequestParams requestparams = new RequestParams(Url.getUrl().getGetAllDCSDEData());
		requestparams.addBodyParameter("UUserid", Url.getUrl().getUUserid());
        requestparams.addBodyParameter("dbSecret", Url.getUrl().getUesrPz());
        requestparams.addBodyParameter("type", RtsApp.getProjectType());
        requestparams.addBodyParameter("qhfw", code);
        
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        paramsMap.put("type", RtsApp.getProjectType());
        paramsMap.put("qhfw", code);
		// Fetches every survey record for the region; the reply is posted as getDcsjSuccess, the
		// same case that handles the filtered POST from getDCSDEData.
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllDCSDEData(), paramsMap,  new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetAllDCSDEData());
						mess.what = getDcsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
					onFailure(null, e);
				}
			}
			@Override
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetAllDCSDEData());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

/******************* 获取调查数据 *****************************************************************************************************************/
	private void getDCSDEData(String jsonDown) {
        // Credentials and project type go in headers, and the body is the JSON array of changed
        // records built in the getIdSuccess case; the reply is tagged with the getDCSDEData
        // endpoint so the getDcsjSuccess case accepts it.
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("UUserid", Url.getUrl().getUUserid());
        headerMap.put("dbSecret", Url.getUrl().getUesrPz());
        headerMap.put("type", RtsApp.getProjectType());
        OkhttpUtil.okHttpPostJson(Url.getUrl().getGetDCSDEData(), jsonDown,headerMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetDCSDEData());
						mess.what = getDcsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
					onFailure(null, e);
				}
			}
			@Override
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetDCSDEData());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * 查询出下发图层数据
	 */
	private void getAllXFSDEData (String code){
	      
        // Uses the same GET parameters as the survey requests; the reply is posted as
        // getXfsjSuccess, which writes the issued layer.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        paramsMap.put("type", RtsApp.getProjectType());
        paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllXFSDEData(), paramsMap,  new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetAllXFSDEData());
						mess.what = getXfsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
					onFailure(null, e);
				}
			}
			@Override
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetAllXFSDEData());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
/*************************图照片下载的方法 *******************************************************************************************/
	   
	public void getDownLoadFile(String where ,final String downType) {
		//1、根据where条件在调查库中查询所有数据
		final JNICoorSystems coors = HelloNeon.GetMapCoor();
		// Starts the photo chain. The caller's where clause is passed straight to the survey table
		// query, so it must be a valid SQL fragment. Each matching row adds {ID: Uid} to the
		// request list and, with its centroid attached, is stored in picValue under its Uid for
		// downLoadFile to match later.
		final List<Map<String,String>> picDownMapCs = new ArrayList<>();
		// picValue is replaced on each call, so entries from a previous photo batch are dropped.
		picValue = new HashMap<>();
		String dcPath = "";    // 调查图层
		String f2xPath = "";    // 调查图层
		if (RtsApp.DC_TYPE.equals("森林督查")) {
			dcPath = PathFile.getMapDatePath() + "森林督查" + "调查.db";
			f2xPath = PathFile.getMapDatePath() + "森林督查" + "调查.f2x";
		}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
			dcPath = PathFile.getMapDatePath() +  "退耕还林" + ".db";
			f2xPath = PathFile.getMapDatePath() + "退耕还林" + ".f2x";
		}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
			dcPath = PathFile.getMapDatePath() +  "自然保护地" + ".db";
			f2xPath = PathFile.getMapDatePath() +  "自然保护地" + ".f2x";
		}
		List<LinkedHashMap<String, String>> allDate = RtsApp.getSigleDbHelper().GetSigleDbHelper(dcPath, "DefTabRTS").query(null, where, "");
		if (allDate!=null && allDate.size()>0) {
			for (LinkedHashMap<String, String> map : allDate) {
				Map<String,String> oneMap = new HashMap<>();
				String IDStr = "";
				if (RtsApp.DC_TYPE.equals("森林督查")) {
					IDStr = map.get("Uid");
				}else if (RtsApp.DC_TYPE.equals("退耕还林")) {
					IDStr = map.get("Uid");
				}else if (RtsApp.DC_TYPE.equals("自然保护地")) {
					IDStr = map.get("Uid");
				}
				// rygid must be present and numeric in every row; Long.parseLong throws otherwise.
				long rygid = Long.parseLong(map.get("rygid"));
				//2、获取所调查数据的ID以及中心点的经纬度
				oneMap.put("ID", IDStr);
				picDownMapCs.add(oneMap);
				// The centroid is read from the feature in the f2x layer, and its X and Y are
				// swapped before use.
				GEOPOINT centroidpoint = HelloNeon.GetCentroid(f2xPath, rygid);
				centroidpoint.switchXY();
				// When the map coordinate system is projected, the point is converted to
				// geographic coordinates on the CGCS2000 ellipsoid; otherwise the swapped point is
				// stored unchanged.
				if(coors.isProject()){
					centroidpoint = HelloNeon.ProjectCoorXYToGeoBLEx(centroidpoint.cloneNew(), coors, JNICoorSystems.EllipseType.CGCS2000Ellip, null);
				}
				map.put("crentX", centroidpoint.getX() + "");
				map.put("crentY", centroidpoint.getY() + "");
				picValue.put(IDStr, map);
			}
			String json = JSON.toJSONString(picDownMapCs);
			// The counters are reset before the request so the new batch counts from zero.
			mediaImgNum = 0;
			doMediaImgNumTimes = 0;
			
			Map<String,String> headerMap = new HashMap<>();
			headerMap.put("UUserid", Url.getUrl().getUUserid());
			headerMap.put("dbSecret", Url.getUrl().getUesrPz());
			// Unlike the other requests, the type header is the caller's downType rather than the
			// project type.
			headerMap.put("type", downType);
			OkhttpUtil.okHttpPostJson(Url.getUrl().getDownLoadFile(), json,headerMap, new CallBackUtil.CallBackString() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = JSON.parseObject(response);
						Message mess= new Message();
						if(jsonObject.getBoolean("Result")){
							String contentStr = jsonObject.getString("Content");
							JSONObject sendJson = new JSONObject();
							sendJson.put(key_result, contentStr);
							sendJson.put(key_tableName, Url.getUrl().getDownLoadFile());
							mess.what = getPicUrlSuccess;
							mess.obj = sendJson;
							handler.sendMessage(mess);
						}else{
							String contentStr = jsonObject.getString("Content");
							String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
							mess.what = downLoadShibai;
							JSONObject errorObject = new JSONObject();
							errorObject.put(key_tableName, Url.getUrl().getDownLoadFile());
							errorObject.put(key_result, rstMsg);
							mess.obj = errorObject;
							handler.sendMessage(mess);
							// formHandler is signalled on failure as well, so the form is
							// refreshed even when no photo arrives.
							huoquSuccessPic();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Call call, Exception error) {
					try {
						Message mess =  new Message();
						mess.what = downLoadShibai;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(key_tableName, Url.getUrl().getDownLoadFile());
						jsonObject.put(key_result, error.toString());
						mess.obj = jsonObject;
						handler.sendMessage(mess);
						huoquSuccessPic();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		else {
			// With no matching rows, only the loading dialog is closed; formHandler is not
			// signalled.
			sendGbMess("");                                		// 关闭下载框
		}
    }
	
	
	/**********************************下载图片的方法  *****************************************************************************************************/
	private void downLoadFile(List<Map<String,String>> oneItemList) {
        // Turns each photo item into a download request and, for items whose ID is in picValue,
        // into a medio row template keyed by the full local save path.
        if(oneItemList.size() > 0) {
        	final List<Map<String, String>> myOneItemList = new ArrayList<>();
        	for (Map<String,String> itemMap : oneItemList) {
				
				String ID = itemMap.get("ID");// id
				String Uid = itemMap.get("Uid");// Uid
				String httpsStr = itemMap.get("URL");// url
				String savePath = itemMap.get("本地路径");
				String xbpath = itemMap.get("xbpath");
				Map<String,String> xzMap = new HashMap<>();
				// The file name is the URL text after the last slash, with its extension
				// lowercased. Example: .../IMG_01.JPG gives qianmin IMG_01, houzhui jpg and
				// showName IMG_01.jpg. A name without a dot makes substring throw
				// StringIndexOutOfBoundsException.
				String name = httpsStr.substring(httpsStr.lastIndexOf("/") + 1,httpsStr.length());
				String qianmin = name.substring(0,name.lastIndexOf("."));
				String houzhui = name.substring(name.lastIndexOf(".")+1, name.length());
				houzhui = houzhui.toLowerCase();
				String showName = qianmin + "." + houzhui;
				xzMap.put("Url", httpsStr);
				// Files are saved under the media root plus the relative folder from the
				// getPicUrlSuccess case, while the medio row stores the relative form savePath +
				// showName as path.
				String localSavePath =PathFile.getMideaPath()+savePath;
				xzMap.put("本地路径", localSavePath);
				xzMap.put("名称", showName);
				
				if (picValue.containsKey(ID)) {
					Map<String, String> xiaobanMap = picValue.get(ID);
					Map<String, String> currentMap = new HashMap<>();
					currentMap.putAll(xiaobanMap);
					currentMap.put("PICID", Uid);
					currentMap.put("path", savePath +showName);
					currentMap.put("name", qianmin);
					String fourstr = "";
					if (RtsApp.DC_TYPE.equals("森林督查")) {
						fourstr = "采集数据/"+"森林督查调查.f2x";
					}else if(RtsApp.DC_TYPE.equals("退耕还林")){
						fourstr = "采集数据/"+"退耕还林.f2x";
					}else if(RtsApp.DC_TYPE.equals("自然保护地")){
						fourstr = "采集数据/"+"自然保护地.f2x";
					}
					currentMap.put("fourstr", fourstr);
					currentMap.put("xbpath", xbpath);
					// The copied row keeps the survey fields (including Uid, rygid, crentX and
					// crentY) and adds PICID, path, name, fourstr and xbpath, which the
					// DownloadOneMediaSuccess case reads.
					picValue.put(localSavePath +showName, currentMap);
				}
				// An item is queued for download only when new File(savePath + showName) does not
				// exist.
				File localFile = new File(savePath +showName);
				if (!localFile.exists()) {
					myOneItemList.add(xzMap);
				}
			}
        	//每个文件开启一个线程下载到本地
        	Message mess = new Message();
			// The count is sent before any thread starts, so the handler sets mediaImgNum before
			// the first completion message arrives; a count of 0 finishes the batch at once.
			mess.what = startDownloadMedia;
			mess.arg1 = myOneItemList.size();
			handler.sendMessage(mess);
			// Each file gets its own thread, and the number running together is not limited.
			if(myOneItemList.size() > 0) {
        		for (Map<String,String> map : myOneItemList) {
        			FileRunnable fushuRunnable = new FileRunnable(map);
           			new Thread(fushuRunnable).start();
				}
			}       	
        }else{
        	// An empty list sends a zero count, which finishes the batch, and then a completion
        	// message with a null obj; that message inserts nothing and, with mediaImgNum at -10,
        	// takes the finishing branch again.
        	Message mess = new Message();
        	mess.what = startDownloadMedia;
        	mess.arg1 = 0;
			handler.sendMessage(mess);
			Message mess2 = new Message();
        	mess2.what = DownloadOneMediaSuccess;
			handler.sendMessage(mess2);
        }
    }

    /** 动态更新提示信息--公共方法 **/
    public void sendMesssAge(String message){
    	// May be called from any thread; the text reaches the loading dialog through the setMessge
    	// case.
    	Message mess = new Message();
    	mess.what = setMessge;
    	mess.obj = message;
    	handler.sendMessage(mess);
    }
    
    /** 关闭提示信息--公共方法 **/
    public void sendGbMess(String message){
    	// Posts guanbiDialog from any thread, so the dialog is closed on the handler's Looper.
    	Message mess = new Message();
    	mess.what = guanbiDialog;
    	handler.sendMessage(mess);
    }
    
    /** 回调插入数据状态 下载到图片后显示**/
    public void huoquSuccessPic() {
    	// 888 is the only message formHandler receives from here; it is sent at the end of a photo
    	// batch and when the photo list request fails.
    	if(formHandler != null){
    		formHandler.sendEmptyMessage(888);
    	}
    }

    /** 文本值转为SQL字符串字面量 **/
    private static String sqlLiteral(String value) {
    	// Quotes text for the where clauses built here by doubling each single quote. Example:
    	// it's becomes 'it''s'. A null value throws NullPointerException.
    	return "'" + value.replace("'", "''") + "'";
    }

    /** 数值原样使用，非数值按字符串字面量处理 **/
    private static String sqlNumber(String value) {
    	// Numeric text is returned bare so it is compared as a number; anything BigDecimal rejects
    	// is quoted instead. Example: 1650 stays 1650, 2.5e3 stays 2.5e3, and 12a becomes '12a'.
    	try {
    		new BigDecimal(value);
    		return value;
    	} catch (NumberFormatException e) {
    		return sqlLiteral(value);
    	}
    }
    
	/************* 无id进行全部下载抽查数据  ***********************************************************************************************************************/
	private void getAllZSYCCSDEData (String code){
		// Fetches every spot-check record for the region; the reply is posted as getCcshSuccess,
		// the last step of the 森林督查 chain.
		Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        paramsMap.put("type", RtsApp.getProjectType());
        paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetAllZSYCCSDEData(), paramsMap,  new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetAllZSYCCSDEData());
						mess.what = getCcshSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
					onFailure(null, e);
				}
			}
			@Override
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetAllZSYCCSDEData());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
/******************* 获取抽查数据 *****************************************************************************************************************/
	private void getZSYCCSDEData(String jsonDown) {
		// Sends the JSON body with credential and project-type headers, and posts the reply with
		// the getZSYCCSDEData endpoint as its key_tableName.
		Map<String,String> headerMap = new HashMap<>();
        headerMap.put("UUserid", Url.getUrl().getUUserid());
        headerMap.put("dbSecret", Url.getUrl().getUesrPz());
        headerMap.put("type", RtsApp.getProjectType());
        OkhttpUtil.okHttpPostJson(Url.getUrl().getGetZSYCCSDEData(), jsonDown,headerMap, new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetZSYCCSDEData());
						mess.what = getDcsjSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEData());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/******************
     * 获取抽查范围id
     ********************************************************/
	private void getZSYCCSDEDataID(String code) {
		// Requests spot-check IDs for the region with the same parameters as getDCSDEDataID; its
		// reply is posted as getIdSuccess, tagged with the spot-check ID endpoint.
		Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        paramsMap.put("type", RtsApp.getProjectType());
        paramsMap.put("qhfw", code);
		OkhttpUtil.okHttpGet(Url.getUrl().getGetZSYCCSDEDataID(), paramsMap,  new CallBackUtil.CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					Message mess= new Message();
					if(jsonObject.getBoolean("Result")){
						String contentStr = jsonObject.getString("Content");
						JSONObject sendJson = new JSONObject();
						sendJson.put(key_result, contentStr);
						sendJson.put(key_tableName, Url.getUrl().getGetZSYCCSDEDataID());
						mess.what = getIdSuccess;
						mess.obj = sendJson;
						handler.sendMessage(mess);
					}else{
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
			public void onFailure(Call call, Exception error) {
				try {
					Message mess =  new Message();
					mess.what = downLoadShibai;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(key_tableName, Url.getUrl().getGetZSYCCSDEDataID());
					jsonObject.put(key_result, error.toString());
					mess.obj = jsonObject;
					handler.sendMessage(mess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
