/*
 * Exports map features and navigation points to files under the export directory. Attribute tables
 * and coordinate lists go to jxl .xls workbooks, coordinate lists also go to UTF-8 comma-separated
 * text, and feature subsets go to f2x or gpx layers through native conversion calls. Most workbook
 * exports take two steps: an initExcel overload creates the file with a header row, then a write
 * method reopens it, copies it into a writable workbook and appends data from row 1. Worker
 * threads report back through myHandler using message codes: 0 and 5 for success, 2 to clear
 * cached points, 3 for progress and 4 for failure. The fields fileName, objListWritten and the
 * cell formats are shared by every call on one instance.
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
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.XbGeoInfo;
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
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * An instance owns one ProgressDialog and one myHandler, and both are created during construction.
 * The no-argument Handler constructor binds to the constructing thread's Looper, so the instance
 * must be built on a thread that has one, normally the UI thread.
 */
public class ExcelUtils {
	private Context my_context;
	/**
	 * These fonts and formats start as null and are only filled by format(). The 14-point format
	 * styles the title cell, the 10-point format styles header cells and the 12-point format
	 * styles data cells. Write methods that reopen a file rely on initExcel having called format()
	 * first.
	 */
	private WritableFont arial14font = null;
	private WritableCellFormat arial14format = null;
	private WritableFont arial10font = null;
	private WritableCellFormat arial10format = null;
	private WritableFont arial12font = null;
	private WritableCellFormat arial12format = null;

	private final String UTF8_ENCODING = "UTF-8";
	private final String GBK_ENCODING = "GBK";
	/**
	 * exportExcel's worker thread reads this field when it runs, not when exportExcel was called.
	 * A later export call that overwrites it before the thread reaches initExcel changes the file
	 * that gets written.
	 */
	private String fileName = "";
	private ProgressDialog progressDialog;
	/**
	 * These strings are read once from resources in the constructor. daohangzuobiao also serves as
	 * the folder name and sheet name for every navigation-coordinate export.
	 */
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
	  private String queding;
	  private String hengzuobiao;
	  private String zongzuobiao;
	  private String zhaopian;
	  /**
	   * Always prints seven decimals, for example 1.23456789 becomes "1.2345679" and 123.456
	   * becomes "123.4560000". It uses DecimalFormat's default half-even rounding and the default
	   * locale's decimal separator.
	   */
	  private DecimalFormat df = new DecimalFormat("0.0000000");
	  /**
	   * Set only by setDbHelper and read by the worker in writeCXObjListToExcel, so it must be set
	   * before that export starts.
	   */
	  private String dbPath="";
	  /**
	   * Set to true on entry to the list-based writeObjListToExcel and cleared only when that
	   * write throws. An empty or null list therefore leaves it true. huancunXYExcel reads it to
	   * decide whether the cached points get cleared.
	   */
	  private volatile boolean objListWritten;
	  /**
	   * These fields are static because the static getDaoChuGeo compares against them. Each
	   * constructor call sets them, so getDaoChuGeo needs some ExcelUtils to have been constructed
	   * first; otherwise the equals calls run on null and throw NullPointerException.
	   */
	  private static String pingmianzuobiao; //平面投影坐标
	  private static String dufenmiao;// 度分秒
	  private static String dufen;// 度分
	  private static String du;// 度
	/**
	 * The dialog cannot be cancelled by the user. Only handler code 3 (when current equals total)
	 * and code 4 dismiss it.
	 */
	public ExcelUtils(Context context) {
		my_context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		daohangzuobiao= my_context.getString(R.string.daohangzuobiao);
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
    queding = my_context.getString(R.string.queding);
    hengzuobiao = my_context.getString(R.string.hengzuobiao);
    zongzuobiao = my_context.getString(R.string.zongzuobiao);
    zhaopian = my_context.getString(R.string.zhaopian);
    pingmianzuobiao = my_context.getString(R.string.pingmianzuobiao);
	dufenmiao = my_context.getString(R.string.dufenmiao);
	dufen= my_context.getString(R.string.dufen);
	du= my_context.getString(R.string.du);
		// The message set here is replaced by progress text when code 3 arrives.
		progressDialog.setTitle(tishi);
		progressDialog.setMessage(szzbjzqsh);
	}

	// 将所选择的状态图保存为f2x图层
  public void exportF2x(final long[] xbidsSrc, String fileName) {
    // Shows the loading dialog and creates the per-layer folder on the calling thread. It then
    // copies the features with the given ids from the current layer into a new f2x layer on a
    // worker thread. Afterwards it dismisses the loading dialog and sends code 0 for the success
    // toast.
    PromUtil.showLodingDialog(my_context, szzbjzqsh);

    final String oldPath = RtsApp.getICxFragmenty()
        .getCurrentLayer()
        .GetLayerPath();
    // getF2xFilePath only builds a string, so the folder has to exist before the native call
    // writes into it.
    File pathFile = new File(PathFile.getExportPath() + getLayerName());
    if (!pathFile.exists()) {
      pathFile.mkdirs();
    }
    final String newPath = getF2xFilePath(fileName);
    new Thread(new Runnable() {
      @Override
      public void run() {
        // xbidsSrc is captured by reference, so the caller must not change the array until this
        // thread finishes.
        GeoConversion.CreateF2xLayerBySubset(oldPath, xbidsSrc, newPath);
        PromUtil.dismissLodingDialog();
        myHandler.sendEmptyMessage(0);
      }
    }).start();
  }

  /**
   * Follows the same steps as exportF2x, but the worker converts the chosen features of the
   * current layer into a .gpx file in the same per-layer folder.
   */
  public void exportgpx(final long[] xbidsSrc, String fileName) {
    PromUtil.showLodingDialog(my_context, szzbjzqsh);

    final String oldPath = RtsApp.getICxFragmenty()
        .getCurrentLayer()
        .GetLayerPath();
    File pathFile = new File(PathFile.getExportPath() + getLayerName());
    if (!pathFile.exists()) {
      pathFile.mkdirs();
    }
    final String newPath = getgpxFilePath(fileName);
    new Thread(new Runnable() {
      @Override
      public void run() {
        HelloNeon.TransRYGToGpx(oldPath, newPath, xbidsSrc, null, 0);
        PromUtil.dismissLodingDialog();
        myHandler.sendEmptyMessage(0);
      }
    }).start();
  }

