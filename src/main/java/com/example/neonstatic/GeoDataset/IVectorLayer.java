/*
 * Vector layer contract covering offsets, display levels, edit and selection permissions, outline,
 * note and label styling, render settings, field display properties and selected feature IDs.
 * Selection is kept as long IDs, which can be set singly or as an array, cleared, queried and
 * observed through IVectSelectListener. Geometry and attributes for one ID come back as an
 * XbGeoInfo.
 */
package com.example.neonstatic.GeoDataset;

import com.example.neonstatic.LoadFile;
import com.example.neonstatic.RECT;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.listener.IVectSelectListener;

public interface IVectorLayer extends ILayerInterface {
	public double getDeltaX();

	public void setDeltaX(double dX);

	public double getDeltaY();

	public void setDeltaY(double dY);

	public int getM_nLevel();

	public void setM_nLevel(int m_nLevel);

	public int getM_nLevelMax();

	public void setM_nLevelMax(int m_nLevelMax);

	public int getEditType();

	public void setEditType(int EditType);

	public void setIsShowByLevel(boolean bl);

	public boolean getIsShowByLevel();

	public void setCanEdit(boolean canEdit);

	public boolean getCanEdit();

	/**
	 * Selection permission is an int code here, while edit permission is a boolean.
	 */
	public void setCanSelect(int canOrNot);

	public int getCanSelect();

	public void setChoosedXbid(long choosedXbid);

	public void clearChoosedId();

	public void setChoosedXbid(long[] choosedXbid);

	public long[] getChoosedXbid();
	
	public int getOutLineWidth();

	public void setOutLineWidth(int outlineWidth);
	
	public StructDef.RenderType getRenderType();

	public void setRenderType(StructDef.RenderType renderType);
	
	public int getNoteWidth();

	public void setNoteWidth(int noteWidth);
	
	public String getNoteFields();

	public void setNoteFields(String noteFields);

	public int getNoteColor();

	public void setNoteColor(int fontColor);

	public StructDef.LayerNote getNoteInfo();

	public void setNoteInfo(StructDef.LayerNote noteInfo);
	
	public int getSimpleRenderColor();

	public void setSimpleRenderColor(int simpleRenderColor);
	
	public String[] getLayerKeys();

	public ShowFieldInfo[] getAllDisplayProperty();

	public ShowFieldInfo[] getDisplayProperty();

	public void setAllDisplayProperty(ShowFieldInfo[] allDisplayProperty);

	public void setDisplayProperty(ShowFieldInfo[] displayProperty);
	
	public int getShapType();

	public RECT getInvalidRect();

	public LoadFile getInvalidData();
	
	public long[] getSelectXbIds();

	/**
	 * Unlike the other setters here, this one returns a long array.
	 */
	public long[] setSelectXbIds(long[] selectXbIds);

	public void clearSelection();

	public boolean hasSelection();
	
	public int getOutLineColor();

	public void setOutLineColor(int outLineColor);
	
	public void setShowLabel(boolean showLabel);

	public boolean isShowLabel();

	public void setShowLabelLevel(int showLabelLevel);

	public int getShowLabelLevel();
	
	public void setUniqueRenderField(String uniqueRenderField);

	public String getUniqueRenderField();

	public void setUniqueRenderIndex(int uniqueRenderIndex);

	public int getUniqueRenderIndex();
	
	/**
	 * Takes the IDs whose notes are to be refreshed and returns an int result.
	 */
	public int updateNote(long[] updateXbIds);

	public boolean updateAlphaIds();

	/**
	 * Takes a where string plus an int operation code and reports the outcome as a boolean.
	 */
	public boolean setWhereAlpha(String where, int operation);
	
	public void addSelChangedListener(IVectSelectListener listener);
	
	public XbGeoInfo getShpInfoById(long XbId);
}
