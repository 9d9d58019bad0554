/*
 * Numeric range for an attribute check. toString prints it as "[min~max]", so 1 and 5 give
 * "[1.0~5.0]" because floats print with a decimal.
 */
package com.example.neonstatic.check;

public class AttributeValue {

	private float MinValue;
	private float MaxValue;
	private String ValueLength;
	private boolean CanCheck;

	AttributeValue() {
	}

	public void setMaxValue(float MaxValue) {
		this.MaxValue = MaxValue;
	}

	public float getMaxValue() {
		return this.MaxValue;
	}

	public void setMinValue(float MinValue) {
		this.MinValue = MinValue;
	}

	public float getMinValue() {
		return this.MinValue;
	}

	@Override
	public String toString() {
		return "[" + MinValue + "~" + MaxValue + "]";
	}
}
