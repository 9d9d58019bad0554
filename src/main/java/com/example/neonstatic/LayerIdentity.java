/*
 * Holds the drawing, visibility, selection, edit and label state of one vector layer, identified
 * by the path string in szLayerName. Most accessors only read or write fields. Extent, keys, note
 * fields, alpha and per-feature geometry are fetched from HelloNeon or GeoConversion, keyed by
 * that path, so szLayerName must be set before those calls. Changes made through setSelectXbIds
 * are reported to the registered listeners with the old and new id arrays, while the chosen-id
 * setters report nothing. Label settings live in m_noteInfo, which several methods read and write
 * through.
 */
package com.example.neonstatic;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.utils.GeoConversion;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LayerIdentity implements Serializable, IVectorLayer {

	private static final long serialVersionUID = 1L;
	public String szLayerName = null;
	public int m_nType = -1;
	int m_color = 0;
	int m_width = 3;
	/**
	 * Selected feature ids; updates made through setSelectXbIds or clearSelection on a non-empty
	 * selection notify listeners.
	 */
	long[] m_selxbinfo = new long[0];
	/**
	 * Chosen ids are kept apart from the selection, and their setters never notify listeners.
	 */
	long[] m_chooseXbid = new long[0];
	/**
	 * setCanEdit writes only 0 or 1, setEditType may store any value cast to short, and getCanEdit
	 * treats every nonzero value as editable.
	 */
	short m_swrite = 0;
	/**
	 * IsVisable is true only when both this and m_sIsLevelVisual equal 1.
	 */
	short m_svisual = 1;
	int m_nLevel = -1;
	int m_nLevelMax = -1;

	StructDef.LayerNote m_noteInfo = new StructDef.LayerNote();

	int m_uniqueRenderIndex = com.example.neonstatic.ColorRamp.IndexArray[0];
	String m_uniqueRenderField = new String();
	/**
	 * Cache for getLayerKeys; an empty value means the keys have not been fetched yet.
	 */
	String keyString = new String();
	ShowFieldInfo[] displayProperty = new ShowFieldInfo[0];
	ShowFieldInfo[] allDisplayProperty = new ShowFieldInfo[0];

	int m_alpha;
	short m_sIsLevelVisual = 1;
	int m_simpleRenderColor;
	StructDef.RenderType m_renderType;

	@Override
	public String GetLayerPath() {
		return szLayerName;
	}

	@Override
	public String GetLayerName() {
		// Keeps the text after the last slash, so "a/b/roads" gives "roads"; with no slash,
		// lastIndexOf is -1 and the whole path is returned, and a null path gives an empty name.
		String layername = "";
		if (szLayerName != null) {
			int potpos = szLayerName.lastIndexOf("/");
			layername = szLayerName.substring(potpos + 1);
		}
		return layername;
	}

	@Override
	public boolean IsVisable() {
		return m_svisual == 1 && m_sIsLevelVisual == 1;
	}

	@Override
	public void setVisable(short isShow) {
		m_svisual = isShow;
	}

	@Override
	public short getLayerVisable() {
		return m_svisual;
	}

	@Override
	public boolean IsRaster() {
		return false;
	}

	@Override
	public dRECT GetDataRect() {
		return HelloNeon.GetLayerRect(szLayerName);
	}

	@Override
	public void setDisplayProperty(ShowFieldInfo[] shwFieldInfos) {
		displayProperty = shwFieldInfos;
	}

	@Override
	public ShowFieldInfo[] getDisplayProperty() {
		return displayProperty;
	}

	@Override
	public void setAllDisplayProperty(ShowFieldInfo[] shwFieldInfos) {
		allDisplayProperty = shwFieldInfos;		
	}

	@Override
	public ShowFieldInfo[] getAllDisplayProperty() {
		return allDisplayProperty;
	}

	@Override
	public int getM_nLevel() {
		return m_nLevel;
	}

	/**
	 * Null until assigned; this class only reads it.
	 */
	LoadFile m_invaliddata = null;

	@Override
	public LoadFile getInvalidData() {
		return m_invaliddata;
	}

	RECT m_invalidrc = null;

	@Override
	public RECT getInvalidRect() {
		return m_invalidrc;
	}

	@Override
	public int getOutLineColor() {
		return m_color;
	}

	@Override
	public int getOutLineWidth() {
		return m_width;
	}

	@Override
	public long[] getSelectXbIds() {
		return m_selxbinfo;
	}

	@Override
	public long[] setSelectXbIds(long[] newSelIds) {
		// The new array is stored before notifying, so listeners that call getSelectXbIds already
		// see the new ids; the previous array goes back to the caller.
		long[] origIds = m_selxbinfo;
		m_selxbinfo = newSelIds;
		this.NotifySelectChanged(origIds, newSelIds);
		return origIds;
	}

	@Override
	public void clearSelection() {
		// A non-empty selection is cleared through setSelectXbIds so listeners hear of it; an
		// empty one is replaced silently, and a null one stays null.
		if (m_selxbinfo != null && m_selxbinfo.length > 0) {
			setSelectXbIds(new long[0]);
		} else if (m_selxbinfo != null) {
			m_selxbinfo = new long[0];
		}
	}

	@Override
	public int getShapType() {
		return m_nType;
	}

	@Override
	public StructDef.LayerNote getNoteInfo() {
		return m_noteInfo;
	}

	@Override
	public void setNoteInfo(StructDef.LayerNote noteInfo) {
		this.m_noteInfo = noteInfo;
	}

	@Override
	public int getNoteColor() {
		return m_noteInfo.getFontColor();
	}

	@Override
	public void setNoteColor(int colorValue) {
		m_noteInfo.setFontColor(colorValue);
	}

	@Override
	public int getNoteWidth() {
		return m_noteInfo.getFontSize();
	}

	@Override
	public long[] getChoosedXbid() {
		return m_chooseXbid;
	}

	@Override
	public void setChoosedXbid(long[] setChoosed) {
		m_chooseXbid = setChoosed;
	}

	@Override
	public void setChoosedXbid(long setChoosed) {
		m_chooseXbid = new long[] { setChoosed };
	}

	@Override
	public void clearChoosedId() {
		m_chooseXbid = new long[0];
	}

	/**
	 * Being a set, adding the same listener object twice keeps it once; HashSet gives no fixed
	 * iteration order, so listeners run in no set sequence.
	 */
	Set<IVectSelectListener> m_selLisColl = new HashSet<IVectSelectListener>();

	@Override
	public void addSelChangedListener(IVectSelectListener addSelLiser) {
		m_selLisColl.add(addSelLiser);
	}

	/**
	 * Calls every listener in turn on the caller's thread, passing this layer and both arrays; an
	 * exception from one listener stops the remaining ones.
	 */
	protected void NotifySelectChanged(long[] oldIds, long[] newIds) {
		for (final Iterator<IVectSelectListener> iterator = m_selLisColl
				.iterator(); iterator.hasNext();) {
			final IVectSelectListener perLiser = iterator
					.next();
			perLiser.SelectionChanged(this, oldIds, newIds);
		}
	}

	int m_canSelect = 1;

	@Override
	public int getCanSelect() {
		return m_canSelect;
	}

	@Override
	public void setCanSelect(int canSel) {
		m_canSelect = canSel;
	}

	@Override
	public void setCanEdit(boolean canEdit) {
		if (canEdit)
			m_swrite = 1;
		else
			m_swrite = 0;
	}

	@Override
	public boolean getCanEdit() {
		return m_swrite != 0;
	}

	@Override
	public boolean hasSelection() {
		return m_selxbinfo != null && m_selxbinfo.length > 0;
	}

	@Override
	public String[] getLayerKeys() {
		// The key string is fetched once and cached; if the lookup returns an empty string it is
		// repeated on the next call. Splitting "id,code" yields two keys, and an empty string
		// yields one empty key.
		if (keyString.isEmpty()) {
			keyString = HelloNeon.GetKeyName(GetLayerPath());
		}
		return keyString.split(",");
	}

	@Override
	public void setShowLabel(boolean show) {
		m_noteInfo.setIsVisible(show);
	}

	@Override
	public boolean isShowLabel() {
		return m_noteInfo.getIsVisible();
	}

	double _deltaX = 0;

	@Override
	public String getNoteFields() {
		String strField = new String();
		String[] fieldNames = m_noteInfo.getFieldNames();
		// Null names are skipped and a comma follows each entry except the array's last, so {"A",
		// null, "B"} gives "A,B".
		for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
			if (fieldNames[i] != null) {
				if (i + 1 != fieldNames.length)
					strField += fieldNames[i] + ",";
				else
					strField += fieldNames[i];
			}
		}
		return strField;
	}

	@Override
	public void setNoteFields(String noteFields) {
		// The split names go into m_noteInfo and the unsplit string goes to HelloNeon for this
		// layer; a null argument throws NullPointerException at split.
		String[] fieldNames = noteFields.split(",");
		m_noteInfo.setFieldNames(fieldNames);
		HelloNeon.SetNoteField(GetLayerPath(), noteFields);
	}

	@Override
	public int updateNote(long[] xbids) {
		return HelloNeon.UpdateNoteValue(GetLayerPath(), xbids, null, 1);
	}

	@Override
	public void setM_nLevel(int level) {
		m_nLevel = level;
	}

	@Override
	public void setOutLineColor(int color) {
		m_color = color;
	}

	@Override
	public void setOutLineWidth(int width) {
		m_width = width;
	}

	@Override
	public void setNoteWidth(int width) {
		m_noteInfo.setFontSize(width);
	}

	@Override
	public void setIsShowByLevel(boolean showInLeve) {
		m_sIsLevelVisual = (short) (showInLeve ? 1 : 0);
	}

	@Override
	public boolean getIsShowByLevel() {
		return m_sIsLevelVisual == 1;
	}

	@Override
	public boolean setWhereAlpha(String sqlStr, int nAlpha) {
		return HelloNeon.SetRygidAlphaBySQL(GetLayerPath(), sqlStr, nAlpha);
	}

	@Override
	public boolean updateAlphaIds() {
		return HelloNeon.UpdateRygidAlpha(GetLayerPath());
	}

	@Override
	public int getSimpleRenderColor() {
		return m_simpleRenderColor;
	}

	@Override
	public void setSimpleRenderColor(int simpleRenderColor) {
		m_simpleRenderColor = simpleRenderColor;
	}

	@Override
	public int getUniqueRenderIndex() {
		return m_uniqueRenderIndex;
	}

	@Override
	public void setUniqueRenderIndex(int uniqueRenderIndex) {
		this.m_uniqueRenderIndex = uniqueRenderIndex;
	}

	@Override
	public String getUniqueRenderField() {
		return m_uniqueRenderField;
	}

	@Override
	public void setUniqueRenderField(String niqueRenderField) {
		this.m_uniqueRenderField = niqueRenderField;
	}

	@Override
	public int getAlpha() {
		return m_alpha;
	}

	@Override
	public void setAlpha(int alpha) {
		this.m_alpha = alpha;
	}

	@Override
	public StructDef.RenderType getRenderType() {
		return m_renderType;
	}

	@Override
	public void setRenderType(StructDef.RenderType renderType) {
		this.m_renderType = renderType;
	}

	@Override
	public XbGeoInfo getShpInfoById(long rId) {
		return GeoConversion.GetXbGeoInfo(GetLayerPath(), rId);
	}

	@Override
	public int getShowLabelLevel() {
		return m_noteInfo.getVisibleLevelMin();
	}

	@Override
	public void setShowLabelLevel(int level) {
		m_noteInfo.setVisibleLevelMin(level);
	}

	@Override
	public int getM_nLevelMax() {
		return m_nLevelMax;
	}

	@Override
	public void setM_nLevelMax(int level) {
		m_nLevelMax = level;
	}

	@Override
	public int getEditType() {
		return m_swrite;
	}

	@Override
	public void setEditType(int type) {
		// Narrowing cast: values outside the short range wrap, so 65537 is stored as 1.
		m_swrite = (short) type;
	}

	@Override
	public void setDeltaX(double deltaX) {
		_deltaX = deltaX;
	}

	@Override
	public double getDeltaX() {
		return _deltaX;
	}

	double _deltaY = 0;

	@Override
	public void setDeltaY(double deltaY) {
		_deltaY = deltaY;
	}

	@Override
	public double getDeltaY() {
		return _deltaY;
	}

}
