/*
 * Downloads Baidu static map images for a rectangular area at several levels on a background
 * thread, saving each level as a grid of image files named by row and column. doDownload starts
 * the worker pool and a thread running DownloadRunable. That thread writes a config file for the
 * area, finds the number of levels, adds every level's image count to the shared total, then
 * fetches levels from the highest index down to 0. CountPerLevelTile and DownLoadPerLevel step the
 * grid identically, so a level's directory name matches its files. run must set the adjusted end
 * coordinates before either method reads them.
 */
package com.example.neonstatic.webdownmap;

import android.graphics.Bitmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.webmap.TileMapInfoCls;

import java.io.File;
import java.util.Locale;

/**
 * 离线百度静态地图，下载后按行列保存为瓦片形式
 */
public class BaiduOfflineStaticMapCls extends AbstractOfflineStaticMapCls implements IStaticMapPreProcess
{
    /**
     * Map type tag stored in m_downMapType by the constructor.
     */
    public static final String M_BTy = "BD";
    /**
     * Takes the center as longitude then latitude, followed by width, height and Baidu zoom.
     */
    String m_connFormat = "http://api.map.baidu.com/staticimage?center=%f,%f&width=%d&height=%d&zoom=%d";
    /**
     * Degrees per pixel at level 0; each level index multiplies this by m_powBottom.
     */
    protected double m_DegreeLongPerMeter = 0.00000899f; //经度每迭代一次的度数
    protected double m_DegreeLatiPerMeter = 0.00000747f; //纬度每迭代一次的度数
    JNICoorSystems coorSystem;

    /**
     * Fixes the image size at 512 by 512 before any download starts.
     */
    public BaiduOfflineStaticMapCls(JNICoorSystems coorSystem)
    {
        super(coorSystem);
        this.coorSystem = coorSystem;
        m_ImgHei = 512; //静态地图图上的范围定为512*512
        m_ImgWid = 512;
        m_downMapType = M_BTy; //下载的是百度地图瓦片
    }

    /**
     * 启动下载线程
     *
     * @param onlyConfig 为 true 时只写配置文件
     */
    private void downOfflineMap(boolean onlyConfig)
    {
        // The pool is started before the thread, so downloads issued by the thread have a pool to
        // use.
        startPool();
        DownloadRunable downRun = new DownloadRunable(onlyConfig);
        Thread downloadThread = new Thread(downRun);
        downloadThread.start();
    }

    //下载现在是一个线程下载完所有的任务，可以实现提前停止
    /**
     * 线程类
     * 
     */
    class DownloadRunable implements Runnable
    {
        /**
         * When true, run writes only the config file and marks progress complete.
         */
        private boolean m_justConf;

        DownloadRunable(boolean justConf)
        {
            m_justConf = justConf;
        }