	// 导出属性
	public void exportExcel(final List<Long> selectXbid, String name) {
		// Stores the name in the shared fileName field and returns at once. The worker fetches one
		// row per selected id, takes the header texts from the layer's display fields, creates the
		// workbook and then appends one row per feature. Code 0 is sent after the writing step.
		fileName = name;
		PromUtil.showLodingDialog(my_context, szzbjzqsh);
		new Thread(new Runnable() {
			public void run() {
				// Each element of excelValueList is one row of cell strings. writeObjListToExcel
				// later casts every element to ArrayList<String>.
				ArrayList<ArrayList<String>> excelValueList = new ArrayList<ArrayList<String>>();
				List<IFieldValueSet> valueSets = new ArrayList<IFieldValueSet>();
				List<String> titleList = new ArrayList<String>();
				// getRowById is called once per selected id, so the number of calls grows with the
				// size of the selection.
				for (int i = 0; i < selectXbid.size(); i++) {
					Long xbid = selectXbid.get(i);
					IFieldValueSet setNew = RtsApp.getICxFragmenty()
							.getIFeatureClass().getRowById(xbid);
					valueSets.add(setNew);
				}
				IFieldInfo[] fielInfos = RtsApp.getICxFragmenty()
						.getCurrentLayer().getDisplayProperty();
				// The header comes from getStrFieldMS of each display field, in display order.
				// This same order decides which value pair lands in which column below.
				for (int i = 0; i < fielInfos.length; i++) {
					IFieldInfo itemField = fielInfos[i];
					String showField = itemField.getStrFieldMS();
					titleList.add(showField);
				}
				// initExcel takes a String array, so the header list is copied into one of
				// matching length.
				String[] titleStr = new String[titleList.size()];
				for (int i = 0; i < titleList.size(); i++) {
					titleStr[i] = titleList.get(i);
				}
				for (int i = 0; i < valueSets.size(); i++) {
					IFieldValueSet iSet = valueSets.get(i);
					List<IFieldValuePair> pairs = iSet.getFieldVlaueSet();
					ArrayList<String> itemList = new ArrayList<String>();
					for (int j = 0; j < titleStr.length; j++) {
						// Relies on each value set listing its pairs in the same order as the
						// display fields, with at least as many pairs as there are fields. A
						// missing pair throws inside the worker thread; a null value gives an empty cell.
						Object fieldValue = pairs.get(j).getFieldValue();
						String value = fieldValue == null ? "" : fieldValue.toString();
						itemList.add(value);
					}
					excelValueList.add(itemList);
				}
				// The sheet takes the full layer name including its extension, while the folder
				// uses getLayerName, which drops the last four characters.
				String sheetName = RtsApp.getICxFragmenty().getCurrentLayer()
						.GetLayerName();
				// initExcel must finish before writeObjListToExcel, because the writer reopens the
				// file initExcel created. Both run in sequence on this worker thread, and both
				// rebuild the path from the shared fileName field.
				initExcel(getExcelFilePath(fileName), getLayerName(),
						sheetName, titleStr);
				writeObjListToExcel(excelValueList,
						getExcelFilePath(fileName), my_context);
				PromUtil.dismissLodingDialog();
				myHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Drops the last four characters of the current layer's name, so "roads.f2x" becomes "roads".
	 * A name shorter than four characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getLayerName() {
		String f2xName = RtsApp.getICxFragmenty().getCurrentLayer()
				.GetLayerName();
		return f2xName.substring(0, f2xName.length() - 4);

	}

	/**
	 * The layer folder is appended to the export path with no separator added. For example, a
	 * layer "roads.f2x" and the name "a" give export path + "roads/a.xls".
	 */
	public String getExcelFilePath(String fileName) {
		String excelPth = PathFile.getExportPath() + getLayerName() + "/"
				+ fileName + ".xls";
		return excelPth;
	}
	//保存f2x的路径
	public String getF2xFilePath(String fileName) {
		String f2xFilePath = PathFile.getExportPath() + getLayerName() + "/"
				+ fileName + ".f2x";
		return f2xFilePath;
	}
	//shp的路径
	public String getshpFilePath(String fileName) {
		String shpPath = PathFile.getExportPath() + getLayerName() + "/"
				+ fileName + ".shp";
		return shpPath;
	}
	//保存gpx路径
	public String getgpxFilePath(String fileName) {
		String gpxPath = PathFile.getExportPath() + getLayerName() + "/"
				+ fileName + ".gpx";
		return gpxPath;

	}

	/**
	 * Navigation exports go to the daohangzuobiao folder instead of a layer folder, so this path
	 * does not depend on the current layer.
	 */
	public String getExcelXYFilePath(String fileName) {
		String excelXYPth = PathFile.getExportPath() + daohangzuobiao+ "/"
				+ fileName + ".xls";
		return excelXYPth;
	}

	/**
	 * Text counterpart of getExcelXYFilePath. The three text writers that use it also create the
	 * daohangzuobiao folder first.
	 */
	public String getTxtFilePath(String fileName) {
		String xyFilePath = PathFile.getExportPath() + daohangzuobiao + "/"
				+ fileName + ".txt";
		return xyFilePath;

	}

	// 导出坐标
	public void exportXYExcel(String name) {
		// Runs entirely on the calling thread. It writes a fixed "ID","X","Y" header, then one row
		// per navigation point holding its order and its plane X and Y with seven decimals.
		// initExcel is given daohangzuobiao as the folder, which is the folder getExcelXYFilePath
		// points into.
		fileName = name;
		String[] titleStr = { "ID", "X", "Y" };
		ArrayList<ArrayList<String>> valueList = new ArrayList<ArrayList<String>>();
		initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
		List<NavigatClass> navaigation = NavigationUtil.getInstance()
				.getNavigList();
		for (int i = 0; i < navaigation.size(); i++) {
			ArrayList<String> value = new ArrayList<String>();
			NavigatClass navigatClass = navaigation.get(i);
			GEOPOINT geopoint = navigatClass.getPlane();
			String x = df.format(geopoint.getX());
			String y = df.format(geopoint.getY());
			// Concatenating with "" turns the order into its decimal text, for example 3 becomes
			// "3".
			value.add(navigatClass.getOrder() + "");
			value.add(x+ "");
			value.add(y+ "");
			valueList.add(value);
		}
		writeObjListToExcel(valueList,
				getExcelXYFilePath(fileName), my_context);
		myHandler.sendEmptyMessage(0);

	}
	
	
	
	/**
	 * Collects the navigation points into a HashMap keyed by their order text, then writes them on
	 * a worker through writeObjArraysToExcel. Points that share an order keep only the last one:
	 * orders 1, 2, 2 give two rows. Rows come out in HashMap iteration order, not in list order.
	 */
	public void exportJdExcel(String name,int id, int weishu, String zuoBiaoType) {
	  this.fileName = name;
    List<NavigatClass> navaigation = NavigationUtil.getInstance()
        .getNavigList();
    final Map<String, GEOPOINT> exportDate = new HashMap<String, GEOPOINT>();
    if(navaigation!=null && navaigation.size()>0 ){
      for (int i = 0; i < navaigation.size(); i++) {
        NavigatClass navigatClass = navaigation.get(i);
        GEOPOINT oneGeo = navigatClass.getPlane();
        String order = navigatClass.getOrder()+"";
        exportDate.put(order, oneGeo);
      }
    }
    String[] titleStr = { bianhao, xzuobiao, yzuobiao, jiedianxuhao};
    // The header has four columns, and the worker fills the same four columns for each point.
    initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);

    // writeObjArraysToExcel starts its own thread, so this method returns before the file is
    // written.
    writeObjArraysToExcel(exportDate, getExcelXYFilePath(fileName), my_context,id, weishu, zuoBiaoType);
  }
	
  /**
   * Shows the loading dialog and reads the map's projection flag on the calling thread. The worker
   * reopens the workbook, converts each point with getDaoChuGeo, and writes id, X, Y and the map
   * key into columns 0–3 of rows 1 onward. It then sends code 0, or dismisses the dialog and sends
   * code 4 on failure. A null or empty map writes nothing and sends no message.
   */
  public <T> void writeObjArraysToExcel(final Map<String, GEOPOINT> objList, final String fileName,
      Context c, final int id, final int weishu, final String zuoBiaoType) {
    PromUtil.showLodingDialog(my_context, zzdcjd);
    // The projection flag is read once here, so every point in this export uses the same branch of
    // getDaoChuGeo.
    final boolean isProject = HelloNeon.GetMapCoor()
        .isProject();
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (objList != null && objList.size() > 0) {
          jxl.Workbook wb = null;
          jxl.write.WritableWorkbook writebook = null;
          InputStream in = null;
          try {
            WorkbookSettings setEncode = new WorkbookSettings();
            setEncode.setEncoding(UTF8_ENCODING);
            in = new FileInputStream(new File(fileName));
            // Reopens the file that initExcel just wrote and copies it into a new writable
            // workbook, so the header row survives. initExcel must have created the file first, or
            // FileInputStream throws and the failure message is sent instead of the success one.
            wb = Workbook.getWorkbook(in);
            writebook = Workbook.createWorkbook(new File(fileName), wb);

            WritableSheet sheet = writebook.getSheet(0);
            int num = 0;
            Map<String, GEOPOINT> list = objList;
            // num counts the rows written so far. Adding 1 places the first data row directly
            // under the header in row 0.
            for (Iterator<String> keyIt = list.keySet().iterator(); keyIt.hasNext();) {
              String key = keyIt.next();
              GEOPOINT geopoint = list.get(key);
              Map<String, String> result = getDaoChuGeo(isProject, geopoint,weishu, zuoBiaoType, id);
              // Despite the local names, column 1 receives the map's "x" value and column 2 its
              // "y" value. When getDaoChuGeo returns an empty map, idStr + "" writes the text
              // "null".
              String xstr=result.get("y");
              String ystr=result.get("x");
              String idStr=result.get("id");
              sheet.addCell(new Label(0, num + 1, idStr + "", arial12format));
              sheet.addCell(new Label(1, num + 1, ystr, arial12format));
              sheet.addCell(new Label(2, num + 1, xstr, arial12format));
              sheet.addCell(new Label(3, num + 1, key + "", arial12format));
              num++;
            }
            // Code 0 is sent right after write(), before the finally block closes the workbook and
            // the input stream.
            writebook.write();
            myHandler.sendEmptyMessage(0);
          }
          catch (Exception e) {
            e.printStackTrace();
            PromUtil.dismissLodingDialog();
            myHandler.sendEmptyMessage(4);
          }
          finally {
            if (writebook != null) {
              try {
                writebook.close();
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (in != null) {
              try {
                in.close();
              }
              catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }).start();
  }

  /**
   * Converts one point into id, x and y strings chosen by comparing zuoBiaoType with the localized
   * type strings. The id is the integer followed by a two-digit suffix, so id 12 gives "1201" to
   * "1204". For a projected map, the plane type keeps the projected values and the other types
   * first convert through Xy2Geo. For an unprojected map, the point is used directly as degrees,
   * and the plane type matches no branch, so the returned map is empty.
   */
  public static Map<String,String> getDaoChuGeo(boolean isProject, GEOPOINT geopoint,int weishu, String zuoBiaoType,
      int id) {
    Map<String, String > result = new HashMap<String, String >();
    
    if (isProject) {
      if(pingmianzuobiao.equals(zuoBiaoType)){
        // The projected values are rounded to weishu decimals by Utils.roundHalfUp before they are
        // formatted.
        Double x = Utils.roundHalfUp(geopoint.getX(), weishu);
        Double y = Utils.roundHalfUp(geopoint.getY(), weishu);
        String xstr;
        String ystr;
        // With weishu 0, Math.round returns a long, so 123.0 prints as "123" rather than "123.0".
        if (weishu == 0) {
          xstr=Math.round(x)+"";
          ystr=Math.round(y)+"";
        }
        else {
          // The Double's string form switches to exponent notation at 10^7 or more, for example
          // "1.2345678E7". Utils.toPlainString is applied to that string.
          xstr = Utils.toPlainString(x + "");
          ystr = Utils.toPlainString(y + "");
        }
        result.put("x", xstr);
        result.put("y", ystr);
        result.put("id", id + "01");// 平面坐标ID
      }else {
        // Converts the projected point to geographic coordinates using the map's current
        // coordinate system. All three angle formats share this converted point.
        GEOPOINT geo = GeoConversion.Xy2Geo(geopoint, HelloNeon.GetMapCoor());
        if (dufenmiao.equals(zuoBiaoType)) {
          // 空间坐标 度分秒
          String x = LatLogUtil.jdwdToDfm(geo.getX() + "");
          String y = LatLogUtil.jdwdToDfm(geo.getY() + "");
          result.put("x", x);
          result.put("y", y);
          result.put("id", id + "02");// 度分秒坐标ID
        }
        else if (dufen.equals(zuoBiaoType)) {
          // 空间坐标 度分
          String x = LatLogUtil.jdwdToDf(geo.getX() + "");
          String y = LatLogUtil.jdwdToDf(geo.getY() + "");
          result.put("x", x);
          result.put("y", y);
          result.put("id", id + "03");// 度分坐标ID
        }
        else if (du.equals(zuoBiaoType)) {
          // 空间坐标 度
          result.put("y", geo.getY() + "");
          result.put("x", geo.getX() + "");
          result.put("id", id + "04");// 度坐标ID
        }

      }
      
    }else {
      // With an unprojected map the point's X and Y are passed straight to the angle formatters
      // with no Xy2Geo conversion.
      if (dufenmiao.equals(zuoBiaoType)) {
        // 空间坐标 度分秒
        String x = LatLogUtil.jdwdToDfm(geopoint.getX() + "");
        String y = LatLogUtil.jdwdToDfm(geopoint.getY() + "");
        result.put("x", x);
        result.put("y", y);
        result.put("id", id + "02");// 度分秒坐标ID
      }
      else if (dufen.equals(zuoBiaoType)) {
        // 空间坐标 度分
        String x = LatLogUtil.jdwdToDf(geopoint.getX() + "");
        String y = LatLogUtil.jdwdToDf(geopoint.getY() + "");
        result.put("x", x);
        result.put("y", y);
        result.put("id", id + "03");// 度分坐标ID
      }
      else if (du.equals(zuoBiaoType)) {
        // 空间坐标 度
        String x = geopoint.getX() + "";
        String y = geopoint.getY() + "";
        result.put("x", x);
        result.put("y", y);
        result.put("id", id + "04");// 度坐标ID
      }

    }
    return result;
  }
  
  
	



	/**
	 * Gathers the vertex arrays of every selected feature across all selected layers, then writes
	 * them on a worker via the list overload of writeObjArraysToExcel. A single id goes into
	 * column 0 of every row. It starts at 1111 and is replaced by the first selected id of each
	 * layer that has a selection, so the last such layer decides it.
	 */
	public void exportJdExcel(String name) {
		fileName = name;

		String[] titleStr = { bianhao, hengzuobiao, zongzuobiao};
		ArrayList<GEOPOINT[]> valueList = new ArrayList<GEOPOINT[]>();
		initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
    IVectorLayer[] layerstr = RtsApp.getIMapFragmenty().getIMap()
        .getSelectedLayer();
    int id = 1111;
    if (layerstr != null && layerstr.length > 0) {
      for (int i = 0; i < layerstr.length; i++) {// 遍历选中的图层
        IVectorLayer layer = layerstr[i];
        long[] selectXbIds = layer.getSelectXbIds();
        if (selectXbIds != null && selectXbIds.length > 0) {
         // The cast keeps only the low 32 bits of the long id, so ids above Integer.MAX_VALUE
         // change value.
         id=(int) selectXbIds[0];
          for (int j = 0; j < selectXbIds.length; j++) {
            // GetXbGeoInfo is called once per selected feature, and each call adds one array of
            // vertices to valueList.
            XbGeoInfo xbinfo = GeoConversion.GetXbGeoInfo(layer.GetLayerPath(), selectXbIds[j]);
            GEOPOINT [] pPoints = xbinfo.pPoints;
            valueList .add(pPoints);
          }
        }
      }
    }
		writeObjArraysToExcel(valueList,
				getExcelXYFilePath(fileName), my_context,id);
		

	}
	
  /**
   * On a worker thread, writes every navigation point with the fixed id "1201", its X and Y to
   * seven decimals, and its order. When the write did not fail it sends code 2, which empties the
   * cached navigation points. The worker dismisses the loading dialog, but this method does not
   * show it.
   */
  public void huancunXYExcel(String name) {
    fileName = name;
    new Thread(new Runnable() {
      public void run() {

        String[] titleStr = { bianhao, xzuobiao, yzuobiao, jiedianxuhao };
        ArrayList<ArrayList<String>> valueList = new ArrayList<ArrayList<String>>();
        initExcel(getExcelXYFilePath(fileName), daohangzuobiao, daohangzuobiao, titleStr);
        List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
        for (int i = 0; i < navaigation.size(); i++) {
          ArrayList<String> value = new ArrayList<String>();
          NavigatClass navigatClass = navaigation.get(i);
          GEOPOINT geopoint = navigatClass.getPlane();
          String x = df.format(geopoint.getX());
          String y = df.format(geopoint.getY());
          value.add("1201");
          value.add(x + "");
          value.add(y + "");
          value.add(navigatClass.getOrder() + "");
          valueList.add(value);
        }
        writeObjListToExcel(valueList, getExcelXYFilePath(fileName), my_context);
        PromUtil.dismissLodingDialog();
        // objListWritten is read on the same thread that set it, right after the synchronous
        // write. An empty point list leaves it true, so code 2 is still sent, and the handler then
        // finds nothing to clear.
        if (objListWritten) {
          myHandler.sendEmptyMessage(2);
        }
      }
    }).start();
  }

	  /**
	   * Runs on the Looper of the thread that built this instance. Worker threads post codes here
	   * so that toasts and the progress dialog are updated on that thread.
	   */
	  Handler myHandler = new Handler() {
		    public void handleMessage(android.os.Message msg) {

		      switch (msg.what) {
		      case 0:// 导出成功
		        PromUtil.dismissLodingDialog();
		        Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
		        break;
		      case 2:// 缓存坐标
		        // The clear runs only when points exist, so an empty list does not call
		        // cleanAllPoints.
		        if (NavigationUtil.getInstance().getNavigList().size() > 0) {
		          NavigationUtil.getInstance().cleanAllPoints(true);
		        }
		        break;
		      case 3:// 导出进度
		        // msg.obj must be an int[] of {current, total}. For example, {3, 10} shows "3/10"
		        // after the zhengzaidaochu text, and {10, 10} dismisses the dialog and shows the
		        // success toast.
		        int[] press = (int[]) msg.obj;
		        int allpress = press[1];
		        int currentpress = press[0];
		        if (allpress == currentpress) {
		          progressDialog.setMessage(daochuwancheng);
		          progressDialog.dismiss();
		          Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
		        }
		        else {
		          progressDialog.setMessage(zhengzaidaochu + "：" + currentpress + "/"
		              + allpress);
		        }
		        break;

		      case 4:// 导出失败提示
		        // This closes progressDialog, the dialog used by writeCXObjListToExcel. Senders
		        // that show PromUtil's loading dialog dismiss it themselves before sending 4.
		        progressDialog.dismiss();
		        new AlertDialog.Builder(my_context).setTitle(tishi).setMessage(daochushibai)
		            .setPositiveButton(queding, null).show();
		        Toast.makeText(my_context, daochushibai, Toast.LENGTH_SHORT).show();
		        break;
		      case 5:// 导出成功
		        // Behaves like code 0 with the toast shown first. The list overload of
		        // writeObjArraysToExcel sends it.
		        Toast.makeText(my_context, daochuchenggong, Toast.LENGTH_SHORT).show();
		        PromUtil.dismissLodingDialog();
		        break;

		      default:
		        break;
		      }
		    }
		  };

	/**
	 * Runs on the calling thread. It builds one line per navigation point in list order, shaped
	 * like "3,123.4560000,45.0000000", with no header line. The text is then written to the .txt
	 * path in the daohangzuobiao folder.
	 */
	public void writeTxtToFile(String fileName) {

		String strContent = "";
		PromUtil.showLodingDialog(my_context, szzbjzqsh);
		List<NavigatClass> navaigation = NavigationUtil.getInstance()
				.getNavigList();
		for (int i = 0; i < navaigation.size(); i++) {
			NavigatClass navigatClass = navaigation.get(i);
			GEOPOINT geopoint = navigatClass.getPlane();
			String num = navigatClass.getOrder() + "";
			String x = df.format(geopoint.getX());
			String y = df.format(geopoint.getY());
			strContent += num + "," + x + "," + y + "\r\n";
		}
		try {
			File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			File file = new File(getTxtFilePath(fileName));
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so each export replaces the previous
			// content of the same name.
			FileOutputStream fos = new FileOutputStream(file);
			// The text is encoded as UTF-8 explicitly, so localized header strings in the other
			// text writers keep their characters.
			Writer out = new OutputStreamWriter(fos, "utf-8");
			out.write(strContent);
			out.close();
			fos.close();
		} catch (Exception e) {
		}
		PromUtil.dismissLodingDialog();
		myHandler.sendEmptyMessage(0);

	}
  /**
   * Writes a header line, then one line per vertex of every selected feature in every selected
   * layer. Each line holds the layer's first selected id, the vertex's Y and then its X, each with
   * seven decimals. A failure dismisses the loading dialog, sends code 4 and returns, so code 0 is
   * sent only after a complete write.
   */
  public void writeJDTxtToFile(String fileName) {
    String strContent = bianhao + "," + xzuobiao + "," + yzuobiao + "\r\n";
    PromUtil.showLodingDialog(my_context, szzbjzqsh);
    IVectorLayer[] layerstr = RtsApp.getIMapFragmenty().getIMap()
        .getSelectedLayer();
    if (layerstr != null && layerstr.length > 0) {
      for (int i = 0; i < layerstr.length; i++) {// 遍历选中的图层
        IVectorLayer layer = layerstr[i];
        long[] selectXbIds = layer.getSelectXbIds();
        if (selectXbIds != null && selectXbIds.length > 0) {
          for (int j = 0; j < selectXbIds.length; j++) {
            XbGeoInfo xbinfo = GeoConversion.GetXbGeoInfo(layer.GetLayerPath(), selectXbIds[j]);
            GEOPOINT[] pPoints = xbinfo.pPoints;
            for (int k = 0; k < pPoints.length; k++) {
              GEOPOINT geopoint = pPoints[k];
              // 图斑id
              int num = (int) selectXbIds[0];
              String numstr = num + "";
              String x = df.format(geopoint.getX());
              String y = df.format(geopoint.getY());
              String xstr = Utils.toPlainString(x);
              String ystr = Utils.toPlainString(y);
              // For example, first id 7 and vertex (500.5, 3000.25) give
              // "7,3000.2500000,500.5000000".
              strContent += numstr + "," + ystr + "," + xstr + "\r\n";
            }
          }
        }
      }
    }
	    try {
	      File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
	      if (!pathFile.exists()) {
	        pathFile.mkdirs();
	      }
	      File file = new File(getTxtFilePath(fileName));
	      if (!file.exists()) {
	        file.createNewFile();
	      }
	      FileOutputStream fos = new FileOutputStream(file);
	      Writer out = new OutputStreamWriter(fos, "utf-8");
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
	 * For each selected layer that has a selection, creates a subfolder named after the layer
	 * without its extension. The native TransFeatureToTxt then writes the selected features into
	 * fileName.txt in that subfolder. Code 0 follows with no check on the native result.
	 */
	public void writeJDshouchiTxtToFile(String fileName) {   
	    PromUtil.showLodingDialog(my_context, szzbjzqsh);
	    IVectorLayer[] layerstr = RtsApp.getIMapFragmenty().getIMap()
	        .getSelectedLayer();
	    File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
	    if (!pathFile.exists()) {
	      pathFile.mkdirs();
	    }
	    if (layerstr != null && layerstr.length > 0) {
	      for (int i = 0; i < layerstr.length; i++) {// 遍历选中的图层
	        IVectorLayer layer = layerstr[i];
	        long[] selectXbIds = layer.getSelectXbIds();
	        if (selectXbIds != null && selectXbIds.length > 0) {
	          // lastIndexOf returns -1 for a name without a dot, which makes substring throw.
	          String layerName = layer.GetLayerName().substring(0,layer.GetLayerName().lastIndexOf("."));
	          String outPath =PathFile.getExportPath() + daohangzuobiao + "/" + layerName + "/";
	          File filePath=new File(outPath);
	          if (!filePath.exists()) {
	            filePath.mkdirs();
	          }
	          for (int j = 0; j < selectXbIds.length; j++) {
	            String outFile = outPath + fileName + ".txt";
	            HelloNeon.TransFeatureToTxt( layer.GetLayerPath(), selectXbIds, outFile);
	          }
	        }
	      }
	    }
	   
	    PromUtil.dismissLodingDialog();
	    myHandler.sendEmptyMessage(0);
	  }

    /**
     * Writes the navigation points in list order as text lines of id, x, y and order, converted
     * through getDaoChuGeo with the same id, precision and type for every point. Unlike the
     * workbook version, points that share an order are all kept. For example, id 5 with the plane
     * type gives lines starting "501,".
     */
    public void writeJDTxtToFile(String fileName, int id, int weishu, String zuoBiaoType) {
      String strContent = bianhao + "," + xzuobiao + "," + yzuobiao + ","+jiedianxuhao + "\r\n";

      PromUtil.showLodingDialog(my_context, szzbjzqsh);
      List<NavigatClass> navaigation = NavigationUtil.getInstance().getNavigList();
      // The projection flag is read once on the calling thread for all points.
      boolean isProject = HelloNeon.GetMapCoor()
          .isProject();

      if (navaigation != null && navaigation.size() > 0) {
        for (int i = 0; i < navaigation.size(); i++) {
          NavigatClass navigatClass = navaigation.get(i);
          GEOPOINT oneGeo = navigatClass.getPlane();
          String key = navigatClass.getOrder() + "";
          Map<String,String> result = getDaoChuGeo(isProject, oneGeo, weishu, zuoBiaoType, id);
          String xstr=result.get("y");
          // As in the workbook version, the second field holds the map's "x" value and the third
          // its "y" value.
          String ystr=result.get("x");
          String numstr=result.get("id");
          strContent += numstr + "," + ystr + "," + xstr + "," + key + "\r\n";
        }
      }

    try {
      File pathFile = new File(PathFile.getExportPath() + daohangzuobiao);
      if (!pathFile.exists()) {
        pathFile.mkdirs();
      }
      File file = new File(getTxtFilePath(fileName));
      if (!file.exists()) {
        file.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(file);
      Writer out = new OutputStreamWriter(fos, "utf-8");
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
	 * Rebuilds all three fonts and formats on every call, so each call produces new objects. If a
	 * WriteException occurs it is only printed, and the fields keep whatever they held before,
	 * which is null on the first call.
	 */
	private void format() {
		try {
			arial14font = new WritableFont(WritableFont.ARIAL, 14,
					WritableFont.BOLD);
			arial14font.setColour(jxl.format.Colour.LIGHT_BLUE);
			arial14format = new WritableCellFormat(arial14font);
			arial14format.setAlignment(jxl.format.Alignment.CENTRE);
			arial14format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
			arial14format.setBackground(jxl.format.Colour.VERY_LIGHT_YELLOW);

			arial10font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			arial10format = new WritableCellFormat(arial10font);
			arial10format.setAlignment(jxl.format.Alignment.CENTRE);
			arial10format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
			arial10format.setBackground(jxl.format.Colour.LIGHT_BLUE);

			arial12font = new WritableFont(WritableFont.ARIAL, 12);
			arial12format = new WritableCellFormat(arial12font);
			arial12format.setAlignment(jxl.format.Alignment.CENTRE);
			arial12format.setBorder(jxl.format.Border.ALL,
					jxl.format.BorderLineStyle.THIN);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	// 初始化excel，即设置Excel表头
	public void initExcel(String fileName, String mdirName, String sheetName,
			String[] colName) {
		// Creates the folder, then creates or overwrites the workbook at fileName with one sheet
		// whose row 0 holds the path cell and the column names. Errors are only printed, so a
		// failure here surfaces later when a write method cannot reopen the file.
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
			// createWorkbook(file) starts a fresh workbook on that file, so any earlier content of
			// the same name is lost once it is written.
			workbook = Workbook.createWorkbook(file);
			WritableSheet sheet = workbook.createSheet(sheetName, 0);
			sheet.addCell(new Label(0, 0, fileName, arial14format));
			for (int col = 0; col < colName.length; col++) {
				sheet.addCell(new Label(col, 0, colName[col], arial10format));
			}
			// The file can be reopened by a write method only after write() here and close() in
			// the finally block.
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

	// 初始化excel，即设置Excel表头
	public void initExcel(String fileName, String mdirName, String sheetName,
			ShowFieldInfo[] colName, List<ArrayList<String>> maplist) {
		// Plans one workbook per 1000 rows: count is the ceiling of size / 1000. For example, 2500
		// rows give 3 files named fileName0, fileName1 and fileName2, while 0 rows create none.
		// Files go through getExcelFilePath into the current layer's folder, which matches the
		// created folder only when mdirName equals getLayerName().
		int count = 0;
		if (maplist.size() % 1000 == 0) {
			count = maplist.size() / 1000;
		} else {
			count = maplist.size() / 1000 + 1;
		}
		for (int i = 0; i < count; i++) {
			format();
			WritableWorkbook workbook = null;
			try {
				File pathFile = new File(PathFile.getExportPath() + mdirName);
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				String path = getExcelFilePath(fileName + i);
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				workbook = Workbook.createWorkbook(file);
				WritableSheet sheet = workbook.createSheet(sheetName, 0);
				// The title cell holds the page's own path, for example one ending in "a1.xls".
				sheet.addCell(new Label(0, 0, path, arial14format));
				for (int col = 0; col < colName.length; col++) {
					sheet.addCell(new Label(col, 0, colName[col].getStrFieldMS(),
							arial10format));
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

	public <T> void writeObjListToExcel(final String fileName,
			final String mdirName, final String sheetName,
			final ShowFieldInfo[] colName, final List<T> objList,
			final Context c) {
		// Despite its name, writes comma-separated text through a FileWriter using the platform
		// default charset. The header comes from each ShowFieldInfo's string form, then one line
		// follows per row. Progress goes through code 3, whose final (size, size) message closes
		// the dialog. A null or empty list sends no message, so nothing here dismisses the dialog
		// shown above.
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (objList != null) {
					int size = objList.size();
					try {
						if (size > 0) {
							File file = new File(fileName);
							// The parent folder is created because this method, unlike the
							// workbook writers, runs without a preceding initExcel.
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdirs();
							}
							if (!file.exists()) {
								file.createNewFile();
							}
							FileWriter fw = new FileWriter(fileName);
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < colName.length; i++) {
								if (i == colName.length - 1) {
									sb.append(colName[i] + "\r\n");
								} else {
									sb.append(colName[i] + ",");
								}
							}
							fw.write(sb.toString());
							for (int j = 0; j < objList.size(); j++) {
								@SuppressWarnings("unchecked")
								ArrayList<String> valuelist = (ArrayList<String>) objList
										.get(j);
								StringBuffer valuesb = new StringBuffer();
								for (int i = 0; i < valuelist.size(); i++) {

									if (i == valuelist.size() - 1) {
										valuesb.append(valuelist.get(i) + "\r\n");
									} else {
										valuesb.append(valuelist.get(i) + ",");
									}
								}
								// The progress message for row j+1 is sent before that row's text
								// is written. With 10 rows the messages run (1,10) to (10,10), so
								// the dialog can close just before the last write and close
								// finish.
								Message mes = Message.obtain(myHandler, 3,
										new int[] { j + 1, objList.size() });
								mes.sendToTarget();
								fw.write(valuesb.toString());
							}
							fw.close();

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	/**
	 * Writes rows synchronously into the workbook initExcel created, putting element j into row
	 * j+1 starting from column 0. For example, [["1","2.0","3.0"]] fills A2 to C2. The outcome is
	 * recorded in objListWritten rather than returned.
	 */
	public <T> void writeObjListToExcel(List<T> objList, String fileName,
			Context c) {
		// Set before the null and empty checks, so a call with nothing to write still counts as
		// written.
		objListWritten = true;
		if (objList != null && objList.size() > 0) {
			jxl.Workbook wb = null;
			jxl.write.WritableWorkbook writebook = null;
			InputStream in = null;
			try {
				WorkbookSettings setEncode = new WorkbookSettings();
				setEncode.setEncoding(UTF8_ENCODING);
				in = new FileInputStream(new File(fileName));
				wb = Workbook.getWorkbook(in);
				// The copy is built from the workbook read from in, and this file is the target;
				// both the input stream and the writable workbook are closed in the finally block.
				writebook = Workbook.createWorkbook(new File(fileName), wb);

				WritableSheet sheet = writebook.getSheet(0);

				for (int j = 0; j < objList.size(); j++) {
					// Each element must be an ArrayList<String>. Anything else throws
					// ClassCastException, which is caught as Throwable, printed and recorded as a failed write.
					ArrayList<String> list = (ArrayList<String>) objList.get(j);
					for (int i = 0; i < list.size(); i++) {
						sheet.addCell(new Label(i, j + 1, list.get(i),
								arial12format));
					}
				}
				writebook.write();

			} catch (Throwable e) {
				objListWritten = false;
				e.printStackTrace();
			} finally {
				if (writebook != null) {
					try {
						writebook.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public <T> void writeCXObjListToExcel(final List<Long> objList, final String fileName,
      final ShowFieldInfo[] zdmap, final Context c) {
    // Fills the 10000-row pages that initcxExcel created under the layer folder, page k being
    // "k.xls". For each id it queries the DefTabRTS table at dbPath for the zdmap fields where
    // rygid equals the id, and writes the first result row. Ids with no result leave their row
    // empty but still advance the progress count.
    progressDialog.show();
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (objList != null && objList.size() > 0) {
          jxl.Workbook wb = null;
          jxl.write.WritableWorkbook writebook = null;
          InputStream in = null;
          // Uses the same page count as initcxExcel, the ceiling of size / 10000. For example,
          // 25000 ids use pages 0, 1 and 2, and each page must already exist.
          int count = 0;
          if (objList.size() % 10000 == 0) {
            count = objList.size() / 10000;
          }
          else {
            count = objList.size() / 10000 + 1;
          }
          List<String> dbName = new ArrayList<String>();
          if (zdmap != null && zdmap.length > 0) {
            for (ShowFieldInfo showFieldInfo : zdmap) {
              dbName.add(showFieldInfo.getStrFieldName());
            }
          }
          WorkbookSettings setEncode = new WorkbookSettings();
          setEncode.setEncoding(UTF8_ENCODING);
          for (int k = 0; k < count; k++) {
            try {
              String path = PathFile.getExportPath() + getLayerName() + "/" + fileName + "/" + k
                  + ".xls";
              File file = new File(path);
              in = new FileInputStream(file);
              wb = Workbook.getWorkbook(in);
              writebook = Workbook.createWorkbook(file, wb);
              WritableSheet sheet = writebook.getSheet(0);
              int size = 0;
              if ((k + 1) * 10000 > objList.size()) {
                size = objList.size();
              }
              else {
                size = (k + 1) * 10000;
              }
              // Page k covers list indexes k*10000 up to the smaller of (k+1)*10000 and the list
              // size. Index 12345 lands on page 1 in row 12345 + 1 - 10000 = 2346.
              for (int j = k * 10000; j < size; j++) {
                long list = objList.get(j);

                // The field names passed to the query come from getStrFieldName, while the header
                // written by initcxExcel uses getStrFieldMS.
                List<LinkedHashMap<String, String>> maplist = RtsApp.getSigleDbHelper()
                    .GetSigleDbHelper(dbPath, "DefTabRTS")
                    .getqueryObtain(dbName, "where rygid='" + list + "'", null);
                if (maplist.size() > 0) {
                  LinkedHashMap<String, String> map = maplist.get(0);
                  for (int i = 0; i < zdmap.length; i++) {
                    String zd = map.get(zdmap[i].getStrFieldName());
                    Label label = new Label(i, j + 1 - k * 10000, zd, arial12format);
                    sheet.addCell(label);
                  }
                }
                // Progress counts across all pages against the full list size, so the dialog
                // closes only after the last id of the last page.
                int[] mess = new int[2];
                mess[0] = j + 1;
                mess[1] = objList.size();

                Message mes = Message.obtain(myHandler, 3, mess);
                mes.sendToTarget();
              }

              writebook.write();
              writebook.close();
              wb.close();
              in.close();
            }
            catch (Exception e) {
              // A failing page sends code 4 and the loop carries on with the next page.
              Message mes = Message.obtain(myHandler, 4);
              mes.sendToTarget();
              e.printStackTrace();
            }
            finally {
              if (writebook != null) {
                try {
                  writebook.close();
                }
                catch (Exception e) {
                  e.printStackTrace();
                }
              }
              if (in != null) {
                try {
                  in.close();
                }
                catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          }

        }
      }

    }).start();
  }


	public <T> void writeObjArraysToExcel(final List<T> objList, final String fileName,
			Context c,final int id) {
	  // Shows the loading dialog and, on a worker, writes every vertex of every feature array as
	  // its own row. Column 0 holds the same id on every row, column 1 the Y and column 2 the X,
	  // each with seven decimals. For example, features with 4 and 3 vertices fill rows 1 to 7. It
	  // sends code 5 on success, or dismisses the dialog and sends code 4 on failure.
	  PromUtil.showLodingDialog(my_context, zzdcjd);
	  new Thread(new Runnable() {
	    @Override
	    public void run() {
	    if (objList != null && objList.size() > 0) {
	      jxl.Workbook wb = null;
	      jxl.write.WritableWorkbook writebook = null;
	      InputStream in = null;
	      try {
	        WorkbookSettings setEncode = new WorkbookSettings();
	        setEncode.setEncoding(UTF8_ENCODING);
	        in = new FileInputStream(new File(fileName));
	        wb = Workbook.getWorkbook(in);
	        writebook = Workbook.createWorkbook(new File(fileName), wb);

	        WritableSheet sheet = writebook.getSheet(0);
	        int num = 0;
	        for (int j = 0; j < objList.size(); j++) {
	          // Every element must be a GEOPOINT array. Anything else throws ClassCastException
	          // inside the try block and leads to code 4.
	          GEOPOINT[] list = (GEOPOINT[]) objList.get(j);
	          for (int i = 0; i < list.length; i++) {
	            sheet.addCell(new Label(0, num + 1, id + "", arial12format));
	            GEOPOINT geopoint = list[i];
	            String x = df.format(geopoint.getX());
	            String y = df.format(geopoint.getY());
	            String xstr = Utils.toPlainString(x);
	            String ystr = Utils.toPlainString(y);
	            sheet.addCell(new Label(1, num + 1, ystr, arial12format));
	            sheet.addCell(new Label(2, num + 1, xstr, arial12format));
	            num++;
	          }

	        }
	        writebook.write();
	        // Code 5 is sent before the finally block closes the workbook.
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
	        if(in!=null){
	          try {
	            in.close();
	          } catch (IOException e) {
	            e.printStackTrace();
	          }}
	      }
	    }
	  }
	}).start();
	}

	/**
	 * Builds a new workbook synchronously instead of reopening one. It writes the path cell and
	 * the field names into row 0, then one row per element, with the last value of each row taken
	 * as an image file path. A null or empty list creates no file, and errors are only printed.
	 */
	public <T> void writePhotoArraysToExcel(List<T> objList, String fileName,
			List<String> filedlist, Context c) {
		format();
		if (objList != null && objList.size() > 0) {
			WritableWorkbook writebook = null;
			try {
				writebook = Workbook.createWorkbook(new File(fileName));
				WritableSheet sheet = writebook.createSheet(zhaopianxinxi, 0);
				sheet.addCell(new Label(0, 0, fileName, arial14format));
				for (int col = 0; col < filedlist.size(); col++) {
					sheet.addCell(new Label(col, 0, filedlist.get(col),
							arial10format));
				}
				for (int j = 0; j < objList.size(); j++) {
					ArrayList<String> list = (ArrayList<String>) objList.get(j);
					for (int i = 0; i < list.size(); i++) {
						// 最后一列为照片路径
						if (i == list.size() - 1) {
							// The image is anchored at the row's last column and spans one cell in
							// each direction. The row is made taller so the picture has room.
							WritableImage image = new WritableImage(i, j + 1,
									1.0, 1.0, new File(list.get(i)));
							sheet.setRowView(j + 1, 1700, false);
							sheet.addImage(image);

						} else {
							sheet.addCell(new Label(i, j + 1, list.get(i),
									arial12format));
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

	public void initcxExcel(String fileName, String layerName,
			String sheetName, ShowFieldInfo[] zdmap, List<Long> selectXbid) {
		// Creates the folder layerName/fileName under the export path and one header-only workbook
		// per 10000 ids, named 0.xls, 1.xls and so on. For example, 10000 ids give one file and
		// 10001 give two. writeCXObjListToExcel later opens these pages under getLayerName(), so
		// layerName and the list size must match what that call uses.
		int count = 0;
		if (selectXbid.size() % 10000 == 0) {
			count = selectXbid.size() / 10000;
		} else {
			count = selectXbid.size() / 10000 + 1;
		}
		WritableWorkbook workbook = null;
		try {
			File pathFile = new File(PathFile.getExportPath() + layerName + "/"
					+ fileName);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			for (int i = 0; i < count; i++) {
				String path = PathFile.getExportPath() + layerName + "/"
						+ fileName + "/" + i + ".xls";
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				workbook = Workbook.createWorkbook(file);
				// format() runs before any cell is added, so the title and header formats exist
				// for the first page.
				format();
				WritableSheet sheet = workbook.createSheet(sheetName, 0);
				sheet.addCell(new Label(0, 0, path, arial14format));
				for (int col = 0; col < zdmap.length; col++) {
					sheet.addCell(new Label(col, 0, zdmap[col].getStrFieldMS(),
							arial10format));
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
	 * Must be called before writeCXObjListToExcel, whose worker reads dbPath for every query.
	 */
	public void setDbHelper(String path) {
		this.dbPath = path;
	}

	
	 public <T> void writeMediaExcel(List<T> dataList, String fileName, List<String> titleList) { 
	        // Splits the rows into sheets of 10 rows each, plus one more sheet for any remainder.
	        // For example, 23 rows give division 2 and mod 3: two full sheets, then one sheet for
	        // rows 20 to 22. With no rows, setSheetTwo is never called. The workbook is written
	        // once after all sheets are filled.
	        int dataSize = dataList.size(); 
	        int rowType = 10; 
	        int division = dataSize/rowType; 
	        int mod = dataSize%rowType; 
	        format(); 
	        WritableWorkbook workbook = null; 
	        try { 
	            workbook = Workbook.createWorkbook(new File(fileName)); 
	            int rowindex = 0; 
	            for (int i = 0; i < division; i++) { 
	                setSheetTwo(workbook, titleList, dataList, fileName, rowType, rowindex, i); 
	                rowindex = rowindex+rowType; 
	            } 
	            if (mod != 0) { 
	                setSheetTwo(workbook, titleList, dataList, fileName, mod, rowindex, division+1); 
	            } 
	            workbook.write(); 
	        } catch (IOException e) { 
	            e.printStackTrace(); 
	        } finally { 
	            if (workbook != null) { 
	                try { 
	                    workbook.close(); 
	                } catch (WriteException e) { 
	                    e.printStackTrace(); 
	                } catch (IOException e) { 
	                    e.printStackTrace(); 
	                } 
	            } 
	        } 
	         
	    } 
	 
	    /**
	     * Adds one sheet with the title texts in row 0 (no path cell), then row rows taken from
	     * dataList starting at rowindex, placed from row 1. In each row the last value is an image
	     * file path and the others are text cells. Write errors are printed and the sheet is left
	     * as far as it got.
	     */
	    private <T> void setSheetTwo(WritableWorkbook createWorkbook, List<String> titleList, 
	            List<T> dataList, String fileName, int row, int rowindex, int sheetIndex) { 
	        try { 
	            WritableSheet createSheet = createWorkbook.createSheet(zhaopian+sheetIndex, sheetIndex); 
	            for (int i = 0; i < titleList.size(); i++) { 
	                createSheet.addCell(new Label(i, 0, titleList.get(i), arial10format)); 
	            } 
	            for (int i = 0; i < row; i++) { 
	                List<String> list = (List<String>) dataList.get(i+rowindex); 
	                for (int j = 0; j < list.size(); j++) { 
	                    // 最后一列为照片路径
	                    if (j == list.size() - 1) {
	                        WritableImage image = new WritableImage(j, i + 1, 
	                                1.0, 1.0, new File(list.get(j))); 
	                        createSheet.setRowView(i + 1, 1700, false); 
	                        createSheet.addImage(image); 
	                    } else { 
	                        createSheet.addCell(new Label(j, i + 1, list.get(j), arial12format)); 
	                    } 
	                } 
	            } 
	        } catch (RowsExceededException e) { 
	            e.printStackTrace(); 
	        } catch (WriteException e) { 
	            e.printStackTrace(); 
	        } 
	    } 
}
