/*
 * Pairs a list of xbidx entries with an int n; nothing here fills either.
 */
package com.example.neonstatic;

import java.util.ArrayList;

class TestArrayList {
	ArrayList <xbidx> adArrayList;
	int n;
}
