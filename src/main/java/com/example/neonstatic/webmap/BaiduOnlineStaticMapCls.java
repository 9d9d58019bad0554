/*
 * Downloads a static map image covering a projected rectangle over HTTP. setCtrlSize fixes the
 * control's target rectangle and a scale that keeps the requested image's longer side at or below
 * 1100 pixels. getImageFromNetByUrl converts the rectangle to latitude and longitude with the
 * stored offsets, builds a bbox URL, downloads the image and decodes it. Callers draw the returned
 * bitmap from getBitMapRect onto getDevCtrlRect, so it is stretched by m_ImgScale. The open
 * connection is kept in m_httpConn so that disConnection can drop it.
 */
package com.example.neonstatic.webmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.utils.GeoConversion;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class BaiduOnlineStaticMapCls implements IStaticMapInterface
{
	JNICoorSystems m_coorSys;
	int m_ctrlWid = -1;
	int m_ctrlHei = -1;
	String mUnderPicStr = "&scale=2";
	/**
	 * Placeholders in order: bbox left,bottom;right,top, then width and height in pixels.
	 */
	String m_connFormat = "http://api.map.baidu.com/staticimage?" + "bbox=%f,%f;%f,%f" + "&width=" + "%d" + "&height=" + "%d";
	HttpURLConnection m_httpConn = null;
	int m_ImgScale = 1;
	Rect m_srcRect = null;
	Rect m_tagRect = null;
	/**
	 * Start at the class constants, which resetOffset restores.
	 */
	Double m_OffsetX = M_OffsetOnBX;
	Double m_OffsetY = m_OffsetOnBY;

	public BaiduOnlineStaticMapCls()
	{}
	public BaiduOnlineStaticMapCls( int _wid, int _hei  )
	{
		setCtrlSize( _wid, _hei );
	}
    public BaiduOnlineStaticMapCls( int wid, int hei, JNICoorSystems coorSys  )
    {
    	setCtrlSize( wid, hei );
    	setCoorSystem( coorSys );
   	}
	@Override
	public void setCtrlSize( int _wid, int _hei )
	{
		m_ctrlWid = _wid;
		m_ctrlHei = _hei;
		m_tagRect = new Rect( 0, 0, m_ctrlWid, m_ctrlHei );
		setImgScale();
	}

	// 按较大边计算缩放倍数，使请求图片的边长不超过1100
	void setImgScale()
	{
		m_ImgScale = 1;
		int bigNum = m_ctrlWid;
		if( bigNum < m_ctrlHei ) bigNum = m_ctrlHei;
		while( bigNum / m_ImgScale > 1100 ) m_ImgScale++;
		m_srcRect = new Rect( 0, 0, m_ctrlWid / m_ImgScale, m_ctrlHei / m_ImgScale );
	}

	@Override
	public void setCoorSystem( JNICoorSystems _coorSys )
	{
		m_coorSys = _coorSys;
		if( m_coorSys != null && m_coorSys.isProject() )
		{
			m_coorSys.isProject();
		}
	}


	@Override
	public Bitmap getImageFromNetByUrl( dRECT geoRect )
	{
        Bitmap readBitMap = null;
		try
		{
			dRECT rect = GeoConversion.ProRectToLatiLongRect( geoRect, m_coorSys, m_OffsetX, m_OffsetY );
			// Requests only when the converted rectangle lies inside these latitude and longitude
			// bounds; otherwise the method returns null.
			if( rect.getBottom() > -80 && rect.getTop() < 80 && rect.getLeft() > 0 && rect.getRight() < 179 )  // 有效的经纬度
			{
				// Locale.US keeps a '.' as the decimal separator in the %f values.
				String strUrl = String.format( Locale.US, m_connFormat, rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop(), getBitMapRect().right, getBitMapRect().bottom );
				Log.w( "geoRect", rect.toString() );
				URL url = new URL( strUrl );
				// Drops any earlier connection before opening a new one.
				if( m_httpConn != null ) m_httpConn.disconnect();
				m_httpConn = (HttpURLConnection) url.openConnection();
				m_httpConn.setRequestMethod( "GET" );
				// Only the connect phase is bounded at 4 seconds.
				m_httpConn.setConnectTimeout( 4000 );
				final InputStream inStream = m_httpConn.getInputStream();
				byte[] btImg = Conversion.readInputStream( inStream );
				int len = btImg.length;
				if( btImg != null ) readBitMap = BitmapFactory.decodeByteArray( btImg, 0, len );
				// If anything above throws, the connection stays in m_httpConn until the next call
				// or disConnection.
				m_httpConn.disconnect();
				m_httpConn = null;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		// Null when the download or decoding fails or the rectangle is out of bounds.
		return readBitMap;
	}

	@Override
	public void disConnection()
	{
		if( m_httpConn != null )
		{
			try
			{
				this.m_httpConn.disconnect();
				m_httpConn = null;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public Rect getBitMapRect()
	{
		return m_srcRect;
	}

	@Override
	public Rect getDevCtrlRect()
	{
		return m_tagRect;
	}

	@Override
	public void setOffset( Double xOffset, Double yOffset )
	{
		m_OffsetX = xOffset;
		m_OffsetY = yOffset;
	}
	@Override
	public Double getOffsetX()
	{
		return this.m_OffsetX;
	}
	@Override
	public Double getOffsetY()
	{
		return this.m_OffsetY;
	}

	@Override
	public void resetOffset()
	{
		setOffset( M_OffsetOnBX, m_OffsetOnBY );
	}
    static final double M_OffsetOnBX = 550;
    static final double m_OffsetOnBY = -498950;

}
