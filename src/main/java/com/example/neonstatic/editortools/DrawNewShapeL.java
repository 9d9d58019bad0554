/*
 * Runs a map tool that builds a new feature on the editing layer from touch input, keeping device
 * points in the shared IGeometryEditor. While the tool is in use, TouchTrigger adds a vertex on a
 * short tap, or streams vertices during a drag when the press starts near the last vertex. The
 * inner SketchGeoDraw paints the sketch, snap points and path each frame. Activation registers
 * that renderer and the inner FinishToCreateShp as the editor's finish operation, and deactivation
 * removes them. On finish, FinishToCreateShp passes the local points to HelloNeon.CloseEdge in
 * clip mode, selects the result, and notifies the editor and every registered ICreateShpListener.
 */
package com.example.neonstatic.editortools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.ICreateShpListener;
import com.example.neonstatic.listener.IEditingLayerChangLiser;
import com.example.neonstatic.maptools.AbstractMapToolCls;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DrawNewShapeL extends AbstractMapToolCls implements ICreateGeometryHandle {
    /**
     * Press position of the current gesture; ACTION_UP compares against it to tell a tap from a
     * drag, so an ACTION_DOWN must have set it first.
     */
    PointF mdwnTemp;
    /**
     * True only while exactly one pointer is down; multi-touch gestures never add points.
     */
    boolean m_isValid = true;
    SketchGeoDraw m_skGeoDraw = null;
    IGeometryEditor m_geoEditor;
    FinishToCreateShp m_finishSketch = null;
    Set<ICreateShpListener> m_newShpLisSet = new HashSet<ICreateShpListener>();
    boolean m_uiActive = true;
    /**
     * Stays -1 until a non-null editing layer arrives through the listener below; with -1,
     * canFinish reports false.
     */
    private int mytype = -1;  //图形类型也记录到本地

    /**
     * Last point streamed in flow mode, used to throttle dense move events; reset to (-1,-1) on
     * press and release so a previous stroke doesn't affect the next one.
     */
    Point movDevPt;

    /**
     * Set on every press so the first move event of a flow stroke is dropped.
     */
    boolean m_1thMovPt = false;

    private boolean canTouch = true;
    private ISnapEnvironment iSnapEnvironment;
    /**
     * Names of commands whose enabled state follows snapping; it holds only the name GetNodeCmd
     * reports as its tool name.
     */
    private List<String> getNoteList;

    public DrawNewShapeL(IMapView _refMapView) {
        super(_refMapView);
        m_geoEditor = _refMapView.getGeoEditor();
        // Keeps mytype in step with the editing layer; a null new layer leaves the previous type
        // in place.
        m_geoEditor.addEditLayerChanging(new IEditingLayerChangLiser() {
            @Override
            public void changeEditingLayer(IVectorLayer origEditLyr,
                                           IVectorLayer newEditLyr) {
                if (newEditLyr != null) {
                    mytype = newEditLyr.getShapType();
                }
            }
        });
        movDevPt = new Point();
        m_skGeoDraw = new SketchGeoDraw();
        m_finishSketch = new FinishToCreateShp(m_geoEditor);
        iSnapEnvironment=m_geoEditor.getSnapEnvironment();
        getNoteList =new ArrayList<>();
        getNoteList.add("捕捉节点");


        // Default sketch colours; the setters further down may replace them before drawing.
        m_skthLineColor = Color.YELLOW;
        m_skthNodeColor = Color.YELLOW;
    }

    /**
     * Only changes of the Using state are handled. When the tool is deactivated, points are
     * cleared and the finish operation is released only if changed is true, but snapping is
     * switched off in every case.
     */
    @Override
    protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
        if (changType == ToolChangType.Using) {
            boolean enable;
            if (newVal) {
                //激活时的处理逻辑
                //设置编辑中心十字丝可见性
                m_geoEditor.setShowCentCursor(true);

                //增加草图显示的定制输出
                m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
                //设置当前的完成几何操作处理逻辑
                m_geoEditor.setFinishOperate(m_finishSketch);
                //更新是否可以完成状态
                if (m_geoEditor.getDrawPointList().size() > 0) {
                    // Passing the first drawn point lets a sketch left from earlier count toward
                    // the finish state; null is passed when no points are drawn.
                    m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
                } else
                    m_finishSketch.updateCanFinish(null);
                //更新控制菜单的可用：根据当前捕捉状态更新获取节点等的可用状态
                if (iSnapEnvironment.canUsing())
                    enable = true;
                else
                    enable = false;
                // The node-snap command is enabled only when the snap environment can be used.
                m_mapV.getCommandManage().setEnable(getNoteList, enable);

                //更新undo，redo可用状态
                m_geoEditor.updateReUndo();

            } else {
                //失去激活时的处理逻辑
                if (changed) {
                    //清除所有操作点
                    m_geoEditor.ClearPoints();
                }
                //移除草图显示的定制输出
                m_mapV.removeRealtimeRender(getToolName());
                //恢复编辑中心十字丝可见性
                m_geoEditor.setShowCentCursor(false);

                //更新是否可以完成状态
                if (m_geoEditor.getDrawPointList().size() > 0) {
                    m_finishSketch.updateCanFinish(m_geoEditor.getDrawPointList().get(0));
                } else
                    m_finishSketch.updateCanFinish(null);

                //取消当前的完成几何操作
                m_mapV.removeRealtimeRender(getToolName());
                // Another tool may have installed its own finish operation in the meantime, so
                // comparing names keeps it from being cleared.
                if (m_geoEditor.getFinishOperateName().equals(getToolName()) && changed) {
                    m_geoEditor.setFinishOperate(null);
                }
                //更新控制菜单的可用：根据当前捕捉状态更新获取节点等的可用状态
                enable = false;
                // Snapping is turned off so it does not carry over to whatever runs next.
                iSnapEnvironment.setUsing(false);
                m_mapV.getCommandManage().setEnable(getNoteList, enable);

                //更新undo，redo可用状态
                m_geoEditor.updateReUndo();
            }
        }
    }

    @Override
    public String getToolName() {
        // Used as the key for the realtime renderer and returned by FinishToCreateShp.getName,
        // which the deactivation path compares against.
        return "新建图形";
    }

    @Override
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;

        // Touch and the node-snap command are toggled together.
        m_mapV.getCommandManage().setEnable(getNoteList, canTouch);
    }

    @Override
    public boolean getCantouch() {
        return canTouch;
    }

    /**
     * Events are ignored unless both canTouch and m_uiActive hold. isFlow starts from the editor's
     * flag, and a press near the last vertex can switch it on.
     */
    @Override
    public void TouchTrigger(MotionEvent _event) {
        if (canTouch && this.m_uiActive) {
            Point newDevPt = null;
            int action = _event.getAction();

            PointF upTempF = new PointF();
            boolean isFlow = m_geoEditor.getFlowSketch();
            int geoPtCount = m_geoEditor.getLocalPtCut();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的设备坐标
                    //判断是否是流行画法
                    //判断是否可以加点，若可以加点，则直接加入
                    mdwnTemp = new PointF();
                    mdwnTemp.set(_event.getX(), _event.getY());
                    movDevPt.set(-1, -1);
                    m_isValid = (_event.getPointerCount() == 1);
                    //根据按下位置自动切换流行画法
                    if (mytype == 3) { //点图形
                        isFlow = false;
                    } else {    //至少加一个点后，才可切换为流行画法
                        // geoPtCount is recounted here from the device point list, not the local
                        // count read above.
                        geoPtCount = m_geoEditor.getDrawPointList().size();
                        if (geoPtCount > 0)    //测定是否进入流行画法
                        {
                            //当前选择的点阈值
                            int cirRadius = m_geoEditor.getLastPtCirRadius();
                            if (geoPtCount > 0) {

                                // Example: with a radius of 30 and a last vertex at (100,100), a
                                // press at (110,120) gives a distance of about 22.4, which is
                                // under 30, so flow turns on; a press at (140,100) gives 40 and
                                // flow stays off.
                                Point lastDevPt = m_geoEditor.getDrawPointList().get(geoPtCount - 1);
                                double distanLastPt = Math.sqrt(
                                        Math.pow(mdwnTemp.x - lastDevPt.x, 2)
                                                + Math.pow(mdwnTemp.y - lastDevPt.y, 2));
                                if (distanLastPt < cirRadius)   //小于换为流行
                                    isFlow = true;
                                else
                                    isFlow = false;
                            }
                        } else
                            isFlow = false;
                        //切换流行
                        if (isFlow != m_geoEditor.getFlowSketch()) {
                            m_geoEditor.setFlowSketch(isFlow);
                        }
                    }
                    m_1thMovPt = true;
                    if (m_isValid && isFlow && geoPtCount == 0) {
                        newDevPt = new Point();
                        newDevPt.set(((int) _event.getX()), ((int) _event.getY()));
                        //添加点到绘图点中
                        if (mytype == 3) { //点图形
                            m_geoEditor.ClearPoints();//一个点型图形先清除之前的点
                            m_geoEditor.AddEdgeDrawPoint(newDevPt);
                            //设置设备点
                            m_finishSketch.updateCanFinish(newDevPt);
                        } else {
                            if (m_geoEditor.AddEdgeDrawPoint(newDevPt))
                                //设置设备点
                                m_finishSketch.updateCanFinish(newDevPt);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    movDevPt.set(-1, -1);
                    // Every release ends flow mode, so the next press decides it again.
                    m_geoEditor.setFlowSketch(false);
                    int ptCount = _event.getPointerCount();
                    if (_event.getPointerCount() == 1)
                        m_isValid = true;
                    else
                        m_isValid = false;
                    //如果是二个点的话，不处理加点操作
                    if (ptCount == 2) {

                    } else if (ptCount == 1) {
                        //如果抬起的点与按下的点的距离非常的近，则加点
                        upTempF.set(_event.getX(), _event.getY());
                        // isFlow was read before the flag was cleared above, so a flow stroke's
                        // release adds no extra point. Example: a press at (200,300) and a release
                        // at (207,295) differ by 7 and 5, both under 10, so a point is added at
                        // (207,295).
                        if (m_isValid
                                && !isFlow
                                && Math.abs(mdwnTemp.x - upTempF.x) < 10
                                && Math.abs(mdwnTemp.y - upTempF.y) < 10) {
                            newDevPt = new Point();
                            newDevPt.set(((int) _event.getX()), ((int) _event.getY()));
                            //添加点到绘图点中
                            if (mytype == 3) { //点图形
                                // A point-type shape keeps a single point, so the earlier one is
                                // replaced.
                                m_geoEditor.ClearPoints();//一个点型图形先清除之前的点
                                m_geoEditor.AddEdgeDrawPoint(newDevPt);
                                //设置设备点
                                m_finishSketch.updateCanFinish(newDevPt);
                            } else {
                                // The finish state is updated only when the editor accepted the
                                // point.
                                if (m_geoEditor.AddEdgeDrawPoint(newDevPt))
                                    //设置设备点
                                    m_finishSketch.updateCanFinish(newDevPt);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Point newMovePt = new Point(((int) _event.getX()), ((int) _event.getY()));
                    if (_event.getPointerCount() == 1)
                        m_isValid = true;
                    else
                        m_isValid = false;
                    //如果是二个点的话，不处理加点操作
                    if (m_isValid) {
                        // Move events add points only in flow mode; otherwise drags do nothing
                        // here.
                        if (isFlow) {
                            //跳过首个Move点
                            if (m_1thMovPt) {
                                m_1thMovPt = false;
                                return;
                            }
                            //当前选择的点阈值的一半
                            int cirRad = (int) (m_geoEditor.getLastPtCirRadius() * 0.5f);
                            if ((Math.abs(movDevPt.x - newMovePt.x) <= cirRad)
                                    && (Math.abs(movDevPt.y - newMovePt.y) <= cirRad))
                                return;
                            movDevPt.set(newMovePt.x, newMovePt.y);
                            boolean success = m_geoEditor.AddEdgeDrawPoint(newMovePt);
                            if (success) {
                                //设置设备点
                                m_finishSketch.updateCanFinish(newMovePt);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新指示是否可以完成当前操作
     */
    private boolean myUpdateCanFinish(int type) {
        boolean returnBoo = false;
        switch (type) {
            case 1: //面图形
                if (m_geoEditor.getLocalPtCut() > 2)
                    returnBoo = true;
                break;
            case 2: //线图形
                if (m_geoEditor.getLocalPtCut() > 1)
                    returnBoo = true;
                break;
            case 3: //点图形
                if (m_geoEditor.getLocalPtCut() > 0)
                    returnBoo = true;
                break;
        }

        return returnBoo;
    }


    /**
     * 控制当前是否还接受UI手势控制
     */
    @Override
    public void setUiActive(boolean canUseTouch) {
        m_uiActive = canUseTouch;
    }

    /**
     * 获得当前工具的UI手势控制激活状态
     */
    @Override
    public boolean getUiActive() {
        return m_uiActive;
    }

    /**
     * 添加点到几何编辑体中
     *
     * @param newGPt
     * @return 添加成功时返回当前点数，失败时返回-1
     */
    @Override
    public int addGeoPt(GEOPOINT newGPt) {
        if (m_geoEditor.AddLocalPoint(newGPt))
            return m_geoEditor.getLocalPtCut();
        else
            return -1;
    }

    /**
     * 完成当前草图操作
     */
    @Override
    public void finishSketch() {
        this.m_geoEditor.finishGeometry();
    }

    /**
     * 添加创建Shp的监听器
     *
     * @param createShpLiser 创建Shp的监听器
     */
    @Override
    public void addCreateShpListener(ICreateShpListener createShpLiser) {
        // Being a set, adding the same listener twice leaves one entry.
        m_newShpLisSet.add(createShpLiser);
    }


    @Override
    public int notifyHasCreateShp(IVectorLayer vecLayer, int rid, double[] coorXArr, double[] coorYArr) {
        Iterator<ICreateShpListener> iterator = m_newShpLisSet.iterator();
        while (iterator.hasNext()) {
            ICreateShpListener perLiser = iterator.next();
            perLiser.hasCreateNewFeature(vecLayer, rid, coorXArr, coorYArr);
        }
        return m_newShpLisSet.size();
    }


    /***************  绘制草图渲染器  ***************/

    class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {

        @Override
        public boolean RealTimeDraw(Canvas cav) {
            List<Point> devPtLis = m_geoEditor.getDrawPointList();
            IVectorLayer vctEditLyr = m_geoEditor.getEditingLayer();
            // The sketch is drawn only when there is an editing layer and at least one device
            // point, using that layer's shape type.
            if (vctEditLyr != null && devPtLis.size() > 0) {
                int shpType = vctEditLyr.getShapType();
                drawGeoSketch(cav, devPtLis, shpType, m_skthLineColor, m_skthNodeColor);
            }

            //绘制捕捉点
            List<Point> snapPtLis = m_geoEditor.getSnapDevPoints();
            if (snapPtLis.size() > 0) {
                // Each snap point is drawn with drawRect in opaque red.
                for (Point snapPt : snapPtLis)
                    drawRect(cav, snapPt, 3, 0xffff0000);
            }

            //VertexControl: 绘制顶点模式下的HC走向路径
            List<Point> hcDevList = m_geoEditor.getHcDevPointList();
            if (hcDevList.size() > 0)
                drawHcPath(cav, hcDevList, 0xffff0000);
            //获取显示上次的环形
            m_geoEditor.drawLastPtCirlcle(cav);
            return true;
        }

    }

    /**
     * 定制完成几何操作中绘制图形的颜色
     */
    private int m_skthLineColor;//线
    private int m_skthNodeColor;//顶点

    /**
     * 获得草图中线的颜色
     */
    @Override
    public int getSketchLineColor() {
        return m_skthLineColor;
    }

    /**
     * 设置草图中线的颜色
     */
    @Override
    public void setSketchLineColor(int lineColor) {
        m_skthLineColor = lineColor;
    }

    /**
     * 获得草图中顶点的颜色
     */
    @Override
    public int getSketchNodeColor() {
        return m_skthNodeColor;
    }

    /**
     * 设置草图中顶点的颜色
     */
    @Override
    public void setSketchNodeColor(int nodeColor) {
        m_skthNodeColor = nodeColor;
    }

    /***********************提交绘制图斑操作*********************/

    class FinishToCreateShp extends AbsEditFinishOper {
        public FinishToCreateShp(IGeometryEditor geometryEdit) {
            super(geometryEdit);
        }

        @Override
        public String getName() {
            // Matches the tool name so the deactivation path can recognise this operation.
            return DrawNewShapeL.this.getToolName();
        }

        /**
         * Returns the new feature id, or -1 when there are too few points or CloseEdge fails; on
         * failure the sketch points are kept.
         */
        @Override
        public int finishSketchOk(IGeometryEditor sender) {
            //1.获取当前编辑层
            int xbh = -1;
            IVectorLayer tempEditingLyr = sender.getEditingLayer();
            //2.获取当前域上的几何点
            List<GEOPOINT> geoPtLis = sender.getLocalPointList();
            int shpType = tempEditingLyr.getShapType();
            int ptCount = sender.getLocalPtCut();
            // Type 1 needs at least 3 points and type 2 at least 2; other types have no minimum
            // here.
            if (shpType == 1 && ptCount < 3) //面图形
                return xbh;
            if (shpType == 2 && ptCount < 2) //线图形
                return xbh;

            // ptCount comes from getLocalPtCut, so the local point list must hold at least that
            // many entries.
            double[] pointsx = new double[ptCount];
            double[] pointsy = new double[ptCount];
            GEOPOINT[] geoPtstr = new GEOPOINT[ptCount];
            for (int i = 0; i < ptCount; ++i) {
                GEOPOINT perGeoPt = geoPtLis.get(i);
                pointsx[i] = perGeoPt.getX();
                pointsy[i] = perGeoPt.getY();
                geoPtstr[i] = perGeoPt;
            }

            //先SelectFeatures，然后用HelloNeon.CloseEdge
            long[] selectxbid = HelloNeon.SelectFeatures(tempEditingLyr.GetLayerPath(), geoPtstr, StructDef.XB_TYPE.XB_POLYGON, false, false);

            String lyrPathStr = tempEditingLyr.GetLayerPath();
            xbh = HelloNeon.CloseEdge(lyrPathStr,
                    pointsx,
                    pointsy,
                    "",
                    StructDef.CreatePolygonMode.CLIP_MODE,
                    -1);
            // Only a result above -1 counts as success.
            if (xbh > -1)
            {
                // The refresh extent is the union of the bounds of the layer's currently selected
                // features, read before the selection is reset; it stays null if none are
                // selected.
                long[] selxbids = tempEditingLyr.getSelectXbIds();

                //裁剪完之后的Patch不需要做几何修饰，这是与从几何编辑中完成Polygon时候有区别的
                //1.选中编辑层的图斑作为裁剪面
                //2.提取新编辑的图斑
                //3.选择新增图斑，得到新增图斑的编号，收集选中图斑
                //4.进行通知-地图界面刷新并重绘
                dRECT extent = null;
                if (selxbids != null && selxbids.length > 0) {
                    for (int i = 0; i < selxbids.length; ++i) {
                        long rygid = selxbids[i];
                        dRECT oneExtent = GeoConversion.GetXBBound(lyrPathStr, rygid);
                        if (extent != null) {
                            if (oneExtent != null)
                                extent.union(oneExtent);
                        } else
                            extent = oneExtent;
                    }
                }

                m_map.clearSelection();
                int[] newSelectIds;
                // Example: found ids {4,9} and a new id of 12 give {4,9,12}; each long id is cast
                // to int.
                if (selectxbid != null) {
                    newSelectIds = new int[selectxbid.length + 1];
                    for (int i = 0; i < selectxbid.length; ++i)
                        newSelectIds[i] = (int) selectxbid[i];
                    newSelectIds[newSelectIds.length - 1] = xbh;
                } else
                    newSelectIds = new int[]{xbh};
                // The layer's own selection becomes only the new feature.
                tempEditingLyr.setSelectXbIds(new long[]{xbh});
                // Points are cleared before the change notification, and the finish state is reset
                // afterward.
                sender.ClearPoints();
                m_geoEditor.notifiesShapeHasChanged(tempEditingLyr, newSelectIds, DrawNewShapeL.this, false, extent);
                sender.addNewOperLayer(lyrPathStr);
                updateCanFinish(null);
                //将新建图斑加入当前选择集
                DeviceXBInfo deviceXBInfo = new DeviceXBInfo();
                deviceXBInfo.xbid = xbh;
                IGeoSelectionInfo geoSel = m_map.getSelection();
                // An existing map selection is extended; otherwise a new XBInfoAndType is created.
                if (geoSel == null)
                    geoSel = new XBInfoAndType();
                List<DeviceXBInfo> showDevInfo = new ArrayList<DeviceXBInfo>();
                showDevInfo.add(deviceXBInfo);
                geoSel.addLayerSelection(tempEditingLyr, showDevInfo);
                m_map.setSelection(geoSel);
                // Listeners receive the same coordinate arrays that were passed to CloseEdge.
                notifyHasCreateShp(tempEditingLyr, xbh, pointsx, pointsy);
            }

            return xbh;
        }

        @Override
        public boolean canFinish() {
            // Uses the locally tracked mytype, not the type read from the layer in finishSketchOk.
            return myUpdateCanFinish(mytype);
        }

    }
}
