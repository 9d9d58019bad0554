/*
 * Renders map content into a cached bitmap on a background thread and holds the drawing settings
 * it shares with the native HelloNeon library. MapExtentChangLoading starts a LoadRunable. Its run
 * method suspends the surface thread and paints the background: a fill colour, picture bitmaps or
 * offline tile maps. It then pushes layer selections to the native side, asks it to draw the
 * vectors, queues online tile tasks on a shared pool and wakes the surface thread again. Setters
 * only change fields that the next run reads, so their effect appears on the following redraw.
 * CancelThread raises the cancel flags and waits for the worker to finish.
 */
package com.example.neonstatic.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;

import com.example.neonstatic.DrawBmpInfo;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.LoadFile;
import com.example.neonstatic.POINT;
import com.example.neonstatic.RECT;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IHanlderCache;
import com.example.neonstatic.stBitmapInfo;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.BaiduOnlineStaticMapCls;
import com.example.neonstatic.webmap.BaseTileMapLoad;
import com.example.neonstatic.webmap.IStaticMapInterface;
import com.example.neonstatic.webmap.ITileMapLevel;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.ITilePic;
import com.example.neonstatic.webmap.OfflineMercaLoad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoadDataAndDrawThread implements ILoadDataAndDraw{

    /**
     * Used in the shown code only to find the external cache directory, where the native library
     * writes each layer's drawing file.
     */
    Context m_context=null;
    SurfaceHolder m_surHold=null;
    /**
     * Control size in pixels. It clips raster pictures in drawBmp, filters vector points in
     * getDrawFx2Files and sizes the online picture rectangles at construction.
     */
    int m_ctrlwid=0;
    int m_ctrlHei=0;
    Thread m_loadingThread=null;
    LoadRunable m_loadRunable=null;
    /**
     * A HashSet, so registering the same listener twice keeps one entry. Every entry receives each
     * new cache bitmap from NotifyCacheChanged.
     */
    Set<IHanlderCache> m_cacheChangSet=new HashSet<IHanlderCache>();

    int m_chosedColor=Color.BLUE;
    /**
     * Named real-time renderers, handed by reference to HelloNeon.InitDrawArgs on every run. It is
     * a concurrent map so renderers can be added or removed from other threads while a run is
     * using it.
     */
    ConcurrentHashMap<String,IRealTimeRender> m_drawVectMap=new ConcurrentHashMap<>();
    /**
     * Map scale seen by the previous run. A new run compares against it to decide whether layer
     * visibility by level must be recomputed.
     */
    double m_lastScale=1.0;

    /**
     * Raster picture lists from the last full redraw. When m_drawBackCanve is false they are
     * reused instead of being queried again.
     */
    List<DrawBmpInfo[]> m_drawBmpInfosLis=null;
    /**
     * Parsed vector drawing data from the last full redraw, reused the same way when
     * m_drawBackCanve is false.
     */
    List<LoadFile> m_loadedFileLis=null;

    IRenderPointManager m_ptLyrRderManager=null;
    /**
     * Point renderers keyed by layer path. setRenderPointMag rebuilds it, and drawF2x and
     * drawInvalidF2x read it for layers of type 3.
     */
    HashMap<String, IPointLayerRender> m_ptLyrRendMap=new HashMap<>();

    IMapView m_mapView;
    IMap m_dtMap;

    BackGroundType m_bgType= BackGroundType.WhiteColor;

    //加载在线地图控制对象
    IStaticMapInterface m_StaticMapOper=null;
    //加载离线地图切片包对象
    List<ITileMapLoad> m_OfflineTileMaps=null;

    /**
     * Tile levels, cleared during each run that uses the white background mode.
     */
    List<ITileMapLevel> m_tileLeveLis= Collections.synchronizedList(new ArrayList<ITileMapLevel>());
    /**
     * Navigate tile maps. Each one occupies the slot given by its canvas index when offline maps
     * are drawn.
     */
    List<INavigateTileMap> m_navigateTileManag= Collections.synchronizedList(new ArrayList<>());

    /**
     * The target covers the whole control and the source is the control size divided by m_rate.
     * For example, a 1080x1920 control with rate 3.0 gives a 360x640 source.
     */
    Rect m_srcRect=null;
    Rect m_tagRect=null;
    double m_rate=3.0;
    //设置在线地图切片是否可用
    private boolean m_isShowTileBack=false;

    /**
     * Online tile tasks queued by addTopTileCacheOper. Each is submitted once at the end of the
     * next run and then the list is cleared.
     */
    List<IOnlineTileDrawInterf> m_tileTopDrawLis= Collections.synchronizedList(new ArrayList<IOnlineTileDrawInterf>());

    /**
     * When true, a run repaints the background and drawBmp and drawVectLayer query fresh data.
     * When false, only InitDrawArgs and the vector pass run, and the cached lists are reused.
     */
    boolean m_drawBackCanve=true;

    boolean m_updateCachePic=true;

    /**
     * Picture drawn above selected points. Its width and height are cached so it can be drawn
     * centred horizontally with its bottom edge on the point.
     */
    Bitmap m_ptLabPic=null;
    int m_selPtPicW=0;
    int m_selPtPicH=0;
    int m_bgColorValue;
    int m_chooseFillClr;
    /**
     * Keyed background pictures drawn instead of a plain fill in white-background mode. It is
     * concurrent so it can be edited through getBackgroundBitMap while a run iterates it.
     */
    Map<String,HzBitmap> bg_bitMap;
    /**
     * Gradient table built by initColors.
     */
    int[] m_color;

    /**
     * Order matters here: setSize must run before the rectangles and the online map object are
     * built, because they read m_ctrlwid and m_ctrlHei.
     */
    public LoadDataAndDrawThread(Context cntxt, SurfaceHolder ctrlHoldr, IMapView mapView, int width, int height){
        m_context=cntxt;
        setHolder(ctrlHoldr);
        m_mapView=mapView;
        m_dtMap=m_mapView.getMap();
        setSize(width, height);
        initPaint();

        // The online static map object is built with the size known at construction. setSize does
        // not rebuild it.
        m_StaticMapOper=new BaiduOnlineStaticMapCls(m_ctrlwid,m_ctrlHei);

        m_tagRect=new Rect(0,0,m_ctrlwid,m_ctrlHei);
        // Worked example with the default m_rate of 3.0: an 800x600 control gives a source
        // rectangle of 266x200, because the int casts truncate.
        m_srcRect=new Rect(0,0,(int)(m_ctrlwid/m_rate),(int)(m_ctrlHei/m_rate));

        m_OfflineTileMaps=new ArrayList<>();

        m_bgColorValue=Color.WHITE;
        m_chooseFillClr=Color.YELLOW;
        // Sends the initial choose-fill colour to the native side. setChooseFillColor later
        // changes only the field and does not call this again.
        HelloNeon.SetChooseXBFillClr(m_chooseFillClr);
        bg_bitMap=new ConcurrentHashMap<>();
        m_color=initColors();

    }

    @Override
    public void release(){
         CancelThread();
         setHolder(null);
    }

    @Override
    public void setHolder(SurfaceHolder _hder){
        m_surHold=_hder;
    }

    @Override
    public void setSize(int wid,int hei){
        m_ctrlwid=wid;
        m_ctrlHei=hei;
    }

    @Override
    public void setMap(IMap newMap){
        m_dtMap=newMap;
    }

    @Override
    public IMap getMap(){
        return m_dtMap;
    }

    Paint m_paint;
    Paint m_paintSelect;
    Paint m_antiPaint;

    /**
     * m_paint is shared, mutable state. drawF2x and drawInvalidF2x overwrite its width, colour and
     * style for every feature, so its values here matter only until the first feature is drawn.
     */
    void initPaint(){
        m_paint = new Paint();
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeWidth(3);
        m_paint.setColor(Color.RED);

        initPiantArea();

        m_paintSelect=new Paint();
        m_paintSelect.setColor(Color.rgb(24, 255,150));
        m_paintSelect.setStrokeWidth(3);

        // With DST_IN and a source alpha of 0, any stroke drawn with this paint makes the
        // destination pixels under it fully transparent instead of painting colour.
        m_antiPaint=new Paint();
        m_antiPaint.setColor(Color.TRANSPARENT);
        m_antiPaint.setAntiAlias(false);

        m_antiPaint.setStyle(Paint.Style.STROKE);
        m_antiPaint.setStrokeWidth(3);
        m_antiPaint.setStrokeJoin(Paint.Join.ROUND);
        m_antiPaint.setStrokeCap(Paint.Cap.ROUND);
        m_antiPaint.setAlpha(0);
        m_antiPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }

    @Override
    public IRenderPointManager getRenderPointMag(){
        return m_ptLyrRderManager;
    }

    @Override
    public void setRenderPointMag(IRenderPointManager newRderPtSet){
        m_ptLyrRderManager=newRderPtSet;
        m_ptLyrRendMap.clear();
        if(newRderPtSet!=null){
            Iterator<IPointLayerRender> lterLis=newRderPtSet.iterator();
            while(lterLis.hasNext()){
                IPointLayerRender ptRnder=lterLis.next();
                String lyrFullPath=ptRnder.getLayerPath();
                if(!m_ptLyrRendMap.containsKey(lyrFullPath)){
                    m_ptLyrRendMap.put(lyrFullPath, ptRnder);
                }
            }
        }
    }
    /**
     * Sets the translucent fill, alpha 24 of 255 (about 9%), that is drawn under each closed ring
     * of type 1 layers before its outline.
     */
    public void initPiantArea() {
        Paint paintarea1 = new Paint();
        paintarea1.setColor(Color.argb(24, 250,190, 185));
        paintarea1.setStyle(Paint.Style.FILL);
        m_alphaPaint = paintarea1;
    }
    Paint m_alphaPaint;
    @Override
    public boolean hasCanceledDraw(){
        return (m_loadingThread==null||m_loadRunable==null||m_loadRunable.hasCanceledDraw());
    }

    @Override
    public void CancelThread(){
        HelloNeon.CancelThread();
        if(m_loadRunable!=null){
            m_loadRunable.CancelThread();
        }
        try {
            if(m_loadingThread!=null){
                m_loadingThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(m_StaticMapOper!=null){
            m_StaticMapOper.disConnection();
        }
    }

    @Override
    public void IfDrawBack(boolean drawBackgroud){
        m_drawBackCanve=drawBackgroud;
    }
    @Override
    public void setSelPointLabPic(Bitmap newSelPic){
        if(newSelPic!=null){
            m_selPtPicW=newSelPic.getWidth();
            m_selPtPicH=newSelPic.getHeight();
        }
        m_ptLabPic=newSelPic;
    }
    /**
     * Requires MapExtentChangLoading to have created a runnable first; otherwise m_loadRunable is
     * null. The rectangle only clips the run if it is set before run reads m_devRect.
     */
    public void setPartDevRect(Rect devRect){
        m_loadRunable.setDevRect(devRect);
    }
    @Override
    public void addCacheChanged(IHanlderCache lister){
        m_cacheChangSet.add(lister);
    }
    @Override
    public void IfUpdateCachePic(boolean makeUpdate){
        m_updateCachePic=makeUpdate;
    }

    @Override
    public void NotifyCacheChanged(Bitmap newCachePic){
        Iterator<IHanlderCache> iterator=m_cacheChangSet.iterator();
        while(iterator.hasNext()) {
            IHanlderCache perCacheLiser=iterator.next();
            perCacheLiser.CachePicChanged(newCachePic);
        }
    }

    /**
     * Waits for the most recently started worker only. An interruption is printed and the method
     * returns without waiting further.
     */
    public void Join(){
        if(m_loadingThread != null){
            try {
                m_loadingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void MapExtentChangLoading(dRECT newRect, ICanSuspendAwake canSusAwake, Bitmap btMap,Rect devRt){
        m_loadRunable=new LoadRunable(m_surHold,newRect,canSusAwake,btMap);
        if(devRt!=null){
            m_loadRunable.setDevRect(devRt);
        }
        m_loadingThread=new Thread(m_loadRunable);
        if(m_loadingThread!=null){
            m_loadingThread.start();
        }
    }

    /**
     * Holds the state of one redraw: the surface holder, the target map extent, the suspend/awake
     * handle and the cache bitmap to draw into.
     */
    class LoadRunable implements Runnable,ICCancelRunnable{
        SurfaceHolder m_holder=null;
        Canvas m_cavDraw=null;
        Rect m_devRect=null;
        /**
         * Volatile so that a flag set by CancelThread on another thread is seen by the drawing
         * loops, which test it between items.
         */
        volatile boolean m_Cancel=false;
        dRECT m_rect;
        ICanSuspendAwake m_canSusAwk;
        Bitmap m_cachBtPic;


        /**
         * Passes the map's coordinate system to the online map object when the runnable is
         * created, so m_dtMap must be non-null at that point.
         */
        public LoadRunable(SurfaceHolder holder,dRECT newRect, ICanSuspendAwake canSusAwake,Bitmap btMap){
            m_holder=holder;
            m_rect=newRect;
            m_canSusAwk=canSusAwake;
            m_cachBtPic=btMap;
            m_StaticMapOper.setCoorSystem(m_dtMap.GetMapCoor());
        }

        @Override
        public void CancelThread() {
            m_Cancel=true;
        }

        @Override
        public boolean hasCanceledDraw() {
            return m_Cancel;
        }

        public void setDevRect(Rect devRt){
            m_devRect=devRt;
        }

        @Override
        public void run() {
            // The flag is cleared at the start so each run begins uncancelled.
            m_Cancel=false;
            // The surface thread stays suspended until AwakeMainThread is called, on either the
            // normal path or the exception path below.
            m_canSusAwk.SuspendSurMainThread();
            // Stops online map downloads still pending for the previous extent before the new
            // extent is drawn.
            GeoConversion.CancelOnlineMapDownload();
            try{
                // A recycled cache bitmap is replaced with a new RGB_565 bitmap of the same size.
                // RGB_565 has no alpha channel, so transparent pixels cannot be stored in it.
                if (m_cachBtPic.isRecycled()){
                    Log.w("rts","LoadDataAndDraw m_cachBtPic has Recycled!");
                    m_cachBtPic=Bitmap.createBitmap(m_cachBtPic.getWidth(),m_cachBtPic.getHeight(), Bitmap.Config.RGB_565);
                }
                Canvas cacheCanvas=new Canvas(m_cachBtPic);
                // The clip path traces the device rectangle, so every background draw on
                // cacheCanvas stays inside it. save is paired with the restore further down, which
                // removes the clip.
                if(m_devRect!=null){
                    Path devPath=new Path();
                    devPath.moveTo(m_devRect.left,m_devRect.top);
                    devPath.lineTo(m_devRect.right,m_devRect.top);
                    devPath.lineTo(m_devRect.right,m_devRect.bottom);
                    devPath.lineTo(m_devRect.left,m_devRect.bottom);
                    devPath.lineTo(m_devRect.left,m_devRect.top);
                    cacheCanvas.save();
                    cacheCanvas.clipPath(devPath);
                }

                //判断地图绘制的状态，同时判断比例尺是否进行变化
                double mapCurScale=HelloNeon.GetMapRadio();
                // Small floating differences are ignored. For example, a last scale of 1.0 and a
                // current scale of 1.0005 differ by 0.0005, which is below 0.001, so visibility is
                // not recomputed.
                boolean scaleChgd=false;
                if(Math.abs(m_lastScale-mapCurScale)>0.001){
                    scaleChgd=true;
                }

                boolean isUseSwipe=HelloNeon.GetIsUseSwipe();

                if(m_drawBackCanve){
                    // Rotated background pictures are cropped to this 256x256 region from their
                    // top-left corner.
                    int oriWid = 256; // 原始图片的宽度
                    int oriHei = 256; // 原始图片的高度
                    cacheCanvas.drawColor(m_bgColorValue);
                    // Gives the native side the holder, the cache bitmap, the real-time renderers,
                    // the device rectangle, the point renderers, the selection picture and this
                    // object. It is called in both branches so native drawing always targets the
                    // current bitmap.
                    HelloNeon.InitDrawArgs(m_holder, m_cachBtPic,8,128, m_drawVectMap,m_devRect,m_ptLyrRendMap,m_ptLabPic,LoadDataAndDrawThread.this);

                    if(m_bgType== BackGroundType.WhiteColor){
                        // With background pictures, the native buffer bitmap is turned off and
                        // each picture is drawn from its source rectangle into its target
                        // rectangle. Without pictures, the plain fill is used and the buffer
                        // bitmap is turned on.
                        if(bg_bitMap!=null&&bg_bitMap.size()>0){
                            HelloNeon.SetIsUseBufferBitmap(false);
                            Iterator<HzBitmap> it = bg_bitMap.values().iterator();
                            while (it.hasNext()) {
                                HzBitmap hzBitmap = it.next();
                                if(hzBitmap.getHz_bitmap()!=null){
                                    Bitmap onePicBitMap = hzBitmap.getHz_bitmap();
                                    //旋转角度
                                    Matrix origMatrix = hzBitmap.getOrigMatrix();
                                    if(origMatrix!=null){
                                        // The rotated copy is built from the top-left 256x256
                                        // pixels, so a smaller picture makes createBitmap throw.
                                        // The exception handler then only prints the error and
                                        // wakes the main thread.
                                        onePicBitMap=Bitmap.createBitmap(onePicBitMap, 0, 0, oriWid, oriHei, origMatrix, false);
                                    }
                                    cacheCanvas.drawBitmap(onePicBitMap, hzBitmap.getM_srcRect(), hzBitmap.getM_tagRect(), null);
                                }
                            }
                        }else{
                            cacheCanvas.drawColor(m_bgColorValue);
                            HelloNeon.SetIsUseBufferBitmap(true);
                        }
                        if (m_tileLeveLis != null && m_tileLeveLis.size() > 0) {
                            m_tileLeveLis.clear();
                        }
                    }
                    else if(!isUseSwipe&&m_bgType== BackGroundType.OfflineMap){
                        dRECT currentScreenDrect= HelloNeon.GetCurShowRect();
                        // Finds the largest canvas index over both lists so every map gets a slot.
                        // Example: loaders at indexes 0 and 2 plus a navigate map at 1 give an
                        // array of 3, drawn in the order 0, 1, 2. A navigate map with the same
                        // index as a loader is written later and takes that slot.
                        int tileTotalSize=0;
                        for(ITileMapLoad load:m_OfflineTileMaps){
                            int cavnIdx= load.getCavasIndex();
                            if(cavnIdx>tileTotalSize){
                                tileTotalSize=cavnIdx;
                            }
                        }

                        for(INavigateTileMap map:m_navigateTileManag){
                            int cavnIdx=map.getCavasIndex();
                            if(cavnIdx>tileTotalSize){
                                tileTotalSize=cavnIdx;
                            }
                        }
                        tileTotalSize=tileTotalSize+1;
                        INavigateTileMap[] naviTileMapArr=new INavigateTileMap[tileTotalSize];
                        for(ITileMapLoad tileMap:m_OfflineTileMaps){
                            int cavnIdx=tileMap.getCavasIndex();
                            naviTileMapArr[cavnIdx]=tileMap;
                        }

                        for(INavigateTileMap perNaviTileMap:m_navigateTileManag){
                            int cavnIdx=perNaviTileMap.getCavasIndex();
                            naviTileMapArr[cavnIdx]=perNaviTileMap;
                        }

                        // Slots are drawn in ascending index, so higher indexes paint over lower
                        // ones. Empty slots are skipped. After cancellation, the current map stops
                        // at its next tile and each later map stops at its first tile.
                        for(INavigateTileMap perNaviTileMap:naviTileMapArr){
                            if(perNaviTileMap!=null){
                                for(ITilePic perTilePic:perNaviTileMap.fetchITilePics(currentScreenDrect,mapCurScale,m_isShowTileBack, this)){
                                    if(!hasCanceledDraw()){
                                        HelloNeon.DrawOnlineMap(perTilePic,LoadDataAndDrawThread.this);
                                    }else{
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a background pass only the native drawing arguments are refreshed;
                    // the old cache content stays under the new vector drawing.
                    HelloNeon.InitDrawArgs(m_holder, m_cachBtPic,8,128, m_drawVectMap,m_devRect,m_ptLyrRendMap,m_ptLabPic,LoadDataAndDrawThread.this);
                }


                if(m_devRect!=null){
                    cacheCanvas.restore();
                }

                // Visibility by level is recomputed only when the scale changed, and the stored
                // scale is updated afterwards so the next run compares against this one.
                if(scaleChgd){
                    EdgeLevelVisualReset(m_dtMap);
                    m_lastScale=mapCurScale;
                }


                // Selected and chosen feature ids are pushed to the native side for every vector
                // layer on each run, whether or not the layer is visible.
                IVectorLayer[] vcLyrArr=m_dtMap.getVectorLayers();
                for(IVectorLayer perLyrIdt:vcLyrArr){
                    long[] chooseXb=perLyrIdt.getChoosedXbid();
                    HelloNeon.SetLyrSelXb(perLyrIdt.GetLayerPath(),perLyrIdt.getSelectXbIds(),chooseXb);
                }

                if(!m_Cancel){
                    // Native vector drawing is skipped once the run has been cancelled.
                    HelloNeon.DrawBmpVec();
                }
                //在线地图切片交给线程池绘制

                if(BaseTileMapLoad.M_ThreadPool!=null&&!BaseTileMapLoad.M_ThreadPool.isShutdown()){
                    for(IOnlineTileDrawInterf perDwnRunCls:m_tileTopDrawLis){
                        perDwnRunCls.setCanvasBackground(m_cachBtPic);
                        BaseTileMapLoad.M_ThreadPool.execute(perDwnRunCls);
                        BaseTileMapLoad.M_ICcanelRunLis.add(perDwnRunCls);
                    }
                }

                // Clearing the list means each task is submitted once. Tasks added after this
                // point wait for the next run.
                clearTopTileCacheOper();

                //通知主线程继续执行
                if(m_canSusAwk!=null){
                    m_canSusAwk.AwakeMainThread();
                }
            }catch (Exception e){
                e.printStackTrace();
                // The main thread is woken on the error path too, so a failed redraw does not
                // leave it suspended.
                if(m_canSusAwk!=null){
                    m_canSusAwk.AwakeMainThread();
                }
            }
        }

        //释放当前无效的Canvas，在多线程情况下采用的方式
        Bitmap SafeDisContinue(ICanSuspendAwake susAndAwake,Bitmap cacheMp){
            // Acts only while a surface canvas is held. It copies the cache bitmap to the canvas
            // origin, posts the canvas and forgets it, then passes the bitmap to the cache
            // listeners. The main thread is woken in every case, and the same bitmap is returned.
            if(m_cavDraw!=null&&m_holder!=null){
                synchronized(m_cavDraw){
                    m_cavDraw.drawBitmap(cacheMp, 0, 0, null);
                    m_holder.unlockCanvasAndPost(m_cavDraw);
                    m_cavDraw=null;
                    Log.i("safeDisconn","has excuted");
                }
                NotifyCacheChanged(cacheMp);
            }
            if(susAndAwake!=null){
                susAndAwake.AwakeMainThread();
            }
            return cacheMp;
        }

        //绘制影像图层
        void drawBmp(Canvas canvas,IMap mainMap,dRECT mapRect){
            stBitmapInfo[] m_curBitmpDtArr=null;
            if(m_curBitmpDtArr!=null){
                for(int i=0;i<m_curBitmpDtArr.length;i++){
                    if(m_Cancel){
                        return;
                    }
                    stBitmapInfo perBitDt=m_curBitmpDtArr[i];
                    if (perBitDt.getIsInters()) {
                        byte[] bufData = perBitDt.getBuf();
                        int imgLen = bufData.length;
                        if (imgLen == 0) {
                            continue;
                        }
                        int bmW=perBitDt.getXSize();
                        int bmH=perBitDt.getYSize();
                        Bitmap pixelBitmap = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.ARGB_8888);
                        ByteBuffer buffer = ByteBuffer.wrap(bufData);
                        pixelBitmap.copyPixelsFromBuffer(buffer);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        pixelBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把位图输出到指定的流(输出为jpg格式)
                        pixelBitmap.recycle();
                        byte[] jpegBytes = baos.toByteArray();
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                        if(decodedBitmap!=null) {
                            Rect srtRect=new Rect(0,0,bmW,bmH);
                            Rect tagRect=new Rect(perBitDt.getXStart(),perBitDt.getYStart(),perBitDt.getXEnd(),perBitDt.getYEnd());
                            canvas.drawBitmap(decodedBitmap, srtRect, tagRect, null);
                            decodedBitmap.recycle();
                        }
                    }
                }
            }

            //利用相交的算法，获取与窗口当前可见的影像图
                if(m_drawBackCanve){
                    m_drawBmpInfosLis=new ArrayList<>();
                    IRasterLayer[] bmpLyrIdentArr=mainMap.getRasterLayers();
                    for(IRasterLayer pRLyr:bmpLyrIdentArr){
                        if(pRLyr.IsVisable()) {
                            m_drawBmpInfosLis.add(HelloNeon.GetDrawBmpInfoChache(pRLyr.GetLayerPath(), mapRect));
                        }
                        if(m_Cancel){
                            break;
                        }
                    }
                }

                if(m_drawBmpInfosLis!=null){

                    for(int n=0;n<m_drawBmpInfosLis.size();n++){
                        DrawBmpInfo[] drawBmpInfos = m_drawBmpInfosLis.get(n);
                        for (int i = 0; i < drawBmpInfos.length; i++) {
                            DrawBmpInfo perItemInfo = drawBmpInfos[i];
                            if (m_Cancel) {
                                break;
                            }
                            // Each picture file is decoded on every draw. Files that fail to
                            // decode are skipped.
                            Bitmap mBitmap = BitmapFactory.decodeFile(perItemInfo.getFile());
                            if (mBitmap == null) {
                                continue;
                            }
                            Rect srcRc = null;

                            int x = perItemInfo.getNposx();
                            int y = perItemInfo.getNposy();
                            int cx = perItemInfo.getNwidth() + x;
                            int cy = perItemInfo.getNheight() + y;
                            int bmW = mBitmap.getWidth();
                            int bmH = mBitmap.getHeight();
                            // Scale from screen pixels to picture pixels. Example: a picture 800
                            // px wide placed at x=-100 with width 400 covers -100..300, so xscale
                            // is 2.0.
                            double xscale = bmW * 1.0/ (cx - x);
                            double yscale = bmH * 1.0/ (cy - y);
                            // Clamps the placement to the control. Continuing the example with a
                            // control 200 px wide: x1=0 and x2=200, so the source runs from
                            // (0+100)*2=200 to (200+100)*2=600, and that part fills screen x
                            // 0..200.
                            int x1 = x, y1 = y, x2 = cx, y2 = cy;
                            if (x1 < 0) {
                                x1 = 0;
                            }
                            if (y1 < 0) {
                                y1 = 0;
                            }
                            int width = m_ctrlwid, height = m_ctrlHei;
                            if (x2 > width) {
                                x2 = width;
                            }
                            if (y2 > height) {
                                y2 = height;
                            }
                            int bmxs = (int) ((x1 - x) *xscale);
                            int bmys = (int) ((y1 - y) *yscale);
                            int bmxe = (int) ((x2 - x) *xscale);
                            int bmye = (int) ((y2 - y) *yscale);
                            srcRc = new Rect(bmxs, bmys, bmxe, bmye);
                            canvas.drawBitmap(mBitmap, srcRc, new Rect(x1, y1, x2, y2), null);
                            if (mBitmap != null) {
                                // Each decoded bitmap is recycled right after it is drawn, so
                                // nothing is kept between draws.
                                mBitmap.recycle();
                            }
                        }
                    }
                }
        }

        void drawVectLayer(Canvas canvas,IMap mainMap,dRECT mapRect){
            // A full redraw reparses every visible layer's drawing file; otherwise the last parsed
            // list is redrawn. A null result from getDrawFx2Files means nothing is drawn.
            // Cancellation returns between layers.
            if(m_drawBackCanve){
                m_loadedFileLis=new ArrayList<>();
                m_loadedFileLis=getDrawFx2Files(mainMap,m_ctrlwid,m_ctrlHei);
            }

            if (m_loadedFileLis != null) {
                for (LoadFile perLoadFile : m_loadedFileLis) {
                    if (!m_Cancel) {
                        drawF2x(perLoadFile, canvas, mainMap.getVectorLayers());
                    } else {
                        return;
                    }
                }
            }
        }

        /**
         * Finds the layer by a path comparison that ignores case and returns quietly if the map no
         * longer has that layer.
         */
        void drawF2x(LoadFile loadFile,Canvas canvas,IVectorLayer[] lyrCollection){
                String szLayerNameString = loadFile.name;
                IVectorLayer layidt = (IVectorLayer) GetEdgeDrawByPath(szLayerNameString,lyrCollection);
                if (layidt == null)//对于有无效线，但地图层中的找不到的情况
                {
                    return;
                }
                RECT invalidRC=layidt.getInvalidRect();
                // A missing invalid rectangle is replaced with a new RECT. Filtering is enabled
                // only when all four edges are non-zero. For example, a rectangle with left 0
                // disables filtering even if its other edges are set.
                if (invalidRC==null){
                    invalidRC = new RECT();
                }
                boolean bInvalid=false;
                if(0!=invalidRC.getLeft() && 0!=invalidRC.getRight() && 0!=invalidRC.getTop() && 0!=invalidRC.getBottom()) {
                    bInvalid=true;
                }
                int npencolor = layidt.getOutLineColor();
                int width = layidt.getOutLineWidth();
                long[] selxbarray = layidt.getSelectXbIds();
                int layertype = layidt.getShapType();
                int nNoteColor = layidt.getNoteColor();
                int nNoteWidth = layidt.getNoteWidth();
                layidt.getChoosedXbid();

                String lyrFullPathStr=layidt.GetLayerPath();
                IPointLayerRender ptRender=null;
                // A custom point renderer is used only for type 3 layers whose path was registered
                // through setRenderPointMag.
                if(layertype==3&&m_ptLyrRendMap.containsKey(lyrFullPathStr)){
                    ptRender=m_ptLyrRendMap.get(lyrFullPathStr);
                }


                // The lists are parallel: index k refers to the same feature in points, labels,
                // part starts and ids. This holds because getDrawFx2Files adds a label only for
                // the features it keeps.
                ArrayList<POINT[]> pointList = loadFile.pointList;
                ArrayList<String> noteList = loadFile.noteList;
                ArrayList<long[]> panArrayList = loadFile.startList;
                ArrayList<Long> xbidArrayList = loadFile.m_xbid;
                int n = pointList.size();


                Paint notepaint = new Paint();
                notepaint.setTextSize(nNoteWidth);
                notepaint.setColor(nNoteColor);
                notepaint.setTypeface(Typeface.SANS_SERIF);
                Paint paintpoint=new Paint();
                paintpoint.setColor(Color.rgb(0, 0, 0));
                paintpoint.setStrokeWidth(3);
                for (int k = 0; k < n; k++) {
                    if(m_Cancel){
                        break;
                    }

                    // Linear scan of the selected ids. The boxed id is unboxed for the comparison,
                    // so the values are compared, not the references.
                    Long curXBidLong=xbidArrayList.get(k);
                    int isSelect=0;
                    if(selxbarray!=null){
                        for(int i=0;i<selxbarray.length;i++){
                            if(curXBidLong==selxbarray[i]){
                                isSelect=1;
                                break;
                            }
                        }
                    }
                    Path path = new Path();
                    // The shared paint is reset for each feature because the selection drawing of
                    // earlier features leaves it green and filled.
                    m_paint.setStrokeWidth(width);
                    m_paint.setColor(npencolor);
                    m_paint.setStyle(Paint.Style.STROKE);
                    POINT[] fs = pointList.get(k);
                    float averageX = 0;
                    float averageY = 0;
                    int j;
                    long[] begin = panArrayList.get(k);

                    // Type 3 features are drawn as point markers: an 8 px outer circle (select
                    // colour when selected, black otherwise) with a 6 px circle in the layer pen
                    // over it.
                    if(layertype==3){
                        m_paint.setStyle(Paint.Style.FILL);
                        int ninter;
                        for(j=0;j<fs.length;j++){
                            POINT f = fs[j];
                            // The point counts as inside when it lies within the rectangle, edges
                            // included. Inside points are skipped by continue and never reach the
                            // marker code below.
                            if(bInvalid) {
                                ninter = 1;
                                if (f.getX() > invalidRC.getRight()) {
                                    ninter = 0;
                                }
                                if (f.getX() < invalidRC.getLeft()) {
                                    ninter = 0;
                                }
                                if (f.getY() < invalidRC.getTop()) {
                                    ninter = 0;
                                }
                                if (f.getY() > invalidRC.getBottom()) {
                                    ninter = 0;
                                }

                                //位于无效区域内的点不绘制
                                if (ninter != 0) {
                                    continue;
                                }
                                if (isSelect == 1) {
                                    if(ptRender==null){
                                        canvas.drawCircle(f.getX(), f.getY(), 8, m_paintSelect);
                                        canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                    }else{
                                        ptRender.renderPointSelected(canvas,f);
                                    }

                                    if(m_ptLabPic!=null){
                                        // The label picture is centred horizontally on the point
                                        // with its bottom edge on the point.
                                        canvas.drawBitmap(m_ptLabPic,f.getX()-m_selPtPicW/2,f.getY()-m_selPtPicH,null);
                                    }
                                } else {
                                    if(ptRender==null){
                                        canvas.drawCircle(f.getX(), f.getY(), 8, paintpoint);
                                        canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                    }else{
                                        ptRender.renderPointNormal(canvas,f);
                                    }
                                }
                            }

                            if (isSelect == 1) {
                                if(ptRender==null){
                                    canvas.drawCircle(f.getX(), f.getY(), 8, m_paintSelect);
                                    canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                }else{
                                    ptRender.renderPointSelected(canvas,f);
                                }

                                if(m_ptLabPic!=null){
                                    canvas.drawBitmap(m_ptLabPic,f.getX()-m_selPtPicW/2,f.getY()-m_selPtPicH,null);
                                }
                            }else{
                                if(ptRender==null){
                                    canvas.drawCircle(f.getX(), f.getY(), 8, paintpoint);
                                    canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                }else{
                                    ptRender.renderPointNormal(canvas,f);
                                }
                            }

                            // The point label is drawn 15 px to the right of the point, only when
                            // a label exists and the layer shows labels.
                            if (noteList.get(k)!=null&&layidt.isShowLabel()) {
                                canvas.drawText(noteList.get(k), f.getX() +15, f.getY(),notepaint);
                            }
                        }
                    }
                    else {
                        // Each part covers its start index up to the next part's start minus one;
                        // the last part runs to the final point. Example: starts {0,5} with 9
                        // points give parts 0..4 and 5..8.
                        for (int i = 0; i < begin.length; i++) {
                            path.reset();
                            long nStaridx = begin[i];
                            long nEndidx;
                            if (begin.length==1) {
                                nEndidx = fs.length - 1;
                            } else if (i == begin.length - 1) {
                                nEndidx = fs.length - 1;
                            } else {
                                nEndidx = begin[i + 1] - 1;
                            }
                            POINT start = fs[(int) nStaridx];
                            POINT f = null;
                            double partaverageX=0;
                            double partaverageY=0;
                            //绘制空心多边形
                            m_paint.setStyle(Paint.Style.STROKE);
                            path.moveTo(start.getX(), start.getY());
                            long left=start.getX();
                            long right=start.getX();
                            long top=start.getY();
                            long bottom=start.getY();
                            int partPtCnt=(int)(nEndidx-nStaridx+1);
                            // One pass collects the part's bounding box, builds the path and sums
                            // the coordinates for the part's average.
                            for (j = (int) nStaridx; j <= nEndidx; j++) {
                                f = fs[j];
                                if(f.getX()<left){
                                    left=f.getX();
                                }
                                if(f.getX()>right){
                                    right=f.getX();
                                }
                                if(f.getY()>bottom){
                                    bottom=f.getY();
                                }
                                if(f.getY()<top){
                                    top=f.getY();
                                }
                                path.lineTo(f.getX(), f.getY());
                                partaverageX+=f.getX();
                                partaverageY+=f.getY();

                            }

                            partaverageX/=partPtCnt;
                            partaverageY/=partPtCnt;
                            averageX += partaverageX;
                            averageY += partaverageY;

                            // Only type 1 parts are closed back to their first point; other types
                            // stay open paths.
                            if (layertype == 1) {
                                path.lineTo(start.getX(), start.getY());
                            }

                            if(bInvalid) {
                                // The flag is cleared when the part's bounding box lies wholly
                                // left of, right of, above or below the invalid rectangle. Only
                                // those parts are drawn; parts whose box touches the rectangle are
                                // skipped here.
                                int ninter = 1;
                                if (left > invalidRC.getRight()) {
                                    ninter = 0;
                                }
                                if (right < invalidRC.getLeft()) {
                                    ninter = 0;
                                }
                                if (bottom < invalidRC.getTop()) {
                                    ninter = 0;
                                }
                                if (top > invalidRC.getBottom()) {
                                    ninter = 0;
                                }
                                //只绘制与无效区域不相交的部件
                                if (ninter == 0) {
                                    if (isSelect == 1) {
                                        m_paint.setStyle(Paint.Style.FILL);
                                        m_paint.setColor(Color.GREEN);
                                        if(width<3){
                                            m_paint.setStrokeWidth(3);
                                        }
                                        // Selection squares are drawn at every vertex of the whole
                                        // feature, not just of this part. Their half-size is 1.5
                                        // times the line width, with a minimum width of 3: width 2
                                        // gives 4.5, which is a 9 px square.
                                        for (int ii = 0; ii < fs.length; ii++) {
                                            float pointwidth;
                                            if(width<3){
                                                pointwidth=1.5f*3;
                                            }else{
                                                pointwidth=1.5f*width;
                                            }
                                            canvas.drawRect(fs[ii].getX() -pointwidth,fs[ii].getY() -pointwidth,
                                                    fs[ii].getX() +pointwidth,fs[ii].getY()+pointwidth,m_paint);
                                        }
                                    }
                                    m_paint.setStrokeWidth(width);
                                    // The translucent fill goes under the outline, and only for
                                    // closed type 1 rings.
                                    if(m_alphaPaint!=null&&layertype==1) {
                                        canvas.drawPath(path, m_alphaPaint);
                                    }
                                    canvas.drawPath(path, m_paint);
                                    // The style is set back to stroke so the next part's outline
                                    // is not filled.
                                    m_paint.setStyle(Paint.Style.STROKE);
                                }
                            } else {
                                if (isSelect == 1) {
                                    m_paint.setStyle(Paint.Style.FILL);
                                    m_paint.setColor(Color.GREEN);
                                    float pointwidth;
                                    if(width<3){
                                        m_paint.setStrokeWidth(3);
                                        pointwidth=1.5f*3;
                                    }else{
                                        pointwidth=1.5f*width;
                                        m_paint.setStrokeWidth(width);
                                    }
                                    for (int ii = 0; ii < fs.length; ii++) {
                                        canvas.drawRect(fs[ii].getX() -pointwidth,fs[ii].getY() -pointwidth,
                                                fs[ii].getX() +pointwidth,fs[ii].getY()+pointwidth,m_paint);
                                    }

                                }
                                if(m_alphaPaint!=null&&layertype==1) {
                                    canvas.drawPath(path, m_alphaPaint);
                                }
                                canvas.drawPath(path, m_paint);
                                m_paint.setStyle(Paint.Style.STROKE);
                            }
                        }
                        // The label anchor is the mean of the part averages. Example: part
                        // averages (10,10) and (30,50) give (20,30). The shift left is half the
                        // label's character count in pixels, not its measured width.
                        averageX = averageX / begin.length;
                        averageY = averageY / begin.length;
                        if (noteList.get(k)!=null&&layidt.isShowLabel()) {
                            int pos=noteList.get(k).length()/2;
                            canvas.drawText(noteList.get(k), averageX-pos, averageY,notepaint);
                        }
                    }

                }

        }

        /**
         * Draws a layer's invalid-area data in full, with no rectangle filtering. The pen colour
         * here comes from the note colour, and point features get no labels.
         */
        void drawInvalidF2x(LayerIdentity layidt,Canvas canvas){
            if (layidt != null)
            {
                int npencolor = layidt.getNoteColor();
                int nwidth = layidt.getOutLineWidth();

                long[] selxbarray = layidt.getSelectXbIds();
                int layertype = layidt.getShapType();

                LoadFile loadFile = layidt.getInvalidData();
                int nNoteColor = layidt.getNoteColor();
                int nNoteWidth = layidt.getNoteWidth();
                if (loadFile != null) {

                    ArrayList<POINT[]> pointList = loadFile.pointList;
                    ArrayList<String> noteList = loadFile.noteList;
                    ArrayList<long[]> panArrayList = loadFile.startList;
                    ArrayList<Long> xbidArrayList = loadFile.m_xbid;

                    String lyrFullPathStr=layidt.GetLayerPath();
                    IPointLayerRender ptRenderInvi=null;
                    if(layertype==3&&m_ptLyrRendMap.containsKey(lyrFullPathStr)){
                        ptRenderInvi=m_ptLyrRendMap.get(lyrFullPathStr);
                    }
                    int n = pointList.size();
                    Paint notepaint = new Paint();
                    notepaint.setTextSize(nNoteWidth);
                    notepaint.setColor(nNoteColor);
                    notepaint.setTypeface(Typeface.SANS_SERIF);
                    Paint paintpoint=new Paint();
                    paintpoint.setColor(Color.rgb(0, 0, 0));
                    paintpoint.setStrokeWidth(3);
                    // Same per-feature loop as drawF2x, including the cancellation check, the
                    // selection lookup and the reset of the shared paint.
                    for (int k = 0; k < n; k++) {
                        if(m_Cancel){
                            break;
                        }
                        Long curXBidLong=xbidArrayList.get(k);
                        int isSelect=0;
                        if(selxbarray!=null){
                            for(int i=0;i<selxbarray.length;i++){
                                if(curXBidLong==selxbarray[i]){
                                    isSelect=1;
                                    break;
                                }
                            }
                        }
                        Path path = new Path();
                        m_paint.setStrokeWidth(nwidth);
                        m_paint.setColor(npencolor);
                        m_paint.setStyle(Paint.Style.STROKE);
                        POINT[] fs = pointList.get(k);
                        float averageX = fs[0].getX();
                        float averageY = fs[0].getY();
                        int j;
                        long[] begin = panArrayList.get(k);
                        if(layertype==3){
                            for(j=0;j<fs.length;j++){
                                POINT f = fs[j];
                                if (isSelect == 1) {
                                    if(ptRenderInvi==null){
                                        canvas.drawCircle(f.getX(), f.getY(), 8, m_paintSelect);
                                        canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                    }else{
                                        ptRenderInvi.renderPointSelected(canvas,f);
                                    }

                                    if(m_ptLabPic!=null){
                                        canvas.drawBitmap(m_ptLabPic,f.getX()-m_selPtPicW/2,f.getY()-m_selPtPicH,null);
                                    }
                                }else{
                                    if(ptRenderInvi==null){
                                        canvas.drawCircle(f.getX(), f.getY(), 8, paintpoint);
                                        canvas.drawCircle(f.getX(), f.getY(), 6, m_paint);
                                    }else{
                                        ptRenderInvi.renderPointNormal(canvas,f);
                                    }
                                }
                            }
                        } else {
                            // Parts are split, built, outlined and optionally filled exactly as in
                            // drawF2x, without the bounding-box test.
                            for (int i = 0; i < begin.length; i++) {
                                path.reset();
                                long nStaridx = begin[i];
                                long nEndidx;
                                if (begin.length == 1) {
                                    nEndidx = fs.length - 1;
                                } else if (i == begin.length - 1) {
                                    nEndidx = fs.length - 1;
                                } else {
                                    nEndidx = begin[i + 1] - 1;
                                }
                                POINT start = fs[(int) nStaridx];
                                POINT f = null;
                                double partaverageX=0;
                                double partaverageY=0;
                                //绘制空心多边形
                                m_paint.setStyle(Paint.Style.STROKE);
                                path.moveTo(start.getX(), start.getY());
                                long left=start.getX();
                                long right=start.getX();
                                long top=start.getY();
                                long bottom=start.getY();
                                int partPtCnt=(int)(nEndidx-nStaridx+1);
                                for (j = (int) nStaridx; j <= nEndidx; j++) {
                                    f = fs[j];
                                    if(f.getX()<left){
                                        left=f.getX();
                                    }
                                    if(f.getX()>right){
                                        right=f.getX();
                                    }
                                    if(f.getY()>bottom){
                                        bottom=f.getY();
                                    }
                                    if(f.getY()<top){
                                        top=f.getY();
                                    }
                                    path.lineTo(f.getX(), f.getY());
                                    partaverageX+=f.getX();
                                    partaverageY+=f.getY();

                                }

                                partaverageX/=partPtCnt;
                                partaverageY/=partPtCnt;
                                averageX += partaverageX;
                                averageY += partaverageY;

                                if (layertype == 1) {
                                    path.lineTo(start.getX(), start.getY());
                                }

                                if (isSelect == 1) {
                                    m_paint.setStyle(Paint.Style.FILL);
                                    m_paint.setColor(Color.GREEN);
                                    float pointwidth;
                                    if(nwidth<3){
                                        m_paint.setStrokeWidth(3);
                                        pointwidth=1.5f*3;
                                    }else{
                                        pointwidth=1.5f*nwidth;
                                        m_paint.setStrokeWidth(nwidth);
                                    }
                                    for (int ii = 0; ii < fs.length; ii++) {
                                        canvas.drawRect(fs[ii].getX() -pointwidth,fs[ii].getY() -pointwidth,
                                                fs[ii].getX() +pointwidth,fs[ii].getY()+pointwidth,m_paint);
                                    }

                                }

                                if(m_alphaPaint!=null&&layertype==1) {
                                    canvas.drawPath(path, m_alphaPaint);
                                }
                                canvas.drawPath(path, m_paint);
                                m_paint.setStyle(Paint.Style.STROKE);
                            }
                        }
                        averageX = averageX / begin.length;
                        averageY = averageY / begin.length;
                        if (noteList.get(k)!=null&&layidt.isShowLabel()) {
                            int pos=noteList.get(k).length()/2;
                            canvas.drawText(noteList.get(k), averageX-pos, averageY,notepaint);
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the first layer whose path matches while ignoring case, or null when none matches.
     */
    ILayerInterface GetEdgeDrawByPath(String strVecPath,ILayerInterface[] lyrIdenties){
        ILayerInterface ili;
        String strLowPath = strVecPath.toLowerCase();
        int nCnt = lyrIdenties.length;
        for (int i = 0; i < nCnt; i++) {
            String strTemp = lyrIdenties[i].GetLayerPath();
            if (strTemp.toLowerCase().equals(strLowPath)) {
                ili = lyrIdenties[i];
                return ili;
            }
        }
        return null;
    }

    /**
     * For each visible vector layer, the native library writes layer-drw.drw to the external cache
     * directory, and this method parses it into a LoadFile. A missing or empty file for any layer
     * returns null for the whole call, dropping the layers already parsed. An IOException skips
     * only that layer.
     */
    ArrayList<LoadFile> getDrawFx2Files(IMap currentMap,int width, int height){
        LayerIdentity[] allVectLyr=currentMap.getOldVectLyrIdenties();
        IVectorLayer[] vcLyrArr=currentMap.getVectorLayers();
        ArrayList<LoadFile> resloadFiles;
        if (allVectLyr == null){
            return null;
        }else {
            // The native invalid rectangles of all layers are reset before any layer file is
            // exported.
            HelloNeon.ResetAllInvalidRect(allVectLyr);
            resloadFiles=new ArrayList<>();
            //处理矢量数据

            for (int j=0;j<vcLyrArr.length;j++) {
                IVectorLayer perLyrIdt = vcLyrArr[j];
                if (perLyrIdt.IsVisable()) {
                    int layertype = perLyrIdt.getShapType();
                    if (perLyrIdt != null) {
                        try {
                            //由本地库输出当前图层的绘制数据文件
                            HelloNeon.GetDrawEdgeInfo(perLyrIdt.GetLayerPath());
                            File drwFile = new File(m_context.getExternalCacheDir() + "/layer-drw.drw");
                            if (!drwFile.exists()) {
                                return null;
                            }
                            FileInputStream inputStream = new FileInputStream(drwFile);
                            byte[] fileBytes;
                            int count;
                            LoadFile loadFile = new LoadFile();
                            ArrayList<POINT[]> pointList = new ArrayList<POINT[]>();
                            ArrayList<String> noteList = new ArrayList<String>();
                            ArrayList<Long> xbidList = new ArrayList<Long>();
                            ArrayList<long[]> starList = new ArrayList<long[]>();
                            // available() is taken as the file size and the whole file is read
                            // with one read call.
                            count = inputStream.available();
                            if (count == 0) {
                                return null;
                            }
                            fileBytes = new byte[count];
                            int index = 0;
                            inputStream.read(fileBytes);
                            //跳过文件头
                            index += 32;
                            // Record layout after the 32-byte header: 4 unused bytes, 4-byte id,
                            // 2-byte part count, 4-byte point count, 4 bytes per part start, 8
                            // bytes per point, then a 50-byte label. Example: 1 part and 4 points
                            // take 4+4+2+4+4+32+50 = 100 bytes.
                            while (index < count) {
                                //未使用的字段
                                Conversion.bytesToInt(fileBytes, index);
                                index += 4;
                                //要素标识
                                long xbid = Conversion.bytesToInt(fileBytes, index);
                                index += 4;
                                //部件个数
                                short pancnt = Conversion.byteToShort(fileBytes, index);
                                index += 2;
                                //node个数
                                long ptcnt = Conversion.bytesToInt(fileBytes, index);
                                index += 4;
                                long[] pan = new long[pancnt];
                                int ptIndex = 0;
                                for (ptIndex = 0; ptIndex < pancnt; ptIndex++) {
                                    pan[ptIndex] = Conversion.bytesToInt(fileBytes, index);
                                    index += 4;
                                }
                                POINT[] pt = new POINT[(int) ptcnt];
                                int isValid = 0;
                                // Minimum point counts: type 1 needs 3, type 2 needs 2, type 3
                                // needs 1. A record below its minimum has its point bytes skipped
                                // and is not kept.
                                if ((layertype == 1 && ptcnt >= 3) || (layertype == 2 && ptcnt >= 2) || (layertype == 3 && ptcnt >= 1)) {
                                    for (ptIndex = 0; ptIndex < ptcnt; ptIndex++) {
                                        pt[ptIndex] = new POINT();
                                        long x = Conversion.bytesToInt(fileBytes, index);
                                        index = index + 4;
                                        long y = Conversion.bytesToInt(fileBytes, index);
                                        index = index + 4;
                                        // A feature is kept only if at least one point lies
                                        // strictly inside the control. Points on the edge or
                                        // outside do not count.
                                        if (x > 0 && x < width && y > 0 && y < height) {
                                            isValid = 1;
                                        }
                                        //往参数对象进行赋值
                                        pt[ptIndex].setX(x);
                                        pt[ptIndex].setY(y);
                                    }
                                    if (isValid == 1) {
                                        pointList.add(pt);
                                        //标识
                                        xbidList.add(xbid);
                                        starList.add(pan);
                                    }
                                } else {
                                    index += 8 * ptcnt;
                                }
                                // A label is read only for kept features, which keeps noteList
                                // aligned with pointList. The label field is always skipped as a
                                // fixed 50 bytes.
                                if (isValid == 1) {
                                    //读取对象标注内容
                                    noteList.add(new String(Conversion.bytesToChars(fileBytes,index)));
                                }
                                //跳过标注内容所占的字节
                                index += 50;
                            }
                            loadFile = new LoadFile(perLyrIdt.GetLayerPath(), pointList, noteList, starList, xbidList);
                            inputStream.close();
                            resloadFiles.add(loadFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return resloadFiles;
    }

    @Override
    public void setDrawVectorToContainer(String rendName,IRealTimeRender drawVector) {
        if(m_drawVectMap.containsKey(rendName)){
            m_drawVectMap.replace(rendName,drawVector);
        } else {
            m_drawVectMap.put(rendName,drawVector);
        }
    }

    @Override
    public boolean removeDrawVector(String rendName) {
        boolean isExist=m_drawVectMap.containsKey(rendName);
        if(isExist){
            m_drawVectMap.remove(rendName);
        }
        return isExist;
    }

    @Override
    public Set<String> getAllRenderName() {
        return ((AbstractMap<String,IRealTimeRender>) m_drawVectMap).keySet();
    }

    @Override
    public void clear() {
        m_drawVectMap.clear();
    }

    @Override
    public void setBackGroundType(BackGroundType bgTy) {
        m_bgType =bgTy;
    }

    @Override
    public BackGroundType getBackGroundType() {
        return m_bgType;
    }

    @Override
    public IStaticMapInterface getOnlineMapI() {
        return m_StaticMapOper;
    }

    @Override
    public ITileMapLoad getTileMapI() {
        // Only the first loader is returned here; any others are reached through getTileMapList.
        if(m_OfflineTileMaps!=null){
            if(m_OfflineTileMaps.size()>0){
                return m_OfflineTileMaps.get(0);
            }else{
                // On an empty list a loader is added and returned.
                m_OfflineTileMaps.add(new OfflineMercaLoad(m_mapView));
                return m_OfflineTileMaps.get(0);
            }
        }
        return null;
    }

    @Override
    public List<ITileMapLoad> getTileMapList() {
        return m_OfflineTileMaps;
    }


    /**
     * Layers with a level of 0 or less are always shown. Others are shown while their level is at
     * least the current scale. Example: level 5000 is shown at scale 2000 and hidden at scale
     * 10000.
     */
    public void EdgeLevelVisualReset(IMap refMap) {
        //按比例尺重新设置各矢量图层是否可见
        IVectorLayer[] layerIdentitys = refMap.getVectorLayers();
        double scale = HelloNeon.GetMapRadio();
        for (int i = 0; i < layerIdentitys.length; i++) {
            IVectorLayer vectLyr = layerIdentitys[i];
            int nLevel = vectLyr.getM_nLevel();
            if (nLevel <= 0) {
                vectLyr.setIsShowByLevel(true);
            } else {
                vectLyr.setIsShowByLevel(nLevel >= scale);
            }
        }
    }

    @Override
    public int getBackgroundColor() {
        return m_bgColorValue;
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        this.m_bgColorValue=bgColor;
    }

    @Override
    public int getChooseFillColor() {
        return m_chooseFillClr;
    }

    @Override
    public void setChooseFillColor(int chosFillClr) {
        this.m_chooseFillClr=chosFillClr;
    }

    @Override
    public Map<String,HzBitmap> getBackgroundBitMap() {
        return bg_bitMap;
    }

    @Override
    public void setOnLinePicPxRate(double rate) {
        // The source rectangle is rebuilt with the current control size, but the target rectangle
        // keeps its size from construction. Example: rate 2.0 on a 1000x800 control gives a
        // 500x400 source.
        m_rate=rate;
        m_srcRect=new Rect(0,0,(int)(m_ctrlwid/rate),(int)(m_ctrlHei/rate));
    }

    @Override
    public double getOnLinePicPxRate() {
        return m_rate;
    }

    /**
     * The table is 256 rows with a stride of 300, so columns 256 to 299 of each row stay 0. Red
     * grows with x and green with y; blue is 255 minus the smaller of the two, and alpha is the
     * larger. Example: x=255, y=0 gives alpha 255, red 255, green 0, blue 255.
     */
    private int[] initColors() {
        int HEIGHT=256;
        int WIDTH=256;
        int STRIDE=300;
        int[] colors = new int[ HEIGHT * STRIDE ];
        for ( int y = 0; y < HEIGHT; y++ ) {
            for ( int x = 0; x < WIDTH; x++ ) {
                int red = 255 * x / (WIDTH-1);
                int green = 255 * y / (HEIGHT-1);
                int blue = 255 - Math.min(red,green);
                int alpha = Math.max(red,green);
                colors[ y * STRIDE + x ] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }
        return colors;
    }

    @Override
    public void setShowTileMap(boolean show) {
        this.m_isShowTileBack=show;
    }

    @Override
    public boolean getShowTileMap() {
        return m_isShowTileBack;
    }

    @Override
    public void addTopTileCacheOper(IOnlineTileDrawInterf onlineTileDraw) {
        m_tileTopDrawLis.add(onlineTileDraw);
    }

    @Override
    public void clearTopTileCacheOper() {
        m_tileTopDrawLis.clear();
    }

    @Override
    public void drawOfflineMap(double mapCurScale, dRECT currentScreenDrect, Canvas cacheCanvas) {
        List<ITileMapLevel> m_tileLeveLis=Collections.synchronizedList(new ArrayList<ITileMapLevel>());
        for(ITileMapLoad tileMap:m_OfflineTileMaps){
            m_tileLeveLis.clear();
            ITileMapLevel tileMapLv=tileMap.selectNearLevelPics(mapCurScale,currentScreenDrect,this,0);
            if(tileMapLv!=null){
                m_tileLeveLis.add(tileMapLv);
            }

        }


        for(int levId=0;levId<m_tileLeveLis.size();levId++){
            ITileMapLevel tileLeveCls=m_tileLeveLis.get(levId);
            if(tileLeveCls!=null){
                Set<Map.Entry<String,ITilePic>> drawPicCls=tileLeveCls.getInsectPicSet();

                for(Map.Entry<String,ITilePic> perPicPair:drawPicCls){
                    ITilePic tilpic=perPicPair.getValue();
                    tilpic.drawTilePic(cacheCanvas);
                }
            }

        }
    }

    @Override
    public List<INavigateTileMap> getNavigateTilemapManage() {
        return m_navigateTileManag;
    }
}
