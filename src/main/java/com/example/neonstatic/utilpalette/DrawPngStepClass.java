/*
 * Keeps a drawing history in a SQLite table, one row per drawn bitmap with its box, layer key and
 * step order. The rows that intersect the current view are mirrored in a per-layer cache. A
 * positive order marks a live step. Undo moves the highest order below the current minimum, and
 * redo moves the lowest negative order above the maximum, so queries that filter order > 0 see
 * only live steps. Pixel erases are held by a separate erase manager with their own orders.
 * finalMaxOrder and finalMinOrder merge both sources, and a null row id in their result sends undo
 * or redo down the erase path.
 */
package com.example.neonstatic.utilpalette;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeneralSqliteDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将绘图过程插入到表中，用id简支，便于撤销与恢复
 */
public class DrawPngStepClass implements IDrawStepHandle {
    /**
     * Inserted after "create table" so createTable can run on every construction or table switch
     * without failing on, or replacing, an existing table.
     */
    final String M_IsNoOverride = " IF NOT EXISTS ";
    /**
     * Name of the step table. setTableName changes it, and every statement in this class is built
     * from its current value.
     */
    String m_cacheTabName = "cache";
    final String M_ColId = "id";
    /**
     * Step order column: rows with order > 0 are live, and rows at or below zero are undone; most
     * queries filter on this.
     */
    final String M_ColOrder = "steporder";
    final String M_ColLeft = "left";
    final String M_ColRight = "right";
    final String M_ColBtm = "bottom";
    final String M_ColTop = "top";
    /**
     * picdata holds the bitmap as a blob; layerid is text that ties a row to an IPicLayer key and
     * to the StepSetLayer that caches it.
     */
    final String M_ColPicD = "picdata";
    final String M_ColLayerId = "layerid";

    String m_dbPath;
    /**
     * Raw queries go through this handle while writes go through m_dbPro, so both must refer to
     * the same database, as SetConnectDb keeps them.
     */
    SQLiteDatabase m_sqliteDb;
    List<IQueryDataLoaded> m_loadedLisers = new ArrayList<>();
    List<IStepRowAddListener> m_stepRowAddLisers = new ArrayList<>();
    /**
     * 当前绘图层状态的管理
     */
    volatile StepLayerManager m_lyrStepManager;
    /**
     * Results of the last min/max order query. finalMinOrder and finalMaxOrder replace these
     * objects and then adjust them in place, and addDrawStepRow, undoDraw, redoDraw and
     * eraseStepRow also update them, so they follow the latest step rather than holding a fixed
     * snapshot.
     */
    IOrderInfo m_minOrder;
    IOrderInfo m_maxOrder;
    /**
     * 擦写指令的管理
     */
    IEraseManager m_eraseManager;
    Context m_Cont;
    IDrawView m_drawView;
    GeneralSqliteDb m_dbPro;
    /**
     * Baseline orders taken when the table is opened, switched or emptied. undo stops once the
     * merged maximum equals m_hardMaxInfo, and redo stops once the merged minimum equals
     * m_hardMinInfo.
     */
    IOrderInfo m_hardMinInfo;
    IOrderInfo m_hardMaxInfo;
    /**
     * Layers of the view. fetchAllStepRows and fetchStepRowByExtent build one cache layer per
     * entry, in this manager's iteration order.
     */
    IPicLayerManager m_LyrManager;

    /**
     *
     * @param drawV  绘图视图窗口类
     * @param dbPath  数据库全路径名
     */
    public DrawPngStepClass(IDrawView drawV, Context context, String dbPath) {
        // The database helper must be opened before createTable and before the order queries
        // below, because both run through it.
        m_drawView = drawV;
        m_LyrManager = m_drawView.getPicLyrManager();
        m_Cont = context;
        m_dbPath = dbPath;
        m_dbPro = new GeneralSqliteDb(m_Cont, m_dbPath);
        m_sqliteDb = m_dbPro.m_sqliteDb;
        createTable();// 创建绘图表
        m_lyrStepManager = new StepLayerManager();
        m_eraseManager = new EraseStepManager(this);
        minOrder(true);
        maxOrder(true);
        // The baselines are copied into new OrderInfo objects, so later in-place changes to
        // m_minOrder and m_maxOrder leave them unchanged.
        m_hardMinInfo = new OrderInfo(m_minOrder.getOrder());
        m_hardMinInfo.setRowId(m_minOrder.getRowId());
        m_hardMaxInfo = new OrderInfo(m_maxOrder.getOrder());
        m_hardMaxInfo.setRowId(m_maxOrder.getRowId());
    }

    @Override
    public void SetConnectDb(String dbPath) {
        // Closes the previous helper before opening the new path. The table name, cache, erase
        // history and baselines are not touched here.
        if (m_dbPro != null) {
            m_dbPro.close();
        }
        m_dbPath = dbPath;
        m_dbPro = new GeneralSqliteDb(m_Cont, m_dbPath);
        m_sqliteDb = m_dbPro.m_sqliteDb;
    }

    @Override
    public void setTableName(String cacheTabName) {
        // Switching tables rebuilds the derived state: the table is created if absent, the
        // visible-step cache is emptied, erase history starts over, and both baselines are read
        // from the new table. The listener lists are kept.
        m_cacheTabName = cacheTabName;
        createTable();
        m_lyrStepManager.clear();
        m_eraseManager = new EraseStepManager(this);
        m_hardMinInfo = minOrder(true);
        m_hardMaxInfo = maxOrder(true);
    }

