/*
 * Holds one table row as an ordered list of field-value pairs, with a name-keyed map alongside,
 * tied to a row id and a vector layer. createItem builds a pair bound to this set, and addItem
 * registers it once per name. saveRow copies the current pair values into fieldValMap and passes
 * them to the layer's feature class, reached through GeoDbUtil. copyValue2id writes chosen fields
 * of this row into several rows with a single IN clause. Property listeners sit in an
 * insertion-ordered set that is handed out only while triggering is switched on.
 */
package com.example.neonstatic.geodatabase;

import android.content.ContentValues;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.listener.IFieldPropertyChanged;
import com.example.neonstatic.utils.GeoDbUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldValueSet implements IFieldValueSet {

	/**
	 * Kept in step with allPairs by addItem: the list gives field order and the map gives lookup
	 * by name.
	 */
	private List<IFieldValuePair> m_fieldList;
	private Map<String, IFieldValuePair> allPairs;
	/**
	 * A LinkedHashSet, so a listener added twice is held once, in first-add order.
	 */
	private Set<IFieldPropertyChanged> m_fieldChangeMap = new LinkedHashSet<IFieldPropertyChanged>();
	private Object m_Rygid;
	/**
	 * Rebuilt from m_fieldList by initValueMap before each save, so between saves it can lag
	 * behind the pairs.
	 */
	private Map<String, Object> fieldValMap =new LinkedHashMap<String, Object>();
	/**
	 * Filled by createItem with getStrFieldMS as key and getStrFieldName as value; a later field
	 * with the same MS name overwrites the earlier entry.
	 */
	private Map<String, String> nameMs2name =new LinkedHashMap<String, String>();
	private boolean selected =false;
	private IVectorLayer iVectorLayer;
	/**
	 * While false, getPropertyChangedLiser returns null, but the registered listeners are kept.
	 */
	private boolean m_isTrigProLisr =true;
	
	/**
	 * This constructor leaves the row id null until setRygid or saveRowByid sets it.
	 */
	public FieldValueSet(IVectorLayer iVectorLayer) {
		super();
		this.iVectorLayer = iVectorLayer;
		
		m_fieldList = new ArrayList<IFieldValuePair>();

		allPairs = new LinkedHashMap<String, IFieldValuePair>();
	}
	
	public FieldValueSet(IVectorLayer iVectorLayer,Object rygid){
		
		this.m_Rygid=rygid;
		this.iVectorLayer = iVectorLayer;
		
		m_fieldList = new ArrayList<IFieldValuePair>();

		allPairs = new LinkedHashMap<String, IFieldValuePair>();   
	}
	
	@Override
	public Object getRygid() {
		return m_Rygid;
	}

	@Override
	public void setRygid(Object id) {
		m_Rygid=id;
	}

	@Override
	public IFieldValuePair createItem(IFieldInfo fieldInfo) {
		// The new pair is not added to the row; the caller must still pass it to addItem.
		IFieldValuePair fielditem=new FieldItemClass(this,fieldInfo);
		nameMs2name.put(fieldInfo.getStrFieldMS(), fieldInfo.getStrFieldName());
		return fielditem;
	}

	@Override
	public boolean addItem(IFieldValuePair newAddItem) {
		boolean result = false;
		// Duplicate names are refused: the method returns false and leaves the list and the map
		// unchanged.
		if (isItemExist(newAddItem.getName()) == null) {
			m_fieldList.add(newAddItem);
			allPairs.put(newAddItem.getName(), newAddItem);
			result = true;
		}
		return result;
	}

	@Override
	public List<String> getAllListerNames() {
		return null;
	}

	@Override
	public List<IFieldValuePair> getFieldVlaueSet() {
		return m_fieldList;
	}

	@Override
	public Map<String, IFieldValuePair> getMapFieldSet() {
		return allPairs;
	}

	@Override
	public boolean addPropertyListener(IFieldPropertyChanged fieldProLiser) {
		m_fieldChangeMap.add(fieldProLiser);
		return true;
	}

	@Override
	public Set<IFieldPropertyChanged> getPropertyChangedLiser() {
		// Callers must handle null here, which means notifications are off rather than that no
		// listeners exist.
		return m_isTrigProLisr?m_fieldChangeMap:null;
	}

	@Override
	public IFieldValuePair isItemExist(String fieldName) {
		IFieldValuePair existPair = null;
		for (int i = 0; i < m_fieldList.size(); i++) {
			// A linear scan in insertion order; the first pair whose name equals fieldName is
			// returned, or null if none matches.
			if (m_fieldList.get(i).getName().equals(fieldName)) {
				existPair = m_fieldList.get(i);
				break;
			}
		}
		return existPair;
	}

	@Override
	public boolean saveRow() {
		// The snapshot is refreshed first, so the write carries the pairs' current values rather
		// than those from a previous save.
		initValueMap();
		return GeoDbUtil.getIGeoDbHelper().
				getLayerDbHandle(iVectorLayer, null).
				setRowValue(m_Rygid, fieldValMap);		
	}

	@Override
	public boolean saveRowByid(Object id) {
		// The new id stays on this set after the save, and later saveRow calls also target it.
		m_Rygid=id;
		return saveRow();
		
	}

	@Override
	public boolean copyValue2id(List<Object> ids,List<String> names) {
		initValueMap();
		// Builds the where clause, for example ids [3, 7, 9] give "rygid in (3,7,9)". ids must be
		// non-empty, because the last id is appended after the loop without a trailing comma.
		StringBuffer sbValues=new StringBuffer("rygid in (");
		ContentValues update=new ContentValues();
		for(int j=0;j<ids.size()-1;j++){
			sbValues.append(ids.get(j));
			sbValues.append(",");
		}
		sbValues.append(ids.get(ids.size()-1));
		sbValues.append(")");
		for(int i=0;i<names.size();i++){
			String item = names.get(i);
		    // Each column name is wrapped in brackets to quote it for SQLite. Each name must be a
		    // key in fieldValMap with a non-null value, because toString is called on it.
		    String name = "[" + item + "]";
		    
			update.put(name, fieldValMap.get(item).toString());
		}
		
		return GeoDbUtil.getIGeoDbHelper().
				getLayerDbHandle(iVectorLayer, null).
				setRowValues(sbValues.toString(), update);
	}
	
	//init the fielValMap
	private void initValueMap(){
		
		// Cleared and then refilled in list order; names are unique because addItem rejects
		// duplicates.
		fieldValMap.clear();
		for(int cout =0;cout<m_fieldList.size();cout++){
			fieldValMap.put(m_fieldList.get(cout).getName(), 
					m_fieldList.get(cout).getFieldValue());
		}
	}

	@Override
	public boolean getSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
	    this.selected =selected;
		
		
	}

	@Override
	public void setProLiser(boolean isTrig) {
		m_isTrigProLisr=isTrig;
		
	}

	@Override
	public boolean getProLiser() {
		return m_isTrigProLisr;
	}
	
	
	
}
