/*
 * Holds a name buffer with geographic, projection and unit parts; only unit is created by the
 * constructor.
 */
package com.example.neonstatic;

class ShpPrjFilePCS {
	ShpPrjFilePCS() { // invoked automatically
		unit = new ShpUnit();
	}

	char[] szName = new char[64];
    ShpPrjFile_GCS Geographic;
    ShpPrjFile_GsussPCS Projection;
    ShpUnit unit;
};
