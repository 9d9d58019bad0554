/*
 * Compares section letters. Equal letters tie, "@" sorts before and "#" after everything else, and
 * other letters use String order.
 */
package com.solsadex.swlc.utils;

import java.util.Comparator;

import com.solsadex.swlc.a.SortItem;

/**
 * Orders index-list rows by their section letter, with "#" after A-Z.
 */
public class PyComparator implements Comparator<SortItem> {

	public int compare(SortItem o1, SortItem o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
