/*
 * A 64-char name buffer with a geographic record that stays null until assigned.
 */
package com.example.neonstatic;

class ShpPrjFileGCS {
	char[] szName = new char[64];
    ShpPrjFile_GCS Geographic;
};
