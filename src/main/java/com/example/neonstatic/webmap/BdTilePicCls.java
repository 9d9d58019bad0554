/*
 * Describes one tile whose extent is centred on a point: initialGeoRect moves the first tile's
 * centre by this tile's column and row, then spreads half the pixel width and height each way at
 * the map resolution to get the four corners and the rectangle.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;

public class BdTilePicCls extends AbstractTilePic implements ITilePic{

	public BdTilePicCls(String picName,GEOPOINT firstGeoPt,int resolut,JNICoorSystems csys){
		super(picName,firstGeoPt,resolut,1.0,1.0,512,512,csys);
	}
	
	/**
	 * The caller's GEOPOINT is moved in place, so a caller that reuses it sees the shifted centre.
	 * Example with resolution 2, a 512 by 512 tile, column 1 and row 1 from (0,0): the centre
	 * becomes (1024,-1024), giving left 512, right 1536, bottom -1536 and top -512.
	 */
	@Override
	public void initialGeoRect(GEOPOINT firstCentGPt) {
		int widPixNum=m_picWid/2;
		int heiPixNum=m_picHei/2;
		m_widResolu=m_mapResol*1;
		m_heiResolu=m_mapResol*1;
		firstCentGPt.setX(firstCentGPt.getX()+(m_colIndex*m_picWid)*m_widResolu);
		firstCentGPt.setY(firstCentGPt.getY()-(m_rowIndex*m_picHei)*m_heiResolu);
		double left=firstCentGPt.getX()-m_mapResol*widPixNum;
		double rigt=firstCentGPt.getX()+m_mapResol*widPixNum;
		double bot=firstCentGPt.getY()-m_mapResol*heiPixNum;
		double top=firstCentGPt.getY()+m_mapResol*heiPixNum;
		
		m_proLefTopPt=new GEOPOINT(left,top);
		m_proRigBotPt=new GEOPOINT(rigt,bot);
		m_proLefBotPt=new GEOPOINT(left,bot);
		m_proRigTopPt=new GEOPOINT(rigt,top);
		m_geoRect=new dRECT(left,rigt,top,bot);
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
