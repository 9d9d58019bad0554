/*
 * Holds one extra condition: a field name, whether its value must match (Equal) or must not match
 * (NotEqual), and the listed values.
 */
package com.example.neonstatic.check;

public class ExtentLogicalControl {
	private String FieldName;
	private boolean Comparing;
	private String FieldValue;
	private String[] FieldAllValues;

	public void setFieldName(String name) {
		this.FieldName = name;
	}

	public String getFieldName() {
		return this.FieldName;
	}

	/**
	 * Strings other than "Equal" or "NotEqual" keep the previous flag, which starts as false.
	 */
	public void setComparing(String compar) {
		if (compar.equals("Equal")) {
			Comparing = true;
		} else if (compar.equals("NotEqual")) {
			Comparing = false;
		}
	}

	public boolean getComparing() {
		return this.Comparing;
	}

	/**
	 * Splits on ';', so "01;02" gives {"01","02"}, the same joined form that ExtentLogical builds
	 * by appending.
	 */
	public void setFieldValue(String value) {
		this.FieldValue = value;
		this.FieldAllValues = value.split(";");
	}

	public String[] getAllValue() {
		return this.FieldAllValues;
	}

	public String getFieldValue() {
		return this.FieldValue;
	}
}
