/*
 * Holds image size, row and column counts, a level, per-cell file positions and an offset.
 */
package com.example.neonstatic;

import java.util.ArrayList;

class INDEX_ALLFILEPOS {
	int nNum ;
	int nImageWidth ;
	int nImageHeight;
	int row;
	int col;
	int level ;
	ArrayList<INDEX_FILEPOS> FILEPOS = new ArrayList<INDEX_FILEPOS>() ;//位置索引
	long jpgOffsets;
}
