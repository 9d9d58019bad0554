/*
 * Shows a drawing as a stack of background picture layers, each with its own step pictures, on a
 * SurfaceView, and renders it on a background thread. The thread polls volatile flags: during
 * navigation it redraws the cached bitmap under the current pan or zoom transform, after an extent
 * change it rebuilds the cache, and otherwise it paints the registered real-time renderers over a
 * copy of the cache. UI-thread methods never draw. They change the visible logical extent, the
 * ratios and the flags, and they ask the step handler to fetch rows for the new extent.
 * Conversions between device and logical coordinates all go through the same extent and the width
 * and height ratios. A surface change starts a new draw thread, calls startDraw and then zooms to
 * the full logical size.
 */
package com.example.neonstatic.utilpalette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IToolStateChangeLiser;
import com.example.neonstatic.listener.IViewTouchListener;
import com.example.neonstatic.listener.ToolStateCollection;
import com.example.neonstatic.maptools.ICommandManager;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.maptools.MapCommandCollection;
import com.example.neonstatic.maptools.MapTouchEventCollection;
import com.example.neonstatic.maptools.ToolStateChangedInfo;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.Conversion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Title: 图层显示的视图
 */
public class DrawView extends
        SurfaceView
        implements IDrawView,SurfaceHolder.Callback {

    /**
     * Screen density in dots per inch, read once in init. setLogicCmSize uses it to turn
     * centimetre sizes into pixels.
     */
    int mDevDensiDpi;
    /**
     * 设置逻辑地图尺寸
     *
     * @param pixWidth
     * @param pixHeight
     */
    @Override
    public void setLogicSize(int pixWidth, int pixHeight) {
        // Only stores the size. The visible extent is untouched, so the new size shows only after
        // zoomToFull or zoomToExtent.
        mLogicPixWid = pixWidth;
        mLogicPixHei = pixHeight;
    }

    Context mContex;
    /**
     * Logical map size in pixels. A zero in either dimension counts as unset, and startDraw then
     * falls back to 17 by 14 centimetres.
     */
    int mLogicPixWid;
    int mLogicPixHei;

    //原点位置
    int mLogicXOrig = 0;
    /**
     * Logical origin. It is used as the left and top of the full image rectangle in drawCanvas and
     * is returned by getLogicOrig.
     */
    int mLogicYOrig = 0;

    // 背景图层
    PicLayerSet m_BkgrdPicSet = null;
    /**
     * Key for the main background layer in m_BkgrdPicSet, so a later call to setBkgroundPicUrl
     * replaces that same layer.
     */
    final String M_BkgrdKey = "主背景";
    /**
     * 设置主背景图片URL
     *
     * @param picPath
     */
    @Override
    public void setBkgroundPicUrl(String picPath) {
        // A missing file or an image that fails to decode leaves the background and the logical
        // size unchanged.
        File file = new File(picPath);
        if (file.exists()) {
            Bitmap bkgrdBitmap = BitmapFactory.decodeFile(file.getPath());
            if (bkgrdBitmap == null) {
                return;
            }
            m_BkgrdPicSet.setPicLayer(M_BkgrdKey, bkgrdBitmap);
            // The logical size becomes the bitmap's pixel size. For example, a 2000 by 1500 image
            // sets 2000 by 1500 logical pixels.
            setLogicSize(bkgrdBitmap.getWidth(),bkgrdBitmap.getHeight() );
        }
    }

    @Override
    public void setLogicCmSize(double width,double height){
        Conversion conV = new Conversion();
        // Each length goes through Conversion.Cm2Pixels with the density read in init, and the
        // result becomes the logical size.
        setLogicSize(conV.Cm2Pixels(width,mDevDensiDpi ),conV.Cm2Pixels(height,mDevDensiDpi) );
    }


    /**
     * Both constructors store the context and run the same init.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        init(context);
    }
    public DrawView(Context context) {
        super(context);
        mContex = context;
        init(context);
    }
    public SurfaceHolder mSurfaceHolder;

    /**
     * These two fields are written on the UI thread by the surface callbacks and read on every
     * pass of the draw loop, so both are volatile.
     */
    volatile boolean mRuning;
    volatile Thread mDrawThread;
    /**
     * 图层绘制步骤的处理对象
     */
    List<IStepRow> mHandleStepLis = null;
    /**
     * Wires the surface callback and builds the background set, the tool collections and each
     * drawing tool, all bound to this view.
     */
    private void init(Context context) {
        m_BkgrdPicSet = new PicLayerSet(this);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        this.setLongClickable(true);
        mHandleStepLis = new ArrayList<>();


        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // The context is cast to Activity to reach the window manager, so this view must be
        // created with an Activity context or the cast throws.
        WindowManager winManager = ((Activity)
                context).getWindowManager();
        winManager.getDefaultDisplay().getMetrics(dm);
        mDevDensiDpi = dm.densityDpi;

        // The collections are created before the tools so the tools can be registered with them
        // straight away.
        m_touchEventColl = new MapTouchEventCollection();
        m_addedMapCmdSet = new MapCommandCollection();
        m_toolStateColl = new ToolStateCollection();

        m_drawTraceCls = new DrawTraceStepTool(this);
        m_pastPicCls = new DrawArrowPicTool(this);
        m_drawTxtCls = new DrawAddTextTool(this);
        m_eraseDrawCls = new EraseDrawTool(this);
        m_selectEleCls =  new SelectElementTool(this);
        m_drwSteadyCls = new DrawSteadyPicTool(this);
        m_drwRectCls = new DrawRectangleTool(this);



        // 添加默认导航
        m_touchEventColl.add(new DefaultNavigateTool(this));
        // Each tool built above is added to the touch collection after the default navigation
        // tool, so onTouchEvent forwards events to them.
        m_touchEventColl.add(m_drawTraceCls);
        m_touchEventColl.add(m_eraseDrawCls);
        m_touchEventColl.add(m_pastPicCls);
        m_touchEventColl.add(m_drawTxtCls);
        m_touchEventColl.add(m_selectEleCls);
        m_touchEventColl.add(m_drwSteadyCls);
        m_touchEventColl.add(m_drwRectCls);
    }
    /**
     * Surface size in pixels, set by surfaceChanged. It is the divisor in the ratios and the pivot
     * for centred zooms, and it stays zero until the first surface change.
     */
    float mCtrlWid,mCtrlHei;
    /**
     * Holds the result of the last full redraw. realTimeDraw paints over a copy of it, and
     * DrawCachBitMap moves or scales it during navigation, so neither has to render the layers
     * again.
     */
    Bitmap m_cacheBitmap = null;
    /**
     * mDrawThread is set before mRuning becomes true, so a thread from an earlier surface fails
     * the identity check in its loop and exits. startDraw runs before zoomToExtent so the step
     * handler already exists when the full extent is fetched.
     */
    void initView(SurfaceHolder hldr,int fmt,int wid,int heig){
        mSurfaceHolder= hldr;
        mCtrlWid = wid;
        mCtrlHei = heig;
        // A new cache the size of the surface is made on every surface change. An ARGB_8888 bitmap
        // uses four bytes per pixel, so 1080 by 1920 takes about 8.3 MB.
        m_cacheBitmap = Bitmap.createBitmap((int)mCtrlWid,(int)mCtrlHei, Bitmap.Config.ARGB_8888);
        m_cacheBitmap.setHasAlpha(true);
        Thread drawThread = new Thread(new DrawViewTread(mSurfaceHolder));
        mDrawThread = drawThread;
        mRuning = true;
        drawThread.start();

        startDraw() ;

        // The starting view covers the whole logical map, from 0 to width and from 0 to height.
        dRECT fullExt = new dRECT(0,mLogicPixWid,0,mLogicPixHei);
        zoomToExtent(fullExt);

    }

    /**
     * Runs the render loop for one surface holder. Its methods read the view's fields directly, so
     * they share state with the UI thread through the volatile flags and the concurrent
     * collections.
     */
    class DrawViewTread implements Runnable{
        SurfaceHolder mSfHlder;
        public DrawViewTread(SurfaceHolder sfHlder){
            mSfHlder = sfHlder;
        }

        @Override
        public void run(){
            // The thread keeps looping until surfaceChanged or surfaceDestroyed sets the flag to
            // false, or a newer draw thread replaces it.
            while (mRuning && mDrawThread == Thread.currentThread()){
                // Navigation takes priority over a pending extent redraw, and a redraw takes
                // priority over real-time overlays. When none of them applies, the loop checks
                // again straight away.
                if (mIsnavig) {
                    // a moving or zoom or pinch
                    DrawCachBitMap(mZoomRatio, mMoveDx, mMoveDy,mTarCentPt );
                }else {
                   // whether is  changed rectangle area
                   if(mIsChangRect){
                       drawCanvas();
                   }else{
                       if(m_realTimeDraw.size()>0){
                           realTimeDraw();
                       }
                   }

                }
            }
        }

        /**
         * Overlays are painted on a copy of the cache, so each frame starts from the last full
         * redraw and earlier overlay frames never build up in the cache.
         */
        public void realTimeDraw(){
            Canvas drwCanvas = mSfHlder.lockCanvas();
            Bitmap drawPic = null;
            try {
                // A mutable copy is needed because Canvas can only draw into a mutable bitmap.
                drawPic = m_cacheBitmap.copy(Bitmap.Config.ARGB_8888,true);
                Canvas tepCav = new Canvas(drawPic);

                for (Map.Entry<String,IRealTimeRender> pRendItem: m_realTimeDraw.entrySet()) {
                    // Only renderers whose topOrder is 0 are painted here. Any other order value
                    // is skipped.
                    if(pRendItem.getValue().topOrder()==0){
                        pRendItem.getValue().RealTimeDraw(tepCav);
                    }

                }
                drwCanvas.drawBitmap(drawPic,0,0,null);

            }catch (Exception e){
                e.printStackTrace();;
            }finally {
                if (drwCanvas != null){
                    mSfHlder.unlockCanvasAndPost(drwCanvas);
                }
                // The per-frame copy is recycled at once, because a new one is made on every
                // overlay frame.
                if(drawPic != null && !drawPic.isRecycled()){
                    drawPic.recycle();
                }
            }

        }

        /**
         * 绘制画布
         */
        public void drawCanvas() {

            // Rebuilds the cache from the background layers, their step pictures, the selection
            // marks and the extent renderers, then copies the cache to the surface.
            Canvas drawCanvas = null;
            try {
                drawCanvas = mSfHlder.lockCanvas();
                if (drawCanvas == null) {
                    // If no canvas is available, the finally block skips the unlock and
                    // mIsChangRect stays true, so the next loop pass tries again.
                    return;
                }


                // Maps the full logical image rectangle, clipped to the visible extent, onto
                // control pixels. Background bitmaps are drawn with this matrix.
                Matrix  zoomMatrix = getMatrixLogicRect(mLogicXOrig,mLogicPixWid,mLogicYOrig,mLogicPixHei);

                // A value of -1 means there is no selection symbol. The selMidWid > 0 test below
                // then skips the mark, and it also skips a symbol only 1 pixel wide.
                int selMidWid = -1;
                int selMidHei = -1;;

                if(m_selSymbolPic != null){
                    selMidWid = m_selSymbolPic.getWidth()/2;
                    selMidHei =  m_selSymbolPic.getHeight()/2;

                }


                //  launch by m_cacheBitmap
                Canvas chCanvas = new Canvas(m_cacheBitmap);
                // Clearing to white first stops content from the previous extent showing through
                // transparent areas.
                chCanvas.drawColor(Color.WHITE);
                // step bitmap layer
                StepLayerManager pLyrLis = m_drwStepCls.getDrawStepRows();
                // Layers are walked from the last index down to 0, so layer 0 is painted last and
                // ends up on top.
                for (int i = m_BkgrdPicSet.size() -1; i > -1; i--) {

                     // stopDraw sets mStepBreak, which stops the layer loop at the next layer.
                     if(mStepBreak){
                         break;
                     }
                    IPicLayer perPic = m_BkgrdPicSet.get(i);

                    // The background is drawn even when its layer is hidden. Only the step
                    // pictures depend on getVisible.
                    chCanvas.drawBitmap(perPic.getBitmap(),zoomMatrix,null);
                    if (perPic.getVisible() && i<pLyrLis.size()) {
                        StepSetLayer perLyr =  pLyrLis.get(i);
                        for (IStepRow pStepRow : perLyr.m_StepLis) {
                         // Inside a layer, rows are abandoned only when the view is navigating and
                         // a stop has been requested.
                         if(mIsnavig && mStepBreak){
                             break;
                         }
                            // Each row is given this view before its device origin is read, and
                            // rows with no origin are skipped.
                            pStepRow.setCurrentShow(DrawView.this);
                            PointF origPt = pStepRow.getDevOrig();
                            if(origPt == null ){
                                continue;
                            }
                            Bitmap drwPic = pStepRow.getPicture();
                            if(drwPic != null && !drwPic.isRecycled()){
                                chCanvas.drawBitmap(pStepRow.getPicture(),origPt.x,origPt.y,null);
                                // 选中绘制一个标示
                                if(m_selectIds.contains(pStepRow.getId()) && selMidWid > 0){
                                    int centX =(int) origPt.x + drwPic.getWidth()/2;
                                    int centY =(int) origPt.y+ drwPic.getHeight()/2;

                                    chCanvas.drawBitmap(m_selSymbolPic,centX + selMidWid ,centY + selMidHei,null);
                                }
                            }

                        }
                    }
                }

                // dynamicDraw
                for (Map.Entry<String,IRealTimeRender> pRendItem: m_extentChangDraw.entrySet()) {
                // A stop request also cuts short the extent renderers.
                if(mStepBreak){
                    break;
                }

                    // Extent renderers with topOrder 0 are skipped during navigation and drawn
                    // straight into the cache otherwise, so they persist until the next rebuild.
                    if(pRendItem.getValue().topOrder()==0  && !mIsnavig){
                        pRendItem.getValue().RealTimeDraw(chCanvas);
                    }
                }




                drawCanvas.drawBitmap(m_cacheBitmap,0,0,null);
                // The flag is cleared only after the blit succeeds. An exception leaves it set, so
                // the redraw is retried on the next pass.
                mIsChangRect = false;
            } catch (Exception e) {
                e.printStackTrace();;
            } finally {
                if (drawCanvas != null) {
                   mSfHlder.unlockCanvasAndPost(drawCanvas);
                }
            }
        }
        // update CacheImage;
        protected void DrawCachBitMap(float zoomRatio,float xMove,float yMove,PointF centerPt) {
            // Nothing is drawn while the gesture is still neutral. A zoom of 1 with a shift of
            // (0,0) leaves the surface as it is.
            if(zoomRatio != 1.0F  || xMove != 0f || yMove !=0f){
                Canvas canvasTmp = mSfHlder.lockCanvas();
                try {
                    if (canvasTmp != null) {
                        canvasTmp.save();
                        // 1. save the paper

                        // 2. erase the content of the brush set
                        if (mIsnavig){
                            canvasTmp.drawColor(Color.WHITE);
                        }
                        // 3. set the moving and geometric

                        if (zoomRatio == 1.0F) {
                            // A pure pan shifts the cached image. A move of (30,-10) draws the
                            // cache 30 pixels right and 10 pixels up.
                            canvasTmp.translate(xMove, yMove);
                        } else  if (zoomRatio != 1.0F) {
                            if(centerPt == null){
                                // Without a scale centre the zoom pivots on the control centre. At
                                // a ratio of 2 with a 400 by 300 control, the point (300,150) maps
                                // to (400,150).
                                canvasTmp.scale(zoomRatio, zoomRatio, mCtrlWid / 2,
                                        mCtrlHei / 2);
                            }
                            else{
                                canvasTmp.scale(zoomRatio, zoomRatio, centerPt.x,
                                        centerPt.y);
                            }
                        }

                        // 4. draw old brush to canvas
                        if (mIsnavig) {
                            // The cached bitmap is drawn under the transform, but the cache itself
                            // is not changed, so the next full rebuild starts from real data.
                            canvasTmp.drawBitmap(m_cacheBitmap, 0 , 0, null);
                        }
                        // 5. restore
                        canvasTmp.restore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvasTmp != null) {
                        mSfHlder.unlockCanvasAndPost(canvasTmp);
                    }
                }
            }

        }
    }

    // 逻辑矩形对应的矩阵数组
    @Override
    public Matrix getMatrixLogicRect(float left,float right,float top,float btm){
        // Each edge of the requested logical rectangle is clipped to the visible extent. Where the
        // rectangle lies inside the view, the matching control edge is moved in by the gap divided
        // by the ratio.
        float[] src,dst;
        // ctrl 左上、Top点
        float ctrlLeft = 0;
        float ctrlRigh = mCtrlWid;
        float ctrlTop = 0;
        float ctrlBtm = mCtrlHei;
        // current extent 左上角、Top点
        float curLeft = (float) mShowPixExtent.getLeft();
        float curRigh = (float) mShowPixExtent.getRight();
        float curTop = (float) mShowPixExtent.getTop();
        float curBtm = (float) mShowPixExtent.getBottom();
        // drawRect 左上角、Top点
        float extLeft = curLeft;
        // For example, with the extent's left at 0, a width ratio of 2 and a rectangle left of
        // 100, extLeft becomes 100 and ctrlLeft becomes 50.
        float lefExp = left - curLeft;
        if(lefExp > 0){
            extLeft = left;
            ctrlLeft = lefExp / mWidRatio;
        }
        // drawRect 右下角、Btm点
        float extRigh = curRigh;
        // The right and bottom use the distance from the extent's edge to the rectangle's edge, so
        // the control edge moves inward from mCtrlWid or mCtrlHei.
        float rigExp = curRigh - right;
        if(rigExp > 0){
            extRigh = right;
            ctrlRigh = ctrlRigh - rigExp / mWidRatio;
        }
        // drawRect 上左角、Top点
        float extTop = curTop;
        float topExp = top - curTop;
        if(topExp > 0){
            extTop = top;
            ctrlTop = topExp / mHeiRatio;
        }
        // drawRect 下边点、Btm点
        float extBtm = curBtm;
        float btmExp = curBtm - btm;
        if(btmExp > 0){
            extBtm = btm;
            ctrlBtm = ctrlBtm - btmExp / mHeiRatio;
        }

        // 将逻辑点转成Dev 设置矩阵参数
        src = new float[]{extLeft, extTop, extRigh, extTop,extRigh,
                extBtm,extLeft,extBtm};
        dst = new float[] {ctrlLeft, ctrlTop, ctrlRigh, ctrlTop,ctrlRigh,ctrlBtm,ctrlLeft,ctrlBtm} ;
        Matrix zoomMatrix = new Matrix();
        // The four corners of the clipped logical rectangle are mapped to the four control
        // corners, which gives a combined scale and translation.
        zoomMatrix.setPolyToPoly(src, 0, dst, 0, 4);

        return zoomMatrix;
    }

    /**
     * 设备上的距离转成逻辑距离值
     * @param devDist
     * @return
     */
    @Override
    public float transDevToLogic(float devDist) {
        // A distance uses the average of the two ratios. zoomToExtent makes them equal, so in
        // practice this is either ratio.
        float midRatio = (mWidRatio + mHeiRatio)/2;
        return devDist * midRatio;
    }


    float mWidRatio = 1.0F;
    float mHeiRatio = 1.0F;
    /**
     * 设备坐标系中的一个点转换成逻辑图层的一个点
     * @param devPtF
     * @return
     */
    @Override
    public PointF transDevToLogic(PointF devPtF) {
            PointF logicPt = new PointF();

            // Device pixels are scaled by the ratios and offset by the extent's top-left. With a
            // ratio of 2 and a left of 100, a device x of 10 gives a logical x of 120.
            logicPt.set(
                    devPtF.x * mWidRatio + (float) mShowPixExtent.getLeft(),
                    devPtF.y * mHeiRatio + (float) mShowPixExtent.getTop());
            return logicPt;
    }

    /**
     * 设备坐标系中的一个矩形转换成逻辑图层的矩形对象
     * @param devRt
     * @return
     */
    @Override
    public  dRECT transDevToLogic(dRECT devRt){
        dRECT logicRt = new dRECT();
        // Each edge is converted like a point and rounded to the nearest whole value.
        logicRt.setLeft( Math.round(devRt.getLeft() * mWidRatio +
                this.mShowPixExtent.getLeft()));
        logicRt.setRight(Math.round(devRt.getRight() * mWidRatio + this.mShowPixExtent.getLeft()));
        logicRt.setTop(Math.round(devRt.getTop() * this.mHeiRatio + this.mShowPixExtent.getTop()));
        logicRt.setBottom(Math.round(devRt.getBottom() * this.mHeiRatio + this.mShowPixExtent.getTop()));

        return logicRt;
    }

    /**
     * 逻辑图层上的一个点，转换成设备坐标系中的点
     * @param logicPtF
     * @return
     */
    @Override
    public PointF transLogicToDev(PointF logicPtF){
        PointF devPt = new PointF();
        // This is the inverse of transDevToLogic. With a left of 100 and a ratio of 2, a logical x
        // of 120 gives a device x of 10.
        devPt.set((logicPtF.x -(float) this.mShowPixExtent.getLeft()) / mWidRatio, (logicPtF.y - (float)mShowPixExtent.getTop()) / mHeiRatio);
        return devPt;
    }

    /**
     * 逻辑图层上的一个矩形，转换成设备图层的矩形
     * @param logicRt
     * @return
     */


    @Override
    public   dRECT transLogicToDev(dRECT logicRt){
        dRECT devRt = new dRECT();
        // Each edge is offset by the extent, divided by its ratio and rounded.
        devRt.setLeft( Math.round((logicRt.getLeft()-this.mShowPixExtent.getLeft()) / mWidRatio) );
        devRt.setRight(Math.round((logicRt.getRight() - this.mShowPixExtent.getLeft()) / mWidRatio));

        devRt.setTop(Math.round((logicRt.getTop() - this.mShowPixExtent.getTop()) / mHeiRatio));
        devRt.setBottom(Math.round((logicRt.getBottom() - this.mShowPixExtent.getTop()) / mHeiRatio));

        return devRt;
    }

    /**
     *  逻辑距离转成设备上的距离值
     * @param lgcDist
     * @return
     */
    @Override
    public float transLogicToDev(float lgcDist){
        float midRatio = (mWidRatio + mHeiRatio)/2;
        // This is the inverse of transDevToLogic for distances. A logical distance of 40 with both
        // ratios at 2 is 20 device pixels.
        return lgcDist / midRatio;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The old draw loop is told to stop before initView starts a replacement sized to the new
        // surface.
        mRuning = false;
        initView(holder,format,width,height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the draw loop and releases the selection symbol. The cache bitmap is not recycled
        // here.
        mRuning = false;
        if(m_selSymbolPic != null && !m_selSymbolPic.isRecycled() ){
            m_selSymbolPic.recycle();
            m_selSymbolPic = null;
        }
    }

    /**
     * Holds the navigation tool and every drawing tool built in init. It also serves as the
     * IToolManager returned by getToolManage.
     */
    MapTouchEventCollection  m_touchEventColl;

    /**
     * 添加的命令集合对象
     */
     MapCommandCollection m_addedMapCmdSet;

    ToolStateCollection  m_toolStateColl;

    // view listener collection
    List<IDrawInitListener> m_drawInitLis = new ArrayList<>();;

    // SelectTool listener collection
    List<IElementSelectListener> m_eleSelLiserLis = new ArrayList<>();;



    /**
     * 添加绘制视图的可以使用
     * @param drwInitLiser
     * @return
     */
    @Override
    public int addDrawViewInitListener(IDrawInitListener drwInitLiser){
        // Returns the listener count after adding. Duplicates are not checked, so a listener added
        // twice is notified twice.
        m_drawInitLis.add(drwInitLiser);
        return m_drawInitLis.size();
    }

    /**
     * Called at the end of each startDraw, once the step handler has been created.
     */
    protected void notifiesDrawInit(){
        for ( IDrawInitListener perLiser : m_drawInitLis) {
            perLiser.DrawViewHasInit();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The view's own handling runs first, then the tools, then the view listeners. The return
        // value comes only from the superclass.
        boolean supRes = super.onTouchEvent(event);
        m_touchEventColl.NotifiesTouchTrigger(event);
        notifiesViewTouch(event);
        return supRes;
    }

    /**
     * File name used for the step cache when no temporary file path has been set.
     */
    final String M_CacheDbName  = "drawCache";
    /**
     * temperate draws
     */
    String m_drwFilePath = "";
    @Override
    public void setDrawTempFile(String drwFileStr){
        // The path is read only in startDraw, so it must be set before the surface is first sized,
        // or startDraw must be called again.
        m_drwFilePath = drwFileStr;
    }

    /**
     * 将当前视图恢复到最大范围
     */
    @Override
    public void zoomToFull(){
        // Logical coordinates from 0 to the width and from 0 to the height. zoomToExtent then
        // widens one axis to match the control's aspect ratio.
        dRECT fullExt = new dRECT(0,mLogicPixWid,0,mLogicPixHei);
        zoomToExtent(fullExt);
    }

    /**
     * 导出视图为图片
     */
    @Override
    public void exportPictrue(String picPath){
        dRECT fullExt = new dRECT(0,mLogicPixWid,0,mLogicPixHei);
        // Rows are fetched for the full logical extent so every step picture is available, not
        // only those in view.
        m_drwStepCls.fetchStepRowByExtent(fullExt);

        // The output has the logical pixel size, so it does not depend on the current zoom or the
        // control size.
        Bitmap outBitMap = Bitmap.createBitmap(mLogicPixWid,mLogicPixHei, Bitmap.Config.ARGB_8888);
        Canvas outCav = new Canvas(outBitMap);

        // step bitmap layer
        StepLayerManager pLyrLis = m_drwStepCls.getDrawStepRows();
        // Same order as drawCanvas, so layer 0 ends up on top. Unlike the redraw, hidden layers
        // are left out completely.
        for (int i = m_BkgrdPicSet.size() -1; i > -1; i--) {

            IPicLayer perPic = m_BkgrdPicSet.get(i);
            if (perPic.getVisible()) {
                // Step pictures are drawn only when a step layer exists at this index, as in the
                // redraw path.
                StepSetLayer  stepLyr = i < pLyrLis.size() ? pLyrLis.get(i) : null;

                // Backgrounds are drawn unscaled at (0,0), because logical pixels are output
                // pixels here.
                outCav.drawBitmap(perPic.getBitmap(),0,0,null);


                if (stepLyr != null)
                for (IStepRow perStepRow:stepLyr.m_StepLis) {
                    // Step pictures are placed at their logical left and top. Each one is recycled
                    // right after drawing.
                    Bitmap drwPic=    perStepRow.getOirgPicture(null);
                    if(drwPic != null){
                        outCav.drawBitmap(drwPic,perStepRow.getLeft().floatValue(),perStepRow.getTop().floatValue(),null);
                        drwPic.recycle();
                    }
                }
            }

        }
        Conversion.savePic(outBitMap,picPath );
        outBitMap.recycle();
    }

    /**
     * A stop request read by drawCanvas. stopDraw sets it and startDraw clears it.
     */
    boolean mStepBreak;

    /**
     * 开始启动视图服务
     */
    @Override
    public void startDraw() {
        mStepBreak = false;
        // If either logical dimension is zero, the default size of 17 by 14 centimetres applies.
        if(!(mLogicPixWid != 0 && mLogicPixHei!= 0)){
            setLogicCmSize(17,14);
        }



        // With no path set, the step cache defaults to the drawCache file under external storage,
        // and the directory is created if it is missing.
        if ("".equals(m_drwFilePath)){
            String cachePathStr = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            File cachePathDir  = new File(cachePathStr);
            if(!cachePathDir.exists()){
                cachePathDir.mkdirs();
            }
            m_drwFilePath = cachePathStr + "/"  + M_CacheDbName;
        }

        File dbCacheFile = new File(m_drwFilePath);



        // Every call builds a new step handler for the cache file, replacing any earlier one.
        mHandleStepLis.clear();
        m_drwStepCls = new DrawPngStepClass(this,mContex,dbCacheFile.getAbsolutePath());
        m_drwStepCls.addDataLoadedLiser(new IQueryDataLoaded(){

            @Override
            public void DataLoaded() {

                // When the handler reports loaded data, a full redraw is flagged for the draw
                // thread.
                mIsChangRect = true;
            }

        });
        // Rows are fetched for the extent current at this moment. initView then fetches again for
        // the full extent.
        m_drwStepCls.fetchStepRowByExtent(mShowPixExtent);
        notifiesDrawInit();
    }


    /**
     * 获得图层的原点位置
     *
     * @return
     */
    @Override
    public Point getLogicOrig(){
        return new Point(mLogicXOrig,mLogicYOrig );
    }


    /**
     * 返回原点的终点位置
     *
     * @return
     */
    @Override
    public Point getLogicEnd(){
        // Returns the logical width and height, not the origin plus the size.
        return new Point(mLogicPixWid,mLogicPixHei );
    }
    /**
     * 获取控件的宽度
     *
     * @return
     */
    @Override
    public float getCtrlWid(){
        return mCtrlWid;
    }

    /**
     * 获取控件的高度
     *
     * @return
     */
    @Override
    public float getCtrlHei(){
        return mCtrlHei;
    }
    // 视图范围
    dRECT mShowPixExtent;
    @Override
    public void zoomToExtent(dRECT newExtent) {
        // The passed rectangle is kept by reference and its edges may be changed below, so the
        // caller's object becomes the live view extent.
        mShowPixExtent = newExtent;
        double pixExtWid =  mShowPixExtent.getWidth();
        // The height from dRECT.getHeight is negated before it becomes the vertical span divided
        // by the control height.
        double pixExtHei = -mShowPixExtent.getHeight();
        mWidRatio  = (float)(pixExtWid / mCtrlWid);
        mHeiRatio  =(float)(pixExtHei / mCtrlHei);
        // 以Wid为比例尺，就扩展范围的Hei
        if(mWidRatio > mHeiRatio){
            // 已Heig为参照,并求平均值
            double heiCenter ,heiCorrHalf;
            // The larger ratio wins and the other axis is widened around its centre. For example,
            // with a 400 by 300 control, a width of 800 and a span of 300, the ratios are 2 and 1,
            // so the vertical half-span becomes 2*300/2 = 300 and both ratios end up at 2.
            heiCenter = (mShowPixExtent.getTop()+mShowPixExtent.getBottom())/2;
            heiCorrHalf = mWidRatio * mCtrlHei/2;

            mShowPixExtent.setTop((int)Math.round(heiCenter - heiCorrHalf));
            mShowPixExtent.setBottom((int)Math.round(heiCenter + heiCorrHalf));
            this.mHeiRatio = mWidRatio;
        }
        else if(mWidRatio < mHeiRatio){
            double widCenter ,widCorrHalf;
            widCenter = (mShowPixExtent.getLeft()+mShowPixExtent.getRight())/2;
            // In the mirrored case the width is widened around its centre to the height ratio
            // times the control width.
            widCorrHalf = mHeiRatio *mCtrlWid/2;

            mShowPixExtent.setLeft( (int)Math.round(widCenter - widCorrHalf));
            mShowPixExtent.setRight((int)Math.round(widCenter + widCorrHalf));

            mWidRatio = mHeiRatio;
        }

        if(m_drwStepCls!=null){
            // Step rows are refetched for the corrected extent once a handler exists.
            m_drwStepCls.fetchStepRowByExtent(mShowPixExtent);
        }
    }


    /**
     * 将中心位置，移动到置顶的位置
     *
     * @param centerPt
     */
    @Override
    public void centerAt(PointF centerPt) {
        // The old centre is the midpoint of the extent's edges.
        double oldCentX = (mShowPixExtent.getLeft() + mShowPixExtent.getRight()) / 2.0;
        double oldCentY = (mShowPixExtent.getTop() + mShowPixExtent.getBottom()) / 2.0;
        // The offsets are in logical units and the ratios stay the same. With an extent from 0 to
        // 400 and a target x of 250, difX is 50 and the extent becomes 50 to 450.
        double difX = centerPt.x - oldCentX;
        double difY = centerPt.y - oldCentY;
        // 更新视图范围
        mShowPixExtent.setLeft(mShowPixExtent.getLeft() + difX);
        mShowPixExtent.setRight(mShowPixExtent.getRight() + difX);
        mShowPixExtent.setTop(mShowPixExtent.getTop() + difY);
        mShowPixExtent.setBottom(mShowPixExtent.getBottom() + difY);

        // As in zoomToExtent, rows are fetched for the shifted extent once a handler exists.
        if(m_drwStepCls!=null){
            m_drwStepCls.fetchStepRowByExtent(mShowPixExtent);
        }
    }


    /**
     * 启示一个正常的刷新
     */
    @Override
    public void extentRefresh() {
        // Only sets a flag. The draw thread rebuilds the cache on its next pass.
        mIsChangRect = true;
    }


    /**
     * The gesture fields below are set through the setters on the UI thread and read by the draw
     * thread in DrawCachBitMap.
     */
    volatile boolean mIsChangRect = false;
    volatile boolean mIsnavig = false;
    float mMoveDx;
    float mMoveDy;
    float mZoomRatio;
    PointF mTarCentPt = null;

    /**
     * 获取地图视图的宽度比例尺
     *
     * @return
     */
    @Override
    public float getWidRatio() {
        return mWidRatio;
    }

    /**
     * 获取地图视图的高度比例尺
     *
     * @return
     */
    @Override
    public float getHeiRatio() {
        return mHeiRatio;
    }

    /**
     * 获取地图视图的显示范围
     *
     * @return
     */
    @Override
    public dRECT getViewExtent() {
        // Returns the live extent object, so any edit a caller makes moves the view without
        // refreshing the step rows.
        return mShowPixExtent;
    }


    /**
     * 获取地图引擎的工具管理器对象
     *
     * @return
     */
    @Override
    public IToolManager getToolManage() {
        return m_touchEventColl;
    }

    @Override
    public ICommandManager getCommandManage() {
        return m_addedMapCmdSet;
    }


    List<IViewTouchListener> m_viewTouchLis = new ArrayList<IViewTouchListener>();
    /**
     * 将视图的事件进行通知
     *
     * @param evt
     */
    protected void notifiesViewTouch(MotionEvent evt) {
        // Listeners are called in the order they were added, on the thread that handles the touch.
        for (IViewTouchListener perLiser : m_viewTouchLis) {
            perLiser.triggerTouchAction(evt);
        }
    }

    /**
     * 视图事件监听
     *
     * @param touchLiser
     * @return 返回侦听器的数量
     */
    @Override
    public int addViewTouchListener(IViewTouchListener touchLiser) {
        m_viewTouchLis.add(touchLiser);
        return m_viewTouchLis.size();
    }

    /**
     * 添加地图工具的触摸事件
     *
     * @param touchLiser
     * @return
     */
    @Override
    public int addMapTouchEventListener(IMapTouchEventListener touchLiser) {


        // A tool is added only if no tool with the same name is already registered. If the
        // collection has no names, it is added without a check.
        List<String> allNames =   m_touchEventColl.getAllNames();
        if(allNames != null && allNames.size()>0 ){
            if(!allNames.contains(touchLiser.getToolName())){
                m_touchEventColl.add(touchLiser);
            }
        }else {
            m_touchEventColl.add(touchLiser);
        }


        return m_touchEventColl.size();
    }

    /**
     * 添加工具的状态变化侦听
     *
     * @param moniterLister
     * @return
     */
    @Override
    public int addToolStateListener(IToolStateChangeLiser moniterLister) {
        // Returns the listener count after adding.
        m_toolStateColl.add(moniterLister);
        return m_toolStateColl.size();
    }

    /***
     * 接收工具状态变化的触发
     *
     * @param toolStateChang
     */
    @Override
    public void HeardToolsStateChanged(ToolStateChangedInfo toolStateChang) {
        // Passes the state change on to every registered state listener through the collection.
        m_toolStateColl.NotifyStateChanged(toolStateChang);
    }

    /**
     * 实时绘制的接口
     */
    ConcurrentHashMap<String,IRealTimeRender> m_extentChangDraw = new ConcurrentHashMap<>();
    /**
     * m_realTimeDraw feeds realTimeDraw and m_extentChangDraw feeds drawCanvas. Both are read on
     * the draw thread while other threads add or remove entries, hence ConcurrentHashMap.
     */
    ConcurrentHashMap<String,IRealTimeRender> m_realTimeDraw = new ConcurrentHashMap<>();
    /**
     * 获取绘制图片步骤的代理对象
     * @return
     */
    @Override
    public IDrawStepHandle getDrawStepHandle(){
        // This is null until startDraw has run, and each startDraw call replaces it.
        return m_drwStepCls;
    }
    /**
     * 设置移动的Dx，Dy值
     *
     * @param newDx
     * @param newDy
     */
    @Override
    public void setMoveDxDy(float newDx, float newDy) {
        // Read by the draw loop while mIsnavig is set.
        mMoveDx = newDx;
        mMoveDy = newDy;
    }

    /**
     * 获取移动的Dx值
     *
     * @return
     */
    @Override
    public float getMoveDx() {
        return mMoveDx;
    }

    /**
     * 获取移动的Dy值
     *
     * @return
     */
    @Override
    public float getMoveDy() {
        return mMoveDy;
    }

    /**
     * 设置缩放比率
     *
     * @param newRate
     */
    @Override
    public void setZoomRate(float newRate) {
        // A ratio of 1 means pan only. Any other value makes DrawCachBitMap scale.
        mZoomRatio = newRate;
    }

    /**
     * 获取缩放的比率
     *
     * @return
     */
    @Override
    public float getZoomRate() {
        return mZoomRatio;
    }


    /**
     * 缩放时，如果有缩放的中心位置，则用这个
     *
     * @param tarCenterPt
     */


    @Override
    public void setScaleCenter(PointF tarCenterPt) {
         // A null centre makes zooms pivot on the middle of the control.
         mTarCentPt = tarCenterPt;
    }



    /**
     * 获取中心位置
     * @return
     */
    @Override
    public PointF getScaleCenter(){
        return mTarCentPt;

    }

    /**
     * set if is navigating
     * @param isNaviga
     */
    @Override
    public void setNavigating(boolean isNaviga) {
       // While this is true, the draw loop shows the transformed cache instead of rebuilding it.
       mIsnavig = isNaviga;
    }

    DrawTraceStepTool m_drawTraceCls;
    DrawArrowPicTool m_pastPicCls;
    DrawAddTextTool m_drawTxtCls;
    EraseDrawTool m_eraseDrawCls;
    SelectElementTool m_selectEleCls;
    DrawSteadyPicTool m_drwSteadyCls;
    DrawRectangleTool m_drwRectCls;
    /**
     * get is navigating
     * @return
     */
    @Override
    public boolean getNavigating(){
        return mIsnavig;
    }

    /**
     * 获取贴带的图片对象
     * @return
     */
    @Override
    public IPasteBeltPicture getPastePicHandle(){
        return m_pastPicCls;

    }

    @Override
    public ITextDrawSetting getTextDrawSetting(){
        return m_drawTxtCls;
    }

    /**
     * 获取擦除功能的控制界面
     *
     * @return
     */
    @Override
    public IEraseSetting getEraseWidthSetting(){
        return m_eraseDrawCls;
    }
    // 获取划线的设置控制接口
    @Override
    public IDrawTraceSetting getDrawTraceSetting(){
        return  m_drawTraceCls;

    }

    @Override
     public IPicLayerManager getPicLyrManager(){
        return m_BkgrdPicSet;
    }

    /**
     * Wrapped as a synchronized list because drawCanvas reads it on the draw thread while
     * selectStepByIds changes it.
     */
    List<Integer> m_selectIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * 获取选中的ID集合
     * @return
     */
    @Override
    public List<Integer> getSelectIdList(){

        return m_selectIds;

    }

    @Override
    public void selectStepByIds(List<Integer> selIds){

        // The old ids are copied before the list is cleared so listeners receive both the old and
        // the new selection.
        int[] curIds = Conversion.toIntArray(m_selectIds);
        // For null or empty input, m_selectIds is cleared and listeners are told the new
        // selection is empty.
        if(selIds == null){
            m_selectIds.clear();
            notifySelectionChanged( curIds ,new  int[0]);
            return;
        }
        if(selIds.size() == 0){
            m_selectIds.clear();
            notifySelectionChanged( curIds ,new  int[0]);
        }else{
            // 清除所有
            m_selectIds.clear();
            m_selectIds.addAll(selIds);
            // New ids replace the old ones entirely. Selecting [3,5] after [1] reports old [1] and
            // new [3,5].
            int[] newIds = Conversion.toIntArray(selIds);
            notifySelectionChanged(curIds,newIds);

        }
    }

    /***
     *  通知选中的ID发生了变化
     * @param oldSelIds
     * @param newSelIds
     */
    void notifySelectionChanged(int[] oldSelIds ,int[] newSelIds ){
        // Notifies each listener in m_eleSelLiserLis, on the calling thread.
        for (IElementSelectListener perLiser: m_eleSelLiserLis) {
            perLiser.selectionChanged(oldSelIds, newSelIds);
        }


    }

    /**
     * 获取选中的显示图片
     */
    Bitmap m_selSymbolPic = null;

    /**
     * 设置选中界面显示的选中要素的图片标志
     * @param setPic
     */
    @Override
       public void setSelectSymbol(Bitmap  setPic){
        // The previous symbol is recycled before being replaced, and a null argument then throws
        // on the copy.
        if(m_selSymbolPic != null && !m_selSymbolPic.isRecycled()){
            m_selSymbolPic.recycle();
            m_selSymbolPic = null;
        }
            // An immutable copy is stored, so the caller's bitmap is not tied to this view.
            m_selSymbolPic = setPic.copy(setPic.getConfig(), false);
    }

    /**
     * 获取绘制固定图工具操作的设置界面
     *
     * @return
     */
    @Override
    public IDrawSteadyPicTool getSteadyPicSet() {
        return m_drwSteadyCls;
    }

    @Override
    public IPaintSetting getDrawRectCtrl() {
        return m_drwRectCls;
    }

    /**
     * 停止地图服务
     */
    @Override
    public void stopDraw() {
        // drawCanvas stops at its next check of this flag. startDraw clears it.
        mStepBreak = true;
     }
    IDrawStepHandle m_drwStepCls;



    /**
     * 添加实时绘制到画布的方法
     *
     * @param rendNam   实时图形绘制器的名称，这个名称是唯一
     * @param realRend 实时图形绘制器对象
     * @return true 新插入，false 已经存在用新对象 替换
     */
    @Override
    public boolean putOrReplaceItem(String rendNam, IRealTimeRender realRend){
        // Returns whether the name was not yet registered. In both cases the renderer under that
        // name ends up being realRend.
        boolean isNew = true;

        if(m_realTimeDraw.containsKey(rendNam)){
            isNew = false;
        }

        if(isNew) {
            this.m_realTimeDraw.put(rendNam, realRend);
        }else {
            this.m_realTimeDraw.replace(rendNam, realRend);
        }
        return isNew;


    }

    /**
     * 移除实时绘制的元素
     *
     * @param rendNam
     * @return
     */
    @Override
    public boolean removeItem(String rendNam){
        // Returns whether the name was present before the removal. Removing an unknown name does
        // nothing.
        boolean isExist = m_realTimeDraw.containsKey(rendNam);
        m_realTimeDraw.remove(rendNam);
        return isExist;


    }

    /**
     * 验证包括有实时绘制的元素
     *
     * @param rendNam
     * @return
     */
    @Override
    public boolean containItem(String rendNam){
        return m_realTimeDraw.containsKey(rendNam);


    }

    /**
     * 添加实时绘制到画布的方法
     *
     * @param rendNam       实时图形绘制器的名称，这个名称是唯一
     * @param extentRend 实时图形绘制器对象
     * @return true 新插入，false 已经存在用新对象 替换
     */
    @Override
    public boolean putOrReplaceExtentRend(String rendNam,IRealTimeRender extentRend){
        // Works like putOrReplaceItem, but for the extent renderers that drawCanvas paints into
        // the cache.
        boolean isNew = true;

        if(m_extentChangDraw.containsKey(rendNam)){
            isNew = false;
        }

        if(isNew) {
            this.m_extentChangDraw.put(rendNam, extentRend);
        }else {
            this.m_extentChangDraw.replace(rendNam, extentRend);
        }
        return isNew;
    }

    @Override
    public boolean removeExtentRend(String rendNam){
        // Returns whether the name was present. The removed renderer disappears from the view only
        // after the next full redraw.
        boolean isExist = m_extentChangDraw.containsKey(rendNam);
        m_extentChangDraw.remove(rendNam);
        return isExist;


    }
}