        @Override
        public void run()
        {
            // num ends as the number of extra levels needed until the whole area fits in one
            // image.
            int num = 0;
            // Start is the top-left point, so longitude grows and latitude shrinks toward the end.
            double difflong = m_endCenterlong - m_startCenterlong;
            double diffLati = m_startCenterlati - m_endCenterlati;
            //用差值确定的下载行列数，与Google下载算法不同
            verifyIfContinue();
            //先根据起始点写下载配置文件
            double correctLog = m_startCenterlong;
            double correctLat = m_startCenterlati;
            // If inverseTran returns null, the raw Baidu start point is written as the config
            // origin.
            GEOPOINT gcjPt = GpsCorrect.bd_decrypt(correctLog, correctLat);//百度坐标先转为GCJ-02坐标
            GEOPOINT cortPt = GpsCorrect.inverseTran(gcjPt.getX(), gcjPt.getY());//再反算出真实坐标
            if (cortPt != null)
            {
                correctLog = cortPt.getX();
                correctLat = cortPt.getY();
            }
            // The config keeps the corrected origin alongside the raw Baidu start and end points
            // and the image size.
            TileMapInfoCls targImgInfo = new TileMapInfoCls(getMapType(), correctLog, correctLat, coorSystem);
            targImgInfo.setStartXY(m_startCenterlong, m_startCenterlati);
            targImgInfo.setRighEndXY(m_endCenterlong, m_endCenterlati);
            targImgInfo.setWidHei(m_ImgWid, m_ImgHei);
            // The config is written before the early return, so a config-only run still produces
            // it.
            targImgInfo.writeFile(m_ParentDirStr + "config");
            //如果不用下载图片就返回吧！
            if (m_justConf)
            {
                // Total and progress both at 100 mark the config-only run as finished.
                setTotal(100);
                setPerNum(100);
                return;
            }
            setTotal(0);
            setPerNum(0);

            // The longer side in degrees decides the level count. For example, with m_powBottom of
            // 2 and difflong 0.02, the ratios are about 2225, 1112, 556 and 278 for num 0 to 3, so
            // num becomes 3.
            if (difflong > diffLati)//经度间隔数占的多
            {
                while (difflong / (Math.pow(m_powBottom, num) * m_DegreeLongPerMeter) > m_ImgWid)
                {
                    //比如level0的开始点和止点的查看区域无法全在level0内显示，每个level满512
                    num++;
                }
            }
            else
            {
                while (diffLati / (Math.pow(m_powBottom, num) * m_DegreeLatiPerMeter) > m_ImgHei)
                {
                    //比如level0的开始点和止点的查看区域无法全在level0内显示，每个level满512
                    num++;
                }
            }
            // Size of one image at level num; the end point is pushed outward by whole spans of
            // this size.
            double longTopSpan = Math.pow(m_powBottom, num) * m_DegreeLatiPerMeter * m_ImgWid;//先近似理解为 为num级经度方向的一行
            double latiTopSpan = Math.pow(m_powBottom, num) * m_DegreeLatiPerMeter * m_ImgHei;//num级纬度方向一列
            m_redjustEndLong = m_startCenterlong;	//以开始的那个点为开始点。
            m_redjustEndLati = m_startCenterlati;
            // Rounds the end outward to whole spans from the start. For example, start 116.0, end
            // 116.05 and span 0.02 give 116.06; an end already reached is left as is.
            while (m_redjustEndLong < m_endCenterlong)
            {
                m_redjustEndLong = m_redjustEndLong + longTopSpan;
            }
            while (m_redjustEndLati > m_endCenterlati)
            {
                m_redjustEndLati = m_redjustEndLati - latiTopSpan;
            }
            // Repeats the same loop only to add each level's count to the total; level num itself
            // is added after the loop.
            num = 0;
            //先计算总的数量，计算的level从0开始
            if (difflong > diffLati)//经度间隔数占的多
            {
                while (difflong / (Math.pow(m_powBottom, num) * m_DegreeLongPerMeter) > m_ImgWid)
                {
                    //比如level0的开始点和止点的查看区域无法全在level0内显示，每个level满512
                    CountPerLevelTile(true, num);
                    num++;
                }
            }
            else
            {
                while (diffLati / (Math.pow(m_powBottom, num) * m_DegreeLatiPerMeter) > m_ImgHei)
                {
                    //比如level0的开始点和止点的查看区域无法全在level0内显示，每个level满512
                    CountPerLevelTile(true, num);
                    num++;
                }
            }
            CountPerLevelTile(true, num);
            int toralCnt = 0;//下载所有的个数
            // isBreak is checked only between levels here; DownLoadPerLevel checks it before each
            // image.
            while (num > -1 && isBreak() == false)
            {
                toralCnt = toralCnt + DownLoadPerLevel(num--);

            }
        }

        /**
         * 下载一级的所有图片
         *
         * @param curLevelRevese 当前级别
         * @return int 本级下载的图片数
         */
        private int DownLoadPerLevel(int curLevelRevese)
        {
            // Passing false returns the rows_cols text without adding it to the total again.
            String rowAndColStr = CountPerLevelTile(false, curLevelRevese);	//仍然算，但是不修改Total
            String leveDirName = curLevelRevese + "_" + rowAndColStr;	//行列数，比如原来为2_3代表下载的行为2个，列为3个（不是0-2列，0-3列）
            String saveDirStr = m_ParentDirStr + leveDirName + "/";
            File levelDirFile = new File(saveDirStr);
            // When resuming, files already in this level's directory are kept.
            if (!(m_ifContinue) && (levelDirFile.exists()))//不续传时删除已有目录
            {
                Conversion.deleteDirectory(saveDirStr);
            }
            int cishu = 0;
            // Directories for this level with a different row/col count belong to another grid
            // shape and are removed even when resuming.
            File[] subFile = new File(m_ParentDirStr).listFiles();
            for (File perFile : subFile)
            {
                String nameFile = perFile.getName();
                if (perFile.isDirectory()
                        && nameFile.startsWith((curLevelRevese) + "_")
                        && !leveDirName.equals(nameFile))  //删除同级别其他行列数的目录
                {
                    Conversion.deleteDirectory(perFile.getAbsolutePath());
                }
            }
            if (!levelDirFile.exists())
            {
                levelDirFile.mkdirs();
            }
            double latiDpi = m_DegreeLatiPerMeter * Math.pow(m_powBottom, curLevelRevese);
            double longDpi = m_DegreeLongPerMeter * Math.pow(m_powBottom, curLevelRevese);
            double perCenterlong = m_startCenterlong;
            double perCenterLati = m_startCenterlati;
            double endLargerLong = m_redjustEndLong;//调整后的大一点的终止经度
            double endLargerLati = m_redjustEndLati;//调整后的终止纬度
            // Higher level indexes map to smaller Baidu zoom values.
            int zoomLevel = m_totalLevel - curLevelRevese;	//换算为百度地图的缩放级别
            // Each image is requested taller by m_bottomMargine; readjustImage crops the extra
            // rows away.
            int expendHeight = m_ImgHei + m_bottomMargine;//多下载底部边距，之后裁掉
            int rowNum = 0;
            double d = perCenterLati - m_ImgHei * latiDpi * rowNum;
            // Rows go downward from the start point and columns go rightward, each step one image
            // width or height at this level.
            while (true)
            {
                double rowCenterlong = perCenterlong;
                double rowCenterLati = perCenterLati - m_ImgHei * latiDpi * rowNum;
                int colNum = 0;
                while (true)
                {
                    // A break returns the count so far and leaves this level partly filled.
                    if (!isBreak())
                    {
                        // Locale.US keeps a dot as the decimal separator in the coordinates.
                        String downUrlStr = String.format(Locale.US, m_connFormat, rowCenterlong, rowCenterLati, m_ImgWid, expendHeight, zoomLevel);
                        Download(downUrlStr, saveDirStr + rowNum + "_" + colNum);
                        cishu++;
                        rowCenterlong = rowCenterlong + (m_ImgWid) * longDpi;
                        colNum++;
                        // Each row gets at least one image and stops once the next center reaches
                        // the adjusted end, as in CountPerLevelTile.
                        if (!(rowCenterlong < endLargerLong))
                        {
                            break;
                        }
                    }
                    else
                    {

                        return cishu;
                    }
                }
                rowNum++;

                // The test uses the row just downloaded, not the next one, so the row count equals
                // the one computed in CountPerLevelTile.
                if (!(rowCenterLati > endLargerLati))
                {
                    break;
                }
            }
            return cishu;
        }
    }

