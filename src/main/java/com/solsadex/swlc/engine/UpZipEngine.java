/*
 * Extracts zip archives to disk and reads single entries out of zip archives kept open in a static
 * cache. A caller sets the archive list and target directory with setZipList, then runs
 * upAllZipFile on the calling thread (startUpZipsyn) or on a new thread (startUpZip,
 * startUpZipNoTopPath), optionally posting a Handler message when all archives are done. Each
 * extracted entry's path is first checked with isInsideDir so nothing is written outside the
 * target. The static readTpkFile, existsFile and getdRECTByXML share the huancunZip cache, whose
 * archives stay open until closeZipFile or closeAllZipFile is called.
 */
package com.solsadex.swlc.engine;

import android.os.Handler;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IProgressStepListener;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webdownmap.IMapSettingChangLis;
import com.example.neonstatic.webdownmap.IStaticMapPreProcess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class UpZipEngine implements IStaticMapPreProcess {
    private int allSize = 0;
    /**
     * Archives processed by upAllZipFile in list order; null or empty makes extraction do nothing
     * and no finish message is sent.
     */
    private List<String> allZipPath;
    /**
     * Target directory for upAllZipFile; entry names are joined to it with "/".
     */
    private String MubiaoPath;
    /**
     * Set only by startUpZip(Handler); when non-null it receives the finish message from the
     * worker thread.
     */
    private Handler handler;
    /**
     * Message code sent on completion; it stays -10 unless setFinishTag is called before
     * extraction starts.
     */
    private int what = -10;

    public void setZipList(List<String> zipList, String mubaiPath) {
        MubiaoPath = mubaiPath;
        allZipPath = zipList;
    }

    public void setMubiaoPath(String mubaiPath) {
        MubiaoPath = mubaiPath;
    }

    /**
     * Returns absolute paths of the direct children named OfflineMap*.zip, in the order listFiles
     * gives them; a null, missing, non-directory or unlistable fileDir yields an empty list, never
     * null.
     */
    public List<String> getZipList(String fileDir) {
        List<String> zipList = new ArrayList<String>();
        File sdDir = null;
        if (fileDir != null)
            sdDir = new File(fileDir);
        if (sdDir == null || !sdDir.isDirectory())
            return zipList;
        File[] childFiles = sdDir.listFiles();
        if (childFiles == null)
            return zipList;
        for (int i = 0; i < childFiles.length; i++) {
            String fileName = childFiles[i].getName();
            String zipBath = childFiles[i].getAbsolutePath();
            if (fileName.startsWith("OfflineMap") && fileName.endsWith(".zip")) {
                zipList.add(zipBath);
            }
        }
        return zipList;
    }

    /**
     * Blocks the caller until every archive is done, with topPath removed from entry names. I/O
     * errors are printed, not rethrown, and an error ends processing of the remaining archives.
     */
    public void startUpZipsyn(final String topPath) {
        try {
            upAllZipFile(topPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is stored before the worker starts, so the finish message goes to it; entry
     * names are kept whole because topPath is null.
     */
    public void startUpZip(Handler handler) {
        this.handler = handler;
        new Thread() {
            public void run() {
                try {
                    upAllZipFile(null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Like the handler variant but leaves the handler field untouched, so a handler stored by an
     * earlier call still gets the finish message.
     */
    public void startUpZip() {
        new Thread() {
            public void run() {
                try {
                    upAllZipFile(null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public int getAllSize() {
        return allSize;
    }

    /**
     * Extracts every entry of every archive into MubiaoPath, decoding entry names as GBK. With
     * topPath "root/", entry "root/tiles/a.png" becomes MubiaoPath + "/tiles/a.png";
     * String.replace removes every occurrence of topPath, not only a leading one.
     */
    @SuppressWarnings("unchecked")
    private void upAllZipFile(String topPath) throws IOException,
            FileNotFoundException, ZipException {
        int upStep = 0;
        if (allZipPath != null && allZipPath.size() > 0) {

            for (int zipPath = 0; zipPath < allZipPath.size(); zipPath++) {
                String zipFile = allZipPath.get(zipPath);
                ZipFile zf = new ZipFile(zipFile, "GBK");

                Enumeration e = zf.getEntries();
                while (e.hasMoreElements()) {

                    ZipEntry ze2 = (ZipEntry) e.nextElement();
                    String entryName = ze2.getName();

                    if (topPath != null && !"".equals(topPath))
                        entryName = entryName.replace(topPath, "");

                    String path = MubiaoPath + "/" + entryName;

                    // Entries whose resolved path leaves the target, such as names with "../", are
                    // skipped without being written.
                    if (!isInsideDir(MubiaoPath, path)) {
                        continue;
                    }

                    if (ze2.isDirectory()) {

                        File decompressDirFile = new File(path);
                        if (!decompressDirFile.exists()) {
                            decompressDirFile.mkdirs();
                        }
                    } else {
                        // path always contains "/" because it was built with one, so the cut is in
                        // range: "/sd/maps/tiles/a.png" gives "/sd/maps/tiles". Parents are
                        // created because a file entry may come before, or without, its directory
                        // entry.
                        String fileDir = path.substring(0,
                                path.lastIndexOf("/"));
                        File fileDirFile = new File(fileDir);
                        if (!fileDirFile.exists()) {
                            fileDirFile.mkdirs();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(MubiaoPath + "/"
                                        + entryName));
                        BufferedInputStream bi = new BufferedInputStream(zf
                                .getInputStream(ze2));
                        // Copies in 1 KB chunks until read returns -1; closing the buffered stream
                        // flushes the last chunk to disk.
                        byte[] readContent = new byte[1024];
                        int readCount = bi.read(readContent);
                        while (readCount != -1) {
                            bos.write(readContent, 0, readCount);
                            readCount = bi.read(readContent);
                        }
                        bos.close();
                    }
                    upStep++;
                }
                zf.close();
            }
            // Sent once after all archives, and only when the list was non-empty.
            if (handler != null)
                handler.sendEmptyMessage(what);
        }

    }

    public void setFinishTag(int what) {
        this.what = what;
    }

    /**
     * Resolves both paths canonically, so ".." and symbolic links are followed before comparing.
     * With base "/sd/maps", "/sd/maps/../x" resolves to "/sd/x" and is rejected, while
     * "/sd/maps/a/b" passes.
     */
    private static boolean isInsideDir(String baseDir, String path)
            throws IOException {
        String base = new File(baseDir + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        // The separator is appended so a sibling such as "/sd/mapsX" does not count as inside
        // "/sd/maps".
        String prefix = base.endsWith(File.separator) ? base : base
                + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Extracts a single archive into decompressDir with the same containment check and directory
     * creation as upAllZipFile, but with no prefix stripping and no finish message, printing each
     * directory and file as it is created.
     */
    @SuppressWarnings("unchecked")
    public void upZipFile(String archive, String decompressDir)
            throws IOException, FileNotFoundException, ZipException {
        ZipFile zf = new ZipFile(archive, "GBK");

        Enumeration e = zf.getEntries();
        while (e.hasMoreElements()) {

            ZipEntry ze2 = (ZipEntry) e.nextElement();
            String entryName = ze2.getName();

            String path = decompressDir + "/" + entryName;
            if (!isInsideDir(decompressDir, path)) {
                continue;
            }
            if (ze2.isDirectory()) {
                System.out.println("正在创建解压目录 - " + entryName);
                File decompressDirFile = new File(path);

                if (!decompressDirFile.exists()) {
                    decompressDirFile.mkdirs();
                }
            } else {
                System.out.println("正在创建解压文件 - " + entryName);
                String fileDir = path.substring(0, path.lastIndexOf("/"));
                File fileDirFile = new File(fileDir);
                if (!fileDirFile.exists()) {
                    fileDirFile.mkdirs();
                }

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(decompressDir + "/" + entryName));
                BufferedInputStream bi = new BufferedInputStream(
                        zf.getInputStream(ze2));
                byte[] readContent = new byte[1024];
                int readCount = bi.read(readContent);
                while (readCount != -1) {
                    bos.write(readContent, 0, readCount);
                    readCount = bi.read(readContent);
                }
                bos.close();
            }
        }
        zf.close();
    }

    @Override
    public void setRegion(double arg0, double arg1, double arg2, double arg3) {

    }

    @Override
    public void setParentDirectory(String arg0) {

    }

    @Override
    public String getParentDirectory() {
        return null;
    }

    @Override
    public void doDownload() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void addProStepLiser(IProgressStepListener arg0) {

    }

    @Override
    public int getCurrentStep() {
        return 0;
    }

    @Override
    public int getTotalNum() {
        return 0;
    }

    @Override
    public String getMapType() {
        return null;
    }

    @Override
    public int theoryFileNum() {
        return 0;
    }

    @Override
    public int infactFileNum() {
        return 0;
    }

    @Override
    public void setGoogleType(GMapType arg0) {

    }

    @Override
    public GMapType getGoogleType() {
        return null;
    }

    @Override
    public void setEndLevel(int arg0) {

    }

    @Override
    public int getEndLevel() {
        return 0;
    }

    @Override
    public void setThreadNum(int arg0) {

    }

    @Override
    public int getThreadNum() {
        return 0;
    }

    @Override
    public void doDownload(boolean b) {

    }

    @Override
    public void clearListener() {

    }

    @Override
    public void setLayerStyle(String style) {

    }

    @Override
    public int getCorrespLevel() {
        return 0;
    }

    @Override
    public void addMapSettingLisener(IMapSettingChangLis arg0) {
    }

    /**
     * Background variant of startUpZipsyn: topPath is stripped from entry names on a new thread.
     */
    public void startUpZipNoTopPath(final String topPath) {
        
        new Thread() {
            public void run() {
                try {
                    upAllZipFile(topPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Open archives keyed by the exact path string, so the same file spelled differently is opened
     * a second time. Static, so shared by all instances and threads.
     */
    private static Map<String,ZipFile> huancunZip = new HashMap<String, ZipFile>();
    /**
     * Returns a stream for the entry named exactly wenjianming, or null if none matches. The
     * archive is opened and cached on first use even when the map state later prevents the lookup.
     */
    public static InputStream readTpkFile(String tpkDir,String wenjianming,IMapView m_mainMapV, double mapScale) throws IOException{
        InputStream in = null;
        tpkDir.substring(tpkDir.lastIndexOf("/")+1, tpkDir.lastIndexOf("."));
        ZipFile zf = null;
        if(huancunZip.containsKey(tpkDir)){
            zf = huancunZip.get(tpkDir);
        }else{
            zf = new ZipFile(tpkDir);
            huancunZip.put(tpkDir, zf);
        }
        // The lookup runs only while the map is not being touched and its current ratio equals
        // mapScale; otherwise null is returned without scanning.
        if(!m_mainMapV.isTouching()){
            double currMapScale = m_mainMapV.GetMapRadio();
            if(mapScale == currMapScale){
                Enumeration e = zf.getEntries();
                // isTouching is re-checked for each entry, so a touch that starts mid-scan ends
                // the search with a null result.
                while(e.hasMoreElements()&&!m_mainMapV.isTouching()
                        &&mapScale == currMapScale){
                    ZipEntry ze2 = (ZipEntry) e.nextElement();
                    if(ze2.isDirectory()){
                        continue;
                    }
                    if(ze2.getName().equals(wenjianming)){
                        in = zf.getInputStream(ze2);
                        break;
                    }
                }
            }
        }
        return in;
    }
    /**
     * Closes and forgets the cached archive for this exact key; an unknown key does nothing. A
     * close error is printed and the entry is still removed.
     */
    public static void closeZipFile(String url){
        if(huancunZip.containsKey(url)){
            ZipFile zipFile = huancunZip.get(url);
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            huancunZip.remove(url);
        }
        
    }
    /**
     * Closes every cached archive, then empties the cache so later reads reopen them.
     */
    public static void closeAllZipFile(){
        try{
            if(huancunZip!=null&&huancunZip.size()>0){
                 Iterator<ZipFile> it = huancunZip.values().iterator();
                 while(it.hasNext()){
                     ZipFile zipFile =it.next();
                     zipFile.close();
                 }
                 huancunZip.clear();
            }
        }catch(IOException ee){
            ee.printStackTrace();
        }
    }
    /**
     * Returns false when the map is touched or the ratio differs from mapScale, true as soon as a
     * matching entry is found. Directory entries must match exactly, but file entries match if
     * their name merely contains wenjianming, so "L05" finds "Layers/L05/a.bundle". Unlike
     * readTpkFile, the archive is opened and cached only after the touch and ratio checks pass.
     */
    public static boolean existsFile(String tpkDir,String wenjianming,IMapView m_mainMapV,double mapScale) throws IOException{
        boolean ifHasTpk = false;
        
        tpkDir.substring(tpkDir.lastIndexOf("/")+1, tpkDir.lastIndexOf("."));
        if(!m_mainMapV.isTouching()){
            double currMapScale = m_mainMapV.GetMapRadio();
            if(mapScale == currMapScale){
                ZipFile zf = null;
                if(huancunZip.containsKey(tpkDir)){
                    zf = huancunZip.get(tpkDir);
                }else{
                    zf = new ZipFile(tpkDir);
                    huancunZip.put(tpkDir, zf);
                }
                Enumeration e = zf.getEntries();
                while(e.hasMoreElements()&&!m_mainMapV.isTouching()&&mapScale == currMapScale){
                    ZipEntry ze2 = (ZipEntry) e.nextElement();
                    if(ze2.isDirectory()){
                        if(ze2.getName().equals(wenjianming)){
                            return true;
                        }
                    }else{
                        if(ze2.getName().contains(wenjianming)){
                            return true;
                        }
                    }
                }
            }
        }
        return ifHasTpk;
    }

    /**
     * Parses the entry from readTpkFile as XML and builds the rectangle from the trimmed text of
     * the root's XMin, YMin, XMax and YMax children, passed to the constructor in the order XMin,
     * XMax, YMax, YMin.
     */
    public static dRECT getdRECTByXML(String tpkDir, String wenjianming,
            IMapView m_mainMapV, double mapScale) throws DocumentException {

        SAXReader saxReader = new SAXReader();
        // 禁止解析外部实体
        try {
            // A parser that lacks one of these features throws SAXException, which is printed and
            // parsing continues.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Document document = null;
        try {
            document = saxReader.read(readTpkFile(tpkDir,wenjianming, m_mainMapV,  mapScale));
        } catch (IOException e) {
            e.printStackTrace();
        } // 读取XML文件 
        Element root = document.getRootElement();
        Element XMinElement = root.element("XMin");
        Element YMinElement = root.element("YMin");
        Element XMaxElement = root.element("XMax");
        Element YMaxElement = root.element("YMax"); 
        // Double.parseDouble throws NumberFormatException when the element text is not a number.
        double XMin = Double.parseDouble(XMinElement.getTextTrim());
        double YMin = Double.parseDouble(YMinElement.getTextTrim());
        double XMax = Double.parseDouble(XMaxElement.getTextTrim());
        double YMax = Double.parseDouble(YMaxElement.getTextTrim());
        return new dRECT(XMin, XMax, YMax, YMin);
    }
}
