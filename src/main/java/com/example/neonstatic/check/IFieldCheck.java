/*
 * Contract for running a field check and reading back the affected field names for each checked
 * field.
 */
package com.example.neonstatic.check;

import com.example.neonstatic.geodatabase.IFieldValuePair;

import java.util.List;
import java.util.Map;

public interface IFieldCheck {

	public void CheckOut(IFieldValuePair m_thisField, Map<String, IFieldValuePair> MapAllImage);
	
	public Map<String, List<String>> getAllEffect();
}
