/*
 * Pans and pinch-zooms the map from touch events, while a separately running SurfacMainThread
 * draws the live preview. While a finger moves, TouchTrigger feeds that object the drag offset, or
 * the zoom rate and centre. On release the tool either commits the new extent to the map view at
 * once or, for a quick gesture, schedules a TimerTask that first extends the preview and then
 * commits. Those pending tasks sit in m_navMotionLis, where cancelNavigBefore and cancelNavigAll
 * cancel all but the newest. EndRunable stops and joins the drawing thread and saves its renders,
 * which setSurfaceHolder replays into the next thread it starts.
 */
package com.example.neonstatic.maptools;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.render.SurfacMainThread;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图漫游
 */
public class DefaultNavigateL extends AbstractMapToolCls implements INavigateTool{

    public DefaultNavigateL(IMapView _mpV, SurfaceHolder _holder, float _ctrlWid, float _ctrlHei) {
        super(_mpV);
        m_wid = _ctrlWid;
        m_hei = _ctrlHei;

        m_mainThrObj = new SurfacMainThread(_holder);
        // Field initialisers have already run at this point, so m_oldRenderMap is still empty and
        // this first call replays no renders.
        setSurfaceHolder(_holder);
    }
    /**
     * Rebinds the drawing runnable to the holder, copies back the renders EndRunable saved, and
     * starts a new Thread on the same runnable object. EndRunable is what stops and joins the
     * thread started here.
     */
    public void setSurfaceHolder(SurfaceHolder surHolder) {
        m_hder = surHolder;
        m_mainThrObj.setHodler(m_hder);
        for (Map.Entry<String, IRealTimeRender> pRendItem : m_oldRenderMap.entrySet())
        {
            m_mainThrObj.putOrReplaceItem(pRendItem.getKey(), pRendItem.getValue());
        }
        m_mainSurThread = new Thread(m_mainThrObj);
        m_mainSurThread.start();

    }

    public void setControlsSize(float _ctrlWid, float _ctrlHei) {
        m_wid = _ctrlWid;
        m_hei = _ctrlHei;
    }

    public String getToolName() {
        return "默认漫游工具";
    }

