/*
 * Loads the tiles of one zoom level of a web-Mercator tile map from files in a directory named
 * after the level, and queues downloads for missing tiles. setMapInfo, which the constructor
 * calls, loads the reference origin and tile type that later calls read. setRectInsectPic turns
 * the visible map rectangle into a range of tile columns and rows and orders the tiles from the
 * centre outward. For each tile it calls getTilePicCls, which asks InitTile to give the tile its
 * four map-space corners, and keeps tiles whose file exists in m_tilePicMap for drawing. Downloads
 * run on the shared thread pool in BaseTileMapLoad, and m_perSerNum rotates the server index
 * across successive requests.
 */
package com.example.neonstatic.webmap;

import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webdownmap.GpsCorrect;
import com.example.neonstatic.webdownmap.NormalOffMapDownCls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves a single level; m_tilePicMap holds that level's visible tiles that have
 * files, keyed by "row_col".
 */
public class OfflineMercaLevelCls implements ITileMapLevel {
    /**
     * Server index placed in download URLs; it is reset to 0 at each setRectInsectPic pass and
     * advanced after each URL is built.
     */
    private volatile int m_perSerNum = 0;
    private int m_maxSerNum = 3;
    private double m_startMercaTop,m_startMercaLeft;
    /**
     * Last view rectangle passed to the five-argument setRectInsectPic; getTilePicCls tests new
     * tiles against it before queuing a download.
     */
    private dRECT curRect;

    ConcurrentHashMap<String,ITilePic> m_tilePicMap=new ConcurrentHashMap<>();
    private int m_levelNum=1;
    private JNICoorSystems m_coorSys=null;
    final private String M_GoogTy="GT";
    final private String M_OpenTy="OC";
    final private String M_GtNFTy="GTNF";
    final private int m_tileSize=256;
    private int m_startRefLevel;
    /**
     * Mercator width and height of one tile at this level, both set to resolution times 256
     * pixels.
     */
    private double m_WidSpanMerca=0,m_HeiSpanMerca=0;
    private double m_resolPix=0;

    /**
     * Reference tile row, column and level from the map info; m_startPixXNo/m_startPixYNo are that
     * reference column and row scaled to this level.
     */
    private int  m_refRowNo=0,m_refColNo=0,
            m_dwnStartLevel=0,
            m_startPixXNo,m_startPixYNo;
    private ITileMapInfo m_tileMapInfo;
    private boolean m_needTranf=true;
    private String m_leveDirStr="";
    private double m_mapScale=1;
    private Rect m_outerRect=new Rect();

    /**
     * setMapInfo runs before m_leveDirStr is set, so every tile path is dirPath plus the level
     * number, with a "/" inserted only when dirPath lacks one.
     */
    public OfflineMercaLevelCls(String dirPath,int level,ITileMapInfo tileInfo){
        m_levelNum=level;
        final String addChar;
        if(!dirPath.endsWith("/"))
            addChar="/";
        else
            addChar="";

        setMapInfo(tileInfo);
        this.m_leveDirStr =dirPath+addChar+level;
        m_resolPix= GeoConversion.getResolByLevel(m_levelNum);
        m_WidSpanMerca = m_resolPix * m_tileSize;
        m_HeiSpanMerca = m_WidSpanMerca;

        // Scales the reference tile to this level, as setMapInfo does. Example: level 15,
        // reference level 13, reference column 100 gives a factor of 4 and start column 400; at
        // level 11 the factor is 0.25 and the start column is 25.
        int difLev=m_levelNum-m_startRefLevel;
        double tileTimes=Math.pow(2, Math.abs(difLev));
        if(difLev<0)
            tileTimes=1/tileTimes;
        m_startPixXNo =(int)(m_refColNo*tileTimes);
        m_startPixYNo =(int)(m_refRowNo*tileTimes);

    }

