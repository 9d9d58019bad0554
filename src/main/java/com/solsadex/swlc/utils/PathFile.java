/*
 * Builds and caches, as static state, the directory paths the app reads and writes. Storage roots
 * come from getAllSdPaths, which asks the StorageManager through reflection for internal, SD and
 * USB volumes. setSystemPath joins the first root with a folder name, and most template,
 * dictionary and map getters then append resource-named folders to systemPath. setRmpPath
 * separately derives a set of project folders next to a given rmp file, so getters such as
 * getTrailPath, getMapDatePath or getExportPath return null until it has run. Getters based on
 * systemPath that run before setSystemPath start from its empty default and give paths that begin
 * with a bare slash.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.DevMountInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PathFile {
	/**
	 * Last rmp file path given to setRmpPath; basePath and the project folders set in that method
	 * come from it.
	 */
	private static String m_rmpPath;
	/**
	 * Directory of the rmp file, with its trailing slash; prefix for every folder built in
	 * setRmpPath.
	 */
	private static String basePath;
	/**
	 * Starts empty, not null, so path getters called before setSystemPath still concatenate,
	 * giving "/" followed by the folder name.
	 */
	private static String systemPath = "";
	private static String m_trailPath;
	/**
	 * Written only by getTabStoragePath and setTabStoragePath and read by getTabNameLsit, so one
	 * of those must run first or new File(null) throws.
	 */
	private static String tabStoragePath;
	private static String xitongwenjianPath;
	private static String m_midea;
	/**
	 * Set from basePath in setRmpPath, but getOfflineMapPath overwrites it with a folder under
	 * systemPath.
	 */
	private static String m_offlineMapPath;
	private static String gcPath;
	private static String mapDatePath;
	private static String peZhiPath;
	private static String showziduanXmlPath;
	private static String exportPath;
	private static String errorPath;
	
	/**
	 * Defaults to the project folder from setRmpPath; setPointPath can replace it until the next
	 * setRmpPath call.
	 */
	private static String pointPath;
	/**
	 * Uses element 0 of getAllSdPaths, the internal volume, so Contents.FIRST must be available;
	 * it throws if the volume lookup returns null. Example: root /storage/emulated/0 and path App
	 * give /storage/emulated/0/App.
	 */
	public static void setSystemPath(String path) {
		systemPath = getAllSdPaths()[0] + "/"+path;
	}
	
    public static String getAppName(Context context) {
		return context.getString(R.string.app_name);
	}

	/**
	 * Example: /sd/proj/a.rmp gives basePath /sd/proj/ and an Error folder at /sd/proj/Error/.
	 * With no slash, lastIndexOf returns -1, so basePath is empty and every folder becomes a
	 * relative name.
	 */
	public static void setRmpPath(String path) {
		m_rmpPath = path;
		basePath = path.substring(0, path.lastIndexOf("/") + 1);
		Context context = RtsApp.getContextObject();
		m_trailPath =  basePath + context.getString(R.string.guijiwenjian)+"/";
		m_midea = basePath + context.getString(R.string.duomeiti) +"/"; 
		m_offlineMapPath = basePath + context.getString(R.string.wangluoditu) +"/";
		exportPath = basePath + context.getString(R.string.shujudaochu) +"/";
		pointPath = basePath + context.getString(R.string.zuobiaowenjian) +"/";
		mapDatePath = basePath + context.getString(R.string.caijishuju) +"/";
		peZhiPath = basePath + context.getString(R.string.peizhiwenjian) +"/";
		// This folder name is fixed in code instead of read from a string resource.
		errorPath = basePath +"Error"+"/";
		// Uses the same peizhiwenjian resource as peZhiPath, so both fields hold the same folder.
		showziduanXmlPath = basePath + context.getString(R.string.peizhiwenjian) +"/";
		
	}

	public static String getRmpPath() {
		return m_rmpPath;
	}

	public static String getBasePath() {
		return basePath;
	}

	public static String getTrailPath() {
		return m_trailPath;
	}

	public static String getMideaPath() {
		return m_midea;
	}
	
	
	
	/**
	 * @return 获取SD内存卡所有路径
	 */
	public static String[] getAllSdPaths() {

		// Each slot keeps the first volume found of its kind; an empty string means none has been
		// found yet, which the checks below use to ignore later duplicates.
		String neiPath = "";
		String sdPath = "";
		String usbPath = "";

		StorageManager mStorageManager = (StorageManager) Contents.FIRST
				.getSystemService(Context.STORAGE_SERVICE);
		// Result layout: index 0 internal, index 1 SD card, index 2 USB.
		String path[]=new String[3];
		float banbenhao=BanbenUtil.getbanben();
		// When BanbenUtil.getbanben() is 5 or more, each StorageVolume is queried for its path,
		// whether it is removable and its description; otherwise only the getVolumePaths list is
		// used.
		if(banbenhao>=5){
		try {
			Class<?> storageVolumeClazz = Class
					.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod(
					"getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			// getDescription takes a Context, passed as Contents.FIRST below; the label it returns
			// decides between the SD and USB slots.
			Method getDescription = storageVolumeClazz.getMethod("getDescription", Context.class);
	
			Object result = getVolumeList.invoke(mStorageManager);
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path1 = (String) getPath.invoke(storageVolumeElement);
				String name = (String) getDescription.invoke(storageVolumeElement, Contents.FIRST);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				// Removable volumes are sorted by description: USB-like labels go to the USB slot,
				// and all others, including unrecognized labels, go to the SD slot. Example: a
				// removable volume described as "U 盘" fills usbPath, and one described as
				// "Portable" fills sdPath.
				if (removable) {  //外置内存卡
					if(name.endsWith("USB") || name.endsWith("U 盘") || name.endsWith("USB 存储器") || name.startsWith("Usb") || name.startsWith("USB")){
						if("".equals(usbPath))
							usbPath = path1;
					}else if(name.endsWith("SD") || name.endsWith("SD 卡") || name.endsWith("SdCard") || name.startsWith("sd") || name.startsWith("Sd")){
						if("".equals(sdPath))
							sdPath = path1;
					}else {
						if("".equals(sdPath))
							sdPath = path1;
					}
				}else{
					// Non-removable volumes fill the internal slot, and only the first one is
					// kept.
					if("".equals(neiPath)){
						neiPath = path1;
					}
				}
			}
			path[0]=neiPath;
			path[1]=sdPath;
			path[2]=usbPath;
			return path;

		} catch (ClassNotFoundException e) { // 异常捕获
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Every caught reflection failure reaches this line, so the method then returns null and
		// callers that index the result will throw.
		path = null;
	}else{
		// Here the first listed path is taken as internal and the second as the SD card; no USB
		// volume is detected.
		Method mMethodGetPaths = null;
		try {
			mMethodGetPaths = mStorageManager.getClass().getMethod(
					"getVolumePaths");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		String[] paths = null;
		try {
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		 // With only one volume path, the SD slot is left empty.
		 path[0]=paths[0];
		 path[1]=paths.length > 1 ? paths[1] : "";
		 path[2]="";
	}
		return path;
	}
	
	/**
	 * @return 获取数据字典名字 
	 */
	public static List<String> getTabNameLsit() {
		// Returns null, not an empty list, when the folder is missing, unreadable or empty; a
		// folder with no matching files gives an empty list.
		ArrayList<String> arrayList = new ArrayList<String>();
		File mfile = new File(tabStoragePath);
		File[] files = mfile.listFiles();
		if(files==null || files.length<=0){return null;}
		for (int i = 0; i < files.length; i++) {
			 File file = files[i];
			 String fileName = file.getName();
			 // Keeps .tab files except those whose names begin with guiji; both checks are
			 // case-sensitive, and only the bare file names are returned.
			 if(fileName.endsWith(".tab") && !fileName.startsWith("guiji")){
				 arrayList.add(file.getName());
			 }
		}		
		return arrayList;
	}


	/**
	 * @return 获取Jxt名字 
	 */
	public static List<String> getJxtNameLsit() {
		// Same folder as getJxtStoragePath; returns null for a missing or empty folder and keeps
		// only names ending in .Jxt, case-sensitive.
		String filePathStr = systemPath  + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
				RtsApp.getContextObject().getString(R.string.shangewenjian) + "/";
		ArrayList<String> arrayList = new ArrayList<String>();
		File mfile = new File(filePathStr);
		File[] files = mfile.listFiles();
		if(files == null || files.length <= 0){
			return null;
		}
		for (int i = 0; i < files.length; i++) {
			 File file = files[i];
			 if(file.getName().endsWith(".Jxt"))
			 arrayList.add(file.getName());
		}		
		return arrayList;
	}

	/**
	 * @return 获取数据字典路径
	 */
	public static String getTabStoragePath() {
		// Recomputed and cached on each call, so it follows later setSystemPath changes; this
		// cached value is the folder that getTabNameLsit lists.
		tabStoragePath = systemPath  + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.shujuzidian) + "/";
		return tabStoragePath;
	}
	/**
	 * @return 获取系统文件路径
	 */
	public static String getXitongwjPath() {
		xitongwenjianPath = systemPath  + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongwenjian) + "/";
		return xitongwenjianPath;
	}
	
	/**
	 * 默认建立在数据字典 之下
	 * @return 获取数据字典路径
	 */
	public static String setTabStoragePath(String storagePath) {
		// Appends storagePath with no trailing slash and replaces the cached tabStoragePath, so
		// getTabNameLsit lists that subfolder until getTabStoragePath resets it.
		tabStoragePath = systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.shujuzidian) + "/" +
							    storagePath;
		return tabStoragePath;
	}
	
	/**
	 * @return 获取属性窗体路径
	 */
	public static String getJxtStoragePath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.shangewenjian) + "/";
	}
	
	/**
	 * @return 获取坐标系统模板路径
	 */
	public static String getCoorStoragePath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.zuobiaoxitong) + "/";
	}
	
	/**
	 * @return 获取导入坐标系存储路径
	 */
	public static String getDaoruCoorStoragePath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.zuobiaoxitong) + "/" +
								"/" + RtsApp.getContextObject().getString(R.string.waibudaoru) + "/";
	}
	
    
	/**
	 * @return 获取定位图标路径
	 */
	public static String getLocatBmpPath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.dingweitubiao) + "/";
	}
	
	/**
	 * @return 获取rmp备份路径
	 */
	public static String getLocatRmpPath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.rmpBeifen) + "/";
	}	
	
	/**
	 * @return 获取图层模板存储地址
	 */
	public static String getLayerModelStoragePath() {
		return systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.xitongmuban) + "/" +
						RtsApp.getContextObject().getString(R.string.tucengmoban) + "/";
	}

	/**
	 * @return 获取系统的根目录名字
	 */
	public static String getRootDirectory() {
		// getName returns only the last segment of the Android system directory, not a full path.
		return Environment.getRootDirectory().getName();
	}

	
	
	/**
	 * @return 获取系统文件夹名字
	 */
	public static String getsystempath() {
		return systemPath;
	}
	
    /**
     * Prefers the external device reported by DevMountInfo and falls back to the internal one; the
     * result is the device path prefixed with exter: or inner: to show which was used.
     */
    public static String getPath_fstab() {
        DevMountInfo mDevMountInfo = DevMountInfo.getInstance();
        DevMountInfo.DevInfo inDevInfo = mDevMountInfo.getInternalInfo();
        DevMountInfo.DevInfo exDevInfo = mDevMountInfo.getExternalInfo();
        String path=null;
        if(exDevInfo != null){
        	String label = exDevInfo.getLabel();
        	String mountPoint = exDevInfo.getMount_point();
        	String mPath = exDevInfo.getPath();
        	String sysfsPath = exDevInfo.getSysfs_path();
        	path ="exter:"+mPath;
        }else{
        	String mPath = inDevInfo.getPath();
        	path ="inner:"+mPath;
        }
        
		return path;
        
        
    }


	/**
	 * Unlike the value set in setRmpPath, this folder is under systemPath and overwrites the
	 * cached field on each call.
	 */
	public static String getOfflineMapPath() {
		m_offlineMapPath = systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.wangluoditu) + "/";
		return m_offlineMapPath;
	}

	/**
	 * Rebuilt from systemPath and the diaochagongcheng resource on each call and cached in gcPath.
	 */
	public static String getRootGcPath() {
		gcPath = systemPath + "/" + 
				RtsApp.getContextObject().getString(R.string.diaochagongcheng) + "/";
		return gcPath;
	}

	/**
	 * This getter and the others below return values set by setRmpPath, or null before it runs;
	 * pointPath can also come from setPointPath.
	 */
	public static String getMapDatePath() {
		return mapDatePath;
	}

	public static String getpeZhiPath() {
		return peZhiPath;
	}

	public static String getShowziduanXmlPath() {
		return showziduanXmlPath;
	}
	
	public static String getExportPath(){
		return exportPath;
	}
	
	public static String getPointPath() {
		return pointPath;
	}

	public static void setPointPath(String pointPath) {
		PathFile.pointPath = pointPath;
	}

	public static String getErrorPath() {
		return errorPath;
	}

}
