/*
 * Rule content for one field: the values that trigger it, the LogicalFieldItems it applies to
 * affected fields, and extra conditions keyed by field name. FieldCheck reads all three through
 * the live getters.
 */
package com.example.neonstatic.check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogicalField {

	private List<String> LogicalFieldValuesAll;
	private List<LogicalFieldItems> LogicalFieldeffect;
	private HashMap<String, ExtentLogicalControl> extendlogical;

	public LogicalField() {
		LogicalFieldValuesAll = new ArrayList<String>();
		LogicalFieldeffect = new ArrayList<LogicalFieldItems>();
		extendlogical = new HashMap<String, ExtentLogicalControl>();
	}

	public void addLogicalFieldValuesAll(String value) {
		this.LogicalFieldValuesAll.add(value);
	}

	public void addLogicalFieldeffect(LogicalFieldItems logical) {
		this.LogicalFieldeffect.add(logical);
	}

	/**
	 * A second condition on the same field replaces the first.
	 */
	public void addExtendlogical(String field, ExtentLogicalControl extent) {
		this.extendlogical.put(field, extent);
	}

	public List<String> getLogicalFieldValuesAll() {
		return this.LogicalFieldValuesAll;
	}

	public List<LogicalFieldItems> getLogicalFieldeffect() {
		return this.LogicalFieldeffect;
	}

	/**
	 * Builds a new list of the conditions in HashMap order, while getMapExtentLogical returns the
	 * map itself.
	 */
	public List<ExtentLogicalControl> getExtentLogical() {
		List<ExtentLogicalControl> extent = new ArrayList<ExtentLogicalControl>();
		Iterator iter = extendlogical.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			extent.add((ExtentLogicalControl) entry.getValue());
		}
		return extent;
	}

	public HashMap<String, ExtentLogicalControl> getMapExtentLogical() {
		return this.extendlogical;
	}

	public void setExtentLogical() {
	}

}
