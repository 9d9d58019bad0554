/*
 * Runs a drawing loop on its own thread that paints onto a SurfaceHolder. While navigating with a
 * pan or zoom in effect, it paints the cache bitmap moved or scaled, then draws the renderers
 * whose topOrder is 0 on top without any transform. Otherwise it repeatedly builds a new frame
 * from the cache bitmap, lets every registered IRealTimeRender draw onto it, posts it, and keeps
 * it as the temp cache. Other threads steer the loop through the setters, which write plain
 * fields. The cache bitmap and the control size must be set before a frame can be produced.
 */
package com.example.neonstatic.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurfacMainThread implements Runnable, ISurfacMainThread{
    boolean m_isTouching;
    boolean m_isNavigating;

    float m_movingDx;
    float m_movingDy;
    /**
     * Zoom rate, 0 until setZoomRate is called; in DrawCachBitMap exactly 1 means translate only,
     * and any other value means scale.
     */
    float m_zoomingFR;
    float m_oldDx = 0;
    float m_oldRate = 1;
    /**
     * Scale pivot; null makes DrawCachBitMap scale around the control's centre instead.
     */
    Point m_tarCenterPt = null;

    /**
     * Source image for navigation frames, and the base that renderers draw over.
     */
    Bitmap m_bitCacheMap = null;
    Bitmap m_canvasZomPic = null;
    /**
     * Last frame built while not navigating, exposed through getTempCachePic.
     */
    Bitmap m_tempCacheMap = null;


    boolean m_runingMonit;
    /**
     * Volatile so the spin in run sees setAwakeStats changes from other threads; true means
     * suspended.
     */
    volatile boolean m_mainThrSusp = false;

    SurfaceHolder m_surfHodler;


    ConcurrentHashMap<String, IRealTimeRender>   m_realTimeDrawMap = new ConcurrentHashMap<>();
    float m_ctrlW;
    float m_ctrlH;

    public SurfacMainThread(SurfaceHolder ctrlHolder){
        setHodler(ctrlHolder);
    }

    public SurfacMainThread(SurfaceHolder ctrlHolder,float ctrlWidth,float ctrlHeight){
        setHodler(ctrlHolder);
        m_ctrlW = ctrlWidth;
        m_ctrlH = ctrlHeight;
    }


    @Override
    public void setHodler(SurfaceHolder newSurHolder){
        m_surfHodler = newSurHolder;
    }

    @Override
    public void setCtrlSize(float wid,float hei){
        m_ctrlW = wid;
        m_ctrlH = hei;
    }

    @Override
    public void run()
    {
        // Set here on entry, so a setRuningMonit(false) made before run starts is overwritten; a
        // later one ends the loop once the current pass finishes.
        m_runingMonit = true;
        // Makes each navigation burst draw the renderers into the cache bitmap once; it is reset
        // once navigation stops, so the next burst does this again.
        boolean needDraw = true;
        while (m_runingMonit)
        {
            float chgD = m_movingDx;
            float chgRat = m_zoomingFR;
            // busy-wait while the thread is suspended
            while(m_mainThrSusp ){ Log.i("lll","ll");}
            // Navigation frames are drawn only when IsChangingRect reports an x pan or a zoom
            // other than 1; with neither, the loop spins without drawing.
            if (m_isNavigating)
            {
                if (IsChangingRect())
                {
                    if(needDraw){
                        DrawRealTimeDynamicGeo(true);
                        needDraw = false;}
                    DrawCachBitMap();
                }
            }
            else {
                // Checked again because a suspend may have been requested after the spin loop
                // ended.
                if(!m_mainThrSusp) {
                    m_tempCacheMap = DrawRealTimeDynamicGeo(false);
                    if(!needDraw)needDraw = true;
                }
            }
        }
    }
    void DrawCachBitMap(){
        if (m_surfHodler != null)
        {
            Canvas canvasZom = m_surfHodler.lockCanvas();
            try
            {
                if (canvasZom != null)
                {
                    canvasZom.save();
                    boolean isDraw = false;
                    // Gray background shows wherever the moved or scaled bitmap no longer covers
                    // the surface.
                    if(m_isNavigating)canvasZom.drawColor(Color.LTGRAY);

                    // Pan and zoom never apply together: at rate 1 only dx/dy are used, otherwise
                    // only the scale. For example, rate 2 on an 800x600 control with no pivot
                    // scales around (400,300), so x=500 lands at 400+2*(500-400)=600.
                    if (m_zoomingFR == 1  )
                    {
                        canvasZom.translate(m_movingDx, m_movingDy);
                        isDraw=true;
                    }
                    else if (m_zoomingFR != 1)
                    {
                        if (m_tarCenterPt == null)
                        {
                            canvasZom.scale(m_zoomingFR, m_zoomingFR, m_ctrlW / 2,
                                    m_ctrlH / 2);
                            isDraw=true;
                        }
                        else
                        {
                            canvasZom.scale(m_zoomingFR, m_zoomingFR, m_tarCenterPt.x,
                                    m_tarCenterPt.y);
                            isDraw=true;
                        }

                    }
                    if (m_isNavigating && isDraw) canvasZom.drawBitmap(m_bitCacheMap, 0, 0, null);
                    // Restoring before the loop below lets the topOrder 0 renderers draw in
                    // surface coordinates, not in panned or zoomed ones.
                    if(isDraw)canvasZom.restore();

                    Iterator<Map.Entry<String, IRealTimeRender >>  itermap = m_realTimeDrawMap.entrySet().iterator();
                    while(itermap.hasNext()){
                        Map.Entry<String, IRealTimeRender > pRendItem = itermap.next();
                        if(pRendItem.getValue().topOrder()==0)pRendItem.getValue().RealTimeDraw(canvasZom);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (canvasZom != null)
                {
                    // The canvas is posted only when the surface is not still being created; an
                    // IllegalStateException from posting is logged and the frame is dropped.
                    if(!m_surfHodler.isCreating())
                    {
                        try
                        {
                            m_surfHodler.unlockCanvasAndPost(canvasZom);
                        }
                        catch ( IllegalStateException e)
                        {
                            Log.w("IllegalStateException", e.getMessage());
                        }
                    }
                }
            }
        }
    }
    boolean IsChangingRect(){

        // Only the x offset counts; a change in dy alone does not make this true.
        return m_movingDx != 0 || m_zoomingFR != 1;
    }



    /**
     * With useOrigPic true, renderers draw straight into m_bitCacheMap, so the cache itself
     * changes, and null is returned. With false, a bitmap derived from the cache is drawn on,
     * shown, and returned. Both paths do nothing and return null when no renderers are registered
     * or no holder is set.
     */
    Bitmap DrawRealTimeDynamicGeo(boolean useOrigPic) {
        Bitmap realBitMp = null;
        // Locks on this instance so calls to this method never overlap.
        synchronized(this){
            if (m_realTimeDrawMap.size() > 0 && m_surfHodler != null) {

                Canvas canvasTmp = m_surfHodler.lockCanvas();
                try {
                    if (canvasTmp != null && m_bitCacheMap != null) {
                        try{
                            if(useOrigPic) realBitMp = m_bitCacheMap;
                            else {
                                if (m_bitCacheMap.isRecycled()) {
                                    Log.w("rts","surMainThread m_bitCacheMap has Recycled!");
                                    // A recycled cache is replaced by a blank RGB_565 bitmap of
                                    // the control size, truncated to int, so later frames still
                                    // have a base.
                                    m_bitCacheMap = Bitmap.createBitmap((int)m_ctrlW,(int)m_ctrlH,Bitmap.Config.RGB_565);
                                }
                                realBitMp = Bitmap.createBitmap(m_bitCacheMap);
                            }
                        }
                        catch (OutOfMemoryError e){
                        }

                        Canvas cacheCanvas = new Canvas(realBitMp);

                        Iterator<Map.Entry<String, IRealTimeRender>> itermap = m_realTimeDrawMap.entrySet().iterator();
                        while (itermap.hasNext()) {
                            Map.Entry<String, IRealTimeRender> pRendItem = itermap.next();
                            // On the copy path, renderer drawing stops as soon as navigation
                            // starts, so the loop can switch to navigation frames.
                            if(!useOrigPic && m_isNavigating)break;
                            IRealTimeRender rItem = pRendItem.getValue();
                            // items with topOrder 0 are drawn on the surface by DrawCachBitMap
                            if(useOrigPic && rItem.topOrder()==0) continue;
                            rItem.RealTimeDraw(cacheCanvas);
                        }
                        // The built bitmap is placed at the surface origin with no transform.
                        canvasTmp.drawBitmap(realBitMp, 0, 0, null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvasTmp != null && m_surfHodler != null) {
                        if(!m_surfHodler.isCreating())
                        {
                            try
                            {
                                 m_surfHodler.unlockCanvasAndPost(canvasTmp);
                            }
                            catch ( IllegalStateException e)
                            {
                                Log.w("rts", e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        return   useOrigPic? null:  realBitMp;
    }

    @Override
    public  void setRuningMonit(boolean isRun){
        m_runingMonit= isRun;
    }
    @Override
    public void setMoveDxDy(float newDx,float newDy){
        m_movingDx = newDx;
        m_movingDy = newDy;
        }

    public float getMoveDx(){
        return  m_movingDx;
    }
    public float getMoveDy(){
        return  m_movingDy;
    }

    @Override
    public void setZoomRate(float newRate){
        this.m_zoomingFR = newRate;
    }
    @Override
    public float getZoomRate(){
        return this.m_zoomingFR;
    }
    public void setScaleCenter(Point tarCenterPt){
        m_tarCenterPt = tarCenterPt;
    }
    @Override
    public void setNavigateState(boolean navigating){
        m_isNavigating = navigating;
    }
    @Override
    public boolean getNavigatState(){
        return m_isNavigating;
    }
    @Override
    public void setTouchState(boolean navigating){
        m_isTouching =navigating;
    }
    @Override
    public boolean getTouchState(){
        return m_isTouching ;
    }
    @Override
    public Bitmap getTempCachePic(){
        return m_tempCacheMap;
    }
    @Override
    public void setCacheBitmap(Bitmap newCachePic){
        m_bitCacheMap=newCachePic;
    }

    @Override
    public Bitmap getZoomingBtMap(){
        return m_bitCacheMap;
    }


    @Override
    public void    setAwakeStats(boolean newVal){
        // false suspends the loop in run, true resumes it.
        m_mainThrSusp =!newVal;
    }


    public boolean putOrReplaceItem(String rendNam,IRealTimeRender realRend){
        // Returns true when the name was absent; either way the renderer ends up stored under that
        // name.
        boolean isNew = !m_realTimeDrawMap.containsKey(rendNam);
        if(isNew)   m_realTimeDrawMap.put(rendNam,realRend);
        else            m_realTimeDrawMap.replace(rendNam,realRend);
        return isNew;
    }

    public boolean removeItem(String rendNam)
    {
        // Reports whether the name was present before removal.
        boolean isExist = m_realTimeDrawMap.containsKey(rendNam);
        m_realTimeDrawMap.remove(rendNam) ;
        return isExist;
    }

    public boolean  containItem(String rendNam)
    {
        return m_realTimeDrawMap.containsKey(rendNam);
    }

    /**
     * Returns the live map, so changes made through it alter what the loop draws.
     */
    public ConcurrentHashMap<String,IRealTimeRender>    getOldRealRendMap(){
        return m_realTimeDrawMap;
    }
}