    @Override
    public boolean createTable() {
        // Builds a statement of the form create table IF NOT EXISTS cache( 'id' INTEGER PRIMARY
        // KEY , 'steporder' INTEGER, ...). Because id is an INTEGER PRIMARY KEY it aliases
        // SQLite's rowid, so inserts that leave it out get an id assigned. The return value is
        // whatever exeSqlNoQuery reports.
        StringBuffer sqlStrBuf = new StringBuffer("create table ");
        sqlStrBuf.append(M_IsNoOverride);
        sqlStrBuf.append(m_cacheTabName);
        sqlStrBuf.append("( '");
        sqlStrBuf.append(M_ColId);
        sqlStrBuf.append("' INTEGER PRIMARY KEY ,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColOrder);
        sqlStrBuf.append("' INTEGER,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColLeft);
        sqlStrBuf.append("' REAL,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColRight);
        sqlStrBuf.append("' REAL,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColTop);
        sqlStrBuf.append("' REAL,");
        sqlStrBuf.append("'");
        sqlStrBuf.append(M_ColBtm);
        sqlStrBuf.append("' REAL,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColPicD);
        sqlStrBuf.append("' BLOB,");
        sqlStrBuf.append(" '");
        sqlStrBuf.append(M_ColLayerId);
        sqlStrBuf.append("' TEXT");
        sqlStrBuf.append(");");
        return m_dbPro.exeSqlNoQuery(sqlStrBuf.toString());
    }

    /**
     * 把绘图对象的缓存加进来
     *
     * @param newStepRow
     * @return
     */
    @Override
    public int addDrawStepRow(IStepRow newStepRow) {
        // The row is always inserted. Only a step whose box intersects the current view extent is
        // also added to the layer cache, recorded in m_maxOrder and announced to listeners. For a
        // step outside the view the method returns -1 even though the row was stored.
        int newId;
        // dRECT takes left, right, top, bottom in that order, the same order setBox uses.
        dRECT picRect = new dRECT(newStepRow.getLeft().floatValue(), newStepRow.getRight().floatValue(),
                newStepRow.getTop().floatValue(), newStepRow.getBottom().floatValue());
        dRECT shRect = m_drawView.getViewExtent();
        ContentValues contVal = new ContentValues();
        Integer orderVal = newStepRow.getOrder();
        // A step without an order is placed one above the merged maximum, and that order is also
        // written back into the caller's row. For example, table max 4 and erase max 6 give order
        // 7.
        if (orderVal == null) {
            orderVal = finalMaxOrder().getOrder() + 1;
            newStepRow.setOrder(orderVal);
        }
        contVal.put(M_ColOrder, orderVal);
        contVal.put(M_ColLeft, newStepRow.getLeft());
        contVal.put(M_ColRight, newStepRow.getRight());
        contVal.put(M_ColBtm, newStepRow.getBottom());
        contVal.put(M_ColTop, newStepRow.getTop());
        contVal.put(M_ColPicD, newStepRow.getPicData());
        contVal.put(M_ColLayerId, newStepRow.getLayerKey());
        // contVal carries no id, so the database assigns one. The check below treats a negative id
        // as a failed insert and skips the cache update.
        newId = m_dbPro.insertTableRow(m_cacheTabName, contVal);
        if (picRect.IsIntersect2(shRect) != null) {
            // 只有相交才需要加入
            if (newId > -1) {
                // 首先要添加到lyrStep中
                IStepRow qryRow = getById(newId);
                String lyrKey = qryRow.getLayerKey();
                StepSetLayer stepLyr = m_lyrStepManager.findByLayerId(lyrKey);
                // A layer key seen for the first time gets its own cache layer.
                if (stepLyr == null) {
                    stepLyr = new StepSetLayer(lyrKey);
                    m_lyrStepManager.add(stepLyr);
                }
                stepLyr.m_StepLis.add(qryRow);
                // Points m_maxOrder at the new row and its order so cached state matches the
                // table.
                m_maxOrder.setRowId(newId);
                m_maxOrder.setOrder(orderVal);
                notifiesRowAdd(qryRow);
            }
        } else {
            newId = -1;
        }
        return newId;
    }

    @Override
    public boolean updateStepRow(IStepRow updateRow) {
        // Overwrites every column of the row with the matching id using the object's current
        // values. The order is written too, so a row object whose order changed after it was read
        // moves in the history when saved.
        ContentValues contVal = new ContentValues();
        contVal.put(M_ColOrder, updateRow.getOrder());
        contVal.put(M_ColLeft, updateRow.getLeft());
        contVal.put(M_ColRight, updateRow.getRight());
        contVal.put(M_ColBtm, updateRow.getBottom());
        contVal.put(M_ColTop, updateRow.getTop());
        contVal.put(M_ColPicD, updateRow.getPicData());
        contVal.put(M_ColLayerId, updateRow.getLayerKey());
        StringBuffer updtWhereBuf = new StringBuffer(M_ColId);
        updtWhereBuf.append("=");
        updtWhereBuf.append(updateRow.getId());
        return m_dbPro.updateTableRow(m_cacheTabName, contVal, updtWhereBuf.toString(), false);
    }

    protected boolean deleteStepRow(String whereSql) {
        boolean result = false;
        // An empty condition returns false without deleting, so a missing where clause never
        // clears the whole table.
        if (!"".equals(whereSql)) {
            result = m_dbPro.deleteTableRows(m_cacheTabName, whereSql, false);
        }
        return result;
    }

    @Override
    public void queryDrawStep(List<IStepRow> stepRowLis, String qryExpStr) {
        // Only live steps (order > 0) are returned. qryExpStr, when not empty, is ANDed in as raw
        // SQL; for example layerid='K' gives select * from cache where steporder>0 and
        // layerid='K'.
        StringBuffer strBuf = new StringBuffer("select * from ");
        strBuf.append(m_cacheTabName);
        // 只查询绘图步骤大于0，即当前有效的绘图步骤
        strBuf.append(" where ");
        strBuf.append(M_ColOrder);
        strBuf.append(">0");
        if (!"".equals(qryExpStr)) {
            strBuf.append(" and ");
            strBuf.append(qryExpStr);
        }
        fetchRowByWhere(stepRowLis, strBuf.toString());
    }

    /**
     * Despite the parameter name, whereStr must be a complete SELECT statement. The list is
     * cleared first, then filled with one PngStepRow per result row in cursor order; it stays
     * empty when nothing matches.
     */
    public void fetchRowByWhere(List<IStepRow> stepRowLis, String whereStr) {
        stepRowLis.clear();
        int ordIx;
        int keyIx;
        int lefIx;
        int rigIx;
        int topIx;
        int btmIx;
        int picIx;
        int lyrIx;
        Cursor cur = m_sqliteDb.rawQuery(whereStr, null);
        if (cur.moveToFirst()) {
            // Column indexes are looked up once on the first row and reused for the rest, since
            // every row of one cursor has the same columns.
            keyIx = cur.getColumnIndex(M_ColId);
            ordIx = cur.getColumnIndex(M_ColOrder);
            lefIx = cur.getColumnIndex(M_ColLeft);
            rigIx = cur.getColumnIndex(M_ColRight);
            topIx = cur.getColumnIndex(M_ColTop);
            btmIx = cur.getColumnIndex(M_ColBtm);
            picIx = cur.getColumnIndex(M_ColPicD);
            lyrIx = cur.getColumnIndex(M_ColLayerId);
            IStepRow perStepRow = new PngStepRow(cur.getInt(keyIx));
            perStepRow.setOrder(cur.getInt(ordIx));
            perStepRow.setBox(cur.getFloat(lefIx), cur.getFloat(rigIx),
                    cur.getFloat(topIx), cur.getFloat(btmIx));
            perStepRow.setPicData(cur.getBlob(picIx));
            perStepRow.setLayerKey(cur.getString(lyrIx));
            stepRowLis.add(perStepRow);
            IStepRow nextStepRow;
            while (cur.moveToNext()) {
                nextStepRow = new PngStepRow(cur.getInt(keyIx));
                nextStepRow.setOrder(cur.getInt(ordIx));
                nextStepRow.setBox(cur.getFloat(lefIx), cur.getFloat(rigIx),
                        cur.getFloat(topIx), cur.getFloat(btmIx));
                nextStepRow.setPicData(cur.getBlob(picIx));
                nextStepRow.setLayerKey(cur.getString(lyrIx));
                stepRowLis.add(nextStepRow);
            }
        }
        cur.close();
    }

    /**
     * Returns ids of live rows whose stored box overlaps showRect after both boxes are rounded to
     * whole numbers. A non-empty lyrId limits the search to that layer; an empty lyrId searches
     * all layers.
     */
    public List<Integer> getIntersectRowIDs(dRECT showRect, String lyrId) {
        StringBuffer strBuf = new StringBuffer("select ");
        strBuf.append(M_ColId);
        strBuf.append(",");
        strBuf.append(M_ColLeft);
        strBuf.append(",");
        strBuf.append(M_ColRight);
        strBuf.append(",");
        strBuf.append(M_ColTop);
        strBuf.append(",");
        strBuf.append(M_ColBtm);
        strBuf.append(" from ");
        strBuf.append(m_cacheTabName);
        strBuf.append(" where ");
        strBuf.append(M_ColOrder);
        strBuf.append(">0");
        if (!"".equals(lyrId)) {
            strBuf.append(" and ");
            strBuf.append(M_ColLayerId);
            strBuf.append("='");
            strBuf.append(lyrId);
            strBuf.append("'");
        }
        // Rounding both boxes to ints means overlaps narrower than about half a unit can be gained
        // or lost.
        int rtLeft = (int) Math.round(showRect.getLeft());
        int rtTop = (int) Math.round(showRect.getTop());
        int rtRigh = (int) Math.round(showRect.getRight());
        int rtBtm = (int) Math.round(showRect.getBottom());
        List<Integer> qryIdLis = new ArrayList<>();
        int keyIx;
        int lefIx;
        int rigIx;
        int topIx;
        int btmIx;
        Cursor cur = m_sqliteDb.rawQuery(strBuf.toString(), null);
        if (cur.moveToFirst()) {
            keyIx = cur.getColumnIndex(M_ColId);
            lefIx = cur.getColumnIndex(M_ColLeft);
            rigIx = cur.getColumnIndex(M_ColRight);
            topIx = cur.getColumnIndex(M_ColTop);
            btmIx = cur.getColumnIndex(M_ColBtm);
            Rect perRc = new Rect(Math.round(cur.getFloat(lefIx)),// 左边
                    Math.round(cur.getFloat(topIx)),// 顶边
                    Math.round(cur.getFloat(rigIx)),// 右侧
                    Math.round(cur.getFloat(btmIx))// 底边
            );
            // Rect.intersect uses strict comparisons, so boxes that only touch along an edge do
            // not count. For example, a stored box spanning x 10..50 is rejected against a view
            // starting at x 50 but accepted against one starting at x 40.
            if (perRc.intersect(rtLeft, rtTop, rtRigh, rtBtm)) {
                // 相交成功
                Integer dtId = cur.getInt(keyIx);
                qryIdLis.add(dtId);
            }
            while (cur.moveToNext()) {
                perRc = new Rect(Math.round(cur.getFloat(lefIx)),// 左边
                        Math.round(cur.getFloat(topIx)),// 顶边
                        Math.round(cur.getFloat(rigIx)),// 右侧
                        Math.round(cur.getFloat(btmIx))// 底边
                );
                if (perRc.intersect(rtLeft, rtTop, rtRigh, rtBtm)) {
                    // 相交成功
                    Integer dtId = cur.getInt(keyIx);
                    qryIdLis.add(dtId);
                }
            }
        }
        cur.close();
        return qryIdLis;
    }

    @Override
    public int addDataLoadedLiser(IQueryDataLoaded newDataLoadLiser) {
        // Duplicates are allowed; the return value is the number of registered listeners after
        // adding.
        m_loadedLisers.add(newDataLoadLiser);
        return m_loadedLisers.size();
    }

    /**
     * Called by fetchStepRowByExtent after it rebuilds the cache.
     */
    protected void notifiesDtLoaded() {
        for (IQueryDataLoaded perLiser : m_loadedLisers) {
            perLiser.DataLoaded();
        }
    }

    @Override
    public int addStepRowAddLiser(IStepRowAddListener newRowAddLiser) {
        m_stepRowAddLisers.add(newRowAddLiser);
        return m_stepRowAddLisers.size();
    }

    /**
     * Called from addDrawStepRow, and only for steps that went into the cache.
     */
    protected void notifiesRowAdd(IStepRow newStepRow) {
        for (IStepRowAddListener perLiser : m_stepRowAddLisers) {
            perLiser.StepHasStore(newStepRow);
        }
    }

    @Override
    public void fetchAllStepRows() {
        // Rebuilds the cache with every live step of each layer in the view's layer manager. It
        // ignores the view extent and does not notify load listeners. Rows whose layer key matches
        // no view layer are not loaded.
        m_lyrStepManager.clear();
        for (IPicLayer perPicLyr : m_LyrManager) {
            String lyrKeyStr = perPicLyr.getKey();
            StepSetLayer lyr = new StepSetLayer(lyrKeyStr);
            queryDrawStep(lyr.m_StepLis, M_ColLayerId + "='" + lyrKeyStr + "'");
            m_lyrStepManager.add(lyr);
        }
    }

    @Override
    public void fetchStepRowByExtent(dRECT showExtent) {
        // A null extent leaves the cache and listeners untouched. Otherwise each layer is rebuilt
        // in two passes: getIntersectRowIDs selects live ids that overlap the extent, then their
        // full rows, including bitmap blobs, are loaded by id.
        if (showExtent != null) {
            m_lyrStepManager.clear();
            StepSetLayer perLyr;
            for (IPicLayer perPicLyr : m_LyrManager) {
                String lyrKeyStr = perPicLyr.getKey();
                List<Integer> qryIdLis = getIntersectRowIDs(showExtent, lyrKeyStr);// 查询可见视图范围内的绘图步骤的
                // id值
                StringBuffer spatlQryBuf = new StringBuffer();
                spatlQryBuf.append("select * from ");
                spatlQryBuf.append(m_cacheTabName);
                spatlQryBuf.append(" where ");
                spatlQryBuf.append(M_ColId);
                spatlQryBuf.append(" in (");
                for (Integer perId : qryIdLis) {
                    spatlQryBuf.append(perId);
                    spatlQryBuf.append(",");
                }
                // Drops the trailing comma, so ids 3 and 8 give "id in (3,8)". With no ids the
                // text is "id in ()", which SQLite accepts and which matches nothing, so the layer
                // is added empty.
                if (qryIdLis.size() > 0) {
                    spatlQryBuf.deleteCharAt(spatlQryBuf.length() - 1);
                }
                spatlQryBuf.append(")");
                perLyr = new StepSetLayer(lyrKeyStr);
                fetchRowByWhere(perLyr.m_StepLis, spatlQryBuf.toString());
                m_lyrStepManager.add(perLyr);
            }
            notifiesDtLoaded();
        }
    }

    /**
     * 按擦写路径清除可见绘图步骤上的像素
     *
     * @param erasePath 擦写路径
     * @param penWid    擦写笔宽
     * @return true 表示擦写事件存在，并成功执行，否则返回false
     */
    @Override
    public boolean eraseStepRow(List<PointF> erasePath, int penWid) {
        // Collects the pixels cleared on every picture during this one stroke, so the whole stroke
        // becomes a single erase step.
        IEraseStepClass eraseStepCls = new EraseStepClass();
        for (StepSetLayer perStepLyr : m_lyrStepManager) {
            List<IStepRow> stepLis = perStepLyr.m_StepLis;
            for (IStepRow perStepRow : stepLis) {
                // Each cached step is handled separately. Its full-size bitmap is decoded as
                // mutable, the path points are mapped into its pixels, and each pixel is recorded
                // before it is made transparent.
                PointF startDevPt = perStepRow.getDevOrig();
                Rect origRc = perStepRow.getOrigPicRect();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inMutable = true;// 必须设置这个，才能setPixel，对Bitmap进行变更操作
                Bitmap origPic = perStepRow.getOirgPicture(opt);
                // picWid and picHei bound the writes; the clamped ranges below stop at these
                // values.
                int picWid = origPic.getWidth();
                int picHei = origPic.getHeight();
                Bitmap zoomedPic = perStepRow.getPicture();// 缩小过的纹理
                if (zoomedPic == null) {
                    // Ends the whole erase call at once, not just this row, and returns false.
                    return false;// 缩放纹理为空，无法换算比例
                }
                // 这里的纹理图中包含许多纹理对象，其原始尺寸都成缩小倍数的关系，例如纹理一时20*20;纹理二时2*3
                float origWid = origRc.width();
                float origHei = origRc.height();
                float widScale = origWid / zoomedPic.getWidth();
                float heiScale = origHei / zoomedPic.getHeight();
                float midScale = (widScale + heiScale) / 2;
                // The pen width is scaled from displayed pixels to original pixels. For example,
                // an original rect of 200×100 shown as a 50×25 texture gives widScale 4, heiScale
                // 4 and midScale 4. With penWid 5 the original-scale pen is (int)(5*4)+1 = 21, and
                // the circle radius below is 21*0.78 = 16.38 pixels.
                int setPenWid = (int) (penWid * midScale) + 1;// 用于原比例尺的
                IEraseStepPerPic erasePerPic;
                // 每个纹理图的步骤，像素值必须都是原始值的，不能是压缩值的
                int ptCount = erasePath.size();
                Point backOrigPt = null;
                int intValue = perStepRow.getId();
                erasePerPic = new EraseStepPerPic(intValue);
                // A pixel is cleared only when its distance from a path point is below this
                // radius. The scan box reaches the full setPenWid, so the corners of the box are
                // left alone.
                float picCirR = setPenWid * 0.78F;// 经验系数
                for (int i = 0; i < ptCount; i++) {
                    PointF perErsPt = erasePath.get(i);
                    // 点位笛卡尔坐标转纹理图像素坐标，为了能判断点位是否在纹理图内，以保证能否在原始图片上操作
                    float ptX = perErsPt.x - startDevPt.x;
                    // 缩放的x
                    float ptY = perErsPt.y - startDevPt.y;// 缩放的y

                    // Maps a point by subtracting the step's device origin, scaling to original
                    // pixels, then offsetting by origRc's corner. For example, point (30,10) with
                    // origin (10,5) and scale 4 gives (80,20), then (origRc.left+80,
                    // origRc.top+20). The int cast truncates toward zero.
                    int pixX = (int) (ptX * widScale);
                    int pixY = (int) (ptY * heiScale);

                    int origX = origRc.left + pixX;
                    int origY = origRc.top + pixY;
                    Point origPt = new Point(origX, origY);
                    int oriPtX = origPt.x;
                    int oriPtY = origPt.y;
                    int minX;
                    int minY;
                    int maxX;
                    int maxY;
                    // From the second point on, the previous point's disc is cleared again and the
                    // segment to the current point is filled. Points that lie far apart in a fast
                    // stroke still leave a continuous gap.
                    if (backOrigPt != null) {
                        // 不是第一个清除点，先清除上一个点及两点间的连线
                        int backX = backOrigPt.x;
                        int backY = backOrigPt.y;
                        // Scan box around the previous point, clamped to [0, picWid) and [0,
                        // picHei). The loops treat maxX and maxY as exclusive.
                        minX = backX - setPenWid;
                        minX = minX > 0 ? minX : 0;
                        minY = backY - setPenWid;
                        minY = minY > 0 ? minY : 0;
                        maxX = backX + setPenWid;
                        maxX = maxX < picWid ? maxX : picWid;
                        maxY = backY + setPenWid;
                        maxY = maxY < picHei ? maxY : picHei;
                        // 检查纹理图像素点是否安全
                        int pixColor;
                        float disX2;
                        float disY2;
                        for (int eX = minX; eX < maxX; eX++) {
                            // 横向遍历
                            disX2 = ((eX - backX) * (eX - backX));
                            for (int eY = minY; eY < maxY; eY++) {
                                // 纵向遍历
                                disY2 = ((eY - backY) * (eY - backY));
                                if (Math.sqrt(disX2 + disY2) < picCirR) {
                                    pixColor = origPic.getPixel(eX, eY);
                                    // A pixel whose value is 0 is skipped, so it is neither
                                    // recorded nor rewritten. setErasedColor stores the colour
                                    // before it is replaced; undo later writes that colour back.
                                    if (pixColor != 0) {
                                        // 不能对透明像素操作
                                        erasePerPic.setErasedColor(eX, eY,
                                                pixColor);
                                        origPic.setPixel(eX, eY, 0);// 消除点
                                    }
                                }
                            }
                        }
                        // Bounding box of the segment between the two points, clamped to the
                        // picture.
                        minX = (oriPtX < backX) ? oriPtX : backX;
                        minX = minX > 0 ? minX : 0;
                        minY = (oriPtY < backY) ? oriPtY : backY;
                        minY = minY > 0 ? minY : 0;
                        maxX = (oriPtX > backX) ? oriPtX : backX;
                        maxX = maxX < picWid ? maxX : picWid;
                        maxY = (oriPtY > backY) ? oriPtY : backY;
                        maxY = maxY < picHei ? maxY : picHei;
                        // 清除线点
                        int dy = (oriPtY - backY);
                        // A horizontal move clears only the single pixel row oriPtY, strictly
                        // between the two x values. The endpoints and the pen width around that
                        // row are covered only by the disc clears.
                        if (dy == 0) {// 横向移动
                            if (oriPtY > 0 && oriPtY < picHei) {
                                for (int perX = minX + 1; perX < maxX; perX++) {
                                    // 检查纹理图像素点是否安全
                                    pixColor = origPic.getPixel(perX, oriPtY);
                                    if (pixColor != 0) {
                                        // 不能对透明像素操作
                                        erasePerPic.setErasedColor(perX,
                                                oriPtY, pixColor);
                                        origPic.setPixel(perX, oriPtY, 0);// 消除点
                                    }
                                }
                            }
                        } else {
                            // For any other move, each pixel row strictly between the endpoints
                            // gets a band of ±setPenWid around the line's x at that row's centre.
                            // For example, previous (0,0) and current (10,20) give slope 0.5. Row
                            // 1 then uses inY 0.5, inX 0.25 and lineX 1, clearing x from 0 through
                            // 1+setPenWid.
                            float dxChudy = ((float) (oriPtX - backX) / dy);// 中线移动斜率
                            for (int lineY = minY + 1; lineY < maxY; lineY++) {
                                float inY = lineY - 0.5f;
                                float inX = backX + (inY - backY) * dxChudy;
                                int lineX = (int) inX + 1;
                                minX = lineX - setPenWid;
                                minX = minX > 0 ? minX : 0;
                                maxX = lineX + setPenWid;
                                // This band's loop is inclusive, so its upper bound is clamped to
                                // picWid - 1 rather than picWid.
                                maxX = maxX < picWid - 1 ? maxX : picWid - 1;
                                for (int liX = minX; liX <= maxX; liX++) {
                                    pixColor = origPic.getPixel(liX, lineY);
                                    if (pixColor != 0) {
                                        // 不能对透明像素操作
                                        erasePerPic.setErasedColor(liX, lineY,
                                                pixColor);
                                        origPic.setPixel(liX, lineY, 0);// 消除点
                                    }
                                }
                            }
                        }
                    }
                    // Disc around the current point. It is cleared for every point, including the
                    // first.
                    minX = oriPtX - setPenWid;
                    minX = minX > 0 ? minX : 0;
                    minY = oriPtY - setPenWid;
                    minY = minY > 0 ? minY : 0;
                    maxX = oriPtX + setPenWid;
                    maxX = maxX < picWid ? maxX : picWid;
                    maxY = oriPtY + setPenWid;
                    maxY = maxY < picHei ? maxY : picHei;
                    int pixColor;
                    float disX2;
                    float disY2;
                    for (int expX = minX; expX < maxX; expX++) {
                        // 横向遍历
                        disX2 = ((expX - oriPtX) * (expX - oriPtX));
                        for (int expY = minY; expY < maxY; expY++) {
                            // 纵向遍历
                            disY2 = ((expY - oriPtY) * (expY - oriPtY));
                            if (Math.sqrt(disX2 + disY2) < picCirR) {
                                pixColor = origPic.getPixel(expX, expY);
                                if (pixColor != 0) {
                                    // 不能对透明像素操作
                                    erasePerPic.setErasedColor(expX, expY,
                                            pixColor);
                                    origPic.setPixel(expX, expY, 0);// 消除点
                                }
                            }
                        }
                    }
                    // The current point becomes the previous one for the next segment.
                    backOrigPt = origPt;
                }
                // Only a picture that actually lost pixels is saved. The modified bitmap replaces
                // the row's data, the displayed copy is refreshed for the view, and then the table
                // row is updated.
                if (erasePerPic.getPosiMapCount() > 0) {
                    eraseStepCls.addPerPicErase(erasePerPic);
                    perStepRow.setPicData(origPic);
                    perStepRow.setCurrentShow(m_drawView);
                    updateStepRow(perStepRow);// 父级数据更新，
                    // 必须放在后头，校正过擦写区域Bitmap后，再缩放显示出来
                }
                // The decoded bitmap is released for every row, changed or not.
                origPic.recycle();
            }
        }
        boolean result = false;
        // A stroke that changed at least one picture becomes one erase step. m_maxOrder then
        // carries the erase manager's order with a null row id, which marks the newest step as an
        // erase rather than a drawn row.
        if (eraseStepCls.getErasePicCount() > 0) {
            result = true;
            m_eraseManager.addEraseStep(eraseStepCls);
            m_maxOrder.setRowId(null);
            m_maxOrder.setOrder(m_eraseManager.getMaxOrder());
        }
        return result;
    }

    /**
     * @return 返回可见绘图步骤的一级缓存
     */
    @Override
    public StepLayerManager getDrawStepRows() {
        // Returns the cache object itself. The fetch methods, undo, redo and addDrawStepRow change
        // it in place.
        return m_lyrStepManager;
    }

    /**
     * 先在可见绘图步骤缓存中查找，没有则从表中查询
     *
     * @param qryId
     * @return 返回空对象表明表中没有这条记录
     */
    @Override
    public IStepRow getById(Integer qryId) {
        // Scans every cached layer without stopping early, so if an id appeared twice the last
        // match wins. Ids not in the cache fall back to a table lookup that ignores order, so
        // undone rows can be returned too.
        IStepRow stepRowQry = null;
        // 1.检索是否是缩放范围的可显范围内部记录
        for (StepSetLayer perLyr : m_lyrStepManager) {
            List<IStepRow> drawStepLis = perLyr.m_StepLis;
            for (IStepRow perCurrStep : drawStepLis) {
                if (perCurrStep.getId() == qryId) {
                    stepRowQry = perCurrStep;
                }
            }
        }
        if (stepRowQry == null) {
            stepRowQry = getOneFromTable(qryId);
        }
        return stepRowQry;
    }

    @Override
    public IStepRow getOneFromTable(Integer qryId) {
        // Reads one row by id straight from the table, whatever its order, and returns null when
        // no row has that id.
        int lyrIx;
        int picIx;
        int ordIx;
        int keyIx;
        int lefIx;
        int rigIx;
        int topIx;
        int btmIx;
        StringBuffer orderQryBuf = new StringBuffer("select *  from ");
        orderQryBuf.append(m_cacheTabName);
        orderQryBuf.append(" where ");
        orderQryBuf.append(M_ColId);
        orderQryBuf.append("=");
        orderQryBuf.append(qryId);
        IStepRow firstRow = null;
        Cursor cur = m_sqliteDb.rawQuery(orderQryBuf.toString(), null);
        if (cur.moveToFirst()) {
            keyIx = cur.getColumnIndex(M_ColId);
            ordIx = cur.getColumnIndex(M_ColOrder);
            lefIx = cur.getColumnIndex(M_ColLeft);
            rigIx = cur.getColumnIndex(M_ColRight);
            topIx = cur.getColumnIndex(M_ColTop);
            btmIx = cur.getColumnIndex(M_ColBtm);
            picIx = cur.getColumnIndex(M_ColPicD);
            lyrIx = cur.getColumnIndex(M_ColLayerId);
            firstRow = new PngStepRow(cur.getInt(keyIx));
            firstRow.setOrder(cur.getInt(ordIx));
            firstRow.setBox(cur.getFloat(lefIx), cur.getFloat(rigIx),
                    cur.getFloat(topIx), cur.getFloat(btmIx));
            firstRow.setPicData(cur.getBlob(picIx));
            firstRow.setLayerKey(cur.getString(lyrIx));
        }
        cur.close();
        return firstRow;
    }

    /**
     * 撤消一次绘图步骤操作
     *
     * @param maxOrder 撤消绘图步骤的离散化记录数字 maxOrder-1,minOrder最小值过程
     */
    public void undoDraw(int maxOrder) {
        // Moves every row whose order equals maxOrder to one below the merged minimum, which
        // removes it from the order > 0 view. For example, minimum -1 and maxOrder 5 turn order 5
        // into -2, and m_minOrder becomes -2. m_minOrder changes only when the update succeeds.
        IOrderInfo minOrderInfo = finalMinOrder();
        Integer minOrder = minOrderInfo.getOrder();
        minOrder--;// 撤消行为导至min值更小
        StringBuffer strBuf = new StringBuffer("update ");
        strBuf.append(m_cacheTabName);
        strBuf.append(" set ");
        strBuf.append(M_ColOrder);
        strBuf.append("=");
        strBuf.append(minOrder);
        strBuf.append(" where ");
        strBuf.append(M_ColOrder);
        strBuf.append("=");
        strBuf.append(maxOrder);
        strBuf.append(";");
        if (m_dbPro.exeSqlNoQuery(strBuf.toString())) {
            m_minOrder.setRowId(minOrderInfo.getRowId());
            m_minOrder.setOrder(minOrder);
        }
    }

    /**
     * 恢复撤消
     *
     * @param minOrder 恢复绘图步骤的最小离散值 maxOrder-1,minOrder最小值过程
     */
    public void redoDraw(int minOrder) {
        // Mirror of undoDraw: rows at order minOrder move to one above the merged maximum and
        // become live again. For example, maximum 4 and minOrder -2 turn order -2 into 5, and
        // m_maxOrder becomes 5.
        IOrderInfo maxOrderInfo = finalMaxOrder();
        Integer maxOrder = maxOrderInfo.getOrder();
        maxOrder++;// 恢复行为导至max值更大
        StringBuffer strBuf = new StringBuffer("update ");
        strBuf.append(m_cacheTabName);
        strBuf.append(" set ");
        strBuf.append(M_ColOrder);
        strBuf.append("=");
        strBuf.append(maxOrder);// 更新成更大的正数
        strBuf.append(" where ");
        strBuf.append(M_ColOrder);
        strBuf.append("=");
        strBuf.append(minOrder);// 使失效绘图步骤变更到正效绘图步骤
        strBuf.append(";");
        if (m_dbPro.exeSqlNoQuery(strBuf.toString())) {
            m_maxOrder.setRowId(maxOrderInfo.getRowId());
            m_maxOrder.setOrder(maxOrder);
        }
    }

    /**
     * Runs select <expOrder>,id from the table. With a bare min() or max(), SQLite takes id from
     * the row that holds that extreme, so the result pairs the order with its row. Returns null
     * only when the cursor has no row.
     */
    protected IOrderInfo fetchOrder(String expOrder) {
        StringBuffer orderQryBuf = new StringBuffer("select ");
        orderQryBuf.append(expOrder);
        orderQryBuf.append(",");
        orderQryBuf.append(M_ColId);
        orderQryBuf.append(" from ");
        orderQryBuf.append(m_cacheTabName);
        IOrderInfo orderId = null;
        Cursor cur = m_sqliteDb.rawQuery(orderQryBuf.toString(), null);
        if (cur.moveToFirst()) {
            orderId = new OrderInfo(cur.getInt(0));
            orderId.setRowId(cur.getInt(1));
        }
        cur.close();
        return orderId;
    }

    /**
     * 量大连续步骤的最大值
     *
     * @return
     */
    @Override
    public IOrderInfo finalMaxOrder() {
        // Merges the table's highest order with the erase manager's. For example, table max 5 and
        // erase max 7 give order 7 with a null row id, so the next undo reverses an erase; on a
        // tie the table row wins. The returned object is m_maxOrder itself, refreshed by the query
        // and then changed in place.
        IOrderInfo maxOrd;
        Integer eraseMaxOrder = m_eraseManager.getMaxOrder();
        maxOrd = maxOrder(true);// 包括主键
        if (eraseMaxOrder > maxOrd.getOrder()) {
            maxOrd.setRowId(null);
            maxOrd.setOrder(eraseMaxOrder);
        }
        return maxOrd;
    }

    /**
     * 最小连续步骤的最小值
     *
     * @return
     */
    @Override
    public IOrderInfo finalMinOrder() {
        // Same merge for the lowest order: an erase minimum below the table's minimum wins and
        // clears the row id. The returned object is m_minOrder itself.
        IOrderInfo minOr;
        Integer eraseMinOrder = m_eraseManager.getMinOrder();
        minOr = minOrder(true);
        if (eraseMinOrder < minOr.getOrder()) {
            minOr.setRowId(null);
            minOr.setOrder(eraseMinOrder);
        }
        return minOr;
    }

    @Override
    public IOrderInfo minOrder(boolean doQuery) {
        // With doQuery false the cached value is reused unless it is missing or has a null order.
        // Every call in this class passes true.
        if (doQuery || m_minOrder == null || m_minOrder.getOrder() == null) {
            m_minOrder = fetchOrder("min(" + M_ColOrder + ")");
        }
        return m_minOrder;
    }

    @Override
    public IOrderInfo maxOrder(boolean doQuery) {
        if (doQuery || m_maxOrder == null || m_maxOrder.getOrder() == null) {
            m_maxOrder = fetchOrder("max(" + M_ColOrder + ")");
        }
        return m_maxOrder;
    }

    @Override
    public boolean clearTable() {
        // On success the cache, erase history and cached orders are cleared, and both baselines
        // are re-read from the emptied table.
        boolean success = m_dbPro.emptyTableRows(m_cacheTabName, true);
        if (success) {
            m_lyrStepManager.clear();
            m_eraseManager.clear();
            m_minOrder = null;
            m_maxOrder = null;
            m_hardMinInfo = minOrder(true);
            m_hardMaxInfo = maxOrder(true);
        }
        return success;
    }

    @Override
    public boolean canUndo() {
        // True when the merged maximum order differs from the baseline order, or when there was no
        // baseline order and now there is one. Only orders are compared here, while undo compares
        // with isEqual.
        boolean result = false;
        IOrderInfo maxOrderInfo = finalMaxOrder();
        if (m_hardMaxInfo.getOrder() != null) {
            if (!m_hardMaxInfo.getOrder().equals(maxOrderInfo.getOrder())) {
                result = true;
            }
        } else {
            if (maxOrderInfo.getOrder() != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean undo() {
        // Acts only when the merged maximum differs from the baseline and is positive. A non-null
        // row id means a drawn step: its order is pushed negative and it leaves the cache. A null
        // row id means an erase: the erase manager returns its newest stroke, and each affected
        // picture gets its saved colours restored and written back to the table.
        boolean result = false;
        IOrderInfo maxOrderInfo = finalMaxOrder();
        if (!m_hardMaxInfo.isEqual(maxOrderInfo)) {
            Integer maxOrder = maxOrderInfo.getOrder();
            if (maxOrder > 0) {
                Integer maxRowId = maxOrderInfo.getRowId();
                if (maxRowId != null) {
                    undoDraw(maxOrder);
                    IStepRow maxRow = getById(maxRowId);
                    removeCurrentById(m_lyrStepManager, maxRow);
                } else {
                    IEraseStepClass undoEraseCls = m_eraseManager
                            .undoEraseStep();
                    if (undoEraseCls != null) {
                        List<IEraseStepPerPic> ersPicLis = undoEraseCls
                                .getErasePicList();
                        if (ersPicLis != null) {
                            for (IEraseStepPerPic perErs : ersPicLis) {
                                IStepRow stepPicRow = getById(perErs
                                        .getPicRowId());
                                resetStepPic(stepPicRow, perErs);
                                updateStepRow(stepPicRow);
                            }
                        }
                    }
                }
                // True whenever a step was targeted, even when the erase manager had nothing to
                // undo.
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hardUndo() {
        // Same steps as undo but without the baseline check, so it can step back past the baseline
        // state; it only needs a positive merged maximum.
        boolean result;
        IOrderInfo maxOrderInfo = finalMaxOrder();
        Integer maxOrder = maxOrderInfo.getOrder();
        if (maxOrder > 0) {
            Integer maxRowId = maxOrderInfo.getRowId();
            if (maxRowId != null) {
                undoDraw(maxOrder);
                IStepRow maxRow = getById(maxRowId);
                removeCurrentById(m_lyrStepManager, maxRow);
            } else {
                IEraseStepClass undoEraseCls = m_eraseManager.undoEraseStep();
                if (undoEraseCls != null) {
                    List<IEraseStepPerPic> ersPicLis = undoEraseCls
                            .getErasePicList();
                    if (ersPicLis != null) {
                        for (IEraseStepPerPic perErs : ersPicLis) {
                            IStepRow stepPicRow = getById(perErs.getPicRowId());
                            resetStepPic(stepPicRow, perErs);
                            updateStepRow(stepPicRow);
                        }
                    }
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    protected void resetStepPic(IStepRow stepRowObj,
                                IEraseStepPerPic eraseStepPic) {
        // Decodes the row's stored bytes into a mutable bitmap, writes each recorded pixel back to
        // its saved colour, and stores the result in the row. The caller saves it with
        // updateStepRow.
        byte[] picDtBytes = stepRowObj.getPicData();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inMutable = true;// 必须设置这个，才能setPixel，对Bitmap进行变更操作
        Bitmap currentPic = BitmapFactory.decodeByteArray(picDtBytes, 0,
                picDtBytes.length, opt);
        Point posiPt;
        for (Map.Entry<Point, Integer> perEntry : eraseStepPic
                .getErasedPixleSet()) {
            posiPt = perEntry.getKey();
            currentPic.setPixel(posiPt.x, posiPt.y, perEntry.getValue());
            // 恢复原颜色
        }
        stepRowObj.setPicData(currentPic);
    }

    @Override
    public boolean canRedo() {
        // Mirror of canUndo, comparing the merged minimum with m_hardMinInfo.
        boolean result = false;
        IOrderInfo minOrderInfo = finalMinOrder();
        if (m_hardMinInfo.getOrder() != null) {
            if (!m_hardMinInfo.getOrder().equals(minOrderInfo.getOrder())) {
                result = true;
            }
        } else {
            if (minOrderInfo.getOrder() != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 恢复一次被撤消的步骤
     */
    @Override
    public boolean redo() {
        // Acts only when the merged minimum differs from the baseline and is negative. A non-null
        // row id brings that drawn row back above the maximum and re-adds it to its layer's cache.
        // A null row id asks the erase manager for the stroke to redo, and its recorded pixels are
        // cleared again on each affected picture.
        boolean result = false;
        IOrderInfo minOrderInfo = finalMinOrder();
        if (!m_hardMinInfo.isEqual(minOrderInfo)) {
            Integer minOrder = minOrderInfo.getOrder();
            if (minOrder < 0) {
                Integer minRowId = minOrderInfo.getRowId();
                if (minRowId != null) {
                    redoDraw(minOrder);
                    IStepRow minRow = getById(minRowId);
                    // The row is appended to the end of its cache layer, and only if that layer is
                    // already cached; the view extent is not checked.
                    addCurrentById(m_lyrStepManager, minRow);
                } else {
                    IEraseStepClass redoEraseCls = m_eraseManager
                            .redoEraseStep();
                    if (redoEraseCls != null) {
                        List<IEraseStepPerPic> ersPicLis = redoEraseCls
                                .getErasePicList();
                        if (ersPicLis != null) {
                            for (IEraseStepPerPic perErs : ersPicLis) {
                                IStepRow stepPicRow = getById(perErs
                                        .getPicRowId());
                                reclearStepPic(stepPicRow, perErs);
                                updateStepRow(stepPicRow);
                            }
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hardRedo() {
        // Same steps as redo but without the baseline check; it only needs a negative merged
        // minimum.
        boolean result;
        IOrderInfo minOrderInfo = finalMinOrder();
        Integer minOrder = minOrderInfo.getOrder();
        if (minOrder < 0) {
            Integer minRowId = minOrderInfo.getRowId();
            if (minRowId != null) {
                redoDraw(minOrder);
                IStepRow minRow = getById(minRowId);
                addCurrentById(m_lyrStepManager, minRow);
            } else {
                IEraseStepClass redoEraseCls = m_eraseManager.redoEraseStep();
                if (redoEraseCls != null) {
                    List<IEraseStepPerPic> ersPicLis = redoEraseCls
                            .getErasePicList();
                    if (ersPicLis != null) {
                        for (IEraseStepPerPic perErs : ersPicLis) {
                            IStepRow stepPicRow = getById(perErs.getPicRowId());
                            reclearStepPic(stepPicRow, perErs);
                            updateStepRow(stepPicRow);
                        }
                    }
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 将擦写记录中的像素点重新清除为透明
     *
     * @param stepRowObj
     * @param eraseStepPic
     */
    protected void reclearStepPic(IStepRow stepRowObj,
                                  IEraseStepPerPic eraseStepPic) {
        // Inverse of resetStepPic: decodes the stored bytes as mutable and sets every recorded
        // position back to transparent (0), ignoring the saved colours.
        byte[] picDtBytes = stepRowObj.getPicData();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inMutable = true;// 必须设置这个，才能setPixel，对Bitmap进行变更操作
        Bitmap currentPic = BitmapFactory.decodeByteArray(picDtBytes, 0,
                picDtBytes.length, opt);
        Point posiPt;
        for (Map.Entry<Point, Integer> perEntry : eraseStepPic
                .getErasedPixleSet()) {
            posiPt = perEntry.getKey();
            currentPic.setPixel(posiPt.x, posiPt.y, 0);
            // 恢复至透明
        }
        stepRowObj.setPicData(currentPic);
    }

    /**
     * Fetches the row by id, from the cache first and then the table, and appends it to the given
     * list. Returns false when no such row exists.
     */
    protected boolean addCurrentById(List<IStepRow> handStepLis, Integer refId) {
        IStepRow reAddStepRow = getById(refId);
        boolean result;
        if (reAddStepRow != null) {
            // 加到当前绘图步骤显示集中
            handStepLis.add(reAddStepRow);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean addCurrentById(StepLayerManager lyrManager, IStepRow row) {
        // Appends the row to the cache layer that matches its layer key. Returns false when that
        // layer is not cached, and then nothing is stored.
        StepSetLayer perLayer = lyrManager.findByLayerId(row.getLayerKey());
        if (perLayer != null) {
            return perLayer.m_StepLis.add(row);
        } else {
            return false;
        }
    }

    /**
     * 从缓存中移除引用
     *
     * @param handStepLis
     * @param refId
     * @return 是否找到并移除
     */
    protected boolean removeCurrentById(List<IStepRow> handStepLis,
                                        Integer refId) {
        // Removes only the first cached entry with this id and leaves the table row alone. Returns
        // false when the id is not in the list.
        boolean result;
        int findIx = -1;
        IStepRow perStepRow;
        for (int i = 0; i < handStepLis.size(); i++) {
            perStepRow = handStepLis.get(i);
            if (perStepRow.getId() == refId) {
                findIx = i;
                break;
            }
        }
        if (findIx > -1) {
            handStepLis.remove(findIx);
            StringBuffer strBuf = new StringBuffer(M_ColId);
            strBuf.append("=");
            strBuf.append(refId);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean removeCurrentById(StepLayerManager lyrManager, IStepRow row) {
        // Looks up the layer by the row's key first, so a row whose key matches no cached layer is
        // not removed.
        StepSetLayer perLayer = lyrManager.findByLayerId(row.getLayerKey());
        if (perLayer != null) {
            return removeCurrentById(perLayer.m_StepLis, row.getId());
        } else {
            return false;
        }
    }

    /**
     * 从缓存中移除引用并删除表中记录
     *
     * @param lyrManager 数据所在的当前图层缓存
     * @param row
     * @return
     */
    @Override
    public boolean removeCurrentJiLuById(StepLayerManager lyrManager,
                                         IStepRow row) {
        // Goes to the list form through the cache layer for the row's key. Returns false when no
        // layer matches, and the table is then left unchanged.
        StepSetLayer perLayer = lyrManager.findByLayerId(row.getLayerKey());
        if (perLayer != null) {
            return removeCurrentJiLuById(perLayer.m_StepLis, row.getId());
        } else {
            return false;
        }
    }

    /**
     * 从缓存中移除引用+删除行
     *
     * @param handStepLis  绘图id指向的跟随图层
     * @param refId 绘图id
     * @return  表示是否执行完成
     */
    protected boolean removeCurrentJiLuById(List<IStepRow> handStepLis,
                                            Integer refId) {
        // The table row is deleted only when the id was found in the given cached list. The cache
        // entry is removed first and the delete's own result is not checked, so true means only
        // that the cache entry was removed.
        boolean result;
        int findIx = -1;
        IStepRow perStepRow;
        for (int i = 0; i < handStepLis.size(); i++) {
            perStepRow = handStepLis.get(i);
            if (perStepRow.getId() == refId) {
                findIx = i;
                break;
            }
        }
        if (findIx > -1) {
            handStepLis.remove(findIx);
            StringBuffer strBuf = new StringBuffer(M_ColId);
            strBuf.append("=");
            strBuf.append(refId);
            deleteStepRow(strBuf.toString());
            result = true;
        } else {
            result = false;
        }
        // 既把对象从绘图缓存列表中移除，又把单元记录从表中移除
        return result;
    }
}
