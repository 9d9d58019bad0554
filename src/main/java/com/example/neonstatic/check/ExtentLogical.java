/*
 * Collects extra logical conditions per field name, keeping a compare flag and a semicolon-joined
 * value string in two parallel maps.
 */
package com.example.neonstatic.check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExtentLogical {

	private HashMap<String, Boolean> fieldAndStatue = new HashMap<String, Boolean>();
	private HashMap<String, String> fieldAndValue = new HashMap<String, String>();

	ExtentLogical() {
	}

	/**
	 * A field that is already present only gets its value appended, and the status passed on that
	 * later call is ignored. For example ("A","Equal","01") then ("A","NotEqual","02") leaves the
	 * value "01;02".
	 */
	public void addExtentLogical(String field, String statue, String value) {
		if (haveExist(field)) {
			appendValue(field, value);
		} else {
			boolean compare = true;
			if (statue.equals("NotEqual")) {
				compare = false;
			} else if (statue.equals("Equal")) {
				compare = false;
			}
			fieldAndStatue.put(field, compare);
			fieldAndValue.put(field, value);
		}
	}

	public void appendValue(String file, String value) {
		String fieldValue = fieldAndValue.get(file);
		fieldAndValue.put(file, fieldValue + ";" + value);
	}

	public boolean haveExist(String field) {
		return fieldAndValue.get(field) == null ? false : true;
	}

	public List<String> getAllLogicalNames() {
		List<String> LogicalNames = null;
		if (fieldAndStatue.size() > 0) {
			LogicalNames = new ArrayList<String>();
		}
		return LogicalNames;
	}

}