    /**
     * 计算某一级下载的行数与列数，countTotal 为 true 时累加到总数
     * 
     * @return String 行数_列数
     */
    String CountPerLevelTile(boolean countTotal, int levNum)
    {
        // Walks the same grid as DownLoadPerLevel without downloading; only the last row's column
        // count is kept, and every row has the same count.
        double perCenterlong = m_startCenterlong;
        double perCenterLati = m_startCenterlati;
        double latiDpi = m_DegreeLatiPerMeter * Math.pow(m_powBottom, levNum);
        double longDpi = m_DegreeLongPerMeter * Math.pow(m_powBottom, levNum);
        double endLargerLong = m_redjustEndLong;//调整后的大一点的终止经度
        double endLargerLati = m_redjustEndLati;//调整后的终止纬度

        int row = 0;
        int col = 0;
        double d = perCenterLati - m_ImgHei * latiDpi * row;
        while (true)
        {
            col = 0;
            double rowPerlong = perCenterlong;
            double rowPerLati = perCenterLati - m_ImgHei * latiDpi * row;
            // The do-while counts at least one column. For example, a step of 0.01 from 116.0 to
            // an end of 116.025 gives 3 columns.
            do
            {
                rowPerlong = rowPerlong + (m_ImgWid) * longDpi;
                col = col + 1;
            } while (rowPerlong < endLargerLong);
            row = row + 1;
            // At least one row is always counted, even when the start latitude is already at or
            // below the end.
            if (!(rowPerLati > endLargerLati))
            {
                break;
            }
        }
        // Only the counting pass in run adds to the total, so each level is counted once.
        if (countTotal)
        {
            setTotal(getTotal() + (col) * (row));
        }

        return row + "_" + col;
    }

    /////////////////////////////////////重载的方法///////////////////////////////////////////
    // 取不需要延长部分，裁掉底部多下载的边距
    @Override
    protected Bitmap readjustImage(Bitmap origImg)
    {
        // Keeps the top m_ImgWid by m_ImgHei pixels, dropping the extra bottom margin requested in
        // DownLoadPerLevel.
        return Bitmap.createBitmap(origImg, 0, 0, m_ImgWid, m_ImgHei);

    }

    @Override
    public void doDownload()
    {
        downOfflineMap(false);

    }

    /**
     * 开始下载
     *
     * @param justConf 为 true 时只写配置文件
     */
    @Override
    public void doDownload(boolean justConf)
    {
        downOfflineMap(justConf);
    }

    @Override
    public int getCorrespLevel()
    {
        // Always reports 1.
        return 1;
    }

    /**
     * Does nothing for this map type.
     */
    @Override
    public void setGoogleType(GMapType gMapTy)
    {
    }

    @Override
    public void setLayerStyle(String _Lyrs)
    {
        // 不适用，占位符

    }

    /**
     * There is no Google type here, so callers receive null.
     */
    @Override
    public GMapType getGoogleType()
    {
        // 这里不适用，仅仅是接口的占位符
        return null;
    }

}
