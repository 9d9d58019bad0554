/*
 * Holds row and column counts, image size, a level and an offset.
 */
package com.example.neonstatic;

class INDEX_POS {
	int RowNum ;
	int ColNum ;
	int nImageWidth ;
	int nImageHeight;
	int level ;
	long jpgOffsets;
}
