package com.solsadex.swlc.a;

/**
 * One row of the alphabetic index list: a region name and the upper-case first letter of its
 * pinyin ("#" when it is not A-Z).
 */
public class SortItem {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
