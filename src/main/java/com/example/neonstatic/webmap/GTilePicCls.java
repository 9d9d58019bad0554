/*
 * Describes one tile laid out in metres on a Mercator grid from a top-left point, then carried
 * into the map's coordinate system. initialGeoRect converts each of the four corners to WGS84,
 * then to local coordinates through HelloNeon when the system is projected and through
 * GeoConversion otherwise, and keeps the bounding rectangle of the four converted corners.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;

public class GTilePicCls extends AbstractTilePic implements ITilePic{

	public GTilePicCls(String picName, GEOPOINT firstGeoPt, int resolut,double realResolutX,double realResolutY,JNICoorSystems csys)
	{
		super(picName,firstGeoPt,resolut,realResolutX,realResolutY,256,256,csys);
	}

	/**
	 * Unlike BdTilePicCls, the shifted point is the tile's top-left corner, and it is moved in
	 * place. Example with 2 metres per pixel on a 256-pixel tile, so 512 metres: column 1 and row
	 * 2 from (0,0) give left 512, right 1024, top -1024 and bottom -1536.
	 */
	@Override
	public void initialGeoRect(GEOPOINT firstCentGPt) {
		m_widResolu=m_realResolutX;//这里采用米/像素分辨率，因此转换都为实地的横纵向分辨率
		m_heiResolu=m_realResolutY;
		double widMemters=m_picWid*m_widResolu;//单张图片所囊括的范围
		double heiMemters=m_picHei*m_heiResolu;
		firstCentGPt.setX(firstCentGPt.getX()+m_colIndex*widMemters);
		firstCentGPt.setY(firstCentGPt.getY()-m_rowIndex*heiMemters);
		double left=firstCentGPt.getX();
		double rigt=firstCentGPt.getX()+widMemters;
		double bot=firstCentGPt.getY()-heiMemters;
		double top=firstCentGPt.getY();
		GEOPOINT leftTopPt=new GEOPOINT(left,top);
		GEOPOINT righBotPt=new GEOPOINT(rigt,bot);
		GEOPOINT leftBotPt=new GEOPOINT(left,bot);
		GEOPOINT righTopPt=new GEOPOINT(rigt,top);
		GEOPOINT lefTopWgs=GeoConversion.MercatorToWGS84(leftTopPt);
		GEOPOINT rigBotWgs=GeoConversion.MercatorToWGS84(righBotPt);
		GEOPOINT lefBotWgs=GeoConversion.MercatorToWGS84(leftBotPt);
		GEOPOINT rigTopWGs=GeoConversion.MercatorToWGS84(righTopPt);
		if(m_Coorsys.isProject())
		{
			m_proLefTopPt=HelloNeon.GeoWGS842LocalXyEx(lefTopWgs);
			m_proRigBotPt=HelloNeon.GeoWGS842LocalXyEx(rigBotWgs);
			m_proLefBotPt=HelloNeon.GeoWGS842LocalXyEx(lefBotWgs);
			m_proRigTopPt=HelloNeon.GeoWGS842LocalXyEx(rigTopWGs);
		}
		else
		{
			m_proLefTopPt=GeoConversion.GeoWGS842Xy(lefTopWgs,m_Coorsys);
			m_proRigBotPt=GeoConversion.GeoWGS842Xy(rigBotWgs,m_Coorsys);
			m_proLefBotPt=GeoConversion.GeoWGS842Xy(lefBotWgs,m_Coorsys);
			m_proRigTopPt=GeoConversion.GeoWGS842Xy(rigTopWGs,m_Coorsys);
		}
		//转换后的图片不一定为正东西向，因此取四个角点的外接矩形
		
		m_geoRect=dRECT.OutRect(m_proLefTopPt, m_proRigTopPt, m_proRigBotPt, m_proLefBotPt);
	}

	@Override
	public void setOrigMatrix(Matrix projMatrix) {
		
	}

	@Override
	public void setbitMap(Bitmap huizhiBitMap) {
		
	}
	

	@Override
	public void setCavasIndex(int index) {
		m_cavasIndex=index;
	}

	@Override
	public int getCavasIndex() {
		return m_cavasIndex;
	}

	@Override
	public void setAlpha(int alpha) {
		m_alpha=alpha;
	}

	@Override
	public int getAlpha() {
		return m_alpha;
	}
}