    /**
     * Turning the tool off clears the navigating flag and the preview offset, so a half-finished
     * drag does not carry over.
     */
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        if (changType == ToolChangType.Using && newVal == false) {
            ResetTouchRateDxy();
        }
    }

    public void TouchTrigger(MotionEvent _event) {
        // This repeats the in-use check that MapTouchEventCollection already makes, so direct
        // callers are filtered as well.
        if (!super.isUsing())return;
        float motX;
        float motY;
        int action = _event.getAction();
        // For multi-touch events these are the first pointer's coordinates.
        motX = _event.getX();
        motY = _event.getY();

        switch (action) {
            // A new touch resets the preview to rate 1 with no offset. It records the start time,
            // pixel and map point that ACTION_UP and DelayMoveAction measure against.
            case MotionEvent.ACTION_DOWN:
                m_startTime = System.currentTimeMillis();
                m_mainThrObj.setZoomRate(1);
                m_mainThrObj.setMoveDxDy(0, 0);
                mDelay = false;
                m_startPF.set(motX, motY);
                m_sGeoPt = m_mapV.DeviceToGeo((long) m_startPF.x, (long) m_startPF.y);

                /*地图下载cancel*/
                GeoConversion.CancelOnlineMapDownload();
                break;
            case MotionEvent.ACTION_UP:
                /*地图下载cancel*/
                GeoConversion.CancelOnlineMapDownload();
                // A release that never started navigating changes nothing; that is a drag of 2
                // pixels or less on each axis, with no pinch.
                if (!m_mainThrObj.getNavigatState())
                    return;
                //双点触控,或单点移动超过4像素
                if (!(m_2Touch1th == true
                        || !(Math.abs(motX - m_startPF.x) < 4) || !(Math.abs(motY - m_startPF.y) < 4)
                )) {
                    // A single-finger release within 4 pixels of the start on both axes counts as
                    // a tap and ends here without moving the map.
                    break;
                }

                // Press-to-release time chooses between a delayed animation and an immediate
                // commit. With mdelayTime of 100 the limit is under 200 ms for a pan and under 380
                // ms for a pinch.
                long Interval = System.currentTimeMillis() - m_startTime;

                //判断长短按
                GEOPOINT lastGeopoint = m_mapV.DeviceToGeo((long) motX, (long) motY);
                // Both map points are needed to turn the pixel drag into a map offset; if either
                // conversion gives null, the release is ignored.
                if (m_sGeoPt != null && lastGeopoint != null) {
                    dRECT re = m_mapV.GetCurrentExtent();
                    if (m_2Touch1th == false) {
                        if (!(Math.abs(m_startPF.x - motX) > 2) && !(Math.abs(m_startPF.y - motY) > 2))
                            return;
                        //短按:延时惯性移动

                        mDelay = Interval < mdelayTime * 2f;
                        // A quick flick is handed to DelayMoveAction, which starts 100 ms later on
                        // a daemon Timer thread. It is listed so that later gestures can cancel
                        // it.
                        if (mDelay) {
                            Point devPt = new Point();
                            devPt.set((int) motX, (int) motY);
                            DelayMoveAction zomTask = new DelayMoveAction(re, devPt);
                            m_navMotionLis.add(zomTask);
                            Timer timer = new Timer(true);
                            try {
                                timer.schedule(zomTask, mdelayTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // The extent moves opposite to the drag. Geo X offsets shift top and
                        // bottom and geo Y offsets shift left and right, so this code treats a
                        // GEOPOINT's X as the vertical axis. For example, a drag that raises geo X
                        // by 0.5 lowers top and bottom by 0.5.
                        double geox = lastGeopoint.getX() - m_sGeoPt.getX();
                        double geoy = lastGeopoint.getY() - m_sGeoPt.getY();
                        re.setLeft(re.getLeft() - geoy);
                        re.setRight(re.getRight() - geoy);
                        re.setTop(re.getTop() - geox);
                        re.setBottom(re.getBottom() - geox);
                        if (re != null) {
                            // Every pending task except the newest is flagged as cancelled before
                            // the direct commit.
                            cancelNavigBefore();

                            m_mapV.ZoomToExtent(re);

                            try {
                                // The preview offset is cleared only after this 50 ms pause, which
                                // runs on the thread that delivers the touch event.
                                Thread.sleep(mResetDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ResetTouchRateDxy();
                        }
                    } else {
                        //短按:延时渐进缩放
                        mDelay = Interval < mdelayTime * 3.8f;
                        if (mDelay) {
                            DelayMapZoomto zomTask = new DelayMapZoomto(re);
                            m_navMotionLis.add(zomTask);
                            Timer timer = new Timer(true);
                            try {
                                timer.schedule(zomTask, mdelayTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // A rate of 1 means the pinch spacing did not change, and the extent is
                        // committed as it is. Otherwise the extent is rescaled around the map
                        // midpoint recorded when the second finger arrived.
                        float rat = m_mainThrObj.getZoomRate();
                        if (rat != 1) {
                            re = RateScaleRect(re, rat, m_zmTargPt);
                        }
                        if (re != null) {
                            cancelNavigBefore();

                            m_mapV.ZoomToExtent(re);

                            ResetTouchRateDxy();
                            // Clearing the flag lets the next two-finger move record a new start
                            // spacing and centre.
                            set2Touch1th(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            //响应rate
            case MotionEvent.ACTION_MOVE:
                int evePointNum = _event.getPointerCount();
                // With three or more pointers nothing is set here; only exactly two drive the
                // zoom.
                if (evePointNum > 1) {
                    //2点触控
                    if (_event.getPointerCount() == 2) {
                        //双点全程响应
                        if (m_2Touch1th == true) {
                            // The zoom rate is the current finger spacing divided by the spacing
                            // at pinch start. For example, 200 px growing to 300 px gives 1.5, and
                            // shrinking to 100 px gives 0.5.
                            float newLineDistance = (float) Math.sqrt(Math.pow(_event.getX(1) - _event.getX(0), 2)
                                    + Math.pow(_event.getY(1) - _event.getY(0), 2));

                            m_mainThrObj.setZoomRate(newLineDistance / m_sZoomDist);
                        } else {
                            // On the first two-finger move this records the start spacing, marks
                            // the gesture as a pinch, and fixes the zoom centre for the whole
                            // gesture.
                            m_sZoomDist = (float) Math.sqrt(Math.pow(_event.getX(1) - _event.getX(0), 2) + Math.pow(_event.getY(1) - _event.getY(0), 2));

                            m_mainThrObj.setNavigateState(true);
                            set2Touch1th(true);

                            /*地图下载cancel*/
                            GeoConversion.CancelOnlineMapDownload();
                            double x;
                            double y;
                            // Both branches give the midpoint of the two pointers; for example,
                            // (100,40) and (300,80) give (200,60).
                            if (_event.getX(0) > _event.getX(1)) {
                                x = _event.getX(0) - (_event.getX(0) - _event.getX(1)) / 2f;
                                y = _event.getY(0) - (_event.getY(0) - _event.getY(1)) / 2f;
                            } else {
                                x = _event.getX(0) + (_event.getX(1) - _event.getX(0)) / 2f;
                                y = _event.getY(0) + (_event.getY(1) - _event.getY(0)) / 2f;
                            }
                            m_tarDevPt = new Point((int) x, (int) y);
                            m_mainThrObj.setScaleCenter(m_tarDevPt);
                            // This same midpoint in map coordinates is the point RateScaleRect
                            // later centres the new extent on.
                            m_zmTargPt = m_mapV.DeviceToGeo((long) x, (long) y);
                        }

                    }
                } else {
                    // The offset is measured from the touch-down point each time, not from the
                    // previous move event.
                    float moveDx = motX - m_startPF.x;
                    float moveDy = motY - m_startPF.y;
                    m_mainThrObj.setMoveDxDy(moveDx, moveDy);
                    float absDx = Math.abs(moveDx);
                    float absDy = Math.abs(moveDy);
                    // Navigation begins once either axis has moved more than 2 pixels.
                    if (absDx > 2 || absDy > 2)
                        m_mainThrObj.setNavigateState(true);
                }
                // Once the first pointer has moved more than 5 pixels from its start on either
                // axis, every pending task except the newest is cancelled and dropped.
                if (!(Math.abs(motX - m_startPF.x) > 5) && !(Math.abs(motY - m_startPF.y) > 5))
                    break;

                cancelNavigAll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
    }

    //缩放状态下,以resRt中某点为中心缩放,得到新Rect
    dRECT RateScaleRect(dRECT re, float scale, GEOPOINT centerPt) {
        // Width and height are divided by scale, and the result is centred on centerPt instead of
        // the old centre. For example, a 200 by 100 extent at scale 2 becomes 100 by 50 around
        // centerPt. Left and right take centerPt's Y and top and bottom take its X, matching the
        // axis use in TouchTrigger. A scale of 0 gives infinite half-sizes.
        float reScale = 1 / scale;
        double xdis = Math.abs(re.getLeft() - re.getRight()) / 2.0 * reScale;
        double ydis = Math.abs(re.getTop() - re.getBottom()) / 2.0 * reScale;
        dRECT newRC = new dRECT();
        newRC.setLeft(centerPt.getY() - xdis);
        newRC.setRight(centerPt.getY() + xdis);
        newRC.setBottom(centerPt.getX() - ydis);
        newRC.setTop(centerPt.getX() + ydis);
        return newRC;
    }

    public void setCacheBitMap(Bitmap btMap) {
        if (m_mainThrObj != null) {
            float rat = m_mainThrObj.getZoomRate();
            if (rat != 1) {
                m_mainThrObj.setZoomRate(1);
            }
            m_mainThrObj.setCacheBitmap(btMap);
        }
    }

    public void setWidHeig(float w, float h) {
        if (m_mainThrObj != null)
            m_mainThrObj.setCtrlSize(w, h);
    }

    void set2Touch1th(boolean bVal){
        m_2Touch1th=bVal;
    }

    /**
     * Clears the navigating flag and the drag offset but leaves the zoom rate as it is;
     * ACTION_DOWN and setCacheBitMap are what reset the rate.
     */
    void ResetTouchRateDxy() {
        if (m_mainThrObj != null) {
            m_mainThrObj.setNavigateState(false);
            m_mainThrObj.setMoveDxDy(0, 0);
        }
    }

    /**
     * Stops the drawing loop, copies its renders into m_oldRenderMap for the next setSurfaceHolder
     * call, then waits for the thread to finish.
     */
    public void EndRunable() {
        if (m_mainThrObj != null) {
            m_mainThrObj.setRuningMonit(false);
            // Clearing first makes the snapshot hold exactly the renders present now.
            m_oldRenderMap.clear();
            for (Map.Entry<String, IRealTimeRender> pRendItem : m_mainThrObj.getOldRealRendMap().entrySet())
            {
                m_oldRenderMap.put(pRendItem.getKey(), pRendItem.getValue());
            }
        }
        try {
            m_mainSurThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setTouching(boolean isTouching) {
        if (m_mainThrObj != null) {
            m_mainThrObj.setTouchState(isTouching);
        }
    }

    public boolean getIsTouching() {
        return m_mainThrObj == null ? false : m_mainThrObj.getTouchState();
    }
    public boolean getIsNavigating(){
        return m_mainThrObj == null ? false : m_mainThrObj.getNavigatState();
    }

    public void SuspendSurMainThread() {
        if (m_mainThrObj != null)
            m_mainThrObj.setAwakeStats(false);
    }

    public void AwakeMainThread() {
        if (m_mainThrObj != null)
            m_mainThrObj.setAwakeStats(true);
    }

    public boolean putOrReplRender(String renderName, IRealTimeRender realRender) {
        return m_mainThrObj == null ? false : m_mainThrObj.putOrReplaceItem(renderName, realRender);
    }

    public boolean removeRender(String renderName) {
        return m_mainThrObj == null ? false : m_mainThrObj.removeItem(renderName);
    }

    public boolean containRender(String renderName) {
        return m_mainThrObj == null ? false : m_mainThrObj.containItem(renderName);
    }

    public Bitmap getTempCache() {
        return m_mainThrObj == null ? null : m_mainThrObj.getTempCachePic();
    }

    /**
     * 停止此前所有mousemove动作
     **/
    public void cancelNavigBefore() {
        /*地图下载cancel*/
        GeoConversion.CancelOnlineMapDownload();

        // Compound access to a synchronizedList needs the list's own lock, which is the same lock
        // cancelNavigAll holds.
        synchronized (m_navMotionLis) {
            int len = m_navMotionLis.size();
            ICCancelRunnable perMotionItem;
            int lastIndx = len - 1;
            int i;
            //取消
            if (lastIndx > -1) {
                // Every task except the last, which is the newest, is flagged. The newest may be
                // the task calling this method, as DelayMoveAction.run and DelayMapZoomto.run do.
                for (i = 0; i < lastIndx; i++) {
                    perMotionItem = m_navMotionLis.get(i);
                    perMotionItem.CancelThread();
                }
            }
            //清理内存
            for (i = lastIndx - 1; i >= 0; i--) {
                perMotionItem = m_navMotionLis.get(i);
                if (perMotionItem.hasCanceledDraw())
                    m_navMotionLis.remove(i);
            }
        }
    }

    /*取消并清除除最后一个外的所有mousemove动作*/
    public void cancelNavigAll() {
        // Unlike cancelNavigBefore, entries are removed whether or not they report cancellation,
        // and no download cancel is issued. With zero or one entry nothing changes.
        synchronized (m_navMotionLis) {
        int len = m_navMotionLis.size();
        ICCancelRunnable perMotionItem;
        int lastIndx = len - 1;
        //清理内存
        for (int i = lastIndx - 1; i >= 0; i--) {
            perMotionItem = m_navMotionLis.get(i);
            perMotionItem.CancelThread();
            m_navMotionLis.remove(i);
        }
        }
    }

    public int getNavigateState(){
        // Returns 1 while navigating and 0 otherwise, and also 0 when there is no drawing object.
        return m_mainThrObj == null ? 0 : m_mainThrObj.getNavigatState() ? 1 : 0;
    }

    SurfacMainThread m_mainThrObj;

    float m_wid;
    float m_hei;

    SurfaceHolder m_hder;
    Thread m_mainSurThread = null;
    long m_startTime;//按下时
    PointF m_startPF = new PointF();//按下时
    /**
     * The touch-down point in map coordinates, used as the reference for every pan offset,
     * including the delayed one.
     */
    GEOPOINT m_sGeoPt;
    GEOPOINT m_zmTargPt;//2点触控中点对应的地理坐标
    float m_sZoomDist;//2点触控初始距离
    boolean mDelay = true;
    int mdelayTime = 100;//动作执行延时100ms
    /**
     * The pause in ms before the preview offset is cleared after a commit.
     */
    int mResetDelay = 50;
    Point m_tarDevPt;//2点触屏时放大中心(按下时),2点触控区域中点
    /**
     * Holds the renders saved by EndRunable and restored by setSurfaceHolder across drawing-thread
     * restarts.
     */
    ConcurrentHashMap<String, IRealTimeRender> m_oldRenderMap = new ConcurrentHashMap<>();
    /**
     * True from the first two-finger move until a pinch zoom is committed; it switches ACTION_UP
     * from pan handling to zoom handling.
     */
    boolean m_2Touch1th = false;
    /**
     * Pending delayed pan and zoom tasks, oldest first. Tasks are added on the touch thread, and
     * entries are also cancelled from Timer threads.
     */
    List<ICCancelRunnable> m_navMotionLis = Collections.synchronizedList(new ArrayList<ICCancelRunnable>());

    /**
     * A timer task that continues a quick flick. It extends the preview offset with a shrinking
     * step, then turns the final pixel position into a shifted extent and commits it.
     */
    public class DelayMoveAction extends TimerTask implements ICCancelRunnable {
        dRECT m_rc;
        Point m_lsDevtPt;
        boolean m_isCanceled = false;

        /**
         * zomRt is the extent at release and is shifted in place; lastDevPt is the release pixel
         * and is moved in place.
         */
        public DelayMoveAction(dRECT zomRt, Point lastDevPt) {
            m_rc = zomRt;
            m_lsDevtPt = lastDevPt;
        }

        public void run() {
            float origDx = m_mainThrObj.getMoveDx();
            float origDy = m_mainThrObj.getMoveDy();
            float dxBack = origDx;
            float dyBack = origDy;
            // Each step starts at a tenth of the drag so far and shrinks by 0.88 per loop until
            // the horizontal step is no more than 0.11 px. A 100 px drag gives about 36 steps that
            // add about 72 px, with 8 ms sleeps, so roughly 0.3 s of motion.
            float lstDx = origDx / 10;
            float lstDy = origDy / 10;
            float movSleepTime = 10;
            // The stop test uses only the horizontal step, and the vertical step shrinks by the
            // same factor alongside it. A cancel leaves the loop early but still reaches the
            // commit below.
            while (Math.abs(lstDx) - 0.1f > 0.01f) {
                lstDx = lstDx * 0.88f;
                lstDy = lstDy * 0.88f;
                origDx += lstDx;
                origDy += lstDy;
                m_mainThrObj.setMoveDxDy(origDx, origDy);
                if (m_isCanceled) {
                    break;
                }

                float slepTime = movSleepTime * 0.8f;
                if (slepTime > 1) {
                    try {
                        Thread.sleep((int) slepTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //origDx,origDy是绝对偏移量
            //转换为绝对偏移地理量
            m_lsDevtPt.x += (int) (origDx - dxBack);
            m_lsDevtPt.y += (int) (origDy - dyBack);
            // Only the added distance is applied to the release pixel, and the resulting map point
            // is compared with the touch-down point, so the commit covers both the drag and the
            // continued motion.
            GEOPOINT lsGPt = m_mapV.DeviceToGeo(m_lsDevtPt.x, m_lsDevtPt.y);
            double geox = lsGPt.getX() - m_sGeoPt.getX();
            double geoy = lsGPt.getY() - m_sGeoPt.getY();
            double left = m_rc.getLeft() - geoy;
            double right = m_rc.getRight() - geoy;
            double top = m_rc.getTop() - geox;
            double bottom = m_rc.getBottom() - geox;
            m_rc.setLeft(left);
            m_rc.setRight(right);
            m_rc.setTop(top);
            m_rc.setBottom(bottom);
            // This runs after the extent is computed. Being the newest entry, this task is
            // normally left in the list while older entries are flagged.
            cancelNavigBefore();
            m_mapV.ZoomToExtent(m_rc);
            try {
                Thread.sleep(mResetDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResetTouchRateDxy();
        }

        @Override
        public void CancelThread() {
            m_isCanceled = true;
        }

        @Override
        public boolean hasCanceledDraw() {
            return m_isCanceled;
        }
    }

    /**
     * A timer task that pushes a pinch's zoom rate a little further in the same direction, then
     * commits the rescaled extent unless it was cancelled.
     */
    public class DelayMapZoomto extends TimerTask implements ICCancelRunnable {
        dRECT m_rc;
        boolean m_isCanceled = false;

        public DelayMapZoomto(dRECT zomRt) {
            m_rc = zomRt;
        }

        public void run() {
            float lstRat = m_mainThrObj.getZoomRate();
            // The first push is an eighth of the distance from rate 1, and each later push is 0.3
            // times the one before, stopping once it is no more than 0.11. From rate 2 the push is
            // 0.125, giving one step to 2.125. From rate 1.5 it is 0.0625, so the rate stays
            // unchanged.
            float dRat = Math.abs((lstRat - 1) / 8);
            int p = 1;
            if (lstRat < 1) {
                p = -1;
            }
            while (dRat - 0.1f > 0.01f) {
                lstRat += p * dRat;
                if (m_isCanceled) {
                    break;
                }
                m_mainThrObj.setZoomRate(lstRat);
                dRat = (float) (dRat * 0.3);
            }
            float rat = m_mainThrObj.getZoomRate();
            if (rat != 1) {
                m_rc = RateScaleRect(m_rc, rat, m_zmTargPt);
            }
            cancelNavigBefore();
            // A cancelled task skips the commit and leaves m_2Touch1th set, but still clears the
            // offset and navigating flag below.
            if (!m_isCanceled) {
                m_mapV.ZoomToExtent(m_rc);
                set2Touch1th(false);
            }
            try {
                Thread.sleep(mResetDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResetTouchRateDxy();
        }

        @Override
        public void CancelThread() {
            m_isCanceled = true;
        }

        @Override
        public boolean hasCanceledDraw() {
            return m_isCanceled;
        }
    }
}
