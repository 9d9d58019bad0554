/*
 * Implements a raster layer whose state is a path plus display settings held in fields, and most
 * getters and setters just store and return them. The data extent and the renderer are fetched
 * lazily from the static HelloNeon bridge, keyed by the layer path. A renderer set here is also
 * pushed back through that bridge. The path should therefore be set before either of these is
 * used.
 */
package com.example.neonstatic;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.render.IRender;

public class bmpLayerIdentity implements IRasterLayer {
    public String szLayerName;

    /**
     * Visibility flag: only the value 1 counts as visible in IsVisable, and any other short reads
     * as hidden.
     */
    short m_show = 1;

    dRECT m_dataRc = null;

    int m_alpha = 255;

    double _deltaX = 0;
    double _deltaY = 0;

    boolean _isFilterBkgrd = false;
    boolean _isSelect = false;

    int _visibleLevelMin = -1;
    int _visibleLevelMax = -1;

    IRender _render = null;

    @Override
    public String GetLayerName() {
    	String layername="";
    	if( szLayerName!=null )
		{
    		// Keeps the text after the last slash, so "maps/a/b.bmp" gives "b.bmp"; with no slash
    		// lastIndexOf returns -1 and the whole path is kept, and a null path gives an empty
    		// string.
    		int potpos = szLayerName.lastIndexOf("/");
    		layername = szLayerName.substring(potpos+1);		
		}

        return  layername;
    }

    @Override
    public String GetLayerPath() {

        return szLayerName;
    }

    @Override
    public void setLayerPath(String lyrStr) {
        szLayerName = lyrStr;
    }

    @Override
    public boolean IsVisable() {
        return 1 == m_show;
    }

    @Override
    public void setVisable(short isShow) {
        m_show = isShow;
    }

    @Override
    public short getLayerVisable() {
        return m_show;
    }

    @Override
    public dRECT GetDataRect() {
        // Cached after the first lookup; if HelloNeon returns null, the lookup runs again on the
        // next call.
        if( m_dataRc==null )
        {
        	m_dataRc = HelloNeon.GetLayerRect(szLayerName);
        }
        
    	return m_dataRc;
    }

    @Override
    public int getAlpha() {
        return m_alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        m_alpha = alpha;
    }

    @Override
    public void setDeltaX(double deltaX) {
        _deltaX = deltaX;
    }

    @Override
    public double getDeltaX() {
        return _deltaX;
    }

    @Override
    public void setDeltaY(double deltaY) {
        _deltaY = deltaY;
    }

    @Override
    public double getDeltaY() {
        return _deltaY;
    }

    @Override
    public void setIsFilterBkgrd(boolean b) {
        _isFilterBkgrd = b;
    }

    @Override
    public boolean getIsFilterBkgrd() {
        return _isFilterBkgrd;
    }

    @Override
    public void setSelect(boolean s) {
        _isSelect = s;
    }

    @Override
    public boolean getSelect() {
        return _isSelect;
    }

    @Override
    public void setVisibleLevelMin(int val) {
    	_visibleLevelMin = val;
    }

    @Override
    public int getVisibleLevelMin() {
        return _visibleLevelMin;
    }

    @Override
    public void setVisibleLevelMax(int val) {
    	_visibleLevelMax = val;
    }

    @Override
    public int getVisibleLevelMax() {
        return _visibleLevelMax;
    }

    @Override
    public boolean IsRaster() {
        return true;
    }

    @Override
    public IRender getRender() {
        // Lazily asks HelloNeon for the renderer of the current path; a renderer already stored,
        // including one from setRender, is returned as is.
        if (_render == null) {
            _render = HelloNeon.GetLayerRender(GetLayerPath());
        }
        return _render;
    }

    @Override
    public void setRender(IRender render) {
        this._render = render;
        // set render to SO in this place
        
        HelloNeon.SetLayerRender(GetLayerPath(), _render );
    }

}
