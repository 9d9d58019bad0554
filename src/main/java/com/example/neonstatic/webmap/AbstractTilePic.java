/*
 * Holds one map background tile stored as an image file whose name encodes its row and column. The
 * constructor parses that name, stores the pixel size and resolutions, then calls the subclass's
 * initialGeoRect and resetRect. Before each draw, setDrawRects must run with the current
 * viewport's projected rectangle. It builds an optional warp matrix from the four projected corner
 * fields and computes the crop rectangle in the picture and the target rectangle on the device.
 * The drawing methods then decode the picture, warp it, make black pixels transparent and draw it
 * through those two rectangles.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.RECT;
import com.example.neonstatic.dRECT;

import java.io.File;

//------------------------------------------
// 功能：地图背景片
public abstract class AbstractTilePic
{
	String m_fileFullPath;
	int m_rowIndex = -1;
	int m_colIndex = -1;
	GEOPOINT m_proLefTopPt;
	GEOPOINT m_proRigTopPt;
	GEOPOINT m_proRigBotPt;
	GEOPOINT m_proLefBotPt;
	Matrix m_projMatrix;						//投影矩阵
	double m_widResolu;
	double m_heiResolu;
	Rect m_picCutRect = null;					//剪切
	Rect m_targetRect = null;					//绘图目标矩形
	dRECT m_geoRect = null;						//投影坐标
	boolean m_isIntersect = false;				//是否与当前视口相交
	//坐标系
	protected JNICoorSystems m_Coorsys = null;
	/**
	 * Cached result of fileExist: 0 means not yet checked, 1 means the file exists, -1 means it is
	 * absent; once set it is never reset, so later file changes are not seen.
	 */
	private int m_exsitFile = 0;
	protected int m_cavasIndex = 0;				//本片的画面索引
	protected int m_alpha = 255;				//图片透明度

	public AbstractTilePic( String fileFullPath,
							GEOPOINT firstGPt,				//首个定位点
							int resolut,
							double realResolX,				//单位像素X代表的实地长度
							double realResolY,				//单位像素Y代表的实地长度
							int widSize,
							int heiSize,
							JNICoorSystems coorSys )
	{
		m_fileFullPath = fileFullPath;
		// The fields declared further down with initializers are still initialized before this
		// body runs, so these assignments are not overwritten.
		m_picWid = widSize;
		m_picHei = heiSize;
		// 文件名格式：行号_列号
		String[] nameStrArr = getName().split("_");
		// The name must look like "row_col" with integer parts, e.g. ".../12_34.png" gives row 12
		// and column 34; any other shape makes the constructor throw.
		this.m_rowIndex = Integer.valueOf(nameStrArr[0]);
		this.m_colIndex = Integer.valueOf(nameStrArr[1]);
		this.m_mapResol = resolut;
		this.m_realResolutX = realResolX;
		this.m_realResolutY = realResolY;
		this.m_Coorsys = coorSys;
		// The abstract initialGeoRect runs before any subclass field initializers, so an override
		// can rely only on the fields assigned above.
		initialGeoRect( firstGPt );
		resetRect();
	}

	public abstract void initialGeoRect( GEOPOINT firstGPt );

	public void initialGeoRect( GEOPOINT rLeftTopPt,
								 GEOPOINT rRitTopPt,
								 GEOPOINT rRitBotPt,
								 GEOPOINT rLeftBotPt )
	{
	}

	/**
	 * Only m_geoRect moves; the corner points, and with them the warp matrix built in
	 * setDrawRects, stay unchanged.
	 */
	public void setOffset( double xOffset, double yOffset )
	{
		m_geoRect.setLeft( m_geoRect.getLeft() + xOffset );
		m_geoRect.setRight( m_geoRect.getRight() + xOffset );
		m_geoRect.setTop( m_geoRect.getTop() + yOffset );
		m_geoRect.setBottom( m_geoRect.getBottom() + yOffset );
	}
	//投影矩阵
	public Matrix getOrigMatrix()
	{
		return this.m_projMatrix;
	}

	public int getRowIndex()
	{
		return this.m_rowIndex;
	}

	public int getColIndex()
	{
		return this.m_colIndex;
	}

	public String getFullPath()
	{
		return this.m_fileFullPath;
	}

	public void delete()
	{
		// The deletion runs on a background thread, so the file may still exist when this returns;
		// the m_exsitFile cache is not updated.
		new Thread()
		{
			@Override
			public void run()
			{
				File picFile = new File( m_fileFullPath );
				if(picFile.exists()) picFile.delete();
			}
		}.start();
	}

	public String getName()
	{
		// Takes the text after the last '/' and cuts it at the first '.', e.g. "/a/3_7.tar.gz"
		// gives "3_7".
		String fileName = m_fileFullPath.substring( m_fileFullPath.lastIndexOf( "/" ) + 1 );
		int dotIndex = fileName.indexOf( "." );
		if( dotIndex > -1 ) fileName = fileName.substring( 0, dotIndex );
		return fileName;
	}
	////////////////////////////////
	int m_mapResol = 1;										//本图片的分辨率与基准分辨率的倍数
	protected double m_realResolutX = 1d;
	protected double m_realResolutY = 1d;
	int m_picWid = 0;
	int m_picHei = 0;

	public void setTargetDevRect( Rect targDevRt )
	{
		m_targetRect = targDevRt;
	}
	public Rect getTargetDevRect()
	{
		return m_targetRect;
	}
	public void setPicOrigRect( Rect picOrigRt )
	{
		m_picCutRect = picOrigRt;
	}
	public Rect getPicOrigRect()
	{
		return m_picCutRect;
	}
	public void resetRect()
	{
		setPicOrigRect( new Rect( 0, 0, BaseTileMapLoad.M_PicWid, BaseTileMapLoad.M_PicHei ) );
		// A placeholder target until setDrawRects computes the real device rectangle.
		setTargetDevRect( new Rect( -1, -1, 0, 0 ) );
	}

	public boolean setDrawRects( dRECT curreRect )
	{
		m_projMatrix = null;
		double topDif = this.m_proLefTopPt.getY() - this.m_proRigTopPt.getY();
		double botDif = this.m_proLefBotPt.getY() - this.m_proRigBotPt.getY();
		double lefDif = this.m_proLefTopPt.getX() - this.m_proLefBotPt.getX();
		double rigDif = this.m_proRigTopPt.getX() - this.m_proRigBotPt.getX();
		// A warp is built only when some edge's corner difference exceeds 0.11 in absolute value,
		// e.g. 0.2 gives 0.1 > 0.01 and warps, while 0.105 gives 0.005 and does not.
		if( (Math.abs( topDif ) - 0.1 ) > 1e-2 || (Math.abs( botDif ) - 0.1) > 1e-2
		 || (Math.abs( lefDif ) - 0.1) > 1e-2 || (Math.abs( rigDif ) - 0.1) > 1e-2 )
		{
			//投影矩阵
			m_projMatrix = new Matrix();
			float[] src = new float[]{ 0, 0, m_picWid, 0, m_picWid, m_picHei, 0, m_picHei };
			int lefTopSX = 0 ;int lefTopSY = 0 ;
			int rigTopSX = m_picWid; int rigTopSY = 0;
			int rigBotSX = m_picWid; int rigBotSY = m_picHei;
			int lefBotSX = 0 ;int lefBotSY = m_picHei;
			// Converts each skew to pixels; top and left round half up, bottom and right add 1
			// before truncating, e.g. a difference of 3.0 at resolution 2 gives 2 in both cases.
			int pixTopDif = (int)( Math.abs( topDif ) / m_realResolutY + 0.5 );
			int pixBotDif = (int)( Math.abs( botDif ) / m_realResolutY + 1 );
			int pixLefDif = (int)( Math.abs( lefDif ) / m_realResolutX + 0.5 );
			int pixRigDif = (int)( Math.abs( rigDif ) / m_realResolutX + 1 );
			// The sign of each difference decides which of the edge's two corners moves inward,
			// e.g. lefDif > 0 shifts the top-left corner right by pixLefDif.
			if( lefDif > 0 ) lefTopSX = pixLefDif;else lefBotSX = pixLefDif;
			if( topDif > 0 ) rigTopSY = pixTopDif;else lefTopSY = pixTopDif;
			if( rigDif > 0 ) rigBotSX = m_picWid - pixRigDif; else rigTopSX = m_picWid - pixRigDif;
			if( botDif > 0 ) lefBotSY = m_picHei - pixBotDif; else rigBotSY = m_picHei - pixBotDif;
			float[] dst = new float[]{ lefTopSX, lefTopSY, rigTopSX, rigTopSY, rigBotSX, rigBotSY, lefBotSX, lefBotSY };
			// Maps the four corners of the full picture onto the skewed quadrilateral.
			m_projMatrix.setPolyToPoly( src, 0, dst, 0, 4 );
		}
		dRECT intersectRect = m_geoRect.IsIntersect( curreRect );
		// A null result means the tile does not overlap the viewport; the rectangles then keep
		// their previous values.
		m_isIntersect = intersectRect == null ? false : true;
		if( m_isIntersect )
		{
			double leftDiff = Math.abs( m_geoRect.getLeft() - intersectRect.getLeft() );
			double rigtDiff = Math.abs( m_geoRect.getRight() - intersectRect.getRight() );
			double bomDiff = Math.abs( m_geoRect.getBottom() - intersectRect.getBottom() );
			double topDiff = Math.abs( m_geoRect.getTop() - intersectRect.getTop() );
			// Projected units per pixel, e.g. geo width 512 over 256 pixels gives 2, so a left
			// trim of 100 units crops 50 pixels.
			double xMereReso = m_geoRect.getWidth() / m_picWid;						//X米度分辨率
			double yMereReso = m_geoRect.getHeight() / m_picHei;					//Y米度分辨率
			int lefPix = (int) Math.round( leftDiff / xMereReso );					//在图片中的左距离
			int rigtPix = (int) Math.round( rigtDiff / xMereReso );					//右
			int bomPix = (int) Math.round( bomDiff / yMereReso );					//下
			int topPix = (int) Math.round( topDiff / yMereReso );					//上
			this.setPicOrigRect( new Rect( lefPix, topPix, m_picWid - rigtPix, m_picHei - bomPix ) );
			// The visible part of the tile, converted to device coordinates, becomes the on-screen
			// target of the crop.
			RECT qryRect = HelloNeon.GeoToDeviceRC( intersectRect );
			Rect devTargRt = new Rect( (int)qryRect.getLeft(), (int)qryRect.getTop(), (int)qryRect.getRight(), (int)qryRect.getBottom() );
			this.setTargetDevRect( devTargRt );

		}
		return m_isIntersect;
	}
	public boolean getIntersect()
	{
		return this.m_isIntersect;
	}

	@Override
	public String toString()
	{
		return getName();
	}
	//////////////////////////////////////////
	public boolean drawTilePic( Canvas cav )
	{
		// The file is decoded again on every call; a failed decode makes drawBitmapToCanvas return
		// false.
		Bitmap offPic = BitmapFactory.decodeFile( getFullPath() );
		return drawBitmapToCanvas( cav, offPic );
	}

	public boolean drawTilePic( Canvas cav, Bitmap offPic )
	{
		// The given bitmap is used only when the file is absent; if the file exists but cannot be
		// decoded, the result is false.
		if( fileExist() )
		{
			Bitmap picImg = BitmapFactory.decodeFile( getFullPath() );
			if( picImg != null ) return drawBitmapToCanvas( cav, picImg );
		}
		else if( offPic != null ) return drawBitmapToCanvas( cav, offPic );
		return false;
	}

	public boolean drawBitmapToCanvas( Canvas cav, Bitmap offPic )
	{
		if( offPic == null ) return false;
		//----------------------取to Bitmap,投射面-------------
		Bitmap matriBitmap = null;
		try
		{
			// matriBitmap is the warped picture when a matrix exists; with no matrix it is a
			// mutable copy of the source picture.
			if( m_projMatrix != null ) matriBitmap = Bitmap.createBitmap( offPic, 0, 0, this.m_picWid, this.m_picHei, m_projMatrix, true );
			else matriBitmap = offPic.copy( Bitmap.Config.ARGB_8888, true );
			//--------------------------将黑色设置透明------------------------
			int pixSize = 256 * 256;
			int[] opicPixels = new int[256 * 256];
			// Pixels are read with a row stride of m_picWid.
			matriBitmap.getPixels( opicPixels, 0, m_picWid, 0, 0, m_picWid, m_picHei );
			for ( int px = 0; px < pixSize; px++ )
			{
				// Any pixel whose RGB is pure black, whatever its alpha, becomes fully
				// transparent.
				int rgbPlus = ( opicPixels[px] & 0xffffff );
				if( rgbPlus == 0 )
				{
					opicPixels[px] = 0;                         //(背景透明)
				}
			}
			//-------------按像素集合生成Bitmap-------------------
			matriBitmap.setPixels( opicPixels, 0, m_picWid, 0, 0, m_picWid, m_picHei );
			Bitmap alphaBitmap = Bitmap.createBitmap( opicPixels, m_picWid, m_picHei, Bitmap.Config.ARGB_8888 );
			// Draws the crop from setDrawRects into its device target.
			cav.drawBitmap( alphaBitmap, getPicOrigRect(), getTargetDevRect(), null );
			alphaBitmap.recycle();
			matriBitmap.recycle();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// On any exception the tile file is deleted in the background, so a later call will
			// find it gone.
			delete();
			return false;
		}
		catch( OutOfMemoryError e )
		{
			// On memory exhaustion the file is kept; a garbage collection is requested and the
			// draw is skipped.
			System.gc();
			return false;
		}
		return true;
	}

	public boolean fileExist()
	{
		if( m_exsitFile == 0 )
		{
			File picFile = new File( getFullPath() );
			m_exsitFile = picFile.exists() ? 1 : -1;
		}
		return m_exsitFile > 0 ? true : false;
	}
}
