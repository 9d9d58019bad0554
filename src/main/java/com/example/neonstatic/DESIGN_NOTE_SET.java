/*
 * Holds a show flag, note field count and indexes, colour and arrangement value.
 */
package com.example.neonstatic;

class DESIGN_NOTE_SET {
	boolean bShow;
	int nNoteFields;
	int[] pNoteField;
	android.R.color NoteColor;
	int nArrange;
}
