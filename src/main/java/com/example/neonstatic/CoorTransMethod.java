/*
 * Names and annotates one coordinate transformation, keeping separate parameter sets and parameter
 * types for its 3D and 2D stages. Each CoorTransParas is stored beside a CoorTransParaType, and
 * the setters store whatever reference they are given without checks.
 */
package com.example.neonstatic;

public class CoorTransMethod {
	private String Name;
	private String Note;
	/**
	 * The 3D parameters and their type are set independently; nothing here keeps the two
	 * consistent.
	 */
	private CoorTransParas Paras_3D;
	private CoorTransParaType ParaType_3D;
	private CoorTransParas Paras_2D;
	private CoorTransParaType ParaType_2D;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public CoorTransParaType getParaType_3D() {
		return ParaType_3D;
	}
	public void setParaType_3D(CoorTransParaType paraType_3D) {
		ParaType_3D = paraType_3D;
	}
	public CoorTransParas getParas_3D() {
		return Paras_3D;
	}
	public void setParas_3D(CoorTransParas paras_3d) {
		Paras_3D = paras_3d;
	}
	public CoorTransParaType getParaType_2D() {
		return ParaType_2D;
	}
	public void setParaType_2D(CoorTransParaType paraType_2D) {
		ParaType_2D = paraType_2D;
	}
	public CoorTransParas getParas_2D() {
		return Paras_2D;
	}
	public void setParas_2D(CoorTransParas paras_2d) {
		Paras_2D = paras_2d;
	}
	
}
