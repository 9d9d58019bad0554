/*
 * Holds the configuration of an online tile map and stores it as a one-line JSON-like text file.
 * The configuration covers the map type, start and end coordinates, picture size, reference range,
 * and start level, row and column. getTileInfoFromFile locates the config file, pulls values out
 * with a regular expression and assigns them by position, while writeFile formats the same fields
 * back with one of two templates. The constructor and setCoorsystem compute m_1thCentPt from the
 * start coordinates and the current coordinate system; other setters do not recompute it. The
 * template field order and the positional reading depend on each other, so changing one means
 * changing the other.
 */
package com.example.neonstatic.webmap;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在线彩图的基本配置文件的内存对象的数据对象
 */
public class TileMapInfoCls implements ITileMapInfo
{
	//地图的类型标志
	final String M_BaiduTy = "BD";
	final String M_GooglTy = "GT";
	final String M_OpenCTy = "OC";
	
	//配置文件的命名规则
	public static String M_ConfigName = "config";//旧格式配置文件的名字
	public static String M_ConfigName2 = "MapConfig";//新格式配置文件的名字
	
	
	/**
	 * The constructor sets these from LX and TY; when read from a file, setStartXY then overwrites
	 * them with LL and TL.
	 */
	double m_LeftLong;// 左上角X
	double m_topLati;// 左上角Y
	/**
	 * Zero means no end point, since getEndGeoPt needs both values above zero.
	 */
	double m_righX = 0;// 右下角X
	double m_endY = 0;// 右下角Y

	String m_type = "";// 类型（BD，GT，OC）
	String m_subTp = "";//子类型
	int m_wid = 512;// 地图的宽
	int m_hei = 512;// 地图的高

	//旧的配置文件格式
	final String m_infoPattern = "{\"T\":\"%s\",\"LX\":%f,\"TY\":%f,\"LL\":%f,\"TL\":%f,\"W\":%d,\"H\":%d,\"EX\":%f,\"EY\":%f,\"SUBT\":\"%s\"}";
	//带参考范围、起始层和起始行列号的配置文件格式
	final String m_infoExtPatt = "{\"T\":\"%s\",\"LX\":%f,\"TY\":%f,\"LL\":%f,\"TL\":%f,\"W\":%d,\"H\":%d,\"EX\":%f,\"EY\":%f,\"SUBT\":\"%s\",\"RX\":%f,\"BY\":%f,\"Level\":%d,\"SRow\":%d,\"SCol\":%d}";
	
	//相对于默认坐标系的左上角
	GEOPOINT m_1thCentPt = new GEOPOINT(-1, -1);
	JNICoorSystems m_coorSys = null;// 当前的工程的坐标系统		
	double m_refStartX = 0;//参考的起始x
	double m_refStartY = 0;//参考的起始y
 
	int m_refLevel = -1;//参考的比例尺，-1是和起始的层一样
	/**
	 * A negative value makes writeFile use the shorter old template.
	 */
	double m_refEndRighX = -1;//参考的结束点x
	double m_refEndBtmY = -1;//参考的结束点y
	int m_startLevel = 0;//起始的层
	int m_startRowNo = 0; //起始的行号
	int m_startColNo = 0;//起始的列号
	double m_xOffset = 0;//X的偏移
	double m_yOffset = 0;//Y的偏移
	
