/*
 * Exports features and point coordinates from the current map layer to files: .xls workbooks
 * through the jxl library, comma-separated .txt, .gpx and .f2x. Most export methods show a loading
 * dialog, do the work on the calling thread or on a new Thread, then post a message to myHandler,
 * whose what codes (0 and 5 success, 2 clear navigation points, 3 progress, 4 failure) run the
 * user feedback on the handler's thread. Workbook export has two steps: an initExcel variant
 * creates the file with row 0, then a write method reopens it and adds data from row 1. Cell
 * formats are instance fields built by format(), so a format-building call must come before cells
 * are written.
 */
package com.solsadex.swlc.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelSelectUtils {
	/**
	 * These four labels are static so the static getDaoChuGeo can compare zuoBiaoType against
	 * them; every constructor call overwrites them, so they hold the strings read by the most
	 * recently constructed instance.
	 */
	private static String du;
	private static String dufen;
	private static String dufenmiao;
	private static String pingmianzuobiao;
	/**
	 * The fonts and formats stay null until format() runs; initExcel and initcxExcel call it,
	 * which is why the append methods must run after one of them on the same instance.
	 */
	private WritableFont arial14font = null;
	private WritableCellFormat arial14format = null;
	private WritableFont arial10font = null;
	private WritableCellFormat arial10format = null;
	private WritableFont arial12font = null;
	private WritableCellFormat arial12format = null;
	private final String UTF8_ENCODING = "UTF-8";
	private final String GBK_ENCODING = "GBK";
	private Context my_context;
	private ProgressDialog progressDialog;
	private String fileName = "";
	/**
	 * Fixed eight decimals, so 12.5 is written as "12.50000000" in the navigation point exports.
	 */
	private  DecimalFormat df = new DecimalFormat("0.00000000");
	/**
	 * Only exportJdExcel assigns this field; the other exports build a local titleStr array.
	 */
	String[] titleStr = null;
	/**
	 * Database path used by writeCXObjListToExcel for its per-id queries; setDbHelper must set it
	 * before that export runs.
	 */
	private String dbPath = "";
	private String daohangzuobiao;
	private String tishi;
	private String szzbjzqsh;
	private String daochuchenggong;
	private String daochuwancheng;
	private String zhengzaidaochu;
	private String daochushibai;
	private String bianhao;
	private String xzuobiao;
	private String yzuobiao;
	private String jiedianxuhao;
	private String zzdcjd;
	private String zhaopianxinxi;
	/**
	 * Reset to false and set by writeObjListToExcel(List, String, Context), then read by the
	 * caller right after that call returns; volatile because the writes can happen on worker
	 * threads.
	 */
	private volatile boolean excelWriteFailed;
	
	/**
	 * The myHandler field initializer runs as part of construction, and a no-argument Handler
	 * binds to the Looper of the constructing thread, so building this object on the UI thread
	 * makes every handleMessage case run there.
	 */
	public ExcelSelectUtils(Context context) {
		super();
		my_context = context;
		// Not cancelable, so it stays up until a progress message reaches the last row or a
		// failure message dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		daohangzuobiao = my_context.getString(R.string.daohangzuobiao);
		tishi = my_context.getString(R.string.tishi);
		szzbjzqsh = my_context.getString(R.string.szzbjzqsh);
		daochuchenggong = my_context.getString(R.string.daochuchenggong);
		daochuwancheng = my_context.getString(R.string.daochuwancheng);
		zhengzaidaochu = my_context.getString(R.string.zhengzaidaochu);
		daochushibai = my_context.getString(R.string.daochushibai);
		bianhao = my_context.getString(R.string.bianhao);
		xzuobiao = my_context.getString(R.string.xzuobiao);
		yzuobiao = my_context.getString(R.string.yzuobiao);
		jiedianxuhao = my_context.getString(R.string.jiedianxuhao);
		zzdcjd = my_context.getString(R.string.zzdcjd);
		zhaopianxinxi = my_context.getString(R.string.zhaopianxinxi);
		pingmianzuobiao = my_context.getString(R.string.pingmianzuobiao);
		dufenmiao = my_context.getString(R.string.dufenmiao);
		dufen = my_context.getString(R.string.dufen);
		du = my_context.getString(R.string.du);
		
		
		progressDialog.setTitle(tishi);
		progressDialog.setMessage(szzbjzqsh);
	}

	/**
	 * Single sink for results posted by the export methods, including those posted from worker
	 * threads.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				PromUtil.dismissLodingDialog();
				Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
				break;
				// Posted by huancunXYExcel once it has written the points; the navigation list is
				// cleared only when it has entries.
				case 2:
					List<NavigatClass>	navigList=	NavigationUtil.getInstance().getNavigList();
					if(navigList.size()>0){
						NavigationUtil.getInstance().cleanAllPoints(true);
					}
					break;
			case 3:
				// obj is {current, total}; {3, 10} shows the progress text followed by "：3/10",
				// while {10, 10} dismisses the dialog and shows the success toast.
				int[] press=(int[])msg.obj;
				int allpress=press[1];
				int currentpress=press[0];
				if(allpress==currentpress){
					progressDialog.setMessage(daochuwancheng);
					progressDialog.dismiss();
					Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.setMessage(zhengzaidaochu+"："+currentpress+"/"+allpress);
				}
				
				
				break;
			case 4:
				// Failure shows both a modal alert and a toast, after closing the progress dialog.
				progressDialog.dismiss();
				new AlertDialog.Builder(my_context)
				.setTitle(tishi)
				.setMessage(daochushibai)
				.setPositiveButton("确定", null)
				.show();
				Toast.makeText(my_context, daochushibai, Toast.LENGTH_SHORT).show();
				break;
			// Posted by writeObjArraysToExcel on success, which uses the loading dialog rather
			// than progressDialog.
			case 5:
				Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
				PromUtil.dismissLodingDialog();
				break;
			}
		};
	};
	
	
	/**
	 * Copies the features whose ids are in xbidsSrc from the current layer into a new .f2x file
	 * under the export folder for that layer.
	 */
	public void exportF2x(long [] xbidsSrc,String fileName) {
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		// The source path is read on the calling thread, before the worker starts.
		final  String oldPath= RtsApp.getICxFragmenty().getCurrentLayer().GetLayerPath();
		File pathFile=new File(PathFile.getExportPath()+getLayerName());
		// The target folder is made before the worker starts because the subset copy writes into
		// it.
		if(!pathFile.exists()){
			pathFile.mkdirs();
		}
		final String newPath=getF2xFilePath(fileName);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// No result is checked here, so the success message 0 is posted after this call
				// returns normally.
				GeoConversion. CreateF2xLayerBySubset(oldPath, xbidsSrc, newPath);
				PromUtil.dismissLodingDialog();
				myHandler.sendEmptyMessage(0);
			}
		}).start();
		
	
	}
	
	/**
	 * 将所选小班的显示字段值导出到excel中
	 */
	public   void exportExcel(List<Long> selectXbid, String name) {
		// Stored in the field; the worker reads this.fileName when it builds the output path.
		this.fileName=name;
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<ArrayList<String>> excelValueList = new ArrayList<ArrayList<String>>();
				List<IFieldValueSet> valueSets = new ArrayList<>();
				List<String> titleList = new ArrayList<String>();
				for (int i = 0; i < selectXbid.size(); i++) {
					Long xbid = selectXbid.get(i);
					// Rows are fetched one id at a time and kept in selection order, which becomes
					// the row order in the sheet.
					IFieldValueSet setNew = RtsApp.getICxFragmenty().getIFeatureClass().getRowById(xbid);
					valueSets.add(setNew);
				}
				// The layer's display fields define the columns, and their getStrFieldMS text
				// becomes the header row.
				IFieldInfo[] fielInfos=RtsApp.getICxFragmenty().getCurrentLayer().getDisplayProperty();
				for (int i = 0; i < fielInfos.length; i++) {
					IFieldInfo itemField = fielInfos[i];
					String showField = itemField.getStrFieldMS();
					titleList.add(showField);
				}
				String[] titleStr = new String[titleList.size()];
				for (int i = 0; i < titleList.size(); i++) {
					titleStr[i] = titleList.get(i);
				}
				
				for (int i = 0; i < valueSets.size(); i++) {
					IFieldValueSet iSet = valueSets.get(i);
					List<IFieldValuePair> pairs = iSet.getFieldVlaueSet();
					ArrayList<String> itemList = new ArrayList<>();
					// Values are matched to headers by position: the j-th pair of each row goes
					// under the j-th header, so each row must have at least as many pairs as there
					// are headers, or get throws IndexOutOfBoundsException.
					for (int j = 0; j < titleStr.length; j++) {
						String value = pairs.get(j).getFieldValue().toString();
						itemList.add(value);
					}
					excelValueList.add(itemList);
				}
				
				String sheetName = RtsApp.getICxFragmenty().getCurrentLayer().GetLayerName();
				// Header first, then data: writeObjListToExcel reopens the file that initExcel has
				// just written and adds rows starting at row 1.
				initExcel(getExcelFilePath(fileName), getLayerName(), sheetName, titleStr);
				writeObjListToExcel(excelValueList, getExcelFilePath(fileName), my_context);
				// The flag is set by the synchronous call just above, so it reflects this export's
				// write.
				if (excelWriteFailed) {
					PromUtil.dismissLodingDialog();
					myHandler.sendEmptyMessage(4);
					return;
				}
				
				PromUtil.dismissLodingDialog();
				myHandler.sendEmptyMessage(0);
			}
		}).start();
		
		
		
		
	}
	/**
	 * Drops the last four characters, so a layer named "roads.f2x" gives "roads"; a name shorter
	 * than four characters makes substring throw.
	 */
	public String  getLayerName(){
		String f2xName = RtsApp.getICxFragmenty().getCurrentLayer().GetLayerName();
		return f2xName.substring(0, f2xName.length()-4);
	}
	/**
	 * Per-layer exports go to the export folder plus "<layer>/<fileName>.xls"; the XY, txt and gpx
	 * variants below use the daohangzuobiao folder instead.
	 */
	public String getExcelFilePath(String fileName) {
		return PathFile.getExportPath()+getLayerName()+"/" + fileName + ".xls";
	}
	public String getF2xFilePath(String fileName) {
		return PathFile.getExportPath()+getLayerName()+"/" + fileName + ".f2x";
	}
	public String getshpFilePath(String fileName) {
		return PathFile.getExportPath()+getLayerName()+"/" + fileName + ".shp";
	}
	public String getExcelXYFilePath(String fileName) {
		return PathFile.getExportPath()+daohangzuobiao+"/" + fileName + ".xls";
	}
	public String getTxtFilePath(String fileName) {
		return PathFile.getExportPath()+daohangzuobiao+"/" + fileName + ".txt";
	}
	public String getgpxFilePath(String fileName) {
		return PathFile.getExportPath()+daohangzuobiao+"/" + fileName + ".gpx";
	}
	/**
	 * 将导航点坐标导出到excel中
	 */
	public   void exportXYExcel(String name) {
		// Runs entirely on the calling thread, with no dialog; only the final result goes through
		// myHandler.
		this.fileName=name;

				String[] titleStr={"ID","X","Y"};
				ArrayList<ArrayList<String>> valueList = new ArrayList<ArrayList<String>>();
				
				initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
				List<NavigatClass> navaigation =NavigationUtil.getInstance().getNavigList();
				for (int i = 0; i < navaigation.size(); i++) {
					ArrayList<String> value = new ArrayList<>();
					NavigatClass navigatClass=navaigation.get(i);
					GEOPOINT geopoint=navigatClass.getPlane();
					String x = df.format(geopoint.getX());
					String y= df.format(geopoint.getY());
					// Each row is the point order number followed by plane X and Y, both with
					// eight decimals.
					value.add(navigatClass.getOrder()+"");
					value.add(x+"");
					value.add(y+"");
					valueList.add(value);
				}
				writeObjListToExcel(valueList, getExcelXYFilePath(fileName), my_context);
				if (excelWriteFailed) {
					myHandler.sendEmptyMessage(4);
					return;
				}
				
				
				myHandler.sendEmptyMessage(0);
			}
		
	/**
	 * Writes node coordinates to an .xls: the header is the localized id, X, Y and node-number
	 * labels, and the rows come from writeObjArraysToExcel on a worker thread. An empty or null
	 * map leaves only the header row and posts no message.
	 */
	public   void exportJdExcel(String name,int id,Map<String, GEOPOINT> exportDate,int weishu, String zuoBiaoType, String layerPath) {
		this.fileName=name;
				titleStr=new String[]{bianhao,xzuobiao,yzuobiao,jiedianxuhao};
				initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
				int showId=id;
				writeObjArraysToExcel(exportDate, getExcelXYFilePath(fileName), my_context,showId,weishu,zuoBiaoType,layerPath);
	}
	/**
	 * Writes the same ID, X, Y sheet as exportXYExcel, but on a background thread, and finishes
	 * with message 2, which clears the navigation points whatever the outcome of the write.
	 */
	public   void huancunXYExcel(String name) {
		this.fileName=name;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String[] titleStr={"ID","X","Y"};
				ArrayList<ArrayList<String>> valueList = new ArrayList<ArrayList<String>>();
				initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
				List<NavigatClass> navaigation =NavigationUtil.getInstance().getNavigList();
				for (int i = 0; i < navaigation.size(); i++) {
					ArrayList<String> value = new ArrayList<>();
					NavigatClass navigatClass=navaigation.get(i);
					GEOPOINT geopoint=navigatClass.getPlane();
					String x = df.format(geopoint.getX());
					String y= df.format(geopoint.getY());
					value.add(navigatClass.getOrder()+"");
					value.add(x+"");
					value.add(y+"");
					
					valueList.add(value);
				}
				writeObjListToExcel(valueList, getExcelXYFilePath(fileName), my_context);
				
				
				PromUtil.dismissLodingDialog();
				myHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	/**
	 * Writes navigation points as "order,x,y" lines ending in CRLF, e.g.
	 * "1,500.12345678,300.00000000", encoded as GB2312, all on the calling thread.
	 */
	public void writeTxtToFile(String fileName) {
		
		String strContent = "";
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();

		for (int i = 0; i < navaigation.size(); i++) {
			NavigatClass navigatClass = navaigation.get(i);
			GEOPOINT geopoint = navigatClass.getPlane();
			String num = navigatClass.getOrder() + "";
			String x = df.format(geopoint.getX());
			String y = df.format(geopoint.getY());
			strContent += num + "," + x + "," + y + "\r\n";
		}
		// An I/O failure closes the loading dialog and reports failure instead of success.
		try {
			File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}

			File file = new File(getTxtFilePath(fileName));
			if (!file.exists()) {
				// 如果文档不存在就创建，将国标编码写入指定文件夹
				file.createNewFile();
			}

			// Opening the stream truncates any existing file, so a repeated export replaces the
			// earlier content.
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(fos, "GB2312");
			out.write(strContent);
			out.close();
			fos.close();

		} catch (Exception e) {
			PromUtil.dismissLodingDialog();
			myHandler.sendEmptyMessage(4);
			return;
		}

		PromUtil.dismissLodingDialog();
		myHandler.sendEmptyMessage(0);
	}
	
	
	/**
	 * Writes node coordinates as text: a localized header line, then one line per map entry
	 * holding id, x, y and the map key, in the map's iteration order, encoded as UTF-8.
	 */
	public void writeJDTxtToFile(String fileName, int id,Map<String, GEOPOINT> exportDate,int weishu, String zuoBiaoType, String layerPath) {
		String strContent = bianhao+","+xzuobiao+","+yzuobiao+","+jiedianxuhao+"\r\n";
		JNICoorSystems layerCoors = HelloNeon.GetMapCoor();
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		// Projected maps and geographic maps take different branches in getDaoChuGeo.
		boolean isProject = HelloNeon.GetMapCoor().isProject();
		
		if (exportDate != null && exportDate.size() > 0) {
			Iterator<String> keyIt = exportDate.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				GEOPOINT geopoint = exportDate.get(key);
				// If zuoBiaoType matches no known format, the result map is empty and string
				// concatenation writes the text "null" in those three columns.
				Map<String, String> result = getDaoChuGeo(isProject, geopoint, weishu, zuoBiaoType, id, layerCoors);
				String xstr = result.get("x");
				String ystr = result.get("y");
				String numstr = result.get("id");
				strContent += numstr + "," + xstr + "," + ystr +","+key+"\r\n";
			}
		}
		try {
			File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}

			File file = new File( getTxtFilePath(fileName));
			if (!file.exists()) {
				// 如果文档不存在就创建
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(fos, "utf-8");
			out.write(strContent);
			out.close();
			fos.close();

		} catch (Exception e) {
			PromUtil.dismissLodingDialog();
			myHandler.sendEmptyMessage(4);
			return;
		}

		PromUtil.dismissLodingDialog();
		myHandler.sendEmptyMessage(0);
	}
	
	/**
	 * For each selected layer that has selected features, the native HelloNeon.TransFeatureToTxt
	 * writes those features to "<export>/daohangzuobiao/<layer name without
	 * extension>/<fileName>.txt".
	 */
	public void writeJDshouchiTxtToFile(String fileName) {
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		IVectorLayer[] layerstr = RtsApp.getIMapFragmenty().getIMap().getSelectedLayer();
		File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		if(layerstr != null && layerstr.length > 0){
			for (int i = 0; i < layerstr.length; i++) {
				IVectorLayer layer = layerstr[i];
				long [] selectXbIds = layer.getSelectXbIds();
				if(selectXbIds != null && selectXbIds.length > 0){
					String layerName = layer.GetLayerName();
					// The layer name must contain a dot; otherwise lastIndexOf returns -1 and
					// substring throws.
					String fileNamelayer = layerName.substring(0 , layerName.lastIndexOf("."));
					String outPath = PathFile.getExportPath() + daohangzuobiao + "/" + fileNamelayer + "/";
					File filePath = new File(outPath);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					for (int j = 0; j < selectXbIds.length; j++) {
						String outFile = outPath + fileName + ".txt";
						HelloNeon.TransFeatureToTxt(layer.GetLayerPath(), selectXbIds, outFile);
					}
				}
			}
			
		}
		// Success is reported after all layers, including when no layer had a selection and no
		// file was written.
		PromUtil.dismissLodingDialog();
		myHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Same traversal as writeJDshouchiTxtToFile, but each selected layer's features go to a .gpx
	 * file through the native TransRYGToGpx.
	 */
	public void exportgpx2(String fileName) {
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		IVectorLayer[] layerstr = RtsApp.getIMapFragmenty().getIMap().getSelectedLayer();
		File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		if(layerstr != null && layerstr.length > 0){
			for (int i = 0; i < layerstr.length; i++) {
				IVectorLayer layer = layerstr[i];
				long [] selectXbIds = layer.getSelectXbIds();
				if(selectXbIds != null && selectXbIds.length > 0){
					String layerName = layer.GetLayerName();
					String fileNamelayer = layerName.substring(0 , layerName.lastIndexOf("."));
					String outPath = PathFile.getExportPath() + daohangzuobiao + "/" + fileNamelayer + "/";
					File filePath = new File(outPath);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					for (int j = 0; j < selectXbIds.length; j++) {
						String outFile = outPath + fileName + ".gpx";
						HelloNeon.TransRYGToGpx(layer.GetLayerPath(), outFile, selectXbIds, null, 0);
					}
				}
			}
			
		}
		PromUtil.dismissLodingDialog();
		myHandler.sendEmptyMessage(0);
	}
	/**
	 * Exports the map's points as a single .gpx file in the daohangzuobiao folder, keeping the
	 * map's iteration order.
	 */
	public void exportgpx( Map<String, GEOPOINT> exportDate, String fileName) {
		PromUtil.showLodingDialog(my_context,szzbjzqsh);
		File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		String outPath = getgpxFilePath(fileName);
		List<GEOPOINT> geoList = new ArrayList<>();
		if (exportDate != null && exportDate.size() > 0) {
			Iterator<String> keyIt = exportDate.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				GEOPOINT geopoint = exportDate.get(key);
				double x = geopoint.getX();
				double y = geopoint.getY();
				// The swap turns x=116.3, y=39.9 into GEOPOINT(39.9, 116.3).
				GEOPOINT oneGeo = new GEOPOINT(y, x);// x与y互换
				geoList.add(oneGeo);
			}
		}
		// With no points, only the loading dialog is closed and no message is posted; on the other
		// branch, message 0 closes it.
		if(geoList != null && geoList.size() > 0){
			GEOPOINT[] pts = new GEOPOINT[geoList.size()];  
			if (geoList != null && geoList.size() > 0) {
				for (int i = 0 ; i <geoList.size() ; i ++){
					pts[i] = geoList.get(i);
				}
			}
			HelloNeon.TransPointsToGpx(pts,outPath,null,0); 
			myHandler.sendEmptyMessage(0);
		}else{
			PromUtil.dismissLodingDialog();
		}
	}
	/**
	 * Builds three styles: a 14-point bold title, a 10-point bold header on a light blue fill, and
	 * a 12-point plain data style, all centred with thin borders. A WriteException is only
	 * printed, and any format not reached stays null.
	 */
	private void format() {
		try {
			arial14font = new WritableFont(WritableFont.ARIAL, 14,
					WritableFont.BOLD);
			arial14font.setColour(Colour.LIGHT_BLUE);
			arial14format = new WritableCellFormat(arial14font);
			arial14format.setAlignment(Alignment.CENTRE);
			arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);
			arial10font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			arial10format = new WritableCellFormat(arial10font);
			arial10format.setAlignment(Alignment.CENTRE);
			arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial10format.setBackground(Colour.LIGHT_BLUE);
			arial12font = new WritableFont(WritableFont.ARIAL, 12);
			arial12format = new WritableCellFormat(arial12font);
			arial12format.setAlignment(Alignment.CENTRE);
			arial12format.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates or replaces a one-sheet workbook holding only row 0: the file path in cell (0,0) and
	 * the column names across the same row. Data is appended later by a separate write call.
	 */
	public void initExcel(String fileName, String mdirName, String sheetName,
			String[] colName) {
		format();
		WritableWorkbook workbook = null;
		try {
			File pathFile = new File(PathFile.getExportPath() + mdirName);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}

			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			// createWorkbook writes a new workbook, so the file's earlier contents are replaced
			// when write() runs.
			workbook = Workbook.createWorkbook(file);
			WritableSheet sheet = workbook.createSheet(sheetName, 0);

			// 设置excel标题
			sheet.addCell(new Label(0, 0, fileName, arial14format));
			for (int col = 0; col < colName.length; col++) {
				sheet.addCell(new Label(col, 0, colName[col], arial10format));
			}

			workbook.write();

		} catch (Exception e) {
			// Errors are only printed; a following writeObjListToExcel then fails to read the file
			// and sets excelWriteFailed.
			e.printStackTrace();
		} finally {

			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化excel表格，每1000条记录一个文件
	 * 
	 * @param fileName
	 *            表格名
	 * @param mdirName
	 *            表格路径
	 * @param sheetName
	 *            sheet名称
	 * @param colName
	 *            初始列名
	 */
	public void initExcel(String fileName, String mdirName, String sheetName,
			ShowFieldInfo[] colName, List<ArrayList<String>> maplist) {
		// Ceiling division by 1000: 2500 rows give 3 files, 2000 give 2 and an empty list gives 0.
		// maplist is used only for this count; its rows are not written here.
		int count=0;
		if(maplist.size()%1000==0){
			count=maplist.size()/1000;
		}else{
			count=(maplist.size()/1000)+1;
		}
		for (int i = 0; i < count; i++) {
			format();
			WritableWorkbook workbook = null;
			try {
				File pathFile = new File(PathFile.getExportPath() + mdirName);
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				// The index is appended to the name, so "data" with i=1 becomes
				// "<export>/<layer>/data1.xls"; mdirName only decides which folder is created.
				String path=getExcelFilePath(fileName+i);
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}

				workbook = Workbook.createWorkbook(file);
				WritableSheet sheet = workbook.createSheet(sheetName, 0);

				// 设置excel标题
				sheet.addCell(new Label(0, 0, path, arial14format));
				for (int col = 0; col < colName.length; col++) {
					sheet.addCell(new Label(col, 0,
							colName[col].getStrFieldMS(), arial10format));
				}

				workbook.write();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (workbook != null) {
					try {
						workbook.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 将list<ArrayList<String>>以逗号分隔的文本写入文件
	 * <p>
	 * 
	 * @param <T>
	 * 
	 *            <p>
	 */
	public   <T> void writeObjListToExcel(
			final String fileName,final String mdirName, final String sheetName,final ShowFieldInfo[] colName,
			final List<T> objList, Context c) {
		// An empty or null list returns before the dialog is shown, so no message is posted.
		if (objList == null || objList.isEmpty()) {
			return;
		}
		progressDialog.show();
	new Thread(new Runnable() {
		
		public void run() {
			if (objList != null) {
				int size=objList.size();
			
				try {
					if (size>0) {
				        
						
			
						// Despite its name, this overload writes comma-separated text through
						// FileWriter, not an .xls workbook.
						File file=new File(fileName); 
						// fileName must contain a parent directory, because getParentFile() is
						// dereferenced here.
						if (!file.getParentFile().exists()) {
							//如果目标文件所在的目录不存在，则创建父目录  
			                file.getParentFile().mkdirs();
			            }  
						if (!file.exists()) {
							file.createNewFile();
						}	
						FileWriter fw = new FileWriter(fileName);
						StringBuffer sb= new StringBuffer();
						
						//将标题写入
						for (int i = 0; i < colName.length; i++) {
							if (i == colName.length - 1) {
				            	// String concatenation uses each ShowFieldInfo's toString(), not
				            	// getStrFieldMS as the .xls headers do.
				            	sb.append(colName[i]+"\r\n");
							} else {
								sb.append(colName[i]+",");
							}
						}
						//将Content写入，并循环List集合得到所有数据项并写入
						fw.write(sb.toString());
						for (int i=0; i<objList.size(); i++) {
							@SuppressWarnings("unchecked")
							ArrayList<String> valuelist=(ArrayList<String>) objList.get(i);
							StringBuffer valuesb= new StringBuffer();
							for (int ii = 0; ii < valuelist.size(); ii++) {
								if ( ii == valuelist.size() - 1) {
									valuesb.append(valuelist.get(ii)+"\r\n");
								} else {
									valuesb.append(valuelist.get(ii)+",");
								}
							}
							
							// Progress is posted before the row is written; the last message, {n,
							// n}, dismisses the dialog and shows the success toast.
							Message mes=Message.obtain(myHandler, 3, new int[]{i+1,objList.size()});
							mes.sendToTarget();
							
							fw.write(valuesb.toString());
						}
						fw.close();	
				
					}
					
					

				} catch (IOException e) {
					e.printStackTrace();
					// Only IOException is caught here, and it is reported to the user through
					// message 4.
					myHandler.sendEmptyMessage(4);
				}
			}
			

		}
	}).start();
	
	}

	/**
	 * 将list<ArrayList<String>>插入到excel中
	 * <p>
	 * 
	 * @param <T>
	 *            <p>
	 */
	public   <T> void writeObjListToExcel(List<T> objList, String fileName,
			Context c) {

			// The flag is reset on each call, so callers see the result of this call only; a null
			// or empty list leaves it false and the file unchanged.
			excelWriteFailed = false;
			if (objList != null && objList.size() > 0) {
				WritableWorkbook writebook = null;
				InputStream in = null;				
				try {
					WorkbookSettings setEncode = new WorkbookSettings();  
					setEncode.setEncoding("UTF-8");  
					in = new FileInputStream(new File(fileName));
					// The file must already hold a workbook made by initExcel; the sheet is copied
					// into a writable workbook that is written back to the same path.
					Workbook workbook = Workbook.getWorkbook(in);
					writebook = Workbook.createWorkbook(new File(fileName),
							workbook);
					WritableSheet sheet = writebook.getSheet(0);

					for (int j = 0; j < objList.size(); j++) {
						@SuppressWarnings("unchecked")
						final ArrayList<String> list = (ArrayList<String>) objList.get(j);
						for (int i = 0; i < list.size(); i++) {
							// Data starts at row 1 below the header, with list index i as the
							// column; arial12format comes from the format() call made by
							// initExcel.
							sheet.addCell(new Label(i, j + 1, list.get(i), arial12format));
						}
					}
					writebook.write();
			
				} catch (Throwable e) {
					excelWriteFailed = true;
					e.printStackTrace();
				} finally {
					if (writebook != null) {
						try {
							writebook.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(in != null){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		
	}
	/**
	 * 按小班id查询字段值并写入已初始化的excel文件中，每10000条记录一个文件
	 */
	public   <T> void writeCXObjListToExcel(final List<Long> objList, final String fileName,final ShowFieldInfo[] zdmap,
			 Context c) {
		if (objList == null || objList.isEmpty()) {
			return;
		}
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (objList != null && objList.size() > 0) {
					int count=0;
					// Ceiling division: 25000 ids give files 0, 1 and 2, and file 2 holds ids
					// 20000 to 24999.
					if(objList.size()%10000==0){
						count=objList.size()/10000;
					}else{
						count=(objList.size()/10000)+1;
					}
					List<String> dbName = new ArrayList<>();
					// Field names (getStrFieldName) select the query columns and key the result
					// map, while initcxExcel used the getStrFieldMS text for the headers.
					if(zdmap!=null&&zdmap.length>0){
					for (ShowFieldInfo showFieldInfo : zdmap) {
						dbName.add(showFieldInfo.getStrFieldName());
					}
					}
					WritableWorkbook writebook = null;
					InputStream in = null;
					
					WorkbookSettings setEncode = new WorkbookSettings();
					setEncode.setEncoding("UTF-8");
					for (int k = 0; k < count; k++) {
						try {
							String path=PathFile.getExportPath()+getLayerName()+"/"+fileName+"/"+k+".xls";
							File file = new File(path);
							in = new FileInputStream(file);
							Workbook workbook = Workbook.getWorkbook(in);
							writebook = Workbook.createWorkbook(file, workbook);
							WritableSheet sheet = writebook.getSheet(0);
							int size=0;
							// End index is the smaller of (k+1)*10000 and the list size: with
							// 25000 ids, k=2 stops at 25000.
							if((k+1)*10000>objList.size()){
								size=objList.size();
							}else{
								size=(k+1)*10000;
							}
							for (int j = k*10000; j < size; j++) {
								long list = (long) objList.get(j);
								List<LinkedHashMap<String, String>>	maplist=RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").getqueryObtain(dbName, "where rygid='"+list+"'", null);
								// An id with no matching record leaves its row blank but still
								// counts toward progress.
								if(maplist.size()>0){
									LinkedHashMap<String, String> map=maplist.get(0);
								for (int i = 0; i < zdmap.length; i++) {
									String zd = map.get(zdmap[i].getStrFieldName());
									// Row j+1-k*10000 restarts each file at row 1: j=10000 with
									// k=1 goes to row 1 of file 1.
									Label label = new Label(i,j+1-k*10000,zd, arial12format);
									sheet.addCell(label);
								}
								}
								Message mes=Message.obtain(myHandler, 3, new int[]{j+1,objList.size()});
								mes.sendToTarget();
							}
							writebook.write();
							writebook.close();
							workbook.close();
							in.close();
							
						} catch (Exception e) {
							// A failure in one file posts 4 and the loop goes on with the next
							// file.
							Message mes=Message.obtain(myHandler, 4);
							mes.sendToTarget();
							e.printStackTrace();
						} finally {
							if (writebook != null) {
								try {
									writebook.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(in != null){
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}).start();
	
	}
	/**
	 * 将节点坐标插入到excel中
	 * <p>
	 * 
	 * @param <T>
	 *            <p>
	 */
	public   <T> void writeObjArraysToExcel(final Map<String,GEOPOINT> objList, final String fileName,
			 Context c, final int id, final int weishu, final String zuoBiaoType, final String layerPath) {
		// A null or empty map returns before the loading dialog appears, so nothing is reported.
		if (objList == null || objList.isEmpty()) {
			return;
		}
		PromUtil.showLodingDialog(my_context,zzdcjd);
		// The map coordinate system is read once on the calling thread and then used for every
		// point in the worker.
		final boolean isProject = HelloNeon.GetMapCoor().isProject();
		final JNICoorSystems layerCoors = HelloNeon.GetMapCoor();
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (objList != null && objList.size() > 0) {
					WritableWorkbook writebook = null;
					InputStream in = null;
					
					try {
						WorkbookSettings setEncode = new WorkbookSettings();
						setEncode.setEncoding("UTF-8");
						in = new FileInputStream(new File(fileName));
						Workbook workbook = Workbook.getWorkbook(in);
						writebook = Workbook.createWorkbook(new File(fileName),
								workbook);
						WritableSheet sheet = writebook.getSheet(0);
						int num=0;
						Map<String,GEOPOINT> list=objList;							
							Iterator<String>keyIt= list.keySet().iterator();
							while (keyIt.hasNext()) {
								String key = keyIt.next();
								GEOPOINT geopoint = list.get(key);
								Map<String, String> result = getDaoChuGeo(isProject, geopoint, weishu, zuoBiaoType, id, layerCoors);
								String xstr = result.get("x");
								String ystr = result.get("y");
								String idStr = result.get("id");
								// Each map entry becomes one row from row 1: converted id, x, y,
								// then the map key; the row order is the map's iteration order.
								Label labelid = new Label(0, num + 1,idStr+"", arial12format);
								Label label = new Label(1, num + 1, xstr, arial12format);
								Label labely = new Label(2, num + 1, ystr, arial12format);
								Label labelbh = new Label(3, num + 1, key, arial12format);
								sheet.addCell(labelid);
								sheet.addCell(label);
								sheet.addCell(labely);
								sheet.addCell(labelbh);
							num = num+1;
						}
						 writebook.write();
						 myHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						PromUtil.dismissLodingDialog();
						myHandler.sendEmptyMessage(4);
					} finally {
						if (writebook != null) {
							try {
								writebook.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if(in != null){
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
		
	}
	
	/*
	 * 用于导出时根据 "可配置"项 数据判断导出坐标格式
	 * return Map
	 */
	public static Map<String, String> getDaoChuGeo(boolean isProject,GEOPOINT geopoint,int weishu, String zuoBiaoType,int id,JNICoorSystems layerCoors){
		Map<String, String> result = new HashMap<>();
		if(isProject){
			if(pingmianzuobiao.equals(zuoBiaoType)){						
				// Both coordinates are rounded to weishu decimals before being turned into text.
				Double x =Utils.roundHalfUp(geopoint.getX(), weishu);
				Double y = Utils.roundHalfUp(geopoint.getY(), weishu);
                String xstr="";
                String ystr="";
				// With zero decimals Math.round yields a long, so a rounded 124.0 is written as
				// "124" rather than "124.0".
				if(weishu==0){
					xstr=Math.round(x)+"";
					ystr=Math.round(y)+"";
				}else{
					// Other precisions go through Utils.toPlainString on the Double's string form.
					xstr=Utils.toPlainString(x+"");
					ystr=Utils.toPlainString(y+"");
				}
				
				result.put("x", xstr);
				result.put("y", ystr);
				result.put("id", id+"01");
			}else if(layerCoors!=null){
				// On a projected map, angle formats first convert the point to WGS84 latitude and
				// longitude using the map's coordinate system, which the node points are in.
				GEOPOINT geo = HelloNeon.ProjectCoorXYToGeoBLEx(geopoint, layerCoors,
						JNICoorSystems.EllipseType.WGS84Ellip, null);
				if(dufenmiao.equals(zuoBiaoType)){
					String x =LatLogUtil.jdwdToDfm(geo.getX()+"");
					String y =LatLogUtil.jdwdToDfm(geo.getY()+"");
					result.put("x", x);
					result.put("y", y);
					result.put("id", id+"02");
				}else if(dufen.equals(zuoBiaoType)){
					String x =LatLogUtil.jdwdToDf(geo.getX()+"");
					String y =LatLogUtil.jdwdToDf(geo.getY()+"");
					result.put("x", x);
					result.put("y", y);
					result.put("id", id+"03");
				}else if(du.equals(zuoBiaoType)){
					result.put("x", geo.getX()+"");
					result.put("y", geo.getY()+"");
					result.put("id", id+"04");
				}
			}
			
		}else{
			
			// On a geographic map the point is already in degrees, so the angle formats convert it
			// directly without a projection step.
			if(dufenmiao.equals(zuoBiaoType)){
				String x =LatLogUtil.jdwdToDfm(geopoint.getX()+"");
				String y =LatLogUtil.jdwdToDfm(geopoint.getY()+"");
				result.put("x", x);
				result.put("y", y);
				result.put("id", id+"02");
			}else if(dufen.equals(zuoBiaoType)){
				String x =LatLogUtil.jdwdToDf(geopoint.getX()+"");
				String y =LatLogUtil.jdwdToDf(geopoint.getY()+"");
				result.put("x", x);
				result.put("y", y);
				result.put("id", id+"03");
			}else if(du.equals(zuoBiaoType)){
				result.put("x", geopoint.getX()+"");
				result.put("y", geopoint.getY()+"");
				result.put("id", id+"04");
			}
			
		}
		
		return result;
	}

	/**
	 * 将list<ArrayList<String>>插入到excel中，每行最后一项为图片路径
	 * <p>
	 * 
	 * @param objList
	 * @param fileName
	 *            <p>
	 */
	public  <T> void writePhotoArraysToExcel(List<T> objList, String fileName,
			List<String> filedlist, Context c) {

		format();
		WritableWorkbook writebook = null;
		// 创建新的Excel工作簿

		if (objList != null && objList.size() > 0) {
			try {

				writebook = Workbook.createWorkbook(new File(fileName));
				WritableSheet sheet = writebook.createSheet(zhaopianxinxi, 0);

				// 设置excel标题
				sheet.addCell(new Label(0, 0, fileName, arial14format));
				for (int k = 0; k < filedlist.size(); k++) {
					sheet.addCell(new Label(k, 0, filedlist.get(k),
							arial10format));
				}

				for (int j = 0; j < objList.size(); j++) {
					@SuppressWarnings("unchecked")
					final ArrayList<String> list = (ArrayList<String>) objList.get(j);
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							WritableImage image = new WritableImage(i, j + 1,
									1, 1, new File(list.get(i)));
							// Each row holding a picture gets a fixed taller height so the image
							// shows.
							sheet.setRowView(j + 1, 1700, false);
							sheet.addImage(image);
						} else {
							sheet.addCell(new Label(i, j + 1, list.get(i), arial12format));
						}
					}
				}
				writebook.write();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (writebook != null) {
					try {
						writebook.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Pre-creates the header-only files that writeCXObjListToExcel fills: one
	 * "<export>/<layerName>/<fileName>/<k>.xls" per 10000 ids, with headers from getStrFieldMS.
	 * layerName must equal getLayerName() for that method to find the files. An empty list gives
	 * count 0, so only the folder is made.
	 */
	public  void initcxExcel(String fileName, String layerName,
			String sheetName, ShowFieldInfo[] zdmap,List<Long>  selectXbid) {
	
		// 每10000条记录一个xls文件
		int count=0;
		if(selectXbid.size()%10000==0){
			count=selectXbid.size()/10000;
		}else{
			count=(selectXbid.size()/10000)+1;
		}
		WritableWorkbook workbook = null;
		try {
			File pathFile = new File(PathFile.getExportPath() + layerName+"/"+fileName);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			for (int k = 0; k < count; k++) {
				String path=PathFile.getExportPath()+layerName+"/"+fileName+"/"+k+".xls";
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				
				workbook = Workbook.createWorkbook(file);
				// Formats are rebuilt for each new file before its cells are added.
				format();
				WritableSheet sheet = workbook.createSheet(sheetName, 0);
				
				// 设置excel标题
				sheet.addCell(new Label(0, 0, path, arial14format));
				for (int col = 0; col < zdmap.length; col++) {
					sheet.addCell(new Label(col, 0,
							zdmap[col].getStrFieldMS(), arial10format));
					
				}
				
				workbook.write();
				workbook.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	}

	/**
	 * Must be called before writeCXObjListToExcel, which opens its database through this path.
	 */
	public  void setDbHelper(String path) {
		dbPath = path;
	}
}
