/*
 * Holds a 50-slot String array whose entries start null.
 */
package com.example.neonstatic;

class XbBundInfo {

	String xbNote[] = new String[50];

}