    /**
     * Returns the tile for a column and row, downloading it if needed. An existing file, or a call
     * that is not downloading, returns InitTile's result directly, which is null when no file
     * exists. In download mode the level directory is created first, and a URL is built only when
     * the file is still missing.
     */
    public ITilePic getTilePicCls(int level, int colNum, int rowNum, boolean whileDownload, IMapView imapView){
        String findName=String.valueOf(rowNum)+"_"+String.valueOf(colNum);
        String filAbsoluPath;
        File perPicFile=new File(this.m_leveDirStr +"/"+findName);
        ITileMapInfo tileInfo=getMapInfo();

        ITilePic findPic;
        filAbsoluPath=perPicFile.getAbsolutePath();
        String mapTpStr =tileInfo.getTypeStr();
        // Only the "GT" type positions tiles from the reference origin; the other types use global
        // tile numbering in InitTile.
        boolean isRefStart=false;
        if(M_GoogTy.equals(mapTpStr))
            isRefStart=true;
        if(perPicFile.exists()){
            findPic = InitTile(filAbsoluPath,colNum,rowNum,isRefStart, whileDownload);
            return findPic;
        }else if(whileDownload){
            File levDirFile=new File(m_leveDirStr);
            if(!levDirFile.exists())
                levDirFile.mkdirs();
            findPic = InitTile(filAbsoluPath,colNum,rowNum,isRefStart, whileDownload);
            if(findPic.fileExist())
                return findPic;
        }else {
            findPic = InitTile(filAbsoluPath,colNum,rowNum,isRefStart,whileDownload);
            return  findPic;
        }
        // The URL pattern depends on the tile type; column, row and m_levelNum are substituted as
        // x, y and z, or as column, row and level.
        String downUrl="";
        if(M_GoogTy.equals(mapTpStr)){
            String subMapTp=tileInfo.getMapSubType();
            if("".equals(subMapTp))
                subMapTp="y";
            downUrl=String.format("http://mt%d.google.cn/vt/lyrs=%s@416115521&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d",
                    m_perSerNum,subMapTp,colNum,rowNum, m_levelNum);
        }else if(M_OpenTy.equals(mapTpStr)){
            String servChar= GMapType.GetABCServer(m_perSerNum);
            downUrl=String.format("https://%s.tile.thunderforest.com/outdoors/%d/%d/%d.png?apikey=YOUR_THUNDERFOREST_API_KEY",
                    servChar, m_levelNum,colNum,rowNum);
        }else if(M_GtNFTy.equals(mapTpStr))
        {
            downUrl=String.format("http://khm%d.google.com/kh/v=###&hl=en&x=%d&y=%d&z=%d&s=Galileo",
                    m_perSerNum,colNum,rowNum, m_levelNum).replaceAll("###","%d");
        }else if("ESRI".equals(mapTpStr))
        {
            downUrl=String.format("http://services.arcgisonline.com/ArcGIS/services/World_Imagery/MapServer?mapname=Layers&layer=_alllayers&column=%d&row=%d&level=%d&format=PNG",
                    colNum,rowNum, m_levelNum);
        }else if("TianDT".equals(mapTpStr))
        {
            downUrl=String.format("https://t%d.tianditu.com/DataServer?T=img_w&x=%d&y=%d&l=%d&tk=YOUR_TIANDITU_TOKEN",
                    m_perSerNum,colNum,rowNum, m_levelNum);
        }
        // Rotates the server index for every type but "ESRI". Example with m_maxSerNum 3: 0, 1, 2,
        // 3, 0; with the limit of 2 that setMapInfo sets for "OC": 0, 1, 2, 0.
        if(!"ESRI".equals(mapTpStr))
            m_perSerNum++;
        if(m_perSerNum > m_maxSerNum)
            m_perSerNum = 0;
        // A tile outside the current view rectangle is returned without queuing any download.
        if(!findPic.setDrawRects(curRect))
            return findPic;
        final DownLoadRunClass dwnRun=new DownLoadRunClass(downUrl,filAbsoluPath, findPic);
        dwnRun.setMapView(imapView);
        if("GETile".equals(mapTpStr)){
            dwnRun.setTileType(mapTpStr);
            dwnRun.setTileXYZ(colNum,rowNum, m_levelNum);
        }
        // For "GTNF" the download gets both version counters, and nothing is queued unless the
        // static new-version counter exceeds 805; null is returned otherwise.
        if(M_GtNFTy.equals(mapTpStr)){
            dwnRun.setVersionSpan(DownLoadRunClass.m_GtVerNewNum,
                NormalOffMapDownCls.m_GtVerNum);
            if(DownLoadRunClass.m_GtVerNewNum>805)
                ;
            else return null;
        }
        // The task runs only when the shared pool exists and is not shut down; it is also added to
        // the shared list so a later draw can cancel it.
        if(BaseTileMapLoad.M_ThreadPool != null && !BaseTileMapLoad.M_ThreadPool.isShutdown()){
            BaseTileMapLoad.M_ThreadPool.execute(dwnRun);
            BaseTileMapLoad.M_ICcanelRunLis.add(dwnRun);
        }
        return findPic;

    }

