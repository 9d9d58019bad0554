/*
 * Holds a count of index fields and two parallel int arrays, with ways to take those values from
 * another instance.
 */
package com.example.neonstatic;

class INDEX_FIELD {
		int nIndexFieldNum;
		int[] pIndex;
		int[] pRelateToBaseIndex;
		
		INDEX_FIELD(){
			nIndexFieldNum = 0;
			pIndex = null;
			pRelateToBaseIndex = null;
		}

		/**
		 * Reads only ayFD[0], so an empty array throws ArrayIndexOutOfBoundsException; a count of
		 * zero or less leaves both arrays null, and otherwise both arrays are shared with the
		 * source.
		 */
		INDEX_FIELD(INDEX_FIELD[] ayFD) {
			nIndexFieldNum = ayFD[0].nIndexFieldNum;
			if (nIndexFieldNum > 0) {
				pIndex = new int[nIndexFieldNum];
				pRelateToBaseIndex = new int[nIndexFieldNum];

				pIndex = ayFD[0].pIndex;
				pRelateToBaseIndex = ayFD[0].pRelateToBaseIndex;
			} else {
				pIndex = null;
				pRelateToBaseIndex = null;
			}
		}
		
		/**
		 * Performs the same copy on this object, then returns ayFD itself, not this.
		 */
		INDEX_FIELD tagIndexField(INDEX_FIELD ayFD) {
			nIndexFieldNum = ayFD.nIndexFieldNum;
			if (nIndexFieldNum > 0) {
				pIndex = new int[nIndexFieldNum];
				pRelateToBaseIndex = new int[nIndexFieldNum];

				pIndex = ayFD.pIndex;
				pRelateToBaseIndex = ayFD.pRelateToBaseIndex;
			} else {
				pIndex = null;
				pRelateToBaseIndex = null;
			}
			return ayFD;
		}
	}
