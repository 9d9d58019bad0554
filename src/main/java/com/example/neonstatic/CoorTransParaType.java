/*
 * Enumerates the coordinate transformation parameter kinds, each tied to an integer code in steps
 * of 16.
 */
package com.example.neonstatic;

public enum CoorTransParaType {
	CoorTransPara_None(0),
	CoorTransPara_Three(16),
	CoorTransPara_Seven(32),
	CoorTransPara_SimilarityFour(48);
	
	private int _val;
	 
    private CoorTransParaType(int val){
    	_val = val;
	}
     
	public int value(){
		return _val;
	}
	
	/**
	 * Maps a code back to its constant; any unknown code, such as 8, falls back to
	 * CoorTransPara_None instead of throwing.
	 */
	public static CoorTransParaType valueOf(int val){
		CoorTransParaType type;
		switch(val){
		case 0: type = CoorTransParaType.CoorTransPara_None; break;
		case 16: type = CoorTransParaType.CoorTransPara_Three; break;
		case 32: type = CoorTransParaType.CoorTransPara_Seven; break;
		case 48: type = CoorTransParaType.CoorTransPara_SimilarityFour; break;
		default: type = CoorTransParaType.CoorTransPara_None;break;
	    }
	    	
		return type;
	}
}
