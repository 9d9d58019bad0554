/*
 * Declares setting, reading and resetting an X and Y offset held as boxed Double values.
 */
package com.example.neonstatic.webmap;

public interface IOffsetSetting {
	public void setOffset(Double offSetX,Double offSetY);
	public Double getOffsetX();
	public Double getOffsetY();
	public void resetOffset();
}