	boolean m_isNew = false;//是否是新的配置文件格式
	
	
	/**
	 * 构造函数
	 * 
	 * @param ty 类型
	 * @param leftLong 左上角点的经度
	 * @param toLati 左上角点的纬度
	 * @param coorSystem 当前坐标系统
	 */
	public TileMapInfoCls(String ty, double leftLong, double toLati,JNICoorSystems coorSystem)
	{
		m_type = ty;
		m_LeftLong = leftLong;
		m_topLati = toLati;
		
		// The reference start copies the given start, so setFirstCentPt reads the same point for
		// every type until setRefSY changes it.
		m_refStartX = m_LeftLong;
		m_refStartY = m_topLati;

		m_coorSys = coorSystem;
		setFirstCentPt();

	}
	/**
	 * 计算左上角点
	 * 
	 */
	void setFirstCentPt()
	{
		// The "BD" type reads the start point directly as longitude and latitude. The "GT" and
		// "OC" types read the reference start as Mercator coordinates and convert it to WGS84
		// first. Any other type leaves m_1thCentPt unchanged, which is (-1,-1) on a new object.
		if (m_type.equals(M_BaiduTy))
		{
			GEOPOINT origPt = new GEOPOINT(m_LeftLong, m_topLati);

			if (m_coorSys == null) // 当前没有坐标系统则在视图的默认坐标系统
			{
				m_1thCentPt = GeoConversion.GeoWGS842Xy(origPt, m_coorSys);
			} else
			// 在具体的投影
			{
				m_1thCentPt = GeoConversion.LongLatiToProPoint(origPt, m_coorSys);
			}

		} else if (M_GooglTy.equals(m_type) || M_OpenCTy.equals(m_type))
		{
			GEOPOINT origMercaPt = new GEOPOINT(m_refStartX, m_refStartY);
			origMercaPt = GeoConversion.MercatorToWGS84(origMercaPt);
			if (m_coorSys == null) // 当前没有坐标系统则在视图的默认坐标系统
			{
				m_1thCentPt = GeoConversion.GeoWGS842Xy(origMercaPt, m_coorSys);
			} else
			// 在具体的投影
			{
				m_1thCentPt = GeoConversion.LongLatiToProPoint(origMercaPt, m_coorSys);
			}
		}
	}
	@Override
	public double getRefRX()
	{
		return m_refEndRighX;
	}
	@Override
	public double getRefBY()
	{
		return m_refEndBtmY;
	}
	@Override
	public void setRefRighBtm(double endRighX, double endBtmY)
	{
		m_refEndRighX = endRighX;
		m_refEndBtmY = endBtmY;
	}
	@Override
	public double getRefSX()
	{
		return m_refStartX;
	}
	@Override
	public double getRefSY()
	{
		return m_refStartY;
	}
	@Override
	public void setRefSY(double refStartX, double refStartY)
	{
		m_refStartX = refStartX;
		m_refStartY = refStartY;
	}
	@Override
	public void setRefLevel(int refStartLevel)
	{
		m_refLevel = refStartLevel;
	}
	@Override
	public int getRefLevel()
	{
		// A negative reference level means the start level is used: -1 with start level 5 returns
		// 5.
		return (m_refLevel < 0) ? m_startLevel : m_refLevel;
	}
	@Override
	public String getTypeStr()
	{
		return m_type;
	}
	@Override
	public double getLeftCenterlong()
	{
		return m_LeftLong;
	}
	@Override
	public double getTopCenterLati()
	{
		return m_topLati;
	}
	@Override
	public void setWidHei(int newWid, int newHei)
	{
		m_wid = newWid;
		m_hei = newHei;
	}
	@Override
	public int getWidth()
	{
		return m_wid;
	}
	@Override
	public int getHeight()
	{
		return m_hei;
	}
	@Override
	public GEOPOINT get1thCentGeoPt()
	{
		return m_1thCentPt;
	}
	/**
	 * 得到终止点
	 * @return 终止点，没有设置终止点时为null
	 */
	@Override
	public GEOPOINT getEndGeoPt()
	{
		GEOPOINT endMercaPt = null;
		// Both end values must be positive; zero in either means no end point, and null is
		// returned.
		if (m_righX > 0 && m_endY > 0)
		{
			// End values are counted from the top-left corner of the Web Mercator world, whose
			// half-width is 20037508.342789244 metres. Subtracting moves X to a centred origin and
			// reversing Y flips it upward, so an end point of (20037508.34, 20037508.34) becomes
			// (0, 0), the map centre.
			double mercX = m_righX - 2.0037508342789244E07;
			double mercY = 2.0037508342789244E07 - m_endY;
			endMercaPt = new GEOPOINT(mercX, mercY);
			endMercaPt = GeoConversion.MercatorToWGS84(endMercaPt);
			endMercaPt = GeoConversion.GeoWGS842Xy(endMercaPt, m_coorSys);
		}

		return endMercaPt;
	}
	@Override
	public void setOffset(double xoff, double yoff)
	{
		m_xOffset = xoff;
		m_yOffset = yoff;		
	}
	@Override
	public double getXOffset()
	{
		return m_xOffset;
	}
	@Override
	public double getYOffset()
	{
		return m_yOffset;
	}
	/**
	 * 把配置信息写入文件
	 * 
	 * @param fullPath 文件路径
	 */
	@Override
	public void writeFile(String fullPath)
	{
		String strContent;
		//老格式
		if(m_refEndRighX < 0)
		{
			// Locale.US keeps the decimal point a dot, and %f always writes six decimals, so every
			// double carries a "." and every %d integer lacks one. The reader relies on this rule
			// to sort values by type.
			strContent = String.format(Locale.US, m_infoPattern, m_type, m_refStartX, m_refStartY, m_LeftLong, m_topLati, m_wid,
					m_hei, m_righX, m_endY,m_subTp);
		}
		else//新格式
		{
			strContent = String.format(	Locale.US, m_infoExtPatt, m_type, m_refStartX, m_refStartY, m_LeftLong, m_topLati, m_wid,
										m_hei, m_righX, m_endY,m_subTp,m_refEndRighX,m_refEndBtmY,m_startLevel,m_startRowNo,m_startColNo);
		}
		
		try
		{
			FileOutputStream out = new FileOutputStream(fullPath);
			// 把要写入的文件内容，转换成byte类型写入。
			byte[] bt = strContent.getBytes();
			// 写入。
			out.write(bt);
			// 关闭。
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 从目录中的配置文件读取瓦片地图信息
	 * 
	 * @param infoDirPath 配置文件所在的目录
	 * @param coorSystem 当前坐标系统
	 * @return 读取到的信息，配置文件不存在时为null
	 */
	public static TileMapInfoCls getTileInfoFromFile(String infoDirPath,JNICoorSystems coorSystem)
	{
		
		boolean newVersion = false;
		// The old-format file name wins when both files exist; the new name is tried only when it
		// is missing, and that result is flagged as new.
		File configFile = new File(infoDirPath + "/" + M_ConfigName);//查找老格式的文件
		TileMapInfoCls tileInfoCls = null;
		
		if(!configFile.exists())
		{
			configFile = new File(infoDirPath + "/MapConfig");//查找新格式的文件
			newVersion = true;
		}
		
		//判断文件是否存在
		if(configFile.exists())
		{
			String infoContent = ReadFile(configFile.getAbsolutePath());
			List<String> strValList = new ArrayList<String>();
			List<Integer> intValLis = new ArrayList<Integer>();
			List<Double> doubLis = new ArrayList<Double>();
	
			// Matches each "key":"text" or "key":number pair: "W":512 yields the integer 512,
			// "LX":12.500000 the double 12.5, and "T":"GT" the string GT.
			Pattern pattern = Pattern.compile("(\\\"(\\w*)\\\":\\\"(.*?)\\\")|(\\\"(\\w*)\\\":(-?\\d+)(\\.\\d+)?)|(\\\"(\\w*)\\\":\\\"(\\w*)\\\")");
			Matcher matcher = pattern.matcher(infoContent);
			String machStr;
			String valStr;
			String spitStr = ":";
			while (matcher.find())
			{
				machStr = matcher.group();
				// The value is whatever follows the first colon in the match.
				valStr = machStr.split(spitStr)[1];
				// Values go into three lists in the order they appear, so their meaning comes only
				// from their position in the template.
				if (valStr.contains("."))// 认为是小数
				{
					doubLis.add(Double.valueOf(valStr));
				} else if (valStr.contains("\"")) // 认为是字符串
				{
					strValList.add(valStr.replace("\"", ""));
				} else
				{
					intValLis.add(Integer.valueOf(valStr));
				}
			}
			// Positions follow the template: strings T then SUBT; doubles LX, TY, LL, TL, EX, EY,
			// RX, BY; integers W, H, Level, SRow, SCol. A file with fewer than one string, four
			// decimals or two integers makes these get calls throw IndexOutOfBoundsException.
			String typeStr = strValList.get(0);
				// The first centre point is computed here from LX and TY. setStartXY below
				// replaces the start with LL and TL without recomputing it.
				tileInfoCls = new TileMapInfoCls( typeStr, doubLis.get(0), doubLis.get(1), coorSystem);
				tileInfoCls.setStartXY(doubLis.get(2), doubLis.get(3));
				tileInfoCls.setWidHei(intValLis.get(0), intValLis.get(1));
				// Both templates write EX and EY, so a file written by writeFile always reaches
				// this branch.
				if(doubLis.size()>5)//说明有终止点坐标
				{
					tileInfoCls.setRighEndXY(doubLis.get(4), doubLis.get(5));
				}
				
				// Only the new template's RX and BY bring the decimal count to eight. The start
				// level read here also becomes the reference level.
				if(doubLis.size()>7)//说明有参考的结束点、起始层和起始行列号
				{
					tileInfoCls.setRefRighBtm(doubLis.get(6), doubLis.get(7));
					tileInfoCls.setStartLevel(intValLis.get(2));
					tileInfoCls.setRefLevel(intValLis.get(2));
					tileInfoCls.setStartRowColNo(intValLis.get(3),intValLis.get(4));
				}
				
				if (strValList.size() > 1)//设置子类型
				{
					tileInfoCls.setMapSubType(strValList.get(1));
				}
				tileInfoCls.setIsNew(newVersion);
		}
		return tileInfoCls;
	}
	/**
	 * 读取整个文件的内容
	 * 
	 * @param filePath 路径
	 * @return 读取到的文本
	 */
	protected static String ReadFile(String filePath)
	{
		// Lines are joined with no separator, which suits the single-line format. On a read error,
		// whatever was read so far is returned, possibly an empty string.
		String laststr = "";
		BufferedReader reader = null;
		try
		{
			FileInputStream fileInputStream = new FileInputStream(filePath);
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
			reader = new BufferedReader(inputStreamReader);
			String tempString = null;
			while ((tempString = reader.readLine()) != null)
			{
				laststr += tempString;
			}
			reader.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException el)
				{
					el.printStackTrace();
				}
			}
		}
		return laststr;
	}
	@Override
	public double getRighX()
	{

		return m_righX;
	}
	@Override
	public double getEndY()
	{
		return m_endY;
	}
	@Override
	public void setRighEndXY(double ex, double ey)
	{
		m_righX = ex;
		m_endY = ey;
	}
	@Override
	public double getLeftSX()
	{
		return m_LeftLong;
	}
	@Override
	public double getTopSY()
	{
		return m_topLati;
	}
	@Override
	public void setStartXY(double sx, double sy)
	{
		m_LeftLong = sx;
		m_topLati = sy;
	}
	@Override
	public void setCoorsystem(JNICoorSystems currentSys)
	{
		m_coorSys = currentSys;
		// This is the only setter that recomputes the first centre point.
		setFirstCentPt();
	}
	@Override
	public void setMapSubType(String mapSubTp)
	{
		m_subTp = mapSubTp;
	}
	@Override
	public String getMapSubType()
	{
		return m_subTp;
	}
	@Override
	public int getStartLevel()
	{
		return m_startLevel;
	}
	@Override
	public void setStartLevel(int startLev)
	{
		m_startLevel = startLev;
	}
	@Override
	public int[] getStartRowColNo()
	{
		// A new array on each call, row first and then column.
		return new int[] {m_startRowNo,m_startColNo};
	}
	@Override
	public void setStartRowColNo(int rowNo,int colNo)
	{
		m_startRowNo = rowNo;
		m_startColNo = colNo;
	}	
	@Override
	public boolean IsNew()
	{
		return m_isNew;
	}
	/**
	 * 设置是否是新的文件格式
	 * @param isNew
	 */
	public void setIsNew(boolean isNew)
	{
		m_isNew = isNew;
	}

}
