/*
 * A SurfaceView that hosts a map. On construction it runs a project check through HelloNeon, then
 * builds the map object, the editing and measuring touch tools, and the map commands. Surface
 * changes are debounced through a Timer and a Handler, so only the last change within 210 ms
 * reaches UpdateSurfUI. The first UpdateSurfUI run creates the DefaultNavigateL navigation tool
 * and the LoadDataAndDrawThread renderer; later runs resize them or repaint the cached bitmap.
 * Extent calls go to HelloNeon and then notify extent listeners, among them LoadDataL, which asks
 * RefreshGeoData for a throttled redraw, while touch events pass to the navigation state, the tool
 * collection and the plain view listeners in that order.
 */
package com.example.neonstatic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.carto.MapClass;
import com.example.neonstatic.editortools.CommonShapeL;
import com.example.neonstatic.editortools.ContraryDrawShapeCmd;
import com.example.neonstatic.editortools.DrawNewShapeL;
import com.example.neonstatic.editortools.FlowSketchCmd;
import com.example.neonstatic.editortools.GetNodeCmd;
import com.example.neonstatic.editortools.GetPointInfoL;
import com.example.neonstatic.editortools.ICreateGeometryHandle;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.editortools.IModifyGeometryHandle;
import com.example.neonstatic.editortools.SelectShapeL;
import com.example.neonstatic.editortools.ShapeNodeAddL;
import com.example.neonstatic.editortools.ShapeNodeDeleteL;
import com.example.neonstatic.editortools.ShapeNodeMoveL;
import com.example.neonstatic.editortools.SketchGeometryCls;
import com.example.neonstatic.editortools.SplitShapeL;
import com.example.neonstatic.editortools.StopSelectShapeCmd;
import com.example.neonstatic.editortools.UnGroupShapeCmd;
import com.example.neonstatic.editortools.UpdateAreaLineShpL;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IHanlderCache;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.listener.IViewTouchListener;
import com.example.neonstatic.listener.ToolStateCollection;
import com.example.neonstatic.maptools.DefaultNavigateL;
import com.example.neonstatic.maptools.ICommandManager;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.maptools.INavigateTool;
import com.example.neonstatic.maptools.ISelectUtilToolSetting;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.MapCommandCollection;
import com.example.neonstatic.maptools.MapTouchEventCollection;
import com.example.neonstatic.maptools.MeasureAreaL;
import com.example.neonstatic.maptools.MeasureLineL;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.render.IRenderPointManager;
import com.example.neonstatic.render.LoadDataAndDrawThread;
import com.example.neonstatic.render.RenderPointLayerSet;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MapView extends SurfaceView implements SurfaceHolder.Callback,IMapView {

	/**
	 * Action of the broadcast sent at the end of surfaceDestroyed, after the renderer has been
	 * released, so receivers learn that the map view is gone.
	 */
	public static final String broadcastforMapview = "android.intent.hello.destoryMapView";//地图关闭广播
	
	Context m_activContxt=null;
	SurfaceHolder m_holder=null;

	
	/**
	 * Holds renders registered through addExtentChangedRender, including those registered before
	 * the render thread exists; the first UpdateSurfUI hands every entry to the new thread.
	 */
	ConcurrentHashMap<String,IRealTimeRender> m_extentChagDraw=new ConcurrentHashMap<String,IRealTimeRender>();//必须是线程安全的，要不怎么并发修改
	DefaultNavigateL m_defaNaviL=null;
	LoadDataL m_loadDtL=null;
	LoadDataAndDrawThread m_loadThrObj ;
	/**
	 * Device point of the last ACTION_DOWN seen while the navigation tool is in use; ACTION_MOVE
	 * compares against it to decide when to cancel the current draw.
	 */
	Point lastDevPt=null;
	/**
	 * Zero until the first surface change reaches SurSizeInitilize; many device-rectangle clamps
	 * and the cache bitmap size read these two fields.
	 */
	int m_CtrlWid;	//控件宽度
    int m_CtrlHei; //控件高度
    
    ToolStateCollection m_toolStateColl;//工具状态改变监听器
    /**
     * Drawing cache directory with a trailing slash, filled by SetDrwDir.
     */
    String m_drwDirString=new String();
    Set<IExtentChangeListener> m_extentListener;//地图范围监听器
    Set<IMapViewInitLisenter> m_viewInitLiserSet;
    
    /**
     * Stays true until the first UpdateSurfUI has built the navigation tool and render thread;
     * HasInitalized returns its negation.
     */
    boolean mIsFirst=true;
    /**
     * Last valid extent, used by GetCurrentExtent whenever HelloNeon reports an invalid rectangle.
     */
    dRECT m_lastDRECT=new dRECT();
    
    MapTouchEventCollection m_touchEventColl;//由于是多层的，需要编译是就确定每个触摸事件顺序
    /**
     * Tools built in InitUnity; they enter m_touchEventColl only during the first UpdateSurfUI,
     * where the navigation tool is appended after them.
     */
    List<IMapTouchEventListener> m_addedMapToolLis=new ArrayList<IMapTouchEventListener>();//需要在初始化时就完成
    List<IViewTouchListener> m_viewTouchLis=new ArrayList<IViewTouchListener>();
    MapCommandCollection m_addedMapCmdSet=new MapCommandCollection();
    
    IMap m_map=null;
	/**
	 * Copy of the last rendered map. ShotChache sizes it to the control, and UpdateCachePic
	 * replaces it when the render thread reports a new image.
	 */
	Bitmap m_cacheBitmap=null;
	UpdateCachePic m_updateCachePic=null;
	
	IGeometryEditor m_SketchGeoCls=null;
    DrawNewShapeL mShpCreateTool=null;//添加形状类必须在手势判断类在SurfaceCreate，不然判断类初始化会继承自这里的PointManager

	/**
	 * Set through setPointLabBitmap; it is passed to the render thread at the end of each
	 * UpdateSurfUI and immediately if the thread already exists.
	 */
	Bitmap m_labPointPic=null;//用于标记线、面的点
	RenderPointLayerSet m_renderPtLySt=new RenderPointLayerSet();
	
	SelectShapeL mSelecShp=null;
	ShapeNodeMoveL mShpNodMoveL=null;
	public MapView(Context context)
	{
		super(context);
		InitUnity(context);
		// Registering the callback is what makes surfaceChanged run, and surfaceChanged starts the
		// whole render setup.
		m_holder = getHolder();
		m_holder.addCallback(this);
		setLongClickable(true);
		int reslut=HelloNeon.IsnativeGlobalInit();
		// Without a licence InitUnity leaves m_activContxt unset, which SetDrwDir needs.
		if(reslut==0&&m_activContxt!=null)
		{
			HelloNeon.nativeClassInit(context);
			SetDrwDir();
		}
	}
	/**
	 * Constructor used when the view is inflated from a layout. It follows the same sequence as
	 * the one-argument constructor, calling nativeClassInit and SetDrwDir whenever
	 * IsnativeGlobalInit returns 0.
	 */
	public MapView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		    InitUnity(context);
		    m_holder = getHolder();
		    m_holder.addCallback(this);
		    setLongClickable(true);
		    int reslut=HelloNeon.IsnativeGlobalInit();
	        if(reslut==0)
	        {
	        	HelloNeon.nativeClassInit(context);
	        	SetDrwDir();
	        }
	}
	/**
	 * Checks the project against the first path from getAllSdPaths. A result of -1 gets a second
	 * chance through CheckProjectTime and must then be positive; any other negative result returns
	 * at once. On an early return every field set below stays null, including m_touchEventColl and
	 * m_handler.
	 */
	void InitUnity(Context cntxt){
		
		String[] filepaths = getAllSdPaths(cntxt);//获取所有路径

		String projectName="swlc";
		long checkRes = HelloNeon.CheckProject(filepaths[0]+"/", projectName);
		if(checkRes<0){
			if(checkRes==-1){
				//项目到期了
				checkRes=HelloNeon.CheckProjectTime(projectName);
				if(checkRes<=0){
					return;
				}
			}else{
				//没有授权文件或者授权文件不对
				return;
			}
		}
		m_activContxt=cntxt;
		m_viewInitLiserSet=new LinkedHashSet<IMapViewInitLisenter>();
		m_extentListener=new LinkedHashSet<IExtentChangeListener>();
		m_touchEventColl=new MapTouchEventCollection();
	    m_toolStateColl=new ToolStateCollection();
	    setMap(new MapClass());//直接构建MapClass
		m_updateCachePic=new UpdateCachePic();
		
		m_SketchGeoCls=new SketchGeometryCls(this);
		
		mSelecShp=new SelectShapeL(MapView.this);
		mShpCreateTool=new DrawNewShapeL(MapView.this);//必须在这里调用，不能放在SurfaceView
		mShpNodMoveL=new ShapeNodeMoveL(MapView.this);
		// Order of these adds is the order in which the first UpdateSurfUI adds the tools to
		// m_touchEventColl.
		m_addedMapToolLis.add(mSelecShp);
		m_addedMapToolLis.add(mShpCreateTool);
		m_addedMapToolLis.add(new SplitShapeL(m_activContxt,MapView.this));//增减的都是MapTouchEvent接口，直接设置
		m_addedMapToolLis.add(new CommonShapeL(MapView.this));
		m_addedMapToolLis.add(new UpdateAreaLineShpL(m_activContxt,MapView.this));
		m_addedMapToolLis.add(mShpNodMoveL);
		m_addedMapToolLis.add(new ShapeNodeAddL(MapView.this));
		m_addedMapToolLis.add(new ShapeNodeDeleteL(MapView.this));
		m_addedMapToolLis.add(new GetPointInfoL(MapView.this));
		m_addedMapToolLis.add(new MeasureAreaL(m_activContxt,MapView.this));
		m_addedMapToolLis.add(new MeasureLineL(m_activContxt,MapView.this));
		
		// addMapCommand skips a command whose tool name is already present, so each name is
		// registered once.
		addMapCommand(new UnGroupShapeCmd(m_activContxt,MapView.this));
		addMapCommand(new StopSelectShapeCmd(m_activContxt,MapView.this));
		addMapCommand(new ContraryDrawShapeCmd(m_activContxt,MapView.this));
		addMapCommand(new GetNodeCmd(m_activContxt,MapView.this));
		addMapCommand(new FlowSketchCmd(m_activContxt,MapView.this));
		
		// Handler bound to the looper of the thread that constructs the view. Timer tasks post
		// arg1 0 here so that UpdateSurfUI runs on that thread; other arg1 values are ignored.
		m_handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.arg1)
				{
				case 0:
					Log.w("rts", "-surfaceChanged-0");
					if(m_holder!=null)
					{
						UpdateSurfUI(m_holder,m_newForm,m_newWid,m_newHei);
					}
					break;
				}
			}
		};
	}
	public LoadDataAndDrawThread getLoadDataAndDrawThread()
	{
		return m_loadThrObj;
	}
	/**
	 * Re-initializes only when the size differs from the stored one. Because both fields start at
	 * 0, the first non-zero size always returns true; for example, 1080x1920 after 1080x1920
	 * returns false and skips InitControlSize.
	 */
	boolean SurSizeInitilize(int wid,int hei){
		boolean ifChangSize;
		if(m_CtrlWid==wid && m_CtrlHei==hei)
		{//大小没变
			ifChangSize=false;
		}else{
			ifChangSize=true;
			m_CtrlWid=wid;
			m_CtrlHei=hei;
			InitControlSize(wid,hei);
		}
		return ifChangSize;
	}
	void setSurHolder(SurfaceHolder surHoder){
		m_holder=surHoder;
	}

	/**
	 * Refreshes the device dpi, stores the control size, passes the width, height and diagonal to
	 * HelloNeon, then reallocates the cache bitmap. A non-positive size falls back to an
	 * unspecified measure of the view. The context must be an Activity for the cast below.
	 */
	@Override
    public void InitControlSize(int ctrlWid,int ctrlHei)
	{//设置控件宽高
			int realWid=getMeasuredWidth();
		int realHei=realWid;
			dm = new DisplayMetrics();

			((Activity) m_activContxt).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			
			if(GeoConversion.getDevDpi()!=dm.densityDpi)
			{
				GeoConversion.setDevDpi(dm.densityDpi);
			}
			if(ctrlWid>0 && ctrlHei>0)
			{
				realWid=ctrlWid;
				realHei=ctrlHei;
				m_CtrlWid=realWid;
				m_CtrlHei=realHei;
			}else
			{
				int w = MeasureSpec.makeMeasureSpec(0,
					   MeasureSpec.UNSPECIFIED);
				int h = MeasureSpec.makeMeasureSpec(0,
					   MeasureSpec.UNSPECIFIED);

				measure(w, h);
				int widtControl=getMeasuredWidth();
				int heiControl=getMeasuredHeight();
		
				realWid=widtControl;
				realHei=heiControl;
				m_CtrlWid=realWid;
				m_CtrlHei=realHei;
			}
			HelloNeon.nativeGlobalSetWH(m_CtrlWid, m_CtrlHei);
			Conversion m_ConverCls=new Conversion();
			double wlimi = m_ConverCls
					.Pixels2Cm(m_CtrlWid, GeoConversion.getDevDpi());
			wlimi = m_ConverCls.Cm2Inch(wlimi);

			double hlimi = m_ConverCls
					.Pixels2Cm(m_CtrlHei, GeoConversion.getDevDpi());
			hlimi = m_ConverCls.Cm2Inch(hlimi);

			// Diagonal in inches from the width and height in inches; for example, 3 by 4 inches
			// gives 5.
			double in = Math.sqrt(wlimi * wlimi + hlimi * hlimi);
			HelloNeon.nativeGlobalMachineSize(in);
			
			// Must come after the size fields are set, because ShotChache sizes the bitmap from
			// m_CtrlWid and m_CtrlHei.
			ShotChache();
	}
	/**
	 * Returns {internal, SD, USB} storage paths, with an empty string for any kind not found. The
	 * release string is cut to three characters before parsing, so "4.4.2" becomes 4.4 and takes
	 * the getVolumePaths branch, while "5.1.1" becomes 5.1. If reflection fails in the 5.0+
	 * branch, the method returns null.
	 */
	public static String[] getAllSdPaths(Context context) {
		String neiPath="";
		String sdPath="";
		String usbPath="";
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		
		String banben = Build.VERSION.RELEASE;
			//数据格式化
		if(banben.length()>3){
			banben = banben.substring(0,3);
		}
		float banbenhao = Float.parseFloat(banben);
		if(  banbenhao>= 5){
			//安卓5.0以后版本
				try {
					
					Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			        Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
			        Method getPath = storageVolumeClazz.getMethod("getPath");
			        Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			        Method getDescription = storageVolumeClazz.getMethod("getDescription", new Class[]{Context.class});
			        Object result = getVolumeList.invoke(mStorageManager);
			        final int length = Array.getLength(result);
			        for (int i = 0; i < length; i++) {
			            Object storageVolumeElement = Array.get(result, i);
			            String path = (String) getPath.invoke(storageVolumeElement);
			            String description = (String) getDescription.invoke(storageVolumeElement,context);
			            boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
			            // Removable volumes whose description has a USB-style prefix or suffix
			            // become usbPath; every other removable volume becomes sdPath. Only the
			            // first volume of each kind is kept, and the first non-removable volume
			            // becomes the internal path.
			            if(removable) {
							if(description.endsWith("USB")||description.endsWith("U 盘")|| description.endsWith("USB 存储器")||description.startsWith("Usb")|| description.startsWith("USB")){
								if("".equals(usbPath)) {
									usbPath=path;
								}
							}else if(description.endsWith("SD")||description.endsWith("SD 卡")|| description.endsWith("SdCard")||description.startsWith("sd")|| description.startsWith("Sd")){
								if("".equals(sdPath)) {
								sdPath=path;
								}
							}else {
								if("".equals(sdPath)) {
								sdPath=path;
								}
							}
						} else {
			            	if("".equals(neiPath)) {
			            		neiPath=path;
			            	}
			            }
			        }
					
			        String[] ss=new String[3];
					ss[0]=neiPath;
					ss[1]=sdPath;
					ss[2]=usbPath;
			        return ss;
			        } catch (ClassNotFoundException e) {
			        	e.printStackTrace();
			        } catch (InvocationTargetException e) {
			        	e.printStackTrace();
			        } catch (NoSuchMethodException e) {
			        	e.printStackTrace();
			        } catch (IllegalAccessException e) {
			        	e.printStackTrace();
			        }
			}else{
				//安卓5.0以前版本
				Method mMethodGetPaths = null;
				try {
					mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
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
				// Takes the first two volume paths as internal and SD, which requires
				// getVolumePaths to return at least two entries; the USB slot is always empty
				// here.
				String[] s= new String[3];
				s[0]=paths[0];
				s[1]=paths[1];
				s[2]="";
				return s;
			}
		return null;
		
	}
	/**
	 * m_drwDirString is assigned even when the directory does not exist, but HelloNeon receives it
	 * only when it exists, which the return value reports.
	 */
	public boolean SetDrwDir(){//保存路径最后有个"/"
		File drwDirFile=m_activContxt.getExternalCacheDir();
		m_drwDirString=drwDirFile.toString()+"/";
		if(drwDirFile.exists())
		{
			HelloNeon.SetDrwDir(m_drwDirString);	
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void setMap(IMap newMap)
	{
		m_map=newMap;
	}
	@Override
	public IMap getMap()
	{
		return m_map;
	}
	@Override
	public void addExtentListener(IExtentChangeListener moniterLister)
	{
		m_extentListener.add(moniterLister);
	}
	@Override
	public void addViewInitializeLiser(IMapViewInitLisenter newInitLiser)
	{
		m_viewInitLiserSet.add(newInitLiser);
	}
	/**
	 * LinkedHashSet keeps registration order, so listeners hear in the order they were added; this
	 * is called once, at the end of the first UpdateSurfUI.
	 */
	protected void notifiesHasInitialized(){
		Iterator<IMapViewInitLisenter> iterator=m_viewInitLiserSet.iterator();
		while(iterator.hasNext()){
			IMapViewInitLisenter perLiser=iterator.next();
			perLiser.hasInitialized();
		}
	}
	/**
	 * Records the rectangle as the fallback extent before notifying, so a later invalid native
	 * extent still yields this one.
	 */
	protected void NotifiesExtentChanged(dRECT changedRect){
		m_lastDRECT=changedRect;
		Iterator<IExtentChangeListener> iterator=m_extentListener.iterator();
		while(iterator.hasNext()){
			IExtentChangeListener extentChangLis=iterator.next();
			extentChangLis.ExtentChanged(changedRect);
		}
	}
	
	/**
	 * Null is ignored. Otherwise listeners receive the requested rectangle, not the extent
	 * HelloNeon reports afterwards.
	 */
	@Override
	public void ZoomToExtent(dRECT newRect) {
		if(newRect==null)
		{
			return;
		}
		HelloNeon.ZoomToRect(newRect);
		NotifiesExtentChanged(newRect);
	}
	/**
	 * Unlike ZoomToExtent, this notifies with the extent read back from HelloNeon after the move.
	 */
	@Override
	public void MoveTo(GEOPOINT pt)
	{
		HelloNeon.MoveTo(pt);
		NotifiesExtentChanged(GetCurrentExtent());
	}
	@Override
	public int SetMapRadio(int ratio) {
		int resInt = HelloNeon.SetMapRadio(ratio);
		NotifiesExtentChanged(GetCurrentExtent());
		return resInt;
	}
	/**
	 * Moves and rescales before one notification, so listeners react once rather than twice.
	 */
	@Override
	public void CenterAtRadio(GEOPOINT pt,int ratio)
	{
		HelloNeon.MoveTo(pt);
		HelloNeon.SetMapRadio(ratio);
		NotifiesExtentChanged(GetCurrentExtent());
	}

	@Override
	public double GetMapRadio() {
		return HelloNeon.GetMapRadio();
	}

	@Override
	public int getWidthDev() {
		return m_CtrlWid;
	}

	@Override
	public int getHeihtDev() {
		return m_CtrlHei;
	}

	@Override
	public dRECT GetCurrentExtent() {
		dRECT neRt = HelloNeon.GetCurShowRect();
		if(!neRt.invaild())
		{
			m_lastDRECT=neRt;
		}
		return m_lastDRECT;
	}

	@Override
	public boolean isTouching() {
		if(m_defaNaviL==null)
		{
			return false;
		}else{
			return m_defaNaviL.getIsTouching();
		}
	}
	@Override
	public boolean isNavigating()
	{
		if(m_defaNaviL==null)
		{
			return false;
		}else{
			return m_defaNaviL.getIsNavigating();
		}
	}
	
	/**
	 * Tools added before the first surface change are moved into m_addedMapToolLis by
	 * UpdateSurfUI, which keeps them ahead of the navigation tool.
	 */
	@Override
	public void addTouchListener(IMapTouchEventListener touchLister) {
		if(!m_touchEventColl.getAllNames().contains(touchLister.getToolName()))
		{
			m_touchEventColl.add(touchLister);
		}
	}
	@Override
	public void addMapCommand(IMapCommand mapCmd)
	{
		if(!m_addedMapCmdSet.getAllNames().contains(mapCmd.getToolName())){
			m_addedMapCmdSet.add(mapCmd);
		}
	}

	@Override
	public boolean HasInitalized() {
		return !mIsFirst;
	}


	/**
	 * Arguments of the latest surfaceChanged, read by the handler when the surviving debounced
	 * task fires.
	 */
	int m_newForm;
	int m_newWid;
	int m_newHei;
	final int m_delayMSec=210;//延迟多少毫秒处理下面HanderTask
	/**
	 * Every scheduled update is kept here so that cancelUpdateBefore can cancel all but the
	 * newest.
	 */
	List<ICCancelRunnable> m_updateSurfaceLis=Collections.synchronizedList(new ArrayList<ICCancelRunnable>());
	/**
	 * Timer task that runs on the Timer's thread and only posts a message; the actual surface
	 * update happens on m_handler's thread. A cancelled task posts nothing.
	 */
	class UpdateSurfaceHolderAction extends TimerTask implements ICCancelRunnable//delayMsec毫秒后没接收到新指令才会更新
	{
		boolean m_canel=false;
		@Override
		public void CancelThread() {
			m_canel=true;
		}
		
		@Override
		public boolean hasCanceledDraw() {
			return m_canel;
		}

		@Override
		public void run() {
			if(!m_canel)
			{
				Message msg=Message.obtain();
				msg.arg1 = 0;
				m_handler.sendMessage(msg);
			}
		}
		
	}
	/**
	 * Each call stores the new arguments, schedules a fresh task on a daemon Timer, and cancels
	 * all earlier pending tasks. For example, changes at 0, 50 and 100 ms leave only the third
	 * task, which fires near 310 ms with the last stored size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		m_holder = holder;
		m_newForm=format;
		m_newWid=width;
		m_newHei=height;
		UpdateSurfaceHolderAction upSurAct=new UpdateSurfaceHolderAction();
		m_updateSurfaceLis.add(upSurAct);//保留这样才能取消前面的指令
		Timer timer=new Timer(true);
		try
		{
			timer.schedule(upSurAct, m_delayMSec);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the add, so the new task is the last entry and is the one left uncancelled.
		cancelUpdateBefore();
		
	}
	
	/**
	 * The first run builds the navigation tool, collects tools from addTouchListener and
	 * InitUnity, rebuilds m_touchEventColl with the navigation tool last, creates the render
	 * thread with the pending renders, registers LoadDataL and notifies init listeners. Later runs
	 * stop the current draw, resize on a size change or otherwise repaint the cached bitmap, then
	 * rebind the holder and wake the navigation thread.
	 */
	protected void UpdateSurfUI(SurfaceHolder holder,int format,int width,int height)
	{
		
		setSurHolder(holder);
		boolean ifChangSize = SurSizeInitilize(width,height);
		
		if(mIsFirst)
		{//第一次渲染线程
			m_defaNaviL=new DefaultNavigateL(this,m_holder, m_CtrlWid, m_CtrlHei);
			for(IMapTouchEventListener origMapTchLis:this.m_touchEventColl)
			{
				m_addedMapToolLis.add(origMapTchLis);
			}
			m_touchEventColl.clear();//第一次时不会有其他。这里有点疑惑，难道认为这里可以被复用，应该会被清除吧
			m_defaNaviL.setUse(true);
			for(IMapTouchEventListener perTool:m_addedMapToolLis)
			{
				m_touchEventColl.add(perTool);
			}
			// Added after every other tool.
			m_touchEventColl.add(m_defaNaviL);//保证保底工具有地图移动功能
			
			m_loadThrObj=new LoadDataAndDrawThread(m_activContxt,m_holder, this, m_CtrlWid, m_CtrlHei);
			Set<Map.Entry<String, IRealTimeRender>> rendMapSet=m_extentChagDraw.entrySet();
			for(Map.Entry<String, IRealTimeRender> perEntry:rendMapSet)
			{
				m_loadThrObj.setDrawVectorToContainer(perEntry.getKey(), perEntry.getValue());
			}
			m_loadThrObj.addCacheChanged(m_updateCachePic);
			m_loadThrObj.IfDrawBack(true);
			m_loadThrObj.IfUpdateCachePic(true);
			m_loadThrObj.setRenderPointMag(m_renderPtLySt);
			
			/*对于中间临时渲染类，在这个结尾处添加*/
			m_loadDtL=new LoadDataL();
			// LoadDataL joins only once the render thread exists, so extent changes before the
			// first surface change do not call RefreshGeoData.
			addExtentListener(m_loadDtL);
			mIsFirst=false;
			notifiesHasInitialized();
		}else{//第二次暂用渲染线程
			if(m_loadThrObj!=null)
			{
				m_loadThrObj.CancelThread();
			}
			
			m_defaNaviL.EndRunable();
			if(ifChangSize)
			{
				m_defaNaviL.setControlsSize(width,height);
				m_loadThrObj.setSize(width, height);
			}else{
				// Same size: the cached bitmap is drawn straight onto the new surface, so it shows
				// the last map until the next redraw.
				if(m_holder!=null)
				{
					synchronized(m_holder)
					{
						Canvas tempCav=m_holder.lockCanvas();
							if(tempCav!=null)
							{
								tempCav.drawBitmap(m_cacheBitmap, 0, 0, null);	
								if(m_holder!=null)
								{
									m_holder.unlockCanvasAndPost(tempCav);
								}
							}
					}
				}

			}
			m_defaNaviL.setSurfaceHolder(m_holder);
			m_loadThrObj.setHolder(m_holder);
			m_defaNaviL.setCacheBitMap(m_cacheBitmap);
			m_touchEventColl.updateCtrlState();
			m_addedMapCmdSet.updateCtrlState();
			m_defaNaviL.AwakeMainThread();
		}
		m_loadThrObj.setSelPointLabPic(m_labPointPic);
		// Re-applies the current extent and notifies listeners; through LoadDataL this requests a
		// redraw on every surface update.
		ZoomToExtent(GetCurrentExtent());
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}
	private boolean isChild = false;

	/**
	 * Teardown sequence: cancel the current draw, wake and then end the navigation runnable,
	 * release the renderer, drop the holder, and broadcast. After
	 * setSurfaceDestroyedAtChildThread(true), the same steps run on a new thread and the callback
	 * returns at once.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isChild) {

			new Thread() {
				@Override
				public void run() {
					if (m_loadThrObj != null) {
						m_loadThrObj.CancelThread();
					}
					if (m_defaNaviL != null) {
						m_defaNaviL.AwakeMainThread();
						m_defaNaviL.EndRunable();
					}
					if (m_loadThrObj != null) {
						m_loadThrObj.release();
					}
					if (m_holder != null) {
						m_holder = null;
					}

					Intent intent=new Intent(broadcastforMapview);
					m_activContxt.sendBroadcast(intent);
				}
			}.start();
		} else {
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
			if (m_defaNaviL != null) {
				m_defaNaviL.AwakeMainThread();
				m_defaNaviL.EndRunable();
			}
			if (m_loadThrObj != null) {
				m_loadThrObj.release();
			}
			if (m_holder != null) {
				m_holder = null;
			}

			Intent intent=new Intent(broadcastforMapview);
			m_activContxt.sendBroadcast(intent);
		}
	}
	
	/**
	 * Cancels every entry except the last, then walks backwards from the second-to-last index and
	 * removes the cancelled ones; going downwards keeps unvisited indices stable. For example,
	 * [a,b,c] cancels a and b, removes b then a, and leaves [c]. Locking the list uses the same
	 * monitor as the synchronized list's own add.
	 */
	protected void cancelUpdateBefore(){
		synchronized (m_updateSurfaceLis)
		{
			int i;
			int len=m_updateSurfaceLis.size();
			int lastIndx=len-1;
			if(lastIndx>-1)
			{
				for (i = 0; i < lastIndx;i++)
				{
					ICCancelRunnable perMotionItem = m_updateSurfaceLis.get(i);
					perMotionItem.CancelThread();
				}
			}
			for (i = lastIndx-1; i >=0; i--)
			{
				ICCancelRunnable perMotionItem = m_updateSurfaceLis.get(i);
				if(perMotionItem.hasCanceledDraw())
				{
					m_updateSurfaceLis.remove(i);
				}
			}
		}
	}
	
	/**
	 * Default throttle window used by IsGreaterTimeDiff.
	 */
	private static final long mMilliDiff=200;//没多少毫秒才能渲染一次
	/**
	 * ACTION_DOWN records the point and the touching flag, and ACTION_UP clears the flag. A move
	 * of more than 3 px on either axis while navigation is in use cancels the render thread's
	 * draw. Every event then goes to the tool collection and afterwards to the view listeners, and
	 * the result is whatever SurfaceView returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean supRes=super.onTouchEvent(event);
		int eventAct=event.getAction();
		float eveX=event.getX();
		float eveY=event.getY();
		if(eventAct==MotionEvent.ACTION_DOWN)
		{
			if(m_defaNaviL!=null)
			{
				if(m_defaNaviL.isUsing()){
					lastDevPt=new Point((int)eveX,(int)eveY);
				}
				m_defaNaviL.setTouching(true);
			}
		}
		else if(eventAct==MotionEvent.ACTION_UP)
		{
			if(m_defaNaviL!=null)
			{
				m_defaNaviL.setTouching(false);
			}
		}
		if(eventAct==MotionEvent.ACTION_MOVE && m_defaNaviL!=null)
		{
			if(m_defaNaviL.isUsing()){
				if(lastDevPt!=null)
				{
					if(Math.abs(lastDevPt.x-eveX)>3 || Math.abs(lastDevPt.y-eveY)>3)
					{
						if(m_loadThrObj!=null)
						{
							m_loadThrObj.CancelThread();
						}
					}
				}
			}
		}
		m_touchEventColl.NotifiesTouchTrigger(event);
		notifiesViewTouch(event);
		return supRes;
	}
	/**
	 * Backed by a list, so the same listener can be added twice; the returned value is the count
	 * after adding.
	 */
	@Override
	public int addViewTouchListener(IViewTouchListener touchLiser)
	{
		m_viewTouchLis.add(touchLiser);
		return m_viewTouchLis.size();
	}
	@Override
	public boolean removeViewTouchListener(IViewTouchListener touchLiser)
	{
		return m_viewTouchLis.remove(touchLiser);
	}
	public void notifiesViewTouch(MotionEvent evt){
		Iterator<IViewTouchListener> iterator=m_viewTouchLis.iterator();
		while(iterator.hasNext())
		{
			IViewTouchListener perLis=iterator.next();
			perLis.triggerTouchAction(evt);
		}
	}
	
	
	DisplayMetrics dm;
	private Handler m_handler;
	
	/**
	 * Recycles the old cache and allocates an RGB_565 bitmap at the control size, or 1000x1200
	 * while the size is still unknown.
	 */
	public void ShotChache(){//配合surechange防止内存不足。
		if(m_cacheBitmap!=null){
			m_cacheBitmap.recycle();
		}
		if(m_CtrlWid>0 && m_CtrlHei>0){
			m_cacheBitmap=Bitmap.createBitmap(m_CtrlWid, m_CtrlHei, Bitmap.Config.RGB_565);
		}else{
			
			m_cacheBitmap=Bitmap.createBitmap(1000, 1200, Bitmap.Config.RGB_565);
		}
			
	}
	
	
	/**
	 * Receives each new image from the render thread, keeps it as the view's cache, and gives the
	 * navigation tool the result of Bitmap.createBitmap(newCache). If that allocation throws
	 * OutOfMemoryError, the navigation tool receives null.
	 */
	class UpdateCachePic implements IHanlderCache
	{
		@Override
		public void CachePicChanged(Bitmap newCache) {
			Bitmap dragimg = null;
			try 
			{
				MapView.this.m_cacheBitmap=newCache;
				dragimg = Bitmap.createBitmap(newCache);
			
			} catch (OutOfMemoryError e) 
			{

			}
			MapView.this.m_defaNaviL.setCacheBitMap( dragimg);
		}
	}
	
	@Override
	public POINT GeoToDevice(double xin, double yin) {
		return HelloNeon.GeoToDevice(xin, yin);
	}

	@Override
	public RECT GeoToDeviceRC(dRECT drc) {
		return HelloNeon.GeoToDeviceRC(drc);
	}

	@Override
	public GEOPOINT DeviceToGeo(long x, long y) {
		return HelloNeon.DeviceToGeo(x, y);
	}

	@Override
	public dRECT DeviceToGeoRC(RECT rc) {
		return HelloNeon.DeviceToGeoRC(rc);
	}
	@Override
	public IGeometryEditor getGeoEditor()
	{
		return this.m_SketchGeoCls;
	}
	
	/**
	 * Real-time renders live on the navigation tool, so adding, querying and removing all report
	 * false before the first surface change.
	 */
	@Override
	public boolean addRealtimeRender(String renderName,
			IRealTimeRender realRender) {
		if(m_defaNaviL==null)
		{
			return false;
		}else{
			return m_defaNaviL.putOrReplRender(renderName, realRender);
		}
	}
	@Override
	public boolean containRealtimeRender(String renderName) {
		return m_defaNaviL==null?false:m_defaNaviL.containRender(renderName);
	}
	@Override
	public boolean removeRealtimeRender(String renderName) {
		return m_defaNaviL==null?false:m_defaNaviL.removeRender(renderName);
	}

	/**
	 * Static, so every MapView instance and every refresh method share one throttle timestamp.
	 */
	public static volatile long mBeforeMilli=0;
	/**
	 * Shared throttle: returns false when the last call was under 200 ms ago, unless the draw it
	 * started has been cancelled since. Every call, even a rejected one, moves the timestamp, so
	 * steady calls every 150 ms are all dropped.
	 */
	private final boolean IsGreaterTimeDiff()
	{
		boolean isGreater=true;
		Date dt = new Date();
		long time=dt.getTime();
		
		if(time-mBeforeMilli<mMilliDiff&&(m_loadThrObj==null||!m_loadThrObj.hasCanceledDraw())){
			isGreater=false;
		}
		mBeforeMilli=time;
		return isGreater;
	}
	/**
	 * Throttled redraw of the given extent: stops both the native draw and the render thread's
	 * draw, then reloads with the background drawn and the cache updated.
	 */
	@Override
	public synchronized void RefreshGeoData(dRECT geoRectnew)
	{
		if(IsGreaterTimeDiff())
		{
			HelloNeon.CancelThread();
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
			m_loadThrObj.IfDrawBack(true);
			m_loadThrObj.IfUpdateCachePic(true);
			m_loadThrObj.MapExtentChangLoading(geoRectnew,
					m_defaNaviL,m_cacheBitmap,null);
		}
	}
	/**
	 * Same steps as RefreshGeoData(dRECT), but on the current extent and with IfDrawBack(false).
	 */
	@Override
	public synchronized void RefreshGeoSelection() 
	{//选择要素要刷新，选择要素不会修改地图范围
		if(IsGreaterTimeDiff())
		{
			HelloNeon.CancelThread();
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
			m_loadThrObj.IfDrawBack(false);
			m_loadThrObj.IfUpdateCachePic(true);
			m_loadThrObj.MapExtentChangLoading(GetCurrentExtent(),
					m_defaNaviL,m_cacheBitmap,null);
		}
	}

	@Override
	public synchronized void RefreshGeoData(int minTime)
	{
		RefreshGeoData(minTime,false);
	}
	/**
	 * Same throttle rule as IsGreaterTimeDiff, with minTime in place of 200 ms; for example,
	 * minTime 0 never throttles. When isJoin is true, the caller waits on Join until the draw
	 * thread finishes.
	 */
	@Override
	public synchronized void RefreshGeoData(int minTime,boolean isJoin) {
		boolean isGreater=true;
		Date dt = new Date();
		long time=dt.getTime();
		if(time-mBeforeMilli<minTime&&(m_loadThrObj==null||!m_loadThrObj.hasCanceledDraw()))
		{
			isGreater=false;
		}
		mBeforeMilli=time;
		
		
		if(isGreater)
		{
			HelloNeon.CancelThread();
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
			if(m_loadThrObj!=null)
			{
				m_loadThrObj.IfDrawBack(true);
				m_loadThrObj.IfUpdateCachePic(true);
				m_loadThrObj.MapExtentChangLoading(GetCurrentExtent(),
						m_defaNaviL,m_cacheBitmap,null);
				if(isJoin)
				{
					m_loadThrObj.Join();
				}
			}
		}
	
	}
	@Override
	public synchronized void RefreshGeoData() {
		if(IsGreaterTimeDiff())
		{
			HelloNeon.CancelThread();
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
		
			if(m_loadThrObj!=null){
				m_loadThrObj.IfDrawBack(true);
				m_loadThrObj.IfUpdateCachePic(true);
				m_loadThrObj.MapExtentChangLoading(GetCurrentExtent(),
						m_defaNaviL,m_cacheBitmap,null);
			}
		}

	}
	/**
	 * Not throttled. Maps the geographic rectangle to device pixels, pads it by 10 px and clamps
	 * it to the control. For example, (5,20)-(300,400) on a 1080x1920 view becomes
	 * (0,10)-(310,410). The clamped rectangle is mapped back for loading and also serves as the
	 * clip, and the cache picture is not updated.
	 */
	@Override
	public synchronized void RefreshGeoDataPart(dRECT partGRect){//剪切所选范围的缓存，然后在此区域重新渲染
		
		HelloNeon.CancelThread();
		if (m_loadThrObj != null) {
			m_loadThrObj.CancelThread();
		}
		
		RECT chgRt=GeoToDeviceRC(partGRect);
		Rect newDevR=new Rect(
				(int)chgRt.left-10,(int) chgRt.top-10,
				(int)chgRt.right+10,(int)chgRt.bottom+10
				);
		newDevR.left=newDevR.left<0?0:newDevR.left;
		newDevR.right=newDevR.right>m_CtrlWid?m_CtrlWid:newDevR.right;
		newDevR.top=newDevR.top <0?0:newDevR.top;
		newDevR.bottom=newDevR.bottom>m_CtrlHei?m_CtrlHei:newDevR.bottom;
		
		RECT kuoRect=new RECT();
		kuoRect.setLeft(newDevR.left);
		kuoRect.setRight(newDevR.right);
		kuoRect.setTop(newDevR.top);
		kuoRect.setBottom(newDevR.bottom);
                             
		dRECT kuoGRect=DeviceToGeoRC(kuoRect);
	
		m_loadThrObj.setPartDevRect(newDevR);//局部刷新时，裁剪区域
		m_loadThrObj.IfDrawBack(true);
		m_loadThrObj.IfUpdateCachePic(false);
		m_loadThrObj.MapExtentChangLoading(kuoGRect,
				m_defaNaviL,m_cacheBitmap,newDevR);
	}

	/**
	 * Throttled partial redraw. The geographic extent comes from the rectangle padded by 2 px,
	 * while the clip stays the unpadded rectangle; for example, (100,100)-(200,200) loads the area
	 * of (98,98)-(202,202).
	 */
	@Override
	public synchronized void RefreshDataPart(Rect partRect) {//包括边框
		if(IsGreaterTimeDiff())
		{
			HelloNeon.CancelThread();
			if (m_loadThrObj != null) {
				m_loadThrObj.CancelThread();
			}
			
			RECT chgRt=new RECT();
			chgRt.setLeft(partRect.left-2);
			chgRt.setTop(partRect.top-2);
			chgRt.setRight(partRect.right+2);
			chgRt.setBottom(partRect.bottom+2);
			m_loadThrObj.setPartDevRect(partRect);
			
			dRECT geoRt = DeviceToGeoRC(chgRt);
			m_loadThrObj.IfDrawBack(false);
			m_loadThrObj.IfUpdateCachePic(false);
			m_loadThrObj.MapExtentChangLoading(geoRt,
					m_defaNaviL,m_cacheBitmap,null);
		}
		
	}

	
	/**
	 * Extent listener registered by the first UpdateSurfUI. It refreshes the sketch's draw points
	 * and then asks for a throttled redraw, so extent changes less than 200 ms apart can be
	 * dropped.
	 */
	class LoadDataL implements IExtentChangeListener
	{

		@Override
		public void ExtentChanged(dRECT newRect) {
			if(m_SketchGeoCls!=null)
			{
				m_SketchGeoCls.updateAllDrawPoints();
			}
			RefreshGeoData(newRect);
		}
		
	}

	@Override
	public int addToolStateListener(IToolStateChangeLiser moniterLister) {
		m_toolStateColl.add(moniterLister);
		return m_toolStateColl.size();
	}



	@Override
	public void HeardToolsStateChanged(ToolStateChangedInfo changInfo) {
		m_toolStateColl.NotifyStateChanged(changInfo);
	}

	

	@Override
	public ICreateGeometryHandle getCreateGeoHandle() {
		return this.mShpCreateTool;
	}
	@Override
	public IModifyGeometryHandle getModifyGeoHandle(){
		return this.mShpNodMoveL;
	}

	@Override
	public IToolManager getToolManage() {
		return m_touchEventColl;
	}

	@Override
	public ICommandManager getCommandManage() {
		return m_addedMapCmdSet;
	}

	/**
	 * Returns true when the name is new. The render is pushed to the render thread immediately if
	 * that thread exists; otherwise the first UpdateSurfUI hands it over from m_extentChagDraw.
	 */
	@Override
	public boolean addExtentChangedRender(String renderName,
			IRealTimeRender vectRender) 
	{
		boolean isNew;
		if(this.m_extentChagDraw.containsKey(renderName))
		{
			isNew=false;
		}else
		{
			isNew=true;
		}
		if(m_loadThrObj!=null)
		{
			m_loadThrObj.setDrawVectorToContainer(renderName, vectRender);
		}

		if(isNew)
		{
			m_extentChagDraw.put(renderName,vectRender);
		}else{
			m_extentChagDraw.replace(renderName,vectRender);
		}
		
		return isNew;
	}

	@Override
	public boolean containExtentChangRender(String renderName) {
		return m_extentChagDraw.containsKey(renderName);
	}
	/**
	 * Reports whether the name was registered before removal; the render thread is also told to
	 * drop it.
	 */
	@Override
	public boolean removeExtentChangRender(String renderName) {
		boolean isExist = m_extentChagDraw.containsKey(renderName);
		m_extentChagDraw.remove(renderName);
		m_loadThrObj.removeDrawVector(renderName);
		return isExist;
	}

	@Override
	public void setPointLabBitmap(Bitmap labPic) {
		m_labPointPic=labPic;
		if(m_loadThrObj!=null)
		{
			m_loadThrObj.setSelPointLabPic(m_labPointPic);
		}
	}

	@Override
	public IRenderPointManager getPtLayerRenderSet() {
		return m_renderPtLySt;
	}

	/**
	 * Re-sends the shared point-render set after callers change it through getPtLayerRenderSet.
	 */
	@Override
	public void ApplyPointRender() {
		if(m_loadThrObj!=null)
		{
			m_loadThrObj.setRenderPointMag(m_renderPtLySt);
		}
	}

	@Override
	public ISelectUtilToolSetting getSelectSetting() {
		return mSelecShp;
	}
	/**
	 * Prefers the navigation tool's temporary cache when it is non-null; otherwise returns the
	 * view's cache bitmap.
	 */
	@Override
	public Bitmap getCachePic()
	{
		Bitmap res=m_cacheBitmap;
		if(m_defaNaviL!=null)
		{
			Bitmap tempCache=m_defaNaviL.getTempCache();
			if(tempCache!=null){
				res=m_defaNaviL.getTempCache();
			}
		}
		return res;
	}

	@Override
	public ILoadDataAndDraw getLoadDataDrawCtrl() {
		return m_loadThrObj;
	}

	@Override
	public INavigateTool getDefaultNavigateTool() {
		return this.m_defaNaviL;
	}


	/**
	 * Chooses whether surfaceDestroyed runs its teardown on a new thread or on the callback's
	 * thread.
	 */
	@Override
	public void setSurfaceDestroyedAtChildThread(boolean misChild) {
		isChild = misChild;
	}


}
