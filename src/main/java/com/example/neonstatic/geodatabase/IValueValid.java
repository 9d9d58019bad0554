/*
 * Holds a field value as a string together with a float array range.
 */
package com.example.neonstatic.geodatabase;

public interface IValueValid {

	void setFieldValue(String fieldValue);
	String getFieldValue();
	float[] getValueRange();
	void setValueRange(float[] valueRange);
	

}
