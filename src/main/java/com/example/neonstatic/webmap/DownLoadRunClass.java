/*
 * Downloads one map tile into a file on a worker thread, then asks HelloNeon.DrawOnlineMap to draw
 * it. Listed tile types fetch a plain URL, optionally trying descending version numbers. The
 * GETile type builds a quadkey and looks up its version in the static tileCodVerMap, which
 * GEInitMethod and AppendCodeMap fill from a root request and parsed quadtree packets. The version
 * number, that map and m_isBreak are shared by every task. The setters must be called before run,
 * and a non-null pic needs setMapView.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.utils.Conversion;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadRunClass implements Runnable,ICCancelRunnable{
	Handler m_hand=null;
	int m_finishCode=-1;
	private IMapView m_mapV;
	/**
	 * Starts at 805; a value above 805, or a non-empty map, tells GEInitMethod and
	 * GetGEDownUrlByXYZ that initialization has run.
	 */
	public volatile static int m_GtVerNewNum=805;
	public final static String M_tileUrlFormat="https://kh.google.com/flatfile?f1-%s-i.%s";
	public final static String M_qtreeUrlFrmat="https://kh.google.com/flatfile?q2-%s-q.%d";
	public final static String M_initalUrlStr="https://kh.google.com/dbRoot.v5?hl=en&gl=cn";
	private int m_tileX;
	private int m_tileY;
	private int m_tileZ;
	private boolean m_cancle=false;
	private ITilePic findPic;
	/**
	 * The default span (-1 to 750) has start below end, so run makes one request with the URL as
	 * given; only setVersionSpan with start at or above end turns on the version loop.
	 */
	private int m_startVer=-1;
	private int m_endVer=750;
	public String m_tileTp="";
	String m_urlStr;
	String m_targFileName;
	/**
	 * Maps a quadkey or its prefix to a version string; AppendCodeMap adds only keys that are
	 * absent, inside blocks synchronized on the map.
	 */
	public static Map<String, String> tileCodVerMap=new ConcurrentHashMap<String, String>(); 
	public static boolean m_isBreak=false;

	public DownLoadRunClass(String url,String file,ITilePic pic){
		m_urlStr=url;
		m_targFileName=file;
		findPic=pic;
		m_startVer=-1;
		m_endVer=750;
	}
	
	public DownLoadRunClass(String url,String file,String tileType){
		m_urlStr=url;
		m_targFileName=file;
		findPic=null;
		m_startVer=-1;
		m_endVer=750;
		m_tileTp=tileType;
	}
	
	public void setTileType(String tileTp)
	{
		m_tileTp=tileTp;
	}
	
	public void setTileXYZ(int tilex,int tiley,int tilez)
	{
		m_tileX=tilex;
		m_tileY=tiley;
		m_tileZ=tilez;
	}
	
	public void setVersionSpan(int startVer,int endVer)
	{
		m_startVer=startVer;
		m_endVer=endVer;
	}
	public void setHandler(Handler hand,int finishCode)
	{
		m_hand=hand;
		m_finishCode=finishCode;
	}
	public void setMapView(IMapView imapView)
	{
		m_mapV=imapView;
	}

	/**
	 * The handler message at the end goes out whether the task succeeded, failed, threw or was
	 * cancelled, because it sits outside the try.
	 */
	@Override
	public void run()  {
		try
		{
			//程序结束后停止线程
			if(!m_isBreak&&!m_cancle)
			{
				// Stays 400 unless a request returns 200, so drawing follows only a real download.
				int urlCode=400;
				// Among types outside this list only GETile does any work; any other unlisted type
				// just sends the finish message.
				if(!"".equals(m_tileTp)&&!"GTNF".equals(m_tileTp)&&!"GT".equals(m_tileTp)&&!"OC".equals(m_tileTp)
						&&!"TianDT".equals(m_tileTp)&&!"ESRI".equals(m_tileTp))//其他类型的瓦片
				{
					if("GETile".equals(m_tileTp))
					{
						DownloadGETileByXYZ(m_tileX,m_tileY,m_tileZ,m_targFileName);
						if(findPic!=null&&!m_cancle)
						{
							HelloNeon.DrawOnlineMap(findPic, m_mapV.getLoadDataDrawCtrl());
						}
					}
				}
				else
				{
					// Counts down from start to just above end and stops at the first 200.
					// Example: start 810 and end 800 tries 810 down to 801, while start equal to
					// end tries nothing and leaves 400.
					if(m_startVer>=m_endVer)
					{
						for(int verIdx=m_startVer;verIdx>m_endVer&&!m_cancle;verIdx--)
						{
							String finalUrlStr=String.format(m_urlStr, verIdx);
							int perUrlCd=excuteSingleDownload(m_targFileName, finalUrlStr);//获取http请求的提示码，如果提示码为200，则表征文件下载完成。否则下载失败
							if(perUrlCd==HttpURLConnection.HTTP_OK)
							{
								urlCode=perUrlCd;
								// When a lower version answered and the shared number still equals
								// the start, the shared number moves down to that version.
								if(verIdx<m_startVer)
								{
									if(m_GtVerNewNum==m_startVer)
									{
										m_GtVerNewNum=verIdx;
									}
								}
								break;
							}
						}
					}
					else
					{
						urlCode=this.excuteSingleDownload(m_targFileName, m_urlStr);
					}
					if(urlCode==HttpURLConnection.HTTP_OK)//加载成功，第一时间进行绘制
					{
						if(findPic!=null&&!m_cancle)
						{
							HelloNeon.DrawOnlineMap(findPic, m_mapV.getLoadDataDrawCtrl());
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(m_hand!=null)m_hand.sendEmptyMessage(m_finishCode);
	}
	
	/**
	 * Returns the HTTP code, or 404 with no request when the file already exists or the path is
	 * empty; run then does not draw.
	 */
	private int excuteSingleDownload(String saveFilePath, String httpUrlStr)
	{
		int urlGetCode=HttpURLConnection.HTTP_NOT_FOUND;
		HttpURLConnection m_httpConn = null;
		URL httpUrl = null;
		File picFile =new File(saveFilePath);
		try {
			if(picFile.exists())
			{
				//若文件存在，则无需下载
			}
			else if ("".equals(saveFilePath)) {
				//路径为空时不下载
			}
			else {
			   httpUrl = new URL( httpUrlStr );
				m_httpConn = (HttpURLConnection) httpUrl.openConnection();
				m_httpConn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36");//设置USERAGENT
				m_httpConn.setRequestMethod("GET");
				m_httpConn.setConnectTimeout(15000);
				urlGetCode=m_httpConn.getResponseCode();
				if (urlGetCode == HttpURLConnection.HTTP_OK) {
					InputStream inStream = m_httpConn.getInputStream();
					byte[] btImg = Conversion.readInputStream(inStream);//得到图片的二进制数据
					Bitmap img = BitmapFactory.decodeByteArray(btImg, 0, btImg.length);
					// Written beside the tile and moved in whole, so a second download of the same
					// tile at the same time never reads, and deletes, a half-written file.
					File partFile = new File(saveFilePath + "." + Thread.currentThread().getId());
					Conversion.savePic(img, partFile.getPath());
					partFile.renameTo(picFile);
					if (!m_cancle && !img.isRecycled()) img.recycle();
				}
				
			}
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			if(picFile.exists())picFile.delete();//删除这个空白文件
		}
		finally{
			if (m_httpConn != null){
				m_httpConn.disconnect();
				}
			// A file at the target that cannot be decoded as a bitmap is removed, so the exists
			// check cannot later take a corrupt file for a finished tile.
			File tarFile=new File(saveFilePath);
			if(tarFile.exists())//本地文件无法解码为图片时删除
			{
				Bitmap x=BitmapFactory.decodeFile(saveFilePath);
				if(x==null)tarFile.delete();
				else x.recycle();
			}
		}
		return urlGetCode;
	}

	/**
	 * Only sets the flag: a request in progress runs to its end, and the flag is checked between
	 * versions and before drawing.
	 */
	@Override
	public void CancelThread() {
		m_cancle=true;
	}

	@Override
	public boolean hasCanceledDraw() {
		return m_cancle;
	}
	/**
	 * Writes nothing when no URL is known (empty before initialization, null when no version is
	 * stored) or the fetch fails; otherwise HelloNeon.GEFlatImage converts the bytes before they
	 * are written.
	 */
	public static void DownloadGETileByXYZ(int tileX,int tileY,int perLevel,String fileImgPath)
	{
		String flatUrlStr=GetGEDownUrlByXYZ(tileX,tileY,perLevel);
		if(flatUrlStr!=null&&!"".equals(flatUrlStr))
		{
			byte[] tileImgBtAr=HttpsGetByteArrByUrl(flatUrlStr,false);
			if(tileImgBtAr!=null)
			{
				byte[] finalImgBtArr=HelloNeon.GEFlatImage(tileImgBtAr);
				Conversion.CreateFileWithByte(finalImgBtArr, fileImgPath, false);
			}
		}
	}
	/**
	 * Synchronized, so quadtree fetches for missing prefixes run one at a time across threads.
	 */
	private static synchronized String GetGEDownUrlByXYZ(int x,int y,int perLevel)
	{
		if(m_GtVerNewNum<=805&&tileCodVerMap.size()==0)
			return "";
		String tileCodFullStr=Tile2QuadKEY(x, y, perLevel);
		String perCode=tileCodFullStr.toString();
		int indxLst4=0;
		// Counts the whole groups of four characters before the last group, at most three.
		// Example: an 11-character key gives 8, a 5-character key gives 4, and a 20-character key
		// stops at 12.
		while(perCode.length()>4&&indxLst4<12){
			indxLst4+=4;
			perCode=perCode.substring(4);
		}
		String backForeStr=tileCodFullStr.substring(0,indxLst4);
		if(!tileCodVerMap.containsKey(tileCodFullStr))AppendCodeMap(backForeStr);//如果当前的下载码没有有效的版本号，则执行下述命令获取有效版本号
		perCode=tileCodFullStr.substring(0, indxLst4);
		while(perCode.length()>=16)
		{
			indxLst4-=4;
			perCode=perCode.substring(0, indxLst4);
		}
		String codVerStr="";
		// Keys of 16 or more characters use the version stored for their first 16 characters;
		// shorter keys look up the whole key, and a missing entry yields null.
		if(tileCodFullStr.length()>=16)
		{
			if(!tileCodVerMap.containsKey(perCode+"0000"))
			{
				AppendCodeMap(perCode);
			}
			codVerStr=tileCodVerMap.get(tileCodFullStr.substring(0, 16));
		}
		else
			codVerStr=tileCodVerMap.get(tileCodFullStr);
		if(codVerStr!=null)
		{
			codVerStr=String.format(M_tileUrlFormat, tileCodFullStr,codVerStr);
		}
		return codVerStr;
	}
	/**
	 * The key starts with "0" and gains one digit per level from the highest bit down: an X bit
	 * counts 1 and a Y bit counts 2, and the sums 0, 1, 2, 3 become 3, 2, 0, 1. Example: x 2, y 3,
	 * zoom 2 gives "010"; zoom 0 gives "0".
	 */
	public static String Tile2QuadKEY(int tileX,int tileY,int zoom){  
        String resTileCode="0";  
        // Start with the most significant bit  
        for(int i = zoom; i > 0; i--){  
            // Initialise number  
            int digit = 0;  
 
            // The nth least significant bit  
            int mask = 1 << (i - 1);  
 
            // Check the tile X number  
            if((tileX & mask) != 0){  
                digit ++;  
            }  
 
            // Check the tile Y number  
            if((tileY & mask) != 0){  
                digit+= 2;  
            }  
 
            // Result
            if(digit==0)
            	resTileCode+='3';
            else if(digit==1)
            	resTileCode+='2';
            else if(digit==2)
            	resTileCode+='0';
            else if(digit==3)
            	resTileCode+='1';
        }  
        return resTileCode;  
    } 
	
	public static byte[] GetByteArrByUrl(String geUrlStr)//获取指定url的图片数据，如果失败，则直接传回空值
	{
		HttpURLConnection m_httpConn = null;
		byte[] initalBtBuf=null;
		try {
			URL httpUrl = new URL( geUrlStr );
			m_httpConn = (HttpURLConnection) httpUrl.openConnection();
			m_httpConn.setRequestMethod("GET");
			m_httpConn.setConnectTimeout(3000);
			if(m_httpConn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				InputStream inStream = m_httpConn.getInputStream();
				initalBtBuf = Conversion.readInputStream(inStream);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			if(m_httpConn != null) m_httpConn.disconnect();
		}
		
		return initalBtBuf;
		
	}
	
	/**
	 * With newHttp true each call makes its own DefaultHttpClient, otherwise the shared client
	 * from HtttpClientUtil is used; the body is buffered whole, and null comes back on a non-200
	 * status or any exception.
	 */
	public static byte[] HttpsGetByteArrByUrl(String geUrlStr,boolean newHttp)
	{
		byte[] initalBtBuf=null;
		HttpClient httpClient = null;
		if(newHttp)
		{
			httpClient = new DefaultHttpClient();
		}
		else
		{
			httpClient=HtttpClientUtil.getInstance();
		}
		HttpGet httpGet = new HttpGet(geUrlStr);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//"获得数据成功"
				HttpEntity entity = httpResponse.getEntity();

				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);

				InputStream inStream = bufferedHttpEntity.getContent();
				initalBtBuf = Conversion.readInputStream(inStream);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return initalBtBuf;
		
	}
	
	/**
	 * Returns 1 as soon as the thread starts, before initialization finishes or fails.
	 */
	public static int GEInitializeThread(final String geUrlStr)
	{
		new Thread(new Runnable(){
			@Override
			public void run(){
				GEInitMethod(geUrlStr);
			}
		}).start();
		return 1;
	}
	/**
	 * Checks the initialized state again after the root fetch, since another thread may have
	 * finished in the meantime; on success it stores the parsed version and loads the root
	 * quadtree level.
	 */
	public static boolean GEInitMethod(String urlStr)
	{
		if(m_GtVerNewNum>805||tileCodVerMap.size()!=0)
			return true;
		byte[] initalBtBuf=HttpsGetByteArrByUrl(urlStr, true);
		if(initalBtBuf==null||m_GtVerNewNum>805||tileCodVerMap.size()!=0)
			return false;
		int newVersNum=HelloNeon.GEVersionInitialize(initalBtBuf);
		synchronized(tileCodVerMap){//为了防止线程冲突，在这个地方进行同步
			m_GtVerNewNum=newVersNum;
		}
		AppendCodeMap("0");
		return true;
	}
	
	/**
	 * Parses the packet for this prefix into a temporary map, passing flag 1 for the root "0" and
	 * 0 otherwise, then adds each key with the prefix in front, where root keys get none; existing
	 * keys keep their first value.
	 */
	private static void AppendCodeMap(String foreCodStr)
	{
		if(GEInitMethod(M_initalUrlStr))
		{
			byte[] qtreeBuf=HttpsGetByteArrByUrl(String.format(M_qtreeUrlFrmat,foreCodStr,m_GtVerNewNum),true);
			HashMap<String,String> qtreMap=new HashMap<String,String>();
			if(qtreeBuf!=null)
			{
				HelloNeon.GEQuadTreeQuery(qtreeBuf, qtreMap, "0".equals(foreCodStr)?1:0);
				if("0".equals(foreCodStr))foreCodStr="";
				synchronized(tileCodVerMap){
					for (Map.Entry<String, String> entry : qtreMap.entrySet()) {
						if(!tileCodVerMap.containsKey(foreCodStr+entry.getKey()))
							tileCodVerMap.put(foreCodStr+entry.getKey(), entry.getValue());
					}
				}
			}
		}
	}
}
