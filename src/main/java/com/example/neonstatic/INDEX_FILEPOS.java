/*
 * Records one cell's row, column and a long file position.
 */
package com.example.neonstatic;

class INDEX_FILEPOS {
	int nRow;
	int nCol;
	long dFilePos ;
}
