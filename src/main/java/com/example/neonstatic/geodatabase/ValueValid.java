/*
 * Holds one validation rule for a field, either a forced value or a float range. Setting one of
 * them clears the other, so at most one is non-null.
 */
package com.example.neonstatic.geodatabase;

public class ValueValid implements IValueValid {

	String ForceFieldValue;
	float[] ValueRang;

	@Override
	public void setFieldValue(String value) {
		this.ForceFieldValue = value;
		this.ValueRang = null;
	}

	@Override
	public String getFieldValue() {
		return ForceFieldValue;
	}

	@Override
	public void setValueRange(float[] range) {
		ValueRang = range;
		ForceFieldValue = null;
	}

	@Override
	public float[] getValueRange() {
		return ValueRang;
	}

}
