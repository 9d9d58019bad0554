package com.solsadex.swlc.a;

/**
 * Contract registered through RtsApp.setIxbDelete. DeleteXB takes a table name and a long array
 * and returns an int.
 */
public interface IxbDelete {
	int DeleteXB(String xbTab, long[] geometry);
}
