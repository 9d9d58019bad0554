/*
 * Carries the numeric values for one coordinate transformation as plain fields with getter and
 * setter pairs and no validation. One object serves several parameter counts, so which fields a
 * caller reads depends on the transformation kind in use.
 */
package com.example.neonstatic;

public class CoorTransParas {
	// 七参数也用于三参数计算
	private double dealtaX;
	private double dealtaY;
	private double dealtaZ;
	private double scale;
	private double eX;
	private double eY;
	private double eZ;
	// 二参数也用于四参数计算
	private double alpha;
	/**
	 * Every field starts at zero, and isCustomized at false, until a setter runs.
	 */
	private double dealtaA = 0;
	private double dealtaF = 0;
	
	//用于定制变换
	private boolean isCustomized = false;

	public double getDealtaX() {
		return dealtaX;
	}
	public void setDealtaX(double dealtaX) {
		this.dealtaX = dealtaX;
	}
	public double getDealtaY() {
		return dealtaY;
	}
	public void setDealtaY(double dealtaY) {
		this.dealtaY = dealtaY;
	}
	public double getDealtaZ() {
		return dealtaZ;
	}
	public void setDealtaZ(double dealtaZ) {
		this.dealtaZ = dealtaZ;
	}
	public double getScale() {
		return scale;
	}
	public void setScale(double scale) {
		this.scale = scale;
	}
	public double geteX() {
		return eX;
	}
	public void seteX(double eX) {
		this.eX = eX;
	}
	public double geteY() {
		return eY;
	}
	public void seteY(double eY) {
		this.eY = eY;
	}
	public double geteZ() {
		return eZ;
	}
	public void seteZ(double eZ) {
		this.eZ = eZ;
	}
	public double getAlpha() {
		return alpha;
	}
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}
	public double getDealtaA() {
		return dealtaA;
	}
	public void setDealtaA(double dealtaA) {
		this.dealtaA = dealtaA;
	}
	public double getDealtaF() {
		return dealtaF;
	}
	public void setDealtaF(double dealtaF) {
		this.dealtaF = dealtaF;
	}
	/**
	 * These two accessors start with capital letters, so JavaBeans introspection will not see
	 * isCustomized as a property the way it sees the other fields.
	 */
	public boolean GetIsCustomized() {
		return isCustomized;
	}
	public void SetIsCustomized(boolean isCustomized) {
		this.isCustomized = isCustomized;
	}
}
