/*
 * Carries a name with four lists of points, notes, start arrays and ids. The full constructor
 * stores the given list references as they are, and the empty constructor leaves every field null.
 */
package com.example.neonstatic;

import java.io.Serializable;
import java.util.ArrayList;

public class LoadFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;

	public ArrayList<POINT[]> pointList;
	public ArrayList<String> noteList;
	public ArrayList<long[]> startList;
	public ArrayList<Long> m_xbid;

	public LoadFile(String name, ArrayList<POINT[]> pointList,
			ArrayList<String> noteList, ArrayList<long[]> startList, ArrayList<Long> xbids) {
		this.name = name;
		this.pointList = pointList;
		this.noteList = noteList;
		this.startList = startList;
		this.m_xbid = xbids; 
	}

	public LoadFile() {

	}


}
