/*
 * Holds one feature's geometry: its type, id, parts, points and a text anchor point. The
 * two-argument constructor builds a single-part shape only when the point count fits the type;
 * otherwise the object keeps Init's empty defaults. GetIsReverse reads a flag from the first
 * character of key, and SwitchXY swaps x and y in place for every point and the anchor.
 */
package com.example.neonstatic;

import com.example.neonstatic.StructDef.XB_TYPE;

public class XbGeoInfo {
	public String key;		//与XbBundInfo中的index 一一对应
		
	public XB_TYPE nXBType;		//图形类型
	public long    nXBID;					//XB Index
	
	public int    nParts;				//图形部分个数
	public int[]   panPartStart;			//记录各部分的起始点
	public XB_TYPE[] panPartType; 
	public int    nPoints;					//总点数 
	public GEOPOINT[] pPoints;					// 坐标点信息	 //x/y 这里按真实的存 此时就有可能超过int范围 所以归一到double处理
	
	public float	 fLDKD;			// 面高点要素的 LDKD   LDGD_MEASURESHAPE  但是好像线也会有这东西 
	public GEOPOINT ptText = new GEOPOINT();		// 点的位置	

	public String xbnote;
	
	public boolean needSwitchXY = false;

	public XbGeoInfo()
	{
		Init();
	}
	public XbGeoInfo(GEOPOINT[] pts,XB_TYPE type )
	{
		Init();
		if (pts != null )
		{
			int count=pts.length;
			// Minimum counts are 1 for a point, 2 for a polyline and 3 for a polygon; any other
			// type, such as SURVEY_POINT, is never accepted.
			boolean isLegal = false;
			if (XB_TYPE.XB_POINT == type && count > 0 )
				isLegal = true;
			else if (XB_TYPE.XB_POLYLINE == type && count > 1 )
				isLegal = true;
			else if (XB_TYPE.XB_POLYGON == type && count > 2 )
				isLegal = true;
			if (isLegal)
			{
				nXBType = type;
				nParts=1;
				panPartStart=new int[1];
				panPartStart[0] = 0;//这里只处理单部件
				panPartType  = new XB_TYPE[1];
				panPartType[0] = type;//这里只处理单部件					
				nPoints=count;
				pPoints=new GEOPOINT[count];
				for (int i=0;i<count;i++)
				{
					// Only the references are copied, so a later SwitchXY also changes the
					// caller's GEOPOINT objects.
					pPoints[i]=pts[i];
				}	
			}
		}
	}

	public boolean GetIsReverse()//判断是否逆向
	{
		boolean bRev = false;
		// Only single-part shapes with a non-empty key qualify, and a first character of (char)1
		// marks the shape as reversed.
		if (nParts == 1 && key != null && !key.equals(""))
		{
			if (key.charAt(0) == (char)1 ) 
			{
				bRev = true;	
			}
		}
		return bRev;
	}
	
	public void SwitchXY()
	{
		if (pPoints != null)
		{
			for (int i = 0; i < pPoints.length; i++)
			{
				double x = pPoints[i].x;
				pPoints[i].x = pPoints[i].y;
				pPoints[i].y = x;
			}
		}
		if (ptText != null)
		{
			double x = ptText.x;
			ptText.x = ptText.y;
			ptText.y = x;
		}
	}

    private void Init()
    {
    	nXBType = XB_TYPE.XB_NULL;
    	nXBID = 0;
    	nParts=0;
    	nPoints=0;
    	fLDKD = 0.0f ;
    }
}
