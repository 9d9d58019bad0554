/*
 * Holds the shared settings and machinery for downloading web map tiles into a local directory:
 * region, lowest level, map type, target directory and thread count. Subclasses call startPool,
 * then Download for each tile. Each finished or already present file is reported as message -1 to
 * a Handler, which increments the counter and passes it to the progress listeners. Changes to
 * region, type or end level go to the setting listeners and reset the counter. cancel stops the
 * pool, and verifyIfContinue decides whether an existing directory may be resumed or must be
 * wiped.
 */
package com.example.neonstatic.webdownmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.listener.IProgressStepListener;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.webmap.DownLoadRunClass;
import com.example.neonstatic.webmap.TileMapInfoCls;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络离线地图功能基类。
 *
 */
public abstract class AbstractOfflineStaticMapCls {
	protected int m_Dpi = 96; //DPI
	protected int m_ImgWid = 512;
	protected int m_ImgHei = 512;
	protected int m_bottomMargine = 35;
	protected double m_startCenterlong = 108.9000015258789;
	protected double m_startCenterlati = 34.23883056640625;
	protected double m_endCenterlong = 108.92776489257812; 
	protected double m_endCenterlati = 34.220001220703125;
	
	/**
	 * Copies of the default corners taken at construction; setRegion here leaves them unchanged.
	 */
	protected double m_redjustStartLong = m_startCenterlong; //调整后的地图区域。
	protected double m_redjustStartLati = m_startCenterlati;
	protected double m_redjustEndLong = m_endCenterlong;
	protected double m_redjustEndLati = m_endCenterlati;

	/**
	 * Only read by startPool, so a change applies to the next pool.
	 */
	int m_threadNum = 24;
	int m_theoryTileNum = 0; // 配置文件上推断的
	int m_infactTileNum = 0; // 真实的tile.length文件数目
	protected boolean m_ifContinue = false;
	protected String m_ParentDirStr = "/mnt/sdcard/loadImg1/"; //地图保存地址 
	String m_SplitStrArr = ";";
	protected volatile int m_totalNum = 0;
	protected volatile int m_num = 0;
	int m_curPrecent = 0;
	protected int m_totalLevel = 18;
	protected int m_powBottom = 2;
	protected String m_downMapType = "GT"; //默认下载类型是Google（GT）
	final String M_BaiduTy = "BD", M_GooglTy="GT", M_OpenCTy="OC";
	protected int m_realButtomLevel = 22;
	protected int m_endLevel = 18; //下载的最底层级
	
	protected ExecutorService m_threadPool;
	JNICoorSystems coorSystem;
	volatile boolean m_isBreak;
	
	Set<IProgressStepListener> m_proStepLiserSet = new HashSet<IProgressStepListener>();
	Handler m_Handler = null;
	Set<IMapSettingChangLis> m_mapSetLiserSet = new HashSet<IMapSettingChangLis>();
	