    /**
     * Builds a tile object and, when downloading or when its file exists, computes its four
     * corners in map coordinates; otherwise returns null.
     */
    private ITilePic InitTile(String fullPath,int col,int row,boolean isRefStart,boolean isDownload){
        ITilePic findPic=new OfflineMercaTileCls(fullPath,col,row);
        if(isDownload||findPic.fileExist()){
            GEOPOINT lefTopWgs,lefBotWgsPt,rigTopWgsPt,rigBotWGs,tileLTPt;

            if(isRefStart)
                tileLTPt=GpsCorrect.GetMercFromReferRowColLevel(col,row, m_levelNum,m_refColNo,
                        m_refRowNo, m_startRefLevel, m_startMercaLeft, m_startMercaTop);
            else
                tileLTPt=GpsCorrect.GetMercFromRowColLevel(col, row, m_levelNum);
            // Mercator Y grows northward, so the bottom edge is the top minus one tile height
            // while the right edge is the left plus one tile width.
            double lefMercaX,rigMercaX,topMercaY,botMercaY;
            lefMercaX=tileLTPt.getX();
            rigMercaX = lefMercaX+ m_WidSpanMerca;
            topMercaY=tileLTPt.getY();
            botMercaY = topMercaY - m_HeiSpanMerca;
            lefTopWgs = GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,topMercaY));
            lefBotWgsPt=GeoConversion.MercatorToWGS84(new GEOPOINT(lefMercaX,botMercaY));
            rigTopWgsPt=GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,topMercaY));
            rigBotWGs=GeoConversion.MercatorToWGS84(new GEOPOINT(rigMercaX,botMercaY));
            lefTopWgs.cloneNew();
            lefBotWgsPt.cloneNew();
            rigTopWgsPt.cloneNew();
            rigBotWGs.cloneNew();

            GEOPOINT lefTopPt,lefBotPt,rigTopPt,rigBotPt;
            if(m_coorSys.isProject()){
                lefTopPt= GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
                lefBotPt= GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
                rigTopPt= GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys);
                rigBotPt= GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
            }else{
                lefTopPt= GeoConversion.GeoWGS842Xy(lefTopWgs, m_coorSys);
                lefBotPt= GeoConversion.GeoWGS842Xy(lefBotWgsPt, m_coorSys);
                rigTopPt= GeoConversion.GeoWGS842Xy(rigTopWgsPt, m_coorSys);
                rigBotPt= GeoConversion.GeoWGS842Xy(rigBotWGs, m_coorSys);
            }

            // The map info's X and Y offsets are added to all four corners before they are stored
            // in the tile.
            double xOffset= m_tileMapInfo.getXOffset();
            double yOffset= m_tileMapInfo.getYOffset();
            lefTopPt.setX(lefTopPt.getX()+xOffset);
            lefTopPt.setY(lefTopPt.getY() + yOffset);
            lefBotPt.setX(lefBotPt.getX()+xOffset);
            lefBotPt.setY(lefBotPt.getY()+yOffset);
            rigTopPt.setX(rigTopPt.getX()+xOffset);
            rigTopPt.setY(rigTopPt.getY()+yOffset);
            rigBotPt.setX(rigBotPt.getX()+xOffset);
            rigBotPt.setY(rigBotPt.getY()+yOffset);
            findPic.initialGeoRect(lefTopPt,rigTopPt,rigBotPt,lefBotPt);
        }else
            findPic=null;
        return findPic;
    }

    /**
     * Passing null to setMapInfo only reloads the coordinate system and keeps the current map info
     * and cache.
     */
    @Override
    public void updateByMapInfo(){setMapInfo(null);}
    /**
     * Stores the rectangle for getTilePicCls's intersection check, then runs the full pass with no
     * tile limit.
     */
    @Override
    public int setRectInsectPic(dRECT curRect, ICCancelRunnable canelRun, boolean isDwnload, IMapView mapView, int drawIndex){
        this.curRect = curRect;
        return setRectInsectPic(curRect,canelRun,isDwnload,-1, mapView,drawIndex);
    }

    @Override
    public int setRectInsectPic(dRECT curRect, ICCancelRunnable canelRun,boolean isDwnload,int maxCnt, IMapView mapView, int drawIndex) {
        GEOPOINT merLeftTopPt,merRighBtmPt,leftTopPt,righBtmPt;
        double difStartX,difStartY,difEndX,difEndY;
        int sColX, sRowY, endCol, endRow;
        ITilePic findPic;
        m_perSerNum=0;
        if(m_coorSys==null)
            m_coorSys= HelloNeon.GetMapCoor();
        // A projected map system gives rectangle corners in local XY, so they go to WGS84 first;
        // otherwise the corners are already longitude and latitude.
        if(m_coorSys.isProject()){
            leftTopPt= HelloNeon.LocalXy2GeoWGS84Ex(new GEOPOINT(curRect.getLeft(),curRect.getTop()));
            righBtmPt= HelloNeon.LocalXy2GeoWGS84Ex(new GEOPOINT(curRect.getRight(),curRect.getBottom()));
        }
        else{
            leftTopPt=new GEOPOINT(curRect.getLeft(),curRect.getTop());
            righBtmPt=new GEOPOINT(curRect.getRight(),curRect.getBottom());
        }

        merLeftTopPt = GeoConversion.WGS84ToMercator(leftTopPt);
        merRighBtmPt = GeoConversion.WGS84ToMercator(righBtmPt);
        // If either corner cannot be converted to Mercator, the previous tile set is kept and its
        // size returned.
        if(merLeftTopPt==null||merRighBtmPt==null)
            return m_tilePicMap.size();
        // isInveY is true only for types outside this list, such as "GT"; those compute tile
        // indices relative to the reference origin instead of global tile coordinates.
        final boolean isInveY=!"GTNF".equals(m_tileMapInfo.getTypeStr())&&
                !"OC".equals(m_tileMapInfo.getTypeStr())&&
                !"ESRI".equals(m_tileMapInfo.getTypeStr())&&
                !"TianDT".equals(m_tileMapInfo.getTypeStr())&&
                !"GETile".equals(m_tileMapInfo.getTypeStr());
        if(!isInveY){
            // Global tile indices; the start is floored and one extra tile is taken on each start
            // side, the end is ceiled.
            sColX =(int)Math.floor(GeoConversion.MercaXToTileCoor(merLeftTopPt.getX())/m_WidSpanMerca)-1;
            sRowY =(int)Math.floor(GeoConversion.MercaYToTileCoor(merLeftTopPt.getY())/m_HeiSpanMerca)-1;
            endCol =(int)Math.ceil(GeoConversion.MercaXToTileCoor(merRighBtmPt.getX())/ m_WidSpanMerca);
            endRow =(int)Math.ceil(GeoConversion.MercaYToTileCoor(merRighBtmPt.getY())/ m_HeiSpanMerca);
        }else{
            difStartX= merLeftTopPt.getX()-m_startMercaLeft;
            difStartY = m_startMercaTop -merLeftTopPt.getY();
            difEndX= merRighBtmPt.getX()-m_startMercaLeft;
            difEndY = m_startMercaTop -merRighBtmPt.getY();
            sColX=(int)Math.floor(difStartX/m_WidSpanMerca)-1;
            sRowY=(int)Math.floor(difStartY/m_HeiSpanMerca)-1;
            endCol=(int)Math.ceil(difEndX/m_WidSpanMerca);
            endRow=(int)Math.ceil(difEndY/m_HeiSpanMerca);
            // If the end came out before the start, the start is mirrored past the end. Example:
            // start column 10, end column 7 gives start 4 and range 4 to 7.
            if(endCol<sColX){
                sColX=endCol-(sColX-endCol);
            }
            if(sRowY>endRow){
                sRowY=endRow-(sRowY-endRow);
            }
            sColX+= m_startPixXNo;
            sRowY+= m_startPixYNo;
            endCol+= m_startPixXNo;
            endRow+= m_startPixYNo;
            // Above level 13 the range widens by one tile per level on each side; at level 15 that
            // is 2 tiles.
            int difLev=m_levelNum-13;
            if(difLev>0){
                sColX-=difLev;
                sRowY-=difLev;
                endCol+=difLev;
                endRow+=difLev;
            }
        }
        m_outerRect.setEmpty();
        // A level has 2^level tiles per axis, so indices are clamped. Example: level 3 allows 0 to
        // 7, and an end of 9 becomes 7.
        int maxIdx=(int)Math.pow(2,m_levelNum);
        if(endCol>=maxIdx)
            endCol=maxIdx-1;
        if(endRow>=maxIdx)
            endRow=maxIdx-1;
        // The cache is emptied here, so lookups later in this pass only find tiles added during
        // it.
        int existCnt=0;
        m_tilePicMap.clear();
        String perFdName;
        final List<String> tileCodeStrLis=new ArrayList<>();
        int colStartNo,rowStartNo, totalColSpan,halfColNum,halfColIdx,totalRowSpan,
                halfRowNum, halfRowIdx,rowNum,colNum,iRowStep,iColStep,deRowNo,aecRowNo,deColNo,aecColNo;
        if(sColX<0)
            colStartNo=0;
        else
            colStartNo=sColX;
        if(sRowY<0)
            rowStartNo=0;
        else
            rowStartNo=sRowY;
        // Centre column is the start plus half the span rounded up. Example: columns 2 to 6 give
        // span 4, half 2, centre 4, visited as 4, then 3 and 5, then 2 and 6.
        totalColSpan=endCol-colStartNo;
        totalRowSpan=endRow-rowStartNo;
        halfColNum=(totalColSpan+1)/2;
        halfRowNum=(totalRowSpan+1)/2;
        halfColIdx=colStartNo+halfColNum;
        halfRowIdx=rowStartNo+halfRowNum;
        // collect tile codes from the centre of the range outwards
        for(iRowStep=0;iRowStep<=halfRowNum;iRowStep++){
            deRowNo=halfRowIdx-iRowStep;
            if(deRowNo>=rowStartNo) {
                for (iColStep = 0; iColStep <=halfColNum ; iColStep++) {
                    deColNo=halfColIdx-iColStep;
                    if(deColNo>=colStartNo){
                        perFdName=String.valueOf(deRowNo)+"_"+String.valueOf(deColNo);
                        tileCodeStrLis.add(perFdName);
                    }
                    if(iColStep!=0){
                        aecColNo=halfColIdx+iColStep;
                        if(aecColNo<=endCol){
                            perFdName=String.valueOf(deRowNo)+"_"+String.valueOf(aecColNo);
                            tileCodeStrLis.add(perFdName);
                        }
                    }
                }
            }
            // Rows below the centre are added after the row above at the same distance, with the
            // same left/right column order.
            if(iRowStep!=0){
                aecRowNo=halfRowIdx+iRowStep;
                if(aecRowNo<=endRow)
                    for (iColStep = 0; iColStep <=halfColNum ; iColStep++) {
                        deColNo=halfColIdx-iColStep;
                        if(deColNo>=colStartNo){
                            perFdName=String.valueOf(aecRowNo)+"_"+String.valueOf(deColNo);
                            tileCodeStrLis.add(perFdName);
                        }

                        aecColNo=halfColIdx+iColStep;
                        if(iColStep!=0&&aecColNo<=endCol){
                            perFdName=String.valueOf(aecRowNo)+"_"+String.valueOf(aecColNo);
                            tileCodeStrLis.add(perFdName);
                        }
                    }
            }
        }
        // Tiles are loaded in the centre-outward order built above, so the middle of the view
        // appears first.
        for(int k=0, tileCodeStrSize=tileCodeStrLis.size();k<tileCodeStrSize;k++){
            perFdName=tileCodeStrLis.get(k);
            if(canelRun.hasCanceledDraw())
                return existCnt;

            String []rowColCodeArr=perFdName.split("_");
            rowNum=Integer.valueOf(rowColCodeArr[0]);
            colNum=Integer.valueOf(rowColCodeArr[1]);
            findPic=null;
            if(m_tilePicMap.containsKey(perFdName))
                findPic=m_tilePicMap.get(perFdName);
            // A missing entry, or one whose file has vanished, is fetched again, which may queue a
            // download.
            if(findPic==null||!findPic.fileExist())
                findPic = getTilePicCls(m_levelNum, colNum,rowNum,isDwnload, mapView);
            if(findPic!=null && findPic.setDrawRects(curRect)) {
                findPic.setCavasIndex(drawIndex);
                boolean picFileExist=findPic.fileExist();
                if(isDwnload)
                    existCnt++;
                else if(picFileExist)
                    existCnt++;
                // Only tiles with a file on disk enter the map that getInsectPicSet exposes for
                // drawing.
                if(picFileExist)
                    m_tilePicMap.put(perFdName,findPic);
            }
        }
        return existCnt;
    }

    @Override
    public int getLevelNum(){
        return m_levelNum;
    }

    @Override
    public Set<Map.Entry<String, ITilePic>> getInsectPicSet() {
        return m_tilePicMap.entrySet();
    }

    @Override
    public void setMapScale(double scale) {
        this.m_mapScale=scale;
    }

    @Override
    public double getMapScale() {
        return m_mapScale;
    }

    @Override
    public void setMaxServerNum(int maxSerNum) {
        this.m_maxSerNum = maxSerNum;
    }

    @Override
    public void setMapInfo(ITileMapInfo mapInfo) {
        this.m_coorSys= HelloNeon.GetMapCoor();
        if(mapInfo==null)
            return;
        this.m_needTranf=false;
        this.m_tileMapInfo = mapInfo;
        String typeMapStr = mapInfo.getTypeStr();
        if (M_GoogTy.equals(typeMapStr) || M_OpenTy.equals(typeMapStr)) {
            if(!M_GoogTy.equals(typeMapStr))
                this.m_maxSerNum = 2;
            else
                this.m_needTranf = true;
        }
        this.m_dwnStartLevel = mapInfo.getStartLevel();
        // Index 0 of the start array is the reference row and index 1 the reference column.
        int[] rowColOrig = mapInfo.getStartRowColNo();

        this.m_refRowNo =rowColOrig[0] ;
        this.m_refColNo =rowColOrig[1] ;

        this.m_startMercaTop = mapInfo.getRefSY();
        this.m_startMercaLeft = mapInfo.getRefSX();
        this.m_startRefLevel = mapInfo.getRefLevel();

        int difLev=m_levelNum-m_startRefLevel;
        double tileTimes=Math.pow(2, Math.abs(difLev));
        if(difLev<0)
            tileTimes=1/tileTimes;
        m_startPixXNo =(int)(m_refColNo*tileTimes);
        m_startPixYNo =(int)(m_refRowNo*tileTimes);

        clearTilePicMap();

    }

    @Override
    public ITileMapInfo getMapInfo() {
        return m_tileMapInfo;
    }

    @Override
    public void clearTilePicMap() {
        m_tilePicMap.clear();
    }

    @Override
    public Rect getCoverRect() {
        return m_outerRect;
    }
}