	public AbstractOfflineStaticMapCls(JNICoorSystems coorSystem){
		this.coorSystem=coorSystem;
		
		/*下载进度的更新通过Handler处理，不阻塞下载线程*/
		m_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only code -1 counts as one finished tile; other codes are ignored.
				if(msg.what==-1){
					m_num++;
					notifiesProStepChanged(m_num);
				}
			}
		};
	}
	
	public void setThreadNum(int thrNum){
		this.m_threadNum = thrNum;
	}
	
	public int getThreadNum(){
		return m_threadNum;
	}
	
	protected void startPool(){
		// Clears the break flag so isBreak reports false for the new run.
		m_isBreak = false;
		m_threadPool = Executors.newFixedThreadPool(m_threadNum); 
	}
	
	public void setRegion(double minLong, double minLati, double maxLong, double maxLati){
		// The start corner is minimum longitude with maximum latitude, and the end corner is
		// maximum longitude with minimum latitude.
		m_startCenterlong = minLong;
		m_startCenterlati = maxLati;
		m_endCenterlong = maxLong;
		m_endCenterlati = minLati;
		notifiesRegionChange(minLong,minLati,maxLong,maxLati);
	}
	
	public int theoryFileNum(){
		return m_theoryTileNum;
	}
	
	public int infactFileNum(){
		return m_infactTileNum;
	}
	
	public void addMapSettingLisener(IMapSettingChangLis newLiser){
		m_mapSetLiserSet.add(newLiser);
	}
	
	/**
	 * 通知给注册的 IMapSettingChangLis
	 * @param minLog
	 * @param minLat
	 * @param maxLog
	 * @param maxLat
	 */
	protected void notifiesRegionChange(double minLog, double minLat, double maxLog, double maxLat){
		// The HashSet holds each listener once and calls them in no fixed order; every notify
		// method then resets the counter to 0.
		for(IMapSettingChangLis perLiser:m_mapSetLiserSet){
			perLiser.ExtentChanged(minLog, minLat, maxLog, maxLat);
		}
		setPerNum(0);
	}
	
	protected void notifiesMapTypeChange(String typeStr){
		for(IMapSettingChangLis perLiser:m_mapSetLiserSet){
			perLiser.MapTypeChanged(typeStr);
		}
		setPerNum(0);
	}
	
	protected void notifiesEndLevelChange(int endLevel){
		for(IMapSettingChangLis perLiser:m_mapSetLiserSet){
			perLiser.EndLevelChanged(endLevel);
		}
		setPerNum(0);
	}
	
	/**
	 * 获取可能的绝对真实的文件数目，根据目录名中的参数得出。
	 * @param targetDir
	 */
	public void setParentDirectory(String targetDir){
		m_ParentDirStr = targetDir;
		m_theoryTileNum = 0;
		m_infactTileNum = 0;
		File parentDirFile = new File(m_ParentDirStr);
		if(parentDirFile.exists()){
			File[] leveDir = parentDirFile.listFiles();
			if(leveDir==null) leveDir = new File[0];
			// listFiles returns null when the path is not a readable directory, and then nothing is
			// counted. Each level directory counts once toward the actual total.
			for(File perLeveD:leveDir){
				if(perLeveD.isDirectory()){
					String nameStr = perLeveD.getName();
					String[] nameStrArr = nameStr.split("_");
					// Only names with exactly three underscore-separated parts add to the
					// theoretical count, as the product of the second and third: a directory named
					// 12_4_5 adds 20. Integer.valueOf throws NumberFormatException on a
					// non-numeric part.
					if(nameStrArr.length==3){
						m_theoryTileNum += (Integer.valueOf(nameStrArr[1])*Integer.valueOf(nameStrArr[2]));
					}
					// Every entry in a level directory counts, whatever its name.
					m_infactTileNum +=perLeveD.listFiles().length;
				}
			}
		}
		setPerNum(0);
	}
	
	public String getParentDirectory(){
		return m_ParentDirStr;
	}
	
	protected boolean verifyIfContinue(){
		m_ifContinue = false;
		TileMapInfoCls existMapInfo = TileMapInfoCls.getTileInfoFromFile(m_ParentDirStr, coorSystem);
		if(existMapInfo!=null){
			//检出是否含有下载文件夹，且里面有配置文件mapInfo时，就不删除它；
			if(m_downMapType.equals(existMapInfo.getTypeStr())){
				if(m_downMapType.equals(M_BaiduTy)){
					if(Math.abs(existMapInfo.getLeftCenterlong()-m_startCenterlong)<0.5 &&
							Math.abs(existMapInfo.getTopCenterLati()-m_startCenterlati)<0.5){
							m_ifContinue = true;
					}
				}else if(m_downMapType.equals(M_GooglTy) || m_downMapType.equals(M_OpenCTy))
					return true;
			}
		}
		// Anything else wipes the directory and recreates it empty, so a false result means the
		// download starts from scratch.
		if(m_ifContinue) return true;
		
		//否则,先删除原来目录的内容。
		File parentDirFile = new File(m_ParentDirStr);
		if(parentDirFile.exists()){
			Conversion.deleteDirectory(parentDirFile.getAbsolutePath());
		}
		parentDirFile.mkdirs();
		
		return false;
	}
	
	protected int getTotal(){
		return m_totalNum;
	}
	
	protected void setTotal(int total){
		m_totalNum = total;
	}
	
	protected int getPerNum(){
		return m_num;
	}
	
	/**设置、或重置进度条内部计数器*/
	protected void setPerNum(int num){
		m_num = num;
	}
	
	/**
	 * 下载图片，保存到targFileName处。
	 * @param urlStr
	 * @param targFileName
	 */
	protected void Download(String urlStr, String targFileName){

		File tarPicFile = new File(targFileName);
		// A tile already on disk is counted at once through the same message, so a resumed
		// download still reaches the total.
		if(tarPicFile.exists()){
			m_Handler.sendEmptyMessage(-1);
			return;
		}
		// Without a running pool, before startPool or after cancel, the tile is neither queued nor
		// counted.
		if(m_threadPool==null || m_threadPool.isShutdown()){
			return;
		}
		DownLoadRunClass dwnRunCls = new DownLoadRunClass(urlStr, targFileName,"");
		// The task gets the handler and the code -1 that handleMessage counts.
		dwnRunCls.setHandler(m_Handler, -1);
		m_threadPool.execute(dwnRunCls);
	}
	
	protected boolean isBreak(){
		return m_isBreak;
	}
	
	public void cancel(){ 
		m_isBreak = true;
		setPerNum(0);
		if(m_threadPool!=null){
			// shutdownNow interrupts running tasks and drops queued ones; nulling the pool makes
			// later Download calls return until startPool runs again.
			m_threadPool.shutdownNow();
			m_threadPool = null;
		}
	}
	
	public void addProStepLiser(IProgressStepListener newProStepLiser){
		m_proStepLiserSet.add(newProStepLiser);
	}
	
	/**
	 * Records the last reported count, which getCurrentStep returns.
	 */
	protected void notifiesProStepChanged(int precNum){
		for(IProgressStepListener perLiser:m_proStepLiserSet){
			perLiser.progrStepChanged(precNum);
		}
		m_curPrecent = precNum;
	}
	
	public int getCurrentStep(){
		return m_curPrecent;
	}
	
	public int getTotalNum(){
		return m_totalNum;
	}
	
	public String getMapType(){
		return this.m_downMapType;
	}
	
	public void setEndLevel(int endLev){
		// Levels outside 0 to 22 are ignored silently, with no notification.
		if(endLev<0) return;
		if(endLev>22) return; //23是无效的。
		m_endLevel = endLev;
		notifiesEndLevelChange(m_endLevel);
	}
	
	public int getEndLevel(){
		return m_endLevel;
	}
	
	/**
	 * Only progress listeners are removed; setting listeners stay registered.
	 */
	public void clearListener(){
		setTotal(0);
		setPerNum(0);
		if(m_proStepLiserSet!=null){
			m_proStepLiserSet.clear();
		}
	}
	
	protected abstract Bitmap readjustImage(Bitmap orig);
}
